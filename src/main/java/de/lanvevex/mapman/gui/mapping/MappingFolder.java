package de.lanvevex.mapman.gui.mapping;

import de.lanvevex.mapman.gui.project.MappingNode;
import de.lanvevex.mapman.gui.project.MappingPseudoNode;
import de.lanvevex.swing.tree.DefaultNode;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Implements a node for folders in the mapping-tree.
 */
public class MappingFolder
        extends DefaultNode {

    String name;
    MappingChooser mappingBrowser;

    /**
     * Mirrors the project tree. MappingPseudoNode children become sub-folders, built recursively,
     * and MappingNode children become Mapping leaves. Any other child type is dropped.
     */
    public MappingFolder(MappingChooser mappingBrowser, DefaultNode mappingNode) {
        super();
        this.mappingBrowser = mappingBrowser;
        // The label is taken once, at build time. Later renames of the source node are not shown.
        this.name = mappingNode.toString();
        for (int i = 0; i < mappingNode.getChildCount(); i++) {
            // create the coresponding FolderNodes
            if (mappingNode.getChildAt(i) instanceof MappingPseudoNode) {
                super.add(new MappingFolder(mappingBrowser, (MappingPseudoNode) mappingNode.getChildAt(i)));
            }
            //create the corresponding Mapping
            else if (mappingNode.getChildAt(i) instanceof MappingNode) {
                super.add(new Mapping(mappingBrowser, (MappingNode) mappingNode.getChildAt(i)));
            }
        }
    }

    public void addMappingFolder(DefaultNode node) {
        super.add(node);
    }

    /**
     * Expands this folder and then every sub-folder, depth-first. Mapping leaves are left as they
     * are.
     */
    public void expand(JTree tree) {
        tree.expandPath(new TreePath(super.getPath()));
        for (int i = 0; i < super.getChildCount(); i++) {
            if (super.getChildAt(i) instanceof MappingFolder) {
                ((MappingFolder) super.getChildAt(i)).expand(tree);
            }
        }
    }

    /**
     * Searches depth-first in child order and returns the first Mapping whose label equals
     * selection, so duplicate names resolve to the earliest. A null selection never matches and
     * yields null.
     */
    public Mapping selectByName(String selection) {
        for (int i = 0; i < super.getChildCount(); i++) {
            if (super.getChildAt(i) instanceof MappingFolder) {
                Mapping mapping = ((MappingFolder) super.getChildAt(i)).selectByName(selection);
                if (mapping != null) {
                    return mapping;
                }
            } else if (super.getChildAt(i) instanceof Mapping && super.getChildAt(i).toString().equals(selection)) {
                return (Mapping) super.getChildAt(i);
            }
        }
        return null;
    }

    public void treeSelectionClicked(MouseEvent e) {
        // This enables Ok even for a folder, but ok() still closes the dialog only when a Mapping
        // is selected.
        mappingBrowser.setOkButtonEnabled(true);
    }

    /**
     * overrides the superclass-method.
     * On double-clicking a folder, the "ok"-button of the browser
     * is enabled.
     */
    public void treeSelectionDoubleClicked(MouseEvent e) {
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
        return name;
    }

    /**
     * overrides the superclass-method.
     * Returns the string that represents this element in the tree.
     *
     * @return String : the string representation of this element
     */
    public String toString() {
        return name;
    }
}
