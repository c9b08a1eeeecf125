/*
 * Loads a network of eight edges among six nodes into a CorNetMDIDocument and drives it through
 * its own actionPerformed, as clicks on its buttons would. Results are judged from pixels:
 * edgePixels paints the graph panel and counts colours, so filtering, shadowing and hiding show up
 * as changed counts. Dialogs and file choosers are answered by helper threads, because they wait
 * for a user.
 */
package de.obvania.cornet;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;
import de.lanvevex.swing.Gui;

/** A correlation network as the network viewer opens it: loaded, laid out, filtered, shadowed and exported. */
public class CorNetTest extends TestCase {

	private File dir;

	private CorNetMDIDocument document;

	@Override
	protected void setUp() throws Exception {
		dir = Files.createTempDirectory("cornet").toFile();
		File network = new File(dir, "network.txt");
		// The first line starts with # and carries the column names; A takes part in A-B, A-C and
		// F-A.
		Files.write(network.toPath(), Arrays.asList("# node\tnode\tcorrelation\tp-value", "A\tB\t0.9\t0.001",
				"A\tC\t0.8\t0.01", "B\tC\t0.7\t0.02", "C\tD\t-0.6\t0.04", "D\tE\t0.95\t0.0001", "E\tF\t0.3\t0.2",
				"F\tA\t-0.85\t0.003", "B\tE\t0.1\t0.6"));
		document = new CorNetMDIDocument(network);
		// without labels only edges and nodes are drawn
		Gui.findAll(Gui.find(document, LabelSelectorPanel.class), JCheckBox.class).get(0).setSelected(false);
	}

	/** @return the pixels of red, blue and grey edges, and of nodes */
	private int[] edgePixels() throws Exception {
		BufferedImage image = Gui.paint(document.graphPanel);
		// The else-if order counts each pixel once; the grey band from 150 to 230 with equal
		// channels leaves out white and black, and nodes must match one exact fill colour.
		int[] counts = new int[4];
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++) {
				int rgb = image.getRGB(x, y), red = rgb >> 16 & 255, green = rgb >> 8 & 255, blue = rgb & 255;
				if (red > 200 && green < 100 && blue < 100)
					counts[0]++;
				else if (blue > 200 && red < 100 && green < 100)
					counts[1]++;
				else if (red == green && green == blue && red > 150 && red < 230)
					counts[2]++;
				else if (rgb == new java.awt.Color(255, 220, 120).getRGB())
					counts[3]++;
			}
		return counts;
	}

	public void testNetworkIsReadAndLaidOutWhileTheLayoutRuns() throws Exception {
		Node[] nodes = document.graphPanel.getNodes();
		assertEquals(6, nodes.length);
		assertEquals("A", nodes[0].name);
		// A meets B, C and F, so its degree is 3 and it has three adjacent nodes.
		assertEquals(3, nodes[0].degree);
		assertEquals(3, document.graphPanel.getAdjacent(0).length);

		double x = nodes[0].x, y = nodes[0].y;
		// The layout runs off this thread: after half a second A must have moved, and 200 ms after
		// the stop it must move no more.
		document.actionPerformed(new java.awt.event.ActionEvent(document.startLayout, 0, ""));
		Thread.sleep(500);
		document.actionPerformed(new java.awt.event.ActionEvent(document.stopLayout, 0, ""));
		Thread.sleep(200);
		assertTrue(x != nodes[0].x || y != nodes[0].y);
		x = nodes[0].x;
		Thread.sleep(200);
		assertEquals(x, nodes[0].x);
	}

	public void testFilteredEdgesAreShadowedThenHidden() throws Exception {
		int[] all = edgePixels();
		assertTrue(all[0] > 0 && all[1] > 0);

		EdgeFilterPanel filter = Gui.find(document, EdgeFilterPanel.class);
		List<JComboBox> boxes = Gui.findAll(filter, JComboBox.class);
		// strength from -0.9 to 0.9, p-value below 0.01: A-B and F-A remain
		boxes.get(0).setSelectedItem("-0.9");
		boxes.get(1).setSelectedItem("0.9");
		Gui.findAll(filter, JCheckBox.class).get(2).setSelected(true);
		boxes.get(2).setSelectedItem("0.01");
		document.actionPerformed(new java.awt.event.ActionEvent(document.applyFilter, 0, ""));
		int[] shadowed = edgePixels();
		// Filtered edges are not yet removed but drawn grey, so red pixels fall and grey pixels
		// rise.
		assertTrue(shadowed[0] < all[0] && shadowed[1] > 0);
		assertTrue(shadowed[2] > all[2]);

		final List<JComponent> repainted = new Vector<JComponent>();
		// A recording RepaintManager shows which components the shadow action marks dirty; setting
		// null in finally brings back a default manager for later tests.
		RepaintManager.setCurrentManager(new RepaintManager() {
			@Override
			public void addDirtyRegion(JComponent component, int x, int y, int width, int height) {
				repainted.add(component);
			}
		});
		try {
			document.actionPerformed(new java.awt.event.ActionEvent(document.shadow, 0, ""));
		} finally {
			RepaintManager.setCurrentManager(null);
		}
		// the click alone redraws the network
		assertTrue(repainted.contains(document.graphPanel));
		// Now the six filtered edges are hidden, so there is less grey; only A, B and F keep an
		// edge, so node pixels halve from six nodes to three.
		int[] hidden = edgePixels();
		assertTrue(hidden[2] < shadowed[2]);
		// C, D and E keep no edge and are hidden with theirs
		assertEquals(shadowed[3] / 2, hidden[3]);
	}

	public void testPValueAloneFiltersEdges() throws Exception {
		int[] all = edgePixels();
		EdgeFilterPanel filter = Gui.find(document, EdgeFilterPanel.class);
		List<JCheckBox> checkBoxes = Gui.findAll(filter, JCheckBox.class);
		// Only the p-value check stays on; at 0.01, A-B, D-E and F-A pass, and the other five
		// edges turn grey.
		checkBoxes.get(0).setSelected(false);
		checkBoxes.get(1).setSelected(false);
		checkBoxes.get(2).setSelected(true);
		Gui.findAll(filter, JComboBox.class).get(2).setSelectedItem("0.01");
		document.actionPerformed(new java.awt.event.ActionEvent(document.applyFilter, 0, ""));
		assertTrue(edgePixels()[2] > all[2]);
	}

	public void testExportWritesEachVectorFormatAndRefusesOthers() throws Exception {
		// Each vector format must write more than 100 bytes, and the file ending chooses the
		// format.
		for (String format : new String[] { "svgz", "emf", "ps", "pdf" }) {
			File file = new File(dir, "network." + format);
			document.export(file.getPath());
			assertTrue(format, file.length() > 100);
		}
		try {
			// A raster ending such as gif must make export throw.
			document.export(new File(dir, "network.gif").getPath());
			fail("gif is no export format");
		} catch (Exception expected) {
		}
	}

	public void testMalformedFileIsReported() throws Exception {
		File bad = new File(dir, "bad.txt");
		Files.write(bad.toPath(), Arrays.asList("A\tB\tstrong"));
		// The error dialog waits for a user, so the answerer presses OK; the failed load leaves
		// graphPanel null.
		Gui.Answerer answerer = new Gui.Answerer(JOptionPane.OK_OPTION, "ok");
		try {
			assertNull(new CorNetMDIDocument(bad).graphPanel);
		} finally {
			answerer.finish();
		}
		assertEquals(1, answerer.answered);
	}

	/** Load data with the network highlighted in the chooser: Cancel opens nothing, Open opens it. */
	public void testLoadOpensOnlyWhatTheChooserApproves() throws Exception {
		final File network = new File(dir, "network.txt");
		CorNetFrame frame = new CorNetFrame();
		for (final boolean open : new boolean[] { false, true }) {
			// frame.load blocks while the chooser is open, so a second thread finds the chooser
			// window, selects the network, and cancels or approves it on the event thread.
			Thread user = new Thread() {
				@Override
				public void run() {
					try {
						while (true) {
							for (final Window window : Window.getWindows())
								if (window.isShowing() && Gui.find(window, JFileChooser.class) != null)
									SwingUtilities.invokeAndWait(new Runnable() {
										public void run() {
											JFileChooser chooser = Gui.find(window, JFileChooser.class);
											chooser.setSelectedFile(network);
											if (open)
												chooser.approveSelection();
											else
												chooser.cancelSelection();
										}
									});
							Thread.sleep(100);
						}
					} catch (Exception ex) {
						// interrupted once the chooser is answered
					}
				}
			};
			user.setDaemon(true);
			user.start();
			frame.load();
			// Interrupting ends the helper's sleep with an exception, which takes it out of its
			// loop.
			user.interrupt();
			// Cancel must open no document, and Open exactly one.
			assertEquals(open ? 1 : 0, Gui.findAll(frame, CorNetMDIDocument.class).size());
		}
		frame.dispose();
	}
}
