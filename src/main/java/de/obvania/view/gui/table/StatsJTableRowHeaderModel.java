package de.obvania.view.gui.table;

import de.obvania.view.data.table.StatsTableWithCalc;

import javax.swing.table.AbstractTableModel;

/**
 * JTable data model for Statistics table
 */
public class StatsJTableRowHeaderModel extends AbstractTableModel {

	/**
	 * the data
	 */
	StatsTableWithCalc statTable;

	/**
	 * The constructor.
	 * 
	 * @param that
	 */
	public StatsJTableRowHeaderModel(StatsTableWithCalc that) {
		statTable = that;
	}

	/**
	 * Implementing abstract interface
	 * 
	 * @return columncount
	 */
	@Override
	public int getColumnCount() {
		// There are always two columns: the gene name and the class.
		return 2;
	}

	/**
	 * Implementing abstract interface
	 * 
	 * @return rowcount
	 */
	@Override
	public int getRowCount() {
		return statTable.getGeneNumber();
	}

	/**
	 * Implementing abstract interface
	 * 
	 * @param col
	 * @return The name of the header
	 */
	@Override
	public String getColumnName(int col) {
		if (col == 0)
			return "Gene";
		else
			return "Class";
	}

	/**
	 * Implementing abstract interface
	 * 
	 * @param row
	 * @param col
	 * @return The object in the table
	 */
	@Override
	public Object getValueAt(int row, int col) {
		// A negative column returns the formula text instead of a cell value.
		if (col < 0)
			return statTable.getParseMe();
		else if (col == 0)
			return statTable.getGeneNameAt(row);
		else
			return new Double(statTable.getClassAt(row));
	}

	/**
	 * Implementing abstract interface
	 * 
	 * @param row
	 * @param col
	 * @return Is the cell editable.
	 */
	@Override
	public boolean isCellEditable(int row, int col) {
		// Every column except the gene name is editable. Any edit replaces the formula.
		if (col == 0)
			return false;
		else
			return true;
	}

	/**
	 * Implementing abstract interface
	 * 
	 * @param value
	 * @param row
	 * @param col
	 */
	@Override
	public void setValueAt(Object value, int row, int col) {
		// The value must be a String. It replaces the formula for the whole table, not just this
		// row.
		statTable.setParse((String) value);
		fireTableDataChanged();
	}

	/**
	 * Delivers the class of the column.
	 * 
	 * @param c
	 *            Coumn number.
	 * @return Class of the object.
	 */
	@Override
	public Class<?> getColumnClass(int c) {
		// Every column reports String, whatever getValueAt actually returns.
		return String.class;
	}

}
