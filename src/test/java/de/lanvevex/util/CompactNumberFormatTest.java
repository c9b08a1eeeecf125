/*
 * Prints how zero, signed fractions and whole numbers of several magnitudes format at precisions 1
 * to 4. It asserts nothing, so it fails only if format throws.
 */
package de.lanvevex.util;

import junit.framework.TestCase;

public class CompactNumberFormatTest extends TestCase {

	static final double[] testValues =  {
		0,
		0.14,
		-0.14,
		5,
		-5,
		10.223423,
		-10.223423,
		5.929412341234234,
		-5.423412341234234,
		704,
		-704,
		7245.45,
		-7245.76,
		72345,
		-72345
	};

	public CompactNumberFormatTest() {
	}

	public void testCompactNumberFormat()throws Exception {
		for (int precision = 1; precision < 5 ; precision++) {
			CompactNumberFormat cnf = new CompactNumberFormat(precision);
			for (double value :testValues ) {
				log("format: "+value+" -> "+cnf.format(value));
			}
		}
	}

	public void log(String msg) {
		System.out.println(msg);
	}

}
