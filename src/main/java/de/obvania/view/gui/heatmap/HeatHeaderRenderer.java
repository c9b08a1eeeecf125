/*
 * Draws table headers. Data columns get a 10-pixel colour-scale icon built from the column's
 * colours and scaling, with their name below it and a 1-based column number as tooltip.
 */
package de.obvania.view.gui.heatmap;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class HeatHeaderRenderer extends JLabel implements TableCellRenderer {

	public JComponent getTableCellRendererComponent(final JTable table,
			final Object value, final boolean isSelected, final boolean hasFocus,
			final int row, final int column) {
		setText(value.toString());
		// Every header is as wide as the table's cell width and 30 pixels high.
		setPreferredSize(new Dimension(((HeatTable) table).getCellWidth(), 30));
		if (((HeatTable) table).isLabel(column)) {
			setIcon(null);
			setToolTipText(null);
			return this;
		}
		// One label instance serves every header, so the font and text positions set here stay in
		// place when a label column is drawn next.
		setFont(table.getFont());
		setVerticalTextPosition(SwingConstants.BOTTOM);
		setHorizontalTextPosition(SwingConstants.CENTER);
		setIcon(new GradientIcon(((HeatTable) table).getCellWidth(),
				10,
				((HeatTable) table).starts[column], 
				((HeatTable) table).mids[column],
				((HeatTable) table).stops[column], 
				((HeatTable) table).scalings[column]));
		setToolTipText("Colum No. " + (column + 1));
		setOpaque(true);
		return this;
	}

}
