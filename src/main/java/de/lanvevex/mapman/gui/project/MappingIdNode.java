/*
 * Groups mapping nodes under a fixed identifier label, wrapping each container it receives in a
 * new MappingNode child.
 */
package de.lanvevex.mapman.gui.project;

public class MappingIdNode extends MappingPseudoNode {
  private String id;
  public MappingIdNode(ProjectTree tree, String id) {
    super(tree);
    this.id = id;
  }
  
  public MappingNode addMappingContainer(MappingContainer mappingContainer) {
    MappingNode mappingNode = new MappingNode(this.tree, mappingContainer);
    super.add(mappingNode);
    return mappingNode;
  }
  public String getId() {
    return id;
  }
  public String toString() {
    return id;
  }

}
