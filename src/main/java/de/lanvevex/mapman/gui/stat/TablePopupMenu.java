/*
 * Right-click menu for a ClusterTable that can copy the selected text to the system clipboard,
 * select all rows, or export every row through the table itself. Each item is wired to the table
 * given to the constructor. setRow records the row under the pointer and enables "copy" only when
 * that row is selected.
 */
package de.lanvevex.mapman.gui.stat;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class TablePopupMenu  extends JPopupMenu {
  final ClusterTable clusterTable;
  JMenuItem copyMenuItem;
  JMenuItem selectAllMenuItem;
  JMenuItem exportAllMenuItem;
  /**
   * Row most recently passed to setRow.
   */
  public int row = 0;

  public TablePopupMenu(final ClusterTable clusterTable) {
    this.clusterTable = clusterTable;
    // A first, plain "----" item with no action.
    super.add(new JMenuItem("----"));

    //copy selection to clipboard:
    copyMenuItem = new JMenuItem("copy");
    copyMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The text is read once, when "copy" is clicked, so later changes to the selection do not
        // alter what was copied.
        final String text = clusterTable.getSelectedText();   //selected text
        Clipboard clipboard = getToolkit().getSystemClipboard();   //put text on clipboard:
        Transferable transferableText = new  Transferable() {       //for copy to clipboard
          @Override
          public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] { DataFlavor.stringFlavor };
          }
          @Override
          public boolean isDataFlavorSupported(DataFlavor flavor) {
            // Only the plain string flavor is offered; getTransferData rejects any other flavor.
            return flavor == DataFlavor.stringFlavor;
          }
          @Override
          public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException,
              IOException {
            if (! isDataFlavorSupported(flavor))
              throw new UnsupportedFlavorException(flavor);
            return text;
          }
        };
        // This owner does nothing when another program replaces the clipboard contents.
        ClipboardOwner owner = new ClipboardOwner() {
          @Override
          public void lostOwnership(Clipboard clipboard, Transferable contents) {}
        };
        clipboard.setContents(transferableText,owner);

      }
    });    //end copyMenuItem.addActionListener
    super.add(copyMenuItem);

    selectAllMenuItem = new JMenuItem("select all");
    selectAllMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // For an empty table this gives -1, which is why the interval is set only when it is zero
        // or more.
        int maxRow = clusterTable.getRowCount() - 1;
        if (maxRow >= 0)  // nothing to select in an empty table
          clusterTable.setRowSelectionInterval(0, maxRow);
      }
    });
    super.add(selectAllMenuItem);

    exportAllMenuItem = new JMenuItem("export all");
    exportAllMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        clusterTable.exportData();
      }
    });
    super.add(exportAllMenuItem);
  }   //end TablePopupMenu()

  /** setRow
   *  - en/disable menu copy depending on selected row
   *  @param row
   */
  public void setRow(int row) {
    this.row = row;
    // Copy is offered only if the row under the pointer is part of the current selection, so with
    // rows 2 to 5 selected, row 7 disables it.
    if(clusterTable.getSelectionModel().isSelectedIndex(row))
      copyMenuItem.setEnabled(true);
    else
      copyMenuItem.setEnabled(false);
  }
} //end class TablePopupMenu
