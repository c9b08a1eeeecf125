/*
 * Shows the project's map list in a JTree and tracks one selected map node. It reports to a
 * ValidSelectionListener whether the lead selection is a MappedMapNode. The model is reloaded
 * whenever a node under the map list changes, and getMapNode() hands the tracked node to the
 * owning workflow.
 */
package de.lanvevex.mapman.gui.workflow;

import de.lanvevex.mapman.gui.project.MapListNode;
import de.lanvevex.mapman.gui.project.MappedMapNode;
import de.lanvevex.mapman.gui.project.ProjectAdapter;
import de.lanvevex.mapman.gui.project.ProjectTree;
import de.lanvevex.mapman.gui.project.ProjectTreeRenderer;
import de.lanvevex.swing.tree.DefaultNode;
import de.lanvevex.swing.tree.TreeUtil;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;

public class MapChoice extends JPanel {

    private JTree mapTree;

    private MappedMapNode mapNode;

    private final ValidSelectionListener validSelectionListener;

    public MapChoice(ProjectTree projectTree, ValidSelectionListener validSelectionListener) {

        final MapListNode mapListNode = projectTree.getProjectNode().getMapListNode();

        final DefaultTreeModel treeModel = new DefaultTreeModel(mapListNode);

        // Null nodes are ignored, and only changes under the map list node trigger a full reload
        // of that subtree.
        projectTree.addProjectListener(new ProjectAdapter() {
            @Override
            public void nodeChanged(DefaultNode node) {
                if (node == null) {
                    return;
                }
                if (mapListNode.isNodeDescendant(node)) {
                    treeModel.reload(mapListNode);
                }
            }
        });

        mapTree = new JTree(mapListNode);

        mapTree.setModel(treeModel);

        mapTree.setCellRenderer(new ProjectTreeRenderer());
        this.validSelectionListener = validSelectionListener;

        mapTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // Only the new lead path decides. Selecting the map list root or clearing the
                // selection sets mapNode to null and reports false, and selecting a MappedMapNode
                // stores it and reports true.
                if (e.getNewLeadSelectionPath() != null &&
                        e.getNewLeadSelectionPath().getLastPathComponent() != null &&
                        e.getNewLeadSelectionPath().getLastPathComponent() instanceof MappedMapNode) {
                    mapNode = (MappedMapNode) e.getNewLeadSelectionPath().getLastPathComponent();
                    MapChoice.this.validSelectionListener.selection(true);
                } else {
                    mapNode = null;
                    MapChoice.this.validSelectionListener.selection(false);
                }
            }
        });


        super.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Choose Map:"),
                BorderFactory.createEmptyBorder(10, 5, 10, 5)));

        super.setLayout(new BorderLayout());


        TreeUtil.deepExpand(mapTree);

        super.add(new JScrollPane(mapTree), BorderLayout.CENTER);

    }

    /**
     * Returns null until a MappedMapNode is selected, and again after any selection change that
     * ends on another kind of node.
     */
    public MappedMapNode getMapNode() {
        return mapNode;
    }
}
