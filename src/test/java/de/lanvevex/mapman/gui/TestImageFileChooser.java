/*
 * Opens an image file chooser's save dialog with no parent and ignores the result.
 */
package de.lanvevex.mapman.gui;

import junit.framework.TestCase;

public class TestImageFileChooser extends TestCase {

  public void testImageFileChooser() throws Exception {
    ImageFileChooser imageFileChooser = new ImageFileChooser();
    imageFileChooser.showSaveDialog(null);
  }

}
