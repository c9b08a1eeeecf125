package de.lanvevex.mapman.data;

import de.lanvevex.mapman.data.model.DataType;

/**
 * Class to represent set of data points. All data points of the set have to
 * match a unique identifier (bin item). All data points are mapped into the
 * same bin.
 * Used for displaying in the tree viev.
 * mapped into a bin
 *
 */
public class MappedDataPointSet extends MappedDataPoint {
    protected SourceDataPoint[] sourceDataPoints;

    /**
     * Constructor with bin items
     * @param sourceDataPoints - set of all data points
     * @param binItem
     * @see BinItem
     */
    public MappedDataPointSet(SourceDataPoint[] sourceDataPoints, BinItem binItem) {
        // The bin is taken from the item, so the point and the item always agree on it.
        super(binItem.getBin(), binItem);
        this.sourceDataPoints = sourceDataPoints;
    }

    /**
     * @return all data points
     */
    public SourceDataPoint[] getSourceDataPoints() {
        return sourceDataPoints;
    }

    /* (non-Javadoc)
     * @see de.lanvevex.mapman.data.MappedDataPoint#toHtml()
     */
    public String toHtml() {
        // Each source point adds a type row and a value row, and NaN is shown as "absent". The bin
        // item's description is appended unescaped.
        StringBuffer buffer = new StringBuffer("<p>");
        buffer.append("<b>Bin</b>");
        buffer.append(this.info());
        buffer.append("<br>");
        buffer.append("<table border=\"0\">");
        for(SourceDataPoint sourceDataPoint : sourceDataPoints) {
            buffer.append("<tr><th>");
            buffer.append(DataType.nameForType(sourceDataPoint.getType()));
            buffer.append(":</th><td>");
            // The bin item's identifier, which is the same in every row.
            buffer.append(this.identifier());
            buffer.append("</td></tr><tr><th>Value:</th><td>");
            buffer.append(Float.isNaN(sourceDataPoint.getValue()) ? "absent" : Float.toString(sourceDataPoint.getValue()));
            buffer.append("</td></tr>");
        }
        buffer.append("</table>");
        buffer.append("<br>");
        buffer.append(binItem.getDescription());
        buffer.append("<p>");
        return buffer.toString();
    }
}
