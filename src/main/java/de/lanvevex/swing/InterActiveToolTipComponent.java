/*
 * Base panel for the content of an InteractiveToolTip. Subclasses draw a tip of type T in
 * displayTip, which setTip calls only while the owner is in tooltip mode and the tip reference has
 * changed.
 */
package de.lanvevex.swing;

import java.awt.event.KeyListener;

import javax.swing.JPanel;
import javax.swing.ToolTipManager;

@SuppressWarnings("serial")
public abstract class InterActiveToolTipComponent<T> extends JPanel {

	@Override
	public abstract void addKeyListener(KeyListener l);

	@Override
	public abstract void removeKeyListener(KeyListener l);

	private InteractiveToolTip interactiveToolTip;

	/**
	 * Must be called before setTip, because setTip reads the owner; InteractiveToolTip's
	 * constructor calls it.
	 */
	final protected void setInteractiveToolTip(
			final InteractiveToolTip interactiveToolTip) {
		this.interactiveToolTip = interactiveToolTip;
	}

	protected InteractiveToolTip getInteractiveToolTip() {
		return this.interactiveToolTip;
	}

	private T lastTip;

	final public void setTip(final T tip) {
		if (!this.interactiveToolTip.isToolTip())
			return;
		if (tip == lastTip)
			return;
		this.lastTip = tip;
		// The shared ToolTipManager stays disabled while displayTip runs and is enabled again
		// afterwards.
		ToolTipManager.sharedInstance().setEnabled(false);
		this.displayTip(tip);
		ToolTipManager.sharedInstance().setEnabled(true);
	}

	public T getLastTip() {
		return this.lastTip;
	}

	public void debug(final String message) {
	}

	protected abstract void displayTip(T tip);
}
