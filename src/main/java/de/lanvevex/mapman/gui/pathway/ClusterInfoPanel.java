/*
 * Shows cluster rows in a ClusterTable inside a scroll pane, under a toolbar whose single save
 * button exports the table's data. Callers push names and plot lines through setClusterData, which
 * also decides whether saving is possible. dataChanged empties the table and disables saving
 * again. Selection listeners and selected bin items are passed straight through to the table.
 */
package de.lanvevex.mapman.gui.pathway;

import de.lanvevex.mapman.data.BinItemHash;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.gui.stat.ClusterTable;
import de.lanvevex.mapman.gui.stat.PlotLineSelectionListener;
import de.lanvevex.mapman.image.DataPlotLine;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;

/**
 * Displays cluster information.
 */
public class ClusterInfoPanel extends InfoPanel {

   private ClusterTable clusterTable = new ClusterTable();
   private JButton saveBtn;


   public ClusterInfoPanel(JTabbedPane parentTabbedPane) {
      super("InfoTable", parentTabbedPane);
      super.setLayout(new BorderLayout());
      super.add(createToolBar(), BorderLayout.NORTH);
      super.add(new JScrollPane(clusterTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS), BorderLayout.CENTER);
   }


   private JToolBar createToolBar() {
      // InfoTabelle-Reiter
      saveBtn = new JButton(IconProvider.Save.getIcon());
      saveBtn.setToolTipText("save table data");
      // Starts disabled, and only setClusterData with at least one plot line enables it.
      saveBtn.setEnabled(Boolean.FALSE);
      saveBtn.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            clusterTable.exportData();
         }
      });
      JToolBar toolBar = new JToolBar();
      toolBar.setFloatable(false);
      toolBar.add(saveBtn);
      // invisible component to fill the space...
      toolBar.add(new JPanel());
      return toolBar;
   }


   /**
    * Nothing needs refreshing when this tab becomes visible.
    */
   public void gotVisible() {
   }


   public void dataChanged() {
      saveBtn.setEnabled(false);
      // An empty array clears the table, in step with the disabled save button.
      clusterTable.setClusterData(new DataPlotLine[0]);
   }


   public void setClusterData(String[] names, DataPlotLine[] dataPlotLine) {
      // dataPlotLine must not be null, since its length is read; an empty array gives false and
      // leaves saving disabled.
      saveBtn.setEnabled(dataPlotLine.length > 0);
      clusterTable.setNames(names);
      clusterTable.setClusterData(dataPlotLine);
   }


   public void setClusterInfoListener(PlotLineSelectionListener plotLineSelectionListener) {
      clusterTable.setClusterTableListener(plotLineSelectionListener);
   }


   /**
    * The selected bin items go straight to the table; this panel keeps no copy of them.
    */
   public void setSelectedBiItems(BinItemHash binItems) {
      clusterTable.putSelectedBinItems(binItems);
   }

}
