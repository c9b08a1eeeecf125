/*
 * Draws an open V-shaped arrowhead at a connection end for the NetBeans Visual Library, using one
 * of two prebuilt outlines. Both outlines are built once in the constructor and only stroked in
 * paint, where the source flag picks between them.
 */
package de.lanvevex.mapman.gui.pathway.editor;

import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

import org.netbeans.api.visual.anchor.AnchorShape;
import org.netbeans.modules.visual.anchor.TriangleAnchorShape;

/**
 * Both paths lie on the x axis in a frame that is already aligned with the line, since
 * isLineOriented returns true.
 */
class ArrowShape implements AnchorShape {
	
    /**
     * A V whose tip sits at the origin, opening toward +x.
     */
    GeneralPath generalPath = new GeneralPath();
    /**
     * A V whose tip sits at (size, 0), opening back toward the origin.
     */
    GeneralPath targetPath = new GeneralPath();
    int radius;
	
	public ArrowShape(int size) {
		// For size 15 the arms end 4.5 above and below the axis, and the radius is ceil(22.5) =
		// 23.
		float side = size * 0.3f;
		radius = (int)Math.ceil(1.5f*size);
        generalPath.moveTo (0.0f, 0.0f);
        generalPath.lineTo (size, -side);
        generalPath.moveTo (size, side);
        generalPath.lineTo (0.0f, 0.0f);
        targetPath.moveTo (size, 0.0f);
        targetPath.lineTo (0.0f, -side);
        targetPath.moveTo (size, 0.0f);
        targetPath.lineTo (0.0f, side);
    }

    public boolean isLineOriented () {
        return true;
    }

    public int getRadius () {
        return radius;
    }

    public double getCutDistance () {
        return 10;
    }

    public void paint (Graphics2D graphics, boolean source) {
        Stroke originalStroke = graphics.getStroke();
        graphics.setStroke(TriangleAnchorShape.STROKE);
        // The source flag picks the V that points away from the origin. Any other call draws the V
        // that points into it.
        if (source) 
        	graphics.draw(targetPath);
        else
        	graphics.draw(generalPath);
        graphics.setStroke(originalStroke);
    }


}
