/*
 * Holds annotation arrows for a chain plot as Record entries of name, bin, value and position, and
 * draws, hit-tests, edits and saves them. Stored y values are full layout coordinates, with each
 * line block Ysize pixels high below a 90-pixel top border. The visibility vector marks hidden
 * blocks, and two converters map between full coordinates and screen positions that skip them.
 * Records persist as a count line followed by five lines per record.
 */
package de.obvania.view.data;

import de.lanvevex.mapman.image.ColorModel;
import de.lanvevex.mapman.image.ColouredDataPoint;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import org.freehep.graphics2d.VectorGraphics;

/**
 * Represents a set of texts and arrows to be displayed on a Chainplot
 *
 */
public class Gobjects
{
	/**
	 * Index of the last record, -1 when empty; each add and delete keeps it at G.size() - 1, and
	 * it is what the appenders return and saveObjects writes as the count.
	 */
	private int objectCounter=-1;
	private Vector<Record> G;
	/**
	 * Pixel height of one line block, used by both converters and by elementDraw to find a
	 * record's block.
	 */
	private int Ysize;
	private int FontSize;

	public Gobjects()
	{
        G=new Vector<Record>();
        objectCounter = -1;
		Ysize=4;
		FontSize=10;
	}
	public Gobjects(String name, float value, int x, int y)
	{
		Record tmp=new Record(null, name, value, x, y);
        G=new Vector<Record>();
        G.add(tmp);
        objectCounter = 0;
		Ysize=4;
		FontSize=10;
	}

	public Gobjects(String name, float value, int x, int y, int xscreensize, int yscreensize)
	{
		Record tmp=new Record(null, name, value, x, y);
        G=new Vector<Record>();
        G.add(tmp);
        objectCounter = 0;
		Ysize=4;
		FontSize=10;
	}

	/**
	 * Reads what saveObjects writes: a count line, then name, bin, x, y and value lines per record
	 * until no name line follows. A missing file only prints a message and leaves the set empty;
	 * an unparsable count keeps the -5 marker, so the check below reports a mismatch.
	 */
	public Gobjects(String fileName, Vector<Boolean> visi)
	{
		int tmpCounter=-5;
		Ysize=4;
		FontSize=10;

		G=new Vector<Record>();
		objectCounter=-1;

		try
		{
			FileReader fr = new FileReader(fileName);
			try
			{
			BufferedReader input = new BufferedReader(fr);
			String tmpname;
			String tmpbin;
			int tmpx;
			int tmpy;
			float tmpvalue;
			try
			{
				tmpCounter=Integer.parseInt(input.readLine());
			}
			catch (NumberFormatException e)
			{
							System.out.println("Catched Number exception at linecolumn ");
			}
			tmpname=input.readLine();
			while (tmpname!=null)
			{
				tmpbin=input.readLine();
				tmpx=Integer.parseInt(input.readLine());
				tmpy=Integer.parseInt(input.readLine());
				tmpvalue=Float.parseFloat(input.readLine());
				this.appendGobject(new Record(tmpbin,tmpname,tmpvalue,tmpx,tmpy));
				tmpname=input.readLine();
			}
			// A file holding three records carries the count 2, which matches objectCounter after
			// three appends.
			if (tmpCounter!=objectCounter)
			{
				System.err.println("Not enough objects found trying to recover gracefully");
			}
			}
			finally
			{
				fr.close();
			}
		}
		catch (java.lang.ArrayIndexOutOfBoundsException e)
		{
         System.out.println("No Input File\n\nFileIO usage: java FileIO <filename>");
		}
		catch (java.io.IOException e)
		{
			System.out.println("File "+fileName+" not found assuming no annotation and trying to recover");
		}
	}

	/**
	 * Walks blocks from the top, counting visible ones up to the screen block and adding the
	 * height of each hidden block passed. With Ysize 4 and visibility [T, F, T, T], screen y 99
	 * gives 9, screen block 2, one hidden block, and full y 103; visible must cover every block
	 * walked.
	 */
	private int convertScreenToFull(int screen, Vector<Boolean> visible)
	{
		int upperborder=90;
		screen-=upperborder;
		int visibleblocks=(int) Math.floor(screen/Ysize);

		int blockcount=0;
		int debug=0;
		int hidden=0;

		while (debug<=visibleblocks)
		{
			if (visible.elementAt(blockcount)==true)
			{
				debug++;
			}
			else
			{
				hidden++;
			}
			blockcount++;
		}
		return (screen+upperborder+hidden*Ysize);
	}

	/**
	 * Removes the height of each hidden block up to and including the target block, so full y 103
	 * in the same example gives back 99.
	 */
	private int convertFullToScreen(int full, Vector<Boolean> visible)
	{
		int upperborder=90;
		full-=upperborder;
		int visibleblocks=(int) Math.floor(full/Ysize);
		int hidden=0;
		for (int blockcount=0;blockcount<=visibleblocks;blockcount++)
		{
			if (visible.elementAt(blockcount)==false)
			{
				hidden++;
			}
		}
		return full-hidden*Ysize+upperborder;

	}
	/**
	 * saves all Gobjects to file
	 */
	public void saveObjects(String fileName)
	{
		try
		{
		FileOutputStream out=new FileOutputStream(fileName);
		PrintStream p;
		p=new PrintStream(out);

		// The count and field order must match what the file-reading constructor reads back.
		p.println(objectCounter);
		for (int i=0;i<this.G.size();i++)
		{
			p.println(this.G.elementAt(i).Gname);
			p.println(this.G.elementAt(i).Gbin);
			p.println(this.G.elementAt(i).Gx);
			p.println(this.G.elementAt(i).Gy);
			p.println(this.G.elementAt(i).Gvalue);
		}

        p.close();
      }
      catch (Exception e)
	  {
        System.err.println("Error writing to file");
      }
	}

	/**
	 * tells whether a graphical element is on screen coordinates (x,y)
	 */
	public boolean isHit(int x, int y2, Vector<Boolean> visi)
	{
		if (this.G.size()==0) return false;
		// The hit box is 40 pixels wide and 5 high from the stored corner, compared in full
		// coordinates after converting the screen y.
		int y=this.convertScreenToFull(y2, visi);
		for (int i=0;i<this.G.size();i++)
		{
			if (y>=this.G.elementAt(i).Gy && y<=this.G.elementAt(i).Gy+5 && x>=this.G.elementAt(i).Gx && x<=(this.G.elementAt(i).Gx+40))
			{
				return true;
			}
    	}
		return false;
	}
	/**
	 * a graphical element is on screen coordinates (x,y)
	 * returns the vector element
	 */
	public int getHit(int x, int y2, Vector<Boolean> visi)
	{
		// Returns the first matching record index, or -1 when none is hit.
		int y=this.convertScreenToFull(y2, visi);
		for (int i=0;i<this.G.size();i++)
		{
			if (y>=this.G.elementAt(i).Gy && y<=this.G.elementAt(i).Gy+5 && x>=this.G.elementAt(i).Gx && x<=(this.G.elementAt(i).Gx+40))
			{
				return i;
			}
		}
		return -1;
	}
	/**
	 * appends a gobject (elementwise)
	 */
	public void appendGobject(Record x){
		objectCounter++;
		this.G.add(x);
	}
	/**
	* height of one line block
	*/
	public void setYSize(int size)
	{
        Ysize = size;
	}
	public void setFontSize(int size)
	{
        FontSize = size;
	}
	public int getFontSize()
	{
		return FontSize;
	}
	/**
	 * deletes a graphical element of a given Element
	 */
	public void deleteObject(int element)
	{
		// Indices past the end are ignored; the counter drops only when a record is really
		// removed.
		if (element<this.G.size())
		{
			this.G.removeElementAt(element);
			this.objectCounter--;
		}
	}
	/**
	 * deletes all graphical elements
	 */

	public void deleteAllObjects()
	{
		while (this.G.size()>0){
			this.G.removeElementAt((this.G.size()-1));
			this.objectCounter--;
		}
	}

	/**
	 * appends a graphical element onto the Zoomplot which is bound to a data-object
	 * (bin, name, value)
	 */
	public int appendGobject(String bin, String name, float value, int x, int y, Vector<Boolean> visi)
	{
		// y arrives as a screen position and is stored in full coordinates; the returned value is
		// the new record's index.
		Record tmpObject=new Record(bin, name, value, x, this.convertScreenToFull(y,visi));
		this.objectCounter++;
		this.G.add(tmpObject);

		return objectCounter;
	}
	/**
	 * appends a graphical element (deep) onto the Zoomplot which is bound to a data-object
	 * storing the logical line number instead of the visible one
	 */
	public int deepAppendGobject(String bin, String name, float value, int x, int y)
	{
		// Unlike the overload above, y is stored as given, already in full coordinates.
		Record tmpObject=new Record(bin, name, value, x, y);
		this.objectCounter++;
		this.G.add(tmpObject);
		return objectCounter;
	}
	/**
	 * changes a graphical element and its axis
	 */
	public void modifyGobject(int x, int y, int number, Vector<Boolean> visi)
	{
		int y2=this.convertScreenToFull(y, visi);
		this.G.elementAt(number).Gx = x;
		this.G.elementAt(number).Gy = y2;
	}
	public void modifyGobject(int x, int number, Vector<Boolean> visi)
	{
		this.G.elementAt(number).Gx = x;
	}
	/**
	 * changes a graphical element and its annotation
	 */
	public void modifyGobject(String name, int number)
	{
		this.G.elementAt(number).Gname = name;
	}

	/**
	 * query an object
	 */
	public String getGobjectName(int number)
	{
		return this.G.elementAt(number).Gname;
	}
	/**
	* query an object
	*/
	public String getGobjectBin(int number)
	{
		return this.G.elementAt(number).Gbin;
	}

	/**
	 *  draws an element on the given Graphics2D according to the scaling factor
	 */
	public void elementDraw(Graphics2D g2d, int element, float scaling, ColorModel model, Vector<Boolean> visi)
	{
		g2d.setPaint(Color.black);
		int xcache = this.G.elementAt(element).Gx;
		int ycache = this.convertFullToScreen(this.G.elementAt(element).Gy,visi);
		// Drawn only when the record's block is visible and its screen y is not above the top
		// border; the arrow tip sits at x-1 and its body reaches x+39, matching the 40-pixel hit
		// box.
		if ((visi.elementAt((int) Math.floor((this.G.elementAt(element).Gy-90)/Ysize))==true) && ycache>=90)
		{
		Polygon arrow = new Polygon();
		arrow.addPoint(xcache + 39, ycache-1);
		arrow.addPoint(xcache + 39, ycache+6);
		arrow.addPoint(xcache + 6, ycache+6);
		arrow.addPoint(xcache + 6, ycache+10);
		arrow.addPoint(xcache - 1, ycache + 3);
		arrow.addPoint(xcache + 6, ycache - 5);
		arrow.addPoint(xcache + 6, ycache - 1);
		g2d.setPaint(Color.black);
		// Any graphics other than the standard AWT screen class is cast to FreeHEP VectorGraphics
		// and filled and outlined in one call; on screen the arrow is filled with its value
		// colour, then outlined in black.
		if (!g2d.getClass().toString().endsWith("SunGraphics2D"))
		{
			((VectorGraphics) g2d).fillAndDraw(arrow, (new ColouredDataPoint(new DataPointWrapper(this.G.elementAt(element).Gvalue),scaling,model,1)).getColor());
		}
		else
		{
			g2d.setPaint(new ColouredDataPoint(new DataPointWrapper(this.G.elementAt(element).Gvalue),scaling,model,1).getColor());
			g2d.fill(arrow);
			g2d.setPaint(Color.black);
			g2d.draw(arrow);
		}

		// The label starts right of the arrow, its baseline lowered by half the font size.
		g2d.drawString(this.G.elementAt(element).Gname, xcache + 40, ycache+FontSize/2);
		}
	}
	/**
	* draws the object vector
	*/
	public void chainDraw(Graphics2D g2d, float scaling, ColorModel model, Vector<Boolean> visi)
	{
        g2d.setFont(new Font("Arial", Font.PLAIN, FontSize));
        for (int i=0;i<this.G.size();i++)
		{
	        this.elementDraw(g2d, i, scaling, model, visi);
		}
	}
	public void transformx(float res, int leftborder){
		// x=(x-leftborder)/res+leftborder
		for (Record g:this.G){
			// Scales the distance from leftborder by 1/res; with res 2 and leftborder 100, Gx 300
			// becomes 200.
			g.Gx=(int) Math.round((g.Gx-leftborder)/res+leftborder);
		}
	}
	public void transformy(float res, int upperborder){
		// y=(y-upperborder)/res+upperborder
		for (Record g:this.G){
			g.Gy=(int) Math.round((g.Gy-upperborder)/res+upperborder);
		}
	}
	public void chainOutput(){
		for (Record g:this.G){
			System.out.println(g.Gname);
		}
	}
}
