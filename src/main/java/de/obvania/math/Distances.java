package de.obvania.math;

import java.util.Arrays;

/**
 * Distance and correlation functions on double vectors
 */
public class Distances {
	
	/**
	 * Correlation distances are 1 - r, so 0 means perfectly correlated and 2 perfectly
	 * anti-correlated.
	 */
	public static final Distance pearsonDistance = new Distance(){
		public double compute(double[] a, double[] b) {
			return 1-Distances.getPearson(a,b);
		}
        public String getName(){
            return "Pearson";
        }
	};
	
	public static final Distance pearsonTDistance = new Distance(){
		public double compute(double[] a, double[] b) {
			return 1-Distances.getPearsonT(a,b);
		}
        public String getName(){
            return "Pearson Squared";
        }
	};
	
	public static final Distance spearmanDistance = new Distance(){
		public double compute(double[] a, double[] b) {
			return 1-Distances.getSpearman(a,b);
		}
        public String getName(){
            return "Spearman";
        }
	};
	
	public static final Distance euclidDistance = new Distance(){
		public double compute(double[] a, double[] b) {
			return Distances.getEuclid(a,b);
		}
        public String getName(){
            return "Euclid";
        }
	};
	
	public static final int PEARSON_DISTANCE = 1;
	public static final int PEARSONSQUARED_DISTANCE = 2;
	public static final int SPEARMAN_DISTANCE = 3;
	public static final int EUCLID_DISTANCE = 4;
	
	/**
	 * 
	 * getDistance, but return the real distance-method
	 */
	public static final Distance getDistance(int distance){
		// Accepts only the constants 1 to 4; anything else throws.
		switch(distance){
			case 1: return pearsonDistance;
			case 2: return pearsonTDistance;
			case 3: return spearmanDistance;
			case 4: return euclidDistance;
			default: throw new IllegalArgumentException("Unknown Distance value");
		}
			
	}
	
	
	/**
	 * 
	 * Computes the Pearson correlation between two double vectors
	 * @param double a[] vector one
	 * @param double b[] vector two
	 */
	public static final double getPearson(double[] a, double[] b) {
		double d = 0;
		double sda = 0;
		double sdb = 0;		
		int pair = 0;
	
		// Mirrors missing values into both caller arrays in place, so the inputs stay changed for
		// later use.
		cleanPair(a,b);
		
		double amean = getAverage(a);
		double bmean = getAverage(b);
	
		if (a.length != b.length) return Double.NaN;
	
		for (int i=0;i<a.length;i++){
			// After cleanPair a NaN in a implies a NaN in b, so checking a alone is enough.
			if (!Double.isNaN(a[i])){
				pair++;
				d += (a[i]-amean)*(b[i]-bmean);	
				sda += (a[i]-amean)*(a[i]-amean);
				sdb += (b[i]-bmean)*(b[i]-bmean);	
			}
		}
	
		// A constant vector has zero variance, and the result is NaN.
		return d / Math.sqrt(sda) / Math.sqrt(sdb);
	}

	/**
	 * 
	 * Computes the squared Pearson correlation between two double vectors
	 * @param double a[] vector one
	 * @param double b[] vector two
	 */	 	
	public static final double getPearsonT(double[] a, double[] b) {
		double res = getPearson(a,b);
		double pairs = 0;
	
		for (int i=0;i<a.length;i++){
			if (!Double.isNaN(a[i])){
				pairs++;
			}
		}
		// With three or fewer present entries the result is 0.
		pairs -= 3;
	
		if (pairs <= 0.0001) return 0;
		
		return Math.abs(res*res);
	}
	
	/**
	 * 
	 * Computes the Spearman correlation between two double vectors
	 * @param double a[] vector one
	 * @param double b[] vector two
	 */		
	public static final double getSpearman(double[] a, double[] b) {
	
		// Missing values are mirrored into both arrays before ranking.
		cleanPair(a,b);
			
		double[] a2 = convertToRanks(a);
		double[] b2 = convertToRanks(b);
		
		for (int i=0;i<a2.length;i++){
			if (Double.isNaN(a[i])){
				a2[i] = Double.NaN;
				b2[i] = Double.NaN;
			}
		}
		
		return getPearson(a2,b2);
	}
	
	/**
	 * 
	 * Generates Euclid Distance between two double vectors
	 * @param double a[] vector one
	 * @param double b[] vector two
	 */		
	public static final double getEuclid(double[] a, double[] b){
		double d = 0.0;
		int missing = 0;
		if (a.length != b.length) return Double.NaN;
		for (int i=0;i<a.length;i++){
			if (!Double.isNaN(a[i]) && !Double.isNaN(b[i])){
				d += (a[i]-b[i])*(a[i]-b[i]);
			}else
				missing++;
		}
		// Scaled up for missing entries: 4 entries with 1 missing are multiplied by 4/3. If all
		// entries are missing the result is NaN.
		return Math.sqrt(d)*((double)a.length/(a.length-missing));
	}
	
	/**
	 * 
	 * compare two arrays for equality
	 * @param an [] arrays of type double
	 */
	public static final boolean getIdentity(double[] a, double[] b){
		double d = 0.0;
		int missing = 0;
		if (a.length != b.length) return false;
		for (int i=0;i<a.length;i++){
			// Exact comparison, so a NaN anywhere makes the result false.
			if (a[i]!=b[i] ) return false;
		}
		return true;
	}
	
	/**
	 * 
	 * compute mean of array
	 * @param an [] arrays of type double
	 */
	public static final double getAverage(double[] inp){
		double res = 0.0;
		int cnt = 0;
		for (int i = 0; i < inp.length; i++){
			if (!Double.isNaN(inp[i])){
				res += inp[i];
				cnt++;
			}
		}
		// NaN entries are skipped; an empty or all-NaN array returns NaN.
		return res/(double)cnt;
	}
	
	/**
	 * 
	 * remove missing values from both vectors
	 * @param an [] a arrays of type double
	 * @param an [] b arrays of type double
	 */
	public static final void cleanPair(double[] a, double[] b){
		for (int i=0;i<a.length;i++){
			if (Double.isNaN(a[i]))
				b[i] = Double.NaN; 
			else if (Double.isNaN(b[i]))
				a[i] = Double.NaN; 
		}   
	}

	/*
	 * min without one value
	 * used in getSilhouette
	 */	
	public static final double minWO(double[] data,int exclude) {
	 // Returns Double.MAX_VALUE when no other entry exists.
	 double merker = Double.MAX_VALUE;
		for (int i=0;i<data.length;i++)
			if (i!=exclude)
				if (data[i]<merker)
					merker = data[i];
		return merker;
	}
	/**
	 * 
	 * convert vector of doubles to vector of ranks
	 * @param double [] a vector of type double
	 */		
	public static final double[] convertToRanks(double[] a){
		// Ranks start at 0, and NaN sorts last and gets a rank too. Ties are not averaged:
		// binarySearch may return any one of the equal positions.
		double[] res = new double[a.length];
	
		double[] tmp = (double[])a.clone();
		Arrays.sort(tmp);
	
		for (int j=0;j<a.length;j++){
				res[j] = Arrays.binarySearch(tmp,a[j]);
		}
	
		return res;
	}
	
	
	//	Kaufman, Rousseeuw : - calc mean distance for cluster
	//                       - get lowest cluster-distance for item - cluster-distance of join cluster \ distance of join cluster
	public static final double getSilhouette(double[][] mat,int[] cassign,int cnumber){
		// cassign entries must lie in 0..cnumber-1. For point i, a is the mean distance to its own
		// cluster and b the lowest mean to another, with s = (b - a) / max(a, b); e.g. a 2 and b 4
		// give 0.5.
		double[] si = new double[mat.length];
		double[] dist = new double[cnumber];	
		int[] counts = new int[cnumber];
		for (int i=0;i<mat.length;i++){
			for (int k=0;k<cnumber;k++){
				counts[k] = 0;
				dist[k] = 0.0;
			}
			for (int j=0;j<mat.length;j++){
				if (i!=j){
					counts[cassign[j]]++;
					dist[cassign[j]] += Distances.getEuclid(mat[i],mat[j]);
				}
			}
		
			for (int k=0;k<cnumber;k++){
				// A cluster with no other members divides 0 by 0. The resulting NaN silhouette is
				// skipped by getAverage.
				dist[k] = dist[k]/counts[k];
			}
			si[i] = (minWO(dist,cassign[i])-dist[cassign[i]])/Math.max(minWO(dist,cassign[i]),dist[cassign[i]]);
		}
		return getAverage(si);
	}
}
