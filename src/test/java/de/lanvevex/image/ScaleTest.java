/*
 * Visually checks Scale over nine ranges, including ones spanning zero, large ones, tiny ones and
 * descending ones. Each scale is painted into a 50 by 50 area of a 400 by 400 frame; the test
 * asserts nothing and needs a display.
 */
package de.lanvevex.image;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JPanel;

import junit.framework.TestCase;

public class ScaleTest extends TestCase {

	public void testScale() throws Exception {
		drawScale(new Scale(220, 260,"cm"));
		drawScale(new Scale(20, 260,"cm"));
		drawScale(new Scale(-260, 260,"mm"));
		drawScale(new Scale(-20000, 20010,"mm"));
		drawScale(new Scale(-0.2, 0.2,""));
		drawScale(new Scale(-0.0002, -0.0003,"cm"));
		drawScale(new Scale(-0.1002, -0.1003,"cm"));
		drawScale(new Scale(-0.100002, -0.100003,"cm"));
		drawScale(new Scale(-0.105, 0.102,"cm"));
	}

	public void drawScale(final Scale scale) throws Exception {
		JPanel panel = new JPanel() {
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				scale.draw((Graphics2D) g,new Rectangle(0, 0, 50, 50));
			};
		};
		JFrame frame = new JFrame();
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(panel, BorderLayout.CENTER);
		frame.setSize(400, 400);
		frame.setVisible(true);
		// Blocks until the user closes the frame, whose default close action hides it.
		while (frame.isVisible()) {
			Thread.sleep(1);
		}
	}

}
