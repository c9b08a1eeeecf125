package de.lanvevex.mapman.gui.stat;

import de.lanvevex.mapman.data.BinItem;
import de.lanvevex.mapman.data.MappedDataPointSet;
import de.lanvevex.mapman.data.SourceDataPoint;
import de.lanvevex.mapman.image.DataPlotLine;

/**
 * Entry in the data plot line table
 *
 */
class DataPlotLineEntry {

  /** plot line index in vector */
  private int index;

  /** plot line */
  private DataPlotLine plotLine;

  /**
   * Constructor
   * @param index
   * @param plotLine 
   */
  public DataPlotLineEntry(int index, DataPlotLine plotLine) {
    this.index = index;
    this.plotLine = plotLine;
  }

  /**
   * Get plot line index in vector
   * @return
   */
  public int getIndex() {
    return index;
  }

  /**
   * Get BinItem
   * @return
   */
  public BinItem getBinItem() {
    // Every accessor reads through the plot line's MappedDataPointSet and caches nothing.
    return plotLine.getMappedDataPointSet().getBinItem();
  }

  /**
   * Get plot line
   * @return
   */
  public DataPlotLine getDataPlotLine() {
    return plotLine;
  }

  /**
   * Get source data points
   * @return
   */
  public SourceDataPoint[] getSourceDataPoints() {
    return plotLine.getMappedDataPointSet().getSourceDataPoints();
  }

  /**
   * Get MappedDataPointSet
   * @return
   */
  public MappedDataPointSet getMappedDataPointSet() {
    return plotLine.getMappedDataPointSet();
  }

}
