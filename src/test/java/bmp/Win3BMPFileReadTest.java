/*
 * Checks that Win3BMPFile reads BMP files. A 24-bit file written by ImageIO and a 32-bit file
 * built byte by byte are turned into images through the reader's memory image source and compared
 * pixel by pixel with the colours put in. A file cut short must make the constructor throw. Every
 * test writes its own temporary file, which is deleted when the JVM exits.
 */
package bmp;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import junit.framework.TestCase;

public class Win3BMPFileReadTest extends TestCase {

	/** A 24 bit BMP of 3 x 2 pixels, with padded scan lines, read back pixel by pixel. */
	public void testReadsPixelsOfA24BitFile() throws Exception {
		BufferedImage written = new BufferedImage(3, 2, BufferedImage.TYPE_3BYTE_BGR);
		// The six colours fill the 3 x 2 image row by row: index i goes to x = i % 3, y = i / 3,
		// so 0x123456 lands at (0, 1).
		int[] colours = { 0xff0000, 0x00ff00, 0x0000ff, 0x123456, 0xffffff, 0x000000 };
		for (int i = 0; i < colours.length; i++)
			written.setRGB(i % 3, i / 3, colours[i]);
		File file = File.createTempFile("pathway", ".bmp");
		file.deleteOnExit();
		// ImageIO.write returns false when no writer takes the image, so the assert keeps the test
		// from reading an empty file.
		assertTrue(ImageIO.write(written, "bmp", file));

		Win3BMPFile bmp = new Win3BMPFile(file);
		assertEquals(3, bmp.width());
		assertEquals(2, bmp.height());
		// the pathway view draws the image from its memory image source
		java.awt.Image image = java.awt.Toolkit.getDefaultToolkit().createImage(bmp.getMemoryImageSource());
		BufferedImage read = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		read.createGraphics().drawImage(image, 0, 0, null);
		for (int i = 0; i < colours.length; i++)
			assertEquals("pixel " + i, colours[i], read.getRGB(i % 3, i / 3) & 0xffffff);
	}

	/** A 32 bit BMP of 2 x 1 pixels: each pixel takes four bytes, blue, green, red and a spare one. */
	public void testReadsPixelsOfA32BitFile() throws Exception {
		// The file is assembled by hand in little-endian order, the byte order of BMP fields, and
		// the buffer is exactly as long as the file.
		java.nio.ByteBuffer bytes = java.nio.ByteBuffer.allocate(62).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		bytes.put((byte) 'B').put((byte) 'M').putInt(62).putInt(0).putInt(54);
		bytes.putInt(40).putInt(2).putInt(1).putShort((short) 1).putShort((short) 32).putInt(0).putInt(8);
		bytes.putInt(0).putInt(0).putInt(0).putInt(0);
		bytes.put(new byte[] { 0x56, 0x34, 0x12, 0, (byte) 0xff, 0, 0, 0 });
		File file = File.createTempFile("pathway", ".bmp");
		file.deleteOnExit();
		java.nio.file.Files.write(file.toPath(), bytes.array());

		Win3BMPFile bmp = new Win3BMPFile(file);
		java.awt.Image image = java.awt.Toolkit.getDefaultToolkit().createImage(bmp.getMemoryImageSource());
		BufferedImage read = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
		read.createGraphics().drawImage(image, 0, 0, null);
		assertEquals(0x123456, read.getRGB(0, 0) & 0xffffff);
		assertEquals(0x0000ff, read.getRGB(1, 0) & 0xffffff);
	}

	public void testTruncatedFileIsRefused() throws Exception {
		BufferedImage written = new BufferedImage(8, 8, BufferedImage.TYPE_3BYTE_BGR);
		File file = File.createTempFile("pathway", ".bmp");
		file.deleteOnExit();
		ImageIO.write(written, "bmp", file);
		byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
		// Dropping the last 30 bytes leaves the pixel data shorter than the header says.
		java.nio.file.Files.write(file.toPath(), java.util.Arrays.copyOf(bytes, bytes.length - 30));
		try {
			new Win3BMPFile(file);
			fail("a short file must be refused");
		} catch (Exception expected) {
		}
	}
}
