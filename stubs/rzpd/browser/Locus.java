package rzpd.browser;

import java.awt.Color;
import java.awt.Graphics;

/*
 * Stand-in for the chromosome-map library rzpd.browser, which can't be had: the members that
 * this program calls, written from their callers.
 */
/**
 * A chromosome drawn with its markers: a bar from 0 to its last marker, with a tick and the name of
 * each marker, the names spread over labelColumns columns.
 */
public class Locus extends MapSlice {

	private static final int BAR = 10;

	private static final int COLUMN = 70;

	/** A locus is laid out whole, its markers and labels at once: taller than this, it refuses a scale. */
	public static final int MAX_HEIGHT = 500000;

	private final LocusProvider locusProvider;

	private final int labelColumns;

	private int x;

	private int headerOffset;

	public Locus(float scale, LocusProvider locusProvider, int labelColumns) {
		super(scale);
		this.locusProvider = locusProvider;
		this.labelColumns = Math.max(1, labelColumns);
	}

	public int getChromosome() {
		LocusElement[] elements = locusProvider.getLocusElements();
		return elements.length == 0 ? 0 : elements[0].getChromosome();
	}

	public String getName() {
		return locusProvider.getName();
	}

	public float getStart() {
		return 0;
	}

	public float getEnd() {
		float end = 0;
		for (LocusElement element : locusProvider.getLocusElements())
			end = Math.max(end, element.getPosition());
		return end;
	}

	public int getWidth() {
		return BAR + 10 + labelColumns * COLUMN;
	}

	public int getHeight() {
		return (int) ((getEnd() - getStart()) / getScale());
	}

	protected int getMinimumHeaderOffset() {
		return 30;
	}

	public void draw(Graphics g, int x, int headerOffset) {
		this.x = x;
		this.headerOffset = headerOffset;
		g.setColor(Color.DARK_GRAY);
		g.drawString(getName(), x, headerOffset - 10);
		g.setColor(Color.LIGHT_GRAY);
		g.fillRoundRect(x + 2, headerOffset, BAR, getHeight(), BAR, BAR);
		g.setColor(Color.BLACK);
		LocusElement[] elements = locusProvider.getLocusElements();
		for (int index = 0; index < elements.length; index++) {
			int y = y(elements[index]);
			int labelX = x + BAR + 10 + (index % labelColumns) * COLUMN;
			g.drawLine(x + 2, y, labelX - 2, y);
			g.drawString(elements[index].getName(), labelX, y + 4);
		}
	}

	private int y(LocusElement element) {
		return headerOffset + (int) (element.getPosition() / getScale());
	}

	/** @return the marker within 3 pixels of the point, or null */
	public LocusElement getLocusElementByCoordinates(int x, int y) {
		if (x < this.x || x > this.x + getWidth())
			return null;
		for (LocusElement element : locusProvider.getLocusElements())
			if (Math.abs(y(element) - y) <= 3)
				return element;
		return null;
	}

	public MapSliceElement getMapSliceElementByCoordinates(int x, int y) {
		return null;
	}

	public InfoLocation[] getInfoLocations() {
		return null;
	}

	/** @throws UnableToScaleException where the locus would be taller than MAX_HEIGHT; it gives the smallest scale that fits */
	public void rescale() throws UnableToScaleException {
		if (getEnd() / getScale() > MAX_HEIGHT)
			throw new UnableToScaleException(getName() + " is too long for scale " + getScale(),
					(float) Math.ceil(getEnd() / MAX_HEIGHT));
	}

	public void resetMarks() {
	}
}
