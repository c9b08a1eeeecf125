/*
 * A frame that shows the license as read-only HTML loaded from a classpath resource and accepts
 * link clicks. If loading fails, the error is printed and the frame still opens with an empty
 * pane. Closing only hides it, so the same frame can be shown again.
 */
package de.lanvevex.mapman.gui;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class License extends JFrame
{
    public License()
    {
        JEditorPane licenseContent = new JEditorPane();
        try
        {
            licenseContent.setEditable(false);
            licenseContent.setContentType("text/html");
            URL url=License.class.getResource("/de/lanvevex/mapman/gui/license/License.html");
            licenseContent.setPage(url);
            licenseContent.addHyperlinkListener(new Hyperactive());
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        getContentPane().add(new JScrollPane(licenseContent), BorderLayout.CENTER);
        setTitle("License");

        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent evt)
            {
                // Hides rather than disposes, so the frame and its loaded page can be shown again.
                setVisible(false);
            }
        });

        setSize(640, 480);
    }
}
