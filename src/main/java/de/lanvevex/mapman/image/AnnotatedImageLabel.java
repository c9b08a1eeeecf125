/*
 * Draws a text box beside the image listing title, mapping, info lines, data names and description
 * lines, enclosed in a double rounded border. Text is laid out with StringMachine from the box's
 * top-left corner. The box size starts at 400×600 and is replaced by the measured text size on
 * each paint. Hit tests and AnnotatedImage's width and height therefore use the size from the last
 * paint.
 */
package de.lanvevex.mapman.image;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class AnnotatedImageLabel {

    /**
     * Shared layout constants: horizontal text indent, corner radius and inset between the two
     * borders, and extra padding.
     */
    private static int lineStart = 10;
    private static int rounded = 3;
    private static int space = 3;

    private String title;
    private String mapping;

    private Vector<String> info = new Vector<String>();
    private Vector<String> data = new Vector<String>();

    /**
     * Stays empty until setDescription receives a non-empty text.
     */
    private String description[] = new String[0];
    private Rectangle outerRect;

    public AnnotatedImageLabel(Point offset, String title, String mapping) {
        this.outerRect = new Rectangle(offset.x, offset.y, 400, 600);
        this.title = title;
        this.mapping = mapping;
    }

    public void setX(int xOrigin) {
        this.outerRect.x = xOrigin;
    }

    public void setY(int yOrigin) {
        this.outerRect.y = yOrigin;
    }

    public Rectangle getOuterRect() {
        return this.outerRect;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMapping(String mapping) {
        this.mapping = mapping;
    }

    /**
     * Replaces the data lines with a single name; newData followed by addData builds a list of
     * several names instead.
     */
    public void setData(String dataset) {
        this.data = new Vector<String>();
        this.data.add(dataset);
    }

    public void newData() {
        this.data = new Vector<String>();
    }

    public void addData(String dataset) {
        this.data.add(dataset);
    }

    /**
     * Replaces all info lines with one; addInfo appends further lines after it.
     */
    public void setInfo(String newInfo) {
        this.info = new Vector<String>();
        this.info.add(newInfo);
    }

    public void addInfo(String newInfo) {
        this.info.add(newInfo);
    }

    public void setDescription(String description) {
        // Null or empty text is ignored and keeps the previous lines; otherwise each newline
        // starts a new line.
        if (description != null && description.length() > 0) {
            this.description = description.split("\n");
        }
    }

    public void paint(Graphics2D g) {
        g.setColor(Color.LIGHT_GRAY);
        // getLocation returns a new Point, so shifting it for the text origin does not move the
        // box itself.
        Point point = this.outerRect.getLocation();
        point.x += lineStart;
        point.y += 5;
        StringMachine stringMachine = new StringMachine(g, point);
        stringMachine.println(title, true);
        stringMachine.print("mapping: ", true);
        stringMachine.println(mapping, false);
        for (String inf : info) {
            stringMachine.println(inf, false);
        }
        for (String str : data) {
            stringMachine.print("data: ", true);
            stringMachine.println(str, false);
        }
        for (String str : description) {
            stringMachine.println(str, false);
        }

        // Outer border is the text size plus four radii and padding: text of 200×80 gives 215×95
        // with arc 6. The inner border is inset by one radius and measures 209×89.
        g.drawRoundRect(
                this.outerRect.x,
                this.outerRect.y, +stringMachine.getSize().width + 4 * rounded + space, stringMachine.getSize().height + 4 * rounded + space, 2 * rounded, 2 * rounded);
        g.drawRoundRect(this.outerRect.x + rounded, this.outerRect.y + rounded, stringMachine.getSize().width + 2 * rounded + space, stringMachine.getSize().height + 2 * rounded + space, rounded, rounded);
        // The stored size matches the outer border, so later hit tests cover exactly what was
        // drawn.
        this.outerRect.width = stringMachine.getSize().width + 4 * rounded + space;
        this.outerRect.height = stringMachine.getSize().height + 4 * rounded + space;
    }
}
