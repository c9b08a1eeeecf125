package de.lanvevex.mapman.image;

import java.awt.Color;

/**
 * Class for the defintion of a <code>Color</code> model
 */
public interface ColorModel {

    /**
     * Gives the name of the model
     *
     * @return name of the color model
     */
    public String getName();

    /**
     * calculates the color for a given value
     *
     * @param value   the value to used for scaling
     * @return scaled color
     */
    public Color calcColor(float value);

}
