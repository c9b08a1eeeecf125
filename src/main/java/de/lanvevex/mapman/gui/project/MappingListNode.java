/*
 * Builds and maintains the project tree's list of mappings. Each MappingContainer is placed either
 * directly under this node or inside a per-species group. Children are kept sorted by their text,
 * ignoring case. Removal, reset and saving first collect every container from the subtree into an
 * array, then rebuild or write from it. The popup's New Mapping item runs addMapping on a separate
 * thread, which downloads resources through the Installer or opens a local file, then adds the
 * containers and asks the tree to show a new mapping.
 */
package de.lanvevex.mapman.gui.project;

import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.store.MapManStoreException;
import de.lanvevex.mapman.store.Ressource;
import de.lanvevex.swing.JFileExplorer;
import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.UniversalFileFilter;
import de.lanvevex.swing.tree.DefaultNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.tree.MutableTreeNode;

import org.dom4j.Element;

public class MappingListNode extends DefaultNode {
  protected static final String NODE_NAME="mapping_list";
  private ProjectTree tree;
  public MappingListNode(ProjectTree tree) {
    super();
    this.tree = tree;
  }
  /**
   * Restores each child element of the saved list as a container. Placement uses the cached
   * species, so no mapping file is opened here.
   */
  public MappingListNode(ProjectTree tree, Element Mapping_list) throws Exception {
    this.tree = tree;
    for (Iterator<Element> iterator = Mapping_list.elementIterator(); iterator.hasNext(); ) {
      this.addMappingContainer(new MappingContainer(tree, iterator.next()));
    }
  }

  /**
   * A container without a cached species goes directly under this node. Otherwise it goes under
   * the species group whose name matches ignoring case, and that group is created on first use.
   */
  protected MappingNode addMappingContainer(MappingContainer mappingContainer) {
    mappingContainer.setMappingListNode(this);
    String species = mappingContainer.getSpecies();
    MappingNode mappingNode;
    if (species == null) {
      mappingNode = new MappingNode(tree, mappingContainer);
      this.add(mappingNode);
    } else {
      mappingNode = getSpeciesNode(species).addMappingContainer(mappingContainer);
    }
    return mappingNode;
  }
  /**
   * Inserts before the first child whose text sorts after the new one, ignoring case, so equal
   * texts keep their arrival order. For example, adding "beta" to "Alpha","Gamma" puts it at index
   * 1.
   */
  public void add(MutableTreeNode newChild) {
    for (int i = 0; i < super.getChildCount(); i++) {
      if (super.getChildAt(i).toString().compareToIgnoreCase(newChild.toString()) > 0) {
        super.insert(newChild, i);
        return;
      }
    }
    super.add(newChild);
  } 
  /**
   * Rebuilds the children instead of removing in place, because the container may sit inside a
   * species group. Containers are compared by identity.
   */
  protected void removeMappingContainer(MappingContainer mappingContainer) {
    MappingContainer[] mappingContainers = getMappingContainer();
    super.removeAllChildren();
    for (int i = 0; i < mappingContainers.length; i++) {
      if (mappingContainers[i] != mappingContainer) this.addMappingContainer(mappingContainers[i]);
    }
    tree.reloadNode(this);
  }
  /**
   * Matches on the container's label and returns the first hit, loading the file if needed; it
   * returns null when nothing matches. The array order comes from a HashMap, so with duplicate
   * labels the winner is not fixed.
   */
  protected MappingProvider getMappingProvider(String info) throws Exception{
    MappingContainer[] mappingContainer = getMappingContainer();
    for (int i = 0; i < mappingContainer.length; i++) {
      if (mappingContainer[i].toString().equals(info)) {
        return mappingContainer[i].getMappingProvider();
      }
    }
    return null;
  }
  /**
   * Scans direct children only. A new group is added through the sorting add, so it lands among
   * the containers and groups in text order.
   */
  private MappingSpeciesNode getSpeciesNode(String species) {
    for (int i = 0; i < getChildCount(); i++) {
      if (this.getChildAt(i) instanceof MappingSpeciesNode) {
        if (((MappingSpeciesNode) this.getChildAt(i)).getSpecies().equalsIgnoreCase(species)) {
          return (MappingSpeciesNode) this.getChildAt(i);
        }
      }
    }
    MappingSpeciesNode mappingSpeciesNode = new MappingSpeciesNode(this.tree, species);
    this.add(mappingSpeciesNode);
    return mappingSpeciesNode;
  }  
  /**
   * Writes a mapping_list element with one child per distinct container. The child order follows
   * the HashMap, not the tree.
   */
  public void store(Element project) throws Exception {
    Element mapping_list = project.addElement(NODE_NAME);
    MappingContainer[] mappingContainer = this.getMappingContainer();
    for (int i = 0; i < mappingContainer.length; i++) {
      mappingContainer[i].store(mapping_list);
    }
  }    
  /**
   * Direct MappingNode children are taken as they are; every other child is cast to
   * MappingPseudoNode and adds its own containers. MappingContainer keeps identity equality, so
   * the map drops a container that appears twice.
   */
  protected MappingContainer[] getMappingContainer() {
    HashMap<MappingContainer, MappingContainer> mappingsMap = new HashMap<MappingContainer, MappingContainer>();
    for (int i = 0; i < getChildCount(); i++) {
      if (getChildAt(i) instanceof MappingNode) {
        MappingContainer mappingContainer = ((MappingNode)getChildAt(i)).getMappingContainer(); 
        mappingsMap.put(mappingContainer, mappingContainer);
      } else {
        ((MappingPseudoNode)getChildAt(i)).collectNodes(mappingsMap);
      }
    }
    MappingContainer[] mappingContainer = new MappingContainer[mappingsMap.values().size()];
    mappingsMap.values().toArray(mappingContainer);
    return mappingContainer;
  }  
  /**
   * Regroups every container by its current cached species, since loading can change where a
   * container belongs.
   */
  protected void reset() {
    MappingContainer[] mappingContainer = getMappingContainer();
    super.removeAllChildren();
    for (int i = 0; i < mappingContainer.length; i++) {
      this.addMappingContainer(mappingContainer[i]);
    }
  }
  public void treeSelectionPopupClicked(MouseEvent event) {
    JPopupMenu popup = new JPopupMenu("ProjectMenu");
    popup.add(new JMenuItem(this.toString()));
    popup.addSeparator();
    JMenuItem newItem = new JMenuItem("New Mapping", KeyEvent.VK_N);
    newItem.setToolTipText("Add mapping from from file or download from MapManStore server!");
    newItem.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.ALT_MASK));
    newItem.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt) {
        // A new thread keeps the dialogs and downloads in addMapping off the event dispatch
        // thread.
        new Thread() {
          public void run() {
            addMapping();
          }
        }.start();
    }});
    popup.add(newItem);
    popup.pack();
    popup.show(tree, event.getX(),event.getY());
  }

  /**
   * The option index follows the options array: 0 opens a local file and 1 downloads from the
   * store. Any other result, including closing the dialog, does nothing.
   */
  public void addMapping(){
    String [] options = {"from file", "download", "cancel"};
    int selection = OptionPane.showOptionDialog(tree,
        "How do you want to add a mapping?\n" +
        " - add a mapping file you have\n" + 
        " - download mapping from MapManStore server",
        "Add Mapping",
        JOptionPane.YES_NO_CANCEL_OPTION,
        JOptionPane.QUESTION_MESSAGE,
        null,
        options,
        options[2]);
    if (selection == 1) {
      try {
        Ressource[] ressource = Installer.getInstaller(
          tree).downloadRessources("Mapping");
        // A null from either installer step ends the method without adding anything.
        if (ressource == null) return;
        File dir = Installer.getInstaller(tree).getWritableDirectory(
          "Save Mapping file",
          tree.getRootDir(),
          "/de/lanvevex/mapman/gui/messages/SpecifyMappingFileDir.html");
        if (dir == null) return;
        MappingNode mappingNode = null;
        for (int i = 0; i < ressource.length; i++) {
          File ressourceFile;
          try {
             // A failed save stops the remaining resources, but mappings added in earlier
             // iterations stay in the tree.
             ressourceFile = ressource[i].save(dir, false, false);
          } catch(MapManStoreException e) {
            OptionPane.showMessageDialog(tree, e.getMessage(), "Error storing mapping file", JOptionPane.ERROR_MESSAGE);
            return;
          }
          mappingNode = addMappingContainer(new MappingContainer(tree, ressourceFile, ressource[i].getRessourceId()));
          tree.reloadNode(this);
          ressource[i] = null;
        }
        // Only the last mapping added is shown.
        if (mappingNode!=null) tree.showMapping(mappingNode);
        return;
      } catch (Exception e) {
        e.printStackTrace();
        // String.valueOf turns a null message into the text "null". The node is reloaded so
        // mappings added before the failure appear.
        OptionPane.showMessageDialog(tree, String.valueOf(e.getMessage()), "Error adding mapping", JOptionPane.ERROR_MESSAGE);
        tree.reloadNode(this);
        return;
      }
    }else if(selection == 0){      
      // The shared chooser is reset on each use, so filters from other dialogs do not carry over.
      // The extensions match those getMappingProvider accepts.
      JFileExplorer fileChooser = this.tree.getFileChooser();
      fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      fileChooser.setAcceptAllFileFilterUsed(false);
      fileChooser.resetChoosableFileFilters();
      fileChooser.setFileFilter(new UniversalFileFilter(new String[] {".m01",".m02",".xml",".xls", ".txt"}, "Mapping files, *.m01,*.m02,*.xml,*.xls, *.txt"));
      fileChooser.setApproveButtonText("open mapping");
      fileChooser.setMessage("<h3>Open mapping file!</h3>Select a mapping file containing the mapping data." +
                             "Allowed data formats are text, excel and xml files.");
      if(fileChooser.showOpenDialog(tree) == JFileChooser.APPROVE_OPTION){
        // Nothing is loaded here. A new container has no cached species, so its node is added
        // directly under this list.
        MappingNode mappingNode = this.addMappingContainer(new MappingContainer(tree, fileChooser.getSelectedFile(), null));
        tree.reloadNode(mappingNode.getParent());
        tree.showMapping(mappingNode);
      }
    } else {
      return;
    }
  }
  public boolean isLeaf() {
    return false;
  }  
  public String getToolTipText() {
    return "Use popup menu to add mappings";
  }
  public String toString() {
    return "Mappings: ";
  }

}
