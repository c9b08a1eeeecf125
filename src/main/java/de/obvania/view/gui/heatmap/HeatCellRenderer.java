/*
 * Colours heat-map body cells by their value and leaves label columns white.
 */
package de.obvania.view.gui.heatmap;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class HeatCellRenderer extends DefaultTableCellRenderer {

	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus,
			final int row, final int column) {

		if (((HeatTable) table).isLabel(column)) {
			setBackground(Color.WHITE);
		} else {
			try {
				// Cell values arrive as Strings; text that is not a number turns the cell gray.
				float f = Float.parseFloat((String) value);

				// Scales by the column and then clamps: 3 with scaling 2 gives 1.5, clamped to 1,
				// which is the stop colour. NaN passes both clamps and comes out gray.
				f /= ((HeatTable) table).scalings[column];

				if (f > 1.0)
					f = 1;
				if (f < -1.0)
					f = -1;

				setBackground(Gradient.calcStep(((HeatTable) table).starts[column], ((HeatTable) table).mids[column],
						((HeatTable) table).stops[column], f));
			} catch (final NumberFormatException e) {
				setBackground(Color.GRAY);
			}
			
			setBorder(null);
		}
		// The background is set before this call because the default renderer uses it for
		// unselected cells; passing null hides the number but keeps the colour.
		if (!((HeatTable) table).showValue && !((HeatTable) table).isLabel(column))
			super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		else
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		return this;
	}

	
	
}
