/*
 * Buffers a process's standard output in 4096 bytes; the protected constructor restricts creation
 * to this package and subclasses.
 */
package de.lanvevex.system;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * Decorator for InputStream, extends BufferedInputStream
 */
public class ProcessOutputStream extends BufferedInputStream {

    private final static int BUFFERSIZE = 4096;

    protected ProcessOutputStream(final InputStream i) {
        super( i, BUFFERSIZE );
    }

}
