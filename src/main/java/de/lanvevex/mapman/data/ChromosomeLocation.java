package de.lanvevex.mapman.data;

/**
 * Where an item lies on a chromosome, in base pairs.
 */
public class ChromosomeLocation {

	private final int chromosome;

	private final int start;

	private final int end;

	public ChromosomeLocation(int chromosome, int start, int end) {
		this.chromosome = chromosome;
		this.start = start;
		this.end = end;
	}

	public int getChromosome() {
		return chromosome;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
