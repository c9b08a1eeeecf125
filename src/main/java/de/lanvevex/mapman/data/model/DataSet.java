/*
 * Groups one value column with the derived columns attached to it. CombinedDataModel builds one
 * per selected VALUE column and adds each selected DERIVED column that references it.
 */
package de.lanvevex.mapman.data.model;

import java.util.Vector;

public class DataSet {
	private DataColumn dataColumn;
	private Vector<DerivedDataSet> derivedDataSets = new Vector<DerivedDataSet>();
	
	public DataSet(DataColumn dataColumn){
		this.dataColumn = dataColumn;
	}
	
	public DataColumn getDataColumn() {
		return dataColumn;
	}
	
	public String getName() {
		return dataColumn.getName();
	}
	
	public void addDerivedDataColumn(DataColumn derivedDataColumn){
		// The index passed is the list size before the add, so derived sets are numbered 0, 1, 2
		// in insertion order.
		derivedDataSets.add(new DerivedDataSet(derivedDataColumn, derivedDataSets.size()));
	}
	
	public DerivedDataSet[] getDerivedDataSets(){
		DerivedDataSet [] derivedDataSetArray = new DerivedDataSet[derivedDataSets.size()];
		// Returns a new array, so callers cannot change the internal list through it.
		derivedDataSets.copyInto(derivedDataSetArray);
		return derivedDataSetArray;
	}
	
	public String toString(){
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("DataSet: ");
		stringBuffer.append(dataColumn.toString());
		for (int i = 0; i < derivedDataSets.size(); i++) {
			stringBuffer.append("\n\tDerivedDataSet: ");
			stringBuffer.append( derivedDataSets.elementAt(i).getDataColumn().toString());
		}
		return stringBuffer.toString();
	}
}
