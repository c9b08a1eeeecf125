package de.lanvevex.system;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

/**
 * Decorator for OutputStream, extends BufferedOutputStream mit Funktion für den Rest Platz im Buffer
 */
public class ProcessInputStream extends BufferedOutputStream {

    /**
     * free() depends on this being the size passed to super.
     */
    private static final int BUFFERSIZE = 4096;

	/**
	 * Constructor
     * @param o OutputStreams für ExternalProcess dem dieses vorgeschaltet wird
     */
    protected ProcessInputStream(final OutputStream o) {
        super(o, BUFFERSIZE);
    }

    /**
     * Liefert Platz im Buffer
     * @return freier Speicher im Buffer
     */
    public int free() {
        // count is BufferedOutputStream's number of unflushed bytes. After 1000 unflushed bytes
        // this returns 3096.
        return BUFFERSIZE - count;
    }
}
