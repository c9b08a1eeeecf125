/*
 * Wraps one loaded data file as a document window on the MDI desktop. It builds a GraphPanel from
 * the file, places edge filter, similarity mode and label selector panels beside it, and installs
 * each panel on the graph panel. It offers six toolbar buttons that the host frame shows while
 * this document is active. Every button click reaches actionPerformed, which dispatches on the
 * event source either to the graph panel or to export. export writes the graph as PDF, SVG, EMF or
 * PostScript through the FreeHEP vector graphics classes.
 */
package de.obvania.cornet;

import de.obvania.cornet.layout.TableGridLayout;
import de.obvania.view.gui.WizardDialog;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.swing.FileChooser;
import de.lanvevex.swing.UniversalFileFilter;
import de.lanvevex.swing.mdi.MDIDocument;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.emf.EMFGraphics2D;
import org.freehep.graphicsio.pdf.PDFGraphics2D;
import org.freehep.graphicsio.ps.PSGraphics2D;
import org.freehep.graphicsio.svg.SVGGraphics2D;

/**
 * Listens to its own toolbar buttons, so one actionPerformed handles all six.
 */
public class CorNetMDIDocument extends MDIDocument implements ActionListener{
    //data
    GraphPanel graphPanel;
    JPanel controlPanel;
    JButton startLayout;
    JButton stopLayout;
    JButton export;
    JButton refresh;
    JButton applyFilter;
    JButton shadow;

    JMenuBar menuBar;

    JMenu fileMenu;
    JMenu helpMenu;
      	
      
    /**
     * Returns true on every call; no document state is checked before closing.
     */
    public boolean closing(){
    	return true;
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
    
    public CorNetMDIDocument(File edges) {
        // init runs first so the content exists when pack computes the size; pack then replaces
        // the 100x100 size with the 600x600 preferred size that init set.
        init(edges);
        super.setResizable(true);
        super.setIconifiable(true);
        super.setMaximizable(true);
        super.setClosable(true);
        super.setSize(100, 100);
        setTitle("Untitled");
        super.pack();
    }
    
  

    private void exitFormActionPerformed() {
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Ends the whole JVM with status 0, not just this document window.
        System.exit(0);
    }
    
    /**
     * load the data for the applet
     */
    public void init(File file) {
     
        this.setPreferredSize(new Dimension(600, 600));
        setLayout(new BorderLayout());
        //widgets
        startLayout=new JButton(IconProvider.Start.getIcon());
        startLayout.setToolTipText("Start the layout process");
        stopLayout=new JButton(IconProvider.Stop.getIcon());
        stopLayout.setToolTipText("Stop the layout process");
        refresh=new JButton(IconProvider.Refresh.getIcon());
        applyFilter=new JButton(IconProvider.Filter.getIcon());
        applyFilter.setToolTipText("Filter Data");
        
        shadow=new JButton(IconProvider.Shadow.getIcon());
        shadow.setToolTipText("Toggle display of filtered edges and nodes");
        
        export=new JButton(IconProvider.SaveAsImage.getIcon());
        export.setToolTipText("Export Image Data");
                                            
        // Each button is handed to the base class through addJButton, and the frame fills its
        // toolbar from getJButtons; each button is also wired to this object's actionPerformed.
        super.addJButton(startLayout);
        startLayout.addActionListener(this);
        super.addJButton(stopLayout);
        stopLayout.addActionListener(this);
        super.addJButton(refresh);
        refresh.addActionListener(this);
        super.addJButton(applyFilter);
        applyFilter.addActionListener(this);
        super.addJButton(shadow);
        shadow.addActionListener(this);
        super.addJButton(export);
        export.addActionListener(this);
        
        //graph panel
        try{
        	// If the file cannot be read, the user sees the error and init returns early, which
        	// leaves graphPanel null and adds no selector panels.
        	graphPanel=new GraphPanel(file);
        	getContentPane().add(graphPanel,BorderLayout.CENTER);	
        }catch(Exception e){
        	WizardDialog.wMessage("Problem loading file",e.getMessage());
        	return;
        }
        
        JPanel selectorsPanel=new JPanel();
        selectorsPanel.setLayout(new TableGridLayout(1, 2, 2, TableGridLayout.FIXED_GRID_WIDTH));
        EdgeFilterPanel efp = new EdgeFilterPanel();
        // The edge filter panel is installed on the graph panel as its filter, so its checkbox and
        // combo settings decide which edges are drawn.
        graphPanel.installEdgeFilter(efp);
        
        selectorsPanel.add(efp);
        
	//similarity mode, defaults to the distance measure
	String distMethodParam = "FORGET";
	// With the fixed value "FORGET" no branch matches, so distMethod keeps 1, the distance
	// measure; "cor_measure" would give 0.
	int distMethod = 1;
	if( distMethodParam == null ) {
            distMethod = 1;
        }else if( distMethodParam.equals("cor_measure") ) {
            distMethod = 0;
        }else if( distMethodParam.equals("dist_measure") ) {
            distMethod = 1;
        }
        SimilarityModePanel smp = new SimilarityModePanel(distMethod);
        selectorsPanel.add(smp);
        graphPanel.installSimilarityModel(smp);
        
        LabelSelectorPanel lsp= new LabelSelectorPanel();
        selectorsPanel.add(lsp);
        graphPanel.installLabelFilter(lsp);
        
        // The selector panels sit in a column to the right of the graph.
        this.getContentPane().add(selectorsPanel, BorderLayout.EAST);
        
        repaint();

        super.revalidate();
        setVisible(true);
        
    }
    public void destroy(){
    	remove(graphPanel);
    	
    	remove(controlPanel);
    }
    /**
     * Re-applies the edge filter and redraws; this needs a successfully loaded graphPanel.
     */
    public void start() {graphPanel.applyEdgeFilter();graphPanel.repaint();}
    public void stop() {
        // Stops the layout process; like start, this needs graphPanel to be non-null.
        graphPanel.stopLayouter();
    }
    public void export(String fName) 
    throws Exception{
    	// A null file name writes nothing and returns without an error.
    	if (fName!=null){
    		Properties p = new Properties();
    		// The drawing area passed to every vector backend is 800x600.
    		Dimension dim = new Dimension(800, 600);

    		// The size of the page we want
    		Graphics g2d;
    		p.setProperty("PageSize", "A4");
    		// The name is lower-cased for each test, so "PLOT.PDF" matches ".pdf"; the first
    		// extension that matches chooses the backend.
    		if (fName.toLowerCase().endsWith(".pdf"))
    			g2d = new PDFGraphics2D (new File(fName),dim);
    		else if (fName.toLowerCase().endsWith(".svgz"))
    			g2d = new SVGGraphics2D( new File(fName),dim);
    		else if (fName.toLowerCase().endsWith(".emf"))
    			g2d = new EMFGraphics2D (new File(fName),dim);
    		else if (fName.toLowerCase().endsWith(".ps"))
    			g2d = new PSGraphics2D (new File(fName),dim);
    		else if (fName.toLowerCase().endsWith(".png")){
    			repaint();
    			return;
    		}else if (fName.toLowerCase().endsWith(".jpg")){
    			repaint();
    			return;
    		}else
    			throw new Exception("Unsupported File Type");
    		// Errors while drawing are printed and rethrown, so the caller sees the failure.
    		try{
	    		((VectorGraphics)g2d).setProperties(p);
				System.out.println("paiting");
				((VectorGraphics)g2d).startExport();
				// endExport runs even when exportGraph throws, so the export is ended before the
				// error goes to the outer catch.
				try{
					graphPanel.exportGraph(g2d);
				}finally{
					((VectorGraphics)g2d).endExport();
				}
    		}catch (Exception ex){
    			System.out.println(ex.getMessage());
    			ex.printStackTrace();
    			throw ex;
    		}
    	}
    }
    /* BUTTONS EVENTS*/
    public void actionPerformed(ActionEvent e) {
        Object src=e.getSource();
        // Without a loaded graph every button is ignored, including export and shadow.
        if(graphPanel==null) return;
        // Buttons are matched by identity with e.getSource(), so only the six fields created in
        // init are handled.
        if(src==startLayout)
            graphPanel.startLayouter();
        else if(src==stopLayout)
            graphPanel.stopLayouter();
        else if(src==refresh)
            graphPanel.repaint();
        else if(src==applyFilter){
            graphPanel.applyEdgeFilter();
            graphPanel.repaint();
        }else if(src==export){
        	System.out.println("xp");
        	FileChooser chooser=new FileChooser();
        	// The chooser offers only the four vector formats that export writes.
        	chooser.setFileFilter(new UniversalFileFilter(new String[]{".svgz",".emf",".ps",".pdf"},"Image Files .svgz .emf .ps .pdf  "));
        	// With the accept-all filter off, the user cannot pick the "all files" filter in the
        	// dialog.
        	chooser.setAcceptAllFileFilterUsed(false);
        	int returnVal = chooser.showSaveDialog(this);
        	// A typed name without a matching extension reaches export, which throws "Unsupported
        	// File Type"; the catch below shows that message to the user.
        	if(returnVal == JFileChooser.APPROVE_OPTION) {
        		try{
        		if(chooser.getSelectedFile()!=null){
        			// Errors from resolving the path or exporting are printed and shown to the user.
        			export(chooser.getSelectedFile().getCanonicalPath());
        			
        		}
        		}catch (Exception ex){System.out.println(ex.getMessage());WizardDialog.wMessage("Export failed",ex.getMessage());}
        	}
        }else if(src==shadow){
           
        	// Toggles the hiding of shadowed elements; each click flips the current state of the
        	// graph panel.
        	if (graphPanel.getHidingShadowed()){
        		graphPanel.setHidingShadowed(false);
        	}else{
        		graphPanel.setHidingShadowed(true);
        	}
        }
    }
    /************ APPLET INFO *****************/
    /**
     * returns some info of the applet
     */
    public String getAppletInfo() {
        // Fixed multi-line text describing the application.
        return "Title: GeneCor Visualizer \nAuthor: A. Author author@institute.example\n"+
            "B. Porter\n"+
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
   
    
    
}
