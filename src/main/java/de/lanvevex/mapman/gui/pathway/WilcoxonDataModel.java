/*
 * Table model over one array of Wilcoxon results: every cell of a row returns the same result
 * object for the renderer, while getStringAt gives the text used for copying and export. The sort
 * methods reorder the array in place and notify the table; setResults applies the natural order,
 * then moves visible results to the top, then fires a change event.
 */
package de.lanvevex.mapman.gui.pathway;

import de.lanvevex.mapman.data.stat.WilcoxonRankSumResult;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.table.AbstractTableModel;

public class WilcoxonDataModel extends AbstractTableModel
{
	// attributes
	private WilcoxonRankSumResult[] results;
	
	/**
	 * @param results
	 */
	public synchronized void setResults(WilcoxonRankSumResult[] results)
	{
		// set result object
		this.results = results;
		// sort table by natural order
		sort();
		// sort table by present
		sortPresent();
		// fire events
		super.fireTableDataChanged();
	}

	/* 
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount()
	{ return 5; }

	/* 
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount()
	{ return results == null ? 0 : results.length; }
	
	public String getStringAt(int row, int column)
	{
		// Rows past the end and a model without results give empty text.
		if (results == null || row >= results.length)
			return "";
		WilcoxonRankSumResult rankSumResult = resultAt(row);
		switch (column)
		{
			case 0:
			{
				return rankSumResult.getBin().getBinCode();
			}
			case 1:
			{
				return rankSumResult.getBin().getName();
			}
			case 2:
			{
				return rankSumResult.getElementCount().toString();
			}
			case 3:
			{
				// Unformatted Double text, unlike the rounded renderer output.
				return rankSumResult.getPValue().toString();
			}
			case 4:
			{
				return rankSumResult.isVisible() ? "shown" : "";
			}
			default:
			{
				return "";
			}
		}
	}

	/* 
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int column)
	{
		// null for rows past the end or before any results are set.
		if (results == null || row >= results.length)
			return null;
		return resultAt(row);
	}

	/**
	 * @param row
	 * @return
	 */	
	protected WilcoxonRankSumResult resultAt(int row)
	{
		// find result for row
		WilcoxonRankSumResult rankSumResult = results[row];
		// No bounds check here; callers must keep row within 0 to getRowCount()-1.
		return rankSumResult;
	}
	
	/* 
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int index)
	{
		switch (index)
		{
			case 0:
				return "Bin";
			case 1:
				// The name column has a blank header.
				return "";
			case 2:
				return "Elements";
			case 3:
				return "Probability";
			case 4:
				return "Present";
			default:
				return null;
		}
	}
	
	/*
	 * cells are read only
	 */
	public boolean isCellEditable(int row, int col)
	{ return false; }	
	
	public void sort()
	{
		// With null results every sort does nothing and fires no event; the final
		// fireTableDataChanged in setResults is what then empties the table.
		if (results != null)
		{
			// Uses the results' own Comparable order.
			Arrays.sort(results);
			super.fireTableDataChanged();
		}
	}
	
	public void sortByBinCode()
	{
		if (results != null)
		{
			Arrays.sort(results, new Comparator<WilcoxonRankSumResult>() {
				public int compare(WilcoxonRankSumResult resultA, WilcoxonRankSumResult resultB)
				{ return resultA.getBin().compareTo(resultB.getBin()); }
			});
			super.fireTableDataChanged();
		}
	}
	
	public void sortByElements()
	{
		if (results != null)
		{
			Arrays.sort(results, new Comparator<WilcoxonRankSumResult>() {
				// Ascending by element count: a count of 3 sorts before 10 because 3 minus 10 is
				// negative.
				public int compare(WilcoxonRankSumResult resultA, WilcoxonRankSumResult resultB)
				{ return resultA.getElementCount().intValue() - resultB.getElementCount().intValue(); }
			});
			super.fireTableDataChanged();
		}
	}
	
	public void sortPresent()
	{
		if (results != null)
		{
			// Arrays.sort on objects is stable, so after the natural-order sort in setResults this
			// puts visible results first while keeping their natural order within each group.
			Arrays.sort(results, new Comparator<WilcoxonRankSumResult>() {
				public int compare(WilcoxonRankSumResult resultA, WilcoxonRankSumResult resultB)
				{
					// Equal visibility returns 0 so the earlier order survives; otherwise visible
					// comes before hidden.
					if (resultA.isVisible() == resultB.isVisible())
						return 0;
					if (resultA.isVisible())
						return -1;
					else
						return 1;
				}
			});
			super.fireTableDataChanged();
		}
	}
}
