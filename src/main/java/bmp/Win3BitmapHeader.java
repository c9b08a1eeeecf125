package bmp;

import java.io.IOException;

//**********************************************************************************************

class Win3BitmapHeader
{
	int size;						// length in bytes of this structure
	int width;						// width in pixels
	int height;						// height in pixels
	short planes;					// no of bit planes to display the bitmap
	short bitsPerPixel;				// no of bits per pixel
	int compression;				// compression format
	int sizeOfBitmap;				// size in bytes of image data
	int horzResolution;				// horizontal resolution in pixels per metre
	int vertResolution;				// vertical resolution in pixels per metre
	int colorsUsed;					// no of colors actually used in this bitmap
	int colorsImportant;			// no of colors regarded as 'important' for display

	// non-standard data

	boolean topDown;				// top down flag (if height < 0)
	int actualSizeOfBitmap;			// actual bytes needed for bitmap
	int scanLineSize;				// actual scan line size (in bytes)
    int actualColorsUsed;			// no of colors that need to be present in the palette
	int noOfPixels;

	//----------------------------------------------------------------------------------------------

	public void dump()
	{
		Win3BMPTest.println("Bitmap header:");
		Win3BMPTest.println("  size=" + size);
		Win3BMPTest.println("  width=" + width);
		Win3BMPTest.println("  height=" + height);
		Win3BMPTest.println("  planes=" + planes);
		Win3BMPTest.println("  bitsPerPixel=" + bitsPerPixel);
		Win3BMPTest.println("  compression=" + compression);
		Win3BMPTest.println("  sizeOfBitmap=" + sizeOfBitmap);
		Win3BMPTest.println("  actualSizeOfBitmap=" + actualSizeOfBitmap);
		Win3BMPTest.println("  scanLineSize=" + scanLineSize);
		Win3BMPTest.println("  horzResolution=" + horzResolution);
		Win3BMPTest.println("  vertResolution=" + vertResolution);
		Win3BMPTest.println("  colorsUsed=" + colorsUsed);
		Win3BMPTest.println("  colorsImportant=" + colorsImportant);
	}

	//----------------------------------------------------------------------------------------------

	public void read(SwappedDataInputStream dis) throws IOException, Exception
	{
		size = dis.readInt();
		width = dis.readInt();
		height = dis.readInt();
		planes = dis.readShort();
		bitsPerPixel = dis.readShort();
		compression = dis.readInt();
		sizeOfBitmap = dis.readInt();
		horzResolution = dis.readInt();
		vertResolution = dis.readInt();
		colorsUsed = dis.readInt();
		colorsImportant = dis.readInt();

		// initialise some other stuff

		topDown = (height < 0);						// preprocessing

		if(width <= 0 || height <= 0)
			throw new Exception("Unsupported bitmap dimensions " + width + "x" + height);

		// only uncompressed scan lines are decoded; bit fields of 32 bits hold them uncompressed
		if(compression != 0 && compression != 3)
			throw new Exception("Unsupported compression format " + compression);

		// pixels of more than 8 bits are read as 3 bytes each, and a fourth is skipped at 32 bits
		if(bitsPerPixel < 1 || bitsPerPixel > 32 || (bitsPerPixel > 8 && bitsPerPixel < 24))
			throw new Exception("Unsupported bits-per-pixel value");

		long lineSize = (((long) width * bitsPerPixel + 31) / 32) * 4;
		if((long) width * height > Integer.MAX_VALUE || lineSize * height > Integer.MAX_VALUE)
			throw new Exception("Bitmap dimensions too large");

		// an IndexColorModel holds at most 16 bits per pixel
		if(colorsUsed < 0 || colorsUsed > (1 << Math.min((int) bitsPerPixel, 16)))
			throw new Exception("Invalid number of colors used");

		noOfPixels = width * height;
		scanLineSize = (int) lineSize;

		if(sizeOfBitmap != 0)
			actualSizeOfBitmap = sizeOfBitmap;
		else
			actualSizeOfBitmap = scanLineSize * height; 	// scanline width is already a 32-bit multiple

		if(colorsUsed != 0)
			actualColorsUsed = colorsUsed;
		else
		{
			// no of palette entries for 32,24,16 bits/pixel is zero
			if(bitsPerPixel < 16)
				actualColorsUsed = 1 << bitsPerPixel;
			else
				actualColorsUsed = 0;
		}
	}

}  //	end of	class	Win3BitmapHeader

//**********************************************************************************************
