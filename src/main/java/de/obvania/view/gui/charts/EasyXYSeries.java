/*
 * Builds JFreeChart line charts inside ChartPanels from float arrays. YSeries draws one category
 * line per row of y, with the items along the x axis named by itemlabels; its one-row overload
 * wraps its arguments into one-row arrays. XYSeries plots x against y as a single series whose
 * tooltips are the item labels. Each build stores its panel in chartPanel, which getChart returns.
 */
package de.obvania.view.gui.charts;

import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.labels.CustomXYToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class EasyXYSeries{
	ChartPanel chartPanel;


	
	/**
	 * serieslabels needs an entry for each row of y, and itemlabels one for each column of the
	 * longest row.
	 */
	public ChartPanel YSeries(String label, String[] serieslabels, String[] itemlabels, float[][] y){
		DefaultCategoryDataset series = new DefaultCategoryDataset();
		for(int j=0; j<y.length;j++){
			for(int i=0;i<y[j].length;i++){
				series.addValue(y[j][i],serieslabels[j], itemlabels[i]);
			}
		}
		
		JFreeChart chart = ChartFactory.createLineChart(
				label,
				"X",
				"Y",
				series,
	            PlotOrientation.VERTICAL,
	            false,
	            true,
	            false
	            );
		
	    System.out.println("hello");
	    
		// Labels are turned upright in a 4-point font so that many items fit.
		chart.getCategoryPlot().getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_90);
		chart.getCategoryPlot().getDomainAxis().setTickLabelFont(new Font("Arial", Font.PLAIN, 4));

		chartPanel = new ChartPanel(chart);
	    
		
	    // The width grows with the item count: 200 items give a 1000 by 600 panel.
	    chartPanel.setPreferredSize(new java.awt.Dimension(itemlabels.length*5, 600));
		return chartPanel;
		
	}
	
	public ChartPanel YSeries(String label, String gene, String[] itemlabels, float[] y){
		float[][] z = new float[1][];
		z[0]=y;
		String[] genes = new String[1];
		genes[0]=gene;
		return YSeries(label,genes, itemlabels, z);
	}
	
	public ChartPanel XYSeries(String label, String[] itemlabels,float[] x, float[] y){
		XYSeries series = new XYSeries("Data");
		ArrayList<String> toolTips = new ArrayList<String>();
		for(int i=0;i<x.length;i++){
			series.add(x[i], y[i]);
			toolTips.add(itemlabels[i]);
		}
		final XYSeriesCollection data = new XYSeriesCollection(series);
		
		JFreeChart chart = ChartFactory.createXYLineChart(
				label,
				"X",
				"Y",
				data,
	            PlotOrientation.VERTICAL,
	            true,
	            true,
	            false
	            );
		
		
		XYItemRenderer ren = chart.getXYPlot().getRenderer();
		CustomXYToolTipGenerator xy = new CustomXYToolTipGenerator();
		// The list is added as the generator's first tooltip series, so item i of series 0 shows
		// itemlabels[i].
		xy.addToolTipSeries(toolTips);
		xy.generateToolTip(data, 0, 0);
		ren.setToolTipGenerator(xy);
		chartPanel = new ChartPanel(chart);
	    chartPanel.setPreferredSize(new java.awt.Dimension(500, 270));
			return chartPanel;
		
		
	}
	
	
	/**
	 * Null until a chart has been built.
	 */
	public ChartPanel getChart(){
		return chartPanel;
	}
}
