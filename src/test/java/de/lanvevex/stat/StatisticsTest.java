/*
 * Checks the bin statistics against numbers worked out by hand. mapped builds a three-bin tree
 * over seven measured genes, and each test runs a statistic over it, comparing a p-value,
 * direction or mean with the expected figure. The multiple-test corrections and the chi-square
 * tail are checked on plain numbers, with no mapping.
 */
package de.lanvevex.stat;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;
import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.BinItem;
import de.lanvevex.mapman.data.CombinedDataProvider;
import de.lanvevex.mapman.data.ExperimentFileTest;
import de.lanvevex.mapman.data.SingleMappedDataProvider;
import de.lanvevex.mapman.data.XMLMappingProvider;
import de.lanvevex.mapman.data.stat.Average;
import de.lanvevex.mapman.data.stat.ChiSquareTest;
import de.lanvevex.mapman.data.stat.FishersExactTest;
import de.lanvevex.mapman.data.stat.HyperGTest;
import de.lanvevex.mapman.data.stat.WilcoxonRankSum;
import de.lanvevex.mapman.data.stat.WilcoxonRankSumResult;
import de.obvania.math.Functions;
import de.obvania.math.dist.Distributions;

public class StatisticsTest extends TestCase {

	/** Bin 1.1 holds g1..g3 (3, 4, 4), bin 2 holds g4..g7 (1, 2, 4, 0.5); bin 1 holds 1.1. */
	private static SingleMappedDataProvider mapped() throws Exception {
		String[][] table = { { "id", "value" }, { "g1", "3.0" }, { "g2", "4.0" }, { "g3", "4.0" }, { "g4", "1.0" },
				{ "g5", "2.0" }, { "g6", "4.0" }, { "g7", "0.5" } };
		File dir = Files.createTempDirectory("statistics").toFile();
		// The table is read by the same text reader as an experiment file, and dataset 0 is its
		// one value column.
		CombinedDataProvider provider = CombinedDataProvider
				.getDataProvider(ExperimentFileTest.text(dir, "e.txt", table, "\t"), null);
		Bin root = new Bin("root");
		Bin one = new Bin("1", "one"), light = new Bin("1.1", "light"), two = new Bin("2", "two");
		root.addBin(one);
		one.addBin(light);
		root.addBin(two);
		// Each item is given its bin as well as being added to it; bin 1 gets no items of its own.
		for (int g = 1; g <= 7; g++) {
			Bin bin = g <= 3 ? light : two;
			bin.addBinItem(new BinItem("g" + g, "", (byte) 1, bin));
		}
		return new SingleMappedDataProvider(new XMLMappingProvider("m", root),
				provider.getDataProvider(provider.getCombinedDataModel().getDataSet(0)));
	}

	/**
	 * Ranks 4, 6, 6 of 7 (one tie of three): W = 16 - 6 = 10 against a mean of 6, variance
	 * 3*4/12 * (8 - 24/42); with continuity correction z = 3.5 / 2.7255, two-sided p = 0.199097.
	 */
	public void testWilcoxonAgainstTheNormalApproximationWorkedByHand() throws Exception {
		WilcoxonRankSumResult[] results = new WilcoxonRankSum(mapped()).testAll();
		// One result per bin, in tree order 1, 1.1, 2, and bin 1 holds the same genes as 1.1.
		assertEquals(3, results.length);
		assertEquals("1", results[0].getBin().getBinCode());
		assertEquals("1.1", results[1].getBin().getBinCode());
		assertEquals(0.199097, results[1].getPValue(), 1e-5);
		assertEquals(1, results[1].getDirection());
		assertEquals(3, results[1].getElementCount().intValue());
		// Bin 2 holds exactly the other four genes, so its test mirrors that of 1.1: the same
		// p-value, with direction -1.
		assertEquals(-1, results[2].getDirection());
		assertEquals(0.199097, results[2].getPValue(), 1e-5);
	}

	public void testCorrectionsOnASmallVector() throws Exception {
		// Four p-values, so n = 4. Bonferroni multiplies by 4, and 0.03 becomes 0.12.
		// Benjamini-Hochberg sorts them as 0.01, 0.03, 0.04, 0.2, scales them by n/rank to 0.04,
		// 0.06, 0.0533, 0.2, and takes the running minimum from the top, so 0.06 falls to 0.0533.
		// Benjamini-Yekutieli also multiplies by 1 + 1/2 + 1/3 + 1/4 = 25/12, so 0.2 becomes
		// 0.416667.
		double[] p = { 0.01, 0.04, 0.03, 0.2 };
		double[][] expected = { { 0.04, 0.16, 0.12, 0.8 }, { 0.04, 0.053333, 0.053333, 0.2 },
				{ 0.083333, 0.111111, 0.111111, 0.416667 } };
		for (int correction = 0; correction < 3; correction++) {
			// Fresh results for each round, since each correction rewrites their p-values; the
			// results stay in input order.
			ProbabilityResult[] results = new ProbabilityResult[p.length];
			for (int i = 0; i < p.length; i++)
				results[i] = new ProbabilityResult(p[i]);
			if (correction == 0)
				MultipleTestCorrection.correctByBonferroni(results);
			else if (correction == 1)
				MultipleTestCorrection.correctByBenjaminiHochberg(results);
			else
				MultipleTestCorrection.correctByBenjaminiYekutieli(results);
			for (int i = 0; i < p.length; i++)
				assertEquals("correction " + correction + ", p " + i, expected[correction][i], results[i].getPValue(), 1e-6);
		}
	}

	/** Bin 1.1 has 3 values, 2 of them at or above 3.5; overall 3 of 7 are. */
	public void testOverRepresentationTestsAndAverageCountTheBin() throws Exception {
		SingleMappedDataProvider mapped = mapped();
		// At 3.5, g2 and g3 are at or above the cut and g1 is below it; outside the bin only g6 is
		// above, and g4, g5 and g7 are below, giving the table 2, 1, 1, 3. Index 1 is bin 1.1.
		WilcoxonRankSumResult fisher = new FishersExactTest(mapped, 3.5).testAll(3.5)[1];
		assertEquals(Functions.FisherTest(2, 1, 1, 3), fisher.getPValue(), 1e-12);
		WilcoxonRankSumResult hyper = new HyperGTest(mapped, 3.5).testAll(3.5)[1];
		assertEquals(Functions.HyperGeometricTest(2, 1, 1, 3), hyper.getPValue(), 1e-12);
		WilcoxonRankSumResult chi = new ChiSquareTest(mapped, 3.5).testAll(3.5)[1];
		assertEquals(Functions.chitest(2, 1, 1, 3), chi.getPValue(), 1e-12);
		WilcoxonRankSumResult average = new Average(mapped).testAll()[1];
		// Average reports the bin's mean through getPValue: (3 + 4 + 4) / 3.
		assertEquals(11 / 3.0, average.getPValue(), 1e-6);
	}

	public void testChiSquareTailThroughTheIncompleteGammaFunction() throws Exception {
		// 3.841459 is the 5 % point for one degree of freedom; with two degrees the tail is
		// exp(-x/2), here exp(-2.5); at 0 all the mass lies above.
		assertEquals(0.05, Distributions.chisq(3.841459, 1), 1e-6);
		assertEquals(Math.exp(-2.5), Distributions.chisq(5, 2), 1e-12);
		assertEquals(1.0, Distributions.chisq(0, 3), 1e-12);
	}
}
