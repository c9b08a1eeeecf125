/*
 * Draws the cells of the mapping-chooser tree. The default renderer first sets the text and the
 * selection colours. This subclass then sets the node's own tooltip and replaces the icon: a
 * mapping-file icon for `Mapping` nodes, and for every other node an open or closed folder icon
 * depending on whether it is expanded. The icons are fetched once in the constructor and shared by
 * every cell.
 */
package de.lanvevex.mapman.gui.mapping;

import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.swing.tree.DefaultNode;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class MappingTreeRenderer
        extends DefaultTreeCellRenderer {

    //pre-load some common used icons
    private ImageIcon iconFolderOpen;
    private ImageIcon iconFolderClosed;
    private ImageIcon iconMappingFile;

    public MappingTreeRenderer() {
        super();
        iconFolderOpen = IconProvider.FolderOpen.getIcon();
        iconFolderClosed = IconProvider.FolderClosed.getIcon();
        iconMappingFile = IconProvider.MappingFile.getIcon();
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean focus) {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, focus);
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        if (node instanceof DefaultNode) {
            super.setToolTipText(((DefaultNode) node).getToolTipText());
        }
        if (node != null) {
            if (node instanceof Mapping) {
                super.setIcon(iconMappingFile);
            } else {
                if (expanded) {
                    // If a folder icon could not be loaded, the icon chosen by the default
                    // renderer is kept instead of being cleared.
                    if (iconFolderOpen != null) {
                        super.setIcon(iconFolderOpen);
                    }
                } else {
                    if (iconFolderClosed != null) {
                        super.setIcon(iconFolderClosed);
                    }
                }
            }
        }
        return this;
    }
}
