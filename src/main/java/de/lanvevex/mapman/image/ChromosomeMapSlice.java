/*
 * Draws a chromosome slice for a map browser as two thin vertical lines from start to end, with
 * the name rotated 45 degrees above them. Positions are data coordinates divided by getScale().
 * draw stores in nameSpace the height the rotated name takes, and getMinimumHeaderOffset reports
 * it. That offset is therefore zero until the first draw.
 */
package de.lanvevex.mapman.image;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import rzpd.browser.MapSlice;
import rzpd.browser.MapSliceElement;
import rzpd.browser.UnableToScaleException;

public class ChromosomeMapSlice extends MapSlice {

    private static final int FONTSIZE = 12;
    private static final int WIDTH = 10;
    private static final Color headerColor = Color.darkGray;
    private static final Color lineColor = Color.lightGray;

    private int nameSpace = 0;
    private float start;
    private float end;
    private String name;

    public ChromosomeMapSlice(String name, float scale, float start, float end) {
        super(scale);
        this.name = name;
        this.start = start;
        this.end = end;
    }

    public float getStart() {
        return start;
    }

    public float getEnd() {
        return end;
    }

    /**
     * Truncates toward zero. For example, start 0, end 1000 and scale 10 give 100 pixels.
     */
    public int getHeight() {
        return new Float((end - start) / getScale()).intValue();
    }

    @Override
    public int getWidth() {
        return WIDTH;
    }

    public rzpd.browser.InfoLocation[] getInfoLocations() {
        return null;
    }

    public MapSliceElement getMapSliceElementByCoordinates(int x, int y) {
        return null;
    }

    protected int getMinimumHeaderOffset() {
        return nameSpace;
    }

    public String getName() {
        return name;
    }

    public void rescale() throws UnableToScaleException {
    }

    public void resetMarks() {
    }

    /**
     * Rotates by -45 degrees about (x, y) so the text rises to the right. Afterwards it restores
     * the original transform and font so later drawing is unaffected.
     */
    private void drawDiagonalString(Graphics g, String s, int x, int y) {
        Font origFont = g.getFont();
        g.setFont(origFont.deriveFont(Font.PLAIN, FONTSIZE));
        Graphics2D g2d = (Graphics2D) g;
        AffineTransform origAT = g2d.getTransform();
        AffineTransform xformAT = (AffineTransform) origAT.clone();
        xformAT.rotate(Math.toRadians(-45), x, y);
        g2d.setTransform(xformAT);
        g2d.drawString(s, x, y);
        g2d.setTransform(origAT);
        g.setFont(origFont);
    }

    public void draw(Graphics g, int x, int minimumHeaderOffset) throws UnableToScaleException {
        g.setFont(g.getFont().deriveFont(Font.PLAIN, FONTSIZE));
        FontMetrics fm = g.getFontMetrics();
        // The vertical extent of the name at 45 degrees is stringLen times sqrt(2). For example,
        // width 50 gives about 70, so nameSpace is 90.
        int stringLen = fm.stringWidth(name);

        // height taken by the name drawn at 45 degrees
        nameSpace = 20 + (new Double(Math.sqrt((2.0 * stringLen * stringLen)))).intValue();

        g.setColor(lineColor);
        int y1 = new Float(start / getScale()).intValue() + minimumHeaderOffset;
        int y2 = new Float(end / getScale()).intValue() + minimumHeaderOffset;

        g.setColor(headerColor);
        // The name is anchored at the slice's horizontal centre, 10 pixels above the header
        // offset.
        drawDiagonalString(g, name, x + (WIDTH / 2), minimumHeaderOffset - 10);
        g.setColor(lineColor);
        // Both lines lie inside the slice's fixed WIDTH of 10 pixels.
        g.drawLine(x + 6, y1, x + 6, y2);
        g.drawLine(x + 8, y1, x + 8, y2);
    }

}
