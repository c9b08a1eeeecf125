/*
 * Loads a sample bitmap from the test folder, builds its BufferedImage and prints its size and
 * resolution; any failure is printed and rethrown so the test fails.
 */
package bmp;

import java.io.File;

import junit.framework.TestCase;

public class TestWin3BMPFile extends TestCase {
   public void testBMP() throws Exception
   {
      try {
         Win3BMPFile bmpFile = new Win3BMPFile(new File( "test/Transport_overview.bmp" ));
         bmpFile.getBufferedImage();
         System.out.println("Bitmap:");
         System.out.println("  Format: '" + bmpFile.width() + "," + bmpFile.height() + "'");
         System.out.println("  Resolution: '" + bmpFile.getResolutionX() + "," + bmpFile.getResolutionY() + "'");
      }
      catch(Exception e)
      {
         e.printStackTrace(System.out);
         throw e;
      }
	}
   
}
