package de.lanvevex.mapman.data.chromosome;

import rzpd.browser.MapSliceElement;

/**
 * One stretch of a chromosome with the value of the data there: its pixel position (counted from
 * base pair 0), its value (NaN without data) and what it holds.
 */
public class MappedPseudoChromosomeElement implements MapSliceElement {

	private final int position;

	private final float value;

	private final String info;

	private boolean mark = false;

	public MappedPseudoChromosomeElement(int position, float value, String info) {
		this.position = position;
		this.value = value;
		this.info = info;
	}

	public int getPosition() {
		return position;
	}

	public float getValue() {
		return value;
	}

	public void setMark(boolean mark) {
		this.mark = mark;
	}

	public boolean isMark() {
		return mark;
	}

	public String info() {
		return info;
	}
}
