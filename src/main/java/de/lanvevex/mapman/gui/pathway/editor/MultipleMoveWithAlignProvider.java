/*
 * Drives a NetBeans Visual Library move action in which the dragged widget snaps into line with
 * the widgets gathered by the collector. The snapping comes from the inherited alignment support:
 * this class feeds it scene coordinates, shows its guides when a move starts and hides them when
 * the move finishes. Original locations and new positions are delegated to a MultipleMoveProvider
 * built on the scene, so both parts see the same start, each step and the same end of a move.
 */
package de.lanvevex.mapman.gui.pathway.editor;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import org.netbeans.api.visual.action.AlignWithMoveDecorator;
import org.netbeans.api.visual.action.AlignWithWidgetCollector;
import org.netbeans.api.visual.action.MoveProvider;
import org.netbeans.api.visual.action.MoveStrategy;
import org.netbeans.api.visual.model.ObjectScene;
import org.netbeans.api.visual.widget.LayerWidget;
import org.netbeans.api.visual.widget.Widget;

/**
 * Moves all selected widgets together while the dragged one snaps to the other widgets of the
 * layer, with the alignment guides shown during the move.
 */
public class MultipleMoveWithAlignProvider extends MultipleMoveAlignWithSupport implements MoveStrategy, MoveProvider {

	private final MultipleMoveProvider multipleMoveProvider;

	private final boolean outerBounds;

	/** @param outerBounds align the widgets' outer bounds, else their client areas */
	public MultipleMoveWithAlignProvider(ObjectScene scene, LayerWidget interactionLayer,
			AlignWithWidgetCollector collector, AlignWithMoveDecorator decorator, boolean outerBounds) {
		super(collector, interactionLayer, decorator);
		this.multipleMoveProvider = new MultipleMoveProvider(scene);
		this.outerBounds = outerBounds;
	}

	public Point locationSuggested(Widget widget, Point originalLocation, Point suggestedLocation) {
		Point location = widget.getLocation();
		// Taking the widget's bounds in scene coordinates and shifting them by the gap between the
		// suggested and the current location gives where the widget would lie after the move;
		// location (10,10) with suggestion (14,7) shifts the rectangle by (4,-3).
		Rectangle bounds = widget.convertLocalToScene(outerBounds ? widget.getBounds() : widget.getClientArea());
		bounds.translate(suggestedLocation.x - location.x, suggestedLocation.y - location.y);
		Insets insets = widget.getBorder().getInsets();
		Point scenePoint = widget.getParentWidget().convertLocalToScene(suggestedLocation);
		// When client areas are aligned, the point is moved inside the border by the left and top
		// insets so it matches the client rectangle's corner; after snapping, the reverse shift
		// turns it back into a widget location.
		if (!outerBounds)
			scenePoint.translate(insets.left, insets.top);
		Point snapped = locationSuggested(widget, bounds, scenePoint, true, true, true, false);
		if (!outerBounds)
			snapped.translate(-insets.left, -insets.top);
		// The snapped point is in scene coordinates, while widget locations are relative to the
		// parent, so it is converted back.
		return widget.getParentWidget().convertSceneToLocal(snapped);
	}

	public void movementStarted(Widget widget) {
		show();
		multipleMoveProvider.movementStarted(widget);
	}

	public void movementFinished(Widget widget) {
		hide();
		multipleMoveProvider.movementFinished(widget);
	}

	public Point getOriginalLocation(Widget widget) {
		return multipleMoveProvider.getOriginalLocation(widget);
	}

	public void setNewLocation(Widget widget, Point location) {
		multipleMoveProvider.setNewLocation(widget, location);
	}
}
