/*
 * Lines results up by Bin. Every distinct Bin in any non-null entry gets its own column, in the
 * Bins' natural sort order, and every output row has that many columns. The sorted Bin array grows
 * by one slot per new Bin, copied around the insertion point that binarySearch reports.
 */
package de.obvania.view.gui;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.stat.WilcoxonRankSumResult;

import java.util.Arrays;

class realWilcoxs {

	static WilcoxonRankSumResult[][] convertValues(
			WilcoxonRankSumResult[][] input) {
		Bin[] sortedBins = new Bin[0];
		for (int j = 0; j < input.length; ++j) {
			if (input[j] == null)
				continue;
			for (int i = 0; i < input[j].length; ++i) {
				if (input[j][i] == null)
					continue;
				final int index = Arrays.binarySearch(sortedBins,
						input[j][i].getBin());
				if (index < 0) {
					// For a missing key, binarySearch returns -(insertion point) - 1, so -3 means
					// insert at index 2.
					final int insertIndex = -index - 1;
					final Bin[] newSortedArray = new Bin[sortedBins.length + 1];
					System.arraycopy(sortedBins, 0, newSortedArray, 0,
							insertIndex);
					System.arraycopy(sortedBins, insertIndex, newSortedArray,
							insertIndex + 1, sortedBins.length - insertIndex);
					newSortedArray[insertIndex] = input[j][i].getBin();
					sortedBins = newSortedArray;
				}
			}
		}
		final WilcoxonRankSumResult[][] result = new WilcoxonRankSumResult[input.length][];
		for (int j = 0; j < input.length; ++j)
			result[j] = new WilcoxonRankSumResult[sortedBins.length];
		for (int j = 0; j < input.length; ++j)
			for (int i = 0; i < sortedBins.length; ++i)
				result[j][i] = null;
		for (int j = 0; j < input.length; ++j) {
			if (input[j] == null)
				continue;
			for (int i = 0; i < input[j].length; ++i) {
				final WilcoxonRankSumResult value = input[j][i];
				input[j][i] = value;
				// Two results with the same Bin in one row share a column, and the later one wins.
				if (input[j][i] != null)
					result[j][Arrays.binarySearch(sortedBins,
							input[j][i].getBin())] = input[j][i];
			}
		}
		return result;
	}

}
