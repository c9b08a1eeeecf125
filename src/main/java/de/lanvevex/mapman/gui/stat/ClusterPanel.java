/*
 * Shows clustered expression data in an internal window: a dialog supplies a cluster count and a
 * distance index, the Clustering runs on a worker thread under a Monitor, and the result is handed
 * back to the event thread to build one ClusterComponent per nonempty cluster in a flow-laid pane.
 * Giving a cluster focus fills the ClusterInfo label and ClusterTable and routes table selections
 * to the mapping tree. Selections coming back from the tree through putSelectedBinItems are marked
 * in every component, the table and the tree. The clusterComponents array is shared by display,
 * equal scaling and printing, which prints eight clusters per page.
 */
package de.lanvevex.mapman.gui.stat;

import de.obvania.math.Distances;
import de.lanvevex.mapman.ImageAnnotator;
import de.lanvevex.mapman.data.BinItemHash;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.MappedDataPointSet;
import de.lanvevex.mapman.data.MappedDataSetProvider;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.gui.mapping.SelectableMappingTree;
import de.lanvevex.mapman.gui.mapping.SelectableMappingTreeTarget;
import de.lanvevex.mapman.image.ClusterImage;
import de.lanvevex.mapman.image.DataPlotLine;
import de.lanvevex.mapman.image.PlotLine;
import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.mdi.MDIDocument;
import de.lanvevex.swing.monitor.Monitor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.Arrays;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class ClusterPanel extends MDIDocument implements Printable, SelectableMappingTreeTarget {


  private MappedDataSetProvider mappedDataSetProvider;
  private ClusterInfo clusterInfo = new ClusterInfo();
  private JComponent clusterPane;
  /**
   * One entry per nonempty cluster, in cluster order, with no null slots after showCluster
   * finishes; stays null until the first result is shown, which is why the methods that read it
   * check for null.
   */
  private ClusterComponent[] clusterComponents;
  private JScrollPane clusterScroller;
  private ClusterTable clusterTable = new ClusterTable();
  private SelectableMappingTree mappingTree;


  private JButton clusterBtn;
  private JCheckBox scaleEquallyCheckBox;


  public ClusterPanel(MappedDataSetProvider mappedDataSetProvider) throws Exception {
    this.mappedDataSetProvider = mappedDataSetProvider;

    JScrollPane tableScroller = new JScrollPane(clusterTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    clusterPane = new ClusterPane();
    clusterPane.setBackground(ClusterComponent.cellBgColor);
    clusterScroller = new JScrollPane(clusterPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    JTextArea mappingInfoText = new JTextArea(3, 40);
    mappingInfoText.setEditable(false);
    mappingInfoText.setLineWrap(true);
    mappingInfoText.setAutoscrolls(true);
    JScrollPane textScroller = new JScrollPane(mappingInfoText, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    // The tree gets this panel as its target, so tree selections come back through
    // putSelectedBinItems, and it writes mapping details into the text area below it.
    mappingTree = new SelectableMappingTree(mappedDataSetProvider.getMappingProvider().getRootBin(), this, mappingInfoText);
    JScrollPane mappingScroller = new JScrollPane(mappingTree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    Container infoContainer = new Container();
    infoContainer.setLayout(new BorderLayout());
    clusterInfo.setBackground(Color.white);
    clusterInfo.setText("<html><body></body></html>");
    infoContainer.add(clusterInfo, BorderLayout.NORTH);
    infoContainer.add(tableScroller, BorderLayout.CENTER);

    clusterScroller.setPreferredSize(new Dimension(320, 500));
    tableScroller.setPreferredSize(new Dimension(320, 60));
    mappingScroller.setPreferredSize(new Dimension(80, 500));
    textScroller.setPreferredSize(new Dimension(80, 40));

    // Left column stacks the cluster plots over the info label and table; right column stacks the
    // mapping tree over its text; both columns sit side by side.
    JSplitPane jSplitPane1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false, clusterScroller, infoContainer);
    JSplitPane jSplitPane2 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false, mappingScroller, textScroller);
    JSplitPane jSplitPane3 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, jSplitPane1, jSplitPane2);


    super.getContentPane().add(jSplitPane3);
    initButtonsAndMenus();
    super.setFrameIcon(IconProvider.Analyze.getIcon());
    super.setResizable(true);
    super.setIconifiable(true);
    super.setMaximizable(true);
    super.setClosable(true);
    super.setSize(new java.awt.Dimension(600, 800));
    super.setVisible(true);
    // The dialog is shown from inside the constructor, so cancelling it throws and the caller gets
    // no panel; accepting only starts the clustering, which finishes later.
    if (!showClusterDialog()) {
      throw new Exception("clustering aborted");
    }
  }

  /**
   * Blocks the calling thread until the Monitor-run clustering ends, so it must not be called on
   * the event thread; showClusterDialog calls it from a worker thread.
   */
  private MappedDataPointSet[][] cluster(int noOfClusters, int distance) throws Exception {
    Clustering clustering = null;

    try {
      clustering = new Clustering(mappedDataSetProvider.getMappedDataPointSets(), noOfClusters, Distances.getDistance(distance));
      Monitor monitor = new Monitor(this, "running clustering", 1);
      monitor.start(clustering);
      monitor.join();
    } catch (OutOfMemoryError e) {
      //try to clear the clustering
      clustering = null;
      System.gc();
      Thread.yield();
      ImageAnnotator.logger.log(Level.WARNING, "Memory problem during clustering", e);
      throw new Exception("Clustering of data failed due to a problem in allocating sufficient memory");
    }
    return clustering.getClusters();
  }


  /**
   * Gives every component the same size, then redoes the flow layout and revalidates the scroller
   * so its scroll range follows the new size.
   */
  protected void setClusterComponentSize(Dimension size) {
    for (int i = 0; i < clusterComponents.length; i++) {
      clusterComponents[i].setSize(size);
    }
    clusterPane.doLayout();
    clusterScroller.revalidate();
  }

  /**
   * Wraps each point set in its own plot line, keeping input order, so index k of the result draws
   * point set k.
   */
  private DataPlotLine[] generatePlotLine(MappedDataPointSet[] mappedDataPointSets) {
    DataPlotLine[] plotLines = new DataPlotLine[mappedDataPointSets.length];
    int plotIndex = 0;
    for (MappedDataPointSet mappedDataPointSet : mappedDataPointSets) {
      plotLines[plotIndex++] = new DataPlotLine(mappedDataPointSet);
    }
    return plotLines;
  }

  /**
   * Must run on the event thread, because it rebuilds Swing components; showClusterDialog reaches
   * it through invokeLater.
   */
  private void showCluster(MappedDataPointSet[][] clusteredMappedDataPointSets, boolean scaleEqually) {

    clusterPane.removeAll();
    FlowLayout flowLayout = new FlowLayout(FlowLayout.LEADING);
    flowLayout.setHgap(1);
    flowLayout.setVgap(1);
    clusterPane.setLayout(flowLayout);
    // Column names for the table, one per data provider in provider order; the cast assumes every
    // element is a DataProvider.
    String[] dataNames = new String[mappedDataSetProvider.getDataProvider().size()];
    for (int i = 0; i < mappedDataSetProvider.getDataProvider().size(); i++) {
      dataNames[i] = ((DataProvider) mappedDataSetProvider.getDataProvider().elementAt(i)).getName();
    }
    clusterTable.setNames(dataNames);

    int numOfClusterComp = 0;
    float minAbsMapValue = Float.MAX_VALUE;
    float maxAbsMapValue = -Float.MAX_VALUE;
    // Sized for all clusters but filled only with nonempty ones at the front; numOfClusterComp
    // counts the filled slots. For example, clusters sized 5, 0, 3 give components at slots 0 and
    // 1.
    clusterComponents = new ClusterComponent[clusteredMappedDataPointSets.length];
    for (int i = 0; i < clusteredMappedDataPointSets.length; i++) {
      if (clusteredMappedDataPointSets[i].length > 0) {

        // Captures the index among all clusters, empty ones included, so with sizes 5, 0, 3 the
        // third cluster shows as cluster 2 in the info label although it is the second component.
        final int componentNo = i;
        ClusterComponent clusterComponent = new ClusterComponent(generatePlotLine(clusteredMappedDataPointSets[i]), numOfClusterComp, this);
        clusterComponent.addFocusListener(new FocusListener() {

          public void focusGained(FocusEvent e) {
            for (ClusterComponent aClusterComponent : clusterComponents) {
              aClusterComponent.setSelected(false);
            }
            clusterTable.setClusterData(clusterComponent.getPlotLines());
            clusterInfo.setNoOfElements(clusterComponent.getPlotLines().length);
            clusterInfo.setClusterNo(componentNo);
            clusterComponent.setSelected(true);
            clusterTable.selectMappedDataPointSets(clusterComponent.getSelectedPlotLines());

            // A fresh table listener is installed on every focus gain, so table selections always
            // refer to the cluster that has focus now.
            clusterTable.setClusterTableListener(new PlotLineSelectionListener() {
              public void plotLineSelected(PlotLine[] plotLines) {
                // Clears earlier selections on all components in the pane before marking the new
                // lines, then collects the bin items of lines backed by data and marks them in the
                // tree.
                for (int i = 0; i < clusterPane.getComponentCount(); i++) {
                  ((ClusterComponent) clusterPane.getComponent(i)).resetSelectedIndex();
                }
                BinItemHash binItemHash = new BinItemHash(clusterComponent);
                for (PlotLine plotLine : plotLines) {
                  plotLine.setSelected(true);
                  if (plotLine instanceof DataPlotLine)
                    binItemHash.add(((DataPlotLine) plotLine).getMappedDataPointSet().getBinItem());
                }
                mappingTree.markBinItems(binItemHash);
              }
            }
              );
          }

          public void focusLost(FocusEvent e) {
          }
        }
          );
        clusterPane.add(clusterComponent);
        clusterComponents[numOfClusterComp] = clusterComponent;

        // Tracks the lowest minimum and highest maximum over all components; with ranges of -1 to
        // 2 and -3 to 1 the shared range becomes -3 to 2.
        if (clusterComponents[numOfClusterComp].getMin() < minAbsMapValue) {
          minAbsMapValue = clusterComponents[numOfClusterComp].getMin();
        }
        if (clusterComponents[numOfClusterComp].getMax() > maxAbsMapValue) {
          maxAbsMapValue = clusterComponents[numOfClusterComp].getMax();
        }
        numOfClusterComp++;
      }
    }
    // drop the slots left unused by empty clusters
    clusterComponents = Arrays.copyOf(clusterComponents, numOfClusterComp);
    for (int i = 0; i < numOfClusterComp; i++) {
      // When equal scaling is on, every component gets the shared range found above, so their
      // plots share one scale.
      if (scaleEqually) {
        clusterComponents[i].setMax(maxAbsMapValue);
        clusterComponents[i].setMin(minAbsMapValue);
      }
    }
    clusterPane.invalidate();
    clusterPane.doLayout();
    clusterPane.repaint();
    // Focusing the first component fires its focus listener, which fills the table and info label
    // with the first cluster.
    if (clusterComponents.length > 0) {
      clusterComponents[0].requestFocus();
    }
  }

  /**
   * Called by the mapping tree; does nothing before the first clustering has been shown.
   */
  public void putSelectedBinItems(BinItemHash binItemHash) {
    if (clusterComponents == null) return;
    for (int i = 0; i < clusterComponents.length; i++) {
      clusterComponents[i].markBinItems(binItemHash);
    }
    clusterTable.putSelectedBinItems(binItemHash);
    mappingTree.markBinItems(binItemHash);
    repaint();
  }

  /**
   * Invoked from the checkbox; when checked, finds the widest range over all cluster images,
   * pushes it into each one and rescales it.
   */
  private void scaleEqually(boolean isSelected) {
    if (clusterComponents == null) return;
    if (isSelected) {
      float minAbsMapValue = Float.MAX_VALUE;
      float maxAbsMapValue = -Float.MAX_VALUE;
      for (int i = 0; i < clusterComponents.length; i++) {
        ClusterImage clusterImage = clusterComponents[i].getClusterImage();
        if (clusterImage.getMin() < minAbsMapValue) {
          minAbsMapValue = clusterImage.getMin();
        }
        if (clusterImage.getMax() > maxAbsMapValue) {
          maxAbsMapValue = clusterImage.getMax();
        }
      }
      for (int i = 0; i < clusterComponents.length; i++) {
        ClusterImage clusterImage = clusterComponents[i].getClusterImage();
        clusterImage.setMax(maxAbsMapValue);
        clusterImage.setMin(minAbsMapValue);
        clusterImage.rescale();
      }
    } else {
      for (int i = 0; i < clusterComponents.length; i++) {
        ClusterImage clusterImage = clusterComponents[i].getClusterImage();
        clusterImage.setMax(clusterImage.getMax());
        clusterImage.setMin(clusterImage.getMin());
        clusterImage.rescale();
      }

    }
  }

  private boolean showClusterDialog() {
    final KMeansDialog kmeansDialog = new KMeansDialog();
    if (!kmeansDialog.showDialog(ClusterPanel.this)) {
      return false;
    }

    // The clustering runs off the event thread so the window stays responsive while the Monitor
    // shows progress; results and errors are both passed back through invokeLater because Swing
    // components may only be changed on the event thread.
    new Thread() {
      public void run() {
        try {
          final MappedDataPointSet[][] clusteredMappedDataPointSets = cluster(kmeansDialog.getNoOfClusters(), kmeansDialog.getDistance());
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              // Uses the length of the whole result, so empty clusters count toward the total
              // shown.
              clusterInfo.setNoOfClusters(clusteredMappedDataPointSets.length);
              clusterInfo.setDistance(Distances.getDistance(kmeansDialog.getDistance()).getName());
              showCluster(clusteredMappedDataPointSets, scaleEquallyCheckBox.isSelected());
            }
          }
            );
        } catch (final Exception ex) {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              ex.printStackTrace();
              OptionPane.showMessageDialog(ClusterPanel.this, ex.getMessage(),
                  "Clustering of data failed!", JOptionPane.ERROR_MESSAGE);
            }
          }
            );
        }

      }
    }.start();

    // Returns before clustering finishes; true only means the dialog was accepted.
    return true;
  }

  private void initButtonsAndMenus() {
    // Menubar

    JMenu statMenu = new JMenu("Statistics");
    statMenu.setMnemonic(KeyEvent.VK_S);
    statMenu.setToolTipText("statistics menu");
    super.addJMenu(statMenu);

    JMenuItem chooseMappingMenuItem;
    statMenu.add(chooseMappingMenuItem = new JMenuItem("Choose mapping", KeyEvent.VK_M));
    chooseMappingMenuItem.setToolTipText("choose the mapping used for this pathway");
    chooseMappingMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.ALT_MASK));
    chooseMappingMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent evt) {
      }
    }
      );

    JMenuItem printMenuItem;
    statMenu.add(printMenuItem = new JMenuItem("Print", KeyEvent.VK_P));
    printMenuItem.setToolTipText("print image");
    printMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.ALT_MASK));
    printMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        print();
      }
    }
      );


    // Toolbar

    clusterBtn = new JButton(IconProvider.Analyze.getIcon());
    clusterBtn.setToolTipText("Cluster");
    clusterBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // Runs a new clustering on the existing panel; the return value is ignored, so cancelling
        // here leaves the current result shown.
        showClusterDialog();
      }
    }
      );
    clusterBtn.setEnabled(true);
    super.addJButton(clusterBtn);

    // Starts checked, so the first result is shown with a shared scale.
    scaleEquallyCheckBox = new JCheckBox("scale equally", null, true);
    scaleEquallyCheckBox.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        scaleEqually(scaleEquallyCheckBox.isSelected());
        clusterPane.repaint();
      }
    }
      );
    super.addJButton(scaleEquallyCheckBox);
  }

  public void print() {
    PrinterJob printJob = PrinterJob.getPrinterJob();
    printJob.setJobName("MapMan Cluster View: " + printJob.getUserName());

    // Stops if either the print dialog or the page setup dialog is cancelled, in that order.
    if (!printJob.printDialog()) return;
    PageFormat pageFormat = printJob.pageDialog(printJob.defaultPage());
    if (pageFormat == null) return;
    printJob.setPrintable(this, pageFormat);
    try {
      printJob.print();
      OptionPane.showMessageDialog(this, "Printing finished",
          "Printed", JOptionPane.INFORMATION_MESSAGE);
    } catch (Exception ex) {
      OptionPane.showMessageDialog(this, "Error printing image:" + ex.getMessage(), "Error",
          JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * @see java.awt.print.Printable#print(java.awt.Graphics, java.awt.print.PageFormat, int)
   */
  public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
    Graphics2D g2 = (Graphics2D) graphics;
    int horCols = 2;
    int verRows = 4;
    if (clusterComponents == null) return Printable.NO_SUCH_PAGE;
    // Eight clusters fit a page in a two-column, four-row grid, so the page count rounds up: ten
    // clusters give ceil(10 / 8) = 2 pages.
    int noOfPages = new Double(Math.ceil(clusterComponents.length / (double) (verRows * horCols))).intValue();
    // Also ends printing when there are no clusters, since zero clusters give zero pages.
    if (pageIndex >= noOfPages) return Printable.NO_SUCH_PAGE;
    try {
      // save original transformation
      AffineTransform saveAt = g2.getTransform();
      // The Y scale of the incoming transform is taken as the device resolution factor; drawing
      // then uses an identity transform, so paper measurements are multiplied by this factor to
      // get device pixels.
      double scaleFactorY = saveAt.getScaleY();
      // create geometry of the paper
      AffineTransform at = new AffineTransform();
      at.setToScale(1, 1);
      g2.setTransform(at);
      Paper paper = pageFormat.getPaper();
      Rectangle clip = new Rectangle(new Double(paper.getImageableX() * scaleFactorY).intValue(),
          new Double(paper.getImageableY() * scaleFactorY).intValue(),
          new Double(paper.getImageableWidth() * scaleFactorY).intValue(),
          new Double(paper.getImageableHeight() * scaleFactorY).intValue());

      // Each cell gets an equal share of the imageable area; integer division may leave a few
      // pixels unused at the right and bottom.
      int clusterWidth = clip.width / horCols;
      int clusterHeight = clip.height / verRows;

      for (int col = 0; col < horCols; col++) {
        for (int row = 0; row < verRows; row++) {
          // The literals 8 and 2 match horCols * verRows and horCols; on page 1, row 3, column 1
          // this gives 8 + 6 + 1 = 15, and cells past the last cluster are left empty.
          int clusterIndex = pageIndex * 8 + row * 2 + col;
          if (clusterIndex < clusterComponents.length) {
            // Each cell starts again from the identity transform, so translations from earlier
            // cells do not add up.
            g2.setTransform(at);
            g2.translate(clip.x + col * clusterWidth, clip.y + row * clusterHeight);
            // Three units at the original scale, turned into device pixels like the clip.
            int margin = new Double(3 * scaleFactorY).intValue();
            clusterComponents[clusterIndex].print(g2, new Dimension(clusterWidth, clusterHeight), new Insets(margin, margin, margin, margin));
          }
        }
      }
    } catch (Exception ex) {
      OptionPane.showMessageDialog(this, "Problems during printing of page(" + noOfPages + ") :" + ex.toString(), "Error while printing", JOptionPane.ERROR_MESSAGE);
    }
    // Returns PAGE_EXISTS even when drawing failed, after the error dialog, so the printer job
    // still goes on to the next page.
    return Printable.PAGE_EXISTS;
  }


  /**
   * @see de.lanvevex.swing.mdi.MDIDocument#closing()
   */
  public boolean closing() {
    // Lets the window close at any time without asking.
    return true;
  }


  /**
   * @see de.lanvevex.swing.mdi.MDIDocument#showOptions()
   */
  public void showOptions() {
  }

  /**
   * Header label for the clustering: distance name and cluster count from the run, plus number and
   * size of the focused cluster.
   */
  class ClusterInfo extends JLabel {
    int noOfClusters = 0;
    String distance = "";
    int size = 0;
    int clusterNo = 0;

    public ClusterInfo() {
    }

    public void setNoOfClusters(int noOfClusters) {
      this.noOfClusters = noOfClusters;
      update();
    }

    public void setDistance(String distance) {
      this.distance = distance;
      update();
    }

    public void setNoOfElements(int size) {
      this.size = size;
      update();
    }

    public void setClusterNo(int clusterNo) {
      this.clusterNo = clusterNo;
      update();
    }

    /**
     * Each setter rebuilds the whole HTML text from all four fields, so the fields can be set in
     * any order and the label always shows the latest values.
     */
    private void update() {
      StringBuffer text = new StringBuffer("<html><body><table>");
      text.append("<tr><th>Distance: ");
      text.append(distance);
      text.append("</th><th>Clusters: ");
      text.append(noOfClusters);
      text.append("</th></tr>");
      text.append("<tr><th>Cluster: ");
      text.append(clusterNo);
      text.append("</th><th>Size: ");
      text.append(size);
      text.append(" elements</th></tr>");
      text.append("</table></body></html>");
      super.setText(text.toString());
    }


  }

}
