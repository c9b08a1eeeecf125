package de.lanvevex.svg;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.File;

import de.obvania.image.Graphics2DEncoder;
import de.obvania.image.SuperImage;

/**
 * An SVG pathway image: a raster at the SVG's own size on white, that can also be drawn as vectors
 * at any scale.
 */
public class BufferedSVGImage extends SuperImage {

	private final Graphics2DEncoder svg;

	public BufferedSVGImage(File file) throws Exception {
		this(new Graphics2DEncoder(file));
	}

	private BufferedSVGImage(Graphics2DEncoder svg) throws Exception {
		super(svg.getw(), svg.geth(), svg);
		this.svg = svg;
		Graphics2D g = createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, getWidth(), getHeight());
		svg.paints(g);
		g.dispose();
	}

	/** Draws the SVG as vectors, scaled, without changing the transform of g. */
	public void drawSVG(Graphics2D g, double scale) {
		Graphics2D scaled = (Graphics2D) g.create();
		scaled.scale(scale, scale);
		svg.paints(scaled);
		scaled.dispose();
	}
}
