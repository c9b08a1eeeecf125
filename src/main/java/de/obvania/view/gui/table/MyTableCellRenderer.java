/*
 * Right-aligns every cell; unless the cell is selected, it paints it pale yellow when its model
 * column is listed in the StatsJTable's comma-separated targets, and in the table's own background
 * otherwise.
 */
package de.obvania.view.gui.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the values of a StatsJTable; the columns of its targets (a list such as "2,3,5,") are
 * highlighted.
 */
@SuppressWarnings("serial")
public class MyTableCellRenderer extends DefaultTableCellRenderer {

	private static final Color TARGET = new Color(255, 255, 200);

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setHorizontalAlignment(RIGHT);
		String targets = table instanceof StatsJTable ? ((StatsJTable) table).getTargets() : null;
		// Searching ",n," in the targets with a comma put in front matches whole numbers only: in
		// ",12,3," column 3 matches and column 2 doesn't.
		if (!isSelected)
			setBackground(targets != null && ("," + targets).contains("," + table.convertColumnIndexToModel(column) + ",")
					? TARGET : table.getBackground());
		return this;
	}
}
