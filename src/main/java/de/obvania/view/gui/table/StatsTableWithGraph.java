/*
 * Shows a statistics table in the top half and graphs in the bottom half. At first the bottom
 * holds a line chart of two fixed gene IDs. After any table-model change, the bottom is refilled
 * with one cluster image per class that has genes.
 */
package de.obvania.view.gui.table;

import de.obvania.view.data.table.StatsTableWithCalc;
import de.obvania.view.gui.charts.EasyXYSeries;
import de.lanvevex.mapman.image.ClusterImage;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class StatsTableWithGraph extends JPanel implements TableModelListener {

	StatsTableWithCalc statsTable;

	JPanel main;

	JScrollPane allGraphs;

	double[] possibleClasses = { 0.0, 1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0 };
	int numberOfGraphs;

	/**
	 * The constructor.
	 * 
	 */
	public StatsTableWithGraph(StatsTableWithCalc statsTable) {
		super(new GridLayout(2, 1));

		this.statsTable = statsTable;

		TableModel myModel = new StatsJTableModel(statsTable);

		StatsJTable jtable = new StatsJTable(myModel);

		JScrollPane scroll = new JScrollPane(jtable);

		// This listener makes edits in the table trigger tableChanged and redraw the graph area.
		myModel.addTableModelListener(this);

		add(scroll);

		setPreferredSize(new Dimension(800, 600));

		// Only these two gene IDs are plotted in the first chart.
		String[] genes = { "244901_at", "244902_at" };

		EasyXYSeries xy = new EasyXYSeries();

		xy.YSeries("Genes", genes, statsTable.getExperimentNames(), statsTable
				.getExpressionOfGenes(genes));

		main = new JPanel(new GridLayout(1, 1));
		main.add((Component) (Object) xy.getChart());
		allGraphs = new JScrollPane(main);

		add(allGraphs);

		setVisible(true);
		revalidate();
	}

	/**
	 * Rebuilds the cluster graphs, one per class that has genes.
	 * 
	 * @param e
	 *            Event which causes this method to be called in response.
	 * 
	 * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
	 */
	@Override
	public void tableChanged(TableModelEvent e) {

		// The old graphs are removed first, so repeated changes do not pile up panels.
		main.removeAll();

		// Looping over all possible classes, if that is the cheapest way to get
		// the classes
		for (int i = 0; i <= Math.ceil(statsTable.getMaxClass()); i++) {
			// Eight possible classes give ceil(sqrt(8)) = 3, so the grid is always 3 by 3 whatever
			// the class count.
			main.setLayout(new GridLayout((int) Math.ceil(Math
					.sqrt(possibleClasses.length)), (int) Math.ceil(Math
					.sqrt(possibleClasses.length))));
			String[] genes = statsTable.getAllGenesOfClass(i);
			// Classes with no genes get no panel, and the remaining panels fill the grid in order.
			if (genes.length > 0)
				main.add(new ClusterPanel(new ClusterImage(statsTable
						.getAxelExpressionOfGenes(genes), new Dimension(100,
						100), Integer.toString(i))));
		}
		// The container is revalidated so the new children are laid out.
		revalidate();
	}
}
