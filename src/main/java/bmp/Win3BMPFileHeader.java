/*
 * Holds the fixed fields at the start of a bitmap file and reads them from the stream in layout
 * order. It rejects any stream whose first short is not the "BM" marker. Win3BMPFile later uses
 * bitmapOffset to find where the pixel data begins.
 */
package bmp;

import java.io.IOException;

//**********************************************************************************************

class Win3BMPFileHeader
{
    short fileType = 0x4d42 /* "BM" */ ;    // file type (always "BM")
	int fileSize;               // file size in bytes
	short reserved1 = 0;        // reserved
	short reserved2 = 0;        // reserved
	int bitmapOffset;           // offset, in bytes, of bitmap data

	//----------------------------------------------------------------------------------------------

	public void dump()
	{
		Win3BMPTest.println("File header:");
		Win3BMPTest.println("  fileType=" + fileType + " (should be " + 0x4d42 + ")");
		Win3BMPTest.println("  fileSize=" + fileSize);
		Win3BMPTest.println("  reserved1=" + reserved1);
		Win3BMPTest.println("  reserved2=" + reserved2);
		Win3BMPTest.println("  bitmapOffset=" + bitmapOffset);
	}

	//----------------------------------------------------------------------------------------------

	public void read(SwappedDataInputStream dis) throws IOException, Exception
	{
		fileType = dis.readShort();
		Win3BMPTest.debug(" fileType=" + Win3BMPTest.shortToHex(fileType) + " (should be 4D42)");

		// The check comes straight after the first field, so on a bad marker no later field is
		// read.
		if(fileType != 0x4d42)
			throw new Exception("Not a Win 3 BMP file");

		fileSize = dis.readInt();
		reserved1 = dis.readShort();
		reserved2 = dis.readShort();
		bitmapOffset = dis.readInt();
	}

}  //	end of	class	Win3BMPFileHeader

//**********************************************************************************************
