package de.lanvevex.mapman.image;

import de.lanvevex.mapman.data.MappedDataProvider;

import java.awt.Color;
import java.awt.Graphics;

/**
 * This is a class for dynamically drawing the contents of a imagearea on the
 * screen.
 */
public abstract class ImageAreaVisualizer {

	/**
	 * The color used to indicate selected points of the
	 * AnnotatedImageArea-items.
	 */
	public static final Color MARKED_COLOR = Color.blue;
	
	/**
	 * The current scaling of the float values which are point related to
	 * different colors of the 2D curve.
	 */
	protected float scaling;
	
	/**
	 * The colormodel indicating which specific style of color transcription
	 * from float value to color should be used.
	 */
	protected ColorModel model;
	
	
	/**
	 * Constructs an instance of this class.
	 * 
	 * @param scaling A float value defining the scaling
	 * @param model
	 *            which type of color model should be used.
	 */
	public ImageAreaVisualizer(float scaling, ColorModel model) {
		// Both values are stored as given, without checks.
		this.scaling = scaling;
		this.model = model;
	}

	
	/**
	 * Sets the scaling of the shown 2D curve: Which float value is mapped
	 * to which colors.
	 * 
	 * @param scaling
	 *            The scaling of the currently used source values.
	 */
	public synchronized void setScaling(float scaling) {
		// Subclasses that cache results derived from scaling or model override this and the next
		// setter to invalidate the cache.
		this.scaling = scaling;
	}
	
	
	/**
	 * Sets the current used color model to another one.
	 * 
	 * @param model
	 *            Another colormodel.
	 */
	public synchronized void setModel(ColorModel model) {
		this.model = model;
	}
	
	
	/**
	 * @return The current scaling of the shown 2D curve values.
	 */
	public float getScaling() {
		return scaling;
	}


	/**
	 * These hooks receive plot coordinates and the area being checked. The string methods return
	 * null when the point yields nothing.
	 */
	public abstract String getInfoByCoordinates(int x, int y, MappedDataProvider source, AnnotatedImageArea aIA, int plotWidth, int plotHeight);
	public abstract String getHtmlByCoordinates(int x, int y, MappedDataProvider source, AnnotatedImageArea aIA, int plotWidth, int plotHeight);
	public abstract String getLinkOutByCoordinates(int x, int y, MappedDataProvider source, AnnotatedImageArea aIA, int plotWidth, int plotHeight);
	public abstract String getIdByCoordinates(int x, int y, MappedDataProvider source, AnnotatedImageArea aIA, int plotWidth, int plotHeight);
	public abstract boolean contains(int x, int y, MappedDataProvider source, AnnotatedImageArea aIA, int plotWidth, int plotHeight);
	public abstract InfoLocation[] getInfoLocations (MappedDataProvider source, AnnotatedImageArea aIA, int plotWidth, int plotHeight);
	public abstract void draw(Graphics g, MappedDataProvider source, AnnotatedImageArea aIA, int plotWidth, int plotHeight, Color bgcolor, boolean selected, boolean selectionEnabled);

}
