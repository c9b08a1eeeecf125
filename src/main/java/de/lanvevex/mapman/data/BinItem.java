package de.lanvevex.mapman.data;

import java.util.Vector;

/**
 * An identifier (a gene, a metabolite) that a mapping puts into a bin. The same identifier may
 * stand in several bins, as one item in each.
 */
public class BinItem implements Comparable<BinItem> {

	public final String identifier;

	private final String description;

	private final byte type;

	private final Bin bin;

	private boolean marked = false;

	private final Vector<ChromosomeLocation> locations = new Vector<ChromosomeLocation>();

	/**
	 * @param type a DataType code
	 */
	public BinItem(String identifier, String description, byte type, Bin bin) {
		this.identifier = identifier;
		this.description = description;
		this.type = type;
		this.bin = bin;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getDescription() {
		return description;
	}

	public byte getType() {
		return type;
	}

	public Bin getBin() {
		return bin;
	}

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public ChromosomeLocation[] getLocations() {
		return locations.toArray(new ChromosomeLocation[locations.size()]);
	}

	public void addLocation(ChromosomeLocation location) {
		locations.add(location);
	}

	/** By identifier (ignoring case), then by bin. */
	public int compareTo(BinItem other) {
		int result = identifier.compareToIgnoreCase(other.identifier);
		return result != 0 ? result : bin.compareTo(other.bin);
	}

	@Override
	public String toString() {
		return identifier;
	}
}
