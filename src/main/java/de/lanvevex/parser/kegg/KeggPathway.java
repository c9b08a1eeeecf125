/*
 * Holds one pathway's number and title together with the entries read for it, in the order they
 * were added. The list grows through the package-private add and is read back through the
 * iterator.
 */
package de.lanvevex.parser.kegg;

import java.util.Iterator;
import java.util.Vector;

/**
 * A KEGG pathway map: its number (such as "00010"), title and entries.
 */
public class KeggPathway {

	private final String number;

	private final String title;

	/**
	 * Kept in insertion order, and the same entry may be added more than once.
	 */
	private final Vector<KeggEntry> keggEntries = new Vector<KeggEntry>();

	public KeggPathway(String number, String title) {
		this.number = number;
		this.title = title;
	}

	void add(KeggEntry keggEntry) {
		keggEntries.add(keggEntry);
	}

	public String getNumber() {
		return number;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The iterator runs over the live list, so an entry added while iterating makes it fail fast.
	 */
	public Iterator<KeggEntry> getKeggEntries() {
		return keggEntries.iterator();
	}

	@Override
	public String toString() {
		return number + " " + title + " (" + keggEntries.size() + " entries)";
	}
}
