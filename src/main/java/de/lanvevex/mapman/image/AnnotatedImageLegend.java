package de.lanvevex.mapman.image;

import de.lanvevex.stat.NormalDistribution;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Represents the legend of an <code>AnnotatedImage</code>.
 */
public class AnnotatedImageLegend {

    /**
     * Limits and intermediate marks for the various optional scales.
     */
    static final double[][] SCALE_RANGES = new double[][]{
            {1, -.5, -.25, .25, .5},
            {1.5, -.5, .5},
            {2, -1, -.5, .5, 1},
            {2.5, -1, 1},
            {3, -2, -1.5, -1, -.5, .5, 1, 1.5, 2},
            {3.5, -2, -1, 1, 2},
            {4, -2, 2},
            {4.5, -3, -2, -1, 1, 2, 3},
            {5.5, -2.5, 2.5},
            {7, -4, -2, 2, 4},
            {8, -5, -2.5, 2.5, 5},
            {8.5, -4, 4},
            {9, -6, -4, -2, 2, 4, 6},
            {10.5, -7.5, -5, -2.5, 2.5, 5, 7.5}};
    private static final int SCALE_LENGTH = 100;
    private static final Color TEXT_COLOR = Color.DARK_GRAY;
    private static final Color SCALE_COLOR = Color.DARK_GRAY;

    private Rectangle outerRect;
    private String title;
    private ColorModel model;
    private double power;
    private double value;
    private DecimalFormat decimalFormat;
    private boolean zScore;

    /**
     * Constructor with <code>range</code> in data values to determine what the
     * legend scale looks like.
     *
     * @param range absolute values greater or lesser than this value will be
     *              scaled max. or min. resp.
     */
    public AnnotatedImageLegend(String title, int x, int y, ColorModel model, double range) {
        this.title = title;
        this.model = model;
        this.zScore = false;
        outerRect = new Rectangle(x, y, 0, SCALE_LENGTH);
        // Must run after zScore is set, because setRange reads zScore to choose the number
        // pattern.
        setRange(range);
    }

    /**
     * Constructor with <code>range</code> in data values to determine what the
     * legend scale looks like.
     *
     * @param range  absolute values greater or lesser than this value will be
     *               scaled max. or min. resp.
     * @param zScore if true, display the scale as multiples of the standard
     *               deviation under the normal distribution.
     */
    public AnnotatedImageLegend(String title, int x, int y, ColorModel model, double range, boolean zScore) {
        this.title = title;
        this.model = model;
        this.zScore = zScore;
        outerRect = new Rectangle(x, y, 0, SCALE_LENGTH);
        // Must run after zScore is set, because setRange reads zScore to choose the number
        // pattern.
        setRange(range);
    }

    /**
     * Set range. The range is an approximate value. The scale will be drawn with
     * "nice" and readable limits and intermediate points.
     *
     * @param range absolute values greater or lesser than this value will be
     *              scaled max. or min. resp.
     */
    public void setRange(double range) {
        // power is the largest power of ten not above range, so value is the mantissa and normally
        // lies in [1, 10). For range 37, power is 10 and value is 3.7.
        power = Math.pow(10, Math.floor(Math.log(range) / Math.log(10)));
        value = range / power;

        // A fresh format on each call keeps a pattern applied for an earlier range from carrying
        // over. The cast relies on the default locale giving a DecimalFormat.
        decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance();
        decimalFormat.setMaximumFractionDigits(3);

        // Ranges outside [0.001, 1000] are shown in scientific notation.
        if (range < .001 || range > 1000) {
            decimalFormat.applyPattern("0.0E0");
        }

        // Applied after the range pattern, so in z-score mode it always replaces it.
        if (zScore) {
            decimalFormat.applyPattern("0.###E0");
        }
    }

    /**
     * @return the title of the legend
     */
    public String getTitle() {
        return title;
    }

    /**
     * Determine whether or not to display the scale in z-scores or raw data.
     *
     * @param zScore if true, display the scale as multiples of the standard
     *               deviation under the normal distribution.
     */
    public void setZ(boolean zScore) {
        // numberToString switches at once. The pattern chosen by setRange stays until setRange
        // runs again.
        this.zScore = zScore;
    }

    /**
     * @param title Title of the gradient Scale
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param model Color Model to display
     */
    public void setModel(ColorModel model) {
        this.model = model;
    }

    /**
     * @param x Coordinate of the Scale
     */
    public void setX(int x) {
        outerRect.x = x;
    }

    /**
     * @param y Coordinate of the Scale
     */
    public void setY(int y) {
        outerRect.y = y;
    }

    /**
     * @return the shell rectangle aka legend on image
     */
    public Rectangle getOuterRect() {
        return outerRect;
    }

    /**
     * Draw legend. The position is taken from <code>outerRect</code>, whose
     * width and height are recalculated from the labels to be drawn.
     */
    public void paint(Graphics g) {
        g.setFont(g.getFont().deriveFont(10.0f));
        // Starts from the width of the negative limit label, since the minus sign usually makes it
        // the widest.
        outerRect.width = g.getFontMetrics().stringWidth(numberToString(-value * power));

        // find the size of the largest requested label of the longest
        // supported label scale
        int i = 0;
        // Rows of SCALE_RANGES are checked in ascending order of their first entry, and the first
        // row whose limit exceeds value wins. Its other entries are marks in the same units as
        // value. For value 3.7 that is {4, -2, 2}, labelled -20 and 20 when power is 10. If value
        // is 10.5 or more, no row matches and no optional marks are drawn.
        while (i < SCALE_RANGES.length) {
            if (value < SCALE_RANGES[i][0]) {
                int j = 1;
                while (j < SCALE_RANGES[i].length) {
                    if (g.getFontMetrics().stringWidth(numberToString(SCALE_RANGES[i][j] * power)) > outerRect.width) {
                        outerRect.width = g.getFontMetrics().stringWidth(numberToString(SCALE_RANGES[i][j] * power));
                    }
                    j++;
                }
                i = SCALE_RANGES.length;
            }
            i++;
        }

        // Adds 20 pixels for the colour bar, the tick marks and the margins, because labels are
        // right-aligned 5 pixels from the edge.
        outerRect.width += 5 + 3 + 2 + 2 + 8;
        // 8 pixels above and below the 100-pixel gradient, matching the +8 offsets used when
        // drawing.
        outerRect.height = SCALE_LENGTH + 16;

        g.setColor(Color.WHITE);
        g.fillRect(outerRect.x, outerRect.y, outerRect.width, outerRect.height);
        g.setColor(Color.LIGHT_GRAY);
        g.drawRect(outerRect.x, outerRect.y, outerRect.width, outerRect.height);

        for (int j = 0; j <= SCALE_LENGTH; j++) {
            // Maps row j in 0..100 to a model position in [-1, 1]: row 0 is -1 and row 100 is +1.
            // The centre row is forced to exactly 0.
            float x = (j == 0.5f * SCALE_LENGTH ? .0f : (2.0f * j) / SCALE_LENGTH - 1);
            g.setColor(model.calcColor(x));
            g.drawLine(outerRect.x + 5, outerRect.y + j + 8,
                    outerRect.x + 8, outerRect.y + j + 8);
        }

        // most important marks
        drawNumber(g, .0);
        drawNumber(g, -value);
        drawNumber(g, value);

        // optional marks
        i = 0;
        // This row selection must match the one in the width loop above, or labels are drawn that
        // were not measured.
        while (i < SCALE_RANGES.length) {
            if (value < SCALE_RANGES[i][0]) {
                int j = 1;
                while (j < SCALE_RANGES[i].length) {
                    drawNumber(g, SCALE_RANGES[i][j]);
                    j++;
                }
                i = SCALE_RANGES.length;
            }
            i++;
        }
    }

    /**
     * @return string representation of a double value
     */
    private String numberToString(double d) {
        // In z-score mode the label shows twice NormalDistribution.approx of the value instead of
        // the value itself.
        return (zScore ? decimalFormat.format(NormalDistribution.approx(d) * 2) : decimalFormat.format(d));
    }

    /**
     * Draw the value of number on the Legend.
     */
    private void drawNumber(Graphics g, double d) {
        // When value is 0 every mark goes to the middle, which avoids dividing by zero. Otherwise
        // -value maps to 0 (top), 0 to 50 and value to 100 (bottom), matching the gradient rows.
        int y = (value == .0 ? (new Double(.5 * SCALE_LENGTH)).intValue()
                : (new Double(.5 * SCALE_LENGTH * (1 + (d / value)))).intValue());
        g.setColor(SCALE_COLOR);
        g.drawLine(outerRect.x + 10, outerRect.y + y + 8,
                outerRect.x + 12, outerRect.y + y + 8);
        g.setColor(TEXT_COLOR);
        int strWidth = g.getFontMetrics().stringWidth(numberToString(d * power));
        // Vertically centres the text on the tick at the same y offset.
        g.drawString(numberToString(d * power),
                outerRect.x + outerRect.width - 5 - strWidth,
                outerRect.y + y + g.getFontMetrics().getHeight() / 2 - 2 + 8);
    }
}
