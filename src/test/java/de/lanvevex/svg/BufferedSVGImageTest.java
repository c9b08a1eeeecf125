/*
 * Renders a 40 by 20 SVG whose right half is a red square, and checks BufferedSVGImage both as a
 * raster and when drawn scaled into another image.
 */
package de.lanvevex.svg;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;

import junit.framework.TestCase;

public class BufferedSVGImageTest extends TestCase {

	private File svg() throws Exception {
		File file = File.createTempFile("pathway", ".svg");
		file.deleteOnExit();
		FileWriter writer = new FileWriter(file);
		writer.write("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"40\" height=\"20\">"
				+ "<rect x=\"20\" y=\"0\" width=\"20\" height=\"20\" fill=\"#ff0000\"/></svg>");
		writer.close();
		return file;
	}

	public void testRasterHasTheSvgSizeOnWhite() throws Exception {
		BufferedSVGImage image = new BufferedSVGImage(svg());
		assertEquals(40, image.getWidth(null));
		assertEquals(20, image.getHeight(null));
		// Masking with 0xffffff drops alpha; the left half shows the white background.
		assertEquals(0xffffff, image.getRGB(5, 10) & 0xffffff);
		assertEquals(0xff0000, image.getRGB(30, 10) & 0xffffff);
	}

	public void testDrawSVGScalesTheVectorsAndKeepsTheTransform() throws Exception {
		BufferedSVGImage image = new BufferedSVGImage(svg());
		BufferedImage target = new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = target.createGraphics();
		// At scale 2 the square covers x 40 to 80 of the 80 by 40 target, so (45, 35) is red and
		// (35, 35) keeps the target's initial black.
		image.drawSVG(g, 2.0);
		assertTrue(g.getTransform().isIdentity());
		assertEquals(0xff0000, target.getRGB(45, 35) & 0xffffff);
		assertEquals(0x000000, target.getRGB(35, 35) & 0xffffff);
	}
}
