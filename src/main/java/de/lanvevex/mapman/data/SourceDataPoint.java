package de.lanvevex.mapman.data;

/**
 * One value of an experiment, with the derived values (such as p-values) of its row.
 */
public class SourceDataPoint implements Comparable<SourceDataPoint> {

	private final float value;

	private final byte type;

	private boolean filtered = false;

	/** The values of the derived columns, by their derived index. */
	public float[] derivedValues = new float[0];

	/**
	 * @param value NaN where the value is missing
	 * @param type a DataType code
	 */
	public SourceDataPoint(float value, byte type) {
		this.value = value;
		this.type = type;
	}

	public float getValue() {
		return value;
	}

	public byte getType() {
		return type;
	}

	/** @return true if a filter of its data provider removed the point */
	public boolean isFiltered() {
		return filtered;
	}

	void setFiltered(boolean filtered) {
		this.filtered = filtered;
	}

	/** By value; NaN sorts last. */
	public int compareTo(SourceDataPoint other) {
		return Float.compare(value, other.value);
	}
}
