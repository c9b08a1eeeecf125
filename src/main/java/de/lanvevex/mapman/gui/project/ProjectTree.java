/*
 * Holds the project as a Swing tree with a hidden ProjectNode root and persists it, together with
 * the proxy settings, in an XML configuration file through load and store. Pathway, map, mapping,
 * clustering and Venn documents are built in a GuiJob started by show and then passed to the
 * registered ProjectListeners. Selecting data nodes sends their data providers to the listeners at
 * once, and lastData keeps that selection so that showLastData can send it again. Other components
 * reach the project nodes, the file chooser, the copied node and the proxy settings through this
 * tree.
 */
package de.lanvevex.mapman.gui.project;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.MappedDataProvider;
import de.lanvevex.mapman.data.MappedDataSetProvider;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.gui.mapping.MappingChooser;
import de.lanvevex.mapman.gui.stat.ClusterPanel;
import de.lanvevex.mapman.gui.stat.VennAnalysisDocument;
import de.lanvevex.net.ProxySettings;
import de.lanvevex.swing.JFileExplorer;
import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.mdi.MDIDocument;
import de.lanvevex.swing.tree.DefaultNode;
import de.lanvevex.swing.tree.TreeMouseEventHandler;

/**
 * The project: experiments, pathways, chromosome views and mappings, kept in a configuration file
 * and shown as a tree. It opens the documents of its nodes and tells its listeners of them.
 */
@SuppressWarnings("serial")
public class ProjectTree extends JTree {

	private static final Logger logger = Logger.getLogger("de.lanvevex.mapman");

	private final File configuration;

	private final DefaultTreeModel model;

	private final ProjectNode projectNode;

	private final ProjectListenerTable projectListeners = new ProjectListenerTable();

	private final ProxySettings proxySettings = new ProxySettings();

	/**
	 * Stays the user's home folder unless load finds a rootDir attribute.
	 */
	private File rootDir = new File(System.getProperty("user.home"));

	/**
	 * Made on first request from rootDir as it is then; a rootDir read or changed later does not
	 * reach it.
	 */
	private JFileExplorer fileChooser;

	private DefaultNode copiedNode;

	/**
	 * Null until showData first runs, and showLastData does nothing before then.
	 */
	private Vector<DataProviderNode> lastData;

	public ProjectTree(File configuration) {
		this.configuration = configuration;
		projectNode = new ProjectNode(this);
		model = new DefaultTreeModel(projectNode);
		setModel(model);
		setRootVisible(false);
		setShowsRootHandles(true);
		setSelectionModel(new ProjectSelectionModel());
		setCellRenderer(new ProjectTreeRenderer());
		TreeMouseEventHandler mouseHandler = new TreeMouseEventHandler(this);
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
		// JTree shows no tool tips unless it is registered with the shared ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(this);
		// selected data sets are shown in the active document
		addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent event) {
				// A selection without data nodes changes nothing, so the document keeps the data
				// it last received.
				if (!getActiveDataNodes().isEmpty())
					showData(getActiveDataNodes());
			}
		});
	}

	/** Reads the configuration file; without one the project starts empty. */
	public void load() throws Exception {
		// Without a configuration file, the proxy settings are still applied with their defaults
		// and the model is reloaded.
		if (configuration.isFile()) {
			Element project = new SAXReader().read(configuration).getRootElement();
			if (project.attributeValue("rootDir") != null)
				rootDir = new File(project.attributeValue("rootDir"));
			Element proxy = project.element("proxy");
			if (proxy != null) {
				proxySettings.setUseProxy(Boolean.parseBoolean(proxy.attributeValue("use")));
				// An absent attribute reads as an empty string rather than null.
				proxySettings.setProxyHost(proxy.attributeValue("host", ""));
				proxySettings.setProxyPort(proxy.attributeValue("port", ""));
				proxySettings.setProxyLogin(proxy.attributeValue("user", ""), proxy.attributeValue("password", ""));
			}
			projectNode.load(project);
		}
		// Runs whether or not a file was read, so the settings in proxySettings are always
		// applied.
		proxySettings.set();
		model.reload();
	}

	/** Writes the project and the proxy settings into the configuration file. */
	public void store() throws Exception {
		Document document = DocumentHelper.createDocument();
		// rootDir is always written, so the next load replaces the home-folder default with it.
		Element project = document.addElement("project").addAttribute("rootDir", rootDir.getPath());
		projectNode.store(project);
		project.addElement("proxy").addAttribute("use", String.valueOf(proxySettings.isUseProxy()))
				.addAttribute("host", proxySettings.getProxyHost()).addAttribute("port", proxySettings.getProxyPort())
				.addAttribute("user", proxySettings.getProxyLoginUser())
				.addAttribute("password", proxySettings.getProxyLoginPassword());
		XMLWriter writer = new XMLWriter(new FileOutputStream(configuration), OutputFormat.createPrettyPrint()) {
			// a raw tab in an attribute, such as the identifier cache's separator, is read back as a space
			protected String escapeAttributeEntities(String text) {
				// The superclass escapes first, so the added &#9; is not escaped again; escaping
				// it after the call would turn its ampersand into &amp;.
				return super.escapeAttributeEntities(text).replace("\t", "&#9;");
			}
		};
		writer.write(document);
		writer.close();
	}

	public ProjectNode getProjectNode() {
		return projectNode;
	}

	public void addProjectListener(ProjectListener projectListener) {
		projectListeners.add(projectListener);
	}

	public ProxySettings getProxySettings() {
		return proxySettings;
	}

	/** @return the folder that downloads and copies are offered to go to */
	public File getRootDir() {
		return rootDir;
	}

	public JFileExplorer getFileChooser() {
		if (fileChooser == null)
			fileChooser = new JFileExplorer(rootDir.getPath());
		return fileChooser;
	}

	public DefaultNode getCopiedNode() {
		return copiedNode;
	}

	public void setCopiedNode(DefaultNode copiedNode) {
		this.copiedNode = copiedNode;
	}

	public void log(Level level, String message, Throwable throwable) {
		logger.log(level, message, throwable);
	}

	public void addData() {
		projectNode.getExperimentListNode().addData();
	}

	public void addPathway() {
		// Adding a pathway runs on a new thread, leaving the event thread free; addMapping does
		// the same.
		new Thread() {
			@Override
			public void run() {
				projectNode.getPathwayListNode().addPathway();
			}
		}.start();
	}

	public void addMapping() {
		new Thread() {
			@Override
			public void run() {
				projectNode.getMappingListNode().addMapping();
			}
		}.start();
	}

	/** Redraws the node and those below it, and tells the listeners. */
	public void reloadNode(TreeNode node) {
		// Listeners are told only about DefaultNode instances; any other TreeNode is just redrawn.
		model.reload(node);
		if (node instanceof DefaultNode)
			projectListeners.nodeChanged((DefaultNode) node);
	}

	public void updateMappingListNode() {
		// The list is reset before the reload so that the tree shows the rebuilt children, and the
		// listeners hear that the mappings changed only after that.
		projectNode.getMappingListNode().reset();
		reloadNode(projectNode.getMappingListNode());
		projectListeners.MappingsChanged();
	}

	public void updateMapListNode() {
		projectNode.getMapListNode().reset();
		reloadNode(projectNode.getMapListNode());
	}

	public MappingContainer[] getMappingContainer() {
		return projectNode.getMappingListNode().getMappingContainer();
	}

	/** @return the mapping of that name, or null */
	public MappingContainer getMappingContainer(String name) {
		// The names are compared with each container's toString; the first match wins, so of two
		// mappings with the same name only the earlier one is found.
		for (MappingContainer mappingContainer : getMappingContainer())
			if (mappingContainer.toString().equals(name))
				return mappingContainer;
		return null;
	}

	/** Lets the user choose a mapping; null when cancelled. */
	public MappingContainer chooseMapping(String selection) {
		return new MappingChooser(projectNode.getMappingListNode()).show(this, selection);
	}

	/** Opens a document in the background and hands it to the listeners. */
	private void show(final String message, final DocumentSource source) {
		// Exceptions from the source go to handleException, whose dialog title is built from the
		// message, for example "showing map failed"; an exception while starting the job is only
		// printed.
		try {
			new GuiJob(this, projectListeners) {
				private MDIDocument document;

				@Override
				public void run() throws Exception {
					document = source.getDocument();
				}

				@Override
				public void runGui() throws Exception {
					// A source may return null, for example when the user cancels the choice of
					// mapping, and then nothing is shown.
					if (document != null)
						projectListeners.showDocument(document);
				}

				@Override
				public void handleException(Exception ex) {
					ex.printStackTrace();
					OptionPane.showMessageDialog(ProjectTree.this, ex.getMessage(), message + " failed",
							OptionPane.ERROR_MESSAGE);
				}
			}.start(message);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private interface DocumentSource {
		MDIDocument getDocument() throws Exception;
	}

	public void showPathway(final PathwayNode node, final boolean chooseMapping) {
		// A null node does nothing.
		if (node != null)
			show("showing pathway", new DocumentSource() {
				public MDIDocument getDocument() throws Exception {
					return node.getPathwayPanel(chooseMapping);
				}
			});
	}

	public void showMap(final MapNode node) {
		if (node != null)
			show("showing map", new DocumentSource() {
				public MDIDocument getDocument() throws Exception {
					return node.getMapPanel();
				}
			});
	}

	public void showMap(final MappedMapNode node) {
		show("showing map", new DocumentSource() {
			public MDIDocument getDocument() throws Exception {
				return node.getMapPanel();
			}
		});
	}

	/** Shows the mapping, and its chromosome browser where its items have chromosome locations. */
	public void showMapping(final MappingNode node) {
		show("showing mapping", new DocumentSource() {
			public MDIDocument getDocument() throws Exception {
				MappingContainer mappingContainer = node.getMappingContainer();
				MDIDocument mappingBrowser = mappingContainer.getMappingBrowser();
				// With chromosome locations, the chromosome browser is built in the same job but
				// handed to the listeners on its own through invokeLater, while the mapping
				// browser is returned as usual.
				if (mappingContainer.getMappingProvider().isHasChromosomeLocations()) {
					final MDIDocument chromosomeBrowser = mappingContainer.getChromosomeBrowser();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							projectListeners.showDocument(chromosomeBrowser);
						}
					});
				}
				return mappingBrowser;
			}
		});
	}

	/** @return the data sets of the nodes, mapped onto the mapping (chosen by the user when null) */
	private MappedDataSetProvider map(Vector<DataProviderNode> dataNodes, MappingProvider mappingProvider)
			throws Exception {
		// With no mapping given, the user picks one; cancelling returns null, which the callers
		// turn into showing nothing.
		if (mappingProvider == null) {
			MappingContainer mappingContainer = chooseMapping(null);
			if (mappingContainer == null)
				return null;
			mappingProvider = mappingContainer.getMappingProvider();
		}
		Vector<DataProvider> dataProviders = new Vector<DataProvider>();
		for (DataProviderNode dataNode : dataNodes)
			dataProviders.addAll(dataNode.getDataProvider());
		// The count is of providers, not of nodes, so one data file node with three data sets
		// already yields three and passes.
		if (dataProviders.size() < 2)
			throw new Exception("Choose at least two data sets.");
		return new MappedDataSetProvider(mappingProvider, dataProviders);
	}

	public void showClusterPanel(final Vector<DataProviderNode> dataNodes, final MappingProvider mappingProvider) {
		show("clustering data", new DocumentSource() {
			public MDIDocument getDocument() throws Exception {
				MappedDataSetProvider provider = map(dataNodes, mappingProvider);
				return provider == null ? null : new ClusterPanel(provider);
			}
		});
	}

	public void showVennPanel(final Vector<DataProviderNode> dataNodes, final MappingProvider mappingProvider) {
		show("showing Venn diagrams", new DocumentSource() {
			public MDIDocument getDocument() throws Exception {
				MappedDataSetProvider provider = map(dataNodes, mappingProvider);
				return provider == null ? null : new VennAnalysisDocument(provider);
			}
		});
	}

	/** Hands the data sets of the nodes to the listeners, that is to the active document. */
	public void showData(Vector<DataProviderNode> dataNodes) {
		// Saved before the data is read, so a selection whose reading fails is still the one that
		// showLastData repeats.
		lastData = dataNodes;
		try {
			Vector<DataProvider> dataProviders = new Vector<DataProvider>();
			for (DataProviderNode dataNode : dataNodes)
				dataProviders.addAll(dataNode.getDataProvider());
			projectListeners.dataProviderActive(dataProviders);
		} catch (Exception ex) {
			ex.printStackTrace();
			OptionPane.showMessageDialog(this, ex.getMessage(), "Error reading data", OptionPane.ERROR_MESSAGE);
		}
	}

	/** Shows the last data shown again, for instance after it was filtered. */
	public void showLastData() {
		if (lastData != null)
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					showData(lastData);
				}
			});
	}

	/** @return the selected data files and data sets */
	public Vector<DataProviderNode> getActiveDataNodes() {
		Vector<DataProviderNode> dataNodes = new Vector<DataProviderNode>();
		TreePath[] paths = getSelectionPaths();
		// getSelectionPaths returns null when nothing is selected, and the loop condition turns
		// that into an empty result; selected nodes that are not data nodes are skipped.
		for (int index = 0; paths != null && index < paths.length; index++)
			if (paths[index].getLastPathComponent() instanceof DataProviderNode)
				dataNodes.add((DataProviderNode) paths[index].getLastPathComponent());
		return dataNodes;
	}

	/** Lists the data identifiers that the mapping lacks and the mapping identifiers without data. */
	public void showUnmappedDataDialog(MappedDataProvider mappedDataProvider) {
		// Both lists go into one plain text block, one identifier per line, under their own
		// headings.
		StringBuilder text = new StringBuilder("Data identifiers not in the mapping:\n");
		for (String identifier : mappedDataProvider.getUnmatchedDataPointIds())
			text.append(identifier).append('\n');
		text.append("\nMapping identifiers without data:\n");
		for (String identifier : mappedDataProvider.getUnmatchedMappingIds())
			text.append(identifier).append('\n');
		JTextArea textArea = new JTextArea(text.toString());
		textArea.setEditable(false);
		JScrollPane scrollPane = new JScrollPane(textArea);
		// The 400 by 300 pixel preferred size keeps the dialog at that size however long the lists
		// are.
		scrollPane.setPreferredSize(new Dimension(400, 300));
		OptionPane.showMessageDialog(this, scrollPane, "Unmapped data", OptionPane.INFORMATION_MESSAGE);
	}

	/** Installs the store's pathways and mappings into the root folder again. */
	public void reinstall() {
		try {
			// Installs into the current root folder without asking the user; errors from the store
			// or from saving are shown in a dialog.
			Installer.getInstaller(this).install(getRootDir());
		} catch (Exception ex) {
			ex.printStackTrace();
			OptionPane.showMessageDialog(this, ex.getMessage(), "Reinstall failed", OptionPane.ERROR_MESSAGE);
		}
	}
}
