package de.lanvevex.parser.mips.funcat;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import de.lanvevex.parser.ParserLogger;

/**
 * Reads MIPS FunCat annotations: one a line, the gene and the category code separated by a bar
 * ("YAL001c|11.02.01", more fields may follow). Categories that the scheme lacks are logged and
 * left out.
 */
public class FunCatDataParser {

	private final FunCatData funCatData;

	/** @param logLevel 0 for no log, else unknown categories and the count are logged */
	public FunCatDataParser(InputStream inputStream, FunCatScheme funCatScheme, int logLevel, ParserLogger parserLogger)
			throws Exception {
		funCatData = new FunCatData(funCatScheme);
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
		int count = 0, lineNumber = 0;
		try {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				lineNumber++;
				if (line.trim().length() == 0 || line.startsWith("#"))
					continue;
				String[] fields = line.split("\\|");
				if (fields.length < 2)
					throw new Exception("Line " + lineNumber + " of the FunCat annotation: gene|category expected");
				String code = fields[1].trim();
				if (!funCatScheme.contains(code)) {
					if (logLevel > 0)
						parserLogger.println("Line " + lineNumber + ": unknown category '" + code + "'");
					continue;
				}
				funCatData.add(code, fields[0].trim());
				count++;
			}
		} finally {
			reader.close();
		}
		if (logLevel > 0)
			parserLogger.println("read " + count + " annotations");
	}

	public FunCatData getFunCatData() {
		return funCatData;
	}
}
