package de.lanvevex.parser.mips.funcat;

import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * The genes of each FunCat category, with the scheme they belong to.
 */
public class FunCatData {

	private final FunCatScheme funCatScheme;

	private final LinkedHashMap<String, Vector<String>> genes = new LinkedHashMap<String, Vector<String>>();

	public FunCatData(FunCatScheme funCatScheme) {
		this.funCatScheme = funCatScheme;
	}

	void add(String code, String gene) {
		if (!genes.containsKey(code))
			genes.put(code, new Vector<String>());
		genes.get(code).add(gene);
	}

	public FunCatScheme getFunCatScheme() {
		return funCatScheme;
	}

	/** @return the genes of the category, none if it has none */
	public Vector<String> getGenes(String code) {
		return genes.containsKey(code) ? genes.get(code) : new Vector<String>();
	}
}
