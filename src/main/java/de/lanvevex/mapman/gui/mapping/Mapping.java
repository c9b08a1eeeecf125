package de.lanvevex.mapman.gui.mapping;

import de.lanvevex.mapman.gui.project.MappingContainer;
import de.lanvevex.mapman.gui.project.MappingNode;
import de.lanvevex.swing.tree.DefaultNode;

import java.awt.event.MouseEvent;

/**
 * Implements a node for mappings in the mapping-tree.
 */
public class Mapping
        extends DefaultNode {

    MappingContainer mappingContainer;
    MappingChooser mappingBrowser;

    /**
     * Only the MappingContainer is kept from the source node. Its toString is this node's label,
     * and MappingFolder.selectByName matches selections against that label.
     */
    public Mapping(MappingChooser mappingBrowser, MappingNode mappingNode) {
        super();
        this.mappingBrowser = mappingBrowser;
        this.mappingContainer = mappingNode.getMappingContainer();
    }

    public MappingContainer getMappingContainer() {
        return mappingContainer;
    }

    /**
     * overrides the superclass-method.
     * On double-clicking a mapping, the mapping is chosen and the
     * browser can be closed.
     */
    public void treeSelectionDoubleClicked(MouseEvent e) {
        // ok() disposes the dialog only when a Mapping is selected. The Ok button is then enabled
        // to match that selection.
        mappingBrowser.ok();
        mappingBrowser.setOkButtonEnabled(true);
        super.treeSelectionDoubleClicked(e);
    }

    /**
     * overrides the superclass-method.
     * Returns the tooltip-text that shall be displayed, for example
     * when moving the mouse over a tree-element.
     *
     * @return String : the tooltip-text to display
     */
    public String getToolTipText() {
        return "Select the mapping you want to use in conjunction with your data.";
    }

    /**
     * overrides the superclass-method.
     * Returns the string that represents this element in the tree.
     *
     * @return String : the string representation of this element
     */
    public String toString() {
        // This label is what the tree shows and what selectByName compares.
        return mappingContainer.toString();
    }
}
