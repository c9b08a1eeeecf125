/*
 * Maps a SHAPE value and a size to a concrete AnchorShape and hands every AnchorShape call to it.
 * Triangles come from the library's TriangleAnchorShape, ARROW from ArrowShape, and BALL and
 * CIRCLE from BallShape. Keeping the SHAPE and size lets callers read back which style an edge end
 * uses.
 */
package de.lanvevex.mapman.gui.pathway.editor;

import java.awt.Graphics2D;

import org.netbeans.api.visual.anchor.AnchorShape;
import org.netbeans.modules.visual.anchor.TriangleAnchorShape;

public class PathwayAnchorShape implements AnchorShape {
	private SHAPE shape;
	private AnchorShape anchorShape;
	private int size;

	public enum SHAPE {
		/**
		 * The numbers are stable integer codes that getShape maps back to values.
		 */
		EMPTY(0), HOLLOW(1), FILLED(2), TRIANGLE(3), ARROW(4), BALL(5), CIRCLE(6);

		private int no;

		private SHAPE(int no) {
			this.no = no;
		}

		public int getNo() {
			return no;
		}

		public static SHAPE getShape(int no) {
			for (SHAPE shape : SHAPE.values())
				if (shape.getNo() == no) return shape;
			// An unknown code yields null, which the constructor's switch cannot take.
			return null;
		}

	};

	public PathwayAnchorShape(SHAPE shape, int size, boolean source) {
		this.shape = shape;
		this.size = size;

		// For a shape with no case the delegate stays null, and every later call through it would
		// fail.
		switch (shape) {
		case EMPTY:
			this.anchorShape = AnchorShape.NONE;
			break;
		case HOLLOW:
			// HOLLOW and FILLED differ only in the fourth argument; TRIANGLE also sets the second.
			// All three use size as their last argument.
			this.anchorShape = new TriangleAnchorShape(size, false, source, false, size);
			break;
		case FILLED:
			this.anchorShape = new TriangleAnchorShape(size, false, source, true, size);
			break;
		case TRIANGLE:
			this.anchorShape = new TriangleAnchorShape(size, true, source, true, size);
			break;
		case ARROW:
			// Only the triangles get the source flag; ArrowShape chooses its outline when painted,
			// and BallShape draws the same either way.
			this.anchorShape = new ArrowShape(size);
			break;
		case BALL:
			this.anchorShape = new BallShape(size, true);
			break;
		case CIRCLE:
			this.anchorShape = new BallShape(size, false);
			break;
		}
	}

	public SHAPE getShape() {
		return shape;
	}

	public int getSize() {
		return size;
	}

	public double getCutDistance() {
		return anchorShape.getCutDistance();
	}

	public int getRadius() {
		return anchorShape.getRadius();
	}

	public boolean isLineOriented() {
		return anchorShape.isLineOriented();
	}

	public void paint(Graphics2D gr, boolean isSource) {
		anchorShape.paint(gr, isSource);
	}

}
