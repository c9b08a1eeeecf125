/*
 * Parses user-entered numbers in one of three styles: an integer, or a decimal using point or
 * comma with optional exponent. Each style is a java.text.DecimalFormat set up with a fixed
 * pattern and locale. parseFloat applies that style's rule to check the whole input. The enum ties
 * each style to an int code, and toString gives the style's name for error messages.
 */
package de.lanvevex.data;

import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.util.Locale;

public class DecimalFormat extends java.text.DecimalFormat {

	public enum FORMAT {

		INTEGER(3), DECIMAL_POINT(1), DECIMAL_KOMMA(2);

		final int format;

		FORMAT(int format) {
			this.format = format;
		}

		public int getFormat() {
			return format;
		}

		/**
		 * Finds the constant whose code equals the argument by a linear scan, returning null when
		 * no constant has that code.
		 */
		public static FORMAT getFormat(int format) {
			for (FORMAT checkFormat : FORMAT.values()) {
				if (checkFormat.getFormat() == format)
					return checkFormat;
			}
			return null;
		}
	}

	/**
	 * The format type of this format. One out of INTEGER, DECIMAL_KOMMA or
	 * DECIMAL_POINT.
	 */
	private FORMAT formatType;

	private final ParsePosition parsePosition = new ParsePosition(0);

	public DecimalFormat(String pattern, Locale locale, FORMAT formatType) {
		super(pattern, new DecimalFormatSymbols(locale));
		this.formatType = formatType;
		// The grouping separator is replaced with '|', so the locale's usual grouping character in
		// input is not read as digit grouping.
		DecimalFormatSymbols formatSymbols = super.getDecimalFormatSymbols();
		formatSymbols.setGroupingSeparator('|');
		super.setDecimalFormatSymbols(formatSymbols);
	}

	public static DecimalFormat getStandardFormat(FORMAT format) {
		switch (format) {
		case DECIMAL_KOMMA:
			return new DecimalFormat("##,###E0", Locale.GERMAN, format);
		case DECIMAL_POINT:
			return new DecimalFormat("##.###E0", Locale.ENGLISH, format);
		case INTEGER:
			return new DecimalFormat("##", Locale.GERMAN, format);
		}
		return null;
	}

	/**
	 * Builds one standard format per enum constant, in declaration order, so index i matches
	 * FORMAT.values()[i].
	 */
	public static DecimalFormat[] getAvailableFormats() {
		DecimalFormat[] formats = new DecimalFormat[FORMAT.values().length];
		for (int index = 0; index < FORMAT.values().length; index++) {
			formats[index] = getStandardFormat(FORMAT.values()[index]);
		}
		return formats;
	}

	public FORMAT getFormat() {
		return formatType;
	}

	public float parseFloat(String floatString) throws NumberFormatException {
		if (floatString.startsWith("+"))
			floatString = floatString.substring(1);
		// The ParsePosition is reused, so its index and error index are reset before every parse.
		parsePosition.setIndex(0);
		parsePosition.setErrorIndex(-1);
		// Upper-casing lets a lowercase 'e' exponent match the pattern's 'E'.
		Number floatNumber = super.parse(floatString.toUpperCase(),
				parsePosition);
		if (floatNumber == null) {
			throw new NumberFormatException("Error reading '" + floatString
					+ "' with pattern '" + this + "'");
		}
		float floatValue = floatNumber.floatValue();
		// INTEGER text must read back exactly as written: "+5" becomes "5" and passes, while "007"
		// parses to 7, and "7" does not equal "007", so it is rejected.
		if (formatType == FORMAT.INTEGER) {
			String test = Integer.toString(new Float(floatValue).intValue());

			// Only accept the text if it is exactly the integer that was read
			boolean equals = test.equals(floatString);
			if (equals)
				return floatValue;
			throw new NumberFormatException("Error reading '" + floatString
					+ "' with pattern '" + this + "'");

		} else if (parsePosition.getIndex() != floatString.length()) {
			// For decimal styles, trailing text the parser stopped before, such as "1.5x", makes
			// the whole input invalid.
			throw new NumberFormatException("Error reading '" + floatString
					+ "' with pattern: '" + this + "'");
		}
		return floatValue;
	}

	/**
	 * This string is what appears in parseFloat's error messages.
	 */
	@Override
	public String toString() {
		switch (formatType) {
		case DECIMAL_KOMMA:
			return "decimal comma";
		case DECIMAL_POINT:
			return "decimal point";
		case INTEGER:
			return "integer";
		default:
			return "unknown format";
		}
	}
}
