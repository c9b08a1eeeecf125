/*
 * Gives each cell of a rows by cols grid the width of its column's widest cell and the height of
 * its row's highest cell, then sets the parent's own size from the summed springs. Springs are
 * evaluated when the layout runs, so later changes in preferred sizes are still followed.
 */
package de.lanvevex.swing;

import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Lays a container that has a SpringLayout out as a grid whose columns are as wide as their widest
 * cell and whose rows are as high as their highest cell.
 */
public class SpringUtilities {

	/**
	 * The parent must use a SpringLayout, or the cast throws, and must hold at least rows * cols
	 * components, laid out row by row: the cell in row r and column c is component r * cols + c.
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY,
			int xPad, int yPad) {
		SpringLayout layout = (SpringLayout) parent.getLayout();
		Spring x = Spring.constant(initialX);
		for (int c = 0; c < cols; c++) {
			// The column width starts at 0 and becomes the maximum of every cell's width spring in
			// that column.
			Spring width = Spring.constant(0);
			for (int r = 0; r < rows; r++)
				width = Spring.max(width, layout.getConstraints(parent.getComponent(r * cols + c)).getWidth());
			for (int r = 0; r < rows; r++) {
				SpringLayout.Constraints constraints = layout.getConstraints(parent.getComponent(r * cols + c));
				constraints.setX(x);
				constraints.setWidth(width);
			}
			// Moves x to the next column. For example, with initialX 5, xPad 3 and column widths
			// 40 and 60, the columns start at 5 and 48, and x ends at 111.
			x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
		}
		Spring y = Spring.constant(initialY);
		for (int r = 0; r < rows; r++) {
			Spring height = Spring.constant(0);
			for (int c = 0; c < cols; c++)
				height = Spring.max(height, layout.getConstraints(parent.getComponent(r * cols + c)).getHeight());
			for (int c = 0; c < cols; c++) {
				SpringLayout.Constraints constraints = layout.getConstraints(parent.getComponent(r * cols + c));
				constraints.setY(y);
				constraints.setHeight(height);
			}
			// Moves y down by the row's height plus yPad, in the same way as x moves across the
			// columns.
			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}
		// The parent's east and south edges take the final x and y, which include one trailing pad
		// after the last column and row.
		SpringLayout.Constraints parentConstraints = layout.getConstraints(parent);
		parentConstraints.setConstraint(SpringLayout.SOUTH, y);
		parentConstraints.setConstraint(SpringLayout.EAST, x);
	}

}
