/*
 * Swing toolbar of buttons that change the routing and end shapes of the edges selected in a
 * PathwayScene. On construction it registers itself as the scene's selection listener, replacing
 * any earlier one, and builds every button disabled. edgesSelected then turns all the buttons on
 * or off together. Routing buttons call the scene's commands, and anchor buttons apply a fixed
 * pair of end shapes to each selected edge.
 */
package de.lanvevex.mapman.gui.pathway.editor;

import de.lanvevex.mapman.gui.icon.IconProvider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Toolbar whose edge buttons are enabled only while edges are selected in the scene.
 */
public class PathwayToolbar extends JToolBar implements PathwaySelectionListener {

    /**
     * Scene whose selection drives the buttons and whose selected edges the buttons change.
     */
    PathwayScene pathwayScene;


    JButton orthogonalButton;
    JButton straightButton;
    JButton freeButton;

    JButton thinButton;
    JButton fatButton;

    JButton arrowButton;
    JButton triangleButton;

    JButton compositeButton;
    JButton compositeButton2;

    public PathwayToolbar(PathwayScene pathwayScene) {
        this.pathwayScene = pathwayScene;
        pathwayScene.setPathwaySelectionListener(this);
        init();
    }

    private void init() {

        orthogonalButton = createButton("orthogonal", IconProvider.Orthogonal.getIcon(), "orthogonal", new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                pathwayScene.orthogonalConnection();
            }
        }, false);
        super.add(orthogonalButton);
        straightButton = createButton("straight", IconProvider.Straight.getIcon(), "straight", new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                pathwayScene.straightenConnection();
            }
        }, false);
        super.add(straightButton);
        freeButton = createButton("free", IconProvider.Free.getIcon(), "free", new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                pathwayScene.freeConnection();
            }
        }, false);
        super.add(freeButton);
        // Each anchor button pairs a source shape with a target shape, all built with the same
        // size argument of 15. The icon previews that pair, and a click applies it.
        thinButton = createAnchorButton(null, new PathwayAnchorShape(PathwayAnchorShape.SHAPE.EMPTY, 15, false), new PathwayAnchorShape(PathwayAnchorShape.SHAPE.HOLLOW, 15, false), "thin anchor", false);
        super.add(thinButton);
        fatButton = createAnchorButton(null, new PathwayAnchorShape(PathwayAnchorShape.SHAPE.EMPTY, 15, false), new PathwayAnchorShape(PathwayAnchorShape.SHAPE.FILLED, 15, false), "fat anchor", false);
        super.add(fatButton);
        arrowButton = createAnchorButton(null, new PathwayAnchorShape(PathwayAnchorShape.SHAPE.EMPTY, 15, false), new PathwayAnchorShape(PathwayAnchorShape.SHAPE.ARROW, 15, false), "fat anchor", false);
        super.add(arrowButton);
        triangleButton = createAnchorButton(null, new PathwayAnchorShape(PathwayAnchorShape.SHAPE.EMPTY, 15, false), new PathwayAnchorShape(PathwayAnchorShape.SHAPE.TRIANGLE, 15, false), "fat anchor", false);
        super.add(triangleButton);
        compositeButton = createAnchorButton(null, new PathwayAnchorShape(PathwayAnchorShape.SHAPE.CIRCLE, 15, true), new PathwayAnchorShape(PathwayAnchorShape.SHAPE.TRIANGLE, 15, false), "fat anchor", false);
        super.add(compositeButton);
        compositeButton2 = createAnchorButton(null, new PathwayAnchorShape(PathwayAnchorShape.SHAPE.HOLLOW, 15, true), new PathwayAnchorShape(PathwayAnchorShape.SHAPE.HOLLOW, 15, false), "fat anchor", false);
        super.add(compositeButton2);
    }

    /**
     * Node selection leaves every button unchanged.
     */
    public void nodesSelected(boolean nodesSelected) {
    }

    /**
     * All nine buttons follow the edge flag, so they are usable exactly while at least one edge is
     * selected.
     */
    public void edgesSelected(boolean edgesSelected) {
        orthogonalButton.setEnabled(edgesSelected);
        straightButton.setEnabled(edgesSelected);
        freeButton.setEnabled(edgesSelected);

        thinButton.setEnabled(edgesSelected);
        fatButton.setEnabled(edgesSelected);
        arrowButton.setEnabled(edgesSelected);
        triangleButton.setEnabled(edgesSelected);
        compositeButton.setEnabled(edgesSelected);
        compositeButton2.setEnabled(edgesSelected);
    }

    /**
     * Used by the three routing buttons, which are created disabled and wait for
     * edgesSelected(true).
     */
    private JButton createButton(String name, Icon icon, String toolTip, ActionListener actionListener, boolean enabled) {
        JButton button = new JButton(name, icon);
        button.setToolTipText(toolTip);
        button.addActionListener(actionListener);
        button.setEnabled(enabled);
        return button;
    }

    /**
     * Every caller passes null text, so only the LineShapeIcon shows. Each click sets both shapes
     * on every selected edge and revalidates the scene after each edge. With no edge selected, a
     * click does nothing.
     */
    private JButton createAnchorButton(String name, final PathwayAnchorShape sourceShape, final PathwayAnchorShape targetShape, String toolTip, boolean enabled) {
        JButton button = new JButton(name, new LineShapeIcon(sourceShape, targetShape));
        button.setToolTipText(toolTip);
        button.setEnabled(enabled);
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                for (EdgeWidget edgeWidget : pathwayScene.getSelectedEdges()) {
                    edgeWidget.setSourceAnchorShape(sourceShape);
                    edgeWidget.setTargetAnchorShape(targetShape);
                    pathwayScene.validate();
                }
            }
        });
        return button;
    }


}
