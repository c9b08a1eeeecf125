/*
 * Checked exception for failed resource loading, with an optional underlying cause.
 */
package de.lanvevex.util;

public class JarFileRetrieverException extends Exception {
	public JarFileRetrieverException(String message, Throwable cause) {
    super(message, cause);
  }

	public JarFileRetrieverException(String message) {
    super(message);
  }

}
