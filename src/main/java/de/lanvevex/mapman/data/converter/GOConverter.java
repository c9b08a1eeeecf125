/*
 * Turns an OBO ontology and a GAF annotation file into a bin tree, in two passes. The first pass
 * collects each term's name and first is_a parent, sorts the terms into roots and child lists, and
 * lets addBins number them recursively into bin codes. The second pass puts each annotated gene
 * into the bin of its term, and the tree is wrapped in an XMLMappingProvider.
 */
package de.lanvevex.mapman.data.converter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.Vector;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.BinItem;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.XMLMappingProvider;
import de.lanvevex.parser.ParserLogger;

/**
 * Makes a mapping from the Gene Ontology (OBO format) and gene annotations (GAF format): a bin a
 * term, below the first term it "is_a", and in each bin the genes annotated with its term.
 */
public class GOConverter {

	public static MappingProvider convertGoTerms(InputStream ontology, InputStream annotation, ParserLogger logger)
			throws Exception {
		// The map is sorted by id, so roots and children are numbered in id order and the same
		// input always gives the same codes.
		TreeMap<String, String> names = new TreeMap<String, String>();
		HashMap<String, String> parents = new HashMap<String, String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(ontology, "UTF-8"));
		try {
			String id = null;
			boolean term = false;
			// For "is_a: GO:0008150 ! biological_process" the parent is GO:0008150, and later is_a
			// lines of the same term are ignored. Any header other than [Term], such as [Typedef],
			// ends the current term.
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				line = line.trim();
				if (line.startsWith("[")) {
					term = line.equals("[Term]");
					id = null;
				} else if (term && line.startsWith("id:"))
					id = line.substring(3).trim();
				else if (term && id != null && line.startsWith("name:"))
					names.put(id, line.substring(5).trim());
				else if (term && id != null && line.startsWith("is_a:") && !parents.containsKey(id))
					parents.put(id, line.substring(5).split("!")[0].trim());
				else if (term && id != null && line.equals("is_obsolete: true"))
					names.remove(id);
			}
		} finally {
			reader.close();
		}
		if (names.isEmpty())
			throw new Exception("No Gene Ontology terms found: an OBO file with [Term] stanzas is expected");
		logger.println("read " + names.size() + " Gene Ontology terms");

		HashMap<String, Vector<String>> children = new HashMap<String, Vector<String>>();
		Vector<String> roots = new Vector<String>();
		for (String id : names.keySet()) {
			String parent = parents.get(id);
			// A term whose parent is unnamed or obsolete becomes a root. A term that can reach a
			// root only through a loop of is_a gets no bin, because addBins starts from the roots.
			if (parent == null || !names.containsKey(parent))
				roots.add(id);
			else {
				if (!children.containsKey(parent))
					children.put(parent, new Vector<String>());
				children.get(parent).add(id);
			}
		}
		Bin root = new Bin("root");
		HashMap<String, Bin> bins = new HashMap<String, Bin>();
		addBins(root, "", roots, names, children, bins);

		reader = new BufferedReader(new InputStreamReader(annotation, "UTF-8"));
		int count = 0, lineNumber = 0;
		HashSet<String> added = new HashSet<String>();
		try {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				lineNumber++;
				if (line.startsWith("!") || line.trim().length() == 0)
					continue;
				String[] fields = line.split("\t");
				if (fields.length < 5 || !fields[4].startsWith("GO:"))
					throw new Exception("Line " + lineNumber + " of the annotation: a GAF line is expected");
				Bin bin = bins.get(fields[4]);
				// A line is skipped when its term has no bin, when its qualifier contains NOT, or
				// when the same gene and term pair was added before. A gene goes only into its own
				// term's bin, not into the bins of ancestor terms.
				if (bin == null || fields[3].contains("NOT") || !added.add(fields[1] + " " + fields[4]))
					continue;
				// In GAF, column 10 holds the gene's name; lines with fewer columns fall back on
				// the symbol in column 3.
				bin.addBinItem(new BinItem(fields[1], fields.length > 9 ? fields[9] : fields[2], (byte) 0, bin));
				count++;
			}
		} finally {
			reader.close();
		}
		logger.println("put " + count + " annotations into the terms");
		return new XMLMappingProvider("Geneontology", root);
	}

	private static void addBins(Bin parent, String prefix, Vector<String> ids, TreeMap<String, String> names,
			HashMap<String, Vector<String>> children, HashMap<String, Bin> bins) {
		for (int index = 0; index < ids.size(); index++) {
			String id = ids.get(index);
			// Codes count from 1 under the parent's code, so the second child of bin 3 gets the
			// code 3.2.
			Bin bin = new Bin(prefix + (index + 1), id + " " + names.get(id));
			parent.addBin(bin);
			bins.put(id, bin);
			if (children.containsKey(id))
				addBins(bin, bin.getBinCode() + ".", children.get(id), names, children, bins);
		}
	}
}
