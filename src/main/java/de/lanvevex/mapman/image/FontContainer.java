package de.lanvevex.mapman.image;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * This class is used to shadow a simple font description and the associated
 * font metrix.
 */
class FontContainer {

	Font font;
	FontMetrics fontMetrics;

	public FontContainer(Graphics2D graphics, Font font) {
		this.font = font;
		// The metrics are taken once from the given context and kept together with the font.
		fontMetrics = graphics.getFontMetrics(font);
	}
}
