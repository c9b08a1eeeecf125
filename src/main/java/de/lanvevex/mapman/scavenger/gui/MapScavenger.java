/*
 * Main window that hosts converter documents inside a multi-document frame and keeps its menu bar
 * and tool bar in step with whichever document is active. The constructor builds the whole window
 * and shows it, so main only has to create an instance. Each File menu entry adds a new converter
 * document to the frame. The frame then calls back through the two listener methods, and both
 * rebuild the bars from the active document's menus and buttons. The File menu, the frame's window
 * menu and the tool bar are created once and reused on every rebuild.
 */
package de.lanvevex.mapman.scavenger.gui;

import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.swing.mdi.MDIDocument;
import de.lanvevex.swing.mdi.MDIFrame;
import de.lanvevex.swing.mdi.MDIListener;

import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class MapScavenger extends JFrame implements MDIListener {
            
    private static final String VERSION = "0.1 alpha";

    /**
     * Owns the open documents and supplies the window menu that sits on the menu bar.
     */
    private MDIFrame mdiFrame = new MDIFrame();

    private JMenuBar menuBar = new JMenuBar();

    private JToolBar toolBar = new JToolBar();

    private JMenu fileMenu = new JMenu();

    public MapScavenger() {
        initGui();
    }
    
    /**
     * Builds the main gui of the application.
     *
     */
    private void initGui() {
        // set properties
        
        super.setIconImage(IconProvider.MappingFile.getIcon().getImage());
        
        // Added without a constraint, so it takes the centre of the content pane's default border
        // layout while the tool bar goes north.
        super.getContentPane().add(mdiFrame);        
        // Registering here means later document switches reach documentActivated and
        // documentDeactivated, which rebuild the bars.
        mdiFrame.addMDIListener(this);
        
        super.setTitle("MapScavenger "+ VERSION);
        
        // proper exit handling.
        super.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {                
                // Ends the whole JVM when the window closes, not just this frame.
                System.exit(0);
            }
        });                
        
        // tool bar
        toolBar.setRollover(false);        
        super.getContentPane().add(toolBar, BorderLayout.NORTH);
        
        // the menu bar
        super.setJMenuBar(menuBar);
        
        // These two additions are replaced by the call to layoutMenus below, which clears the bar
        // and adds the menus again in the same order.
        menuBar.add(fileMenu);
                        
        menuBar.add(mdiFrame.getWindowMenu());        
        
        fileMenu.setText("File");
        fileMenu.setToolTipText("file menu");
        fileMenu.setMnemonic(KeyEvent.VK_F);
        
        // Alt plus the letter fires the entry directly, and the mnemonic selects it by letter
        // while the File menu is open.
        JMenuItem convertGoMenuItem = newMenuItem("New Gene Ontology Converter",
                "Convert Geneontology to MapMan mapping file",
                KeyStroke.getKeyStroke(KeyEvent.VK_G, Event.ALT_MASK),
                KeyEvent.VK_G);        
        fileMenu.add(convertGoMenuItem);
        convertGoMenuItem.addActionListener(new ActionListener() {

            // Every click adds a fresh document, so several converters of the same kind can be
            // open at once.
            public void actionPerformed(ActionEvent evt) {
                GoConverterDocument goConverter = new GoConverterDocument();
                mdiFrame.add(goConverter);
            }
        });
        
        JMenuItem convertKeggMenuItem = newMenuItem("New Kegg Orthology Converter",
                "Convert Kegg Orthology to MapMan mapping file",
                KeyStroke.getKeyStroke(KeyEvent.VK_K, Event.ALT_MASK),
                KeyEvent.VK_K);        
        fileMenu.add(convertKeggMenuItem);
        convertKeggMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                KeggConverterDocument keggConverter = new KeggConverterDocument();
                mdiFrame.add(keggConverter);
            }
        });
        
        JMenuItem convertFunCatMenuItem = newMenuItem("New FunCat Converter",
                "Convert MIPS FunCat to MapMan mapping file",
                KeyStroke.getKeyStroke(KeyEvent.VK_F, Event.ALT_MASK),
                KeyEvent.VK_F);        
        fileMenu.add(convertFunCatMenuItem);
        convertFunCatMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                FunCatConverterDocument funCatConverter = new FunCatConverterDocument();
                mdiFrame.add(funCatConverter);
            }
        });
        
        
        // Builds the bars for the current state: with no document open they hold only File, the
        // window menu and a tool bar separator.
        layoutMenus();
        
        // Size and visibility come last so the window first appears with its menus and tool bar
        // already in place.
        super.setSize(640, 480);
        super.setVisible(true);
    }
    
    public void documentActivated(MDIDocument document) { 
        layoutMenus();
    }
    
    public void documentDeactivated(MDIDocument document) { 
        layoutMenus();        
    }

    /**
     * Rebuilds both bars from scratch instead of patching them, so the menus and buttons of a
     * document that lost focus never linger. Order on the menu bar is File, the active document's
     * menus in array order, then the window menu and trailing glue.
     */
    private void layoutMenus() {
        menuBar.removeAll();
        menuBar.add(fileMenu);
        
        if (mdiFrame.getActiveDocument() != null) {
            JMenu[] menus = mdiFrame.getActiveDocument().getJMenus();            
            for (int index = 0; index < menus.length; index++)
                menuBar.add(menus[index]);
            
        }
                        
        menuBar.add(mdiFrame.getWindowMenu());
        menuBar.add(Box.createHorizontalGlue());

        // The tool bar gets the active document's components followed by one separator, so a
        // document with no buttons leaves just the separator.
        toolBar.removeAll();
        if (mdiFrame.getActiveDocument() != null) {
            JComponent[] buttons = mdiFrame.getActiveDocument().getJButtons();
            for (int index = 0; index < buttons.length; index++)
                toolBar.add(buttons[index]);

        }
        toolBar.addSeparator();

        // Lays out and repaints so removed and added items show at once.
        toolBar.revalidate();
        repaint();
    }        
    
    /**
     * A null accelerator or a mnemonic of 0 (the undefined key code) skips that setting, e.g.
     * passing null and 0 gives a plain item with only text and tool tip.
     */
    private JMenuItem newMenuItem(String text, String toolTip,
            KeyStroke accelKey, int mneKey) {
        JMenuItem menuItem = new JMenuItem();
        menuItem.setText(text);
        menuItem.setToolTipText(toolTip);

        if (accelKey != null) menuItem.setAccelerator(accelKey);
        if (mneKey != 0) menuItem.setMnemonic(mneKey);
        return menuItem;
    }
    
    /**
     * The constructor builds and shows the window; the Swing event thread then keeps the JVM
     * running until the window is closed.
     */
    public static void main(String[] args) {
        new MapScavenger();
    }
    
}
