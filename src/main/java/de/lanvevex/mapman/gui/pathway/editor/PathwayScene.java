/*
 * Graph scene that shows pathway nodes and edges as widgets and lets the user edit them. The
 * constructor stacks four layers and builds each action once, and the attach methods hand those
 * shared actions to every node or edge widget that GraphScene creates. Selection changes arrive
 * through userSelectionSuggested or deleteSelected, and both end in selectionChanged. That method
 * tells the single registered PathwaySelectionListener only when the presence of selected nodes or
 * of selected edges flips. The public routing commands act on the edge widgets returned by
 * getSelectedEdges.
 */
package de.lanvevex.mapman.gui.pathway.editor;

import de.lanvevex.mapman.data.pathway.Edge;
import de.lanvevex.mapman.data.pathway.Node;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Set;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.netbeans.api.visual.action.ActionFactory;
import org.netbeans.api.visual.action.PopupMenuProvider;
import org.netbeans.api.visual.action.RectangularSelectDecorator;
import org.netbeans.api.visual.action.TextFieldInplaceEditor;
import org.netbeans.api.visual.action.WidgetAction;
import org.netbeans.api.visual.anchor.Anchor;
import org.netbeans.api.visual.anchor.AnchorFactory;
import org.netbeans.api.visual.graph.GraphScene;
import org.netbeans.api.visual.router.Router;
import org.netbeans.api.visual.router.RouterFactory;
import org.netbeans.api.visual.widget.ConnectionWidget;
import org.netbeans.api.visual.widget.LayerWidget;
import org.netbeans.api.visual.widget.Widget;
import org.netbeans.modules.visual.action.SingleLayerAlignWithWidgetCollector;

public class PathwayScene extends GraphScene<Node, Edge> {

    private LayerWidget backgroundLayer;
    private LayerWidget mainLayer;
    private LayerWidget connectionLayer;
    private LayerWidget interactionLayer;
    private Router orthogonalSearchRouter;
    private Router directRouter;
    private Router freeRouter;
    private WidgetAction moveControlPointAction;
    private WidgetAction moveAction;
    private WidgetAction rectangularSelectAction;
    private WidgetAction selectAction;
    private WidgetAction connectAction;
    private WidgetAction addRemoveControlPointAction;
    private WidgetAction editorAction;
    /**
     * Only one listener is kept. While it is null, selection changes are still tracked but not
     * reported.
     */
    private PathwaySelectionListener pathwaySelectionListener;
    /**
     * Last reported state, meaning whether at least one edge or node was selected.
     * selectionChanged compares against these so the listener hears only changes.
     */
    private boolean edgesSelected = false;
    private boolean nodesSelected = false;

    public PathwayScene() {
        // Children are painted in the order they are added: background under nodes, connections
        // over nodes, and the interaction layer on top.
        this.backgroundLayer = new LayerWidget(this);
        addChild(backgroundLayer);

        this.mainLayer = new LayerWidget(this);
        // Registered on the scene itself, this consumes only a typed character equal to the
        // VK_DELETE code. It rejects all other keys so later actions still receive them.
        getActions().addAction(new WidgetAction.Adapter() {

            @Override
            public WidgetAction.State keyTyped(Widget widget, WidgetAction.WidgetKeyEvent event) {
                if (event.getKeyChar() == KeyEvent.VK_DELETE) {
                    deleteSelected();
                    return WidgetAction.State.CONSUMED;
                }
                return WidgetAction.State.REJECTED;
            }
        });
        addChild(mainLayer);

        this.connectionLayer = new LayerWidget(this);
        addChild(connectionLayer);
        this.interactionLayer = new LayerWidget(this);
        addChild(interactionLayer);
        // Created once and shared by every edge widget in attachEdgeWidget.
        this.moveControlPointAction = ActionFactory.createOrthogonalMoveControlPointAction();
        this.selectAction = createSelectAction();

        // The collector offers mainLayer's widgets as alignment candidates. The same provider
        // object is passed as both arguments of createMoveAction below.
        MultipleMoveWithAlignProvider multipleMoveWithAlignProvider = new MultipleMoveWithAlignProvider(this, interactionLayer, new SingleLayerAlignWithWidgetCollector(mainLayer, false), ActionFactory.createDefaultAlignWithMoveDecorator(), false);
        this.moveAction = ActionFactory.createMoveAction(multipleMoveWithAlignProvider, multipleMoveWithAlignProvider);

        this.connectAction = ActionFactory.createExtendedConnectAction(interactionLayer,
                new NodeLinkProvider(this));
        this.addRemoveControlPointAction = ActionFactory.createAddRemoveControlPointAction();

        // Installed on the scene, so dragging over empty space draws a SelectionWidget on
        // backgroundLayer, and the enclosed objects reach userSelectionSuggested through the
        // object-scene provider.
        this.rectangularSelectAction = ActionFactory.createRectangularSelectAction(new RectangularSelectDecorator() {

            public Widget createSelectionWidget() {
                return new SelectionWidget(PathwayScene.this);
            }
        }, backgroundLayer, ActionFactory.createObjectSceneRectangularSelectProvider(this));
        getActions().addAction(rectangularSelectAction);

        // Edit name - InplaceEditorAction
        this.editorAction = ActionFactory.createInplaceEditorAction(new TextFieldInplaceEditor() {

            // Only node widgets can be renamed. The casts in getText and setText rely on this
            // check.
            public boolean isEnabled(Widget widget) {
                return widget != null && widget instanceof NodeWidget;
            }

            public String getText(Widget widget) {
                return ((NodeWidget) widget).getLabel();
            }

            public void setText(Widget widget, String text) {
                ((NodeWidget) widget).setNodeName(text);
            }
        });

        // Popup menu adding a node
        getActions().addAction(ActionFactory.createPopupMenuAction(new PopupMenuProvider() {

            // localLocation is the point where the menu was opened, and the new node's widget is
            // placed there.
            public JPopupMenu getPopupMenu(Widget widget, final Point localLocation) {
                JPopupMenu popupMenu = new JPopupMenu();
                JMenuItem addItem = new JMenuItem("add", KeyEvent.VK_A);
                addItem.setToolTipText("add");
                addItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.ALT_MASK));
                addItem.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent evt) {
                        // addNode makes GraphScene call attachNodeWidget, which returns the
                        // NodeWidget positioned here. validate() then lays the scene out so the
                        // node appears.
                        Widget addedWidget = addNode(new Node("new node"));
                        addedWidget.setPreferredLocation(localLocation);
                        validate();
                    }
                });
                popupMenu.add(addItem);
                return popupMenu;
            }
        }));

        // The orthogonal search router treats widgets on mainLayer as obstacles. All three routers
        // are built once and read through the getters below.
        this.orthogonalSearchRouter = RouterFactory.createOrthogonalSearchRouter(mainLayer);
        this.directRouter = RouterFactory.createDirectRouter();
        this.freeRouter = RouterFactory.createFreeRouter();
    }

    public void setPathwaySelectionListener(PathwaySelectionListener pathwaySelectionListener) {
        this.pathwaySelectionListener = pathwaySelectionListener;
    }

    @Override
    protected void attachEdgeSourceAnchor(Edge edge, Node oldSourceNode, Node sourceNode) {
        // GraphScene calls this when an edge gets a source, so the edge widget already exists from
        // attachEdgeWidget. The old node is not needed because the new rectangular anchor replaces
        // the previous one.
        Widget sourceNodeWidget = findWidget(sourceNode);
        Anchor sourceAnchor = AnchorFactory.createRectangularAnchor(sourceNodeWidget);
        ConnectionWidget edgeWidget = (ConnectionWidget) findWidget(edge);
        edgeWidget.setSourceAnchor(sourceAnchor);
    }

    @Override
    protected void attachEdgeTargetAnchor(Edge edge, Node oldTargetNode, Node targetNode) {
        // Same steps as for the source end, applied to the target end.
        Widget targetNodeWidget = findWidget(targetNode);
        Anchor targetAnchor = AnchorFactory.createRectangularAnchor(targetNodeWidget);
        ConnectionWidget edgeWidget = (ConnectionWidget) findWidget(edge);
        edgeWidget.setTargetAnchor(targetAnchor);
    }

    @Override
    protected Widget attachEdgeWidget(Edge edge) {
        // New edges start with the orthogonal routing choice. Actions run in the order added, so
        // selection is tried before control-point moving and adding or removing.
        EdgeWidget widget = new EdgeWidget(this, edge, EdgeWidget.ROUTER.ORTHOGONAL_ROUTER);
        widget.getActions().addAction(selectAction);
        widget.getActions().addAction(
                moveControlPointAction);
        widget.getActions().addAction(
                addRemoveControlPointAction);
        connectionLayer.addChild(widget);
        return widget;
    }

    @Override
    protected Widget attachNodeWidget(Node node) {
        // Order matters: the in-place editor comes first, then select, connect and move. An
        // earlier action that consumes an event keeps later ones from seeing it.
        NodeWidget widget = new NodeWidget(this, node);
        widget.getActions().addAction(editorAction);
        widget.getActions().addAction(selectAction);
        widget.getActions().addAction(connectAction);
        widget.getActions().addAction(moveAction);
        mainLayer.addChild(widget);

        return widget;
    }

    /**
     * Returns the first node-layer child whose box strictly contains the point, or null. The box
     * extends up from location by bounds.height and right by bounds.width. For location (10,50)
     * and bounds 30x20, hit (20,40) matches, while (20,50) and (10,40) do not.
     */
    public Widget getWidgetAt(Point hit) {
        for (Widget widget : mainLayer.getChildren()) {
            Point location = widget.getLocation();
            Rectangle bounds = widget.getBounds();
            if (hit.x > location.x && hit.y < location.y && hit.y > location.y - bounds.height && hit.x < location.x + bounds.width) {
                return widget;
            }
        }
        return null;
    }

    protected Router getOrthogonalSearchRouter() {
        return orthogonalSearchRouter;
    }

    protected Router getDirectRouter() {
        return directRouter;
    }

    protected Router getFreeRouter() {
        return freeRouter;
    }

    /**
     * Each of the three commands below applies to every selected edge and does nothing when none
     * is selected.
     */
    public void straightenConnection() {
        for (EdgeWidget edgeWidget : getSelectedEdges()) {
            edgeWidget.straightenConnection();
        }
    }

    public void orthogonalConnection() {
        for (EdgeWidget edgeWidget : getSelectedEdges()) {

            edgeWidget.orthogonalConnection();
        }
    }

    public void freeConnection() {
        for (EdgeWidget edgeWidget : getSelectedEdges()) {
            edgeWidget.freeConnection();
        }
    }

    /** Clicks and the selection rectangle choose through here. */
    @Override
    public void userSelectionSuggested(Set<?> suggestedSelectedObjects, boolean invertSelection) {
        // The superclass updates the selection first, so selectionChanged reads the new set.
        super.userSelectionSuggested(suggestedSelectedObjects, invertSelection);
        selectionChanged();
    }

    protected void selectionChanged() {
        // The scan looks for at least one Node and at least one Edge. Other selected objects are
        // ignored.
        boolean nodesSelectedTemp = false;
        boolean edgesSelectedTemp = false;
        for (Object object : super.getSelectedObjects()) {
            if (object instanceof Node) {
                if (!nodesSelectedTemp) {
                    nodesSelectedTemp = true;
                }
            } else if (object instanceof Edge) {
                if (!edgesSelectedTemp) {
                    edgesSelectedTemp = true;
                }
            }
        }
        // Each flag is reported on change only. From an empty selection, selecting two edges calls
        // edgesSelected(true) once, and then adding a third edge calls nothing. The flag is stored
        // even when there is no listener.
        if (nodesSelected != nodesSelectedTemp) {
            if (pathwaySelectionListener != null) {
                pathwaySelectionListener.nodesSelected(nodesSelectedTemp);
            }
            nodesSelected = nodesSelectedTemp;
        }
        if (edgesSelected != edgesSelectedTemp) {
            if (pathwaySelectionListener != null) {
                pathwaySelectionListener.edgesSelected(edgesSelectedTemp);
            }
            edgesSelected = edgesSelectedTemp;
        }
    }

    /** A node goes with its edges; the selection is copied, as removing changes it. */
    protected void deleteSelected() {
        for (Object object : new Vector<Object>(super.getSelectedObjects())) {
            if (object instanceof Node) {
                super.removeNodeWithEdges((Node) object);
            } else if (object instanceof Edge && super.isEdge(object)) {
                super.removeEdge((Edge) object);
            }
        }
        // The removed objects have left the selection, so the listener learns whether any nodes or
        // edges remain selected.
        selectionChanged();
    }

    /**
     * Builds a fresh list, empty if no edge is selected. The cast holds because attachEdgeWidget
     * only creates EdgeWidget instances.
     */
    public Vector<EdgeWidget> getSelectedEdges() {
        Vector<EdgeWidget> selectedWidgets = new Vector<EdgeWidget>();
        for (Object object : super.getSelectedObjects()) {
            if (object instanceof Edge) {
                selectedWidgets.add((EdgeWidget) super.findWidget(object));
            }
        }
        return selectedWidgets;
    }
}
