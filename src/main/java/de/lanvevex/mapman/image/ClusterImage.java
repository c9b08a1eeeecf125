/*
 * Turns a set of plot lines into a scaled line chart of a given pixel size and draws it with a
 * background, axes and labels. The constructor adds mean and plus/minus standard deviation lines
 * when there are at least two inputs, finds the value bounds over all lines, and calls rescale.
 * Rescale converts every line into pixel coordinates stored as PolyLine objects, and draw paints
 * those stored coordinates. A change made through setMin or setMax only takes effect after rescale
 * is called, while setInsets and setSize rescale by themselves.
 */
package de.lanvevex.mapman.image;

import de.lanvevex.util.CompactNumberFormat;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.util.Arrays;

public class ClusterImage {
    /**
     * Shared formatter for the max and min labels on the left edge.
     */
    private static final CompactNumberFormat numberFormatter = new CompactNumberFormat(3);
    private static final Color scbgColor = Color.WHITE;
    private static final Color scColor = Color.BLACK;
    private static final Color averageColor = Color.RED;
    /**
     * Same red as the mean line but with alpha 0.5, used for both standard deviation lines.
     */
    private static final Color stdDevColor = new Color(
            Color.RED.getColorComponents(new float[3])[0],
            Color.RED.getColorComponents(new float[3])[1],
            Color.RED.getColorComponents(new float[3])[2],
            .5f
    );
    private PlotLine[] plotLine;
    /**
     * Bounds found in the data by the constructor; getMin and getMax report these, never the
     * plotted range.
     */
    private float privateMin = Float.MAX_VALUE;
    private float privateMax = -Float.MAX_VALUE;
    /**
     * Plotted range used by rescale and draw; callers may replace it through setMin and setMax.
     */
    private float min = Float.MAX_VALUE;
    private float max = -Float.MAX_VALUE;
    private Dimension dim;
    private PolyLine[] polyLines;
    private Insets insets = new Insets(0, 0, 0, 0);
    private float range;
    private float factor;
    private float step;
    private int length;
    private String name;

    public ClusterImage(PlotLine[] plotLines, Dimension dim, String clusterNo) {
        this.dim = dim;
        this.name = clusterNo;
        // With two or more inputs the array grows by three: five input lines give eight entries,
        // with the mean at index 5 and the positive and negative deviation lines at 6 and 7.
        if (plotLines.length < 2){
            plotLine = plotLines;
        }else{
            plotLine = new PlotLine[plotLines.length+3];
            System.arraycopy(plotLines, 0, plotLine, 0, plotLines.length);
            PlotLineStat plotLineStat = new PlotLineStat(plotLines);
            plotLineStat.getMeanLine().setColor(averageColor);
            plotLineStat.getStdDevPos().setColor(stdDevColor);
            plotLineStat.getStdDevNeg().setColor(stdDevColor);
            plotLine[plotLine.length-3] = plotLineStat.getMeanLine();
            plotLine[plotLine.length-2] = plotLineStat.getStdDevPos();
            plotLine[plotLine.length-1] = plotLineStat.getStdDevNeg();
        }

        //use bounds from plotLine
        if ((plotLines.length==0)) {
            max = 1;
            min = -1;
        } else {
            min = Float.MAX_VALUE;
            max = -Float.MAX_VALUE;
            for (int i = 0; i < plotLine.length; i++) {
                for (int j = 0; j < plotLine[i].getLength(); j++) {
                    float value = plotLine[i].getValue(j);
                    if (value < min) {
                        min = value;
                    }
                    if (value > max) {
                        max = value;
                    }
                }
            }
        }
        privateMin = min;
        privateMax = max;
        rescale();
    }

    public PlotLine[] getPlotLines() {
        return plotLine;
    }

    public float getMax() {
        return privateMax;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public float getMin() {
        return privateMin;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public void setInsets(Insets insets) {
        this.insets = insets;
        rescale();
    }

    public Insets getInsets() {
        return insets;
    }

    public void rescale() {
        polyLines = new PolyLine[plotLine.length];
        range = Math.abs(max - min);
        // Pixels per data unit: height 120 with zero insets and range -2..2 gives factor 30, so
        // value 1 lands at y = 120 - (1 + 2) * 30 = 30.
        factor = (dim.height - (insets.bottom + insets.top)) / range;
        // With no lines, polyLines stays an empty array, so draw paints only the frame and labels.
        if (plotLine.length == 0) {
            return;
        }
        // The first line's length sets the horizontal spacing for every line.
        length = plotLine[0].getLength();
        step = (dim.width - (insets.left + insets.right)) / (length - 1);
        polyLines = new PolyLine[plotLine.length];
        int xpos;
        int[] x;
        int[] y;
        for (int i = 0; i < plotLine.length; i++) {
            x = new int[plotLine[i].getLength()];
            y = new int[plotLine[i].getLength()];
            // xpos advances even for NaN values, so later points keep their own column while NaN
            // positions are left out of the arrays, joining the line across the gap.
            xpos = 0;
            int nanCount = 0;
            for (int j = 0; j < plotLine[i].getLength(); j++) {
                if (!Float.isNaN(plotLine[i].getValue(j))) {
                    if (Float.toString(plotLine[i].getValue(j)).startsWith("N")) {
                        System.out.println(Float.toString(plotLine[i].getValue(j)));
                    }
                    y[j - nanCount] = dim.height - insets.bottom - (int) ((plotLine[i].getValue(j) - min) * factor);
                    x[j - nanCount] = xpos + insets.left;
                }else{
                    nanCount++;
                }
                xpos += (int)step;
            }
            // A line made only of NaN values becomes an empty polyline; otherwise the arrays are
            // cut down to the count of real values.
            if (nanCount==plotLine[i].getLength()){
                x = new int[0];
                y = new int[0];
            }else if (x.length!=(plotLine[i].getLength()-nanCount)){
                int[] tempX;
                int[] tempY;
                tempX = new int[plotLine[i].getLength()-nanCount];
                tempY = new int[plotLine[i].getLength()-nanCount];
                System.arraycopy(x, 0, tempX, 0, plotLine[i].getLength()-nanCount);
                System.arraycopy(y, 0, tempY, 0, plotLine[i].getLength()-nanCount);
                x = tempX;
                y = tempY;
            }
            polyLines[i] = new PolyLine(x, y, plotLine[i]);
        }
    }

    /**
     * An equal size skips the rescale, so repeated calls with the same size do no work.
     */
    public void setSize(Dimension dim) {
        if ((this.dim.width == dim.width) && (this.dim.height == dim.height)) {
            return;
        }
        this.dim = dim;
        rescale();
    }

    public Dimension getSize() {
        return dim;
    }

    public void draw(Graphics2D graphics, boolean selected) {
        graphics.setColor(scbgColor);
        // The caller's composite is saved and restored right after the background, so only the
        // background is half transparent when not selected and the lines stay opaque.
        java.awt.Composite composite = graphics.getComposite();
        if (!selected){
            graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,.5f));
        }
        graphics.fillRect(insets.left, insets.top, dim.width - (insets.right + insets.left), dim.height - (insets.bottom + insets.top));
        graphics.setComposite(composite);
        // Sorts by PolyLine's natural ordering, which fixes the painting order; lines painted
        // later cover earlier ones.
        Arrays.sort(polyLines);
        for (PolyLine polyLine : polyLines) {
            graphics.setColor(polyLine.plotLine.getColor());
            polyLine.draw(graphics);
        }
        graphics.setColor(scColor);
        graphics.drawLine(insets.left, insets.top, insets.left, dim.height - insets.bottom);
        // The zero line is drawn only when the plotted range spans zero, using the same
        // value-to-pixel mapping as rescale.
        if ((min < 0) && (max > 0)) {
            int zeroLine = dim.height - insets.bottom - (int) ((0 - min) * factor);
            graphics.drawLine(insets.left, zeroLine, dim.width - insets.right, zeroLine);
        }
        
        // Font size grows with height and is capped at 12: height 80 gives 10, and height 120
        // gives 15, which is cut to 12.
        float fontSize = (float) Math.ceil(10.0 * dim.getHeight() / 80.0);
        fontSize = (fontSize > 12) ? 12 : fontSize;
        graphics.setFont(graphics.getFont().deriveFont(fontSize));
        int fontHeight = graphics.getFontMetrics().getAscent();
        graphics.setColor(scColor);
        if ((name!=null) && (!name.equals(""))){
            int fontWidth = graphics.getFontMetrics().stringWidth(name);
            // The name is right-aligned, with its baseline one font ascent above the top inset, so
            // it sits inside the top inset area.
            graphics.drawString(name, dim.width-(fontWidth+insets.right), insets.top-fontHeight);
        }
        // These labels show the plotted range, not the data bounds: max at the top left and min
        // near the bottom left.
        graphics.drawString(numberFormatter.format(max), insets.left + 2, insets.top + fontHeight);
        graphics.drawString(numberFormatter.format(min), insets.left + 2, dim.height - insets.top);
    }

}
