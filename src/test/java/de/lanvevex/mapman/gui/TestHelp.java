/*
 * Opens the image annotator help and polls every 100 ms until its window stops showing;
 * interruptions are ignored.
 */
package de.lanvevex.mapman.gui;

import javax.swing.JScrollPane;

import junit.framework.TestCase;

public class TestHelp extends TestCase {

  JScrollPane helpScroll;

  public void testHelp() {
    ImageAnnotatorHelp help = new ImageAnnotatorHelp();
    help.showHelp();
    while (help.isShowing()) {
      try {
        Thread.sleep(100L);
      }
      catch (Exception ex) {
        // do nothing
      }
    }
  }
}
