package de.lanvevex.parser;

/**
 * Where a parser or converter reports its progress.
 */
public interface ParserLogger {

	public void print(String message);

	public void println(String message);
}
