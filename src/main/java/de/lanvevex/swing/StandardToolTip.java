/*
 * Fills an interactive tool tip with a single label that shows the tip text. Key listeners are
 * routed to that label.
 */
package de.lanvevex.swing;

import java.awt.BorderLayout;
import java.awt.event.KeyListener;

import javax.swing.JLabel;

/**
 * Tool tip content that shows the tip text, which may be HTML.
 */
@SuppressWarnings("serial")
public class StandardToolTip extends InterActiveToolTipComponent<String> {

	/**
	 * Protected, so that subclasses can reach the label that shows the text.
	 */
	protected final JLabel label = new JLabel();

	public StandardToolTip() {
		super.setLayout(new BorderLayout());
		super.add(label, BorderLayout.CENTER);
	}

	/**
	 * Key listeners attach to the label that fills the panel instead of to the panel itself.
	 */
	@Override
	public void addKeyListener(KeyListener l) {
		label.addKeyListener(l);
	}

	@Override
	public void removeKeyListener(KeyListener l) {
		label.removeKeyListener(l);
	}

	/**
	 * A JLabel renders the text as HTML when it starts with "<html>", and as plain text otherwise.
	 */
	@Override
	protected void displayTip(String tip) {
		label.setText(tip);
	}
}
