/*
 * Reads an experiment from a text file, row by row, through one TextReader that init opens and
 * release closes. The separator comes from the data model when there is one, and otherwise from
 * detectDelimiter, which reads the first line on a reader of its own. readSampleData and readNow
 * each use up the reader and release it, so init has to run before each pass.
 */
package de.lanvevex.mapman.data;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import de.lanvevex.io.TextReader;
import de.lanvevex.mapman.data.model.CombinedDataModel;
import de.lanvevex.mapman.data.model.TextDataModel;

/**
 * An experiment in a text file: one row a line, the columns separated by the model's delimiter
 * and perhaps quoted.
 */
public class TextDataProvider extends CombinedDataProvider {

	/**
	 * readSampleData stops after this many non-blank rows.
	 */
	private static final int SAMPLE_SIZE = 30;

	private final File file;

	private TextReader reader;

	public TextDataProvider(String name, File file) {
		this(name, file, null);
	}

	public TextDataProvider(String name, File file, CombinedDataModel combinedDataModel) {
		super(name, combinedDataModel);
		this.file = file;
	}

	@Override
	protected void init() throws Exception {
		release();
		reader = new TextReader(new FileReader(file));
		reader.setSeparator((combinedDataModel == null ? detectDelimiter() : ((TextDataModel) combinedDataModel)
				.getDelimiter()).getRegex());
	}

	/** @return the delimiter that splits the first line into the most columns */
	private SpecialCharacter detectDelimiter() throws IOException {
		TextReader firstLineReader = new TextReader(new FileReader(file));
		String line;
		try {
			line = firstLineReader.readLine();
		} finally {
			firstLineReader.close();
		}
		SpecialCharacter best = SpecialCharacter.Tab;
		// A delimiter wins only with strictly more columns, so a tie keeps Tab or the earlier
		// winner, and a file with no first line gives Tab. String.split drops trailing empty
		// columns, so a line that ends in separators counts fewer of them.
		for (SpecialCharacter delimiter : TextDataModel.DELIMITERS)
			if (line != null && line.split(delimiter.getRegex()).length > line.split(best.getRegex()).length)
				best = delimiter;
		return best;
	}

	@Override
	protected CombinedDataModel createDataModel(String[][] sample) {
		TextDataModel textDataModel = new TextDataModel();
		try {
			textDataModel.setDelimiter(detectDelimiter());
		} catch (IOException ex) {
			// On failure setDelimiter is never called, and the model is still initialised from the
			// sample.
			ex.printStackTrace();
		}
		textDataModel.init(sample);
		return textDataModel;
	}

	@Override
	protected void release() throws Exception {
		if (reader != null)
			reader.close();
		reader = null;
	}

	@Override
	protected String[][] readSampleData() throws Exception {
		Vector<String[]> sample = new Vector<String[]>();
		String[] row;
		// Lines whose raw text is blank are skipped and don't count towards SAMPLE_SIZE.
		while (sample.size() < SAMPLE_SIZE && (row = reader.nextLine()) != null)
			if (reader.lastLine().trim().length() > 0)
				sample.add(row);
		release();
		return sample.toArray(new String[sample.size()][]);
	}

	@Override
	public void readNow() throws Exception {
		String[] row;
		while ((row = reader.nextLine()) != null)
			if (reader.lastLine().trim().length() > 0)
				readCurrentRow(row, reader.getLineNumber());
		release();
	}

	@Override
	protected long getLineNumber() {
		// Zero once release has dropped the reader.
		return reader == null ? 0 : reader.getLineNumber();
	}

	@Override
	public String getRessourceInfo() {
		return "File: " + file.getAbsolutePath();
	}

	@Override
	public File getFile() {
		return file;
	}
}
