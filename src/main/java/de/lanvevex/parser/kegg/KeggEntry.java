package de.lanvevex.parser.kegg;

/**
 * An entry of a KGML pathway: its name lists the KEGG identifiers it stands for, such as
 * "ko:K00844 ko:K12407".
 */
public class KeggEntry {

	private final String name;

	private final KeggGraphics keggGraphics;

	public KeggEntry(String name, KeggGraphics keggGraphics) {
		this.name = name;
		this.keggGraphics = keggGraphics;
	}

	public String getName() {
		return name;
	}

	/** @return where it is drawn, or null */
	public KeggGraphics getKeggGraphics() {
		return keggGraphics;
	}
}
