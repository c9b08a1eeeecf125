/*
 * Decodes an uncompressed bitmap stream into pixel arrays and exposes them as a BufferedImage or a
 * MemoryImageSource. Each constructor runs read, then makeImageSource. read parses the file
 * header, the bitmap header and the palette in stream order, skips ahead to bitmapOffset and
 * unpacks every scan line. makeImageSource then wraps the filled arrays. Depths of 8 bits or fewer
 * give one palette index per byte in byteData, and deeper ones give one ARGB int per pixel in
 * intData; only one of the two arrays is allocated.
 */
package bmp;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

//**********************************************************************************************

public final class Win3BMPFile
{
	private Win3BMPFileHeader fileHeader;
	private Win3BitmapHeader bitmapHeader;
	private Win3ColorPalette palette;
	/**
	 * Padded scan lines in file order, scanLineSize bytes each, with the first line stored in the
	 * stream at index 0.
	 */
	private byte[] rawData;
	private byte[] byteData;
	private int[] intData;
	private int imageWidth;			// from the bitmap header's width field
	private int imageHeight;		// from the bitmap header's height field
	private int imageResolutionX;	// from the bitmap header's horzResolution field
	private int imageResolutionY;	// from the bitmap header's vertResolution field
	private MemoryImageSource memoryImageSource;

	//----------------------------------------------------------------------------------------------

    public Win3BMPFile( File file ) throws Exception
	{
        // The file stream is closed in the finally block even when read throws. Only IOException
        // is rewrapped, keeping just its message, while format errors from the headers pass
        // through as they are.
        try
        {
        	FileInputStream fis = new FileInputStream(file);
        	try
        	{
        		read(fis);
        	}
        	finally
        	{
        		fis.close();
        	}
			makeImageSource();
		}
		catch(IOException ex)
		{
			throw new Exception(ex.getMessage());
		}
	}

	//----------------------------------------------------------------------------------------------

    public Win3BMPFile( InputStream is ) throws Exception
	{
        try
        {
        	read(is);
			makeImageSource();
		}
		catch(IOException ex)
		{
			throw new Exception(ex.getMessage());
		}
	}

	//----------------------------------------------------------------------------------------------

	public int width()
	{
		return imageWidth;
	}

	//----------------------------------------------------------------------------------------------

	public int height()
	{
		return imageHeight;
	}

	//----------------------------------------------------------------------------------------------

	public int getResolutionX()
	{
		return imageResolutionX;
	}

	//----------------------------------------------------------------------------------------------

	public int getResolutionY()
	{
		return imageResolutionY;
	}

	//----------------------------------------------------------------------------------------------

	public MemoryImageSource getMemoryImageSource()
	{
		return memoryImageSource;
	}

	//----------------------------------------------------------------------------------------------

	private void read( InputStream is ) throws IOException, Exception
	{
		SwappedDataInputStream dis = new SwappedDataInputStream(is);

        // read the file header

		fileHeader = new Win3BMPFileHeader();
		fileHeader.read(dis);
		if(Win3BMPTest.TESTMODE) fileHeader.dump();

        // read the bitmap header

		bitmapHeader = new Win3BitmapHeader();
		bitmapHeader.read(dis);
		if(Win3BMPTest.TESTMODE) bitmapHeader.dump();

        // read the palette

		palette = new Win3ColorPalette(bitmapHeader);
		palette.read(dis);
		Win3BMPTest.debug("read palette");
		if(Win3BMPTest.TESTMODE) palette.dump();

		// now read the raw data

		long skip = fileHeader.bitmapOffset - dis.curPos();		// no of bytes to skip
		Win3BMPTest.debug("skip=" + skip);

		if(skip > 0) dis.skip(skip);

		int slWidth = bitmapHeader.scanLineSize;			//scan line width in bytes

		imageWidth = bitmapHeader.width;
		imageHeight = bitmapHeader.height;
		imageResolutionX = bitmapHeader.horzResolution;
		imageResolutionY = bitmapHeader.vertResolution;

		if(bitmapHeader.bitsPerPixel > 8)
			intData = new int[bitmapHeader.width * bitmapHeader.height];
		else
		    byteData = new byte[bitmapHeader.width * bitmapHeader.height];

		rawData = new byte[slWidth * bitmapHeader.height];

		int rawOffset = 0;
		// Files store the bottom row first, so output fills from the last row upward: with width 4
		// and height 3, the lines land at offsets 8, 4, then 0, while rawOffset climbs through
		// rawData.
		int dataOffset = (bitmapHeader.height - 1) * bitmapHeader.width;

		for(int line = bitmapHeader.height - 1; line >= 0; line--)
		{
			int bytesRead = dis.read(rawData,rawOffset,slWidth);

			Win3BMPTest.debug("Line " + line);

			// Any read that returns fewer than slWidth bytes aborts the whole load.
			if(bytesRead < slWidth)
			    throw new Exception("Scan line ended prematurely after " + bytesRead
				    + " bytes");

			// unpack the line into data, resolving the bit-packed
			// pixels to byte values.

			if(bitmapHeader.bitsPerPixel > 8)
			{
				int p = dataOffset;
				int r = rawOffset;
				int mask = 0x000000FF;
				for(int i=0; i<bitmapHeader.width; i++)
				{
					// Pixels are stored blue, green, red, so the bytes 0x10, 0x20, 0x30 become
					// 0xFF302010. At 32 bits the fourth byte of each pixel is stepped over and
					// dropped.
					int b3 = rawData[r++] & mask;
					int b2 = (rawData[r++] & mask) << 8;
					int b1 = (rawData[r++] & mask) << 16;
					if(bitmapHeader.bitsPerPixel == 32) r++;
					intData[p] = 0xFF000000;
					intData[p] |= b3;
					intData[p] |= b2;
					intData[p] |= b1;
					p++;
				}
			}
			else
				unpack(rawOffset,bitmapHeader.bitsPerPixel,dataOffset,bitmapHeader.width);

			rawOffset += slWidth;
			dataOffset -= bitmapHeader.width;
		}

		// end of reading raw data

		Win3BMPTest.debug("read data");
	}

	//----------------------------------------------------------------------------------------------

	private void unpack( int rawOffset, int bpp, int dataOffset, int lineWidth ) throws Exception
	{
		Win3BMPTest.debug("unpacking a line...");

		int dataIndex = dataOffset;
		int rawIndex = rawOffset;
		byte  mask;
		int pixPerByte;

		// bpp will be 1, 4 or 8

		switch(bpp)
		{
			case 8:
				mask = (byte) 0xff;
				pixPerByte = 1;
				break;
			case 4:
				mask = (byte) 0x0f;
				pixPerByte = 2;
				break;
			case 1:
				mask = (byte) 0x01;
				pixPerByte = 8;
				break;
			default:
				throw new Exception("Unsupported bits-per-pixel value");
		}

		// The outer loop has no exit test. It advances to the next raw byte after pixPerByte
		// pixels and ends only by the return once lineWidth pixels are written, so the line's
		// trailing bits and padding are ignored.
		for(int i=0; ; )
		{
			// Pixels come from the high bits first: at 4 bits the byte 0xA7 gives 0xA, then 0x7.
			// The shift sign-extends the byte, and the mask drops the extended bits.
			int shift = 8 - bpp;
			for(int p=0; p<pixPerByte; p++)
			{
				byte br = rawData[rawIndex];
				br >>= shift;
				byteData[dataIndex] = (byte) (br & mask);
				dataIndex++;
				if(++i == lineWidth) return;
				shift -= bpp;
			}
			rawIndex++;
		}
	}

	//----------------------------------------------------------------------------------------------

	public void dumpData()
	{
		// Prints only the first scan line stored in the file, so it needs a completed read.
		Win3BMPTest.println("Bitmap data:");
		for(int i=0; i<bitmapHeader.scanLineSize; i++)
			Win3BMPTest.println("rawData[" + i + "]=" + Win3BMPTest.byteToHex(rawData[i]));
	}

	//----------------------------------------------------------------------------------------------

	public BufferedImage getBufferedImage()
	{
		// create an indexed color model using the palette

		IndexColorModel cm = bitmapHeader.bitsPerPixel > 8 ? null : new IndexColorModel(bitmapHeader.bitsPerPixel,palette.noOfEntries,
			palette.r,palette.g,palette.b);

		BufferedImage image;

		// Deep images go through setRGB into an RGB image. Indexed ones use the palette color
		// model built above, which is null on the other branch and unused there.
		if(bitmapHeader.bitsPerPixel > 8)
		{
			image = new BufferedImage(bitmapHeader.width,bitmapHeader.height,
				BufferedImage.TYPE_INT_RGB);
			image.setRGB(0,0,bitmapHeader.width,bitmapHeader.height,intData,0,bitmapHeader.width);
		}
		else
		{
			image = new BufferedImage(bitmapHeader.width,bitmapHeader.height,
				BufferedImage.TYPE_BYTE_INDEXED,cm);

			// copy the unpacked palette indices into the image raster

			WritableRaster wr = image.getRaster();
			wr.setDataElements(0,0,bitmapHeader.width,bitmapHeader.height,byteData);
		}
		return image;
	}

	//----------------------------------------------------------------------------------------------

	public void makeImageSource()
	{
		// create an indexed color model using the palette

		ColorModel cm;

		// Indices map through an IndexColorModel built from the palette arrays. Without entries,
		// the default RGB model reads intData, whose 0xFF alpha keeps every pixel opaque.
		if(palette.noOfEntries > 0)
			cm = new IndexColorModel(bitmapHeader.bitsPerPixel,palette.noOfEntries,
				palette.r,palette.g,palette.b);
		else
			cm = ColorModel.getRGBdefault();

		// The scan size equals width because unpacking already dropped the line padding.
		if(bitmapHeader.bitsPerPixel > 8)
			memoryImageSource = new MemoryImageSource(
				bitmapHeader.width, bitmapHeader.height,
				cm,intData,0,bitmapHeader.width);
		else
			memoryImageSource = new MemoryImageSource(
				bitmapHeader.width, bitmapHeader.height,
				cm, byteData, 0, bitmapHeader.width);
	}

}  //	end of	class	Win3BMPFile

//**********************************************************************************************
