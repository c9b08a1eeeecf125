/*
 * Builds the whole node subtree for a bin eagerly and recursively, one BinNode per child bin
 * followed by one BinItemNode per item. It lets callers mark or unmark only the item nodes that
 * sit directly under it. Nodes deeper down are not touched by these calls.
 */
package de.lanvevex.mapman.gui.mappingbrowser;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.BinItem;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

public class BinNode extends DefaultMutableTreeNode
{
   private Bin bin;

   public BinNode( final Bin bin )
   {
      this.bin = bin;

      // A null children array is tolerated and simply adds no sub-bins. Sub-bins are added before
      // items, so they come first in child order.
      final de.lanvevex.mapman.data.Bin[] bins = this.bin.getChildren();
      if ( bins != null )
      {
         for ( int i = 0; i < bins.length; i++ )
            super.add( new BinNode( bins[i] ) );
      }

      final BinItem[] binItems = this.bin.getBinItems( 0 );
      for ( int i = 0; i < binItems.length; i++ )
      {
         super.add( new BinItemNode( binItems[i] ) );
      }
   }

   /**
    * Only direct BinItemNode children are visited. Items inside nested BinNodes are not matched.
    */
   public void selectByName( final String name )
   {
      for ( int i = 0; i < children.size(); i++ )
      {
         if ( children.elementAt( i ) instanceof BinItemNode )
            ( ( BinItemNode ) children.elementAt( i ) ).selectByName( name );
      }
   }

   /**
    * Clears the flag only on direct item children. Nested bins keep their flags.
    */
   public void resetSelected()
   {
      for ( int i = 0; i < children.size(); i++ )
      {
         if ( children.elementAt( i ) instanceof BinItemNode )
            ( ( BinItemNode ) children.elementAt( i ) ).setSelected( false );
      }
   }

   /**
    * Always false, so even an empty bin shows as a folder and never as a leaf.
    */
   public boolean isLeaf()
   {
      return false;
   }

   public String getInfo()
   {
      return bin.toString();
   }

   public String getBinCode()
   {
      return bin.getBinCode();
   }

   public Bin getBin()
   {
      return bin;
   }

   /**
    * Typed as BinNode, but the enumeration also yields BinItemNode children. Callers test each
    * element with instanceof before using it.
    */
   @SuppressWarnings("unchecked")
   @Override
   public Enumeration<BinNode> children()
   {
      return super.children();
   }

   @Override
   public String toString()
   {
      return bin.getBinCode() + ":" + bin.getName();
   }
}
