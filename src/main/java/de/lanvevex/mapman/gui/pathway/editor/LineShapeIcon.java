/*
 * Icon of 48 by 24 pixels that previews an edge style. It draws a horizontal line at y = 16 with
 * the target shape at its left end and the source shape at its right end. It can show the choice
 * on a button.
 */
package de.lanvevex.mapman.gui.pathway.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.JButton;

import org.netbeans.api.visual.anchor.AnchorShape;

class LineShapeIcon implements Icon {
	
	AnchorShape sourceShape;
	AnchorShape targetShape;

	public LineShapeIcon(AnchorShape sourceShape, AnchorShape targetShape) {
		this.sourceShape = sourceShape;
		this.targetShape = targetShape;
	}

	public int getIconHeight() {return 12*2;}

	public int getIconWidth() {return 24*2;}

	public void paintIcon(Component component, Graphics gr, int x, int y) {
		// The copy keeps these translations and colour changes out of the caller's Graphics; it is
		// disposed at the end.
		Graphics2D g = (Graphics2D)gr.create();
		g.translate(x, y);
		// Anything that is not an enabled JButton draws grey.
		g.setColor(component instanceof JButton && ((JButton)component).isEnabled() ? Color.BLACK : Color.GRAY);
		// Each end of the line is shortened by that end's cut distance, so it stops where the
		// shape begins.
		g.drawLine((int)(5+targetShape.getCutDistance()), 16, (int)(24*2-sourceShape.getCutDistance()), 16);
		g.translate(4, 16);
		targetShape.paint(g, true);
		g.translate(16*2, 0);
		// The source shape lands at x = 36 (4 + 32), and both shapes are painted with the source
		// flag set.
		sourceShape.paint(g, true);
		g.dispose();
	}

}
