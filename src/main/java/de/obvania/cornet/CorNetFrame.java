/*
 * Builds the main application window, made of a menu bar, a toolbar and an MDI desktop, and adds
 * each loaded data file to the desktop as its own CorNetMDIDocument. The frame listens to the
 * desktop and rebuilds its menus and toolbar each time a document is activated or deactivated. The
 * rebuild keeps the frame's own three File entries and its Help menu, and adds the menu items,
 * menus and buttons that the active document supplies. init must run before any rebuild, because
 * layoutMenus reads fileMenu, helpMenu, toolBar and mdiFrame. Closing the window or choosing Exit
 * ends the process.
 */
package de.obvania.cornet;

import de.lanvevex.swing.FileChooser;
import de.lanvevex.swing.mdi.MDIDocument;
import de.lanvevex.swing.mdi.MDIFrame;
import de.lanvevex.swing.mdi.MDIListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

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
import javax.swing.UIManager;

/**
 * Registered with mdiFrame in init, so the desktop calls documentActivated and documentDeactivated
 * on this frame.
 */
public class CorNetFrame extends JFrame implements MDIListener{
    //data
    GraphPanel graphPanel;
    JPanel controlPanel;
    JButton startLayout;
    JButton stopLayout;
    JButton refresh;
    JButton applyFilter;
    JButton shadow;

    JMenuBar menuBar;

    /**
     * The first three children of fileMenu (Load data, a separator and Exit) are permanent;
     * layoutMenus treats every child from index 3 on as belonging to the active document.
     */
    JMenu fileMenu;
    JMenu helpMenu;
    private JToolBar toolBar;
	/**
	 * The desktop that holds the document windows; its active document decides what layoutMenus
	 * adds.
	 */
	private MDIFrame mdiFrame;
	public void documentActivated(MDIDocument d) {
		// Rebuilds on activation so the new document's menus and buttons replace those of the
		// previous one.
		layoutMenus();
	}

	public void documentDeactivated(MDIDocument d) {
		// Also rebuilds on deactivation, so with no active document only the frame's own menus
		// remain and the toolbar is left empty.
		layoutMenus();

	}
	/**
	 * Rebuilds the whole menu bar and toolbar from scratch, in the order File, document menus,
	 * Window, glue, Help; the old content is cleared first so repeated calls never stack
	 * duplicates.
	 */
	private void layoutMenus(){
		menuBar.removeAll();
		while(fileMenu.getItemCount()>3)fileMenu.remove(3);
		if(mdiFrame.getActiveDocument()!=null){
			JMenuItem[] fileitems=mdiFrame.getActiveDocument().getFileMenuItems();
			// The separator is added only when there are items, so an empty array leaves the File
			// menu unchanged.
			if(fileitems.length>0)fileMenu.addSeparator();
			for(int index=0;index<fileitems.length;index++)
				fileMenu.add(fileitems[index]);
		}
		menuBar.add(fileMenu);
		if(mdiFrame.getActiveDocument()!=null){
			JMenu[] menus=mdiFrame.getActiveDocument().getJMenus();
			for(int index=0;index<menus.length;index++)
				menuBar.add(menus[index]);
		}
		menuBar.add(mdiFrame.getWindowMenu());
        // The glue takes up the free width, which pushes Help to the right end of the bar.
        menuBar.add(Box.createHorizontalGlue());
        menuBar.add(helpMenu);
        // The toolbar holds only the active document's buttons, so it is emptied before they are
        // added.
        toolBar.removeAll();
        if(mdiFrame.getActiveDocument()!=null){
        	JComponent[] buttons=mdiFrame.getActiveDocument().getJButtons();
			for(int index=0;index<buttons.length;index++)
				toolBar.add(buttons[index]);
		}
		repaint();
		
	 }
	/**
	 * Builds a menu item; a null accelerator or a zero mnemonic leaves that property unset.
	 */
	private JMenuItem newMenuItem(String text,String toolTip,KeyStroke accelerator,int mnemonic){
		JMenuItem menuItem = new JMenuItem();
		menuItem.setText(text);
        menuItem.setToolTipText(toolTip);
        if(accelerator != null) menuItem.setAccelerator(accelerator);
        if(mnemonic!=0) menuItem.setMnemonic(mnemonic);
        return menuItem;
        	
	}
    /**
     * constructs the frame
     */
    public CorNetFrame() {
        init();
    }
    private void exitFormActionPerformed() {
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Ends the JVM with status 0; both the window-close handler and the Exit item come here.
        System.exit(0);
    }
    public void load(){
    	FileChooser chooser= new FileChooser();
    	int returnVal = chooser.showOpenDialog(this);
    	// The dialog result is checked again below together with the null test, so a cancelled
    	// dialog adds no document.
    	if(returnVal == JFileChooser.APPROVE_OPTION) {
               System.out.println("Datei "+ chooser.getSelectedFile() + " ausgewaehlt.");
           }
    	if(returnVal == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile()!=null){
    		// Each approved file becomes a new document window; nothing here checks whether the
    		// same file is already open.
    		mdiFrame.add(new CorNetMDIDocument(chooser.getSelectedFile()));
    	}
    }
    /**
     * load the data for the applet
     */
    public void init() {
        // Closing the window goes through the same exit path as the Exit menu item.
        this.addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent evt) {
                exitFormActionPerformed();
            }});
        //menu
        menuBar = new JMenuBar();
        //file menu
        fileMenu = new JMenu();
        fileMenu.setText("File");
        fileMenu.setToolTipText("file menu");
        fileMenu.setMnemonic(KeyEvent.VK_F);
        menuBar.add(fileMenu);
        // Alt+L opens the load dialog.
        JMenuItem addExperimentMenuItem = newMenuItem("Load data","Load data from a file", KeyStroke.getKeyStroke(KeyEvent.VK_L,InputEvent.ALT_MASK),KeyEvent.VK_L);
        addExperimentMenuItem.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent evt) {
        		load();
        	}});
        fileMenu.add(addExperimentMenuItem);
              
        // This separator is child index 1 of fileMenu, one of the three fixed entries that
        // layoutMenus keeps.
        fileMenu.addSeparator();
        
        JMenuItem exitMenuItem = newMenuItem("Exit","Exit application.",KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.ALT_MASK),KeyEvent.VK_X);
        exitMenuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            exitFormActionPerformed();
            }});
        
        fileMenu.add(exitMenuItem);
        add(menuBar);
        this.setJMenuBar(menuBar);
        //help
        helpMenu = new JMenu();
        helpMenu.setText("Help");
        // Help is added here and again after the glue below; re-adding a component that is already
        // in the container moves it, so it ends up at the right end.
        menuBar.add(helpMenu);
        //help contents
        JMenuItem contentsMenuItem = new JMenuItem();
        contentsMenuItem.setText("Help");
        contentsMenuItem.setMnemonic(KeyEvent.VK_H);
        contentsMenuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            de.obvania.view.gui.Help help = new de.obvania.view.gui.Help();
            help.setVisible(true);
            }});
        helpMenu.add(contentsMenuItem);
        //help about
        JMenuItem aboutMenuItem = new JMenuItem();
        aboutMenuItem.setText("About");
        aboutMenuItem.setMnemonic(KeyEvent.VK_A);
        aboutMenuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            JOptionPane.showMessageDialog(null, CorNetFrame.this.getAppletInfo(),
                                          "About", JOptionPane.INFORMATION_MESSAGE);
        }});
        helpMenu.add(aboutMenuItem);
        //help license
        JMenuItem licenseMenuItem = new JMenuItem();
        licenseMenuItem.setText("License");
        licenseMenuItem.setMnemonic(KeyEvent.VK_L);
        licenseMenuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            de.obvania.view.gui.License license = new de.obvania.view.gui.License();
            license.setVisible(true);
        }});
        helpMenu.add(licenseMenuItem);
        //help menu rechtsbuendig
        menuBar.add(Box.createHorizontalGlue());
        menuBar.add(helpMenu);
        
        this.setPreferredSize(new Dimension(400, 200));
        
    	
    	// On a JFrame, setLayout is forwarded to the content pane, which then holds the toolbar at
    	// NORTH and the desktop at CENTER.
    	setLayout(new BorderLayout());
        toolBar= new JToolBar();
        super.getContentPane().add(toolBar,BorderLayout.NORTH);
       
        
        mdiFrame=new MDIFrame();
          // The listener is registered before the first layoutMenus call, and that call must come
          // after mdiFrame and toolBar exist because layoutMenus uses both.
          mdiFrame.addMDIListener(this);
          layoutMenus();
          getContentPane().add(mdiFrame,BorderLayout.CENTER);
        
        
    }
    /**
     * returns some info of the applet
     */
    public String getAppletInfo() {
        // Fixed multi-line text that the About item shows in a message dialog.
        return "Title: GeneCor Visualizer \nAuthor: A. Author author@institute.example\n"+
            "ported and modified by B. Porter\n"+
            "(C) 2004-2007 Example Institute\n#-#-#-#-";
    }
    /**
     * returns the information about the parameters this applet expects
     */
    public String[][] getParameterInfo() {
        // One row of name, type and description, describing the format of the edges string.
        String[][] info = {
	    {"edges",	"delimited string",  
		"A comma-delimited list of all the edges.  It takes the form of 'C-N1,C-N2,C-N3,C-NX,"
		+ "N1-N2/M12,N2-N3/M23,N3-NX/M3X,...' where C is the name of center node (see 'center'" 
		+ " parameter) and NX is a node attached to the center node.  For the edges connecting" 
		+ " nodes to eachother (and not to the center node) you may (optionally) specify a length MXY separated" 
		+ " from the edge name by a forward slash."}
        };
        return info;
    }
    public static void main(String[] args) {
        // If the system look and feel cannot be set, the exception is ignored and the default look
        // stays.
        try {UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());}
        catch (Exception e) {}
        
        CorNetFrame app=new CorNetFrame(); 
        app.setVisible(true);
        // pack sizes the frame to its preferred size of 400x200, which init set.
        app.pack();
        app.validate();
        try{
        // Blocks the main thread until a byte arrives on standard input or the stream ends; errors
        // are ignored.
        System.in.read();
        }catch(Exception e){}
            
        
    }
    
    
}
