/*
 * Wraps a DataPoint with a marker shape type and a colour computed from its value. Value, info,
 * identifier, marking and filter state are read from the DataPoint on each call.
 */
package de.lanvevex.mapman.image;

import de.lanvevex.mapman.data.DataPoint;

import java.awt.Color;

public class ColouredDataPoint{
    public final static int TYPE_SQUARE = 0;
    public final static int TYPE_TRIANGLE_UP = 1;
    public final static int TYPE_TRIANGLE_DOWN = 2;
    public final static int TYPE_CIRCLE = 3;

    private Color color;
    private boolean useLightMarking;
    private int type;
    private DataPoint dataPoint;

    private static final float LIGHT_MARKING_BORDER = 0.3f;

    public ColouredDataPoint(DataPoint dataPoint, float scaling, ColorModel colorModel, int type){
        this.dataPoint = dataPoint;
        // The colour is computed before type is assigned; calculateColor only reads dataPoint,
        // which is already set.
        calculateColor(scaling,colorModel);
        this.type = type;
    }

    public DataPoint getDataPoint() {
        return dataPoint;
    }

    /**
     * The colour comes from value / scaling: value 1 with scaling 2 gives 0.5, which goes to the
     * colour model and, being beyond plus/minus 0.3, turns on light marking. A NaN value gives a
     * null colour and leaves useLightMarking unchanged.
     */
    public void calculateColor(float scaling, ColorModel colorModel) {
        if (Float.isNaN(dataPoint.getValue())) {
            color = null;
            return;
        }
        float scaledValue = dataPoint.getValue() / scaling;
        color = colorModel.calcColor(scaledValue);
        useLightMarking = (scaledValue > LIGHT_MARKING_BORDER) || (scaledValue < -LIGHT_MARKING_BORDER);
    }

    public Color getColor(){
        return color;
    }

    public float getValue() {
        return dataPoint.getValue();
    }

    public String info() {
        return dataPoint.info();
    }

    public String identifier() {
        return dataPoint.identifier();
    }

    public int getType() {
        return type;
    }

    public boolean isMarked() {
        return dataPoint.isMarked();
    }

    public boolean isFiltered() {
        return dataPoint.isFiltered();
    }

    public boolean useLightMarking() {
        return useLightMarking;
    }

    public String toHtml() {
        return dataPoint.toHtml();
    }

    public String toString() {
        return dataPoint.toString();
    }

}
