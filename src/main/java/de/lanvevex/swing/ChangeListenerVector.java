/*
 * A Vector of ChangeListeners that passes one ChangeEvent to each listener, in index order.
 */
package de.lanvevex.swing;

import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ChangeListenerVector extends Vector<ChangeListener> {
	void propagateChangeEvent(final ChangeEvent e) {
		for (int index = 0; index < super.size(); index++)
			super.elementAt(index).stateChanged(e);
	}
}
