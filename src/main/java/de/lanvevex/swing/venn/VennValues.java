/*
 * Keeps diagram values in a Vector, with a shortcut to append a new value and a linear lookup by
 * field.
 */
package de.lanvevex.swing.venn;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

/**
 * Data structure for venn values
 */
public class VennValues extends Vector<VennValue> {

    public void add(final VennDiagram.FIELD p_field, final double p_value, final Color p_color) {
        super.add(new VennValue(p_field, p_value, p_color));
    }

    /**
     * Scans in insertion order and returns the first entry whose field is the same reference as
     * p_field, or null if none matches.
     */
    public VennValue getValue(final VennDiagram.FIELD p_field) {
        final Iterator<VennValue> values = iterator();

        while(values.hasNext()) {
            final VennValue value = values.next();

            if (value.field == p_field) {
                return value;
            }
        }

        return null;
    }
}
