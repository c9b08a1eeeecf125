/*
 * Carries an analysis result from the wizard into a document: the names, a table of Wilcoxon
 * rank-sum results, methods text and a threshold. The four-argument constructor always marks the
 * threshold as a p-value (isPVal true); the five-argument one lets the caller choose.
 */
package de.obvania.view.gui;

import de.lanvevex.mapman.data.stat.WilcoxonRankSumResult;

public class DataPacket {

	public String[] Names;
	public WilcoxonRankSumResult[][] dtable;
	
	public String MaterialsAndMethods;
	public double pvalThres;
	public boolean isPVal;
	
	DataPacket(String[] Names, WilcoxonRankSumResult[][] dtable, String MM, double pvalThres){
		this.Names = Names;
		this.dtable = dtable;
		this.MaterialsAndMethods = MM;
		this.pvalThres = pvalThres;
		this.isPVal = true;
	}
	
	DataPacket(String[] Names, WilcoxonRankSumResult[][] dtable, String MM, double pvalThres, boolean isPVal){
		this.Names = Names;
		this.dtable = dtable;
		this.MaterialsAndMethods = MM;
		this.pvalThres = pvalThres;
		this.isPVal = isPVal;		
	}

}
