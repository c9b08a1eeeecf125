package de.lanvevex.parser.kegg;

import java.util.Vector;

/**
 * The KEGG Orthology hierarchy: a level of it (A, B, C or D) with its text, such as
 * "00010 Glycolysis / Gluconeogenesis [PATH:ko00010]" or "K00844 HK; hexokinase", and the levels
 * below it. The root has no text.
 */
public class KeggOrthology {

	private final String text;

	private final Vector<KeggOrthology> children = new Vector<KeggOrthology>();

	public KeggOrthology(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public Vector<KeggOrthology> getChildren() {
		return children;
	}

	void add(KeggOrthology child) {
		children.add(child);
	}
}
