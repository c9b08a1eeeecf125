/*
 * Main application window: builds a menu bar and a toolbar around an MDI desktop, then shows
 * itself from the constructor. The File menu can open a saved analysis, run the analysis wizard on
 * a worker thread, or convert a cluster file, and each resulting document reaches the desktop
 * through showDocument, which queues the add on the Swing event thread. The frame listens to the
 * desktop, and each document activation or deactivation rebuilds the menus and toolbar so the
 * active document's own entries sit between the fixed ones. Closing asks the desktop first and
 * ends the JVM only if the desktop agrees.
 */
package de.obvania.view.gui;

import de.obvania.view.data.PreProcessCluster;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.gui.project.ProjectListener;
import de.lanvevex.swing.UniversalFileFilter;
import de.lanvevex.swing.mdi.MDIDocument;
import de.lanvevex.swing.mdi.MDIFrame;
import de.lanvevex.swing.mdi.MDIListener;
import de.lanvevex.swing.tree.DefaultNode;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.SwingUtilities;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ProgressMonitor;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;

/**
 * The application's main frame.
 */
public class Launcher
	extends javax.swing.JFrame
	implements MDIListener, ProjectListener
{

	/**
	 * Path of a settings file in the user's home directory, joined with the platform separator; a
	 * home of /home/u on a Unix system gives /home/u/.ImageAnnotator.xml.
	 */
	public static final String CONFIGURATION =
		System.getProperty("user.home") +
		System.getProperty("file.separator") +
		".ImageAnnotator.xml";
        /** a menu inthis frame*/
	private JMenuBar menuBar;
	
	/** a menu inthis frame*/
	private JMenu fileMenu;
	/**
	 * Kept as a field because layoutMenus clears the whole bar and must re-add this menu last,
	 * after the glue.
	 */
	private JMenu helpMenu;
	
	/** the toolbar that appears below the menu*/
	private JToolBar toolBar;
	/** some toolbar buttons*/
	private JButton helpBtn;
        /**
         * layoutMenus always re-adds this button last, after any document buttons; it starts the
         * same path as the Analyze Experiment Data item.
         */
        private JButton analyzeBtn;

	/** the MDI frame and desktop pane inside it*/
	private MDIFrame mdiFrame;
    
    /**
     * Reassigned to a fresh License frame on every click of the License menu item.
     */
    private License license;

    /**
     * Reassigned to a fresh Help frame on every click of the Help menu item or the help toolbar
     * button, so the page is reloaded each time.
     */
    private Help help;

    /**
     * Written by the worker thread in dataMan with the wizard's result, including null when the
     * wizard gave no data.
     */
    public DataPacket dataPacket;
    
    /** Creates new form Launcher */
    public Launcher() {        
        // initComponents ends by making the frame visible, so constructing a Launcher is enough to
        // open the window.
        initComponents();
    }
    
	public void addDocument(MDIDocument document) {      
    	// Changes a Swing component, so it is meant to run on the event thread; showDocument
    	// arranges that for callers on other threads.
    	mdiFrame.add(document);
    }

    /**
     * Of the listener callbacks only showDocument changes this frame; the others have empty bodies.
     */
    public void dataProviderActive(Vector<DataProvider> dataProvider) {
    }

     public void interruptActivity() {
     }

     public void MappingsChanged() {
     }
     public void nodeChanged(DefaultNode node) {
     }
	
	

     public void showDocument(final MDIDocument document) {
         // The add is only queued with invokeLater, so this returns before the document is on the
         // desktop; that lets the worker thread in dataMan hand over a document while the desktop
         // itself is changed only on the event thread.
         SwingUtilities.invokeLater(new Runnable() { public void run() { addDocument(document); } });
     }

     public void startActivity(String message) {
     }

     public void stopActivity() {
     }
    
     /** This method is called from within the constructor to
      * initialize the form.
      */
     private void initComponents() {
         // Add a window listener for close button presses
         addWindowListener(new java.awt.event.WindowAdapter() {
             public void windowClosing(java.awt.event.WindowEvent evt) {
                 // Same path as File > Exit: the desktop decides whether the application may end.
                 exitFormActionPerformed();
             }
         });
         
         menuBar = new JMenuBar();
         
         //this menu will be filled by the active frame
         fileMenu = new JMenu();
         fileMenu.setText("File");
         fileMenu.setToolTipText("file menu");
         fileMenu.setMnemonic(KeyEvent.VK_F);
         menuBar.add(fileMenu);
         
         
         // The File items built here are the five fixed entries (three actions, a separator,
         // Exit); layoutMenus keeps exactly these five and appends document items after them.
         JMenuItem addExperimentMenuItem = 
         	newMenuItem("Load a previous analysis", 
         	"Create a New false Color View and load the data from a file",
         	KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.ALT_MASK),
         	KeyEvent.VK_L);
         addExperimentMenuItem.addActionListener(
             	   new ActionListener() {
                       public void actionPerformed(ActionEvent evt) {
                         // showDocument only queues the add, so load() runs in this click handler
                         // before the document is actually placed on the desktop.
                         PageManDocument doc = new PageManDocument(Launcher.this);
                         Launcher.this.showDocument(doc);
                         doc.load();
                       }
                   }
         );
         fileMenu.add(addExperimentMenuItem);
         
         JMenuItem addDataMenuItem = 
                    newMenuItem("Analyze Experiment Data", 
                       "Analyze Experiment Data.",
                       KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.ALT_MASK),
                       KeyEvent.VK_D);
         addDataMenuItem.addActionListener(
              new ActionListener() {
                      public void actionPerformed(ActionEvent evt) {
                          // Shares dataMan with the analyze toolbar button, so both start an
                          // independent analysis run.
                          dataMan();
                      }
                  }
         );
         fileMenu.add(addDataMenuItem);
         

        JMenuItem addClusterMenuItem =
           	newMenuItem("Prepare Cluster Sets for Analysis",
           	"Prepare a Cluster Set for overrepresntation of classes in that cluster",
           	KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.ALT_MASK),
           	KeyEvent.VK_C);
        addClusterMenuItem.addActionListener(
                new ActionListener() {
                         public void actionPerformed(ActionEvent evt) {
                             prepareCluster();
                         }
                     }
            );
         fileMenu.add(addClusterMenuItem);
         
         
         // A separator counts as a menu item, which makes Exit the fifth entry at index 4.
         fileMenu.addSeparator();

        JMenuItem exitMenuItem =
                newMenuItem("Exit", "Exit application.",
                        KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.ALT_MASK),
                        KeyEvent.VK_X);
        exitMenuItem.addActionListener(
                new ActionListener() {
                               public void actionPerformed(ActionEvent evt) {
                                   exitFormActionPerformed();
                               }
                           }
                );
        fileMenu.add(exitMenuItem);
         
         fileMenu.revalidate();
         
         //add a glue here to force the "help" menu to the far right
         menuBar.add(Box.createHorizontalGlue());
         
         helpMenu = new JMenu();
         helpMenu.setText("Help");
         menuBar.add(helpMenu);

         // Help Menu. Help Item
         JMenuItem contentsMenuItem = new JMenuItem();
         contentsMenuItem.setText("Help");
         contentsMenuItem.setMnemonic(KeyEvent.VK_H);
         contentsMenuItem.addActionListener(new java.awt.event.ActionListener() {
             public void actionPerformed(java.awt.event.ActionEvent evt) {
                 // A new Help frame is built on each click; an earlier one is not reused.
                 help = new Help();
                 help.setVisible(true);
             }
         });
         helpMenu.add(contentsMenuItem);

         // Help Menu. About Entry
         JMenuItem aboutMenuItem = new JMenuItem();
         aboutMenuItem.setText("About");
         aboutMenuItem.setMnemonic(KeyEvent.VK_A);
         aboutMenuItem.addActionListener(new java.awt.event.ActionListener() {
             public void actionPerformed(java.awt.event.ActionEvent evt) {
                 aboutMenuItemActionPerformed();
             }
         });
         helpMenu.add(aboutMenuItem);

         // Help Menu. License Entry
         JMenuItem licenseMenuItem = new JMenuItem();
         licenseMenuItem.setText("License");
         licenseMenuItem.setMnemonic(KeyEvent.VK_L);
         licenseMenuItem.addActionListener(new java.awt.event.ActionListener() {
             public void actionPerformed(java.awt.event.ActionEvent evt) {
                 license = new License();
                 license.setVisible(true);
             }
         });
         helpMenu.add(licenseMenuItem);

         //help button
         helpBtn = new JButton(IconProvider.Information.getIcon());
         helpBtn.setToolTipText("help");
         helpBtn.setHorizontalTextPosition(SwingConstants.RIGHT);
         helpBtn.setHorizontalAlignment(SwingConstants.RIGHT);
         helpBtn.addActionListener(
             new ActionListener() {
                 public void actionPerformed(ActionEvent evt) {
                     help = new Help();
                     help.setVisible(true);
                 }
             }
         ); 

         //analyse button
         analyzeBtn = new JButton(IconProvider.Analyze.getIcon());
         analyzeBtn.setToolTipText("Start Analysis");
         analyzeBtn.setHorizontalTextPosition(SwingConstants.RIGHT);
         analyzeBtn.setHorizontalAlignment(SwingConstants.RIGHT);
         analyzeBtn.addActionListener(
             new ActionListener() {
                 public void actionPerformed(ActionEvent evt) {
                     dataMan();
                 }
             }
         ); 
         
         //layout the toolbar and menu
         toolBar = new JToolBar();
         // Toolbar goes north and the MDI desktop center, so the desktop takes all remaining
         // space.
         super.getContentPane().add(toolBar, BorderLayout.NORTH);
         
         mdiFrame = new MDIFrame();
         
         //for GUI refresh
         mdiFrame.addMDIListener(this);

         // Rebuilds the bar from scratch, so the File, glue, Help order set above is replaced by
         // File, any document menus, the desktop's window menu, glue and Help.
         layoutMenus();
         
         getContentPane().add(mdiFrame, BorderLayout.CENTER);
         setJMenuBar(menuBar);
         super.setTitle("PageMan");
         super.setIconImage(IconProvider.PageMan.getIcon().getImage());
         super.validate();
         super.pack();
         // Overrides the size pack() chose, so the window opens at 800 by 600 pixels.
         super.setSize(800,600);
         
         //set the initial delay of tooltip to less than default
         ToolTipManager.sharedInstance().setInitialDelay(1000);
 	
		 // Showing the frame here means it appears as soon as the constructor runs, with all menus
		 // and the toolbar already in place.
		 super.setVisible(true);         
     }
    
     /**
      * A null accelerator or a mnemonic of 0 leaves that property unset, so callers can pass
      * either to skip it.
      */
     private JMenuItem newMenuItem(String text, String toolTip,
      KeyStroke accelerator, int mnemonic) {
         JMenuItem menuItem = new JMenuItem();
         menuItem.setText(text);
         menuItem.setToolTipText(toolTip);
         if (accelerator != null) 
         	menuItem.setAccelerator(accelerator);
         if (mnemonic != 0) 
         	menuItem.setMnemonic(mnemonic);
         return menuItem;
     }
     
     /**
      * Invoked when a document is activated
      */
     public void documentActivated(MDIDocument document) {       
     	//take good care of the menus
     	layoutMenus();
     }
     
     /**
      * Deactivation rebuilds too, so the menus, file items and buttons of a document that lost
      * focus are dropped.
      */
     public void documentDeactivated(MDIDocument document) {
     	//take good care of the menus
     	layoutMenus();
     	
     }  
         
     private void layoutMenus() {
     	// The bar is cleared and refilled rather than patched, so its order is always File,
     	// document menus, window menu, glue, Help.
     	menuBar.removeAll();
     	//remove menu entries from file menu
     	while (fileMenu.getItemCount() > 5) {
     		// Anything past the five fixed File entries came from the previously active document;
     		// for example a document with two file items leaves eight entries (five, its
     		// separator, two items), and this removes index 5 three times to get back to five.
     		fileMenu.remove(5);
     	}
     	
     	//if there is an active document, put in its file menu items
     	if (mdiFrame.getActiveDocument() != null) {
     		JMenuItem[] fileitems = 
     				mdiFrame.getActiveDocument().getFileMenuItems();
     		// The separator is added only when the document has items, so a document without file
     		// items leaves the menu at exactly five entries.
     		if (fileitems.length > 0) fileMenu.addSeparator();
     		for (int index = 0; index < fileitems.length; index++) {
     			fileMenu.add(fileitems[index]);
     		}
     	}
     	
     	menuBar.add(fileMenu);
     	
     	//active project data
     	if (mdiFrame.getActiveDocument() != null) {
     		JMenu[] menus = mdiFrame.getActiveDocument().getJMenus();
     		for (int index = 0; index < menus.length; index++) {
     			menuBar.add(menus[index]);
     		}

     	}
     	
     	// The desktop's own window menu sits after the document menus and before the glue that
     	// pushes Help to the right.
     	menuBar.add(mdiFrame.getWindowMenu());
     	
     	//add a glue here to force the "help" menu to the far right
     	menuBar.add(Box.createHorizontalGlue());
     	
     	menuBar.add(helpMenu);
     	
     	//toolbar
     	toolBar.removeAll();
     	// Document buttons come first; help and analyze are re-added after them because removeAll
     	// above dropped them too.
     	if (mdiFrame.getActiveDocument() != null) {
     		JComponent[] buttons = 
     				mdiFrame.getActiveDocument().getJButtons();
     		for (int index = 0; index < buttons.length; index++) {
     			toolBar.add(buttons[index]);
     		}

     	}
     	toolBar.add(helpBtn);
        toolBar.add(analyzeBtn);
     	
     	// Repaints so the rebuilt menu bar and toolbar show at once.
     	repaint();    	
     }

     /** Show About-box. */
     private void aboutMenuItemActionPerformed() {
 		final String AboutMessage= "PageMan Version 0.13"
 		+"\nCopyright Example Lab 2006-2007"
 		+"\nBy Jane Doe and John Roe";
     		JOptionPane.showMessageDialog(this, AboutMessage, "About",
                                           JOptionPane.INFORMATION_MESSAGE);
     }

     private void dataMan()  
     {
     	// A fresh AnalysisTrail per run, final so the worker thread below can reach it.
     	final AnalysisTrail analysisTrail = new AnalysisTrail();
		ProgressMonitor progressMonitor = new ProgressMonitor(this, "Adding Data...", "", 0, 30);
		setVisible(true);

        // The analysis runs on its own thread, so the event thread stays free to repaint while it
        // works; the finished document goes back through showDocument.
        new Thread()
	  	{
	  		public void run()
			{
				final DataPacket packet = analysisTrail.dataMan();
				// Stored before the null check, so dataPacket always holds the latest run's
				// result, null included.
				dataPacket = packet;
                                // a cancelled wizard gives no data and no document
                                if(packet == null) return;
				PageManDocument doc = new PageManDocument(packet, Launcher.this);
                                if(doc!=null)
				showDocument(doc);
			}
	  	}.start();
     }

    private void prepareCluster() {
        // The prompt text carries HTML markup describing the expected identifier and cluster
        // columns and the name of the converted file.
        WizardDialog fileChooser = new WizardDialog("Choose your ClusteringFile.\n<br>Usually this is a tab seperated txt or xls file. <br>It might look like this\n<table border=\"0\" cellspacing=\"0\" font size=3><tr><td>Identi</td><td>Cluster</td></tr><tr><td>pgm</td><td>1</td></tr><tr><td>agene</td><td>2</td></tr></table>It will then be safed as a matrix with<br>the same name as your original file +.asCluseter.txt<br>which you can use for ORA (not for Wilcoxon)", "Convert Clustering Data File");
        fileChooser.setDialogTitle("Read Cluster Data for Conversion");
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        UniversalFileFilter filter = new UniversalFileFilter(
                new String[]{".xls", ".txt"}, "data files, *.xls, *.txt");


	fileChooser.setFileFilter(filter);
        // Only the .xls/.txt filter is offered, since the all-files choice is removed.
        fileChooser.setAcceptAllFileFilterUsed(false);

        fileChooser.setApproveButtonText("open file");
        
        // Show it.
        int returnVal = fileChooser.showOpenDialog(null);
	// Cancel or a dialog error returns without converting anything.
	if (returnVal != JFileChooser.APPROVE_OPTION)
	  {
		return;
	  }
	// Any exception, including an IOException from getCanonicalPath, is shown as an error dialog
	// with its message.
	try {
            // The converted file is the chosen canonical path plus ".asCluster.txt", e.g. "a.txt"
            // becomes "a.txt.asCluster.txt". A false result shows no dialog.
            if (PreProcessCluster.convertFile(fileChooser.getSelectedFile().getCanonicalPath())) {
        	    WizardDialog.wMessage("Cluster conversion", "Converted Clustering data\nThe file was saved as:\n" + fileChooser.getSelectedFile().getCanonicalPath()+".asCluster.txt");
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Cluster conversion failed:\n" + e.getMessage(),
                    "Cluster conversion", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void exitFormActionPerformed() {
        // JFrame applies its default close operation after the window listeners run, so switching
        // to DO_NOTHING_ON_CLOSE when closing() is false keeps the frame open after a press of the
        // close button.
        if (mdiFrame.closing()) {
            this.setDefaultCloseOperation(
                    WindowConstants.EXIT_ON_CLOSE);
            System.exit(0);
        }
        else {
            this.setDefaultCloseOperation(
                    WindowConstants.DO_NOTHING_ON_CLOSE);
        }
    }
    
    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
     	// The constructor builds and shows the whole window, so no further calls are needed here.
     	new Launcher();
    }
    
}
