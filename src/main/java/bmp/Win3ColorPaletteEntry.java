/*
 * Reads one four-byte palette entry, stored as blue, green, red, then a reserved byte, and throws
 * with message es if the stream ends partway.
 */
package bmp;

import java.io.IOException;
import java.io.InputStream;

//**********************************************************************************************

class Win3ColorPaletteEntry
{
	byte blue;
	byte green;
	byte red;
	byte reserved = 0;
	String es = "Premature end of color palette entry";

	//----------------------------------------------------------------------------------------------

	public void read(InputStream is) throws IOException, Exception
	{
		int i;

		// Each read returns 0 to 255, or -1 at end of stream. The cast keeps the low 8 bits, so
		// 200 is held as the byte -56.
		if((i = is.read()) == -1)
		    throw new Exception(es);

		blue = (byte) i;

		if((i = is.read()) == -1)
		    throw new Exception(es);

		green = (byte) i;

		if((i = is.read()) == -1)
		    throw new Exception(es);

		red = (byte) i;

		if((i = is.read()) == -1)
		    throw new Exception(es);

		reserved = (byte) i;
  	} 	//   end of   procedure read

	//----------------------------------------------------------------------------------------------

	public void dump()
	{
		// output for debugging purposes

        Win3BMPTest.println("  blue=" + Win3BMPTest.byteToHex(blue));
        Win3BMPTest.println("  green=" + Win3BMPTest.byteToHex(green));
        Win3BMPTest.println("  red=" + Win3BMPTest.byteToHex(red));
  	} 	//   end of   procedure dump

}
