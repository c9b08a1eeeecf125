/*
 * Callback through which a clicked chromosome element is handed on for display.
 */
package de.lanvevex.mapman.gui.chromosomebrowser;

import de.lanvevex.mapman.data.chromosome.MappedPseudoChromosomeElement;

public interface ChromosomeInfoListener {

  void showInfo(MappedPseudoChromosomeElement mappedPseudoChromosomeElement);

}
