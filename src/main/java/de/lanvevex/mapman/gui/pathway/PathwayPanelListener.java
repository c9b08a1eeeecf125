/*
 * Callbacks a panel receives when it becomes visible or its data changes.
 */
package de.lanvevex.mapman.gui.pathway;

public interface PathwayPanelListener {

   public void gotVisible();

   public void dataChanged();

}
