package de.lanvevex.mapman.data.converter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Vector;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.BinItem;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.XMLMappingProvider;
import de.lanvevex.parser.ParserLogger;
import de.lanvevex.parser.kegg.KeggOrthology;

/**
 * Makes a mapping from the KEGG Orthology and a gene list: a bin a level of the hierarchy, named by
 * its text (pathway bins by their number, such as "00010 Glycolysis ...", ortholog bins by their
 * K number), and in each ortholog bin the genes of that ortholog. The gene list holds one gene a
 * line, the gene and its ortholog separated by a tab ("ath:AT1G01010	ko:K00844"); the prefixes go.
 */
public class KeggOrthologyConverter {

	public static MappingProvider convertKeggOrthologies(KeggOrthology keggOrthology, InputStream annotation,
			ParserLogger logger) throws Exception {
		HashMap<String, Vector<String>> genes = new HashMap<String, Vector<String>>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(annotation, "UTF-8"));
		int lineNumber = 0;
		try {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				lineNumber++;
				if (line.trim().length() == 0)
					continue;
				String[] fields = line.trim().split("\t");
				if (fields.length < 2)
					throw new Exception("Line " + lineNumber + " of the gene list: gene and ortholog expected");
				String ortholog = strip(fields[1]);
				if (!genes.containsKey(ortholog))
					genes.put(ortholog, new Vector<String>());
				genes.get(ortholog).add(strip(fields[0]));
			}
		} finally {
			reader.close();
		}
		logger.println("read the genes of " + genes.size() + " orthologs");
		Bin root = new Bin("root");
		addBins(root, "", keggOrthology, genes);
		return new XMLMappingProvider("KeggOrthology", root);
	}

	private static String strip(String identifier) {
		return identifier.substring(identifier.indexOf(':') + 1).trim();
	}

	private static void addBins(Bin parent, String prefix, KeggOrthology level, HashMap<String, Vector<String>> genes) {
		Vector<KeggOrthology> children = level.getChildren();
		for (int index = 0; index < children.size(); index++) {
			KeggOrthology child = children.get(index);
			Bin bin = new Bin(prefix + (index + 1), child.getText());
			parent.addBin(bin);
			String ortholog = child.getText().split("\\s")[0];
			if (genes.containsKey(ortholog))
				for (String gene : genes.get(ortholog))
					bin.addBinItem(new BinItem(gene, child.getText(), (byte) 0, bin));
			addBins(bin, bin.getBinCode() + ".", child, genes);
		}
	}
}
