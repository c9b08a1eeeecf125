package de.lanvevex.mapman.gui.stat;

/**
 * an interface which defines the condition if a value is valid in the venn
 * diagram. This is a package private interface only used by the class
 * VennAnalysisDocument
 * 
 */
interface VennFilter {
    /**
     * Returns true when the value counts as present in that data set's circle.
     */
    boolean passFilter(float f);
}
