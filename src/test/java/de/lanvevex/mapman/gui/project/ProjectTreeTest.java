/*
 * Tests the project tree against real files in a temporary directory. The cases are a
 * configuration stored and reloaded with an experiment, a pathway, a mapping and proxy settings;
 * the order of events in the pathway workflow; the rename dialog; and the remote store client and
 * installer against a local StoreServer. write and pathwayImage put mappings, annotations and
 * images on disk, and the pathway document tests use write as well. Dialogs raised while data
 * files are added are answered by Gui.Answerer, which is finished in a finally block even when
 * adding fails.
 */
package de.lanvevex.mapman.gui.project;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import java.awt.Window;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import junit.framework.TestCase;
import storeserver.StoreServer;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.ExperimentFileTest;
import de.lanvevex.mapman.gui.workflow.PathwayWorkflow;
import de.lanvevex.mapman.store.Mapping;
import de.lanvevex.mapman.store.Pathway;
import de.lanvevex.mapman.store.web.RemoteStore;
import de.lanvevex.swing.Gui;
import de.lanvevex.swing.mdi.MDIDocument;
import de.lanvevex.swing.tree.DefaultNode;

/** The project tree as the main program builds it: its configuration, the files added to it and the store. */
public class ProjectTreeTest extends TestCase {

	/**
	 * Mapping with a species, two identifier names and one item carrying a chromosome location, so
	 * a reloaded container can report its species, two identifiers and chromosome locations.
	 */
	static final String MAPPING = "<mapping name='m' species='Arabidopsis'><identifier>AGI</identifier><identifier>TAIR</identifier>"
			+ "<bin code='1' name='PS'><item identifier='AT1G01010' description='d' type='T'>"
			+ "<location chromosome='1' start='100' end='900'/></item></bin></mapping>";

	/**
	 * One data area at (10, 10) listing bin 1 recursively; pathwayImage stores it as the image's
	 * companion XML.
	 */
	static final String ANNOTATION = "<Image scaling='2' datasize='8'><DataArea x='10' y='10' blockFormat='x3' visualizationType='3' type=''>"
			+ "<Identifier id='1' recursive='true'/></DataArea></Image>";

	private File dir;

	@Override
	protected void setUp() throws Exception {
		dir = Files.createTempDirectory("project").toFile();
	}

	/**
	 * Creates missing parent folders, writes with FileWriter's platform default encoding, and
	 * returns the file so calls can be nested into constructors.
	 */
	public static File write(File dir, String name, String text) throws Exception {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file;
	}

	/**
	 * Writes a blank 60×40 PNG as name.png and the annotation as name.xml in the same folder,
	 * creating the folder when missing.
	 */
	static File pathwayImage(File dir, String name) throws Exception {
		File image = new File(dir, name + ".png");
		image.getParentFile().mkdirs();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", image);
		write(image.getParentFile(), name + ".xml", ANNOTATION);
		return image;
	}

	public void testConfigurationRoundTripWithDataPathwayMappingAndProxy() throws Exception {
		File configuration = new File(dir, "config.xml");
		ProjectTree tree = new ProjectTree(configuration);
		tree.load();
		// The configuration file does not exist yet, and loading it gives an empty experiment
		// list.
		assertEquals(0, tree.getProjectNode().getExperimentListNode().getChildCount());

		// After reload one column node is expected under the data node, itself with one child, so
		// wt and d_wt are not read as two separate columns.
		String[][] table = { { "id", "wt", "d_wt" }, { "AT1G01010", "1.5", "0.01" }, { "AT2G01010", "-1", "0.2" } };
		// Answers with OK any dialog raised while the data file is added.
		Gui.Answerer answerer = new Gui.Answerer(JOptionPane.OK_OPTION, "OK");
		try {
			tree.getProjectNode().getExperimentListNode().addDataFile(ExperimentFileTest.text(dir, "e.txt", table, "\t"));
		} finally {
			answerer.finish();
		}
		tree.getProjectNode().getPathwayListNode().addPathwayNode(pathwayImage(dir, "p"), null);
		MappingContainer mapping = new MappingContainer(tree, write(dir, "m.xml", MAPPING), null);
		tree.getProjectNode().getMappingListNode().addMappingContainer(mapping);
		mapping.getMappingProvider();
		tree.getProxySettings().setUseProxy(true);
		tree.getProxySettings().setProxyHost("proxy.local");
		tree.getProxySettings().setProxyPort("3128");
		// Everything above is written to config.xml; a second tree then reads it on its own.
		tree.store();

		ProjectTree read = new ProjectTree(configuration);
		read.load();
		DataNode data = (DataNode) read.getProjectNode().getExperimentListNode().getChildAt(0);
		assertEquals(1, data.getChildCount());
		assertEquals(1.5f, data.getDataProvider().get(0).getSourceDataPoint("AT1G01010").getValue());
		assertEquals(1, ((DataColumnNode) data.getChildAt(0)).getChildCount());
		assertEquals("p", read.getProjectNode().getPathwayListNode().getChildAt(0).toString());
		MappingContainer readMapping = read.getMappingContainer()[0];
		assertEquals("Arabidopsis", readMapping.getSpecies());
		assertEquals(2, readMapping.getIdentifier().length);
		assertTrue(readMapping.isHasChromosomeLocationsCache());
		assertEquals("proxy.local", read.getProxySettings().getProxyHost());
		// Loading the proxy settings is expected to apply them to the http.proxy system
		// properties, and set() with the proxy switched off to clear them again.
		assertEquals("3128", System.getProperty("http.proxyPort"));
		read.getProxySettings().setUseProxy(false);
		read.getProxySettings().set();
		assertNull(System.getProperty("http.proxyHost"));
	}

	/** Get Started's Show Pathway hands the data on once the pathway shows, however long that takes. */
	public void testPathwayWorkflowShowsThePathwayBeforeItsData() throws Exception {
		ProjectTree tree = new ProjectTree(new File(dir, "c.xml"));
		new JFrame().add(tree);
		String[][] table = { { "id", "wt" }, { "AT1G01010", "1.5" } };
		Gui.Answerer answerer = new Gui.Answerer(JOptionPane.OK_OPTION, "OK");
		try {
			tree.getProjectNode().getExperimentListNode().addDataFile(ExperimentFileTest.text(dir, "e.txt", table, "\t"));
		} finally {
			answerer.finish();
		}
		DefaultNode pathway = tree.getProjectNode().getPathwayListNode().addPathwayNode(pathwayImage(dir, "p"), null);
		DefaultNode mapping = new MappingNode(tree, new MappingContainer(tree, write(dir, "m.xml", MAPPING), null));
		tree.getProjectNode().getMappingListNode().add(mapping);
		// StringBuffer is synchronized; the listener appends to it while the loop below polls it
		// from the test thread.
		final StringBuffer events = new StringBuffer();
		tree.addProjectListener(new ProjectAdapter() {
			public void showDocument(MDIDocument document) {
				try {
					// Sleeps to make the document slow to show; the data event must still come
					// after it.
					Thread.sleep(300);
				} catch (InterruptedException ex) {
				}
				events.append("document ");
			}

			public void dataProviderActive(Vector<DataProvider> dataProvider) {
				events.append("data");
			}
		});
		PathwayWorkflow workflow = new PathwayWorkflow(tree, null);
		Vector<JTree> choices = Gui.findAll(workflow, JTree.class);
		DefaultNode[] chosen = { pathway, mapping, (DefaultNode) tree.getProjectNode().getExperimentListNode().getChildAt(0) };
		// Each tree in the workflow receives one choice, in the order pathway, mapping, data; a
		// path of parent and node selects the node.
		for (int index = 0; index < chosen.length; index++)
			choices.get(index).setSelectionPath(new TreePath(new Object[] { chosen[index].getParent(), chosen[index] }));
		workflow.ok();
		// Polls every 100 ms, up to 5 seconds, until the data event has been recorded.
		for (int wait = 0; wait < 50 && !events.toString().endsWith("data"); wait++)
			Thread.sleep(100);
		assertEquals("document data", events.toString());
	}

	/** Rename starts from the old name: OK without typing keeps it. */
	public void testRenameStartsFromTheOldName() throws Exception {
		ProjectTree tree = new ProjectTree(new File(dir, "c.xml"));
		final ExperimentNode folder = new ExperimentNode(tree, "Series A", false);
		tree.getProjectNode().getExperimentListNode().add(folder);
		// rename runs on its own thread, so this thread stays free to find and press the dialog's
		// OK button.
		Thread rename = new Thread() {
			public void run() {
				folder.rename();
			}
		};
		rename.start();
		JButton ok = null;
		// Scans all showing windows every 100 ms, up to 5 seconds, for a button labelled OK.
		for (int wait = 0; ok == null && wait < 50; wait++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows())
				for (JButton button : Gui.findAll(window, JButton.class))
					if (window.isShowing() && "OK".equals(button.getText()))
						ok = button;
		}
		final JButton button = ok;
		// The click is made on the event thread, where Swing components expect to be used.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
		// Waits at most 5 seconds for rename to return before checking that the name is unchanged.
		rename.join(5000);
		assertEquals("Series A", folder.getName());
	}

	public void testStoreClientAndInstallAgainstTheStandInServer() throws Exception {
		File store = new File(dir, "store");
		// Lays out the store folder the server publishes: one pathway under pathways/overview and
		// one mapping under mappings/Arabidopsis.
		pathwayImage(new File(store, "pathways/overview"), "glycolysis");
		write(new File(store, "mappings/Arabidopsis"), "ath.xml", MAPPING);
		StoreServer server = new StoreServer(store, 0);
		// The previous store URL property is kept and restored in finally, so the change does not
		// carry over into other tests; the new URL uses the port the server reports.
		String url = System.getProperty(RemoteStore.URL_PROPERTY);
		System.setProperty(RemoteStore.URL_PROPERTY, "http://localhost:" + server.getPort() + "/");
		try {
			RemoteStore remoteStore = new RemoteStore(null);
			Pathway[] pathways = remoteStore.getPathways();
			assertEquals(1, pathways.length);
			assertEquals("overview/ glycolysis: 1", pathways[0].toString());
			assertTrue(new String(pathways[0].getAnnotation()).contains("DataArea"));
			Mapping[] mappings = remoteStore.getMappings();
			assertEquals("Arabidopsis/ath: 1", mappings[0].toString());
			// The mapping just listed is current, so no newer resource is reported.
			assertNull(remoteStore.newerRessourceAvailable(mappings[0].getRessourceId()));

			File installed = new File(dir, "installed");
			installed.mkdir();
			ProjectTree tree = new ProjectTree(new File(dir, "config.xml"));
			// Installing into an empty folder is expected to fetch the pathway's image and
			// annotation and the mapping, and to register them in the tree.
			Installer.getInstaller(tree).install(installed);
			assertTrue(new File(installed, "glycolysis.png").isFile());
			assertTrue(new File(installed, "glycolysis.xml").isFile());
			assertEquals("glycolysis", tree.getProjectNode().getPathwayListNode().getChildAt(0).toString());
			assertEquals(new File(installed, "ath.xml"), tree.getMappingContainer()[0].getFile());
		} finally {
			server.stop();
			if (url == null)
				System.clearProperty(RemoteStore.URL_PROPERTY);
			else
				System.setProperty(RemoteStore.URL_PROPERTY, url);
		}
	}

	public void testStoreThatCannotBeReachedIsReported() throws Exception {
		// Points the client at a port where no store answers; the failure must surface as
		// MapManStoreException saying the store cannot be reached.
		System.setProperty(RemoteStore.URL_PROPERTY, "http://localhost:1/");
		try {
			new RemoteStore(null).getMappings();
			fail();
		} catch (de.lanvevex.mapman.store.MapManStoreException expected) {
			assertTrue(expected.getMessage().contains("cannot be reached"));
		} finally {
			// Cleared afterwards so the property does not reach later tests.
			System.clearProperty(RemoteStore.URL_PROPERTY);
		}
	}
}
