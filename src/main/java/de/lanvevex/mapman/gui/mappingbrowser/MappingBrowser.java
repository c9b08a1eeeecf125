/*
 * An internal document window that shows a mapping provider's bin hierarchy in a MappingTree, with
 * a read-only text area below it for the selected node's info. The search field asks the provider
 * to mark matching items and then has the tree open the paths to them. The refresh button clears
 * those marks and collapses the tree again. Right-clicking a bin node opens a menu whose Copy
 * entry puts that bin's code on the system clipboard. The bin code travels from the popup to the
 * copy action through the selectedBinNode field.
 */
package de.lanvevex.mapman.gui.mappingbrowser;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.swing.SearchField;
import de.lanvevex.swing.mdi.MDIDocument;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class MappingBrowser extends MDIDocument
{
   private MappingTree tree;

   private JTextArea textArea;

   /**
    * Bin code of the last right-clicked bin. showPopup writes it and copyBinNode reads it.
    */
   private String selectedBinNode = "0";

   private JButton refreshBtn;

   public MappingBrowser( final MappingProvider mappingProvider )
   {
      super.setTitle( mappingProvider.getName() );
      final Container cp = getContentPane();

      cp.setLayout( new BorderLayout() );

      final Bin rootBin = mappingProvider.getRootBin();
      // Must run before the next line, which wraps the tree field. The scroll pane is the first
      // component added, and showPopup relies on that when it reads the scroll offset.
      initTree( rootBin );
      cp.add( new JScrollPane( tree ), BorderLayout.CENTER );

      textArea = new JTextArea( 4, 20 );
      textArea.setLineWrap( true );
      textArea.setEditable( false );

      cp.add( new JScrollPane( textArea ), BorderLayout.SOUTH );

      final SearchField searchField = new SearchField();
      searchField.setToolTipText( "<html>matching data will be marked, press enter to search <br>(for regular expressions use 'RE://yogi\\d'<>"
            + "to match e.g. yogi4)</html>" );

      searchField.addActionListener( new ActionListener()
         {
            public void actionPerformed( final ActionEvent e )
            {
               // Marking happens in the provider's data. The tree only reflects it once
               // expandSelected reads the marks back from the bins.
               final int hits = mappingProvider.match( searchField.getValue() );
               System.out.println( "search for '" + searchField.getValue() + "' returns " + hits + " hits!" );

               // With zero hits, the tree and the refresh button are left exactly as they were.
               if ( hits > 0 )
               {
                  // refreshBtn is still null while this listener is being created. It is only read
                  // when the user searches, by which time the constructor has assigned it.
                  refreshBtn.setEnabled( true );
                  tree.expandSelected();
                  tree.repaint();
               }
            }
         } );

      super.addJButton( searchField );

      refreshBtn = new JButton( IconProvider.Refresh.getIcon() );
      refreshBtn.setToolTipText( "reset the marking" );
      refreshBtn.addActionListener( new ActionListener()
         {
            public void actionPerformed( final ActionEvent evt )
            {
               // Provider marks are cleared first, then the node flags, selection and expansion
               // through tree.resetSelected.
               mappingProvider.resetAllMarks();

               tree.resetSelected();
               refreshBtn.setEnabled( false );
               tree.repaint();
            }
         } );
      // Disabled until a search returns at least one hit.
      refreshBtn.setEnabled( false );

      super.addJButton( refreshBtn );

      super.setFrameIcon( IconProvider.MappingFile.getIcon() );

      super.setVisible( true );
      super.setResizable( true );
      super.setIconifiable( true );
      super.setMaximizable( true );
      super.setClosable( true );

      super.pack();
   }

   private void initTree( final Bin rootBin )
   {
      tree = new MappingTree( rootBin );

      tree.addTreeSelectionListener( new TreeSelectionListener()
         {
            public void valueChanged( final TreeSelectionEvent e )
            {
               // Only the two node types update the text. Any other selection leaves the previous
               // text in place.
               final Object obj = tree.getLastSelectedPathComponent();

               if ( obj instanceof BinNode )
               {
                  textArea.setText( ( ( BinNode ) obj ).getInfo() );
               }
               else if ( obj instanceof BinItemNode )
               {
                  textArea.setText( ( ( BinItemNode ) obj ).getInfo() );
               }
            }
         } );

      tree.addMouseListener( new MouseAdapter()
         {
            @Override
            public void mousePressed( final MouseEvent e )
            {
               final int selRow = tree.getRowForLocation( e.getX(), e.getY() );

               // getRowForLocation returns -1 when the press is not on a row, so right-clicks on
               // empty tree space are ignored.
               if ( ( selRow != -1 ) && SwingUtilities.isRightMouseButton( e ) )
               {
                  showPopup( e );
               }
            }
         } );
   }

   private void showPopup( final MouseEvent e )
   {
      final TreePath selPath = tree.getPathForLocation( e.getX(), e.getY() );

      if ( ( selPath.getLastPathComponent() != null ) && selPath.getLastPathComponent() instanceof DefaultMutableTreeNode )
      {
         // The node under the cursor is selected before the menu opens, which also updates the
         // info text through the selection listener.
         tree.setSelectionPath( selPath );
         final DefaultMutableTreeNode node = ( DefaultMutableTreeNode ) selPath.getLastPathComponent();

         final JPopupMenu jpm = new JPopupMenu( "MappingBrowserMenu" );

         // Item nodes get selected but open no menu.
         if ( node instanceof BinNode )
         {
            selectedBinNode = ( ( BinNode ) node ).getBinCode();
            jpm.add( new JMenuItem( node.toString() ) );
            jpm.addSeparator();

            final JMenuItem mi = new JMenuItem( "Copy" );

            mi.addActionListener( new ActionListener()
               {
                  public void actionPerformed( final ActionEvent evt )
                  {
                     if ( evt.getActionCommand() == "Copy" )
                        copyBinNode();
                  }
               } );

            jpm.add( mi );
            jpm.pack();

            // The event's y coordinate is in tree space, which grows as the tree scrolls.
            // Subtracting the scroll value, for example a click at 250 with the view scrolled by
            // 200 gives 50, places the menu near the visible click point.
            final int yOffset = ( ( JScrollPane ) getContentPane().getComponent( 0 ) ).getVerticalScrollBar().getValue();

            jpm.show( this, e.getX(), e.getY() - yOffset );
         }
      }
   }

   private void copyBinNode()
   {
      final Clipboard clipboard = getToolkit().getSystemClipboard();
      // The same StringSelection is passed as both contents and clipboard owner.
      final StringSelection ss = new StringSelection( selectedBinNode );
      clipboard.setContents( ss, ss );
   }

   @Override
   public boolean closing()
   {
      return true;
   }
}
