/*
 * Groups the mapping nodes of one species under identifier subnodes, reusing an identifier node
 * whose id matches case-insensitively or creating one that the inherited add sorts in by name. A
 * container with several identifiers goes under each of them, and one with none hangs directly
 * below the species node.
 */
package de.lanvevex.mapman.gui.project;

/**
 * species node containing identifier nodes
 */
public class MappingSpeciesNode extends MappingPseudoNode {
 private String species;
 /**
  * every node knows it's tree
  */
 public MappingSpeciesNode( ProjectTree tree, String species ){
  super(tree);
  this.species = species;
 }
 public MappingNode addMappingContainer( MappingContainer mappingContainer ){
  String[] identifier = mappingContainer.getIdentifier();
  MappingNode node = null;
  if ( identifier != null && identifier.length != 0 ) {
   for( int i = 0; i < identifier.length; i++ ){
    // Only the node from the last identifier is returned: for identifiers {a, b}, both a's and b's
    // id node receive the container, but b's result comes back.
    node = getIdNode(identifier[i]).addMappingContainer(mappingContainer);
   }
  } else {
   node = new MappingNode(this.tree,mappingContainer);
   super.add(node);
  }
  return node;
 }
 protected MappingIdNode getIdNode( String id ){
  for( int i = 0; i < getChildCount(); i++ ){
   if ( getChildAt(i) instanceof MappingIdNode ){
    // Matching ignores case, so "AT1" and "at1" share one node.
    if ( ((MappingIdNode)getChildAt(i)).getId().equalsIgnoreCase(id) )
     return (MappingIdNode)getChildAt(i);
   }
  }
  //not found, create new and return
  MappingIdNode node = new MappingIdNode(this.tree,id);
  // The inherited add keeps identifier nodes sorted by name, ignoring case.
  super.add( node );
  return node;
 }

 public String getSpecies(){
  return species;
 }
 public String toString(){
  return species;
 }
}
