/*
 * Checks the point visualizer against one bin of three items whose values come from an inline
 * DataProvider: g0 is 1, g1 is -1 and g2 is 0.5. The area lays these items out two to a row from
 * (10, 10). Every call passes 8 and 2 as its last arguments, the datasize and scaling used in the
 * pathway annotations. Hit-testing, area containment and drawing in plain, greyed, inner-symbol
 * and symbol modes are checked by sampling coordinates.
 */
package de.lanvevex.mapman.image;

import java.awt.Color;
import java.awt.image.BufferedImage;

import junit.framework.TestCase;
import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.BinItem;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.SingleMappedDataProvider;
import de.lanvevex.mapman.data.SourceDataPoint;
import de.lanvevex.mapman.data.XMLMappingProvider;

/** The rules of the default visualizer: blocks, hit-testing and marks. */
public class PointVisualizerTest extends TestCase {

	private Bin bin;

	private SingleMappedDataProvider source;

	private AnnotatedImageArea area;

	@Override
	protected void setUp() throws Exception {
		Bin root = new Bin("root");
		bin = new Bin("1", "PS");
		root.addBin(bin);
		// Item gN gets values[N]; getSourceDataPoint parses N from the identifier after its first
		// character.
		final float[] values = { 1f, -1f, 0.5f };
		for (int index = 0; index < values.length; index++)
			bin.addBinItem(new BinItem("g" + index, "", (byte) 1, bin));
		// Only size and getSourceDataPoint carry data; the other methods return null or do
		// nothing.
		DataProvider data = new DataProvider("wt") {
			public java.util.Iterator<SourceDataPoint> getSourceDataPoints() {
				return null;
			}

			public int size() {
				return values.length;
			}

			public SourceDataPoint getSourceDataPoint(String identifier) {
				// "g2" becomes index 2, value 0.5.
				return new SourceDataPoint(values[Integer.parseInt(identifier.substring(1))], (byte) 1);
			}

			public String[] getIdentifiers() {
				return null;
			}

			public void filter(java.util.Vector<de.lanvevex.mapman.data.Filter> filters) {
			}

			public String toString() {
				return "wt";
			}
		};
		source = new SingleMappedDataProvider(new XMLMappingProvider("m", root), data);
		// two points a row from (10, 10): g0 at (10, 10), g1 at (20, 10), g2 at (10, 20)
		area = new AnnotatedImageArea("1", "x2", 10, 10, VISUALIZER.POINTS, (byte) 0);
	}

	public void testBlocksAndHitTesting() throws Exception {
		PointVisualizer visualizer = new PointVisualizer(2f, FixedColorModel.BlueRed, 0);
		// (22, 12) lies inside g1's block at (20, 10), and (12, 22) inside g2's at (10, 20); (22,
		// 22) is where a fourth item would sit, so no id is found.
		assertEquals("g1", visualizer.getIdByCoordinates(22, 12, source, area, 8, 2));
		assertEquals("g2", visualizer.getIdByCoordinates(12, 22, source, area, 8, 2));
		assertNull(visualizer.getIdByCoordinates(22, 22, source, area, 8, 2));
		assertTrue(visualizer.contains(15, 15, source, area, 8, 2));
		// (15, 15) is inside g0's block, but x 19 falls in the gap before g1's block at 20, and
		// gaps are not part of the area.
		assertFalse(visualizer.contains(19, 15, source, area, 8, 2));
		// One info location per item, three here.
		assertEquals(3, visualizer.getInfoLocations(source, area, 8, 2).length);
		// without data the area is a dot around its anchor
		assertTrue(visualizer.contains(12, 12, null, area, 8, 2));
		assertFalse(visualizer.contains(20, 20, null, area, 8, 2));
	}

	private BufferedImage draw(PointVisualizer visualizer, boolean selectionEnabled) {
		BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		// Each call draws on a fresh 40×40 image, so a pixel that is not drawn reads 0 in its
		// colour bits.
		visualizer.draw(image.getGraphics(), source, area, 8, 2, Color.WHITE, false, selectionEnabled);
		return image;
	}

	public void testColoursSymbolsAndMarks() throws Exception {
		PointVisualizer visualizer = new PointVisualizer(2f, FixedColorModel.BlueRed, PointVisualizer.MARK_GREYING);
		// g0's value 1 appears as colour 0.5, consistent with dividing by the 2f passed to the
		// constructor.
		assertEquals(FixedColorModel.BlueRed.calcColor(0.5f).getRGB(), draw(visualizer, false).getRGB(13, 13));
		// Marks g0. In greying mode with selection enabled, the marked point keeps its colour
		// while unmarked g1 turns grey, with equal red, green and blue.
		bin.getBinItems(0)[0].setMarked(true);
		BufferedImage greyed = draw(visualizer, true);
		assertEquals(FixedColorModel.BlueRed.calcColor(0.5f).getRGB(), greyed.getRGB(13, 13));
		Color unmarked = new Color(greyed.getRGB(23, 13));
		assertTrue(unmarked.getRed() == unmarked.getGreen() && unmarked.getGreen() == unmarked.getBlue());
		// In inner-symbol mode the marked point's centre pixel no longer shows the plain colour.
		visualizer.setMarkedMode(PointVisualizer.MARK_INNER_SYMBOL);
		assertFalse(draw(visualizer, true).getRGB(13, 13) == FixedColorModel.BlueRed.calcColor(0.5f).getRGB());
		visualizer.setShowSymbols(true);
		// a falling value is a triangle pointing down: its lower corner stays empty
		assertEquals(0, draw(visualizer, false).getRGB(20, 17) & 0xffffff);
		// (24, 11), near the top of g1's block, lies under the triangle's wide upper edge, so it
		// is coloured.
		BufferedImage symbols = draw(visualizer, false);
		assertFalse((symbols.getRGB(24, 11) & 0xffffff) == 0);
	}
}
