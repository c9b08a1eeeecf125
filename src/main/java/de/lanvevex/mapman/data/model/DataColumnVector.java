package de.lanvevex.mapman.data.model;

import java.util.Vector;

/**
 * This is an extension of the {@link Vector} class.
 * The idea here is managing a vector of {@link DataColumn}s.
 * <br/>
 * We need a way to address a vector element by position (for the MapMan this is a column in the data matrix) <br/>
 * Therefore we search for the element which corresponds to the target column. 
 * 
 *
 */
public class DataColumnVector extends Vector<DataColumn> {
	
	/**
	 * This method search i a {@link DataColumnVector} for the DataColumn at 
	 * position <b>column</b>.<br/>
	 * @param column The position in the matrix of the search data column.
	 * @return the target DataColumn
	 */
	public DataColumn dataColumnByColumn(int column) {
		for (int i = 0; i < super.size(); i++) {
			if(elementAt(i).getColumn()==column){
				return elementAt(i);
			}
		}
		throw new IllegalArgumentException("Column not found!");
	}
}
