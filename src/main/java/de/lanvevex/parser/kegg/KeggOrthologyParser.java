package de.lanvevex.parser.kegg;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import de.lanvevex.parser.ParserLogger;

/**
 * Reads the KEGG Orthology hierarchy in KEGG's "keg" format: one entry a line, the line starting
 * with its level A, B, C or D followed by its text. HTML tags in and around the lines (as in
 * KEGG's web pages of it) are not part of the text.
 */
public class KeggOrthologyParser {

	private final KeggOrthology keggOrthology = new KeggOrthology("");

	/** @param logLevel 0 for no log, else the number of entries of each level is logged */
	public KeggOrthologyParser(InputStream inputStream, int logLevel, ParserLogger parserLogger) throws Exception {
		KeggOrthology[] parents = new KeggOrthology[5];
		parents[0] = keggOrthology;
		int[] counts = new int[4];
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
		try {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				// a tag right after the level letter, as in "A<b>Metabolism</b>", stands for a space
				line = line.replaceFirst("^([ABCD])<", "$1 <").replaceAll("<[^>]*>", "");
				if (line.length() < 2 || "ABCD".indexOf(line.charAt(0)) < 0 || !Character.isWhitespace(line.charAt(1))
						&& !Character.isDigit(line.charAt(1)))
					continue;
				int level = line.charAt(0) - 'A' + 1;
				String text = line.substring(1).trim();
				if (text.length() == 0 || parents[level - 1] == null)
					continue;
				KeggOrthology entry = new KeggOrthology(text);
				parents[level - 1].add(entry);
				parents[level] = entry;
				for (int below = level + 1; below < parents.length; below++)
					parents[below] = null;
				counts[level - 1]++;
			}
		} finally {
			reader.close();
		}
		if (counts[3] == 0)
			throw new Exception("No KEGG Orthology entries (lines of level D) found");
		if (logLevel > 0)
			parserLogger.println("read " + counts[0] + " A, " + counts[1] + " B, " + counts[2] + " C and " + counts[3]
					+ " D entries of the KEGG Orthology");
	}

	public KeggOrthology getKeggOrthology() {
		return keggOrthology;
	}
}
