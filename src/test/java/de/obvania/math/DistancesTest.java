package de.obvania.math;

import junit.framework.TestCase;

public class DistancesTest extends TestCase{

	Distance pearsonDistance = Distances.getDistance(Distances.PEARSON_DISTANCE);
	Distance spearmanDistance = Distances.getDistance(Distances.SPEARMAN_DISTANCE);
	
	public void testDistances() throws Exception{
		// The mean of 1, 2, 3, 2 with the NaN skipped is 2.
		double[] tess = {1,2,3,2,Double.NaN};
		System.out.println(Distances.getAverage(tess));
		assertTrue(Distances.getAverage(tess) == 2);
		
		System.out.println("Testing Correlation");
		
		double[] tess2 = {1,Double.NaN,3,2,3};
		// The distances are 1 - r, so 1 - distance is the correlation. compute runs cleanPair, so
		// tess and tess2 now both hold NaN at positions 1 and 4 for the later calls.
		System.out.println(pearsonDistance.compute(tess,tess2));
		assertTrue(1 - pearsonDistance.compute(tess,tess2)> 0.9999999999);
		
		double[] tess3 = {1,Double.NaN,99,17,3};
		System.out.println(spearmanDistance.compute(tess,tess3));
		assertTrue(1 - spearmanDistance.compute(tess,tess2)> 0.9999999999);
		
		System.out.println(pearsonDistance.compute(tess,tess3));
		assertTrue((1 - pearsonDistance.compute(tess,tess3))/0.932024 < 0.9999999999);
	}

	public void testSpearmanLeavesMissingValuesOut() {
		assertEquals(-1.0, Distances.getSpearman(new double[] { 1, 2, Double.NaN, 3 }, new double[] { 3, 2, 1, 1 }), 1e-9);
	}
}
