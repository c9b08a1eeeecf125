package de.obvania.view.data.table;

import de.lanvevex.mapman.image.PlotLine;

import java.awt.Color;

/**
 * Simple Strutcture to support plotting of StatsTable MValues
 * see plotting-framework
 */
public class Boat implements PlotLine {
    /**
     * Values to be plotted
     */
    float[] vals;

    /**
     * Constructor copying an Array
     *
     * @param input
     */
    Boat(float[] input) {
        // Copies the row so later writes to the table's row do not change the plotted values.
        vals = new float[input.length];
        for (int i = 0; i < input.length; i++)
            vals[i] = input[i];
    }

    /**
     * Selection is not tracked; getSelected always reports false.
     */
    public void setSelected(boolean selected) {
        ;
    }

    public boolean getSelected() {
        return false;
    }

    public byte getHierarchy() {
        return 0;
    }

    /**
     * Every line is drawn in the same fixed color; setColor has no effect.
     */
    public Color getColor() {
        return Color.GREEN;
    }

    public void setColor(Color color) {
    }

    public int getLength() {
        return vals.length;
    }

    public float getValue(int index) {
        return vals[index];
    }

    public boolean isFiltered(int index) {
        return false;
    }

}
