package de.lanvevex.swing;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;

/**
 * Font helpers.
 */
public class Toolkit {

	/**
	 * @return the plain 12 point font of that family, or null where the system has no such family
	 */
	public static Font getFont(String family) {
		for (String name : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames())
			if (name.equalsIgnoreCase(family))
				return new Font(name, Font.PLAIN, 12);
		return null;
	}

	/**
	 * @return the width of the text in pixels when drawn in that font
	 */
	public static int getLength(Font font, String text) {
		return new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics().getFontMetrics(font)
				.stringWidth(text);
	}
}
