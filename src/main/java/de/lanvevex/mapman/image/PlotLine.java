package de.lanvevex.mapman.image;

import java.awt.Color;

/**
 * This interface provides the methods for displaying 2D curves within a data imagearea.
 */
public interface PlotLine {

	/**
	 * @param selected A boolean value indicating whether this pipeline object is
	 *        currently selected.
	 */
	public void setSelected(boolean selected);

	/**
	 * @return True if the object is currently visually selected.
	 */
	public boolean getSelected();
	
	/**
	 * @return The hierarchy as byte value.
	 */
	public byte getHierarchy();

	/**
	 * @return The color of the PlotLine.
	 */
	public Color getColor();
	
	/**
	 * @param c Set a new given color for the PlotLine.
	 */
	public void setColor(Color c);
	
	/**
	 * @return The length of the PlotLine.
	 */
    public int getLength();
	
	/**
	 * @param position An index in the value/filter array.
	 * @return The boolean value of the boolean array at position.
	 */
    public boolean isFiltered(int position);
	
	/**
	 * @param position An index in the values array.
	 * @return The float value of the float array at position.
	 */
    public float getValue(int position);
    
}
