/*
 * Moves every selected object together when one widget is dragged. movementStarted records each
 * selected widget's start location together with a Space built from the dragged widget's location.
 * Each setNewLocation hands the new location to that Space and places every recorded widget from
 * its own start. movementFinished drops this state, so setNewLocation only works between those two
 * calls.
 */
package de.lanvevex.mapman.gui.pathway.editor;

import java.awt.Point;
import java.util.Vector;

import org.netbeans.api.visual.action.MoveProvider;
import org.netbeans.api.visual.model.ObjectScene;
import org.netbeans.api.visual.widget.Widget;

public class MultipleMoveProvider implements MoveProvider {
	
	ObjectScene objectScene;
	Vector<MoveableWidget> widgetsToMove;
	/**
	 * Set in getOriginalLocation but not read in this class.
	 */
	Widget headWidget;
	Space space;
	
	public MultipleMoveProvider(ObjectScene objectScene) {
		this.objectScene = objectScene;
	}

	public void movementStarted(Widget widget) {
		space = new Space(widget.getLocation());
		widgetsToMove = new Vector<MoveableWidget>();
		for (Object o: objectScene.getSelectedObjects()) {
			// The list holds the selected objects' widgets; the dragged one is moved only if it is
			// part of the selection.
			widgetsToMove.add(new MoveableWidget(objectScene.findWidget(o)));
		}
	}

	public void movementFinished(Widget widget) {
		widgetsToMove = null;
		space = null;
	}

	public Point getOriginalLocation(Widget widget) {
		headWidget = widget;
		return widget.getPreferredLocation();
	}

	public void setNewLocation(Widget widget, Point location) {
		space.setMove(location);
		for (MoveableWidget mw: widgetsToMove)
			mw.move(space);
	}

}
