package de.lanvevex.mapman.data.chromosome;

/**
 * An element that stands for several items: its value is their mean.
 */
public class MappedPseudoChromosomeWindow extends MappedPseudoChromosomeElement {

	private final int valueCount;

	/** @param valueCount how many values the mean is of */
	public MappedPseudoChromosomeWindow(int position, float value, int valueCount, String info) {
		super(position, value, info);
		this.valueCount = valueCount;
	}

	public int getValueCount() {
		return valueCount;
	}
}
