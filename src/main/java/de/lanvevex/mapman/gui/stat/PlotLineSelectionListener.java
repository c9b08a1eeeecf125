/*
 * Callback contract for receiving the plot lines that the user selected.
 */
package de.lanvevex.mapman.gui.stat;

import de.lanvevex.mapman.image.PlotLine;

public interface PlotLineSelectionListener {
  void plotLineSelected(PlotLine[] plotLines);
}
