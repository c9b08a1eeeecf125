/*
 * Static debug and log output shared by the bitmap classes, steered by the public TESTMODE and
 * LOGMODE flags. println always writes to standard output and, in LOGMODE, copies each line to the
 * log stream opened by setLog. debug prints only in TESTMODE. setLog and close do nothing unless
 * LOGMODE is already true, so the flag must be set before the log is opened.
 */
package bmp;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

//**********************************************************************************************

public final class Win3BMPTest
{
	public static PrintStream ps = null;
	public static boolean TESTMODE = false;
	public static boolean LOGMODE = false;

	//----------------------------------------------------------------------------------------------

	public static void setLog( String fileName )
	{
		if(!LOGMODE) return;

		try
		{
			// Autoflush is on, so each logged line reaches the file as it is written. If opening
			// fails, ps keeps its earlier value.
			ps = new PrintStream(new FileOutputStream(fileName),true);
		}
		catch(IOException ex)
		{
			System.out.println("Unable to open log file");
		}
	}

	//----------------------------------------------------------------------------------------------

	public static void setLog( OutputStream os )
	{
		if(!LOGMODE) return;
		ps = new PrintStream(os,true);
	}

	//----------------------------------------------------------------------------------------------

    public static void println( String s )
   {
	System.out.println(s);
	if(!LOGMODE) return;
	// Skipping the copy when ps is System.out keeps a line from printing twice; log lines end in
	// CR LF.
	if((ps != null) && (System.out != ps))
	{
		ps.print(s);
		ps.print("\r\n");
	}
   }

   //----------------------------------------------------------------------------------------------
   // used for debugging - only outputs anything if TESTMODE

    public static void debug( String s )
   {
	   	if( !TESTMODE ) return;
		println(s);
   }

   //----------------------------------------------------------------------------------------------
   //debug utility to format a byte as a 2-digit hex number

	public static String byteToHex( byte b )
	{
		char[] buf = new char[2];
		byte nibble;
		// Each nibble is masked to 0 through 15 and offset into '0'-'9' or 'A'-'F', so (byte) 0xA7
		// gives "A7".
		nibble = (byte) ((b >> 4) & 0x0f);
		short x;
		x = (short) nibble;
		char c;

		if((0 <= x) && (x <= 9))		// '0'-'9'
			x += (short) 0x30;
		else if((0x0a <= x) && (x <= 0x0f))	// 'A'-'F'
			x += (short) 0x37;
		else
			x = 0x3f;
		c = (char) x;
		buf[0] = c;
		nibble = (byte) (b & 0x0f);
		x = (short) nibble;

		if((0 <= x) && (x <= 9))		// '0'-'9'
			x += (short) 0x30;
		else if((0x0a <= x) && (x <= 0x0f))	// 'A'-'F'
			x += (short) 0x37;
		else
			x = 0x3f;
		c = (char) x;
		buf[1] = c;

		return new String(buf);
	}

	//----------------------------------------------------------------------------------------------
	// debug utility to format a short as a 4-digit hex number

	public static String shortToHex( short s )
	{
		byte b0 = (byte) (s & 0xff);
		// The high byte comes first, so 0x4D42 prints as "4D42".
		byte b1 = (byte) ((s >> 8) & 0xff);
		return (byteToHex(b1) + byteToHex(b0));
	}

	//----------------------------------------------------------------------------------------------

	public static void close()
	{
		if(!LOGMODE) return;
		if(ps != null) ps.close();
	}

}

//**********************************************************************************************
