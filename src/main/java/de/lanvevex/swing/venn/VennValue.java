package de.lanvevex.swing.venn;

import java.awt.Color;

/**
 * Class for specific value of venn diagram
 */
public class VennValue {

	/** Name of field for this value */
    VennDiagram.FIELD field;

    /** Value */
    double value;

    /** Color */
    Color color;

    /** Description */
    String description = null;

    /**
     * Constructor
     * @param p_field descriptor of fields
     * @param p_value value of field
     * @param p_color color of field
     */
    public VennValue(final VennDiagram.FIELD p_field, final double p_value, final Color p_color) {
        // description stays null here. The fields are package-private, so VennValues in this
        // package reads them directly.
        this.field = p_field;
        this.value = p_value;
        this.color = p_color;
    }

    /**
     * Constructor
     * @param p_field descriptor of fields
     * @param p_value value of field
     * @param p_color color of field
     * @param p_description description of field
     */
    public VennValue(final VennDiagram.FIELD p_field, final double p_value, final Color p_color, final String p_description) {
        // Same as the three-argument form, except description is also set and may be shown for the
        // field.
        this.field = p_field;
        this.value = p_value;
        this.color = p_color;
        this.description = p_description;
    }
}
