/*
 * A leaf in the project tree that wraps one mapping container and offers actions on it. A double
 * click or the popup's Show item asks the owning tree to display this node. Unlink removes the
 * container after a yes/no confirmation. Show properties displays the container file's absolute
 * path. The node's label, and so its dialog texts and its comparison with strings, comes from the
 * container's toString.
 */
package de.lanvevex.mapman.gui.project;

import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.tree.DefaultNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class MappingNode extends DefaultNode implements Comparable<String>{
 /**
  * Wrapped container; every label, removal and properties lookup goes through it.
  */
 private MappingContainer mappingContainer;
 /**
  * Owning tree, used as the parent of every dialog and popup and asked to show this node.
  */
 private ProjectTree tree;
 /**
  * every node knows it's tree
  * @param mappingContainer
  */
 public MappingNode( ProjectTree tree, MappingContainer mappingContainer ){
  this.tree = tree;
  this.mappingContainer = mappingContainer;
 }
 public MappingContainer getMappingContainer(){
  return mappingContainer;
 }

 public void remove(){
  String message = "remove "+toString()+"?";
  // Only an explicit YES removes; NO or closing the dialog leaves the container untouched.
  if ( OptionPane.showConfirmDialog(tree,message, "remove mapping?", 
                                    JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION ){
   try {
    // An exception here is printed and shown to the user.
    mappingContainer.remove();
   } catch (Exception e){
    e.printStackTrace();
    JOptionPane.showMessageDialog(tree, "could not remove "+toString()+": "+e.getMessage(), "remove mapping", JOptionPane.ERROR_MESSAGE);
   }
  }
 }
 
 /**
  * double click on mapping? do show me!
  * @param event
  */
 public void treeSelectionDoubleClicked(MouseEvent event){
  tree.showMapping(this);
 }
 
 /**
  * creates menu to default mapping options and displays it at given coordinates
  * @param event
  */
 public void treeSelectionPopupClicked(MouseEvent event){
  JPopupMenu popup = new JPopupMenu("ProjectMenu");
  JMenuItem menuItem = new JMenuItem("Show", KeyEvent.VK_S);
  menuItem.setToolTipText("Show this Mapping!");
  menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.ALT_MASK ));
  menuItem.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent evt) {
    // MappingNode.this is needed because a plain this here would be the anonymous listener.
    tree.showMapping(MappingNode.this);
   }
  });
  popup.add(menuItem);
  
  menuItem = new JMenuItem("Unlink",KeyEvent.VK_U);
  menuItem.setToolTipText("Unlink mapping file (does remove mapping file from MapMan not from file system)");
  menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, ActionEvent.ALT_MASK ));
  menuItem.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent evt) {
    remove();
   }
  });
  popup.add(menuItem);
  
  menuItem = new JMenuItem("Show properties", KeyEvent.VK_P );
  menuItem.setToolTipText("Show the properties of this pathway.");
  menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.ALT_MASK ));
  menuItem.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent evt) {
    showProperties();
   }
  });
  popup.add(menuItem);
  
  popup.pack();
  // The event's coordinates are used relative to the tree, so the popup opens at the click point
  // when the tree fired the event.
  popup.show(tree,event.getX(),event.getY());
 }
 
 public void showProperties(){
  // The dialog body is a JLabel built from the file's absolute path, for example "File:
  // /data/m.txt", and the title appends the container's toString.
  StringBuffer information = new StringBuffer("File: ");
  information.append(mappingContainer.getFile().getAbsolutePath());
  JOptionPane.showMessageDialog(tree, new JLabel(information.toString()), "Mapping: "+mappingContainer, JOptionPane.INFORMATION_MESSAGE);
 }
 
 /**
  * Always a leaf, because mappings hold no child nodes.
  */
 public boolean isLeaf(){
  return true;
 }
 public String getToolTipText(){
  return "Double click to show mapping";
 }
 public String toString(){
  return mappingContainer.toString();
 }
 /**
  * Compares s against this node's label with s first, so the sign is the reverse of
  * label-against-s: for label "b" and s "a" the result is negative.
  */
 public int compareTo( String s ){
  return s.toString().compareTo(this.toString());
 }
}
