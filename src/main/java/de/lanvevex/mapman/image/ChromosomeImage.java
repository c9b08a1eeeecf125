/*
 * Draws a pseudo-chromosome as a band GENE_SIZE pixels thick, with one pixel per mapped element
 * along the main axis and a SPACE margin on every side. Setting the data provider, window size or
 * window overlap rebuilds the element provider through map(), which then calls resize(). Changing
 * the orientation only recomputes the size. Both paint and findMappedPseudoChromosomeElement place
 * element i at SPACE + i along the axis that orientation selects. Until map() has run there is no
 * provider, so getSize reports DEFAULT_SIZE and paint draws nothing.
 */
package de.lanvevex.mapman.image;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.chromosome.MappedPseudoChromosomeElement;
import de.lanvevex.mapman.data.chromosome.MappedPseudoChromosomeProvider;
import de.lanvevex.mapman.data.chromosome.PseudoChromosome;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.ImageObserver;

public class ChromosomeImage implements ImageObserver {

    public static final int GENE_SIZE = 15;
    public static final int SPACE = 20;
    /**
     * Selects the axis that holds the elements: x for HORIZONTAL, y for VERTICAL.
     */
    public static enum Orientation {HORIZONTAL, VERTICAL};
    public static final Color BACKGROUND = Color.WHITE;
    public static final Color OUTLINE = Color.LIGHT_GRAY;
    public static final Dimension DEFAULT_SIZE = new Dimension(200, 60);

    protected Orientation orientation;
    private PseudoChromosome pseudoChromosome;
    private DataProvider dataProvider;
    private MappedPseudoChromosomeProvider mappedPseudoChromosomeProvider;
    /**
     * Passed unchanged, together with windowOverlap, to the MappedPseudoChromosomeProvider on
     * every map().
     */
    private int windowSize = 1;
    private int windowOverlap = 0;
    /**
     * Stays null until resize() runs, so getSize falls back to DEFAULT_SIZE and paint returns at
     * once.
     */
    private Dimension size;

    public ChromosomeImage(PseudoChromosome pseudoChromosome, Orientation orientation) {
        this.pseudoChromosome = pseudoChromosome;
        this.orientation = orientation;
    }

    public void setDataProvider(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
        map();
    }

    public int getWindowSize() {
        return windowSize;
    }

    public void setWindowSize(int windowSize) {
        this.windowSize = windowSize;
        map();
    }

    public int getWindowOverlap() {
        return windowOverlap;
    }

    public void setWindowOverlap(int windowOverlap) {
        this.windowOverlap = windowOverlap;
        map();
    }

    /**
     * Replaces the provider on each call, so the element count can change; resize keeps size in
     * step with it.
     */
    private void map() {
        mappedPseudoChromosomeProvider = new MappedPseudoChromosomeProvider(pseudoChromosome, dataProvider, windowSize, windowOverlap);
        resize();
    }

    public Dimension getSize() {
        return size == null ? DEFAULT_SIZE : size;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        resize();
    }

    /**
     * For example, 100 elements laid out horizontally give 100 + 40 = 140 by 15 + 40 = 55 pixels.
     */
    private void resize() {
        if (mappedPseudoChromosomeProvider != null) {
            switch (this.orientation) {
                case HORIZONTAL:
                    size = new Dimension(mappedPseudoChromosomeProvider.size() + (SPACE * 2), GENE_SIZE + (SPACE * 2));
                    break;
                case VERTICAL:
                    size = new Dimension(GENE_SIZE + (SPACE * 2), mappedPseudoChromosomeProvider.size() + (SPACE * 2));
                    break;
            }
        } else {
            size = DEFAULT_SIZE;
        }
    }

    /**
     * Maps a pixel back to an element with the same layout paint uses. For example, horizontal
     * point (25, 30) gives elementAt(5). Points in the margin return null.
     */
    public MappedPseudoChromosomeElement findMappedPseudoChromosomeElement(Point point) {
        if (mappedPseudoChromosomeProvider == null) {
            return null;
        }
        if (this.orientation == Orientation.HORIZONTAL) {
            if (point.x >= SPACE && point.x < SPACE + mappedPseudoChromosomeProvider.size() && point.y > SPACE && point.y < SPACE + GENE_SIZE) {
                return mappedPseudoChromosomeProvider.elementAt(point.x - SPACE);
            }
        } else {
            if (point.y >= SPACE && point.y < SPACE + mappedPseudoChromosomeProvider.size() && point.x > SPACE && point.x < SPACE + GENE_SIZE) {
                return mappedPseudoChromosomeProvider.elementAt(point.y - SPACE);
            }
        }
        return null;
    }

    /**
     * Returning false tells AWT that this observer wants no further updates for the image.
     */
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        return false;
    }

    public void paint(Graphics g) {
        if (size == null) {
            return;
        }
        // The background is filled even when no provider exists, as long as resize has set a size.
        g.setColor(BACKGROUND);
        g.fillRect(0, 0, size.width, size.height);
        g.setColor(OUTLINE);
        if (mappedPseudoChromosomeProvider == null) {
            return;
        }
        int position = SPACE;
        for (MappedPseudoChromosomeElement pseudoChromosomeElement : mappedPseudoChromosomeProvider) {
            float value = pseudoChromosomeElement.getValue();
            // Elements with a NaN value are drawn gray instead of being passed to the color model.
            if (Float.isNaN(value)) {
                g.setColor(Color.GRAY);
            } else {
                g.setColor(FixedColorModel.BlueRed.calcColor(value));
            }
            switch (this.orientation) {
                case HORIZONTAL:
                    // position starts at SPACE and advances one pixel per element, matching the
                    // offset used by the hit test.
                    g.fillRect(position++, SPACE, 1, GENE_SIZE);
                    break;
                case VERTICAL:
                    g.fillRect(SPACE, position++, GENE_SIZE, 1);
                    break;
            }
        }
    }

}
