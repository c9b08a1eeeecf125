package de.lanvevex.swing;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.border.BevelBorder;

/**
 * A small hint line at the foot of an interactive tool tip.
 */
@SuppressWarnings("serial")
public class StatusBar extends JLabel {

	public StatusBar(String hint) {
		super(hint);
		setBorder(new BevelBorder(BevelBorder.LOWERED));
		setFont(getFont().deriveFont(Font.PLAIN, 9f));
	}
}
