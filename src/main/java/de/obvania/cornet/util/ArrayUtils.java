package de.obvania.cornet.util;

/**
 * Helpers for int arrays.
 */
public class ArrayUtils {

	/**
	 * Sorts the ids by their values, smallest first; ids with equal values keep their order.
	 *
	 * @param ids indexes into values
	 */
	public static void rank(int[] ids, int[] values) {
		for (int i = 1; i < ids.length; i++) {
			int id = ids[i], j = i - 1;
			while (j >= 0 && values[ids[j]] > values[id]) {
				ids[j + 1] = ids[j];
				j--;
			}
			ids[j + 1] = id;
		}
	}
}
