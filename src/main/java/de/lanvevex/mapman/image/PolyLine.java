package de.lanvevex.mapman.image;

import java.awt.Graphics2D;

/**
 * A plot line laid out in pixels. Lines sort so that those painted later lie on top: unselected
 * lines first, then selected ones, then the statistics lines.
 */
public class PolyLine implements Comparable<PolyLine> {

	private final int[] x;

	private final int[] y;

	public final PlotLine plotLine;

	public PolyLine(int[] x, int[] y, PlotLine plotLine) {
		this.x = x;
		this.y = y;
		this.plotLine = plotLine;
	}

	public void draw(Graphics2D graphics) {
		graphics.drawPolyline(x, y, x.length);
	}

	public int compareTo(PolyLine other) {
		return other.plotLine.getHierarchy() - plotLine.getHierarchy();
	}
}
