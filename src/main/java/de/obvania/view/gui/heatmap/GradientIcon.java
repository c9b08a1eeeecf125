/*
 * Draws a colour-scale legend. The bar blends start to mid over its left half and mid to stop over
 * its right half. It is labelled -factor, 0 and factor at its left, middle and right.
 */
package de.obvania.view.gui.heatmap;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.Icon;

public class GradientIcon implements Icon {

    private int width, height;

    private Color start;

    private Color mid;

    private Color stop;

    private float factor;

    public GradientIcon(final int width, final int height,
	    final Color start, final Color mid, final Color stop, final float factor) {
	// The drawn bar is 21 pixels narrower than the requested width: 101 gives 80, a bar from x 14
	// to 94 with its midpoint at 54.
	this.width = width - 21;
	this.height = height;
	this.start = start;
	this.mid = mid;
	this.stop = stop;
	this.factor = factor;
    }

    public int getIconHeight() {
	return height;
    }

    public int getIconWidth() {
	return width;
    }

    public void paintIcon(final Component c, final Graphics g, final int x,
	    final int y) {
	g.setColor(Color.gray);
	// Drawing is relative to the icon origin, and the final translate restores the caller's
	// coordinates.
	g.translate(x, y);
	Paint gradientPaint = new GradientPaint(14, 0, start, 14 + width / 2, 0, mid);
	((Graphics2D) g).setPaint(gradientPaint);
	g.fillRect(14, 0, 14 + width / 2, height);
	gradientPaint = new GradientPaint(14 + width / 2, 0, mid, 14 + width, 0, stop);
	((Graphics2D) g).setPaint(gradientPaint);
	// The right half is filled after the left, so it covers the area where the first fill runs
	// past the midpoint.
	g.fillRect(14 + width / 2, 0, width / 2, height);
	Graphics2D g2d = (Graphics2D) g;
	Font font = new Font("Arial",Font.PLAIN,7);
	g2d.setFont(font);
	((Graphics2D) g).setPaint(Color.black);
	g.drawString("0", 14 + width / 2, 8);
	((Graphics2D) g).setPaint(Color.black);
	g.drawString("-" + factor, 0, 8);
	((Graphics2D) g).setPaint(Color.black);
	g.drawString("" + factor, 14 + width, 8);
	font = new Font("Arial",Font.PLAIN,12);
	g2d.setFont(font);
	g.translate(-x, -y);
    }

}
