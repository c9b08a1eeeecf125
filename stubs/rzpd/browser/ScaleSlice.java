package rzpd.browser;

import java.awt.Color;
import java.awt.Graphics;

/*
 * Stand-in for the chromosome-map library rzpd.browser, which can't be had: the members that
 * this program calls, written from their callers.
 */
/**
 * A ruler from start to end in the map's unit, with grid lines running over gridWidth pixels to
 * its right.
 */
public class ScaleSlice extends MapSlice {

	private static final int WIDTH = 70;

	private final float start;

	private final float end;

	private final int gridWidth;

	private final String unit;

	private Color gridColor = Color.LIGHT_GRAY;

	private Color scaleColor = Color.BLACK;

	public ScaleSlice(float scale, float start, float end, int gridWidth, String unit) {
		super(scale);
		this.start = start;
		this.end = end;
		this.gridWidth = gridWidth;
		this.unit = unit;
	}

	public void setGridColor(Color gridColor) {
		this.gridColor = gridColor;
	}

	public void setScaleColor(Color scaleColor) {
		this.scaleColor = scaleColor;
	}

	/** @return a round step between ticks that leaves about 50 pixels between them */
	private float step() {
		double raw = 50 * getScale();
		double power = Math.pow(10, Math.floor(Math.log10(raw)));
		for (double factor : new double[] { 1, 2, 5, 10 })
			if (factor * power >= raw)
				return (float) (factor * power);
		return (float) (10 * power);
	}

	public void draw(Graphics g, int x, int headerOffset) {
		int top = headerOffset + (int) (start / getScale()), bottom = headerOffset + (int) (end / getScale());
		g.setColor(scaleColor);
		g.drawString(unit, x + 5, headerOffset - 10);
		g.drawLine(x + WIDTH - 5, top, x + WIDTH - 5, bottom);
		float step = step();
		for (float position = (float) Math.ceil(start / step) * step; position <= end; position += step) {
			int y = headerOffset + (int) (position / getScale());
			g.setColor(gridColor);
			g.drawLine(x + WIDTH, y, x + WIDTH + gridWidth, y);
			g.setColor(scaleColor);
			g.drawLine(x + WIDTH - 10, y, x + WIDTH - 5, y);
			g.drawString(String.valueOf(Math.round(position)), x + 2, y + 4);
		}
	}

	public int getWidth() {
		return WIDTH;
	}

	public int getHeight() {
		return (int) ((end - start) / getScale());
	}

	public float getStart() {
		return start;
	}

	public float getEnd() {
		return end;
	}

	public String getName() {
		return "Scale";
	}

	protected int getMinimumHeaderOffset() {
		return 30;
	}

	public MapSliceElement getMapSliceElementByCoordinates(int x, int y) {
		return null;
	}

	public InfoLocation[] getInfoLocations() {
		return null;
	}

	public void rescale() {
	}

	public void resetMarks() {
	}
}
