package de.lanvevex.mapman.gui.project;

import de.lanvevex.swing.tree.DefaultNode;

import java.util.HashMap;

import javax.swing.tree.MutableTreeNode;

/**
 * Grouping node. Its children are kept sorted by label, ignoring case, through the add override
 * below.
 */
public class MappingPseudoNode extends DefaultNode
{
 protected ProjectTree tree;
 /**
  * every node knows it's tree
  */
 public MappingPseudoNode( ProjectTree tree ){
  this.tree = tree;
 }
 /**
  * this add override inserts a new node sorted by name, ignoring case
  * @params newChild node to add
  */
 public void add( MutableTreeNode newChild ){
  for ( int i = 0; i < super.getChildCount(); i++ ){
   // The test is strictly greater than zero, so a new node goes after any children with an equal
   // name. On an empty node the loop does nothing and the child is appended.
   if ( super.getChildAt(i).toString().compareToIgnoreCase(newChild.toString()) > 0  ){
    super.insert(newChild,i);
    return;
   }
  }
  super.add(newChild);
 }
 /**
  * collects recursivly all mapping nodes
  * @param map 
  */
 protected void collectNodes( HashMap<MappingContainer,MappingContainer> map ){
  // Nested grouping nodes are searched recursively. Each container is key and value, so one
  // instance reached under several id nodes is stored once.
  for( int i = 0; i < getChildCount(); i++ ){
   if ( getChildAt(i) instanceof MappingPseudoNode ){
    ((MappingPseudoNode)getChildAt(i)).collectNodes(map);
   } else
    if( getChildAt(i) instanceof MappingNode ){
     MappingNode node = (MappingNode)getChildAt(i);
     map.put( node.getMappingContainer(), node.getMappingContainer() );
    }
  }
 }
 /**
  * no leaf
  */
 public boolean isLeaf(){
  // Always false, so even an empty group shows as a folder.
  return false;
 }
 public String getToolTipText(){
  return "Use popup of mappings node to add mappings";
 }
}
