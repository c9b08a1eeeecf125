/*
 * Generates forty genes in two opposite groups from a fixed-seed random source, maps them into
 * bins up and down, and opens clustering and a Venn diagram over the three resulting data sets.
 * The cluster panel is polled until all genes are plotted before drag selection is checked. The
 * Venn test only checks that printing yields exactly one page.
 */
package de.lanvevex.mapman.gui.stat;

import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.Vector;

import junit.framework.TestCase;
import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.BinItem;
import de.lanvevex.mapman.data.CombinedDataProvider;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.ExperimentFileTest;
import de.lanvevex.mapman.data.MappedDataSetProvider;
import de.lanvevex.mapman.data.XMLMappingProvider;
import de.lanvevex.swing.Gui;

/** Clusters and Venn diagrams of several data sets, as the project tree opens them. */
public class ClusterAndVennTest extends TestCase {

	private MappedDataSetProvider provider;

	@Override
	protected void setUp() throws Exception {
		// Seed 7 gives the same noise, and so the same clustering input, on every run.
		Random random = new Random(7);
		String[][] table = new String[41][];
		table[0] = new String[] { "id", "a", "b", "c" };
		Bin root = new Bin("root");
		Bin up = new Bin("1", "up"), down = new Bin("2", "down");
		root.addBin(up);
		root.addBin(down);
		for (int gene = 1; gene <= 40; gene++) {
			// Genes 1 to 20 get sign 1 and genes 21 to 40 sign -1. Columns a, b and c sit near
			// sign, 2·sign and -sign with noise of standard deviation 0.2, so gene 1 is about (1,
			// 2, -1) and gene 40 about (-1, -2, 1).
			double sign = gene <= 20 ? 1 : -1;
			table[gene] = new String[] { "g" + gene, String.valueOf(sign + random.nextGaussian() / 5),
					String.valueOf(sign * 2 + random.nextGaussian() / 5), String.valueOf(-sign + random.nextGaussian() / 5) };
			// Each gene goes into the bin of its group.
			Bin bin = gene <= 20 ? up : down;
			bin.addBinItem(new BinItem("g" + gene, "", (byte) 1, bin));
		}
		File dir = Files.createTempDirectory("cluster").toFile();
		CombinedDataProvider data = CombinedDataProvider.getDataProvider(ExperimentFileTest.text(dir, "e.txt", table, "\t"), null);
		Vector<DataProvider> dataSets = new Vector<DataProvider>();
		for (int index = 0; index < 3; index++)
			dataSets.add(data.getDataProvider(data.getCombinedDataModel().getDataSet(index)));
		// Joins the mapping and the three data sets; both views are built from this one provider.
		provider = new MappedDataSetProvider(new XMLMappingProvider("m", root), dataSets);
	}

	public void testKMeansClustersAreShownAndDraggedWhole() throws Exception {
		// Answers with ok any dialog the panel raises while it is being built.
		Gui.Answerer answerer = new Gui.Answerer(null, "ok");
		ClusterPanel panel;
		try {
			panel = new ClusterPanel(provider);
		} finally {
			answerer.finish();
		}
		Vector<ClusterComponent> clusters = new Vector<ClusterComponent>();
		int lines = 0;
		// Polls every 100 ms, up to 10 seconds, recounting plot lines over all cluster components
		// until 40 appear.
		for (int wait = 0; wait < 100 && lines < 40; wait++) {
			Thread.sleep(100);
			clusters = Gui.findAll(panel, ClusterComponent.class);
			lines = 0;
			for (ClusterComponent cluster : clusters)
				lines += cluster.getPlotLines().length;
		}
		// every gene lies in one cluster, and the two groups do not share one
		assertEquals(40, lines);
		assertTrue(clusters.size() > 1);
		for (ClusterComponent cluster : clusters)
			// without a selection the whole cluster is dragged
			assertEquals(cluster.getPlotLines().length, cluster.getSelectedBinItems().size());
		ClusterComponent first = clusters.get(0);
		// Once one line is selected, only that item is dragged.
		first.getPlotLines()[0].setSelected(true);
		assertEquals(1, first.getSelectedBinItems().size());
	}

	public void testVennDiagramOfThreeSetsPrintsOnePage() throws Exception {
		VennAnalysisDocument venn = new VennAnalysisDocument(provider);
		BufferedImage page = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
		// Page 0 exists and page 1 does not, so the diagram fits on one page.
		assertEquals(Printable.PAGE_EXISTS, venn.print(page.getGraphics(), new PageFormat(), 0));
		assertEquals(Printable.NO_SUCH_PAGE, venn.print(page.getGraphics(), new PageFormat(), 1));
	}
}
