/*
 * The contract for objects with a settable scaling factor and an optional auto-scaling mode.
 */
package de.lanvevex.mapman.gui;

public interface Scalable
{
    public void setScaling(float value);
    public float getScaling();
    public boolean allowsAutoSCaling();
    public void setAutoScales(boolean autoScales);
    public boolean isAutoScales();
}
