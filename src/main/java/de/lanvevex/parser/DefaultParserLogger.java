/*
 * Writes each message unchanged to standard output, with println ending the line.
 */
package de.lanvevex.parser;

/**
 * Reports to standard output.
 */
public class DefaultParserLogger implements ParserLogger {

	public void print(String message) {
		System.out.print(message);
	}

	public void println(String message) {
		System.out.println(message);
	}
}
