/*
 * Wraps one bin item as a tree node and keeps a selected flag, which the search sets and the
 * renderer shows as a marker icon. It also builds the multi-line text for the info pane.
 */
package de.lanvevex.mapman.gui.mappingbrowser;

import de.lanvevex.mapman.data.BinItem;
import de.lanvevex.mapman.data.ChromosomeLocation;

import javax.swing.tree.DefaultMutableTreeNode;

public class BinItemNode extends DefaultMutableTreeNode
{
   // the associated binItem
   private BinItem binItem;
   /**
    * Marked state for the tree view. It is set by selectByName or by MappingTree.markTreePath, and
    * cleared through setSelected(false).
    */
   private boolean selected = false;

   public BinItemNode( final BinItem binItem )
   {
      this.binItem = binItem;
   }

   /**
    * Starts with the identifier, adds one line per location in the form "located at chr. C: start
    * -> end", then the description. An item with two locations gives four lines.
    */
   public String getInfo()
   {
      final StringBuffer buf = new StringBuffer( binItem.getIdentifier() );
      buf.append( ":\n" );

      for ( final ChromosomeLocation location : binItem.getLocations() )
      {
         buf.append( "located at chr. " );
         buf.append( location.getChromosome() );
         buf.append( ": " );
         buf.append( location.getStart() );
         buf.append( " -> " );
         buf.append( location.getEnd() );
         buf.append( "\n" );
      }

      buf.append( "Description: " );
      buf.append( binItem.getDescription() );

      return buf.toString();
   }

   public BinItem getBinItem()
   {
      return binItem;
   }

   public boolean isSelected()
   {
      return this.selected;
   }

   public void setSelected( final boolean selected )
   {
      this.selected = selected;
   }

   /**
    * The name is compared case-insensitively. A match only ever sets the flag to true and a
    * mismatch leaves it as it was, so callers must reset first.
    */
   public void selectByName( final String name )
   {
      if ( name.equalsIgnoreCase( binItem.getIdentifier() ) )
         selected = true;
   }

   @Override
   public String toString()
   {
      return binItem.toString();
   }
}
