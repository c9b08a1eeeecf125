/*
 * Main application window: a JFrame holding an MDI desktop, a menu bar and a toolbar, plus a
 * Printable that prints one panel. "Load Data" opens a file as a new heat map document on the
 * desktop. Activation events from the MDI frame rebuild the menu bar and toolbar around the active
 * document's own items, menus and buttons. Closing the window, or choosing Exit, asks the MDI
 * frame whether all documents may close before the JVM exits. The Swing fields used by layoutMenus
 * must be created before it first runs, which fixes the order of initComponents.
 */
package de.obvania.view.gui.heatmap;

import de.obvania.view.gui.Help;
import de.obvania.view.gui.License;
import de.obvania.view.gui.WizardDialog;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.swing.mdi.MDIDocument;
import de.lanvevex.swing.mdi.MDIFrame;
import de.lanvevex.swing.mdi.MDIListener;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

public class TestHeat extends JFrame implements MDIListener,Printable {
	/**
	 * Only used by print; set only through the one-argument constructor.
	 */
	JPanel frameToPrint;

	/**
	 * Builds no window content, so this instance serves just as a Printable for the given panel.
	 */
	TestHeat(JPanel f){
		frameToPrint = f;
	}

	/**
	 * Both activation callbacks rebuild the menus, so the bars always match whichever document is
	 * active, or none.
	 */
	public void documentDeactivated(MDIDocument document){
		layoutMenus();		
	}
	TestHeat(){
		initComponents();
	}
	public void documentActivated(MDIDocument document){
		layoutMenus();		
	}
	private void aboutMenuItemActionPerformed(){
		JOptionPane.showMessageDialog(this,"HeatGirl Version 0.0.5\nCopyright Example Institute 2007\nBy Jane Doe and John Roe","About",JOptionPane.INFORMATION_MESSAGE);
	}
	private void exitFormActionPerformed(){
		// The frame runs these listeners before it applies the default close operation. Setting
		// DO_NOTHING_ON_CLOSE here therefore keeps the window open for the current close request
		// when a document refuses to close.
		if (this.mdiFrame.closing()){
			this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			System.exit(0);
		}else
			this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	}
	private JMenuItem newMenuItem(String text, String toolTip,
			KeyStroke accelerator, int mnemonic){
		JMenuItem menuItem = new JMenuItem();
		menuItem.setText(text);
		menuItem.setToolTipText(toolTip);
		if (accelerator != null){
			menuItem.setAccelerator(accelerator);
		}
		// A mnemonic of 0 means none, so the item keeps no key underline.
		if (mnemonic != 0){
			menuItem.setMnemonic(mnemonic);
		}
		return menuItem;
	}
	/**
	 * Rebuilds menu bar and toolbar from scratch. Order is: File, document menus, Window menu,
	 * glue pushing Help to the right edge, Help. The toolbar gets document buttons first and the
	 * help button last.
	 */
	private void layoutMenus(){
		this.menuBar.removeAll();
		// The first three File items are the fixed Load Data, separator and Exit. Anything after
		// them came from the previous document. For example, 3 fixed plus a separator and 4
		// document items gives 8, and index 3 is removed five times.
		while (this.fileMenu.getItemCount() > 3){
			this.fileMenu.remove(3);
		}
		if (this.mdiFrame.getActiveDocument() != null){
			JMenuItem [] fileitems =
				this.mdiFrame.getActiveDocument().getFileMenuItems();
			// The separator is added only when the document brings items, so no empty separator is
			// left trailing.
			if (fileitems.length > 0){
				this.fileMenu.addSeparator();
			}
			for (int index = 0;index < fileitems.length;
			index++){
				this.fileMenu.add(fileitems[index]);
			}
		}
		this.menuBar.add(this.fileMenu);
		if (this.mdiFrame.getActiveDocument() != null){
			JMenu [] menus =
				this.mdiFrame.getActiveDocument().getJMenus();
			for (int index = 0;index < menus.length;
			index++){
				this.menuBar.add(menus[index]);
			}
		}
		this.menuBar.add(this.mdiFrame.getWindowMenu());
		this.menuBar.add(Box.createHorizontalGlue());
		this.menuBar.add(helpMenu);

		this.toolBar.removeAll();
		if (this.mdiFrame.getActiveDocument() != null){
			JComponent [] buttons =
				this.mdiFrame.getActiveDocument().getJButtons();
			for (int index = 0;index < buttons.length;
			index++){
				this.toolBar.add(buttons[index]);
			}
		}
		this.toolBar.add(helpBtn);
		this.repaint();
	}
	private void initComponents(){
		this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent evt){
				exitFormActionPerformed();}});

		this.menuBar = new JMenuBar();
		this.fileMenu = new JMenu();
		this.fileMenu.setText("File");
		this.fileMenu.setToolTipText("file menu");
		this.fileMenu.setMnemonic(KeyEvent.VK_F);
		this.menuBar.add(this.fileMenu);

		JMenuItem addExperimentMenuItem =
			this.newMenuItem("Load Data",
					"Create a New Heat MapView and load the data from a file",
					KeyStroke.getKeyStroke(KeyEvent.VK_L,Event.ALT_MASK),KeyEvent.VK_L);
		addExperimentMenuItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
					// Creating the document reads the file, so the wait cursor is set before the
					// constructor runs. The window is added to the desktop only if loading
					// succeeds.
					WizardDialog fd = new WizardDialog("Load a file for HeatMap display","Load heatmappable File");
					int returnVal = fd.showOpenDialog(TestHeat.this.mdiFrame);
					if(returnVal == JFileChooser.APPROVE_OPTION) {
						String fName = fd.getSelectedFile().getPath();
						System.out.println("You chose to open this file: " +
								fName);
						if (fName != null){
							HeatMapMDIDocument J;
							try{
								setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
								J = new HeatMapMDIDocument(fName);
								mdiFrame.add(J);
							} catch (OutOfMemoryError e) {
								WizardDialog.wMessage("Problem loading file." , " The file seems to be too big and/or your memory too smallP.\n This is what java has to say:\n" + e.getMessage() + e );
								return ;
							}catch (Exception e) {
								WizardDialog.wMessage("Problem loading file", "Problem\n"+ e.getMessage() + e );
								return ;
							}finally{
								// Runs after the returns above, so the cursor is reset on success
								// and on both failure paths.
								setCursor(Cursor.getDefaultCursor());
							}
						}
					}
			}
		});
		this.fileMenu.add(addExperimentMenuItem);

		this.fileMenu.addSeparator();

		JMenuItem exitMenuItem =
			this.newMenuItem("Exit", "Exit application.",
					KeyStroke.getKeyStroke(KeyEvent.VK_X,Event.ALT_MASK),KeyEvent.VK_X);
		exitMenuItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				exitFormActionPerformed();
			}
		});
		this.fileMenu.add(exitMenuItem);
		this.fileMenu.revalidate();
		// This glue and the Help menu are interim; layoutMenus at the end of this method clears
		// the bar and adds them again in its own order.
		menuBar.add(Box.createHorizontalGlue());

		this.helpMenu = new JMenu();
		this.helpMenu.setText("Help");
		this.menuBar.add(this.helpMenu);

		JMenuItem contentsMenuItem = new JMenuItem();
		contentsMenuItem.setText("Help");
		contentsMenuItem.setMnemonic(KeyEvent.VK_H);
		contentsMenuItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				new Help().setVisible(true);
			}
		});
		this.helpMenu.add(contentsMenuItem);
		JMenuItem aboutMenuItem = new JMenuItem();
		aboutMenuItem.setText("About");
		aboutMenuItem.setMnemonic(KeyEvent.VK_A);
		aboutMenuItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				aboutMenuItemActionPerformed();
			}
		});
		this.helpMenu.add(aboutMenuItem);

		JMenuItem licenseMenuItem = new JMenuItem();
		licenseMenuItem.setText("License");
		licenseMenuItem.setMnemonic(KeyEvent.VK_L);
		licenseMenuItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				new License().setVisible(true);
			}
		});
		this.helpMenu.add(licenseMenuItem);

		this.helpBtn =
			new JButton(IconProvider.Information.getIcon());
		this.helpBtn.setToolTipText("help");
		this.helpBtn.setHorizontalTextPosition(SwingConstants.RIGHT);
		this.helpBtn.setHorizontalAlignment(SwingConstants.RIGHT);
		this.helpBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				new Help().setVisible(true);
			}
		});
		// The toolbar and helpBtn must exist before layoutMenus runs, because it clears the
		// toolbar and re-adds helpBtn.
		this.toolBar = new JToolBar();
		this.getContentPane().add(this.toolBar,BorderLayout.NORTH);

		this.mdiFrame = new MDIFrame();
		this.mdiFrame.addMDIListener(this);
		// Called once with no active document, so the initial bars hold only the fixed File items,
		// the Window menu and Help.
		this.layoutMenus();
		this.getContentPane().add(this.mdiFrame,BorderLayout.CENTER);
		this.setJMenuBar(this.menuBar);
		super.setTitle("HeatLass");
		super.validate();
		// pack is followed by setSize, so the window opens at 800x600 whatever the content's
		// preferred size.
		super.pack();		
		super.setSize(800,600);
		// Changes the shared tooltip manager, so every tooltip in the application waits one
		// second.
		ToolTipManager.sharedInstance().setInitialDelay(1000);
		super.setVisible(true);
	}
	public int print(Graphics g, PageFormat pf, int page)
	throws PrinterException {

		// Everything fits on one page: only page index 0 exists, and any later index ends the
		// print job.
		if (page > 0) {
			return NO_SUCH_PAGE;
		}
		/* 
		 * User (0,0) is typically outside the
		 * imageable area, so we must translate
		 * by the X and Y values in the PageFormat
		 * to avoid clipping.
		 */
		Graphics2D g2d = (Graphics2D)g;
		// Shifting by the imageable origin places the panel's top-left corner at the printable
		// margin.
		g2d.translate(pf.getImageableX(), pf.getImageableY());
		/* Now we perform our rendering */
		frameToPrint.printAll(g);
		/* tell the caller that this page is part
		 * of the printed document 
		 */
		return PAGE_EXISTS;
	}
	public static void main(String[] args){
		try {
			// If the system look and feel cannot be set, the exception is ignored and Swing's
			// default look and feel stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
		}
		// The no-argument constructor already builds and shows the window; the next call only
		// repeats setVisible.
		TestHeat f = new TestHeat();  
		f.setVisible(true);  
	}  
	/**
	 * All of these are created in initComponents and are null in an instance made with the panel
	 * constructor.
	 */
	private JMenuBar menuBar;
	private JMenu fileMenu;
	private JMenu helpMenu;
	private JToolBar toolBar;
	private MDIFrame mdiFrame;
	private JButton helpBtn;
}
