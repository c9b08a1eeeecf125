/*
 * Draws each project tree row with the node's toString as text, its own tooltip when it is a
 * DefaultNode, and an icon chosen by node type. All icons are fetched once in the constructor and
 * reused for every row. Nodes of other types get the open or closed folder icon, depending on
 * whether they are expanded.
 */
package de.lanvevex.mapman.gui.project;

import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.swing.tree.DefaultNode;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * sets icons for special nodes in project tree.
 * special nodes are multirow- and pathway- datanodes and other.
 */

public class ProjectTreeRenderer extends DefaultTreeCellRenderer {

    //open and closed ....
    private ImageIcon iconFolderOpen;
    private ImageIcon iconFolderClosed;
    private ImageIcon iconMultiDataFile;
    private ImageIcon iconPathway;
    private ImageIcon iconChromosome;
    private ImageIcon filterIcon;
    private ImageIcon disabledFilterIcon;
    private ImageIcon iconMappingFile;
    
    public ProjectTreeRenderer() {
        iconFolderOpen     = IconProvider.FolderOpen.getIcon();
        iconFolderClosed   = IconProvider.FolderClosed.getIcon();
        iconMultiDataFile  = IconProvider.DataFile.getIcon();
        iconPathway        = IconProvider.Pathway.getIcon();
        iconChromosome     = IconProvider.ChromosomeFile.getIcon();
        filterIcon         = IconProvider.Filter.getIcon();
        disabledFilterIcon = IconProvider.DisabledFilter.getIcon();
        iconMappingFile    = IconProvider.MappingFile.getIcon();
    }

    /**
     * sets tooltip to icon.
     */
    public Component getTreeCellRendererComponent(
            JTree tree,
            Object value,
            boolean sel,
            boolean expanded,
            boolean leaf,
            int row,
            boolean componentHasFocus) {
        // The superclass call sets selection colours, font and default icon first; the code below
        // overrides only text, tooltip and icon.
        super.getTreeCellRendererComponent(
            tree, value, sel, expanded, leaf, row, componentHasFocus
        );
        // Any value that is not a DefaultMutableTreeNode makes this cast throw ClassCastException.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

        //set tool tips
        if (node instanceof DefaultNode) {
            super.setToolTipText(((DefaultNode)node).getToolTipText());
        }

        super.setText(value.toString());
        if (node != null) {
            // The first matching instanceof wins, so a subclass must be tested before its
            // superclass; MappedMapNode and MapNode share the chromosome icon, and DataColumnNode
            // rows get no icon at all.
            if (node instanceof MappingNode) {
                super.setIcon(iconMappingFile);
            } else if(node instanceof PathwayNode) {
                super.setIcon(iconPathway);
            } else if(node instanceof MappedMapNode) {
                super.setIcon(iconChromosome);
            } else if(node instanceof MapNode) {
                super.setIcon(iconChromosome);
            } else if(node instanceof DataNode) {
                super.setIcon(iconMultiDataFile);
            } else if(node instanceof DataColumnNode) {
                super.setIcon(null);
            } else if(node instanceof DerivedDataColumnNode) {
                // A derived column without a filter shows the disabled filter icon.
                if( ((DerivedDataColumnNode) node).getFilter() == null) {
                    super.setIcon(disabledFilterIcon);
                } else {
                    super.setIcon(filterIcon);
                }
            } else if (expanded) {
                // When the provider returned null, the superclass default icon stays.
                if (iconFolderOpen != null) {
                    super.setIcon(iconFolderOpen);
                }
            } else {
                if (iconFolderClosed != null) {
                    super.setIcon(iconFolderClosed);
                }
            }
        }
        return this;
    }
}
