/*
 * Reports a preferred size that fits every visible component when they are wrapped into rows as
 * wide as the container. Without it, a plain FlowLayout asks for a single row. The wrapping itself
 * is still done by FlowLayout's own layout.
 */
package de.lanvevex.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * A FlowLayout for tool bars that wraps its buttons into further rows and asks for the height of
 * all rows.
 */
@SuppressWarnings("serial")
public class ToolbarLayout extends FlowLayout {

	public ToolbarLayout(int align) {
		super(align);
	}

	@Override
	public Dimension preferredLayoutSize(Container target) {
		// Holds the AWT tree lock, as layout code does, so the components cannot change while they
		// are being measured.
		synchronized (target.getTreeLock()) {
			int maxWidth = target.getWidth();
			// Before the container has a width, there is nothing to wrap against, so the one-row
			// size of FlowLayout is used.
			if (maxWidth <= 0)
				return super.preferredLayoutSize(target);
			Insets insets = target.getInsets();
			// Subtracts the insets and one gap on each side, the same room that FlowLayout leaves
			// when it wraps.
			maxWidth -= insets.left + insets.right + getHgap() * 2;
			int width = 0, height = 0, rowWidth = 0, rowHeight = 0;
			for (Component component : target.getComponents()) {
				if (!component.isVisible())
					continue;
				Dimension size = component.getPreferredSize();
				// Wraps only when the row already holds something, so a component wider than the
				// room still gets a row of its own. For example, with room 100, gap 5 and buttons
				// 40 wide, the third button would make 130, so it starts a second row.
				if (rowWidth > 0 && rowWidth + getHgap() + size.width > maxWidth) {
					width = Math.max(width, rowWidth);
					height += rowHeight + getVgap();
					rowWidth = 0;
					rowHeight = 0;
				}
				rowWidth += (rowWidth > 0 ? getHgap() : 0) + size.width;
				rowHeight = Math.max(rowHeight, size.height);
			}
			width = Math.max(width, rowWidth);
			height += rowHeight;
			// Adds back the insets and the outer gaps that were taken off the room, so the size
			// covers the whole container.
			return new Dimension(width + insets.left + insets.right + getHgap() * 2,
					height + insets.top + insets.bottom + getVgap() * 2);
		}
	}
}
