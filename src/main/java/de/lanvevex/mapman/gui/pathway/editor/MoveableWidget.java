/*
 * Holds one widget and the location it had when a group move began, so it can be placed from that
 * fixed start.
 */
package de.lanvevex.mapman.gui.pathway.editor;

import java.awt.Point;

import org.netbeans.api.visual.widget.Widget;

class MoveableWidget {
	
	Point origin;
	Widget widget;
	
	public MoveableWidget(Widget widget) {
		this.widget = widget;
		// Read once, so every later move is measured from the start rather than piled onto earlier
		// steps.
		origin = widget.getLocation();
	}
	
	public void move(Space space) {
		Point p = space.getMove(origin);
		widget.setPreferredLocation(p);
	}
}
