package de.obvania.cornet;

/**
 * Interface for the layout algorithm to specify different methods
 * for similarity computation.   
 */
public interface SimilarityModel {

	/**
	 * FORGET, SIMILARITY and ABS_SIMILARITY form one group; their values overlap the measure
	 * constants below.
	 */
	public static final int FORGET = 0;
	public static final int SIMILARITY = 1;
	public static final int ABS_SIMILARITY = 2;
	
	public static final int COR_MEASURE = 0;
	public static final int DIST_MEASURE = 1;
	
	public double getSimilarityValue(Edge pEdgeToEvaluate);
}
