/*
 * Puts a label and a JSpinner side by side in a panel. Every change of the spinner is passed on to
 * the listeners registered here as a new event whose source is this panel.
 */
package de.lanvevex.swing;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A labelled spinner for a tool bar. Its change listeners are told of each new value.
 */
@SuppressWarnings("serial")
public class SpinnerButton extends JPanel {

	/**
	 * Holds the listeners added through addChangeListener. The spinner itself is not exposed.
	 */
	private final ChangeListenerVector listeners = new ChangeListenerVector();

	public SpinnerButton(SpinnerModel model, String label, String toolTip) {
		JSpinner spinner = new JSpinner(model);
		add(new JLabel(label));
		add(spinner);
		setToolTipText(toolTip);
		// The tip is set on the spinner as well as on the panel, so it shows over both.
		spinner.setToolTipText(toolTip);
		spinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// A new event is made so that listeners see this panel as the source rather than
				// the inner spinner.
				listeners.propagateChangeEvent(new ChangeEvent(SpinnerButton.this));
			}
		});
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}
}
