package de.lanvevex.mapman.image;

import de.lanvevex.mapman.data.chromosome.MappedPseudoChromosomeElement;
import de.lanvevex.mapman.data.chromosome.MappedPseudoChromosomeProvider;
import de.lanvevex.mapman.data.chromosome.MappedPseudoChromosomeWindow;
import de.lanvevex.swing.Toolkit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import rzpd.browser.InfoLocation;
import rzpd.browser.MapSlice;
import rzpd.browser.MapSliceElement;
import rzpd.browser.UnableToScaleException;

public class PseudoChromosomeMapSlice extends MapSlice implements Comparable<PseudoChromosomeMapSlice>
{

	private static final Color headerColor = Color.darkGray;
	private static final int FONTSIZE = 12; // for labels
	public int bucketSize = 2;

	private MappedPseudoChromosomeProvider mappedPseudoChromosomeProvider;
	private int offset = 0;
	private int headerOffset = 0;
	private float scaling;
	private ColorModel colorModel = FixedColorModel.BlueRed;

	public final static int GENE_SIZE = 10;
	public final static int SPACE = 4;

	public PseudoChromosomeMapSlice(MappedPseudoChromosomeProvider mappedPseudoChromosomeProvider, float scale, float scaling, int bucketSize)
	{
		super(scale);
		this.scaling = scaling;
		this.bucketSize = bucketSize;
		this.mappedPseudoChromosomeProvider = mappedPseudoChromosomeProvider;
		Font font = Toolkit.getFont("Serif");
		this.headerOffset = font == null ? 130 : Toolkit.getLength(font.deriveFont((float) FONTSIZE), mappedPseudoChromosomeProvider.getName()) + 20;
	}

	/**
	 * the header offset needed for the label of this chromosome map slice
	 */
	protected int getMinimumHeaderOffset()
	{
		return this.headerOffset;
	}

	/**
	 * set the scaling (scaling) of this chromosome map slice @see PseudoChromosomeMapSlice#scaling
	 * 
	 * @param scaling
	 * @throws UnableToScaleException
	 */
	public void setScaling(float scaling) throws UnableToScaleException
	{
		this.scaling = scaling;
	}

	/**
	 * set the colorModel of this chromosome map slice @see PseudoChromosomeMapSlice#colorModel
	 * 
	 * @param colorModel
	 */
	public void setColorModel(ColorModel colorModel)
	{
		this.colorModel = colorModel;
	}

	/**
	 * get the chromosome number of the provider
	 */
	public int getChromosomeNo()
	{
		return this.mappedPseudoChromosomeProvider.getChromosomeNo();
	}

	/**
	 * compare this chromosome map slice to another one to sort them
	 * 
	 */
	public int compareTo(PseudoChromosomeMapSlice o)
	{
		return (o.getChromosomeNo() > this.getChromosomeNo() ? -1 : (o.getChromosomeNo() == this.getChromosomeNo() ? 0 : 1));
	}

	/**
	 * get start from the provider
	 */
	public float getStart()
	{
		return this.mappedPseudoChromosomeProvider.getStart();
	}

	/**
	 * get end from the provider
	 */
	public float getEnd()
	{
		return this.mappedPseudoChromosomeProvider.getEnd();
	}

	/**
	 * get height of this chromosome map slice
	 */
	public int getHeight()
	{
		return new Float((this.mappedPseudoChromosomeProvider.getEnd() - this.mappedPseudoChromosomeProvider.getStart()) / this.getScale()).intValue();
	}

	/**
	 * get the width of this chromosome map slice
	 */
	public int getWidth()
	{
		return (SPACE * 2) + GENE_SIZE;
	}

	/**
	 * this slice provides no info locations
	 */
	public InfoLocation[] getInfoLocations()
	{
		return null;
	}

	/**
	 * get the element at the given location
	 * 
	 * @returns MapSliceElement the corresponding element or null if none was found at this location
	 */
	public MapSliceElement getMapSliceElementByCoordinates(int x, int y)
	{
		if ((x >= this.offset + SPACE) && (x <= (this.offset + SPACE + GENE_SIZE)))
		{
			y -= this.headerOffset;
			for (MappedPseudoChromosomeElement mappedPseudoChromosomeElement : this.mappedPseudoChromosomeProvider)
			{
				if ((y > mappedPseudoChromosomeElement.getPosition()) && (y <= (mappedPseudoChromosomeElement.getPosition()+this.bucketSize)))
				{
					return mappedPseudoChromosomeElement;
				}
			}
		}
		return null;
	}

	/**
	 * reset all marks from this chromosome
	 */
	public void resetMarks()
	{
		for (MappedPseudoChromosomeElement mappedPseudoChromosomeElement : this.mappedPseudoChromosomeProvider)
			mappedPseudoChromosomeElement.setMark(false);
	}

	/**
	 * set the bucket size for windows using the provider
	 * 
	 * @param bucketSize
	 * @throws UnableToScaleException
	 */
	public void setBucketSize(int bucketSize) throws UnableToScaleException
	{
		this.bucketSize = bucketSize;
		rescale();
	}

	/**
	 * get the bucket size for windows
	 */
	public int getBucketSize()
	{
		return this.bucketSize;
	}

	/**
	 * rescale the chromosome map slice using the provider
	 */
	public void rescale() throws UnableToScaleException
	{
		this.mappedPseudoChromosomeProvider.windowMap(getScale(), this.bucketSize);
	}

	/**
	 * draw a string at a 45 degree angle
	 * 
	 * @param g
	 * @param text
	 * @param horPos
	 * @param topPos
	 */
	private void drawDiagonalString(Graphics g, String text, int horPos, int topPos)
	{
		Graphics2D g2d = (Graphics2D) g;
		if (g2d.getFont().getSize() != FONTSIZE)
		{
			g2d.setFont(g.getFont().deriveFont(Font.PLAIN, FONTSIZE));
		}
		final AffineTransform origTransform = g2d.getTransform();
		AffineTransform transform = (AffineTransform) origTransform.clone();
		transform.rotate(Math.toRadians(-45), horPos, topPos);
		g2d.setTransform(transform);

		g2d.drawString(text, horPos, topPos);

		g2d.setTransform(origTransform);
	}

	/**
	 * draw this chromosome map slice on the given Graphics g at the given offset
	 * 
	 * @param g
	 * @param offsetToLeft
	 */
	public void draw(Graphics g, int offsetToLeft, int headerOffset) throws UnableToScaleException
	{
		this.headerOffset = headerOffset;
		final Rectangle clip = g.getClipBounds();
		final int CLIP_SAFE = 100;
		final int clipYStart = (null == clip || (clip.y > CLIP_SAFE) == false) ? 0 : clip.y - CLIP_SAFE;
		final int clipYStop = (null != clip && (clip.y + clip.height + CLIP_SAFE) < Integer.MAX_VALUE) ? (clip.y + clip.height + CLIP_SAFE) : Integer.MAX_VALUE;
		g.setColor(headerColor);
		this.drawDiagonalString(g, this.mappedPseudoChromosomeProvider.getName(), offsetToLeft + SPACE + 6, headerOffset - 10);
		offset = offsetToLeft;
		for (MappedPseudoChromosomeElement mappedPseudoChromosomeElement : this.mappedPseudoChromosomeProvider)
		{
			final int yStart = mappedPseudoChromosomeElement.getPosition() + headerOffset;
			if((yStart <= clipYStop) == false || (yStart + bucketSize >= clipYStart) == false)
				continue;
			
			Color color;
			if (Float.isNaN(mappedPseudoChromosomeElement.getValue()))
			{
				color = Color.LIGHT_GRAY;
			}
			else
			{
				color = colorModel.calcColor(mappedPseudoChromosomeElement.getValue() / this.scaling);
			}
			g.setColor(color);
			if (mappedPseudoChromosomeElement instanceof MappedPseudoChromosomeWindow)
			{
				final int valueCount = ((MappedPseudoChromosomeWindow) mappedPseudoChromosomeElement).getValueCount();
				final int width = valueCount < GENE_SIZE ? valueCount : GENE_SIZE;
				g.fillRect(offsetToLeft + SPACE + (width < GENE_SIZE ? (GENE_SIZE - width) / 2 : 0), yStart, width, bucketSize);
			}
			else
			{
				g.fillRect(offsetToLeft + SPACE, yStart, GENE_SIZE, bucketSize);
			}
		}
	}

	public String getName()
	{
		return this.mappedPseudoChromosomeProvider.getName();
	}
}
