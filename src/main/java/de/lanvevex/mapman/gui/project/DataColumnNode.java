package de.lanvevex.mapman.gui.project;

import java.util.Vector;

import de.lanvevex.mapman.data.CombinedDataProvider;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.Filter;
import de.lanvevex.mapman.data.model.DataSet;
import de.lanvevex.mapman.data.model.DerivedDataSet;
import de.lanvevex.swing.tree.DefaultNode;

/**
 * One data set (value column) of a data file; its children are the derived columns that filter
 * it.
 */
public class DataColumnNode extends DefaultNode implements DataProviderNode {

	private final CombinedDataProvider combinedDataProvider;

	private final DataSet dataSet;

	private DataProvider dataProvider;

	public DataColumnNode(ProjectTree tree, CombinedDataProvider combinedDataProvider, DataSet dataSet) {
		this.combinedDataProvider = combinedDataProvider;
		this.dataSet = dataSet;
		for (DerivedDataSet derivedDataSet : dataSet.getDerivedDataSets())
			super.add(new DerivedDataColumnNode(tree, derivedDataSet));
	}

	/** @return the values of this column, read from the file on first use */
	public synchronized Vector<DataProvider> getDataProvider() throws Exception {
		if (dataProvider == null)
			dataProvider = combinedDataProvider.getDataProvider(dataSet);
		Vector<DataProvider> dataProviders = new Vector<DataProvider>();
		dataProviders.add(dataProvider);
		return dataProviders;
	}

	/** Applies the filters of the derived columns below this one. */
	public void filter() throws Exception {
		Vector<Filter> filters = new Vector<Filter>();
		for (int index = 0; index < getChildCount(); index++) {
			Filter filter = ((DerivedDataColumnNode) getChildAt(index)).getFilter();
			if (filter != null)
				filters.add(filter);
		}
		getDataProvider().get(0).filter(filters);
	}

	@Override
	public String getToolTipText() {
		return "column " + dataSet.getDataColumn().getColumn() + ": select it to show its data";
	}

	@Override
	public String toString() {
		return dataSet.getName();
	}
}
