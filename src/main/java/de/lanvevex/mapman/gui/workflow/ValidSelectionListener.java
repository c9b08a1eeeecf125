package de.lanvevex.mapman.gui.workflow;

/**
 * listener to notice a valid/invalid selection
 */
public interface ValidSelectionListener {

	/**
	 * notify a new selection
	 * @param valid true, if the current selection is valid

	 */
	public void selection(boolean valid);
}
