package de.lanvevex.mapman.data;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.HashMap;

import de.lanvevex.io.TextReader;
import de.lanvevex.mapman.data.model.DataType;

/**
 * A mapping read from, or written to, a tab separated text file. Its first line is the header
 * BINCODE, NAME, IDENTIFIER, DESCRIPTION (and TYPE); each further line puts one identifier into
 * one bin: bin code, bin name, identifier, description and the optional type (T, M, P, E or D).
 * A line without identifier only names its bin.
 */
public class TextMappingProvider extends MappingProvider {

	static final String[] HEADER = { "BINCODE", "NAME", "IDENTIFIER", "DESCRIPTION", "TYPE" };

	private HashMap<String, Bin> binsByCode;

	protected TextMappingProvider(String name) {
		super(name);
	}

	public TextMappingProvider(String name, Bin rootBin) {
		super(name, rootBin);
	}

	public TextMappingProvider(String name, MappingProvider mappingProvider) {
		super(name, mappingProvider);
	}

	public TextMappingProvider(String name, InputStream inputStream) throws Exception {
		super(name);
		rootBin = new Bin("root");
		TextReader reader = new TextReader(new InputStreamReader(inputStream, "UTF-8"));
		try {
			String[] row = reader.nextLine();
			if (row == null || row.length < 4)
				throw new IOException("Line 1: a header of four columns is missing");
			checkHeader(row[0], row[1], row[2], row[3]);
			while ((row = reader.nextLine()) != null) {
				if (row.length == 1 && row[0].trim().length() == 0)
					continue;
				if (row.length < 4)
					throw new IOException("Line " + reader.getLineNumber() + ": four columns expected");
				add(row[0], row[1], row[2], row[3], row.length > 4 && row[4].length() > 0 ? row[4] : null);
			}
		} catch (Exception ex) {
			throw new Exception("Line " + reader.getLineNumber() + ":\n" + ex.getMessage(), ex);
		} finally {
			reader.close();
		}
	}

	/** Refuses a header other than BINCODE, NAME, IDENTIFIER, DESCRIPTION (in any case). */
	protected void checkHeader(String binCode, String name, String identifier, String description)
			throws Exception {
		String[] found = { binCode, name, identifier, description };
		for (int index = 0; index < found.length; index++)
			if (!HEADER[index].equalsIgnoreCase(found[index].trim()))
				throw new Exception("Column " + (index + 1) + " of the header must be '" + HEADER[index]
						+ "', not '" + found[index] + "'");
	}

	/**
	 * Puts the identifier into the bin of that code, making the bin (and those above it) where
	 * missing. An empty identifier only names the bin.
	 *
	 * @param type T, M, P, E, D or null
	 */
	protected void add(String binCode, String binName, String identifier, String description, String type)
			throws Exception {
		if (binCode.trim().length() == 0)
			throw new Exception("empty bin code");
		byte dataType = DataType.getDataType(type);
		Bin bin = getOrMakeBin(Bin.normalise(binCode));
		if (binName.trim().length() > 0)
			bin.setName(binName.trim());
		if (identifier.trim().length() > 0)
			bin.addBinItem(new BinItem(identifier.trim(), description.trim(), dataType, bin));
	}

	private Bin getOrMakeBin(String binCode) {
		if (binsByCode == null) {
			binsByCode = new HashMap<String, Bin>();
			binsByCode.put(rootBin.getBinCode(), rootBin);
		}
		Bin bin = binsByCode.get(binCode);
		if (bin == null) {
			bin = new Bin(binCode, "");
			int dot = binCode.lastIndexOf('.');
			(dot < 0 ? rootBin : getOrMakeBin(binCode.substring(0, dot))).addBin(bin);
			binsByCode.put(binCode, bin);
			binsChanged();
		}
		return bin;
	}

	/** Writes the mapping in the format that the stream constructor reads, and closes the writer. */
	public void write(Writer writer) throws IOException {
		PrintWriter out = new PrintWriter(writer);
		out.println(join(HEADER));
		for (Bin bin : rootBin.getDescendants()) {
			BinItem[] items = bin.getBinItems(0);
			if (items.length == 0)
				out.println(join(new String[] { bin.getBinCode(), bin.getName(), "", "", "" }));
			for (BinItem item : items)
				out.println(join(new String[] { bin.getBinCode(), bin.getName(), item.getIdentifier(),
						item.getDescription(), DataType.getIdForType(item.getType()) }));
		}
		out.close();
		if (out.checkError())
			throw new IOException("writing the mapping failed");
	}

	private static String join(String[] columns) {
		StringBuilder line = new StringBuilder();
		for (int index = 0; index < columns.length; index++)
			line.append(index > 0 ? "\t" : "").append(columns[index].replace('\t', ' '));
		return line.toString();
	}
}
