package de.lanvevex.mapman.gui.mapping;

import de.lanvevex.mapman.data.BinItemHash;

/**
 * Diese Schnittstelle wird von Objekten genutzt, die Selektierte BinItems vom 
 * MappingTree abholen. 
 */
public interface SelectableMappingTreeTarget {

    /**
     * Es werden die selektierten BinItems zeitgleich mit dem Ereignis der Selektion im
     * Baum uebergeben.
     * @param binItems Die selektierten Binitems
     */
    public void putSelectedBinItems(BinItemHash binItems);
}
