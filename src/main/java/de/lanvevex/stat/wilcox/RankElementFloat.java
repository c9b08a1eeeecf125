/*
 * A ranked element that holds a float, so that RankSum can order the elements by value.
 */
package de.lanvevex.stat.wilcox;

/**
 * A float value to be ranked.
 */
public class RankElementFloat extends RankElement {

	private final float value;

	public RankElementFloat(float value, int elementOf) {
		this.value = value;
		// The field is public in RankElement and is set here directly.
		this.elementOf = elementOf;
	}

	public float getValue() {
		return value;
	}

	public int compareTo(RankElement other) {
		// Compares only with another RankElementFloat, and any other kind of element throws a
		// ClassCastException.
		return Float.compare(value, ((RankElementFloat) other).value);
	}
}
