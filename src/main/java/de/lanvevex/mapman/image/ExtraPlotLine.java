/*
 * PlotLine over a fixed float array with a settable colour. It is never selected or filtered,
 * ignores setSelected, and reports hierarchy 0, while DataPlotLine reports 1 or 2.
 */
package de.lanvevex.mapman.image;

import java.awt.Color;

class ExtraPlotLine implements PlotLine{
    float values[];
    Color color;

    public ExtraPlotLine(float values[], Color color) {
        this.values = values;
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setSelected(boolean selected) {
    }

    public boolean getSelected() {
        return false;
    }

    public byte getHierarchy() {
        return 0;
    }

    public int getLength() {
        return values.length;
    }

    public float getValue(int i) {
        return values[i];
    }

    public boolean isFiltered(int i) {
        return false;
    }
}
