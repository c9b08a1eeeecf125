/*
 * Reads the palette that follows the bitmap header. The header's actualColorsUsed fixes the entry
 * count, and read fills that many entries in stream order. The red, green and blue values go into
 * parallel byte arrays, which Win3BMPFile passes to IndexColorModel.
 */
package bmp;

import java.io.IOException;
import java.io.InputStream;

//**********************************************************************************************

class Win3ColorPalette
{
	Win3ColorPaletteEntry[] paletteEntries;
	int noOfEntries;
	byte[] r,g,b;					// arrays for building an IndexColorModel

	//----------------------------------------------------------------------------------------------

	public Win3ColorPalette( Win3BitmapHeader bitmapHeader )
	{
		// create a color palette with one entry per color used
		noOfEntries = bitmapHeader.actualColorsUsed;
		// With zero colors all arrays are empty, and read consumes nothing from the stream.
		paletteEntries = new Win3ColorPaletteEntry[noOfEntries];
		r = new byte[noOfEntries];
		g = new byte[noOfEntries];
		b = new byte[noOfEntries];
	} 	//	end of   procedure    Win3ColorPalette

	//----------------------------------------------------------------------------------------------

	public void dump()
	{
		Win3BMPTest.println("Palette:");
		for(int i=0; i<noOfEntries; i++)
		{
			Win3BMPTest.println("  " + i + ":");
			// dump expects read to have run first, since entries are created only there.
			paletteEntries[i].dump();
		}
	}

	//----------------------------------------------------------------------------------------------

	public void read(InputStream is) throws IOException, Exception
	{
		if(noOfEntries > 0)
		{
			Win3BMPTest.debug("Reading " + noOfEntries + " palette entries");
			for(int i = 0; i < noOfEntries; i++)
			{
				Win3BMPTest.debug("Reading entry " + i);
				paletteEntries[i] = new Win3ColorPaletteEntry();
				paletteEntries[i].read(is);

				r[i] = paletteEntries[i].red;
				g[i] = paletteEntries[i].green;
				b[i] = paletteEntries[i].blue;
			}
		}
	} 	//	end of   procedure    read
}

//**********************************************************************************************
