/*
 * Draws a small filled or outlined circle at a connection end. Every size is set once in the
 * constructor, and paint only strokes or fills the oval.
 */
package de.lanvevex.mapman.gui.pathway.editor;

import java.awt.Graphics2D;
import java.awt.Stroke;

import org.netbeans.api.visual.anchor.AnchorShape;
import org.netbeans.modules.visual.anchor.TriangleAnchorShape;

class BallShape implements AnchorShape {
	
	int radius;
	int size;
	int cutDistance;
	boolean filled;
	
	public BallShape(int size, boolean filled) {
		// The division is done on integers first, so 15 or 16 both give a diameter of 10. The
		// radius and cut distance below use the unscaled parameter, which for 15 gives 23 and 13.
		this.size = size/3*2;
		this.filled = filled;
		this.radius = (int)Math.ceil(1.5f*size);
		this.cutDistance = size-2;
    }

    public boolean isLineOriented () {
        return true;
    }

    public int getRadius () {
        return radius;
    }

    public double getCutDistance () {
        return cutDistance;
    }

    public void paint (Graphics2D graphics, boolean source) {
        Stroke originalStroke = graphics.getStroke();
        graphics.setStroke(TriangleAnchorShape.STROKE);
        // The oval runs from x = 0 to size and is centred on the line's axis.
        if (filled) graphics.fillOval(0, -size/2, size, size);
        else graphics.drawOval(0, -size/2, size, size);
        graphics.setStroke(originalStroke);
    }


}
