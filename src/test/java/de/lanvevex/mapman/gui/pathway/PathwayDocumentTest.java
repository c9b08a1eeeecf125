/*
 * Builds a project tree on disk with one mapping node, a 200×100 white pathway image and its
 * annotation, then opens the pathway node's document and feeds it data sets from a two-column
 * experiment file. Each test paints the PathwayPanel off-screen and reads pixels. One data set
 * gives coloured points, two give cluster plots, and items dropped on the panel become marked.
 */
package de.lanvevex.mapman.gui.pathway;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JTable;

import junit.framework.TestCase;
import de.lanvevex.mapman.data.BinItemHash;
import de.lanvevex.mapman.data.CombinedDataProvider;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.ExperimentFileTest;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.gui.project.MappingContainer;
import de.lanvevex.mapman.gui.project.PathwayNode;
import de.lanvevex.mapman.gui.project.ProjectTree;
import de.lanvevex.mapman.gui.project.ProjectTreeTest;
import de.lanvevex.mapman.image.FixedColorModel;
import de.lanvevex.swing.Gui;

/** The pathway view as a pathway node opens it, with the data a selection hands it. */
public class PathwayDocumentTest extends TestCase {

	/**
	 * Bin 1 lists three items in this order, and only the first two have rows in the experiment
	 * table; bin 2's item has data but lies outside the annotated area.
	 */
	private static final String MAPPING = "<mapping name='m'><bin code='1' name='PS'>"
			+ "<item identifier='AT1G01010' description='a' type='T'/><item identifier='AT1G01020' description='b' type='T'/>"
			+ "<item identifier='AT1G01030' description='c' type='T'/></bin>"
			+ "<bin code='2' name='CHO'><item identifier='AT2G01010' description='d' type='T'/></bin></mapping>";

	/** Area 1 at (10, 10) as points in rows of three, 8 pixels each, scaling 2. */
	private static final String ANNOTATION = "<Image scaling='2' datasize='8' model='0'><DataArea x='10' y='10' blockFormat='x3' "
			+ "visualizationType='3' type=''><Identifier id='1' recursive='true'/></DataArea></Image>";

	private PathwayDocument document;

	/**
	 * Both data sets, wt and mutant, in column order.
	 */
	private Vector<DataProvider> dataSets = new Vector<DataProvider>();

	@Override
	protected void setUp() throws Exception {
		File dir = Files.createTempDirectory("pathway").toFile();
		ProjectTree tree = new ProjectTree(new File(dir, "config.xml"));
		MappingContainer container = new MappingContainer(tree, ProjectTreeTest.write(dir, "m.xml", MAPPING), null);
		// Registers the mapping under the name m, which the pathway node's setMapping refers to
		// below.
		tree.getProjectNode().getMappingListNode().add(new de.lanvevex.mapman.gui.project.MappingNode(tree, container));
		File image = new File(dir, "p.png");
		BufferedImage white = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		// The image starts white, so any non-white pixel later comes from what the document draws
		// over it.
		white.getGraphics().fillRect(0, 0, 200, 100);
		javax.imageio.ImageIO.write(white, "png", image);
		// The annotation sits beside the image under the same base name, p.xml next to p.png.
		ProjectTreeTest.write(dir, "p.xml", ANNOTATION);
		PathwayNode node = new PathwayNode(tree, image);
		node.setMapping("m");
		document = node.getPathwayPanel(false);
		String[][] table = { { "id", "wt", "mutant" }, { "AT1G01010", "1.0", "-2.0" }, { "AT1G01020", "-1.0", "1.0" },
				{ "AT2G01010", "0.5", "0.5" } };
		CombinedDataProvider provider = CombinedDataProvider.getDataProvider(ExperimentFileTest.text(dir, "e.txt", table,
				"\t"), null);
		for (int index = 0; index < 2; index++)
			dataSets.add(provider.getDataProvider(provider.getCombinedDataModel().getDataSet(index)));
	}

	/**
	 * Paints the PathwayPanel found inside the document and returns the image for pixel checks.
	 */
	private BufferedImage paint() throws Exception {
		return Gui.paint(Gui.find(document, PathwayPanel.class));
	}

	public void testOneDataSetIsDrawnAsColouredPointsOfTheArea() throws Exception {
		Vector<DataProvider> one = new Vector<DataProvider>();
		one.add(dataSets.get(0));
		document.setDataProvider(one);
		BufferedImage image = paint();
		// Samples at x 13 and 23 fall inside the first and second point blocks, 10 pixels apart.
		// The wt values 1.0 and -1.0 are expected as colours 0.5 and -0.5, that is, halved before
		// calcColor.
		assertEquals(FixedColorModel.BlueRed.calcColor(0.5f).getRGB(), image.getRGB(13, 13));
		assertEquals(FixedColorModel.BlueRed.calcColor(-0.5f).getRGB(), image.getRGB(23, 13));
		// the third item has no data: drawn as an outline only
		assertEquals(Color.WHITE.getRGB(), image.getRGB(33, 13));
	}

	public void testSeveralDataSetsAreDrawnAsClusterPlots() throws Exception {
		// With two data sets the area switches to cluster plots. Rather than exact colours, the
		// test counts non-white pixels over x 10 to 69 and y 10 to 59 and expects more than 50.
		document.setDataProvider(dataSets);
		MappingProvider mapping = document.getMappingProvider();
		assertNotNull(mapping);
		BufferedImage image = paint();
		int coloured = 0;
		for (int x = 10; x < 70; x++)
			for (int y = 10; y < 60; y++)
				if (image.getRGB(x, y) != Color.WHITE.getRGB())
					coloured++;
		assertTrue(coloured > 50);
	}

	public void testDroppedItemsAreMarkedAndWilcoxonTableGuardsItsRows() throws Exception {
		Vector<DataProvider> one = new Vector<DataProvider>();
		one.add(dataSets.get(0));
		document.setDataProvider(one);
		// Stands for the items dropped on the panel: only the second item of bin 1.
		BinItemHash dropped = new BinItemHash(null);
		dropped.add(document.getMappingProvider().getBinByCode("1").getBinItems(0)[1]);
		Gui.find(document, PathwayPanel.class).putSelectedBinItems(dropped);
		// Putting the items marks exactly those items; the first item of the bin stays unmarked.
		assertTrue(document.getMappingProvider().getBinByCode("1").getBinItems(0)[1].isMarked());
		assertFalse(document.getMappingProvider().getBinByCode("1").getBinItems(0)[0].isMarked());
		// Any Wilcoxon table in the document must answer a row index one past its last row with
		// null instead of throwing.
		for (JTable table : Gui.findAll(document, JTable.class))
			if (table.getModel() instanceof WilcoxonDataModel)
				assertNull(table.getModel().getValueAt(table.getModel().getRowCount(), 0));
	}
}
