package de.lanvevex.mapman.image;

public enum VISUALIZER
{
	/** creates map with each value combined to one image*/
	INDIVIDUAL(0, "individual"),
	/** creates map with a symbol for every measuring point*/
	SYMBOLS(1, "symbols"),
	/** creates map with measuring points (columns) to lines (rows)*/
	HISTOGRAM(2, "histogram"),
	/** creates one or more map points */
	POINTS(3,"points"),
	SERIES(4,"series");

	final int index;
	final String name;

	private VISUALIZER(int index, String name)
	{
		this.index = index;
		this.name = name;
	}

	public int getIndex()
	{
		return this.index;
	}

	public String getName()
	{
		return this.name;
	}

	public static VISUALIZER getVisualizer(int index)
	{
		for (VISUALIZER visualizer : VISUALIZER.values())
		{
			if (visualizer.getIndex() == index) return visualizer;
		}
		return null;
	}

	public static VISUALIZER getVisualizer(String name)
	{
		for (VISUALIZER visualizer : VISUALIZER.values())
		{
			if (visualizer.getName().equals(name)) return visualizer;
		}
		return null;
	}
}
