package de.lanvevex.mapman.gui.project;

import java.util.Vector;

import de.lanvevex.mapman.data.DataProvider;

/**
 * A node of the project tree that stands for data sets.
 */
public interface DataProviderNode {

	/** @return the data sets of this node and of those below it */
	public Vector<DataProvider> getDataProvider() throws Exception;
}
