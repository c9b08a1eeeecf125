package de.obvania.math;

import javax.swing.table.AbstractTableModel;

/**
 * A table of the rows of a matrix; its columns are named by their number.
 */
@SuppressWarnings("serial")
class MyTableModel extends AbstractTableModel {

	private final Object[][] data;

	MyTableModel(Object[][] data) {
		this.data = data;
	}

	public int getRowCount() {
		return data.length;
	}

	public int getColumnCount() {
		return data.length == 0 ? 0 : data[0].length;
	}

	public Object getValueAt(int row, int column) {
		return data[row][column];
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return data.length == 0 || data[0][column] == null ? Object.class : data[0][column].getClass();
	}
}
