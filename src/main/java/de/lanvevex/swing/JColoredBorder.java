package de.lanvevex.swing;

import java.awt.Color;

import javax.swing.border.MatteBorder;

/**
 * A plain border whose colour can be changed.
 */
@SuppressWarnings("serial")
public class JColoredBorder extends MatteBorder {

	public JColoredBorder(int top, int left, int bottom, int right, Color color) {
		super(top, left, bottom, right, color);
	}

	public void setColor(Color color) {
		this.color = color;
	}
}
