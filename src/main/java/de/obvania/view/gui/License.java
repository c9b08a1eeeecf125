/*
 * Window that shows the bundled license page in a read-only editor pane inside a scroll pane,
 * sized 640 by 480. The page is loaded from the classpath; a missing resource makes setPage throw,
 * the exception is printed to standard output and the pane stays empty. Closing only hides the
 * frame.
 */
package de.obvania.view.gui;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class License extends JFrame {
    
    /** Creates new form License */
    public License() {
       JEditorPane licenseContent = new JEditorPane();
        try {
            licenseContent.setEditable(false);
	    licenseContent.setContentType("txt/html");
	    URL url = License.class.getResource("/de/obvania/view/gui/license/License.html");
            licenseContent.setPage(url);
	} catch (Exception ex) {
	      System.out.println(ex.toString());
        }
	getContentPane().add(new JScrollPane(licenseContent), BorderLayout.CENTER);
        setTitle("License");
        addWindowListener(new WindowAdapter() {
			  public void windowClosing(WindowEvent evt) {
			    setVisible(false);
			  }
			});
        setSize(640, 480);
    }
}
