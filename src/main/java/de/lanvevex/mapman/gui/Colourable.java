package de.lanvevex.mapman.gui;

import de.lanvevex.mapman.image.ColorModel;
import de.lanvevex.mapman.image.FixedColorModel;

/**
 * Anything which is colourisable should implement that interface.
 */
public interface Colourable {
   /**
    * setMode takes a FixedColorModel, while getMode returns the wider ColorModel.
    */
   public void setMode (FixedColorModel mode);
   public ColorModel getMode ();
}
