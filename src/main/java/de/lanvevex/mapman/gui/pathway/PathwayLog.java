/*
 * Log tab that shows messages in a read-only, word-wrapping text area inside a scroll pane.
 * Callers add text with append or replace it with setText, and dataChanged clears the log through
 * setText.
 */
package de.lanvevex.mapman.gui.pathway;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

public class PathwayLog extends InfoPanel {

   private JTextArea textArea = new JTextArea(5, 20);


   public PathwayLog(JTabbedPane parentTabbedPane) {
      super("Log", parentTabbedPane);
      // font and layout of the read-only text area
      textArea.setFont(textArea.getFont().deriveFont(12f));
      textArea.setLineWrap(true);
      textArea.setEditable(false);
      textArea.setWrapStyleWord(true);
      textArea.setMargin(new Insets(0, 2, 0, 2));
      JScrollPane scrollPane = new JScrollPane(textArea);
      super.setLayout(new BorderLayout());
      super.add(scrollPane, BorderLayout.CENTER);
   }


   public void gotVisible() {
   }


   public void dataChanged() {
      setText("");
   }


   /**
    * Text is appended as given and no newline is added, so callers supply their own line breaks.
    */
   public void append(String message) {
      textArea.append(message);
   }


   /**
    * Replacing the text also moves the caret to the start, so the view scrolls back to the top.
    */
   public void setText(String message) {
      textArea.setText(message);
      // scroll to top of text
      textArea.setCaretPosition(0);
   }

}
