package de.lanvevex.parser.kegg;

/**
 * Where an entry is drawn on the pathway image: the centre of its box.
 */
public class KeggGraphics {

	private final int x;

	private final int y;

	public KeggGraphics(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
