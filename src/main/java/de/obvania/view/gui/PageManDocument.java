/*
 * Wraps a GraphIO drawing panel in an MDI document window and routes its menu items, toolbar
 * buttons and input dialogs to that panel. Every constructor calls init() first, because init()
 * creates graphiIO and builds the menus and toolbar that every later call relies on. After that,
 * each constructor loads content from a file or a DataPacket, or leaves the panel empty. Saving,
 * loading and exporting go through graphiIO, and saving uses the path kept in fName; addData feeds
 * a DataPacket into graphiIO on a worker thread. The Colourable and Scalable methods hand colour
 * model and scaling to graphiIO, and closing() asks graphiIO.exitOK() before the window may close.
 */
package de.obvania.view.gui;

import de.obvania.view.data.GraphIO;
import de.lanvevex.mapman.gui.Colourable;
import de.lanvevex.mapman.gui.ColouringOption;
import de.lanvevex.mapman.gui.DataSizeSpinner;
import de.lanvevex.mapman.gui.Scalable;
import de.lanvevex.mapman.gui.ScalingOption;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.gui.project.ProjectListener;
import de.lanvevex.mapman.image.FixedColorModel;
import de.lanvevex.swing.UniversalFileFilter;
import de.lanvevex.swing.mdi.MDIDocument;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PageManDocument extends MDIDocument implements Colourable, Scalable {
  /**
   * The drawing panel that holds all data; it is created in init(), so it is null until init() has
   * run.
   */
  private GraphIO graphiIO;

  /**
   * Path used by save() and closing(); only saveAs() and a successful load() assign it, so while
   * it is null save() asks for Save As and closing() calls saveAs().
   */
  private String fName;

  /**
   * Materials and Methods text shown by displayMaterials(); only the DataPacket constructor
   * assigns it.
   */
  private String materials;

  /**
   * This check box and the next two are kept in step with graphiIO's state by the toggle methods.
   */
  private JCheckBoxMenuItem  setTreeCheckBox;

  private JCheckBoxMenuItem setArrowLockCheckBox;

  private JCheckBoxMenuItem setGridcheckBox;
  
  /**
   * Receives the documents created by respawn(); the no-argument constructor leaves it unassigned.
   */
  private ProjectListener projectListener;

  /** Loads an already existing Document.
   * 
   * @param fName
   * @param binni
   * @param projectListener Object which want to be informed about new documents
   */
  public PageManDocument(String fName, String binni,
      ProjectListener projectListener) {

    this.projectListener = projectListener;
     // init() must run first because it creates graphiIO, which readFile below uses; the window
     // flags that follow replace the setResizable(false) set inside init().
     init();
    super.setResizable(true);
    super.setIconifiable(true);
    super.setMaximizable(true);
    super.setClosable(true);
    setTitle(fName);
    super.pack();

    try {
      // A failed read only shows a message, and the window stays open.
      graphiIO.readFile(fName, binni);
    } catch (Exception e) {
      WizardDialog.wMessage("Problem loading file", "duck");
    }

  }

  
  /** Creates an empty document.
   * 
   */
  public PageManDocument() {

     init();
    super.setResizable(true);
    super.setIconifiable(true);
    super.setMaximizable(true);
    super.setClosable(true);
    super.setSize(100, 100);

    setTitle("Untitled");
    // pack() resizes the window to its components' preferred sizes, so it replaces the 100 by 100
    // size set above.
    super.pack();

  }


  /** Creates an Empty Document, which can be configured for importing experimental data
   * 
   * @param launcher
   */
  public PageManDocument( ProjectListener launcher) {

    this.projectListener = launcher;
     init();
    super.setResizable(true);
    super.setIconifiable(true);
    super.setMaximizable(true);
    super.setClosable(true);
    super.setSize(100, 100);
    setTitle("Untitled");
    super.pack();

  }

  /**
   * Create a new PageManDocument from the <code>DataPacket</code> of the
   * engine
   * 
   * @param dp
   *          DataPacket from the Engine
   * @param launcher
   */
  public PageManDocument(DataPacket dp, ProjectListener launcher) {
    this.projectListener = launcher;

     init();
    super.setResizable(true);
    super.setIconifiable(true);
    super.setMaximizable(true);
    super.setClosable(true);
    setTitle("Wilcox");

    materials = dp.MaterialsAndMethods;

    super.pack();
    // isPVal chooses whether dtable is handed to graphiIO as p-values or as float values; both
    // calls get the same names and pvalThres.
    if (dp.isPVal)
      graphiIO.inputPValues(dp.Names, dp.pvalThres, dp.dtable);
    else
      graphiIO.inputFloatValues(dp.Names, dp.pvalThres, dp.dtable);

  }
  
  public void respawn(GraphIO any, String binni){
    try{
      // Copies the document by a round trip: the current content is written to a temporary .kwl
      // file, and a new document reads it back through the loading constructor, so the clone gets
      // its own GraphIO with the same data.
      File temp=File.createTempFile("Closeup",".kwl");
      graphiIO.saveFile(temp.getPath());

      PageManDocument clone;
      clone=new PageManDocument(temp.getPath(), binni, projectListener);
      projectListener.showDocument(clone);
      
      // The clone reads the file inside its constructor, which has already returned here, so
      // removing the file at JVM exit is late enough.
      temp.deleteOnExit();
    }catch(Exception e){
      WizardDialog.wdialog("Problem in respwaning", "There was a problem when piping your experiment through tmpSomehow that did not work, I got an error\n"+e.getMessage()+e.getStackTrace());
    }
  }

  /**
   * Exports the Document to an image file chosen by the user
   * 
   * @throws Exception
   */
  public void export() throws Exception {
    WizardDialog fd = new WizardDialog(
        "Export your file to an image format."
            + "<font size=3><br> Choose lossless png/gif raster format for viewing"
            + "<br> Choose LOSSY jpg to save disk space"
            + "<br> or svg/pdf/ps/emf vector formats "
            + "<br> I propose to use <em> svg </em>"
            + "<br> If you insist on using Powerpoint choose <em>emf</em><p> Tip: Vectorformats save text as text so"
            + "<br> you can modify its content later on"
            + "<br> if you choose pdf not all content might"
            + "<br> fit on one page and thus get lost </font>",
        "Export your file");
    // These are the extensions offered in the save dialog; the all-files filter is switched off
    // below so that only this filter is listed.
    UniversalFileFilter wfFilter = new UniversalFileFilter(new String[] { ".svg",
        ".emf", ".png", ".jpg", ".ps", ".pdf", ".jpg" },
        "Image Files .svg .emf .ps .pdf .png .jpg ");
    fd.setFileFilter(wfFilter);
    fd.setAcceptAllFileFilterUsed(false);
    int returnVal = fd.showSaveDialog(this);
    if (returnVal == fd.APPROVE_OPTION) {
      String feName = fd.getSelectedFile().getPath();

      System.out.println("You chose to save this file: " + feName);
      if (feName != null) {
        // The chosen path is passed on as entered; no extension is added here.
        graphiIO.export(feName);

      }

    }

  }

  /**
   * Save your work
   * 
   */
  public void save() {
    // success keeps the confirmation from showing after a failed write.
    boolean success = true;
    if (fName != null) {
      try {
        graphiIO.saveFile(fName);
      } catch (Exception e) {
        success = false;
        WizardDialog.wMessage(null, "Somehting went wrong \n" + fName + "\n"
            + e.getMessage());
      }
      if (success)
        WizardDialog.wMessage(null, "Saved your data to " + fName);

    } else
      WizardDialog
          .wMessage(null,
              "No filename to save to. \nMaybe you should try save as.\nA hint: Here you save the derived probability results and any annotations you made");
  }

  /**
   * Show Save As dialogue
   * 
   */
  public void saveAs() {
    boolean success = true;

    WizardDialog fd = new WizardDialog(
        "Just enter the filename.<br>I will then create this file (Your values)<br>and a .nod file (Your annotation)",
        "Save As");
    int returnVal = fd.showSaveDialog(this);
    if (returnVal == fd.APPROVE_OPTION) {
      // fName takes the chosen path before the write, so after a failed save it still holds that
      // path, while the title is only changed on success.
      fName = fd.getSelectedFile().getPath();
      if (fName != null) {
        try {
          graphiIO.saveFile(fName);
        } catch (Exception e) {
          success = false;
          WizardDialog.wMessage(null, "Somehting went wrong \n" + fName + "\n"
              + e.getMessage());
        }
        if (success) {
          WizardDialog.wMessage(null, "Saved your data to " + fName);
          super.setTitle(fName);
        }

      }
    }
  }

  /** Adds an experiment to the document in a background thread
   */
  public void addData() {
    System.out.println("Add data now ;-)");
    // dataMan and the GraphIO calls run on the worker thread; the progress updates and the closing
    // of the monitor are passed to the event thread through invokeLater.
    final AnalysisTrail analysisTrail = new AnalysisTrail();
    // The monitor runs from 0 to 30, and each step reports the index of the experiment just added:
    // with three names it shows 0, 1 and 2 before the final close. ProgressMonitor closes itself
    // once the progress reaches 30.
    final ProgressMonitor pm=new ProgressMonitor(this,"Adding Data...", "",0, 30);
    Thread thread=new Thread(new Runnable(){
      public void run(){
        DataPacket dataPacket = analysisTrail.dataMan();
        if (dataPacket == null) return; // the wizard was cancelled
        for (int i=0; i<dataPacket.Names.length;i++){
          graphiIO.addExperimentData(dataPacket.Names[i], dataPacket.dtable[i],   dataPacket.pvalThres, dataPacket.isPVal);
          // The anonymous Runnable below can only capture a final local, so i is copied first.
          final int dataCount=i;
          
          SwingUtilities.invokeLater(new Runnable(){
            public void run() {
              pm.setProgress(dataCount);    
            }
          });
        }
    // closed on the event thread too, after the progress updates queued above
    SwingUtilities.invokeLater(new Runnable(){
      public void run() {
        pm.close();
      }
    });
      }});
    
    // The worker runs at the lowest thread priority.
    thread.setPriority(Thread.MIN_PRIORITY);
    thread.start();
    
      

  }

  /**
   * Load a file and view it
   * 
   */
  public void load() {
    WizardDialog fd = new WizardDialog("Load a viewer File", "Load PageMan File");
    int state = fd.showOpenDialog(this);
    if (state == fd.APPROVE_OPTION) {
      // fName only takes the new path once it has loaded, so a failed load leaves the name, title
      // and panel unchanged.
      String loadName = fd.getSelectedFile().getPath();
      if (loadName != null) {
        try {
          graphiIO.inputFile(loadName);
        } catch (Exception e) {
          WizardDialog.wMessage("Problem loading file", "Problem\n"
              + e.getMessage());
          return;
        }
        fName = loadName;
        setTitle(fName);
        resetPanel();
      }
    }
  }

  /**
   * Reset the Panel after a spatial parameter was changed
   * 
   */
  public void resetPanel() {
    // revalidate() recomputes the panel's layout and scroll extent before repaint() draws it, so
    // size changes show in the scroll pane.
    graphiIO.revalidate();
    super.repaint();
  }

  /**
   * Set the Box Width
   * 
   */
  public void setXSize() {
    try{
      String s = (String) JOptionPane.showInputDialog(this,
        "Set the width of each field in pixels", "" + graphiIO.getXSize());
    // A null answer means the dialog was cancelled, and the width stays as it was. The panel is
    // reset only after a successful parse: "24" gives 24, while "24px" goes to the message
    // instead.
    if (s != null) {
      graphiIO.setXSize(Integer.parseInt(s));
      resetPanel();
    }
    }catch(NumberFormatException e){

      WizardDialog.wMessage("Strange number format", "You seem to have entered something strange. I expected a plain number");
    }
  }

  /** 
   *Set the Border 
   *
   */
  public void setBorder() {
    try{
      String s = (String) JOptionPane.showInputDialog(this,
        "Set the width of the border", "" + graphiIO.getBorderSize());
    if (s != null) {
      graphiIO.setBorderSize(Integer.parseInt(s));
    }
    // Unlike setXSize, this also resets the panel after a cancel, but not after bad input, because
    // the parse error skips this line.
    resetPanel();
    }catch (NumberFormatException e){
      WizardDialog.wMessage("Strange number format",
      "You seem to have entered something strange. I expected a plain number");
    }
  }

  /**
   * Asks whether the hierarchy tree should be shown, 1 meaning yes
   *
   */
  public void setTree() {
    String s = (String) JOptionPane.showInputDialog(this,
        "Show hierarchy tree", "");
    if (s != null) {
      // Only the number 1 shows the tree; 0 or 2 hide it. The tree check box is not updated here.
      graphiIO.setTree(Integer.parseInt(s) == 1);
    }

    resetPanel();
  }

  /**
   *Tells the User the Materials and Methods which were used to generate the data 
   *
   */
  public void displayMaterials() {
    // materials is null unless the DataPacket constructor set it.
    WizardDialog.wMessage("Your way", materials);
  }
  public void toggleTree(){
    graphiIO.setTree(!graphiIO.getTree());
    // The box is set from graphiIO instead of being left to flip itself. The toolbar tree button
    // also calls this method, and the box must match the panel either way.
    setTreeCheckBox.setState(graphiIO.getTree());
    graphiIO.repaint();
  }
  public void toggleArrowLock(){
    // arrowLock is flipped directly on the panel; the menu box starts checked in init().
    graphiIO.arrowLock=!graphiIO.arrowLock;
    setArrowLockCheckBox.setState(graphiIO.arrowLock);
  }
  public void toggleGrid(){
    graphiIO.showGrid=!graphiIO.showGrid;
    setGridcheckBox.setState(graphiIO.showGrid);
    resetPanel();
  }
  /**
   * Set the Box Height
   * 
   */
  public void setYSize() {
    String s = (String) JOptionPane.showInputDialog(this,
        "Set the height of each field in pixels", "" + graphiIO.getYSize());
    if (s != null) {
      try{
      graphiIO.setYSize(Integer.parseInt(s));
      }catch(NumberFormatException e ){
        WizardDialog.wMessage("Strange number format", "You seem to have entered something strange. I expected a plain number");
      }
    }
    // This runs after a cancel or a bad number too.
    resetPanel();
  }

  /**
   * Set the Font Size
   * 
   */
  public void setFontSize() {
    String s = (String) JOptionPane.showInputDialog(this,
        "Set the font size", "" + graphiIO.getFontSize());
    if (s != null) {
      try{
        graphiIO.setFontSize(Integer.parseInt(s));
        
      }catch(NumberFormatException e){
        WizardDialog.wMessage("Strange number format", "You seem to have entered something strange. I expected a plain number");
      }
    }
    resetPanel();

  }

  /** Set the Colour Mode 
   * 
   * @param m Colour mode to be used
   */
  public void setMode(FixedColorModel m)  {  
    graphiIO.setModel(m);
    // A new colour model only triggers a repaint; the layout is not revalidated.
    graphiIO.repaint();
  }
  
  public de.lanvevex.mapman.image.ColorModel getMode() { 
    return graphiIO.getModel(); 
  }

  
  /**
   * @return false, automatic scaling is not supported
   */
  public boolean allowsAutoSCaling(){
    return false;
  }

  public float getScaling() {
    return graphiIO.getScaling();
  }
  
  /**
   * @return false because scaling is done manually
   */
  public boolean isAutoScales() {
    return false;
  }

  /**
   * Ignored, scaling is done manually
   */
  public void setAutoScales(boolean b) {
  }

  public void setScaling(float l) {
    graphiIO.setScaling(l);
  }

  /**
   * All those ugly init issues 
   *
   */
  private void init() {
    // The item gets the mnemonic D.
    JMenuItem addDataMenuItem = new JMenuItem("add Data", KeyEvent.VK_D);

    addDataMenuItem.setToolTipText("Add addtional data");
    addDataMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addData();

      }
    });

    JMenuItem saveMenuItem = new JMenuItem("Save");
    saveMenuItem.setToolTipText("Save the analysis in its current state");
    saveMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        save();
      }
    });

    JMenuItem saveAsMenuItem = new JMenuItem("Save As");
    saveAsMenuItem.setToolTipText("Save the analysis in its current state under a new filename");
    saveAsMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        saveAs();

      }
    });
    JMenuItem exportMenuItem = new JMenuItem("Export as Image");
    exportMenuItem.setToolTipText("Export your analysis to a picture file format");
    exportMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          export();
        } catch (Exception ex) {
          WizardDialog.wMessage("Export Error",
              "Exporting didn't work\n" + ex.getMessage());
        }
      }
    });

    // The labels decide the behaviour here: _SetY is the width item and calls setXSize, and _SetX
    // is the height item and calls setYSize.
    JMenuItem _SetY = new JMenuItem("Set Width");
    _SetY.setToolTipText("Set Box Width");
    _SetY.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setXSize();
      }
    });

    JMenuItem _SetX = new JMenuItem("Set Height");
    _SetX.setToolTipText("Set Box Height");
    _SetX.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setYSize();
      }
    });

    JMenuItem _SetFont = new JMenuItem("Set Font Size");
    _SetFont.setToolTipText("Set the Font Size");
    _SetFont.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setFontSize();
      }
    });

    JMenuItem _SetBorder = new JMenuItem("Set Border");
    _SetBorder.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setBorder();
      }
    });
    setTreeCheckBox = new JCheckBoxMenuItem("Set Tree");
    setTreeCheckBox.setToolTipText("Should a tree be displayed");
    setTreeCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        toggleTree();
      }
    });
    setArrowLockCheckBox = new JCheckBoxMenuItem("Lock Annotation");
    setArrowLockCheckBox.setToolTipText("Lock annotation arrows in Y position");
    // The lock box starts checked and the grid box starts unchecked; after that, the toggle
    // methods set both boxes from graphiIO.
    setArrowLockCheckBox.setState(true);
    setArrowLockCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        toggleArrowLock();
      }
    });
    setGridcheckBox = new JCheckBoxMenuItem("Show a grid");
    setGridcheckBox.setToolTipText("Show a black grid to follow rows and columns");
    setGridcheckBox.setState(false);
    setGridcheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        toggleGrid();
      }
    });

    JMenuItem _displayMM = new JMenuItem("Display MM");
    _displayMM.setToolTipText("PopUp Windows showing you Materials and Methods");
    _displayMM.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        displayMaterials();
      }
    });

    super.addFileMenuItem(saveMenuItem);

    super.addFileMenuItem(saveAsMenuItem);

    super.addFileMenuItem(exportMenuItem);

    JMenu _Options = new JMenu("Options");
    super.addJMenu(_Options);
    _Options.add(_SetY);
    _Options.add(_SetX);
    _Options.add(_SetFont);
    _Options.add(_SetBorder);
    _Options.add(setTreeCheckBox);
    _Options.add(setArrowLockCheckBox);
    _Options.add(setGridcheckBox);
    _Options.add(_displayMM);

    JMenu _Data = new JMenu("Data");
    _Data.add(addDataMenuItem);
    
    super.addJMenu(_Data);
    
    JButton treeBtn=new JButton(IconProvider.Tree.getIcon());
    treeBtn.setToolTipText("Toggle Tree View");
    treeBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        toggleTree();
      }
    });
    treeBtn.setEnabled(true);
    super.addJButton(treeBtn);
    
    JButton addBtn=new JButton(IconProvider.AnalyzeAdd.getIcon());
    addBtn.setToolTipText("Add Experiment Data");
    addBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        addData();
      }
    });
    super.addJButton(addBtn);
  
    // The colouring and scaling controls get this document as their Colourable and Scalable, so
    // they reach graphiIO through setMode and setScaling.
    super.addJButton(new ColouringOption(this));
    super.addJButton(new ScalingOption(this,false));
    // The spinner starts at 4, and each change writes straight into the field height without
    // calling resetPanel().
    final DataSizeSpinner dataSizeSpinner=new DataSizeSpinner(4);
    dataSizeSpinner.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        graphiIO.setYSize(dataSizeSpinner.getDataSize());
      }
      });
    super.addJButton(dataSizeSpinner);
   
    
    // These are defaults; every constructor then calls setResizable(true) and pack().
    setResizable(false);
    setSize(700, 768);
    // graphiIO is created only here, after the listeners above; they read the field only when they
    // fire, by which time it is set.
    graphiIO = new GraphIO(this);
    // A null layout means any child components are placed by their own bounds; the preferred size
    // of 700 by 400 drives the scroll bars and pack().
    graphiIO.setLayout(null);
    graphiIO.setPreferredSize(new Dimension(700, 400));
    graphiIO.setModel(FixedColorModel.BlueRed);
    graphiIO.setLocation(1, 1);
    graphiIO.setVisible(true);

    JScrollPane jsp = new JScrollPane(graphiIO, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED ,
              JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    jsp.setSize(400, 200);
    jsp.setLocation(1, 1);
    super.getContentPane().add(jsp);
    jsp.revalidate();
    super.revalidate();
    // The document becomes visible here, before the constructors load any data.
    setVisible(true);

  }

 /**
  * Handle closing, i.e. asking the project for unsafed data
  */
  @Override
  public boolean closing() {
    // exitOK() returning false is taken to mean unsaved data, which triggers the question.
    if (graphiIO.exitOK() == false) {
      switch (WizardDialog.wdialog(null, "There is unsafed data. "
          + "Save now ?")) {
      case 0: // YES
        if (fName == null) //it is an empty document
          saveAs(); 
        else
          save();
        // The window closes only when the data was saved; a cancelled Save As keeps it open. Any
        // answer other than 0, 1 or 2 reaches the final return and closes.
        return graphiIO.exitOK();
      case 1: // NO
        return true;
      case 2: // Cancel
        return false;
      }
    }
    return true;
  }


}
