package rzpd.browser;

import java.awt.Graphics;

/*
 * Stand-in for the chromosome-map library rzpd.browser, which can't be had: the members that
 * this program calls, written from their callers.
 */
/**
 * A vertical strip of a map, from getStart() to getEnd() in the map's unit, drawn at a scale of
 * units per pixel. Slices stand side by side in a MapPanel, below a common header.
 */
public abstract class MapSlice {

	private float scale;

	public MapSlice(float scale) {
		this.scale = scale;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public abstract int getWidth();

	/** @return the height in pixels */
	public abstract int getHeight();

	public abstract float getStart();

	public abstract float getEnd();

	public abstract String getName();

	/**
	 * Draws the slice with its left edge at x; position p of the map lies at headerOffset + p /
	 * scale.
	 */
	public abstract void draw(Graphics g, int x, int headerOffset) throws UnableToScaleException;

	/** @return the header height the slice needs for its label */
	protected abstract int getMinimumHeaderOffset();

	/** @return the element at the panel coordinates, or null */
	public abstract MapSliceElement getMapSliceElementByCoordinates(int x, int y);

	public abstract InfoLocation[] getInfoLocations();

	/** Lays the slice out anew for its scale. */
	public abstract void rescale() throws UnableToScaleException;

	public abstract void resetMarks();
}
