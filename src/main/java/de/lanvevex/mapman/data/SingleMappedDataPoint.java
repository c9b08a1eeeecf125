/*
 * Pairs one bin item with its value in a data set, passing the item and its own bin to the
 * superclass and reading the value and filtered state from the shared source point.
 */
package de.lanvevex.mapman.data;

/**
 * The value of one data set that an item of a bin maps to.
 */
public class SingleMappedDataPoint extends MappedDataPoint implements DataPoint {

	private final SourceDataPoint sourceDataPoint;

	public SingleMappedDataPoint(BinItem binItem, SourceDataPoint sourceDataPoint) {
		super(binItem.getBin(), binItem);
		this.sourceDataPoint = sourceDataPoint;
	}

	public SourceDataPoint getSourceDataPoint() {
		return sourceDataPoint;
	}

	public float getValue() {
		return sourceDataPoint.getValue();
	}

	public boolean isFiltered() {
		return sourceDataPoint.isFiltered();
	}

	@Override
	public String toHtml() {
		// A missing value, held as NaN, shows as "absent" instead of a number.
		return "<p><b>" + identifier() + "</b>: " + (Float.isNaN(getValue()) ? "absent" : Float.toString(getValue()))
				+ "<br>" + info() + "<br>" + binItem.getDescription() + "</p>";
	}
}
