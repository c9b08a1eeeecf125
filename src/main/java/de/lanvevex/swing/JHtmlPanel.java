/*
 * Wraps a non-editable JEditorPane, set to HTML, in a scroll pane that fills the panel. A page
 * comes either from a class path resource or from a string of HTML, and print hands the shown page
 * on to the editor pane's own printing.
 */
package de.lanvevex.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.FileNotFoundException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A read-only HTML page in a scroll pane.
 */
@SuppressWarnings("serial")
public class JHtmlPanel extends JPanel {

	private final JEditorPane editorPane = new JEditorPane();

	public JHtmlPanel() {
		super(new BorderLayout());
		editorPane.setEditable(false);
		editorPane.setContentType("text/html");
		JScrollPane scrollPane = new JScrollPane(editorPane);
		// The preferred size belongs to the scroll pane, so a long page scrolls instead of growing
		// the panel.
		scrollPane.setPreferredSize(new Dimension(200, 200));
		add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Shows an HTML page from the class path, such as "/de/lanvevex/mapman/gui/messages/X.html".
	 */
	public void setPackagedDocument(String resource) throws Exception {
		// A leading slash makes the name absolute from the class path root; without it the name is
		// resolved against this class's package.
		URL url = JHtmlPanel.class.getResource(resource);
		if (url == null)
			throw new FileNotFoundException(resource);
		// For HTML, setPage may load the page in the background, so the text can appear after this
		// returns.
		editorPane.setPage(url);
	}

	public void setDocumentText(String html) {
		editorPane.setText(html);
		// Moving the caret to 0 scrolls back to the top of the new text instead of keeping the old
		// position.
		editorPane.setCaretPosition(0);
	}

	public void print() throws Exception {
		editorPane.print();
	}
}
