/*
 * Turns an area's mapped data points into cached ColouredDataPoints and lays them out on a grid so
 * that drawing and every coordinate lookup agree. getPoints builds the array once per area
 * identifier and data type. Shape and colour are fixed at build time, so the cache is dropped when
 * the provider, scaling, colour model or symbol mode changes. position maps an index to a top-left
 * pixel, and draw, contains, the info, HTML and id lookups and getInfoLocations all use it. The
 * methods that touch the cache are synchronized.
 */
package de.lanvevex.mapman.image;

import java.awt.Color;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.Vector;

import de.lanvevex.mapman.data.DataPoint;
import de.lanvevex.mapman.data.MappedDataPoint;
import de.lanvevex.mapman.data.MappedDataProvider;

/**
 * Draws each data point of an area as a square of the data size (or, in symbol mode, as a
 * triangle pointing up for a rise and down for a fall), coloured by its value. The points of an
 * area are laid out from its anchor in blocks of aIA.grouping: rows of that many points when the
 * area is horizontal, columns when not. Without data the area is a small dot.
 * <p>
 * Marked points (while marking is on) show, by mark mode, a raised 3D border (0), an inner symbol
 * (1), or all unmarked points greyed (2). Filtered points are drawn as outlines.
 */
public class PointVisualizer extends ImageAreaVisualizer {

	public static final int MARK_3D = 0;

	public static final int MARK_INNER_SYMBOL = 1;

	public static final int MARK_GREYING = 2;

	/**
	 * This is the radius of the no-data dot. Hit testing uses the inclusive square of ±DOT around
	 * the anchor.
	 */
	private static final int DOT = 4;

	/**
	 * The mark mode is read only while drawing, so changing it does not clear the cache.
	 */
	private int markMode;

	private boolean showSymbols = false;

	/**
	 * The provider is compared by identity, so a different provider object clears the cache even
	 * if it holds the same data.
	 */
	private MappedDataProvider lastSource;

	/**
	 * The keys are "identifier/dataType".
	 */
	private final HashMap<String, ColouredDataPoint[]> cache = new HashMap<String, ColouredDataPoint[]>();

	public PointVisualizer(float scaling, FixedColorModel model, int markMode) {
		super(scaling, model);
		this.markMode = markMode;
	}

	public void setMarkedMode(int markMode) {
		this.markMode = markMode;
	}

	/** Symbols (triangles by sign) instead of squares. */
	public synchronized void setShowSymbols(boolean showSymbols) {
		// The shape type is stored in each cached point, so switching modes must rebuild the
		// points.
		if (this.showSymbols != showSymbols)
			cache.clear();
		this.showSymbols = showSymbols;
	}

	@Override
	public synchronized void setScaling(float scaling) {
		// Sizes and colours come from the scaling and the model when the points are built, so the
		// stale points are dropped.
		super.setScaling(scaling);
		cache.clear();
	}

	@Override
	public synchronized void setModel(ColorModel model) {
		super.setModel(model);
		cache.clear();
	}

	/** @return the coloured points of the area, none without data */
	private synchronized ColouredDataPoint[] getPoints(MappedDataProvider source, AnnotatedImageArea aIA) {
		if (source != lastSource) {
			cache.clear();
			lastSource = source;
		}
		// A null provider yields no points, and the area is then drawn and hit-tested as a dot.
		if (source == null)
			return new ColouredDataPoint[0];
		String key = aIA.getIdentifier() + "/" + aIA.getDataType();
		ColouredDataPoint[] points = cache.get(key);
		if (points == null) {
			Vector<ColouredDataPoint> found = new Vector<ColouredDataPoint>();
			try {
				for (MappedDataPoint point : source.getMappedDataPoints(aIA.getIdentifier(), aIA.getDataType()))
					if (point instanceof DataPoint) {
						DataPoint dataPoint = (DataPoint) point;
						// A positive value gives an up triangle, a negative one a down triangle,
						// and zero a circle. For example, 1.3 draws up and -0.2 draws down.
						int type = !showSymbols ? ColouredDataPoint.TYPE_SQUARE
								: dataPoint.getValue() > 0 ? ColouredDataPoint.TYPE_TRIANGLE_UP
										: dataPoint.getValue() < 0 ? ColouredDataPoint.TYPE_TRIANGLE_DOWN
												: ColouredDataPoint.TYPE_CIRCLE;
						found.add(new ColouredDataPoint(dataPoint, scaling, model, type));
					}
			} catch (Exception ex) {
				ex.printStackTrace();
				return new ColouredDataPoint[0];
			}
			points = found.toArray(new ColouredDataPoint[found.size()]);
			cache.put(key, points);
		}
		return points;
	}

	/** @return the x (index 0) and y (1) of the point's top left corner */
	private static int[] position(int index, AnnotatedImageArea aIA, int datasize, int margin) {
		// With grouping 3, index 7 gives along 1 and across 2. In a horizontal area with datasize
		// 10 and margin 2, the corner lands at (x+12, y+24).
		int along = index % aIA.grouping, across = index / aIA.grouping;
		int step = datasize + margin;
		return aIA.horizontal ? new int[] { aIA.x + along * step, aIA.y + across * step }
				: new int[] { aIA.x + across * step, aIA.y + along * step };
	}

	public ColouredDataPoint getColouredDataPointByCoordinates(int x, int y, MappedDataProvider source,
			AnnotatedImageArea aIA, int datasize, int margin) {
		// A linear scan returns the first point whose datasize square holds (x, y), whatever its
		// shape. It returns null when there is no hit or no data.
		ColouredDataPoint[] points = getPoints(source, aIA);
		for (int index = 0; index < points.length; index++) {
			int[] corner = position(index, aIA, datasize, margin);
			if (x >= corner[0] && x < corner[0] + datasize && y >= corner[1] && y < corner[1] + datasize)
				return points[index];
		}
		return null;
	}

	@Override
	public boolean contains(int x, int y, MappedDataProvider source, AnnotatedImageArea aIA, int datasize, int margin) {
		if (getPoints(source, aIA).length == 0)
			return x >= aIA.x - DOT && y >= aIA.y - DOT && x <= aIA.x + DOT && y <= aIA.y + DOT;
		return getColouredDataPointByCoordinates(x, y, source, aIA, datasize, margin) != null;
	}

	@Override
	public String getInfoByCoordinates(int x, int y, MappedDataProvider source, AnnotatedImageArea aIA, int datasize,
			int margin) {
		ColouredDataPoint point = getColouredDataPointByCoordinates(x, y, source, aIA, datasize, margin);
		// The result is tab-separated: identifier, value, info.
		return point == null ? null : point.identifier() + "\t" + point.getValue() + "\t" + point.info();
	}

	@Override
	public String getHtmlByCoordinates(int x, int y, MappedDataProvider source, AnnotatedImageArea aIA, int datasize,
			int margin) {
		ColouredDataPoint point = getColouredDataPointByCoordinates(x, y, source, aIA, datasize, margin);
		return point == null ? null : point.toHtml();
	}

	/** Points carry no link of their own; the mapping's link-outs take the identifier. */
	@Override
	public String getLinkOutByCoordinates(int x, int y, MappedDataProvider source, AnnotatedImageArea aIA,
			int datasize, int margin) {
		return null;
	}

	@Override
	public String getIdByCoordinates(int x, int y, MappedDataProvider source, AnnotatedImageArea aIA, int datasize,
			int margin) {
		ColouredDataPoint point = getColouredDataPointByCoordinates(x, y, source, aIA, datasize, margin);
		return point == null ? null : point.identifier();
	}

	@Override
	public InfoLocation[] getInfoLocations(MappedDataProvider source, AnnotatedImageArea aIA, int datasize, int margin) {
		ColouredDataPoint[] points = getPoints(source, aIA);
		InfoLocation[] locations = new InfoLocation[points.length];
		for (int index = 0; index < points.length; index++) {
			int[] corner = position(index, aIA, datasize, margin);
			// There is one location per point, placed as in draw, with the value passed along.
			locations[index] = new InfoLocation(points[index].info(), points[index].identifier(), corner[0], corner[1],
					datasize, datasize, points[index].getValue());
		}
		return locations;
	}

	@Override
	public void draw(Graphics g, MappedDataProvider source, AnnotatedImageArea aIA, int datasize, int margin,
			Color bgcolor, boolean selected, boolean selectionEnabled) {
		ColouredDataPoint[] points = getPoints(source, aIA);
		if (points.length == 0) {
			// An area without data shows a dot, in the mark colour when selected.
			g.setColor(selected ? MARKED_COLOR : bgcolor);
			g.fillOval(aIA.x - DOT, aIA.y - DOT, 2 * DOT, 2 * DOT);
			return;
		}
		for (int index = 0; index < points.length; index++) {
			ColouredDataPoint point = points[index];
			int[] corner = position(index, aIA, datasize, margin);
			boolean marked = selectionEnabled && point.isMarked();
			// A point without a colour takes the background colour and is then only outlined.
			Color color = point.getColor() == null ? bgcolor : point.getColor();
			if (selectionEnabled && markMode == MARK_GREYING && !point.isMarked() && point.getColor() != null) {
				// Greying averages the channels, so (200,100,0) becomes grey 100.
				int grey = (color.getRed() + color.getGreen() + color.getBlue()) / 3;
				color = new Color(grey, grey, grey);
			}
			g.setColor(color);
			if (point.isFiltered() || point.getColor() == null)
				outline(g, point.getType(), corner[0], corner[1], datasize);
			else
				fill(g, point.getType(), corner[0], corner[1], datasize);
			// A point counts as marked only while selection is enabled.
			if (marked && markMode == MARK_3D) {
				g.setColor(color);
				g.draw3DRect(corner[0], corner[1], datasize - 1, datasize - 1, true);
			} else if (marked && markMode == MARK_INNER_SYMBOL) {
				g.setColor(point.useLightMarking() ? Color.WHITE : MARKED_COLOR);
				// The inner dot is a third of the data size, at least 2 pixels. With datasize 12,
				// a 4-pixel dot sits 4 pixels in.
				g.fillOval(corner[0] + datasize / 3, corner[1] + datasize / 3, Math.max(2, datasize / 3),
						Math.max(2, datasize / 3));
			}
		}
		if (selected) {
			int[] last = position(points.length - 1, aIA, datasize, margin);
			// Along the grouping axis, the frame spans min(count, grouping) steps. Across it, the
			// frame ends at the last point's far edge. Horizontal, grouping 3, 5 points, datasize
			// 10, margin 2: the far x is x+36, and the last point has across 1, so the far y is
			// y+12+10.
			int[] far = aIA.horizontal ? new int[] { aIA.x + Math.min(points.length, aIA.grouping) * (datasize + margin), last[1] + datasize }
					: new int[] { last[0] + datasize, aIA.y + Math.min(points.length, aIA.grouping) * (datasize + margin) };
			g.setColor(MARKED_COLOR);
			g.drawRect(aIA.x - 1, aIA.y - 1, far[0] - aIA.x + 1, far[1] - aIA.y + 1);
		}
	}

	/**
	 * An up triangle has its apex at the top and its base at the bottom. Every other type is drawn
	 * pointing down. At (0,0) with size 10, up gives (0,10), (5,0), (10,10).
	 */
	private static int[][] shape(int type, int x, int y, int size) {
		if (type == ColouredDataPoint.TYPE_TRIANGLE_UP)
			return new int[][] { { x, x + size / 2, x + size }, { y + size, y, y + size } };
		return new int[][] { { x, x + size / 2, x + size }, { y, y + size, y } };
	}

	private static void fill(Graphics g, int type, int x, int y, int size) {
		if (type == ColouredDataPoint.TYPE_SQUARE)
			g.fillRect(x, y, size, size);
		else if (type == ColouredDataPoint.TYPE_CIRCLE)
			g.fillOval(x, y, size, size);
		else {
			int[][] corners = shape(type, x, y, size);
			g.fillPolygon(corners[0], corners[1], 3);
		}
	}

	/**
	 * Size minus 1 keeps the outline on the same pixels the fill would cover.
	 */
	private static void outline(Graphics g, int type, int x, int y, int size) {
		if (type == ColouredDataPoint.TYPE_SQUARE)
			g.drawRect(x, y, size - 1, size - 1);
		else if (type == ColouredDataPoint.TYPE_CIRCLE)
			g.drawOval(x, y, size - 1, size - 1);
		else {
			int[][] corners = shape(type, x, y, size);
			g.drawPolygon(corners[0], corners[1], 3);
		}
	}
}
