package de.lanvevex.parser.mips.funcat;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;

/**
 * The MIPS Functional Catalogue: one category a line, its code (such as "01.01.03"), a space and
 * its name. Lines starting with # are comments.
 */
public class FunCatScheme {

	private final LinkedHashMap<String, String> categories = new LinkedHashMap<String, String>();

	public FunCatScheme(InputStream inputStream) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
		try {
			int lineNumber = 0;
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				lineNumber++;
				if (line.trim().length() == 0 || line.startsWith("#"))
					continue;
				String[] fields = line.trim().split("\\s+", 2);
				if (!fields[0].matches("\\d+(\\.\\d+)*") || fields.length < 2)
					throw new Exception("Line " + lineNumber + " of the FunCat scheme: code and name expected");
				categories.put(fields[0], fields[1].trim());
			}
		} finally {
			reader.close();
		}
	}

	/** @return the codes and names of the categories, in the order of the file */
	public LinkedHashMap<String, String> getCategories() {
		return categories;
	}

	public boolean contains(String code) {
		return categories.containsKey(code);
	}
}
