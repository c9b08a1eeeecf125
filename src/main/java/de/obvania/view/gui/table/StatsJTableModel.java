package de.obvania.view.gui.table;

import de.obvania.view.data.table.StatsTableWithCalc;

import javax.swing.table.AbstractTableModel;

/**
 * implementing TableModel for JTable
 */
public class StatsJTableModel extends AbstractTableModel {

	/**
	 * the data
	 */
	StatsTableWithCalc statTable;

	/**
	 * erow and ecol only mean something while edit is true.
	 */
	private boolean edit = false;
	private int erow;
	private int ecol;

	/**
	 * The constructor.
	 * 
	 * @param that
	 *            The data.
	 */
	public StatsJTableModel(StatsTableWithCalc that) {
		statTable = that;
	}

	/**
	 * Implementing abstract interface
	 * 
	 * @return columncount
	 */
	@Override
	public int getColumnCount() {
		return statTable.getExperimentNumber();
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
		else if (col == 1)
			return "Class";
			// Columns from 2 on map to experiment col - 2; for example, column 5 shows experiment
			// 3.
			return statTable.getExperimentNameAt(col - 2);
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
		if (col == 0)
			return false;
		else if (col == 1)
			return true;
		return false;
	}

	public Object getValueAt(int row, int col) {
		if (col == 0)
			return statTable.getGeneNameAt(row);
		else if (col == 1) {
			// While this cell is being edited, it shows the formula text rather than the computed
			// class, so the editor starts with the formula.
			if (edit & (row == erow & col == ecol)) {
				return statTable.getParseMe();
			}
			return "" + statTable.getClassAt(row);
		} else
			return new Float(statTable.getMValueAt(row, col - 2));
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
		// Any edit, whatever the row, replaces the single formula. fireTableDataChanged then tells
		// listeners, including StatsTableWithGraph, that every row may have changed.
		statTable.setParse((String) value);
		fireTableDataChanged();
	}

	/**
	 * Delivers the targets of a cell.
	 * 
	 * @param row
	 * @param col
	 * @return The targets.
	 */
	public String getTargets(int row, int col) {
		return statTable.getTargets(row, col);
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
		// The class is taken from row 0's value: String for "Class" and Float for experiment
		// columns.
		return getValueAt(0, c).getClass();
	}

	public void setEdit(int row, int col) {
		edit = true;
		erow = row;
		ecol = col;

	}

	/**
	 * Besides leaving edit mode, this also clears the formula selection in the data table.
	 */
	public void clearEdit() {
		edit = false;
		statTable.clearFormulaSelection();
		System.out.println("ANTIEDICT");
	}

}
