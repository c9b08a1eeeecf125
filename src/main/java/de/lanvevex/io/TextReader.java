package de.lanvevex.io;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;

/**
 * allows simple reading of tabulator separated text files<br/>
 * strips surrounding quote characters from columns<br/>
 * 
 * @see LineNumberReader
 */
public class TextReader extends LineNumberReader {

	private String separator = "\t";

	private String[] textmarker = { "\"", "'" };

	private String line;

	public TextReader(Reader reader) {
		super(reader);
	}

	public TextReader(File file) throws IOException {
		super(new LineNumberReader(new FileReader(file)));
	}

	public void setSeparator(String separator) throws IOException {
		// Both null and "" are rejected with IOException; the previous separator stays.
		if (separator == null || separator.equals("")) {
			throw new IOException("null or empty separator not supported");
		} else {
			this.separator = separator;
		}
	}

	public String[] nextLine() throws IOException {
		line = super.readLine();
		if (line == null) {
			return null;
		}
		// The separator is a regular expression. Limit -1 keeps trailing empty columns, so every
		// line keeps its full column count.
		String[] columns = line.split(separator, -1);
		for (int i = 0; i < columns.length; i++) {
			// A lone quote character would match both ends; the length check keeps it unchanged.
			if (columns[i].length() > 1) {
				if ((columns[i].startsWith(textmarker[0]) && columns[i]
						.endsWith(textmarker[0]))
						|| ((columns[i].startsWith(textmarker[1]) && columns[i]
								.endsWith(textmarker[1])))) {
					// Only one matching pair of the same marker is removed; mixed markers are left
					// alone.
					columns[i] = columns[i].substring(1,
							columns[i].length() - 1);
				}
			}
		}
		return columns;
	}

	/**
	 * returns last read line as a string<br/>
	 * @return the last line read, or null at end of input
	 */
	public String lastLine(){
		return line;
	}
}
