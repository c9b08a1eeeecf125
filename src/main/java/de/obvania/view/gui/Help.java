/*
 * Window that shows the bundled help page from the classpath in a read-only, scrollable editor
 * pane, sized 640 by 480. If the resource is missing or fails to load, setPage throws, the
 * exception is printed to standard output and the window opens empty. Closing the window only
 * hides it.
 */
package de.obvania.view.gui;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

public class Help extends javax.swing.JFrame {
    
    /** Creates new form Help */
    public Help() {
        JEditorPane helpContent = new JEditorPane();
        try {
	    helpContent.setEditable(false);
	    helpContent.setContentType("txt/html");
	    URL url = Help.class.getResource("/de/obvania/view/gui/help/help.html");
	    helpContent.setPage(url);
	} catch (Exception ex) {
	      System.out.println(ex.toString());
	}
	getContentPane().add(new JScrollPane(helpContent), BorderLayout.CENTER);
        setTitle("Help");
        addWindowListener(new WindowAdapter() {
			  public void windowClosing(WindowEvent evt) {
			    setVisible(false);
			  }
			});
	setSize(640, 480);
    }
}
