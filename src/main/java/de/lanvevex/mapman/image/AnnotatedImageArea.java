/*
 * Describes one anchor point on the image: its identifier, its x/y anchor, a per-area
 * visualization type, a data type byte and a selected flag. It also holds how the area's bars or
 * symbols are arranged. The block format string, such as "x5", is parsed into a horizontal flag
 * and a grouping count. The public constructor always sets recursive to true, while the protected
 * one lets subclasses choose.
 */
package de.lanvevex.mapman.image;

import java.awt.Rectangle;

public class AnnotatedImageArea {
    
    /**
     * Used by AnnotatedImage only while its global visualization type is INDIVIDUAL.
     */
    private VISUALIZER visualizationType;
    private byte dataType;
    public int x, y;                                             //Anker-Koordinaten der Gruppierung
    public String identifier;
    private boolean recursive;
    private String blockFormat;
    public boolean horizontal = false;                           //Anordnung von Balken/Symbolen in der Gruppierung
    public int grouping = 3;                                     //Anzahl Balken/Symbol je Gruppierung
    /**
     * Selected areas are painted in a second pass over the unselected ones.
     */
    private boolean selected = false;

    protected AnnotatedImageArea(String identifier, boolean recursive, String blockFormat, int x, int y, VISUALIZER visualizationType, byte dataType) throws Exception {
        this.identifier = identifier;
        this.recursive = recursive;
        this.x = x;
        this.y = y;
        // A null or empty format keeps the defaults of grouping 3, vertical, and leaves the stored
        // format null.
        setBlockFormat(blockFormat);                             //secondary parsing of blockFormat
        setVisualizationType(visualizationType);
        setDataType(dataType);
    }

    public AnnotatedImageArea(String identifier, String blockFormat, int x, int y, VISUALIZER visualizationType, byte dataType) throws Exception {
        this.identifier = identifier;
        this.recursive = true;
        this.x = x;
        this.y = y;
        setBlockFormat(blockFormat);                             //secondary parsing of blockFormat
        setVisualizationType(visualizationType);
        setDataType(dataType);
    }



    protected void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    protected boolean getRecursive() {
        return recursive;
    }

    public void setVisualizationType(VISUALIZER visualizationType) {
        this.visualizationType = visualizationType;
    }

    public VISUALIZER getVisualizationType() {
        return visualizationType;
    }

    public byte getDataType() {
        return dataType;
    }

    public void setDataType(byte dataType) {
        this.dataType = dataType;
    }

    public String getBlockFormat() {
        return blockFormat;
    }

    /**
     * The number after the first character is parsed first and must be at least 1; the letter is
     * then checked, with x or X meaning horizontal and y or Y vertical. For example, "X5" gives
     * horizontal rows of 5. "y0", "z3", "x" and "xa" all end in the same explanatory exception.
     * Fields are assigned only after both checks pass, so a rejected format keeps the previous
     * values.
     */
    public void setBlockFormat(String blockFormat) throws Exception {
        try {
            if (blockFormat == null || blockFormat.length() == 0) {
                return;
            }


            int tempGrouping = new Integer(blockFormat.substring(1));
            if (tempGrouping < 1) {
                throw new Exception();
            }

            boolean tempHorizontal;
            if (blockFormat.substring(0, 1).toLowerCase().equals("x")) {
                tempHorizontal = true;
            } else if (blockFormat.substring(0, 1).toLowerCase().equals("y")) {
                tempHorizontal = false;
            } else {
                throw new Exception();
            }
            this.blockFormat = blockFormat;
            this.grouping = tempGrouping;
            this.horizontal = tempHorizontal;
        } catch (Exception ex) {
            throw new Exception("Error reading BlockFormat '" + blockFormat + "'!\n" + "should be x or y followed by a positive number 1,2,3,.. (e.g. x5,y7)");
        }
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Tests only the anchor point, not the extent of the drawn bars or symbols.
     */
    public boolean inside(Rectangle rect) {
        return rect.contains(this.x, this.y);
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "AnnotatedImageArea: "+identifier;
    }

}
