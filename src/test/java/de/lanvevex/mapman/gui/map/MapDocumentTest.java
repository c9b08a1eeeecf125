/*
 * Exercises the chromosome views on a five-gene mapping built as XML in setUp and one data set
 * read from a temporary tab-separated file. One test renders a map from a marker file and another
 * from the mapping's own loci, then a malformed marker file is rejected. The chromosome browser's
 * scroll panes are inspected, and the pseudo-chromosome provider's averages are checked both over
 * item windows and over pixel buckets.
 */
package de.lanvevex.mapman.gui.map;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Vector;

import junit.framework.TestCase;
import rzpd.browser.MapPanel;
import rzpd.browser.SVG;
import rzpd.browser.UnableToScaleException;
import de.lanvevex.mapman.data.CombinedDataProvider;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.ExperimentFileTest;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.XMLMappingProvider;
import de.lanvevex.mapman.data.chromosome.MapProvider;
import de.lanvevex.mapman.data.chromosome.MappedPseudoChromosomeElement;
import de.lanvevex.mapman.data.chromosome.MappedPseudoChromosomeProvider;
import de.lanvevex.mapman.data.chromosome.MappedPseudoChromosomeWindow;
import de.lanvevex.mapman.data.chromosome.PseudoChromosome;
import de.lanvevex.mapman.gui.chromosomebrowser.ChromosomeBrowser;
import de.lanvevex.swing.Gui;

/** The chromosome map and the chromosome browser, as a map node and a mapping node open them. */
public class MapDocumentTest extends TestCase {

	private MappingProvider mapping;

	/**
	 * The views take a Vector of providers; it holds the single data set made in setUp.
	 */
	private Vector<DataProvider> data = new Vector<DataProvider>();

	private File dir;

	@Override
	protected void setUp() throws Exception {
		StringBuilder xml = new StringBuilder("<mapping name='m'><bin code='1' name='PS'>");
		// Gene g lies on chromosome 1 when g < 3, otherwise on 2, spanning gene*1000+100 to
		// gene*1000+500; for example g2 runs 2100 to 2500 and g4 4100 to 4500.
		for (int gene = 0; gene < 5; gene++)
			xml.append("<item identifier='g" + gene + "' description='' type='T'><location chromosome='" + (gene < 3 ? 1 : 2)
					+ "' start='" + (gene * 1000 + 100) + "' end='" + (gene * 1000 + 500) + "'/></item>");
		mapping = new XMLMappingProvider("m", new ByteArrayInputStream(xml.append("</bin></mapping>").toString().getBytes()));
		dir = Files.createTempDirectory("map").toFile();
		// The first row names the id column and one data set wt; the values are g0 1, g1 3, g2 -1,
		// g4 2, while g3 has the text x.
		String[][] table = { { "id", "wt" }, { "g0", "1.0" }, { "g1", "3.0" }, { "g2", "-1.0" }, { "g3", "x" }, { "g4", "2.0" } };
		CombinedDataProvider provider = CombinedDataProvider.getDataProvider(ExperimentFileTest.text(dir, "e.txt", table, "\t"), null);
		data.add(provider.getDataProvider(provider.getCombinedDataModel().getDataSet(0)));
	}

	public void testMapFromMarkerFileWithDataWrittenAsSvg() throws Exception {
		File markers = new File(dir, "markers.data");
		FileWriter writer = new FileWriter(markers);
		// Marker file: a # header line, then tab-separated name, chromosome and position; M3
		// places a marker on chromosome 2.
		writer.write("# name\tchromosome\tposition\nM1\t1\t0\nM2\t1\t3000\nM3\t2\t4500\n");
		writer.close();
		MapDocument document = new MapDocument(new MapProvider(markers), mapping);
		document.setDataProvider(data);
		MapPanel panel = Gui.find(document, MapPanel.class);
		StringWriter svg = new StringWriter();
		// Renders the map as SVG and expects the marker names and the per-chromosome labels in the
		// output.
		SVG.getSVG(panel.getMap(), svg);
		assertTrue(svg.toString().contains("M2"));
		assertTrue(svg.toString().contains("Chromosome 2"));
		// Off-screen painting must yield a map wider than 200 pixels.
		assertTrue(Gui.paint(panel).getWidth() > 200);
	}

	public void testMapFromTheMappingAndBadMarkerFile() throws Exception {
		MapDocument document = new MapDocument(new MapProvider(mapping.getLocusProvider()), mapping);
		// The mapping's loci are grouped per chromosome, giving one locus provider each for
		// chromosomes 1 and 2.
		assertEquals(2, new MapProvider(mapping.getLocusProvider()).getLocusProviders().size());
		assertNotNull(Gui.find(document, MapPanel.class));
		File bad = new File(dir, "bad.data");
		FileWriter writer = new FileWriter(bad);
		writer.write("M1 one 0\n");
		writer.close();
		try {
			new MapProvider(bad);
			fail();
		} catch (Exception expected) {
			assertTrue(expected.getMessage().contains("Line 1"));
		}
	}

	public void testChromosomeBrowserSizesItsViewsForData() throws Exception {
		ChromosomeBrowser browser = new ChromosomeBrowser("browser", mapping.getPseudoChromosomes());
		browser.setDataProvider(data);
		int views = 0;
		// Counts scroll panes whose view is a JPanel; one is expected per pseudo-chromosome, two
		// here, and each has a preferred size set.
		for (javax.swing.JScrollPane scrollPane : Gui.findAll(browser, javax.swing.JScrollPane.class))
			if (scrollPane.getViewport().getView() instanceof javax.swing.JPanel) {
				assertTrue(((javax.swing.JComponent) scrollPane.getViewport().getView()).isPreferredSizeSet());
				// the browser's views are horizontal, so they scroll only sideways
				assertEquals(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER, scrollPane.getVerticalScrollBarPolicy());
				views++;
			}
		assertEquals(2, views);
	}

	public void testWindowsOfItemsAndBucketsOfPixels() throws Exception {
		PseudoChromosome first = mapping.getPseudoChromosomes().get(0);
		// Chromosome 1 holds g0, g1 and g2. The expected values are averages of neighbouring
		// pairs: (1+3)/2 = 2 for g0 and g1, and (3+(-1))/2 = 1 for g1 and g2, each window counting
		// 2 values.
		MappedPseudoChromosomeProvider windows = new MappedPseudoChromosomeProvider(first, data.get(0), 2, 1);
		assertEquals(2, windows.size());
		assertEquals(2f, windows.elementAt(0).getValue());
		assertEquals(1f, windows.elementAt(1).getValue());
		assertEquals(2, ((MappedPseudoChromosomeWindow) windows.elementAt(1)).getValueCount());
		// Without a data provider a window's value is NaN, not zero.
		assertTrue(Float.isNaN(new MappedPseudoChromosomeProvider(first, null, 1, 0).elementAt(0).getValue()));

		MappedPseudoChromosomeProvider buckets = new MappedPseudoChromosomeProvider(first, data.get(0), 100f, 15);
		Iterator<MappedPseudoChromosomeElement> elements = buckets.iterator();
		// 100 bp a pixel, 15 pixels a bucket: g0 (100) and g1 (1100) share the first, g2 (2100) the next
		MappedPseudoChromosomeElement first15 = elements.next();
		// The first bucket averages g0 and g1, (1+3)/2 = 2. The next starts at pixel 15 and holds
		// only g2, so its value is -1.
		assertEquals(0, first15.getPosition());
		assertEquals(2f, first15.getValue());
		MappedPseudoChromosomeElement second = elements.next();
		assertEquals(15, second.getPosition());
		assertEquals(-1f, second.getValue());
		try {
			// A scaling of 0.001 is refused, and the exception carries the scaling it would
			// accept, 1 here.
			buckets.windowMap(0.001f, 1);
			fail();
		} catch (UnableToScaleException expected) {
			assertEquals(1f, expected.getPreferredScaling());
		}
	}
}
