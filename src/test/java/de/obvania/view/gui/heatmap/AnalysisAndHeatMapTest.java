/*
 * Runs the analysis wizard on generated data and checks the chart it builds: its saved text, the
 * arrow lock, what failed loads and cancelled saves leave on disk, and reading, export and heat
 * map output. setUp writes a seeded table and a bin mapping, answers the wizard from a helper
 * thread and wraps the result in the document every test uses. Each caller interrupts a helper in
 * a finally block once its dialogs are done.
 */
package de.obvania.view.gui.heatmap;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;
import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.BinItem;
import de.lanvevex.mapman.data.ExperimentFileTest;
import de.lanvevex.mapman.data.XMLMappingProvider;
import de.lanvevex.swing.Gui;
import de.obvania.view.data.GraphIO;
import de.obvania.view.gui.AnalysisTrail;
import de.obvania.view.gui.DataPacket;
import de.obvania.view.gui.PageManDocument;
import de.obvania.view.gui.StatsPanelConfDialog;

/** The Launcher's analysis wizard, its chart saved, read, exported and opened by the heat map viewer. */
public class AnalysisAndHeatMapTest extends TestCase {

	/**
	 * Temporary folder that holds the generated inputs and every file the tests write.
	 */
	private File dir;

	private PageManDocument document;

	/** Answers the wizard: the files in turn, the data format as detected, the test and correction given. */
	private static Thread answer(final File[] files, final int test, final int correction) {
		// Polls on its own thread but does each dialog's work on the event thread through
		// invokeAndWait, so Swing components are touched only there; the file counter is read and
		// advanced only inside that task.
		Thread wizard = new Thread() {
			private int file = 0;

			@Override
			public void run() {
				while (!isInterrupted())
					try {
						for (final Window window : Window.getWindows())
							if (window instanceof JDialog && window.isShowing())
								SwingUtilities.invokeAndWait(new Runnable() {
									public void run() {
										JFileChooser chooser = Gui.find(window, JFileChooser.class);
										JOptionPane pane = Gui.find(window, JOptionPane.class);
										// A chooser is checked first: while files remain, each
										// chooser seen takes the next one, so the array must
										// follow the order the dialogs open, experiment then
										// mapping in setUp.
										if (chooser != null && file < files.length) {
											chooser.setSelectedFile(files[file++]);
											chooser.approveSelection();
										} else if (window instanceof StatsPanelConfDialog) {
											List<JComboBox> boxes = Gui.findAll(window, JComboBox.class);
											// The first combo box gets the test index and the
											// second the correction index.
											boxes.get(0).setSelectedIndex(test);
											boxes.get(1).setSelectedIndex(correction);
											for (JButton button : Gui.findAll(window, JButton.class))
												if ("ok".equals(button.getText()))
													button.doClick();
										} else if (pane != null && "Specify the data format".equals(((JDialog) window).getTitle()))
											pane.setValue(JOptionPane.OK_OPTION);
									}
								});
						Thread.sleep(100);
					} catch (InterruptedException ex) {
						return;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
			}
		};
		// As a daemon, a helper left running cannot keep the JVM alive.
		wizard.setDaemon(true);
		wizard.start();
		return wizard;
	}

	@Override
	protected void setUp() throws Exception {
		dir = Files.createTempDirectory("launcher").toFile();
		// A fixed seed gives the same noise, and so the same saved chart, on every run.
		Random random = new Random(3);
		String[][] table = new String[33][];
		table[0] = new String[] { "id", "heat", "cold" };
		Bin root = new Bin("root");
		Bin[] bins = { new Bin("1", "photosynthesis"), new Bin("2", "starch"), new Bin("3", "other"), new Bin("4", "unheated") };
		for (Bin bin : bins)
			root.addBin(bin);
		for (int gene = 1; gene <= 32; gene++) {
			// photosynthesis goes up in heat, starch down in cold; the last bin has no heat value
			double heat = gene <= 10 ? 3 : 0, cold = gene > 10 && gene <= 20 ? -3 : 0;
			table[gene] = new String[] { "g" + gene, gene > 30 ? "x" : String.valueOf(heat + random.nextGaussian() / 4),
					String.valueOf(cold + random.nextGaussian() / 4) };
			// Ten genes a bin in order: gene 15 gives (15 - 1) / 10 = 1, starch; genes 31 and 32
			// give 3, unheated, the genes whose heat value is x.
			Bin bin = bins[(gene - 1) / 10];
			bin.addBinItem(new BinItem("g" + gene, "", (byte) 1, bin));
		}
		File experiment = ExperimentFileTest.text(dir, "experiment.txt", table, "\t");
		File mapping = new File(dir, "mapping.xml");
		new XMLMappingProvider("m", root).saveToXML(new FileWriter(mapping));

		Thread wizard = answer(new File[] { experiment, mapping }, 1, 1);
		DataPacket result;
		try {
			result = new AnalysisTrail().dataMan();
		} finally {
			// Interrupted in finally so the helper stops whether dataMan returns or throws.
			wizard.interrupt();
		}
		document = new PageManDocument(result, null);
	}

	public void testWilcoxonAnalysisChartsBinsByExperiments() throws Exception {
		GraphIO chart = Gui.find(document, GraphIO.class);
		File saved = new File(dir, "analysis.kwl");
		chart.saveFile(saved.getPath());
		List<String> lines = Files.readAllLines(saved.toPath());
		assertTrue(lines.get(0), lines.get(0).contains("heat") && lines.get(0).contains("cold"));
		// the root and the three bins of the mapping
		String photosynthesis = null;
		for (String line : lines)
			if (line.startsWith("1\t"))
				photosynthesis = line;
		assertTrue(photosynthesis, photosynthesis.contains("photosynthesis"));
		// The unheated bin, whose genes have no heat number, must show the literal 99999.9 right
		// after its name.
		assertTrue(lines.toString(), lines.toString().contains("unheated\t99999.9\t"));
	}

	/** Lock Annotation starts ticked: a click on the chart adds no arrow until it is unticked. */
	public void testLockedChartTakesNoArrows() throws Exception {
		GraphIO chart = Gui.find(document, GraphIO.class);
		// Saved first so that exitOK turns only on whether the click changed the chart.
		chart.saveFile(new File(dir, "analysis.kwl").getPath());
		MouseEvent click = new MouseEvent(chart, MouseEvent.MOUSE_CLICKED, 0, 0, chart.getBorderSize() + 5, 91, 1, false);
		chart.dispatchEvent(click);
		assertTrue(chart.exitOK());
		// With the lock off, the same click adds an arrow, so exitOK turns false.
		document.toggleArrowLock();
		chart.dispatchEvent(click);
		assertFalse(chart.exitOK());
	}

	/** A file that fails to load is not saved over, and closing waits while Save As is cancelled. */
	public void testFailedLoadAndCancelledSaveAsKeepTheData() throws Exception {
		File broken = new File(dir, "broken.kwl");
		Files.write(broken.toPath(), "no chart\n".getBytes("UTF-8"));
		Gui.Answerer messages = new Gui.Answerer(JOptionPane.OK_OPTION, null);
		Thread chooser = answer(new File[] { broken }, 0, 0);
		try {
			document.load();
			document.save();
		} finally {
			chooser.interrupt();
			messages.finish();
		}
		// The save after the failed load must not have written over the broken file.
		assertEquals("no chart", Files.readAllLines(broken.toPath()).get(0));

		Gui.Answerer cancelSaveAs = new Gui.Answerer(JOptionPane.YES_OPTION, "Cancel");
		try {
			// Yes is given to saving and then Save As is cancelled, so closing must report false.
			assertFalse(document.closing());
		} finally {
			cancelSaveAs.finish();
		}
	}

	public void testSavedAnalysisIsReadExportedAndOpenedAsHeatMap() throws Exception {
		File saved = new File(dir, "analysis.kwl");
		Gui.find(document, GraphIO.class).saveFile(saved.getPath());
		// Reopened from the saved file; saving it again must give the same lines, a round trip
		// through reading and writing.
		PageManDocument reopened = new PageManDocument(saved.getPath(), null, null);
		GraphIO chart = Gui.find(reopened, GraphIO.class);
		File copy = new File(dir, "copy.kwl");
		chart.saveFile(copy.getPath());
		assertEquals(Files.readAllLines(saved.toPath()), Files.readAllLines(copy.toPath()));

		File png = new File(dir, "chart.png"), svg = new File(dir, "chart.svg");
		chart.export(png.getPath());
		chart.export(svg.getPath());
		assertTrue(ImageIO.read(png).getWidth() > 0);
		assertTrue(new String(Files.readAllBytes(svg.toPath()), "UTF-8").contains("<svg"));

		// a close-up holds the bin alone
		File closeUp = new File(dir, "closeup.kwl");
		new PageManDocument(saved.getPath(), "1", null);
		// Reading with bin code 2 keeps only that bin, so the close-up holds the header and one
		// row.
		chart.readFile(saved.getPath(), "2");
		chart.saveFile(closeUp.getPath());
		assertEquals(2, Files.readAllLines(closeUp.toPath()).size());

		// an empty cell keeps the values after it in their columns
		File gap = new File(dir, "gap.kwl");
		Files.write(gap.toPath(), "heat\tcold\n1\tphotosynthesis\t\t2.5\t1\t0\t\n".getBytes("UTF-8"));
		chart.readFile(gap.getPath(), null);
		chart.saveFile(copy.getPath());
		// The empty cell after the bin name comes back as NaN, and 2.5 stays in its own column
		// instead of moving left.
		assertEquals("1\tphotosynthesis\tNaN\t2.5\t1\t0\t", Files.readAllLines(copy.toPath()).get(1));

		HeatMap heatMap = new HeatMap(saved.getPath());
		File table = new File(dir, "heat.txt");
		heatMap.saveAs(table.getPath());
		List<String> heat = Files.readAllLines(table.toPath());
		assertTrue(heat.get(0), heat.get(0).startsWith("Bincode\tBinname"));
		// The heat map table has as many lines as the chart file, its own header included.
		assertEquals(Files.readAllLines(saved.toPath()).size(), heat.size());
	}
}
