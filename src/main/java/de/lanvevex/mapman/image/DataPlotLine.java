/*
 * Presents a MappedDataPointSet as a PlotLine. Length, values and filter flags are read from its
 * source data points on each call, and colour and hierarchy depend only on the selection flag.
 */
package de.lanvevex.mapman.image;

import de.lanvevex.mapman.data.MappedDataPointSet;

import java.awt.Color;

public class DataPlotLine implements PlotLine {
    private final static Color fgColor = Color.GRAY;
    private final static Color markColor = Color.BLUE;
    private MappedDataPointSet mappedDataPointSet;
    private boolean selected = false;

    public DataPlotLine(MappedDataPointSet mappedDataPointSet) {
        this.mappedDataPointSet = mappedDataPointSet;
    }

    public MappedDataPointSet getMappedDataPointSet() {
        return mappedDataPointSet;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean getSelected() {
        return selected;
    }

    /**
     * Selected lines report 1 and unselected lines report 2.
     */
    public byte getHierarchy() {
        return selected?(byte)1:(byte)2;
    }

    public Color getColor() {
        return selected?markColor:fgColor;
    }

    /**
     * The argument is ignored, so colours that ClusterImage sets do not apply to these lines.
     */
    public void setColor(Color color) {
    }

    public int getLength() {
        return mappedDataPointSet.getSourceDataPoints().length;
    }

    public float getValue(int i) {
        return mappedDataPointSet.getSourceDataPoints()[i].getValue();
    }

    public boolean isFiltered(int i) {
        return mappedDataPointSet.getSourceDataPoints()[i].isFiltered();
    }
}
