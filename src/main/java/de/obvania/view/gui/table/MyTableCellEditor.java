package de.obvania.view.gui.table;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

class MyTableCellEditor extends AbstractCellEditor implements TableCellEditor {
	JComponent component = new JTextField();

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int rowIndex, int vColIndex) {
		// 'value' is value contained in the cell that is to be edited
		System.out.println("TCEC" + rowIndex);
		// These casts assume the table is a StatsJTable over a StatsJTableModel. Any other table
		// throws ClassCastException.
		StatsJTableModel tableM = (StatsJTableModel) table.getModel();
		String targets = tableM.getTargets(rowIndex, vColIndex);
		System.out.println(targets);

		((StatsJTable) table).setTargets(targets);
		// Repaints the table after its targets change.
		table.repaint();

		// Configure the component with the specified value
		((JTextField) component).setText("" + value);

		// Return the configured component
		return component;
	}

	/**
	 * Always returns the text as a String, because the model's setValueAt casts the value to
	 * String.
	 */
	public Object getCellEditorValue() {
		return ((JTextField) component).getText();
	}
}
