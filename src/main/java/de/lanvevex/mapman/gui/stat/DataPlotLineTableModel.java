/*
 * Holds one DataPlotLineEntry per plot line and presents it as five fixed text columns followed by
 * one numeric column per source data point. The column count comes from the first row only. The
 * sort methods reorder the entries in place and fire a data change. Row numbers given to
 * getPlotLine and getIndexOfPlotLine therefore refer to the current order, while each entry keeps
 * its position in the array passed to setPlotLines.
 */
package de.lanvevex.mapman.gui.stat;

import de.lanvevex.mapman.data.model.DataType;
import de.lanvevex.mapman.image.DataPlotLine;
import de.lanvevex.mapman.image.PlotLine;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Data model for data plot lines
 *
 */
class DataPlotLineTableModel extends AbstractTableModel {

  /** table rows */
  private Vector<DataPlotLineEntry> dataPlotLineEntries;

  /** column names */
  private String[] names;

/**
 * STRING marks model columns 0 to 4 and NUMBER the data columns; the Excel export uses it to
 * choose the cell type.
 */
enum TYPE {
  NUMBER,
  STRING,
};


  /**
   * Constructor
   */
  public DataPlotLineTableModel() {
  }

  /**
   * Set array of DataPlotLines
   * @param plotLines 
   * @param names 
   */
  public void setPlotLines(DataPlotLine[] plotLines, String[] names) {
    // No event is fired here; the caller must fire one after replacing the rows.
    this.names = names;
    dataPlotLineEntries = new Vector<DataPlotLineEntry>();
    for (int setIndex = 0; setIndex < plotLines.length; setIndex++) {
      dataPlotLineEntries.add(new DataPlotLineEntry(setIndex, plotLines[setIndex]));
    }
  }

  /**
   * Get plot line index of row
   * @param index 
   * @return
   */
  public int getMappedDataPointSetIndex(int index) {
    // Returns the position of the row's plot line in the array given to setPlotLines, which
    // differs from the row number once the rows are sorted.
    return dataPlotLineEntries.elementAt(index).getIndex();
  }

  /**
   * Get plot line of row
   * @param index 
   * @return
   */
  public DataPlotLine getPlotLine(int index) {
    return dataPlotLineEntries.elementAt(index).getDataPlotLine();
  }

  /**
   * Get row of plot line, -1 if not contained
   * @param indexedPlotLine 
   * @return
   */
  public int getIndexOfPlotLine(PlotLine indexedPlotLine) {
    for (int index = 0; index < dataPlotLineEntries.size(); index++) {
      // Matches by reference, not by equals.
      if (dataPlotLineEntries.elementAt(index).getDataPlotLine() == indexedPlotLine) {
        return index;
      }
    }
    return -1;
  }

  @Override
  public int getColumnCount() {
    // Five columns with no rows; otherwise the first row's point count plus five, so three points
    // give eight columns.
    return dataPlotLineEntries == null || dataPlotLineEntries.size() == 0 ? 5 : dataPlotLineEntries.elementAt(0).getDataPlotLine().getMappedDataPointSet().getSourceDataPoints().length + 5;
  }

  @Override
  public int getRowCount() {
    // Zero until setPlotLines has been called.
    return dataPlotLineEntries == null ? 0 : dataPlotLineEntries.size();
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    // AbstractTableModel's setValueAt does nothing, and every cell reports as not editable.
    super.setValueAt(aValue, rowIndex, columnIndex);
  }

  @Override
  public String getColumnName(int column) {
    switch (column) {
      case 0:
        return "BinCode";
      case 1:
        return "BinName";
      case 2:
        return "id";
      case 3:
        return "type";
      case 4:
        return "description";
      default:
        // Column 5 gives names[0], or "data 1" when no names are set; a names array shorter than
        // the data columns throws.
        return names != null ? names[column-5]: "data "+(column-4);
    }
  }

  /**
   * Get column type
   * @param column
   * @return
   */
  public TYPE getColumnType(int column) {
    switch (column) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
        return TYPE.STRING;
      default:
        return TYPE.NUMBER;
    }
  }
  
  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    switch (columnIndex) {
      case 0:
        return dataPlotLineEntries.elementAt(rowIndex).getBinItem().getBin().getBinCode();
      case 1:
        return dataPlotLineEntries.elementAt(rowIndex).getBinItem().getBin().getName();
      case 2:
        return dataPlotLineEntries.elementAt(rowIndex).getBinItem().getIdentifier();
      case 3:
        return DataType.nameForType(dataPlotLineEntries.elementAt(rowIndex).getBinItem().getType());
      case 4:
        return dataPlotLineEntries.elementAt(rowIndex).getBinItem().getDescription();
      default:
        // Column 5 reads data point 0; the value is returned as Float.toString text, which the
        // Excel export parses back into a number.
        return Float.toString(dataPlotLineEntries.elementAt(rowIndex).getSourceDataPoints()[columnIndex - 5].getValue());
    }
  }

  /**
   * Sort rows by BinItem
   */
  public void sortByBin() {
    // Collections.sort is stable, so rows with equal keys keep their previous order; the change
    // event lets the table repaint.
    Collections.sort(dataPlotLineEntries, new Comparator<DataPlotLineEntry>() {
      @Override
      public int compare(DataPlotLineEntry arg0, DataPlotLineEntry arg1) {
        return arg0.getBinItem().compareTo(arg1.getBinItem());
      }
    });
    super.fireTableDataChanged();
  }

  /**
   * Sort rows by id
   */
  public void sortById() {
    Collections.sort(dataPlotLineEntries, new Comparator<DataPlotLineEntry>() {
      @Override
      public int compare(DataPlotLineEntry arg0, DataPlotLineEntry arg1) {
        return arg0.getBinItem().getIdentifier().compareTo(arg1.getBinItem().getIdentifier());
      }
    });
    super.fireTableDataChanged();
  }

  /**
   * Sort row by data points
   * @param index
   */
  public void sortByData(final int index) {
    Collections.sort(dataPlotLineEntries, new Comparator<DataPlotLineEntry>() {
      // Turns the model column into a data point index: column 7 compares data point 2 of both
      // rows.
      int dataIndex = index - 5;

      @Override
      public int compare(DataPlotLineEntry arg0, DataPlotLineEntry arg1) {
        return arg0.getSourceDataPoints()[dataIndex].compareTo(arg1.getSourceDataPoints()[dataIndex]);
      }
    });
    super.fireTableDataChanged();
  }

}
