package de.lanvevex.mapman.gui.pathway.editor;

/**
 * Notified when nodes or edges of a pathway scene become selected or unselected.
 */
public interface PathwaySelectionListener {

    /**
     * Called only when the state changes, with true when at least one node is selected.
     */
    public abstract void nodesSelected(boolean nodesSelected);

    /**
     * Called only when the state changes, with true when at least one edge is selected.
     */
    public abstract void edgesSelected(boolean edgesSelected);

}
