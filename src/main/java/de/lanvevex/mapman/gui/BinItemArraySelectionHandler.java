package de.lanvevex.mapman.gui;

import de.lanvevex.mapman.data.BinItemHash;

/**
 * An interface to put and get GUI Bin selections by GUI components that contain
 * a Vector of selected BinItems
 */

public interface BinItemArraySelectionHandler {
	/**
	 * get the BinItems selected in the gui component.
	 */
	public BinItemHash getSelectedBinItems();

	/**
	 * Set the BinItems selected in the gui component. Thus, this library can be used to display an selection from another component
	 */
	public void putSelectedBinItems(BinItemHash selectedBinItems);
}
