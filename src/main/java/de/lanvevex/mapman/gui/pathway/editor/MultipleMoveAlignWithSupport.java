/*
 * Alignment support for dragging several widgets at once. For now it hands every location
 * suggestion unchanged to the library's AlignWithSupport.
 */
package de.lanvevex.mapman.gui.pathway.editor;

import java.awt.Point;
import java.awt.Rectangle;

import org.netbeans.api.visual.action.AlignWithMoveDecorator;
import org.netbeans.api.visual.action.AlignWithWidgetCollector;
import org.netbeans.api.visual.widget.LayerWidget;
import org.netbeans.api.visual.widget.Widget;
import org.netbeans.modules.visual.action.AlignWithSupport;

class MultipleMoveAlignWithSupport extends AlignWithSupport {

	public MultipleMoveAlignWithSupport(AlignWithWidgetCollector collector, LayerWidget interractionLayer,
			AlignWithMoveDecorator decorator) {
		super(collector, interractionLayer, decorator);

	}

	/**
	 * The suggested point comes back exactly as the superclass computes it, so behaviour matches
	 * the base class.
	 */
	@Override
	public Point locationSuggested(Widget movingWidget, Rectangle originalSceneRelativeRectangle,
			Point suggestedSceneRelativeLocation, boolean horizontal, boolean vertical, boolean bothHorizontalVertical,
			boolean hideRedundantConnection) {
		return super.locationSuggested(movingWidget, originalSceneRelativeRectangle, suggestedSceneRelativeLocation,
				horizontal, vertical, bothHorizontalVertical, hideRedundantConnection);
	}

}
