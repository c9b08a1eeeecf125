/*
 * Lets the user link two node widgets by dragging, and turns the drop into a new Edge in the
 * PathwayScene. Source and target must both be NodeWidgets and must differ. The edge is added to
 * the scene first, then its ends are set from the Node objects mapped to the widgets.
 */
package de.lanvevex.mapman.gui.pathway.editor;

import de.lanvevex.mapman.data.pathway.Edge;
import de.lanvevex.mapman.data.pathway.Node;

import java.awt.Point;

import org.netbeans.api.visual.action.ConnectProvider;
import org.netbeans.api.visual.action.ConnectorState;
import org.netbeans.api.visual.widget.Scene;
import org.netbeans.api.visual.widget.Widget;

public class NodeLinkProvider implements ConnectProvider {
	private PathwayScene pathwayScene;
	
	public NodeLinkProvider(PathwayScene pathwayScene) {
		this.pathwayScene = pathwayScene;
	}

	public boolean isSourceWidget(Widget sourceWidget) {
		return sourceWidget instanceof NodeWidget;
    }

    public ConnectorState isTargetWidget(Widget sourceWidget, Widget targetWidget) {
    	// REJECT_AND_STOP also ends the search for another target, so self-loops and drops on
    	// anything but a node make no edge.
    	return sourceWidget!=targetWidget && targetWidget instanceof NodeWidget ? ConnectorState.ACCEPT : ConnectorState.REJECT_AND_STOP;
    }

    public boolean hasCustomTargetWidgetResolver(Scene scene) {
    	// With false, the library finds the target itself and resolveTargetWidget is not used.
    	return false;
    }

    public Widget resolveTargetWidget(Scene scene, Point sceneLocation) {
        return null;
    }

    public void createConnection(Widget sourceWidget, Widget targetWidget) {
        Edge connection = new Edge();
        // The edge is registered before its ends are set, so the scene already knows it when
        // source and target are assigned.
        pathwayScene.addEdge(connection);
        pathwayScene.setEdgeSource(connection, (Node)pathwayScene.findObject(sourceWidget));
        pathwayScene.setEdgeTarget(connection, (Node)pathwayScene.findObject(targetWidget));
    }
}
