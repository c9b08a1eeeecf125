/*
 * Shows one pathway edge as a connection that the user can edit freely. It starts with no mark at
 * the source end and a hollow triangle of size 15 at the target. Each ROUTER value is mapped to a
 * router that the owning PathwayScene supplies. The free, straight and orthogonal modes differ in
 * routing policy: straight and orthogonal reroute at once and revalidate the scene. Free mode and
 * explicit control points only update the end points, so the shape the user drew is kept.
 */
package de.lanvevex.mapman.gui.pathway.editor;

import de.lanvevex.mapman.data.pathway.Edge;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.netbeans.api.visual.anchor.PointShape;
import org.netbeans.api.visual.model.ObjectState;
import org.netbeans.api.visual.widget.ConnectionWidget;
import org.netbeans.api.visual.widget.FreeConnectionWidget;

public class EdgeWidget extends FreeConnectionWidget {
	private ROUTER router;
	
	/**
	 * The numbers give each router a stable integer code, which getRouter turns back into a value.
	 */
	public enum ROUTER {
		ORTHOGONAL_ROUTER(0), DIRECT_ROUTER(1), FREE_ROUTER(2);
		
		private final int no;
		
		private ROUTER(int no) {
			this.no = no;
		}
		
		public int getNo() {return no;}
		
		public static final ROUTER getRouter(int no) {
			for (ROUTER router: ROUTER.values())
				if (router.getNo()==no) return router;
			// An unknown number yields null, and passing that to setRouter would throw a
			// NullPointerException in the switch.
			return null;
		}
	};

	public EdgeWidget(final PathwayScene pathwayScene, final Edge edge, ROUTER router) {
		// The super call has to come first, because setRouter reaches the scene through
		// getScene().
		super(pathwayScene);
		setRouter(router);
		super.setSourceAnchorShape(new PathwayAnchorShape(PathwayAnchorShape.SHAPE.EMPTY, 15, true));
		super.setTargetAnchorShape(new PathwayAnchorShape(PathwayAnchorShape.SHAPE.HOLLOW, 15, false));
        super.setControlPointShape(PointShape.SQUARE_FILLED_BIG);
        super.setControlPointCutDistance(5);
    }
	
	private PathwayScene getPathwayScene() {
		return (PathwayScene)getScene(); 
	}
	
	public void setRouter(ROUTER router) {
		this.router = router;
		// A switch on a null router throws a NullPointerException.
		switch (router) {
		case ORTHOGONAL_ROUTER: super.setRouter(getPathwayScene().getOrthogonalSearchRouter());
			break;
		case DIRECT_ROUTER: super.setRouter(getPathwayScene().getDirectRouter());
			break;
		case FREE_ROUTER: super.setRouter(getPathwayScene().getFreeRouter());
			break;
		}
	}
	
	public ROUTER getRouterType() {return router;}
	
	public void setControlPoints(Collection<Point> points, boolean original) {
		// Points passed in are kept as given; only the two ends still follow their anchors.
		super.setRoutingPolicy(RoutingPolicy.UPDATE_END_POINTS_ONLY);
        super.setControlPoints(points, original);
    }
	
	public void freeConnection() {
		// Unlike the other two modes this does not reroute, so the current control points stay in
		// place.
		super.setRoutingPolicy(ConnectionWidget.RoutingPolicy.UPDATE_END_POINTS_ONLY);
		setRouter(ROUTER.FREE_ROUTER);
    }
    
	public void straightenConnection() {
		super.setRoutingPolicy (ConnectionWidget.RoutingPolicy.ALWAYS_ROUTE);
		setRouter(ROUTER.DIRECT_ROUTER);
		reroute();
		super.getScene().validate();
    }
    
    public void orthogonalConnection() {
    	super.setRoutingPolicy (ConnectionWidget.RoutingPolicy.ALWAYS_ROUTE);
    	setRouter(ROUTER.ORTHOGONAL_ROUTER);
    	reroute();
        super.getScene().validate();
    }
    
    
	public void notifyStateChanged(ObjectState previousState, ObjectState state) {
		// The scene is told only when selection flips, not on hover or focus changes.
		if (previousState.isSelected()!=state.isSelected()) 
			getPathwayScene().selectionChanged();
		super.notifyStateChanged(previousState, state);
    }
	
	
    
	protected JPopupMenu getPopupMenu(final PathwayScene pathwayScene, final Edge edge) {
		JPopupMenu menu = new JPopupMenu();
		menu.add(createMenuItem("delete", KeyEvent.VK_D, "delete edge", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pathwayScene.removeEdge(edge);
			}			
		}));
		return menu;
	}
	
	private JMenuItem createMenuItem(String item, int keyEvent, String toolTip, ActionListener action) {
		JMenuItem mItem = new JMenuItem(item, keyEvent);
		mItem.setToolTipText(toolTip);
		// The menu mnemonic and the Alt accelerator use the same key, for example Alt+D for
		// delete.
		mItem.setAccelerator(KeyStroke.getKeyStroke(keyEvent, ActionEvent.ALT_MASK));
		mItem.addActionListener(action);
		return mItem;
	}

}
