/*
 * Represents one loaded mapping as a leaf in the project tree that opens a map view. The node
 * holds the tree and a MappingContainer. A double click or the popup's Show item hands the node to
 * the tree's showMap. The MapDocument returned by getMapPanel is built from the container's
 * mapping provider, cached, and rebuilt once the cached one reports it is closed. All text shown
 * for the node comes from the container's toString.
 */
package de.lanvevex.mapman.gui.project;

import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.chromosome.MapProvider;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.gui.map.MapDocument;
import de.lanvevex.swing.tree.DefaultNode;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class MappedMapNode extends DefaultNode {
  protected static final String NODE_NAME = "map";
	/**
	 * Created once for the class from the chromosome file icon, with its hotspot at the top-left
	 * corner, and handed out by getMoveCursor.
	 */
	private static final Cursor moveCursor = Toolkit.getDefaultToolkit().createCustomCursor(IconProvider.ChromosomeFile.getIcon().getImage(), new Point(0,0), "moving map");
	
  private MappingContainer mappingContainer;
  private MapDocument mapPanel;
  private ProjectTree tree;

  public MappedMapNode(ProjectTree tree,MappingContainer mappingContainer) {
    this.tree = tree;
    this.mappingContainer = mappingContainer;
  }

  /**
   * Keeps reusing the cached document while it is open. Otherwise it asks the container for its
   * provider, which may load the mapping file, and wraps that provider's locus provider in a new
   * MapProvider. Loading errors propagate to the caller.
   */
  public MapDocument getMapPanel() throws Exception{
    if (this.mapPanel==null || this.mapPanel.isClosed()) {
      MappingProvider mappingProvider = mappingContainer.getMappingProvider();
      MapProvider mapProvider = new MapProvider(mappingProvider.getLocusProvider());
      this.mapPanel = new MapDocument(mapProvider, mappingProvider);
    }
    return this.mapPanel;
  }
  public void treeSelectionDoubleClicked(MouseEvent event) {
    tree.showMap(this);
  }
  public void treeSelectionPopupClicked(MouseEvent event) {
    // A fresh popup is built on every right click. Both items act on this node, with Alt+S and
    // Alt+P as accelerators.
    JPopupMenu popup = new JPopupMenu("ProjectMenu");
    JMenuItem showMap = new JMenuItem("Show", KeyEvent.VK_S);
    showMap.setToolTipText("Show this map!");
    showMap.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.ALT_MASK));
    showMap.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt) {
        tree.showMap(MappedMapNode.this);
    }});
    popup.add(showMap);
    JMenuItem propertiesItem = new JMenuItem("Show properties", KeyEvent.VK_P);
    propertiesItem.setToolTipText("Show the properties of this pathway.");
    propertiesItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.ALT_MASK));
    propertiesItem.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt) {
        showProperties();
      }});
    popup.add(propertiesItem);
    popup.pack();
    // Positioned with the event's coordinates relative to the tree, so the mouse event must come
    // from the tree component.
    popup.show(tree, event.getX(), event.getY());
  }  
  public boolean isLeaf() {
    return true;
  }
  public String info() {
    return this.mappingContainer.toString();
  }
  public void showProperties() {
    // The dialog body holds only the absolute path of the container's file. The title adds the
    // container's label, which is the file name without its extension.
    StringBuffer info = new StringBuffer("File: ");
    info.append(mappingContainer.getFile().getAbsolutePath());
    JOptionPane.showMessageDialog(this.tree, new JLabel(info.toString()), "ChromosomeMapping: " + mappingContainer , JOptionPane.INFORMATION_MESSAGE);    
  }
	public boolean isMoveable() {
		return false;
	}
	public Cursor getMoveCursor() {
		return moveCursor;
	}  
  public String getToolTipText() {
    return "<html>Double click to load map from mapping" + mappingContainer.toString() + "</html>";
  }
  
  public String getSimpleText() {
    return "Map: " + mappingContainer.toString();
  }
  
  public String toString() {
    return info();
  }
}
