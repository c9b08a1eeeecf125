package de.lanvevex.mapman.data.chromosome;

import java.util.Collections;
import java.util.Vector;

import de.lanvevex.mapman.data.BinItem;
import de.lanvevex.mapman.data.ChromosomeLocation;

/**
 * The items of a mapping that lie on one chromosome, in the order of their start.
 */
public class PseudoChromosome implements Comparable<PseudoChromosome> {

	/** An item at one of its locations. */
	public static class Entry implements Comparable<Entry> {
		public final BinItem binItem;

		public final ChromosomeLocation location;

		Entry(BinItem binItem, ChromosomeLocation location) {
			this.binItem = binItem;
			this.location = location;
		}

		public int compareTo(Entry other) {
			return location.getStart() - other.location.getStart();
		}
	}

	private final int chromosome;

	private final Vector<Entry> entries = new Vector<Entry>();

	public PseudoChromosome(int chromosome) {
		this.chromosome = chromosome;
	}

	public void add(BinItem binItem, ChromosomeLocation location) {
		entries.add(new Entry(binItem, location));
	}

	/** Puts the entries in the order of their start. */
	public void sort() {
		Collections.sort(entries);
	}

	public Vector<Entry> getEntries() {
		return entries;
	}

	public int getChromosome() {
		return chromosome;
	}

	public int getStart() {
		int start = Integer.MAX_VALUE;
		for (Entry entry : entries)
			start = Math.min(start, entry.location.getStart());
		return entries.isEmpty() ? 0 : start;
	}

	public int getEnd() {
		int end = 0;
		for (Entry entry : entries)
			end = Math.max(end, entry.location.getEnd());
		return end;
	}

	public int compareTo(PseudoChromosome other) {
		return chromosome - other.chromosome;
	}

	@Override
	public String toString() {
		return "Chromosome " + chromosome;
	}
}
