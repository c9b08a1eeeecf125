/*
 * Formats a double to about precision significant digits, picking a plain or scientific
 * DecimalFormat pattern from the number's decimal magnitude.
 */
package de.lanvevex.util;

import java.text.DecimalFormat;

public class CompactNumberFormat {
	private static final double LOG10 = Math.log(10d);
	private DecimalFormat decimalNumberFormat = new DecimalFormat();
	private int precision;

	public CompactNumberFormat(int precision) {
		this.precision = precision;
	}

	/**
	 * Synchronized because applyPattern changes the shared DecimalFormat. With precision 3, the
	 * value 5 has magnitude 0 and gets pattern "#.##", 704 gets "###", and 7245.45 (magnitude 3)
	 * falls to "#.##E0".
	 */
	public synchronized String format(double number) {
		int magnitude = number == 0 ? 0 : (int) Math.floor(Math.log(Math.abs(number)) / LOG10);
		StringBuffer formatPattern = new StringBuffer("");
		if (magnitude < precision && -magnitude < precision) {
			formatPattern.append("#");
			for (int i = 1; i <= magnitude; i++) {
				formatPattern.append("#");
			}
			if (formatPattern.length() < precision) {
				formatPattern.append(".");
				while (formatPattern.length() <= precision) {
					formatPattern.append("#");
				}
			}
		} else {
			formatPattern.append("#");
			if (precision > 1) {
				formatPattern.append(".");
			}
			for (int i = 1; i < precision; i++) {
				formatPattern.append("#");
			}
			formatPattern.append("E0");
		}
		decimalNumberFormat.applyPattern(formatPattern.toString());
		return decimalNumberFormat.format(number);
	}
}
