/*
 * Holds a model name and a list of colour/value pairs, which starts empty, kept as instances of
 * the inner DiscreteColor class.
 */
package de.lanvevex.mapman.image;

import java.awt.Color;

public class DiscreteColorModel implements ColorModel {
    DiscreteColor[] discreteColors = new DiscreteColor[0];
    String name;
    public DiscreteColorModel(String name) {
        this.name = name;
    }

    public Color calcColor(float value) {
        return null;
    }

    public String getName() {
        return null;
    }

    /**
     * Pairs one colour with one float value.
     */
    class DiscreteColor{
        Color color;
        float value;
        public DiscreteColor(Color color, float value) {
            this.color = color;
            this.value = value;
        }
    }
}
