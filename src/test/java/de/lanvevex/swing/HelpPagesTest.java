/*
 * Opens each License and Help frame, finds its editor pane and waits until a page is set, which
 * shows that the page resource was found.
 */
package de.lanvevex.swing;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JEditorPane;
import javax.swing.JFrame;

import junit.framework.TestCase;

/** The Help and License windows of the programs find their pages. */
public class HelpPagesTest extends TestCase {

	/**
	 * Depth first; the JEditorPane check comes before the descent because an editor pane is itself
	 * a container, and null means there is none below.
	 */
	private static JEditorPane pane(Container container) {
		for (Component component : container.getComponents()) {
			if (component instanceof JEditorPane)
				return (JEditorPane) component;
			if (component instanceof Container) {
				JEditorPane found = pane((Container) component);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The page loads in the background: wait for it. */
	private static void assertPage(JFrame frame) throws InterruptedException {
		JEditorPane pane = pane(frame.getContentPane());
		// Polls up to 50 × 100 ms, and the frame title labels a page that never arrives.
		for (int tries = 0; pane.getPage() == null && tries < 50; tries++)
			Thread.sleep(100);
		assertNotNull(frame.getTitle(), pane.getPage());
		frame.dispose();
	}

	public void testPagesAreFound() throws Exception {
		assertPage(new de.lanvevex.mapman.gui.License());
		assertPage(new de.obvania.view.gui.License());
		assertPage(new de.obvania.view.gui.Help());
	}
}
