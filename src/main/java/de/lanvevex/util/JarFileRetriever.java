/*
 * Loads classpath resources through the current thread's context class loader, either as a
 * buffered stream or decoded into a Swing ImageIcon, and wraps failures in
 * JarFileRetrieverException.
 */
package de.lanvevex.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;

public class JarFileRetriever {
  private static final int IMAGE_BUFFER_SIZE = 65536;
  private final static InputStream getStream(String file)throws Exception {
    try {
      System.out.println("init icon "+file);
      return new BufferedInputStream(
        Thread.currentThread().getContextClassLoader().getResourceAsStream(file));
    } catch (Exception ex) {
      throw new JarFileRetrieverException("Unable to get stream '"+file+"' from from jar file!",ex);
    }
  }

  private final static ImageIcon getIcon(String file)throws JarFileRetrieverException {
    try (BufferedInputStream imgStream = new BufferedInputStream(
        Thread.currentThread().getContextClassLoader().getResourceAsStream(file))) {
      byte[] buffer= new byte[IMAGE_BUFFER_SIZE];
      // A single read fills at most the 64 KiB buffer. A completely filled buffer is treated as an
      // icon too large to hold and raised as an IOException, which the catch below wraps.
      int bytesRead = imgStream.read(buffer);
      if (bytesRead == IMAGE_BUFFER_SIZE) {
        throw new IOException("buffer("+IMAGE_BUFFER_SIZE+") to small for icon");
      }
      ImageIcon img = new javax.swing.ImageIcon(buffer);
      return img;
    } catch (IOException ex) {
      throw new JarFileRetrieverException("Unable to retrieve '"+file+"' from jar file!",ex);
    }
  }
}
