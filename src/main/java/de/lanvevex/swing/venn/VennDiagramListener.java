/*
 * Receives the region a press hit on a VennDiagram; never called with null.
 */
package de.lanvevex.swing.venn;

public interface VennDiagramListener {
  public void FieldActivated( VennDiagram.FIELD field );
}
