/*
 * Holds one bar's colour and info text, a counter that starts at 0 and rises by one with each
 * increaseValue call, and a relative height stored as the caller gives it.
 */
package de.lanvevex.mapman.image;

import java.awt.Color;

public class ColouredDataBar {
    private Color color;
    private int value = 0;
    private float relativeHeight;
    private String info;

    public ColouredDataBar(String info, Color color) {
        this.info = info;
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public int getValue() {
        return value;
    }

    public void setRelativeHeight(float relativeHeight) {
        this.relativeHeight = relativeHeight;
    }

    public float getRelativeHeight() {
        return relativeHeight;
    }

    /**
     * The only way to change the count; there is no setter or reset.
     */
    public void increaseValue() {
        value++;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
