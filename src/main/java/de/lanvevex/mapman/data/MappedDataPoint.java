package de.lanvevex.mapman.data;

/**
 * Class to represent points, which data is mapped into a bin.
 * The abstract class is used only.
 * Derived classes have to provide specialized representations,
 * based on the data types.
 * Used for displaying in the tree view.
 * The class wrappers are needed to bridge between tree view
 * (bin, dataprovider) and display (data point).
 * Binding to one bin and reference the bin item.
 *
 */
public abstract class MappedDataPoint {   
    /**
     * Set once by the constructor. The accessors below use both without null checks.
     */
    protected Bin bin;

    protected BinItem binItem;

    /**
     * Constructor containing all visualized information
     * @param bin
     * @param binItem
     */
    public MappedDataPoint(Bin bin, BinItem binItem) {
        this.bin = bin;
        this.binItem = binItem;
    }

    /**
     * @return bin
     */
    public Bin getBin() {
        return bin;
    }

    /**
     * @return bin item
     */
    public BinItem getBinItem() {
        return binItem;
    }

    /**
     * @return the bin code from bin
     */
    public String getBinCode() {
        return bin.getBinCode();
    }

    /**
     * Mark/unmark a item in a bin
     * @param marked true if marked
     * @see BinItem
     */
    public void setMarked(boolean marked) {
        // The mark lives in the BinItem, so every mapped point sharing the item sees the same
        // state.
        binItem.setMarked(marked);
    }

    /**
     * @return true if bin item is marked
     */
    public boolean isMarked() {
        return binItem.isMarked();
    }

    /**
     * @return short description of bin
     */
    public String info() {
        // Example: "1.1: " followed by the bin name.
        return bin.getBinCode() + ": " + bin.getName();
    }

    /**
     * @return identifier of bin item
     */
    public String identifier() {
        return binItem.getIdentifier();
    }

    /**
     * @return HTML description of the mapped data point
     */
    public abstract String toHtml();
}
