/*
 * Maps a ratio onto a three-colour scale: -1 gives start, 0 gives mid, 1 gives stop, and NaN gives
 * gray.
 */
package de.obvania.view.gui.heatmap;

import java.awt.Color;

public class Gradient {

    /**
     * Ratios outside [-1, 1] push a channel beyond 0..255, which the Color constructor rejects, so
     * the ratio must be clamped first.
     */
    public static final Color calcStep(Color start, Color mid, Color stop, float ratio) {
	final Color c;
	if (Float.isNaN(ratio))
	    return Color.gray;
	if (ratio < 0) {
	    // Shifts the range to 0..1 so that mid is blended with start: -0.25 becomes 0.75, which
	    // weights mid 75% and start 25%.
	    ratio = 1 + ratio;
	    stop = mid;
	    final int red = (int) ((float) stop.getRed() * ratio + (float) start
		    .getRed() * (1 - ratio));
	    final int green = (int) ((float) stop.getGreen() * ratio + (float) start
		    .getGreen() * (1 - ratio));
	    final int blue = (int) ((float) stop.getBlue() * ratio + (float) start
		    .getBlue() * (1 - ratio));
	    c = new Color(red, green, blue);
	} else {
	    start = mid;
	    final int red = (int) ((float) stop.getRed() * ratio + (float) start
		    .getRed() * (1 - ratio));
	    final int green = (int) ((float) stop.getGreen() * ratio + (float) start
		    .getGreen() * (1 - ratio));
	    final int blue = (int) ((float) stop.getBlue() * ratio + (float) start
		    .getBlue() * (1 - ratio));
	    c = new Color(red, green, blue);
	}
	return c;
    }

}
