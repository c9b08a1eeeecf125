package de.lanvevex.mapman.data.model;

public class DerivedDataSet extends DataSet {
	
	//Index of derived data sets means the sequence in which derived data sets appear.
	//The derived index can be used to access this derived data set by the parent
	//data set.
	int derivedIndex;
	
	public DerivedDataSet(DataColumn dataColumn,int derivedIndex) {
		super(dataColumn);
		this.derivedIndex = derivedIndex;
	}
	
	public int getDerivedIndex(){
		return derivedIndex;
	}

}
