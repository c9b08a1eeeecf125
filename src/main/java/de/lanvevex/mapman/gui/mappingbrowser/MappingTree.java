/*
 * A JTree over a BinNode hierarchy built from the root bin, with single selection, a custom
 * renderer and one shared interactive tooltip. expandSelected gathers the marked items from the
 * Bin data, clears the node flags, collapses the tree, and walks the nodes to flag each matching
 * item and record its path. It then expands every recorded path and scrolls to the first one.
 * resetSelected clears the flags and the selection and collapses the root's sub-bins. The renderer
 * calls tree.setToolTipText for each painted cell, and this class redirects that text into
 * hyperLinkedToolTip.
 */
package de.lanvevex.mapman.gui.mappingbrowser;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.BinItem;
import de.lanvevex.mapman.data.BinItemHash;
import de.lanvevex.mapman.gui.HyperLinkedToolTip;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.swing.InteractiveToolTip;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class MappingTree extends JTree
{
   /**
    * The same model that is handed to setModel. It is kept so getPathToRoot can be called without
    * casting.
    */
   private DefaultTreeModel treeModel;

   /**
    * Used to walk the Bin data for marked items, separately from the node tree.
    */
   private Bin rootBin;

   private InteractiveToolTip toolTip;

   /**
    * Holds the tooltip content. setToolTipText writes here, and toolTip displays it.
    */
   private HyperLinkedToolTip hyperLinkedToolTip = new HyperLinkedToolTip();

   public MappingTree( final Bin rootBin )
   {
      this.rootBin = rootBin;
      treeModel = new DefaultTreeModel( new BinNode( rootBin ) );

      setModel( treeModel );

      getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );

      // setup a tooltip with hyperlinks (url's)
      toolTip = new InteractiveToolTip( this, hyperLinkedToolTip, true );
      toolTip.setDisposeOnLostFocus( true );

      setCellRenderer( new MappingTreeRenderer() );

      setEditable( false );
      setInvokesStopCellEditing( false );

      putClientProperty( "JTree.lineStyle", "Angled" );
   }

   @Override
   public JToolTip createToolTip()
   {
      // Returns the same instance on every call instead of creating a new tooltip.
      return toolTip;
   }

   @Override
   public void setToolTipText( final String text )
   {
      // Never calls super, so tooltip text set through this tree goes only into
      // hyperLinkedToolTip.
      hyperLinkedToolTip.setTip( text );
   }

   public void selectByName( final String name )
   {
      ( ( BinNode ) treeModel.getRoot() ).selectByName( name );
   }

   public void expandSelected()
   {
      final BinItemHash selectedNodes = new BinItemHash( this );
      getSelectedBinItems( selectedNodes, rootBin );

      final BinNode root = ( BinNode ) super.getModel().getRoot();

      root.resetSelected();

      // Collapsing before marking ensures that only paths to the newly marked items end up open.
      collapseTreePath( root );
      // Sized by the number of marked items found in the data. Slots that markTreePath does not
      // fill stay null, which is why the first slot is checked before scrolling.
      final TreePath[] paths = new TreePath[selectedNodes.size()];

      markTreePath( root, selectedNodes, paths, 0 );

      // expand these paths
      for ( int i = 0; i < paths.length; i++ )
      {
         // Expanding an item's path also opens every bin on the way to it from the root.
         if ( !super.isExpanded( paths[i] ) )
            super.setExpandedState( paths[i], true );
      }

      if ( paths.length > 0 && paths[0] != null )
         super.scrollPathToVisible( paths[0] );
   }

   public void resetSelected()
   {
      final BinNode root = ( BinNode ) super.getModel().getRoot();
      root.resetSelected();

      super.getSelectionModel().clearSelection();
      // Each direct child of the root is collapsed, but the root itself stays expanded.
      final Enumeration<BinNode> enumeration = root.children();
      while ( enumeration.hasMoreElements() )
         collapseTreePath( enumeration.nextElement() );
   }

   /**
    * Walks the data bins depth-first, adding every item whose isMarked is true.
    */
   private void getSelectedBinItems( final BinItemHash binItems, final Bin parentBin )
   {
      final Iterator<BinItem> binItemIterator = parentBin.getAllBinItems();

      while ( binItemIterator.hasNext() )
      {
         final BinItem binItem = binItemIterator.next();

         if ( binItem.isMarked() )
            binItems.add( binItem );
      }

      Bin[] bins = parentBin.getChildren();

      for ( final Bin bin : bins )
         getSelectedBinItems( binItems, bin );
   }

   /**
    * Passes the next free slot index c through the recursion and returns it. For example, two
    * matches in the first sub-bin take slots 0 and 1, a match in the second takes slot 2, and 3 is
    * returned.
    */
   protected int markTreePath( final BinNode parentNode, final BinItemHash selectedNodes, final TreePath[] paths, int c )
   {
      final Enumeration<BinNode> enumeration = parentNode.children();
      while ( enumeration.hasMoreElements() )
      {
         final DefaultMutableTreeNode node = enumeration.nextElement();

         if ( node instanceof BinNode )
            c = markTreePath( ( BinNode ) node, selectedNodes, paths, c );
         else if ( node instanceof BinItemNode )
         {
            if ( selectedNodes.contains( ( ( BinItemNode ) node ).getBinItem() ) )
            {
               ( ( BinItemNode ) node ).setSelected( true );
               paths[c++] = new TreePath( treeModel.getPathToRoot( node ) );
            }
         }
      }

      return c;
   }

   /**
    * Children are collapsed before their parent, so nested bins do not reopen later. A subtree
    * that is already collapsed is skipped entirely.
    */
   protected void collapseTreePath( final BinNode startChild )
   {
      final TreePath parPath = new TreePath( treeModel.getPathToRoot( startChild ) );
      if ( super.isExpanded( parPath ) )
      {
         final Enumeration<BinNode> binChildEnum = startChild.children();
         while ( binChildEnum.hasMoreElements() )
         {
            final Object child = binChildEnum.nextElement();
            if ( child instanceof BinNode )
               collapseTreePath( ( BinNode ) child );
         }
         super.collapsePath( parPath );
      }
   }

   private class MappingTreeRenderer extends DefaultTreeCellRenderer
   {
      /**
       * Bin nodes get iconDelete when collapsed and iconDeleteOpen when expanded. Marked items get
       * iconSelected.
       */
      private final ImageIcon iconDelete = IconProvider.Delete.getIcon();

      private final ImageIcon iconDeleteOpen = IconProvider.DeleteOpen.getIcon();

      private final ImageIcon iconSelected = IconProvider.Selected.getIcon();

      @Override
      public Component getTreeCellRendererComponent( final JTree tree, final Object value, final boolean sel, final boolean expanded,
            final boolean leaf, final int row, final boolean cellHasFocus )
      {
         super.getTreeCellRendererComponent( tree, value, sel, expanded, leaf, row, cellHasFocus );

         final DefaultMutableTreeNode node = ( DefaultMutableTreeNode ) value;

         if ( node != null )
         {
            if ( node instanceof BinItemNode )
            {
               // Every painted cell overwrites the shared tooltip text, so the tooltip holds the
               // text of whichever cell was painted last.
               tree.setToolTipText( ( ( BinItemNode ) node ).getBinItem().getDescription() );

               if ( ( ( BinItemNode ) node ).isSelected() )
                  super.setIcon( iconSelected );
               else
                  super.setIcon( null );
            }
            else if ( node instanceof BinNode )
            {
               tree.setToolTipText( ( ( BinNode ) node ).getBin().toString() );

               if ( expanded )
               {
                  super.setIcon( iconDeleteOpen );
                  super.setToolTipText( "click to open bin to close" );
               }
               else
               {
                  super.setIcon( iconDelete );
                  super.setToolTipText( "click to open bin to see content" );
               }
            }
         }

         return this;
      }
   }
}
