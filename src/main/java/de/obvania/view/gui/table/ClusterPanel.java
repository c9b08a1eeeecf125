/*
 * Paints a ClusterImage across the whole panel: every repaint fills a pale background, resizes the
 * image to the panel's current size and draws it.
 */
package de.obvania.view.gui.table;

import de.lanvevex.mapman.image.ClusterImage;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class ClusterPanel extends JPanel {

	ClusterImage clusterimage;

	public ClusterPanel(ClusterImage clusterimage) {
		this.clusterimage = clusterimage;
	}

	public void paintComponent(Graphics g) {
		g.setColor(new Color(250, 250, 240));
		g.fillRect(0, 0, super.getSize().width, super.getSize().height);
		clusterimage.setSize(getSize());
		clusterimage.draw((Graphics2D) g, false);
	}

}
