package de.lanvevex.mapman.image;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;

/** little tool to write strings an the Graphics2D object easier 
 *  - controls the y position */
class StringMachine
{
  private Point offset; 
	private int yposition, xposition;
  private Graphics2D g;
  private FontContainer stdFont, boldFont;
  private int lineHeight;
  private int width = 0;  
  private int lineWidth = 0;
	
	/** construct the StringMachine for a Graphics2D object with 
   *  the given offset position*/
	public StringMachine(Graphics2D g, Point offset)
	{
    this.offset = offset;
		this.g = g;
    this.stdFont  = new FontContainer(g, g.getFont().deriveFont(12f));
    this.boldFont = new FontContainer(g, g.getFont().deriveFont(12f).deriveFont(Font.BOLD));
    this.lineHeight = (int) (this.stdFont.fontMetrics.getHeight() * 1.2);
		this.yposition = this.lineHeight + offset.y;
    this.xposition = offset.x;
	}

	/** print a string followed by an line break */
	public void println(String str, boolean bold)
	{
    g.setFont(bold ? this.boldFont.font : this.stdFont.font);
    g.drawString(str, this.xposition, this.yposition);
   	this.yposition += this.lineHeight;
    this.xposition = offset.x; // start a new line
    this.lineWidth += getWidth(str, bold);
    if (this.lineWidth > this.width) this.width = this.lineWidth;
    this.lineWidth = 0;
	}

	/** print a string WITHOUT a subsequent line break */
	public void print(String str, boolean bold)
	{
    g.setFont(bold ? this.boldFont.font : this.stdFont.font);
    g.drawString(str, this.xposition, this.yposition);
    int strWidth = getWidth(str, bold);
		this.xposition += strWidth;
    this.lineWidth += strWidth;
    if (this.lineWidth > this.width) this.width = this.lineWidth;
	}

	/** return the width of the string in the standard or bold font */
	private int getWidth(String str, boolean bold)
	{
    return (int) (bold ? this.boldFont.fontMetrics.stringWidth(str) : this.stdFont.fontMetrics.stringWidth(str));
	}

	/** return the total logical bounds: end offset position calculated out 
   *  of the actual x and y position */
	public Dimension getSize()
	{
		return new Dimension(this.width, this.yposition - (this.lineHeight + this.offset.y));
	}
}
