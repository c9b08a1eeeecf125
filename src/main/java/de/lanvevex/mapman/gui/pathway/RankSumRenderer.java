/*
 * Draws each cell of a result row, where the cell value is the whole result object and the column
 * index picks text and alignment; p-values are rounded by getDefaultFormat.
 */
package de.lanvevex.mapman.gui.pathway;

import de.lanvevex.mapman.data.stat.WilcoxonRankSumResult;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class RankSumRenderer extends JLabel implements TableCellRenderer
{
	// attributes
	Color visibleColor = new Color(255,255,200);
	
	Color selectedColor = new Color(200,200,255);
	
	Color unselectedColor = Color.WHITE;

	final static DecimalFormat decimalFormat = new DecimalFormat("0.00E0");
	
	final static DecimalFormat decimalFormatSmall = new DecimalFormat("0.00");

	RankSumRenderer()
	{
		super();
		setOpaque(true); //MUST do this for backgrd to show up.
	}
	
	/* 
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(
		JTable table,
		Object object,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column)
	{
		// Every column receives the same result object from the model's getValueAt.
		WilcoxonRankSumResult rankSumResult = (WilcoxonRankSumResult)object;
		// Select a background color based on visibility and selection
		setBackground(rankSumResult.isVisible() ? visibleColor : unselectedColor);
		if (isSelected)
			setBackground(selectedColor);
		// Set the text for the column
		switch (column)
		{
			case 0:
			{
				super.setText(rankSumResult.getBin().getBinCode());
				super.setHorizontalAlignment(LEFT);
				break;
			}
			case 1:
			{
				super.setText(rankSumResult.getBin().getName());
				super.setHorizontalAlignment(LEFT);
				break;
			}
			case 2:
			{
				super.setText(rankSumResult.getElementCount().toString());
				super.setHorizontalAlignment(RIGHT);
				break;
			}
			case 3:
			{
				super.setText(getDefaultFormat(rankSumResult.getPValue()));
				super.setHorizontalAlignment(RIGHT);
				break;
			}
			case 4:
			{
				// Shows the word "shown" for visible results and stays blank otherwise, matching
				// getStringAt.
				super.setText(rankSumResult.isVisible() ? "shown" : "");
				super.setHorizontalAlignment(CENTER);
				break;
			}
		}
		super.setToolTipText("click to mark bin on pathway");
		return this;
	}
	
	static String getDefaultFormat(Double value)
	{
		if (value instanceof Double)
		{
			double doubleValue = ((Double) value)
				.doubleValue();
			// Three ranges: below 1E-20 a fixed text, above 0.1 two decimals (0.2345 gives 0.23),
			// otherwise two-digit scientific (0.01234 gives 1.23E-2, and exactly 0.1 gives
			// 1.00E-1).
			if (doubleValue < 1.0E-20)
				return "< 1E-20";
			else
				if (doubleValue > 0.1)
					return decimalFormatSmall.format(doubleValue);
				else
					return decimalFormat.format(doubleValue);
		}
		else
			return value.toString();
	}
}
