package de.lanvevex.mapman.data;

/**
 * A value to be shown, with what the views tell of it.
 */
public interface DataPoint {

	public float getValue();

	/** @return a short text about the point */
	public String info();

	public String identifier();

	public String toHtml();

	public boolean isMarked();

	public boolean isFiltered();
}
