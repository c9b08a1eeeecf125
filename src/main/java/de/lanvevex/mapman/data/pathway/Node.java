package de.lanvevex.mapman.data.pathway;

/**
 * A node of an edited pathway: a name. Nodes are told apart by identity, not by name.
 */
public class Node {

	public String name;

	public Node(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
