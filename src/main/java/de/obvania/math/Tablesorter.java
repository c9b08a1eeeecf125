/*
 * Shows another table model's rows through an index array that header clicks reorder; values,
 * column names and classes are all read from the wrapped model through that array. setTableHeader
 * installs a mouse listener that turns the clicked view column into a model column and calls
 * sortBy. sortBy flips or resets the direction, sorts the index array and fires a data-changed
 * event so the table repaints. The row count is taken once in the constructor.
 */
package de.obvania.math;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Shows the rows of another table model sorted by the column whose header was clicked last; a
 * second click on it reverses the order.
 */
@SuppressWarnings("serial")
class Tablesorter extends AbstractTableModel {

	private final TableModel model;

	/**
	 * rows[i] is the wrapped model's row shown at position i; it starts as 0, 1, 2, …
	 */
	private Integer[] rows;

	/**
	 * -1 matches no column, so the first click on any column sorts it ascending.
	 */
	private int sortColumn = -1;

	private boolean ascending = true;

	Tablesorter(TableModel model) {
		this.model = model;
		rows = new Integer[model.getRowCount()];
		for (int row = 0; row < rows.length; row++)
			rows[row] = row;
	}

	/** Sorts when a column header of the table is clicked. */
	void setTableHeader(final JTableHeader tableHeader) {
		tableHeader.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				int column = tableHeader.getTable().convertColumnIndexToModel(tableHeader.columnAtPoint(event.getPoint()));
				// columnAtPoint gives -1 outside every column, and converting to the model index
				// keeps sorting right after the user drags columns around.
				if (column >= 0)
					sortBy(column);
			}
		});
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	void sortBy(final int column) {
		// Clicking column 2 three times gives ascending, then descending (same column, ascending
		// was true), then ascending again; a new column always starts ascending.
		ascending = column != sortColumn || !ascending;
		sortColumn = column;
		Arrays.sort(rows, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				Object x = model.getValueAt(a, column), y = model.getValueAt(b, column);
				// Nulls sort before every value; non-Comparable values are compared by their
				// strings.
				int result = x == null ? (y == null ? 0 : -1) : y == null ? 1
						: x instanceof Comparable ? ((Comparable) x).compareTo(y) : x.toString().compareTo(y.toString());
				return ascending ? result : -result;
			}
		});
		// Arrays.sort on objects is stable, so rows with equal values keep the order of the
		// previous sort.
		fireTableDataChanged();
	}

	public int getRowCount() {
		return rows.length;
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	public Object getValueAt(int row, int column) {
		return model.getValueAt(rows[row], column);
	}
}
