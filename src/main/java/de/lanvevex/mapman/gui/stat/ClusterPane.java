/*
 * Sizes a panel inside a scroll pane so that it fills the viewport's width and grows downward to
 * fit its components. getPreferredSize replays flow-layout wrapping against the parent's width to
 * find the height, and the Scrollable answers let the viewport fix the width and scroll only
 * vertically.
 */
package de.lanvevex.mapman.gui.stat;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * The panel that holds the cluster components in a scroll pane: as wide as the view, and as high
 * as the rows that its flow layout wraps them into.
 */
@SuppressWarnings("serial")
class ClusterPane extends JPanel implements Scrollable {

	@Override
	public Dimension getPreferredSize() {
		// Wrapping is computed against the parent's width, which is the viewport in a scroll pane.
		// Without a parent, the panel's own flow preferred width is used.
		int width = getParent() != null ? getParent().getWidth() : super.getPreferredSize().width;
		// 5 is FlowLayout's default gap, kept when another layout manager is set.
		int hgap = 5, vgap = 5;
		if (getLayout() instanceof FlowLayout) {
			hgap = ((FlowLayout) getLayout()).getHgap();
			vgap = ((FlowLayout) getLayout()).getVgap();
		}
		int x = hgap, y = vgap, rowHeight = 0;
		for (Component component : getComponents()) {
			Dimension size = component.getPreferredSize();
			// A row wraps only when it already holds a component (x > hgap), so a component wider
			// than the view still gets a row. For width 100, gaps 5 and three 40-wide components,
			// x goes 5, 50, 95, and the third wraps.
			if (x > hgap && x + size.width + hgap > width) {
				x = hgap;
				y += rowHeight + vgap;
				rowHeight = 0;
			}
			x += size.width + hgap;
			rowHeight = Math.max(rowHeight, size.height);
		}
		// The height is the top of the last row, plus that row's tallest component, plus the
		// bottom gap.
		return new Dimension(width, y + rowHeight + vgap);
	}

	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 20;
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return visibleRect.height;
	}

	/**
	 * True makes the viewport force the panel to its width, so the rows rewrap instead of
	 * scrolling sideways.
	 */
	public boolean getScrollableTracksViewportWidth() {
		return true;
	}

	public boolean getScrollableTracksViewportHeight() {
		return false;
	}
}
