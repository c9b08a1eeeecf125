package de.lanvevex.mapman.data;

import java.util.regex.Pattern;

/**
 * The separators and quotation marks of text data files.
 */
public enum SpecialCharacter {
	Tab("Tab", "\t"), Comma("Comma", ","), Semicolon("Semicolon", ";"), Colon("Colon", ":"), Space("Space", " "),
	Empty("None", ""), DoubleQuote("Double quote", "\""), SingleQuote("Single quote", "'");

	private final String name;

	private final String character;

	private SpecialCharacter(String name, String character) {
		this.name = name;
		this.character = character;
	}

	public String getName() {
		return name;
	}

	/** @return a regular expression that matches the character itself */
	public String getRegex() {
		return Pattern.quote(character);
	}

	@Override
	public String toString() {
		return name;
	}
}
