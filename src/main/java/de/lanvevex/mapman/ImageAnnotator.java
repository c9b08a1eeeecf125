/*
 * Main application window: it sets the look and feel and file logging, warns about old Java
 * versions, then builds a toolbar, a menu bar and a split pane with the project tree and status
 * bar on the left and an MDIFrame of documents on the right. The project tree is read from
 * CONFIGURATION only after the window is visible and written back on exit. Whenever a document is
 * activated or deactivated, menus and toolbar are rebuilt and merged with that document's own
 * menus and buttons. Data providers passed in are forwarded to the active document when it is one
 * of three types that accept them.
 */
package de.lanvevex.mapman;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.gui.ImageAnnotatorHelp;
import de.lanvevex.mapman.gui.License;
import de.lanvevex.mapman.gui.StatusBar;
import de.lanvevex.mapman.gui.chromosomebrowser.ChromosomeBrowser;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.gui.map.MapDocument;
import de.lanvevex.mapman.gui.pathway.PathwayDocument;
import de.lanvevex.mapman.gui.project.ProjectListener;
import de.lanvevex.mapman.gui.project.ProjectPreferences;
import de.lanvevex.mapman.gui.project.ProjectTree;
import de.lanvevex.mapman.gui.workflow.WorkflowPanel;
import de.lanvevex.mapman.gui.workflow.WorkflowPanel.WORKFLOW;
import de.lanvevex.swing.MemoryMonitor;
import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.ToolbarLayout;
import de.lanvevex.swing.mdi.MDIDocument;
import de.lanvevex.swing.mdi.MDIFrame;
import de.lanvevex.swing.mdi.MDIListener;
import de.lanvevex.swing.tree.DefaultNode;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Base JFrame implementation to control the application<br/>
 * <br/>
 * implements:<br/>
 * {@link ProjectListener}<br/>
 * {@link MDIListener}
 * 
 */
public class ImageAnnotator extends JFrame implements ProjectListener,
		MDIListener {

	/**
	 * version of MapMan application<br/>
	 */
	public static final String VERSION = "3.1.1";

	/**
	 * configuration file<br/>
	 * located inside the USER directory<br/>
	 */
	public final static String CONFIGURATION = System.getProperty("user.home")
			+ System.getProperty("file.separator") + ".ImageAnnotator.xml";

	/**
	 * logfile file<br/>
	 * located inside the USER directory<br/>
	 */
	public final static String LOGFILE = System.getProperty("user.home")
			+ System.getProperty("file.separator") + ".ImageAnnotator.log";

	/**
	 * logfile filesize<br/>
	 * in bytes<br/>
	 */
	public final static int LOGFILE_SIZE = 1024 * 1024 * 8;

	/**
	 * Records logged here or under child logger names reach the file handler the constructor
	 * attaches.
	 */
	public static final Logger logger = Logger.getLogger("de.lanvevex.mapman");

	/**
	 * Built in initComponents and used by the toolbar, the menu actions and the workflow panel;
	 * its contents are loaded only after the window is shown.
	 */
	private ProjectTree projectTree;

	private ImageAnnotatorHelp help;

	private License license;

	/**
	 * Holds the open documents; its active document decides which extra menus and toolbar buttons
	 * layoutMenus adds.
	 */
	private MDIFrame mdiFrame;

	/**
	 * Target of startActivity, stopActivity and interruptActivity.
	 */
	private StatusBar statusBar;

	private JMenuBar menuBar;

	/**
	 * Kept as a field because layoutMenus clears the whole bar and re-adds it on each document
	 * change.
	 */
	private JMenu fileMenu;

	/**
	 * Re-added last by layoutMenus, after the glue, so it stays at the right edge.
	 */
	private JMenu helpMenu;

	private JToolBar toolBar;

	/**
	 * Always the first toolbar entry after each layoutMenus rebuild.
	 */
	private JButton openBtn;

	/**
	 * Always the last toolbar entry, after a separator.
	 */
	private JButton helpBtn;

	/**
	 * Created only after the project tree has loaded; the File new actions read it when fired.
	 */
	private WorkflowPanel workflowPanel;
	static{
		// preload all icons so they are available at startup
		for (IconProvider icon : IconProvider.values()) {
			// Runs once when the class is initialised, before any constructor body.
			icon.getIcon();
		}
	}
	/**
	 * new MapMan main application window<br/>
	 * sets UI LAF, loggers and initializes all window contents<br/>
	 */
	public ImageAnnotator() {
		// Kept so it can be reinstated if switching fails.
		LookAndFeel lf = UIManager.getLookAndFeel();
		try {
			String lfName = UIManager.getSystemLookAndFeelClassName();
			System.out.println("system lf: " + lfName);
			// The system look and feel is applied only when its class name contains wind, mac or
			// apple, ignoring case; any other platform keeps the default.
			if (lfName.toLowerCase().contains("wind")) {
				UIManager.setLookAndFeel(lfName);
			} else if (lfName.toLowerCase().contains("mac")) {
				UIManager.setLookAndFeel(lfName);
			} else if (lfName.toLowerCase().contains("apple")) {
				UIManager.setLookAndFeel(lfName);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure while switching falls back to the look and feel in use before.
			try {
				UIManager.setLookAndFeel(lf);
			} catch (Exception lfex) {
				lfex.printStackTrace();
			}
		}

		// setup logging
		try {
			// Appends to LOGFILE, cycling through two files of at most LOGFILE_SIZE bytes each; if
			// the handler cannot be created only a stack trace is printed and startup continues.
			logger
					.addHandler(new FileHandler(LOGFILE, ImageAnnotator.LOGFILE_SIZE,
							2, true));
			logger.setLevel(Level.ALL);
			// Records also go to the parent handlers, by default the console.
			logger.setUseParentHandlers(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Runs before any component exists, so its warning dialog has the not yet visible frame as
		// parent.
		checkVersion();
		initComponents();
	}

	/**
	 * init main application window UI contents<br/>
	 * <br/>
	 */
	private void initComponents() {
		help = new ImageAnnotatorHelp();
		license = new License();
		setTitle("MapMan " + VERSION);
		// Closing the window goes through exitFormActionPerformed, which decides whether the
		// application actually ends.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				exitFormActionPerformed();
			}
		});
		// Only binds the tree to the configuration file; reading happens later in initProjectTree.
		projectTree = new ProjectTree(new File(CONFIGURATION));
		// The menu bar must exist before layoutMenus below clears and refills it.
		initMenuBar();
		openBtn = new JButton(IconProvider.FolderOpen.getIcon());
		openBtn.setToolTipText("add data");
		openBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				projectTree.addData();
			}
		});
		helpBtn = new JButton(IconProvider.Information.getIcon());
		helpBtn.setToolTipText("help");
		helpBtn.setHorizontalTextPosition(SwingConstants.RIGHT);
		helpBtn.setHorizontalAlignment(SwingConstants.RIGHT);
		helpBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				helpActionPerformed();
			}
		});
		toolBar = new JToolBar();
		toolBar.setLayout(new ToolbarLayout(FlowLayout.LEADING));
		toolBar.setRollover(true);
		toolBar.setFloatable(false);
		super.getContentPane().add(toolBar, BorderLayout.NORTH);
		// Must exist before layoutMenus, which reads its active document and window menu.
		mdiFrame = new MDIFrame();
		mdiFrame.addMDIListener(this);
		// No document is active yet, so this first pass shows only the file, window and help menus
		// and the open and help buttons.
		layoutMenus();
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false);
		splitPane.setOneTouchExpandable(true);
		// Left pane starts 200 pixels wide.
		splitPane.setDividerLocation(200);
		statusBar = new StatusBar();
		JPanel projectPanel = new JPanel();
		projectPanel.setLayout(new BorderLayout());
		projectPanel.add(new JScrollPane(projectTree), BorderLayout.CENTER);
		JPanel lowerPanel = new JPanel();
		lowerPanel.setLayout(new BorderLayout());
		lowerPanel.add(statusBar, BorderLayout.SOUTH);
		lowerPanel.add(new MemoryMonitor(), BorderLayout.NORTH);
		projectPanel.add(lowerPanel, BorderLayout.SOUTH);
		splitPane.setLeftComponent(projectPanel);
		splitPane.setRightComponent(mdiFrame);
		getContentPane().add(splitPane, BorderLayout.CENTER);
		setJMenuBar(menuBar);
		super.setIconImage(IconProvider.App.getIcon().getImage());
		super.validate();
		// pack computes preferred sizes, then setSize overrides them with a fixed 1024 by 760
		// window.
		super.pack();
		super.setSize(1024, 760);

		// The frame is visible before initProjectTree, so a load error dialog appears over it
		// before the application exits.
		super.setVisible(true);
		initProjectTree();
		// Needs the loaded tree; it becomes the first document, and OVERVIEW is activated and the
		// panel maximised only once it is inside the MDIFrame.
		workflowPanel = new WorkflowPanel(projectTree);
		mdiFrame.add(workflowPanel);
		workflowPanel.activate(WORKFLOW.OVERVIEW);
		try {
			// A failure to maximise is printed and otherwise ignored.
			workflowPanel.setMaximum(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		projectTree.validate();
	}

	/**
	 * init main application menubar contents<br/>
	 * <br/>
	 */
	private void initMenuBar() {
		menuBar = new JMenuBar();
		// File Menu
		fileMenu = new JMenu();
		fileMenu.setText("File");
		fileMenu.setToolTipText("file menu");
		fileMenu.setMnemonic(KeyEvent.VK_F);
		menuBar.add(fileMenu);
		JMenu newMenu = new JMenu();
		newMenu.setText("new");
		newMenu.setToolTipText("choose new type of analysis to open");
		// These handlers read workflowPanel when fired, not when the item is built, so the field
		// may still be null at this point.
		newMenu.add(newMenuItem("pathway analysis", "Open new Pathway View.",
				KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.ALT_MASK),
				KeyEvent.VK_P, new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						workflowPanel.activate(WORKFLOW.PATHWAY);
					}
				}));
		newMenu.add(newMenuItem("map analysis", "Open new Map View.", KeyStroke
				.getKeyStroke(KeyEvent.VK_M, KeyEvent.ALT_MASK),
				KeyEvent.VK_M, new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						workflowPanel.activate(WORKFLOW.MAP);
					}
				}));
		newMenu.add(newMenuItem("cluster analysis", "Open new cluster View.",
				KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.ALT_MASK),
				KeyEvent.VK_C, new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						workflowPanel.activate(WORKFLOW.CLUSTER);
					}
				}));
		fileMenu.add(newMenu);
		// Each index counts items already in the menu: 1 puts a separator right after new and 5
		// puts one after add mapping, while the later call leaves one after preferences.
		fileMenu.insertSeparator(1);
		fileMenu.add(newMenuItem("add data", "Add data.", KeyStroke
				.getKeyStroke(KeyEvent.VK_D, KeyEvent.ALT_MASK), KeyEvent.VK_D,
				new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						projectTree.addData();
					}
				}));
		fileMenu.add(newMenuItem("add pathway",
				"Add pathway (bmp or png image from MapManStore server or local file).",
				KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.ALT_MASK),
				KeyEvent.VK_P, new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						projectTree.addPathway();
					}
				}));
		fileMenu.add(newMenuItem("add mapping",
				"Add mapping (xls or txt file from MapManStore server or local file).",
				KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.ALT_MASK),
				KeyEvent.VK_M, new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						projectTree.addMapping();
					}
				}));
		fileMenu.insertSeparator(5);
		fileMenu.add(newMenuItem("preferences", "Change general preferences!",
				KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.ALT_MASK),
				KeyEvent.VK_P, new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						// A new preferences dialog is built on every choice.
						new ProjectPreferences(projectTree).setVisible(true);
					}
				}));
		fileMenu.insertSeparator(8);
		fileMenu.add(newMenuItem("exit", "Exit application.", KeyStroke
				.getKeyStroke(KeyEvent.VK_X, KeyEvent.ALT_MASK),
				KeyEvent.VK_X, new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						exitFormActionPerformed();
					}
				}));
		// Help Menu
		menuBar.add(Box.createHorizontalGlue());
		helpMenu = new JMenu();
		helpMenu.setText("Help");
		menuBar.add(helpMenu);
		JMenuItem contentsMenuItem = new JMenuItem();
		contentsMenuItem.setText("Help");
		contentsMenuItem.setMnemonic(KeyEvent.VK_H);
		contentsMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				helpActionPerformed();
			}
		});
		helpMenu.add(contentsMenuItem);
		JMenuItem aboutMenuItem = new JMenuItem();
		aboutMenuItem.setText("About");
		aboutMenuItem.setMnemonic(KeyEvent.VK_A);
		aboutMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				aboutMenuItemActionPerformed();
			}
		});
		helpMenu.add(aboutMenuItem);
		JMenuItem licenseMenuItem = new JMenuItem();
		licenseMenuItem.setText("License");
		licenseMenuItem.setMnemonic(KeyEvent.VK_L);
		licenseMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				licenseMenuItemActionPerformed();
			}
		});
		helpMenu.add(licenseMenuItem);
	}

	/**
	 * helper to init menu item and keymask<br/>
	 * <br/>
	 * 
	 * @param text
	 *            name of the menuitem
	 * @param toolTip
	 *            text to describe the action of this menuitem
	 * @param accelerator
	 *            the keyboard shortcut
	 * @param mnemonic
	 *            the mnemonic character
	 * @param actionListener
	 *            the listener to execute when the menu item is clicked
	 * @return initialized {@link JMenuItem}
	 */
	private JMenuItem newMenuItem(String text, String toolTip,
			KeyStroke accelerator, int mnemonic, ActionListener actionListener) {
		JMenuItem menuItem = new JMenuItem();
		menuItem.setText(text);
		menuItem.setToolTipText(toolTip);
		// A null accelerator or a zero mnemonic leaves that property unset; every caller here
		// passes both.
		if (accelerator != null) {
			menuItem.setAccelerator(accelerator);
		}
		if (mnemonic != 0) {
			menuItem.setMnemonic(mnemonic);
		}
		menuItem.addActionListener(actionListener);
		return menuItem;
	}

	/**
	 * java version check<br/>
	 */
	private void checkVersion() {
		String version = System.getProperty("java.version");
		// Stays at MAX_VALUE unless the version is in 1.x.y form, so strings such as 11.0.2, or
		// 1.8 without a second dot, pass the check.
		int subVersion = Integer.MAX_VALUE;
		// only "1.x.y" style versions carry the minor version after the first dot
		if (version.startsWith("1.") && version.indexOf('.', 2) > 0) {
			// Takes the text between the first and second dot: 1.4.2 gives 4, which triggers the
			// warning, while 1.8.0_292 gives 8.
			subVersion = new Integer(version.substring(version.indexOf('.') + 1,
					version.indexOf('.', version.indexOf('.') + 1))).intValue();
		}
		if (subVersion < 5) {
			OptionPane
					.showMessageDialog(
							this,
							"The java version needs to be at least java 1.5! \n It seems you are using '"
									+ version
									+ "'\n Pathways will not come up!",
							"Java Version Incompatibility?",
							OptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * update window for changed document<br/>
	 * <br/>
	 * <b>Implements MDIListener</b><br/>
	 * 
	 * @param document
	 *            the activated window
	 */
	public void documentActivated(MDIDocument document) {
		layoutMenus();
	}

	/**
	 * update menu for changed document<br/>
	 * <br/>
	 * <b>Implements MDIListener</b><br/>
	 * 
	 * @param document
	 *            the deactivated window
	 */
	public void documentDeactivated(MDIDocument document) {
		layoutMenus();
	}

	/**
	 * update menus and toolbar for changed document<br/>
	 * <br/>
	 */
	private void layoutMenus() {
		// Everything is removed and re-added in a fixed order: file menu, the active document's
		// menus, the window menu, glue, help; without removeAll the previous document's menus
		// would remain.
		menuBar.removeAll();
		menuBar.add(fileMenu);
		if (mdiFrame.getActiveDocument() != null) {
			JMenu[] menus = mdiFrame.getActiveDocument().getJMenus();
			for (int index = 0; index < menus.length; index++) {
				menuBar.add(menus[index]);
			}
		}
		menuBar.add(mdiFrame.getWindowMenu());
		menuBar.add(Box.createHorizontalGlue());
		menuBar.add(helpMenu);

		// The toolbar follows the same pattern: open button, document buttons, separator, help
		// button.
		toolBar.removeAll();
		toolBar.add(openBtn);
		if (mdiFrame.getActiveDocument() != null) {
			JComponent[] buttons = mdiFrame.getActiveDocument().getJButtons();
			for (int index = 0; index < buttons.length; index++) {
				toolBar.add(buttons[index]);
			}
		}
		toolBar.addSeparator();
		toolBar.add(helpBtn);
		// Repaints so the rebuilt bars show at once.
		repaint();
	}

	/**
	 * show document to user<br/>
	 * <br/>
	 * 
	 * @param document
	 *            to be activated and shown to user
	 */
	public void showDocument(MDIDocument document) {
		// A null document is ignored.
		if (document != null) {
			mdiFrame.add(document);
		}
	}

	/**
	 * read data from {@link DataProvider}s<br/>
	 * <br/>
	 * 
	 * @param dataProvider
	 *            the dataprovider to read data from
	 */
	public void dataProviderActive(Vector<DataProvider> dataProvider) {
		try {
			// Returns silently when no document is active or the vector is null or empty.
			if (mdiFrame.getActiveDocument() == null || dataProvider == null
					|| dataProvider.size() < 1) {
				return;
			}
			// Only these three document types receive the data; any other active document leaves
			// it unused.
			if (mdiFrame.getActiveDocument() instanceof PathwayDocument) {
				((PathwayDocument) mdiFrame.getActiveDocument())
						.setDataProvider(dataProvider);
			} else if (mdiFrame.getActiveDocument() instanceof MapDocument) {
				((MapDocument) mdiFrame.getActiveDocument())
						.setDataProvider(dataProvider);
			} else if (mdiFrame.getActiveDocument() instanceof ChromosomeBrowser) {
				((ChromosomeBrowser) mdiFrame.getActiveDocument())
						.setDataProvider(dataProvider);
			}
		} catch (Exception exception) {
			// Any exception from setDataProvider is logged at INFO and shown with its message
			// instead of propagating.
			logger.log(Level.INFO, "data loading failed", exception);
			OptionPane.showMessageDialog(this, "Error showing data:\n"
					+ exception.getMessage(), "Error",
					OptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * <b>Implements ProjectListener</b><br/>
	 */
	public void MappingsChanged() {
	}

	/**
	 * <b>Implements ProjectListener</b><br/>
	 */
	public void nodeChanged(DefaultNode node) {
	}

	/**
	 * init caption and activate {@link StatusBar}<br/>
	 * <br/>
	 * 
	 * @param message
	 *            to show while activity is in progress
	 */
	public void startActivity(String message) {
		// Delegates to the status bar, which exists only once initComponents has run.
		statusBar.start(message);
	}

	/**
	 * stop {@link StatusBar} showing activity<br/>
	 * <br/>
	 */
	public void stopActivity() {
		statusBar.stop();
	}

	/**
	 * interrupt {@link StatusBar} showing activity<br/>
	 * <br/>
	 */
	public void interruptActivity() {
		statusBar.interrupt();
	}

	/**
	 * Open Application Help
	 */
	private void helpActionPerformed() {
		new ImageAnnotatorHelp().showHelp();
	}

	/**
	 * Show about box
	 */
	private void aboutMenuItemActionPerformed() {
		OptionPane.showMessageDialog(this,
				"MapMan Version " + VERSION
						+ "\nCopyright RZPD/MPIMG/MPIPP 2002-2009", "About",
				OptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * show License to User
	 */
	private void licenseMenuItemActionPerformed() {
		license.setVisible(true);
	}

	/**
	 * on application close<br/>
	 * <br/>
	 */
	private void exitFormActionPerformed() {
		// If the MDI frame refuses to close, the close operation is set to do nothing and the
		// window stays open; otherwise the tree is stored and the JVM exits, even when storing
		// failed.
		if (mdiFrame.closing()) {
			storeProjectTree();
			this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			System.exit(0);
		} else {
			this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		}
	}

	/**
	 * reads projecttree from file<br/>
	 * <br/>
	 */
	private void initProjectTree() {
		try {
			// This window registers as listener only after a successful load; any failure is
			// logged, shown and ends the JVM.
			projectTree.load();
			projectTree.addProjectListener(this);
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "failed to load configuration", ex);
			OptionPane.showMessageDialog(this,
					"Unable to read configuration:\n" + ex.toString(), "Error",
					OptionPane.ERROR_MESSAGE);
			System.exit(0);
		}
	}

	/**
	 * store projecttree to configuration file<br/>
	 * <br/>
	 */
	private void storeProjectTree() {
		try {
			// A failure is logged and reported but not rethrown, so the caller carries on.
			projectTree.store();
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "failed to save configuration", ex);
			OptionPane.showMessageDialog(this,
					"Unable to save configuration: " + ex.toString(), "Error",
					OptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) {
		// The constructor builds and shows the window; the open frame keeps the process alive
		// after main returns.
		new ImageAnnotator();
	}
}
