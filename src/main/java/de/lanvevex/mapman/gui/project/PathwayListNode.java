/*
 * Represents a folder of pathways in the project tree, read from and written back to a project XML
 * element recursively, with pathway nodes and nested folders as children. Its popup menu drives
 * editing: Copy stores this folder in the tree as the copied node, Paste calls copy with that
 * node, Add Pathway runs on a new thread and either downloads resources into a chosen writable
 * directory or takes a file from the tree's file chooser, and New Folder, Unlink and Rename edit
 * the subtree. Pasting duplicates files on disk: each pathway's image and its sibling .xml data
 * file are copied, and each folder becomes a directory of its name under the chosen target. After
 * each structural change the tree is asked to reload the affected node. A top node offers no
 * Unlink or Rename and cannot be moved.
 */
package de.lanvevex.mapman.gui.project;

import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.store.MapManStoreException;
import de.lanvevex.mapman.store.Ressource;
import de.lanvevex.swing.JFileExplorer;
import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.tree.DefaultNode;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.dom4j.Element;

/**
 * Children are expected to be PathwayNode or PathwayListNode only; store and copyPathwayListNode
 * throw on any other child.
 */
public class PathwayListNode extends DefaultNode {
  /** node name inside project xml file element */
  protected static final String NODE_NAME = "pathway_list";
  /** custom cursor for node moving */
  private static final Cursor moveCursor;
  /**
   * this node is get automatically top level of tree?
   */
  private boolean topNode = false;

  /** name of this pathway list */
  private String name;

  /**
   * tree reverence for reloading tree when changes occured
   */
  private ProjectTree tree;
  /**
   * generate custom cursor for node moving
   */
  static {
   //Get the default toolkit
   Toolkit toolkit = Toolkit.getDefaultToolkit();
   //Get the image to use as the cursor
   Image image = IconProvider.FolderClosed.getIcon().getImage();
   //Define the point that is "hot", the tip of the cursor
   Point hotspot = new Point(0,0);
   // Created once when the class loads and shared by every instance through getMoveCursor.
   moveCursor = toolkit.createCustomCursor(image,hotspot,"moving folder");
  }
  /**
   * constructor for new empty pathway list node
   */
  public PathwayListNode( ProjectTree tree, String name, boolean topNode ){
   this.tree = tree;
   this.name = name;
   // A top node gets no Unlink or Rename menu items and reports itself as not movable.
   this.topNode = topNode;
  }
  /**
   * creates a pathway list node with its children from a project xml element
   */
  public PathwayListNode( ProjectTree tree, Element node, boolean topNode ) throws Exception {
   this.tree = tree;
   this.topNode = topNode;

   // A missing name attribute falls back to "Pathways:".
   this.name = (node.attributeValue("name")!=null)?node.attributeValue("name"):"Pathways:";

   //add any pathway nodes as children
   Iterator pathwayIt = node.elementIterator("pathway");
   // All pathway children are added before all sub-folders, so after a load pathways come first
   // whatever their order in the XML.
   while ( pathwayIt.hasNext() ){
    super.add(new PathwayNode( this.tree, (Element)pathwayIt.next()));
   }
   //add any pathway_list nodes as children
   Iterator pathwayListIt = node.elementIterator("pathway_list");
   while ( pathwayListIt.hasNext() ){
    // Nested folders are never top nodes and recurse through this same constructor.
    super.add(new PathwayListNode( this.tree, (Element)pathwayListIt.next(), false ));
   }
  }

  public String getName(){
   return this.name;
  }

  public void setName( String name ){
   this.name = name;
  }

  /** store in xml element tree recursivly */
  public void store( Element node ) throws Exception {
   // The parameter is rebound to the new pathway_list element, so children are written inside it
   // rather than beside it.
   node = node.addElement(PathwayListNode.NODE_NAME);
   node.addAttribute("name",this.name);

   //store any subpathways
   for ( int i = 0; i < getChildCount(); i++ ){
    // Children are written in their current tree order; a later load puts pathways ahead of
    // folders.
    if ( getChildAt(i) instanceof PathwayNode ){
     ((PathwayNode)getChildAt(i)).store(node);
    } else
     if ( getChildAt(i) instanceof PathwayListNode ){
      ((PathwayListNode)getChildAt(i)).store(node);
     } else {
      // Any other child aborts storing with an exception, while elements already added to the
      // document stay there.
      throw new Exception("Unknown node to store:"+getChildAt(i).toString());
     }
   }
  }

  /**
   * creates menu to default pathwaylist options:
   * adding folders, subfolders, pathways, remove folder,subfolder
   * and displays it at given coordinates
   * @param event
   */
  public void treeSelectionPopupClicked( MouseEvent event ){
   JPopupMenu popup = new JPopupMenu("ProjectMenu");
   JMenuItem menuItem = new JMenuItem("Copy", KeyEvent.VK_C);
   menuItem.setToolTipText("Deep copy of his folder and all its subfolder and pathways.");
   menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.ALT_MASK ));
   menuItem.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
     // Only a reference is kept; nothing is duplicated until Paste calls copy.
     tree.setCopiedNode(PathwayListNode.this);
    }
   });
   popup.add(menuItem);

   menuItem = new JMenuItem("Paste", KeyEvent.VK_P);
   menuItem.setToolTipText("Paste folder or pathway!");
   menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.ALT_MASK ));
   menuItem.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
     // copy turns a null copied node into an error dialog rather than throwing out of this
     // handler.
     copy(tree.getCopiedNode());
    }
   });
   popup.add(menuItem);

   menuItem = new JMenuItem("Add Pathway", KeyEvent.VK_A);
   menuItem.setToolTipText("Add Pathway from file or download from MapManStore server!");
   menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.ALT_MASK ));
   menuItem.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
     // The add runs on a separate thread, so the handler returns at once while the dialogs,
     // downloads and tree reloads proceed there.
     new Thread() {
      public void run(){
       addPathway();
      }
     }.start();
    }
   });
   popup.add(menuItem);

   popup.addSeparator();

   menuItem = new JMenuItem("New Folder", KeyEvent.VK_F);
   menuItem.setToolTipText("Add new pathway folder!");
   menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.ALT_MASK ));
   menuItem.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
     addFolder();
    }
   });
   popup.add(menuItem);

   if ( !topNode ){//only remove when not top
    menuItem = new JMenuItem("Unlink Folder",KeyEvent.VK_U);
    menuItem.setToolTipText("Unlink this folder removes the folder from MapMan and leaves the pathway files on the filesystem!");
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, ActionEvent.ALT_MASK ));
    menuItem.addActionListener(new ActionListener() {
     public void actionPerformed(ActionEvent evt) {
      remove();
     }
    });
    popup.add(menuItem);
    
    menuItem = new JMenuItem("Rename Folder", KeyEvent.VK_R );
    menuItem.setToolTipText("Rename this folder!!");
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.ALT_MASK ));
    menuItem.addActionListener(new ActionListener() {
     public void actionPerformed(ActionEvent evt) {
      rename();
     }
    });
    popup.add(menuItem);
   }

   popup.pack();
   // The popup opens at the click point, taking the event's coordinates as relative to the tree.
   popup.show(tree,event.getX(),event.getY());
  }

  /** add new folder here */
  public void addFolder(){
   // Cancel gives null and an empty entry gives length 0; both leave the tree unchanged, while
   // duplicate names are accepted.
   String name = OptionPane.showInputDialog(tree,"enter new folder name","new folder");
   if ( name == null || name.length() < 1 )
    return;

   PathwayListNode node = new PathwayListNode( this.tree, name, false );
   // The new folder is not a top node, so it can later be renamed, unlinked and moved.
   super.add(node);

   this.tree.reloadNode(this);
  }

  /**
   * add pathway, either
   * - add an image file choosen using the file chooser
   * - download pathway from mapman store
   */
  public void addPathway() {
   String[] options = { "from file", "download", "cancel" };
   // The result is the index of the chosen option, 0 for file and 1 for download; any other value,
   // including cancel, does nothing.
   int returnValue = OptionPane.showOptionDialog(this.tree,
    "How do you want to add a pathway?"+
    "\n - add an image file you have"+
    "\n - download pathway(s) from MapManStore server",
                                                 "Add Pathway",
                                                 JOptionPane.YES_NO_CANCEL_OPTION,
                                                 JOptionPane.QUESTION_MESSAGE,
                                                 null,
                                                 options,
                                                 options[2]);
   //download!
   if ( returnValue == 1 ){
    try {
     // A null array ends the method without any change.
     Ressource[] ressources = Installer.getInstaller( tree ).downloadRessources("Pathway");
     if ( ressources == null ) {
      return;
     }
     // Asks for a writable folder starting from the tree's root directory; null ends the method
     // without change.
     File targetDirectory = Installer.getInstaller( tree ).getWritableDirectory(
                            "Save Pathway Files", tree.getRootDir(), "/de/lanvevex/mapman/gui/messages/SpecifyPathwayFileDir.html");
     if ( targetDirectory == null ){
      return;
     }
     PathwayNode added = null;
     // Each resource is loaded and saved in turn; a store error on the i-th one shows a dialog and
     // returns, leaving the first i pathways added and skipping the final showPathway.
     for( int i = 0; i < ressources.length; i++ ){
      File file = null;
      try {
       //load data and save it to the target directory
       ressources[i].load();
       file = ressources[i].save( targetDirectory, false, false );
      } catch( MapManStoreException e ){
       OptionPane.showMessageDialog(tree,e.getMessage(),"Error storing pathway files",JOptionPane.ERROR_MESSAGE);
       return;
      }
      // The resource id is recorded on the node, unlike the file branch, which passes null.
      added = addPathwayNode(file,ressources[i].getRessourceId());
      // Clearing the slot drops the reference to the loaded resource once its node exists.
      ressources[i] = null;
      tree.reloadNode(this);
     }
     // Shows only the last added pathway; with an empty resource array, added is still null when
     // passed here.
     tree.showPathway(added,true);
    } catch( Exception e ){
     e.printStackTrace();
     OptionPane.showMessageDialog(tree,"Adding pathway failed: "+e.getMessage(),"Error adding pathway",JOptionPane.ERROR_MESSAGE);
    }
   } else
    if ( returnValue == 0 ){
     //add by file chooser
     JFileExplorer fileChooser = tree.getFileChooser();
     fileChooser.setMessage("<h3>Open pathway file</h3>Select an image file containing the pathway visualization.");
     // The chooser is shared through the tree, so its filters, mode and button text are reset here
     // each time before it opens.
     fileChooser.setAcceptAllFileFilterUsed(true);

     fileChooser.resetChoosableFileFilters();

     fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
     fileChooser.setApproveButtonText("open pathway");
     if ( fileChooser.showOpenDialog(tree) == JFileChooser.APPROVE_OPTION ){
      PathwayNode added = addPathwayNode(fileChooser.getSelectedFile(), null);
      // The parent is this folder, because addPathwayNode adds the node here.
      tree.reloadNode( added.getParent() );
      tree.showPathway(added,true);
     }
    }
  }
  /** paste a copy of the given pathway or folder into this folder, prompt for target directory */
  public void copy( DefaultNode pasteNode ){
   try {
    // Every failure below, including this one and any cancelled prompt, ends in the catch as an
    // "Aborting copy" dialog.
    if ( pasteNode == null )
     throw new Exception("No Pathway to copy given!");

    //pathway node pasted?
    if ( pasteNode instanceof PathwayNode ){
     PathwayNode pathwayNode = (PathwayNode)pasteNode;
     File targetDirectory = Installer.getInstaller( tree ).getWritableDirectory( "Copy Pathway File",
                                                                                 tree.getRootDir(), "/de/lanvevex/mapman/gui/messages/SpecifyPathwayFileDir.html");
     if ( targetDirectory == null ){
      throw new Exception("no directory choosen to save pathway!");
     }
     
     // copyPathwayNode copies both files on disk first, so the node is added only after both
     // copies succeed.
     super.add( copyPathwayNode( this.tree, targetDirectory, pathwayNode ) );

     this.tree.reloadNode(this);
    } else
     //pathway list node pasted?
     if ( pasteNode instanceof PathwayListNode ){
      PathwayListNode pathwayListNode = (PathwayListNode)pasteNode;
      
      String newName = null;
      
      // Pasting a folder into its own parent requires a different name; the suggestion appends
      // "I", so "Stress" becomes "StressI".
      if ( pathwayListNode.getParent().equals(this) ){
       String message = "Pathway folder with this name already exists, rename?";
       newName = OptionPane.showInputDialog(tree, message, pathwayListNode.getName()+"I" );
       // Cancel, an empty entry or the unchanged name aborts before any file is touched.
       if ( newName == null || newName.length() <= 0 || newName.equals(pathwayListNode.getName()) )
        throw new Exception("Renaming aborted!");
      }
      
      File targetDirectory = Installer.getInstaller( tree ).getWritableDirectory( "Copy Pathway Folder",
                                                                                 tree.getRootDir(), "/de/lanvevex/mapman/gui/messages/SpecifyPathwayFileDir.html");
      if ( targetDirectory == null ){
       throw new Exception("No directory choosen to save pathway!");
      }

      // The directory on disk is named after the source folder, not newName; pasting "Stress" as
      // "StressI" still writes into target/Stress and only relabels the node.
      PathwayListNode node = copyPathwayListNode( this.tree, targetDirectory, pathwayListNode);
      
      //set a new node name if same name and wished/entered
      if ( newName != null ){
       System.out.println("setting new node name:"+newName);
       node.setName(newName);
      }
      
      super.add(node);
      this.tree.reloadNode(this);
     }
   } catch( Exception ex ){
    ex.printStackTrace();
    OptionPane.showMessageDialog(tree,"Aborting copy: "+ex.getMessage(),"Error copying pathway",JOptionPane.ERROR_MESSAGE);
   }
  }

  /**
   * Recursively mirrors a folder subtree: it creates or reuses a directory named after the source
   * folder under the target, copies each pathway into it, recurses into sub-folders, and returns a
   * new non-top node holding the copies.
   */
  private static PathwayListNode copyPathwayListNode( ProjectTree tree,
                                                      File tartgetDirectory,
                                                      PathwayListNode sourceNode ) throws Exception {

   //create new target node directory
   File newNodeDir = new File(tartgetDirectory,sourceNode.getName() );
   // An existing writable directory is reused, so files from earlier copies can trigger the rename
   // prompt in copyPathwayNode.
   if ( newNodeDir.exists() ){
    //exists? is directory?
    if ( !newNodeDir.isDirectory() ){
     throw new Exception("Directory to create already exists as file name:\n'"+newNodeDir.getAbsolutePath()+"'");
    } else
     //directory, but cannot write?
     if ( !newNodeDir.canWrite() ){
      throw new Exception("Directory is not writable:\n'"+newNodeDir.getAbsolutePath()+"'");
     }
   } else {
    // mkdir creates a single level, so the chosen target directory itself must already exist.
    if( !newNodeDir.mkdir() ){
     throw new Exception("Cannot create directory:\n'"+newNodeDir.getAbsolutePath()+"'");
    }
   }

   //create new target pathway list node, copy files
   PathwayListNode targetNode = new PathwayListNode( tree, sourceNode.getName(), false );
   //copy any child nodes
   for( int i = 0; i < sourceNode.getChildCount(); i++ ){
    //subnode is pathway? copy!
    if ( sourceNode.getChildAt(i) instanceof PathwayNode ){
     // An exception partway through leaves the files and directories copied so far on disk and
     // propagates up to copy.
     targetNode.add( copyPathwayNode( tree, newNodeDir, (PathwayNode)sourceNode.getChildAt(i)) );
    } else
     //subnode is pathway list? copy!
     if ( sourceNode.getChildAt(i) instanceof PathwayListNode ){
      // The recursion passes the new directory, so nesting on disk follows nesting in the tree.
      targetNode.add( copyPathwayListNode( tree, newNodeDir, (PathwayListNode)sourceNode.getChildAt(i)) );
     } else
      throw new Exception("Internal Exception, unknown node type to store, please inform support!\n'"+sourceNode.getChildAt(i).toString()+"'");
   }

   return targetNode;
  }
  
  /**
   * Copies a pathway's image and its .xml data file into targetDir and returns a node for the copy
   * that keeps the source's resource id.
   */
  private static PathwayNode copyPathwayNode( ProjectTree tree, File targetDir, PathwayNode sourceNode ) throws Exception {

   File sourceImageFile = sourceNode.getFile();
   File targetImageFile = new File( targetDir, sourceImageFile.getName() );

   // On a clash the user supplies a new image name, prefilled as "new" plus the old one, so
   // "map.png" is offered as "newmap.png".
   if ( targetImageFile.exists() ){
    //prompt for new name, no new name entered, abort!
    String oldName = sourceImageFile.getName();
    String message = "Pathway image with this file name already exists, rename?";
    String value = OptionPane.showInputDialog(tree, message, "new"+oldName);
    
    if ( value == null || value.length() == 0 )
     throw new Exception("copy aborted!");
    
    targetImageFile = new File( targetDir, value);
   }

   //pathway data file is the image file with its extension replaced by .xml
   File pathwayData = new File( sourceImageFile.getAbsolutePath().substring(0, sourceImageFile.getAbsolutePath().lastIndexOf('.')).concat(".xml") );

   // The data path comes from cutting the image's absolute path at its last dot, so /p/map.png
   // needs /p/map.xml; if that file is missing, nothing is copied.
   if ( !pathwayData.exists() ){
    throw new Exception("Pathway data file to copy does not exists '"+pathwayData.getAbsolutePath()+"'!");
   }

   String targetName = targetImageFile.getName();
   int targetDot = targetName.lastIndexOf('.');
   // The target data name drops the extension from the last dot, or keeps the whole name if there
   // is none: "newmap.png" gives "newmap.xml" and "map" gives "map.xml".
   File pathwayNewData = new File( targetImageFile.getParentFile(), (targetDot < 0 ? targetName : targetName.substring(0, targetDot)).concat(".xml") );
   // An existing target data file aborts the copy rather than being overwritten, even after the
   // image was renamed.
   if ( pathwayNewData.exists() ){
    throw new Exception("Pathway target data file with this name already exists ('"+pathwayNewData.getAbsolutePath()+"')!");
   }
   
   //copy files
   fileCopy(pathwayData,pathwayNewData);
   // The data file is copied before the image, so if the image copy fails the copied .xml stays
   // behind.
   fileCopy(sourceImageFile,targetImageFile);
   
   return new PathwayNode( tree, targetImageFile, sourceNode.getRessourceId() );
  }
  
  private static void fileCopy( File source, File target ) throws Exception {
   // Streams in 1024-byte chunks, and FileOutputStream truncates a target that already exists.
   byte[] buffer = new byte[1024];
   int len;
   InputStream in = new FileInputStream(source);
   try {
    OutputStream out = new FileOutputStream(target);
    try {
     // The loop ends when read returns -1 at end of file.
     while( (len = in.read(buffer)) > 0 ) {
      out.write(buffer,0,len);
     }
    } finally {
     // Nested finally blocks close the output and then the input, even when a read or write
     // throws.
     out.close();
    }
   } finally {
    in.close();
   }
  }
  
  /**
   * Adds the node without reloading the tree; callers such as addPathway reload afterwards.
   */
  public PathwayNode addPathwayNode( File pathwayFile, Integer ressourceId ){
   PathwayNode node = new PathwayNode( this.tree, pathwayFile, ressourceId );
   super.add( node );
   return node;
  }

  public DefaultNode addPathwayListNode( PathwayListNode node ){
   super.add(node);
   // Returns this folder, not the added node as addPathwayNode does.
   return this;
  }

  /**
   * remove this entire pathway list
   */
  private void remove(){
   String message = "remove "+toString()+"?";
   if ( OptionPane.showConfirmDialog(tree,message, "remove folder?", 
                                     JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION ){
    // Reachable only from the menu of a non-top folder; it detaches the node from its parent and
    // leaves all files on disk.
    DefaultNode parent = (DefaultNode)getParent();
    parent.remove(this);
    this.tree.reloadNode(parent);
   }
  }

  private void rename(){
   String message = "rename "+toString()+"?";
   String newName = OptionPane.showInputDialog(tree,message, getName() );
   // Only cancel is rejected; unlike in addFolder, an empty or duplicate name is accepted as
   // entered.
   if ( newName == null )
    return;
   setName(newName);
   this.tree.reloadNode(this);
  }
  
  public boolean isLeaf(){
   return false;
  }

  public String toString(){
   return this.name;
  }
  public String getToolTipText(){
   return "Use popup menu to add pathways";
  }

  /**
   * list can be moved to a different folder unless it is the top node
   */
  public boolean isMoveable(){
   return !this.topNode;
  }

  /**
   * patwhays and/or subfolders can be add/removed to this node
   */
  public boolean nodeAllowedHere( DefaultNode newNode ){
   return newNode instanceof PathwayNode || newNode instanceof PathwayListNode;
  }

  public Cursor getMoveCursor() {
   // The same shared cursor is returned for every folder.
   return PathwayListNode.moveCursor;
  }
 }
