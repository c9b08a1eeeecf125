/*
 * Handles hyperlink events of a JEditorPane and ignores everything except activation. Links that
 * target frames go to the pane's HTML document, and any other link loads its URL into the same
 * pane.
 */
package de.lanvevex.mapman.gui;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * Follows an activated link inside the editor pane that shows it.
 */
public class Hyperactive implements HyperlinkListener {

	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
			return;
		JEditorPane pane = (JEditorPane) e.getSource();
		if (e instanceof HTMLFrameHyperlinkEvent) {
			((HTMLDocument) pane.getDocument()).processHTMLFrameHyperlinkEvent((HTMLFrameHyperlinkEvent) e);
			return;
		}
		// A page that fails to load is only printed.
		try {
			pane.setPage(e.getURL());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
