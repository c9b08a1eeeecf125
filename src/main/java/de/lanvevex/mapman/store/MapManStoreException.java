/*
 * Checked store exception, with or without a cause.
 */
package de.lanvevex.mapman.store;

public class MapManStoreException extends Exception{
	public MapManStoreException(String s, Throwable cause) { super(s, cause); }
	public MapManStoreException(String s) { super(s); }	
}
