/*
 * Shows one row per data plot line through a DataPlotLineTableModel, reports row selections to a
 * PlotLineSelectionListener, and exports the whole table as tab-separated text or an Excel sheet.
 * setNames must be called before setClusterData, because the names reach the model only when data
 * is set. dragActive starts true and is set again by the transfer handler when a drag begins.
 * Mouse presses and releases clear it, so no selection is published before the first press or
 * while a drag runs. selectMappedDataPointSets raises blockEvents so that selections pushed in
 * from outside are not sent back to the listener. Header clicks re-sort the model, and mouse
 * motion puts the hovered cell text into an interactive tool tip.
 */
package de.lanvevex.mapman.gui.stat;

import de.lanvevex.mapman.data.BinItemHash;
import de.lanvevex.mapman.gui.BinItemArraySelectionHandler;
import de.lanvevex.mapman.gui.BinItemArrayTransferHandler;
import de.lanvevex.mapman.gui.HyperLinkedToolTip;
import de.lanvevex.mapman.image.DataPlotLine;
import de.lanvevex.mapman.image.PlotLine;
import de.lanvevex.swing.FileChooser;
import de.lanvevex.swing.InteractiveToolTip;
import de.lanvevex.swing.UniversalFileFilter;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Table for clusters
 *
 */
public class ClusterTable extends JTable implements BinItemArraySelectionHandler {

  /**
   * exportData compares both filters by identity with the chooser's active filter to pick the
   * export format, so they must stay these shared instances.
   */
  private static final FileFilter TXT_FILE_FILTER = new UniversalFileFilter(new String[] { "txt", "TXT" }, "text file *.txt");
  private static final FileFilter XLS_FILE_FILTER = new UniversalFileFilter(new String[] { "xls", "XLS" }, "excel file *.xls");

  /** update if content has changed, i. e. after clustering */
  private DataPlotLineTableModel plotLineTableModel = new DataPlotLineTableModel();

  /** plot line listener implemented by application */
  private PlotLineSelectionListener plotLineTableListener;

  /** column names */
  private String[] names;

  /** flag to indicate that selection events should not be send */
  private boolean blockEvents = false;

  /** drag was active */
  private boolean dragActive = true;

  /** file chooser */
  private FileChooser fileChooser;

  /** tool tip component */
  private HyperLinkedToolTip toolTipComponent;

  /** interactive tooltip */
  private InteractiveToolTip interactiveToolTip;

  /**
   * Constructor
   */
  public ClusterTable() {
    super();
    super.setDragEnabled(true);
    // Columns keep their own widths instead of being squeezed into the visible width, so many data
    // columns make the table wider.
    super.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    // interactive tooltip
    toolTipComponent = new HyperLinkedToolTip();
    // createToolTip returns this same instance, and mouseMoved changes its text through
    // toolTipComponent.
    interactiveToolTip = new InteractiveToolTip(this, toolTipComponent, true);
    interactiveToolTip.setDisposeOnLostFocus(true);

    // set transfer handler
    super.setTransferHandler(new BinItemArrayTransferHandler() {
      @Override
      public void exportAsDrag(JComponent comp, InputEvent e, int action) {
        // A drag has begun, so the selection listener stops publishing until the next mouse press
        // or release clears the flag.
        dragActive = true;
        super.exportAsDrag(comp, e, action);
      }
    });

    // handle selection events
    super.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {
        // Ignores intermediate adjusting events, changes made inside selectMappedDataPointSets,
        // changes made during a drag, and events without an index range.
        if (!e.getValueIsAdjusting() && !blockEvents && !dragActive && e.getFirstIndex() != -1) {
          ListSelectionModel selectModel = (ListSelectionModel) e.getSource();
          if (!selectModel.isSelectionEmpty() && plotLineTableListener != null) {
            // determine selected elements
            int count = 0;
            // The first pass over the min..max range counts the selected rows to size the array,
            // and the second pass fills it in row order; with rows 2 and 5 selected, min is 2 and
            // max is 5, count is 2, and the array holds the plot lines of rows 2 and 5.
            for (int i = selectModel.getMinSelectionIndex(); i <= selectModel.getMaxSelectionIndex(); i++) {
              if (selectModel.isSelectedIndex(i)) {
                count++;
              }
            }
            // fill with selected plot lines
            PlotLine[] selectedPlotLines = new PlotLine[count];
            count = 0;
            for (int i = selectModel.getMinSelectionIndex(); i <= selectModel.getMaxSelectionIndex(); i++) {
              if (selectModel.isSelectedIndex(i)) {
                // Sorting reorders the model's own rows, so view row i is used directly as model
                // row i.
                selectedPlotLines[count++] = plotLineTableModel.getPlotLine(i);
              }
            }
            // publish array of plot lines
            plotLineTableListener.plotLineSelected(selectedPlotLines);
          }
        }
      }
    });

    // handle click on header
    super.getTableHeader().setEnabled(true);
    super.getTableHeader().addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        JTableHeader h = (JTableHeader) e.getSource();
        TableColumnModel headerColumnModel = h.getColumnModel();
        // Returns -1 when the click lies beyond the last column, and the click is then ignored.
        int viewColumn = headerColumnModel.getColumnIndexAtX(e.getX());
        if (viewColumn < 0) {
          return;
        }
        // Works on the model index, so dragging header columns into another order does not change
        // which sort a header runs.
        int column = headerColumnModel.getColumn(viewColumn).getModelIndex();

        // Column 0 sorts by bin item, column 2 by identifier, and column 5 and up by that column's
        // data value; clicks on columns 1, 3 and 4 do nothing. Each sort method fires its own data
        // change.
        if (column == 0) {
          plotLineTableModel.sortByBin();
        } else if (column == 2) {
          plotLineTableModel.sortById();
        } else if (column >= 5) {
          plotLineTableModel.sortByData(column);
        }
      }
    });

    // create popup
    final TablePopupMenu popupMenu = new TablePopupMenu(this);

    // display tool tip on mouse over
    super.addMouseMotionListener(new MouseMotionAdapter() {
      @Override
      public void mouseMoved(MouseEvent e) {
        int row = ClusterTable.this.rowAtPoint(e.getPoint());
        int column = ClusterTable.this.columnAtPoint(e.getPoint());
        // Any cell except those in column 0 shows its text as the tip; the bin code column, or a
        // point below the rows, clears the tip instead.
        if (row >= 0 && column > 0) {
          if (!hasFocus()) {
            requestFocusInWindow();
          }
          toolTipComponent.setTip(plotLineTableModel.getValueAt(row, column).toString());
        } else {
          // Clears only a non-empty tip, so moving over empty space does not call setTip again on
          // every mouse event.
          if (toolTipComponent.getLastTip() != null && !toolTipComponent.getLastTip().equals("")) {
            toolTipComponent.setTip("");
          }
        }
      }
    });

    // handle mouse events
    super.addMouseListener(new MouseAdapter() {

      @Override
      public void mousePressed(MouseEvent e) {
        // A press or release ends any drag state, so the selection events that follow are
        // published again.
        dragActive = false;
        super.mousePressed(e);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        dragActive = false;
        super.mouseReleased(e);
      }

      @Override
      public void mouseClicked(final MouseEvent event) {
        // Either the platform popup trigger or the right button opens the menu; rowAtPoint yields
        // -1 below the last row, and that value is passed to setRow as is.
        if (event.isPopupTrigger() || SwingUtilities.isRightMouseButton(event)) {
          popupMenu.setRow(rowAtPoint(event.getPoint()));
          popupMenu.show(ClusterTable.this, event.getX(), event.getY());
          event.consume();
        }
      }
    });

  }

  /**
   * Overwrite tooltip
   */
  @Override
  public JToolTip createToolTip() {
    // Every tool tip request gets the single interactive tool tip built in the constructor, not a
    // new JToolTip.
    return interactiveToolTip;
  }

  /**
   * Set names to add to column headers
   * @param names
   */
  public void setNames(String[] names) {
    // Only stored; it takes effect at the next setClusterData, where names[0] heads model column
    // 5, so it needs one entry per data column.
    this.names = names;
  }

  /**
   * Set plot line table listener
   * @param clusterTableListener
   */
  public void setClusterTableListener(PlotLineSelectionListener clusterTableListener) {
    this.plotLineTableListener = clusterTableListener;
  }

  /**
   * Set plot line data
   * @param plotLines
   */
  public void setClusterData(DataPlotLine[] plotLines) {
    // Rows are rebuilt in array order, so row i shows plotLines[i] until a header click re-sorts
    // them.
    plotLineTableModel.setPlotLines(plotLines, names);
    plotLineTableModel.fireTableDataChanged();
    super.setModel(plotLineTableModel);
    // Scrolls back to the top left corner for the new data.
    super.scrollRectToVisible(new Rectangle(0, 0));
  }


  @Override
  public BinItemHash getSelectedBinItems() {
    // Walks the min..max selection range; on an empty selection both are -1, the loop runs only
    // for i = -1, isSelectedIndex is false, and an empty hash is returned.
    ListSelectionModel selectModel = super.getSelectionModel();
    // fill bin item array
    BinItemHash binItemHash = new BinItemHash(this);
    for (int i = selectModel.getMinSelectionIndex(); i <= selectModel.getMaxSelectionIndex(); i++) {
      if (selectModel.isSelectedIndex(i)) {
        binItemHash.add(plotLineTableModel.getPlotLine(i).getMappedDataPointSet().getBinItem());
      }
    }
    return binItemHash;
  }

  @Override
  public void putSelectedBinItems(BinItemHash binItemHash) {
    ListSelectionModel selectModel = super.getSelectionModel();
    // Clears, then selects each row whose bin item the hash contains, and scrolls to the first
    // selected row; these changes are not shielded by blockEvents.
    selectModel.clearSelection();
    // select rows whose bin items are contained
    for (int setIndex = 0; setIndex < plotLineTableModel.getRowCount(); setIndex++) {
      if (binItemHash.contains(plotLineTableModel.getPlotLine(setIndex).getMappedDataPointSet().getBinItem())) {
        selectModel.addSelectionInterval(setIndex, setIndex);
      }
    }
    super.scrollRectToVisible(super.getCellRect(selectModel.getMinSelectionIndex(), 0, true));
  }

  /**
   * Export data
   */
  public void exportData() {
    String message = "Export table data to file.";
    // create file chooser if needed
    if (fileChooser == null) {
      fileChooser = new FileChooser();
      fileChooser.setMessage(message);
      fileChooser.setCurrentDirectory(new File(System.getProperty("user.home")));
      fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
      fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      fileChooser.resetChoosableFileFilters();
      // Only the text and Excel filters remain; XLS is set last, so it is preselected on first
      // use.
      fileChooser.removeChoosableFileFilter(fileChooser.getAcceptAllFileFilter());
      fileChooser.setFileFilter(TXT_FILE_FILTER);
      fileChooser.setFileFilter(XLS_FILE_FILTER);
    }
    // The dialog reopens after a declined overwrite or a failed export; only cancel or a finished
    // export leaves the loop.
    for (;;) {
      int status;
      status = fileChooser.showSaveDialog(this);
      switch (status) {
        // Every status other than cancel goes on to export.
        case JFileChooser.CANCEL_OPTION:
          // do nothing
          return;
        default:
          try {
            File file = fileChooser.getSelectedFile();
            // check if file exists and confirm to overwrite
            if (file.exists() && JOptionPane.showConfirmDialog(this, "Export data file would overwrite existing file", "Export data file would overwrite existing file", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
              continue;
            }
            // The last three characters of the name: "data.xls" gives "xls", while "data" gives
            // "ata", so the suffix is appended. A name shorter than three characters throws, and
            // that is shown as an export error.
            String suffix = file.getName().substring(file.getName().length() - 3);
            FileFilter fileFilter = fileChooser.getFileFilter();

            // The format follows the active filter, not the typed suffix: "a.txt" saved with the
            // Excel filter becomes "a.txt.xls".
            if (fileFilter == TXT_FILE_FILTER) {
              // add suffix
              if (!suffix.equalsIgnoreCase("txt")) {
                file = new File(file.getPath().concat(".txt"));
              }
              file.createNewFile();
              exportText(file);
            } else if (fileFilter == XLS_FILE_FILTER) {
              // add suffix
              if (!suffix.equalsIgnoreCase("xls")) {
                file = new File(file.getPath().concat(".xls"));
              }
              file.createNewFile();
              exportExcel(file);
            } else {
              throw new Exception("Unable to detect file format to save statistic:'" + suffix + "'!");
            }
            return;
          } catch (Exception ex) {
            // Any failure, including I/O errors from the writers, is shown to the user, and the
            // loop then reopens the dialog.
            JOptionPane.showMessageDialog(this, "Export to data file failed:\n" + ex.getMessage(), "Export to data file failed", JOptionPane.ERROR_MESSAGE);
          }
      }
    }
  }

  /**
   * Get selected text
   * @return
   */
  public String getSelectedText() {
    // Builds one line per selected row in ascending row order, with cells separated by tabs; the
    // result is empty when no row is selected.
    StringBuffer buffer = new StringBuffer();
    for (int index : getSelectedRows()) {
      for (int column = 0; column < plotLineTableModel.getColumnCount(); column++) {
        if (column > 0) {
          buffer.append("\t");
        }
        buffer.append(plotLineTableModel.getValueAt(index, column).toString());
      }
      buffer.append("\n");
    }
    return buffer.toString();
  }

  /**
   * Export to text file
   * @param file
   * @throws Exception
   */
  public void exportText(File file) throws Exception {
    // Writes a heading line and then one line per row; each cell is followed by a tab, except the
    // last, which is followed by a newline. The writer is closed in finally even when writing
    // fails.
    FileWriter fileWriter = new FileWriter(file);
    try {
      // column headings
      for (int column = 0; column < plotLineTableModel.getColumnCount(); column++) {
        fileWriter.write(plotLineTableModel.getColumnName(column));
        fileWriter.write(column < plotLineTableModel.getColumnCount() - 1 ? "\t" : "\n");
      }
      // write data
      for (int index = 0; index < plotLineTableModel.getRowCount(); index++) {
        for (int column = 0; column < plotLineTableModel.getColumnCount(); column++) {
          fileWriter.write(plotLineTableModel.getValueAt(index, column).toString());
          fileWriter.write(column < plotLineTableModel.getColumnCount() - 1 ? "\t" : "\n");
        }
      }
    } finally {
      fileWriter.close();
    }
  }

  /**
   * Export to Excel file
   * @param file
   * @throws Exception
   */
  public void exportExcel(File file) throws Exception {
    // Headings go in sheet row 0 and table row r in sheet row r + 1. Columns typed STRING become
    // text labels, and data columns are parsed back from their Float.toString text into numeric
    // cells. The workbook is closed in finally.
    WritableWorkbook workbook = Workbook.createWorkbook(file);
    try {
      WritableSheet sheet = workbook.createSheet("MapManExport", 0);
      // headings
      for (int column = 0; column < plotLineTableModel.getColumnCount(); column++) {
        sheet.addCell(new Label(column, 0, plotLineTableModel.getColumnName(column)));
      }
      // write data
      for (int index = 0; index < plotLineTableModel.getRowCount(); index++) {
        for (int column = 0; column < plotLineTableModel.getColumnCount(); column++) {
          if (plotLineTableModel.getColumnType(column) == DataPlotLineTableModel.TYPE.STRING) {
            sheet.addCell(new Label(column, index + 1, plotLineTableModel.getValueAt(index, column).toString()));
          } else {
            sheet.addCell(new jxl.write.Number(column, index + 1, Double.parseDouble(plotLineTableModel.getValueAt(index, column).toString())));
          }
        }
      }
      workbook.write();
    } finally {
      workbook.close();
    }
  }

  /**
   * Mark data points sets selected in the ClusterTable
   * @param selectedPlotLines
   */
  public synchronized void selectMappedDataPointSets(PlotLine[] selectedPlotLines) {
    // A null array leaves the current selection unchanged.
    if (selectedPlotLines == null) {
      return;
    }
    // While raised, the selection listener drops the events caused below, so a selection set from
    // outside is not reported back; finally lowers it even if a lookup throws.
    blockEvents = true;
    try {
      ListSelectionModel selectModel = super.getSelectionModel();
      selectModel.clearSelection();
      for (int selectedIndex = 0; selectedIndex < selectedPlotLines.length; selectedIndex++) {
        // Looks up the row by identity; plot lines not in the table are skipped.
        int index = plotLineTableModel.getIndexOfPlotLine(selectedPlotLines[selectedIndex]);
        if (index > -1) {
          selectModel.addSelectionInterval(index, index);
        }
      }
    } finally {
      blockEvents = false;
    }
  }

}
