/*
 * Widget drawn as the rubber-band rectangle while a rectangular selection is dragged in the scene,
 * outlined by a dashed blue border.
 */
package de.lanvevex.mapman.gui.pathway.editor;

import java.awt.Color;

import org.netbeans.api.visual.border.BorderFactory;
import org.netbeans.api.visual.widget.Scene;
import org.netbeans.api.visual.widget.Widget;

public class SelectionWidget extends Widget {

    private static final Color BORDER_COLOR = Color.BLUE;

    public SelectionWidget(Scene scene) {
        super(scene);
        super.setBorder(BorderFactory.createDashedBorder(BORDER_COLOR, 1, 1));
    }
}
