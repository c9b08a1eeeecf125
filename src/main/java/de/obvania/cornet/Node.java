package de.obvania.cornet;

/**
 * A node of the network: its id (its index in the graph), name, number of edges and place.
 */
public class Node {

	public int id;

	public String name;

	public int degree;

	double x, y, dx, dy;

	Node(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
