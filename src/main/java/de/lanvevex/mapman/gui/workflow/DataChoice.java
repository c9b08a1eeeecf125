/*
 * Shows the project's experiment subtree in a JTree and turns the current tree selection into a
 * list of data providers. Other workflow panels read that list through getDataNodes(). A selection
 * listener rebuilds the list on every change and tells the caller's ValidSelectionListener whether
 * it is non-empty. A project listener reloads the tree model when a node under the experiment node
 * changes, and the browse button asks the project tree to add new data.
 */
package de.lanvevex.mapman.gui.workflow;

import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.gui.project.DataColumnNode;
import de.lanvevex.mapman.gui.project.DataNode;
import de.lanvevex.mapman.gui.project.DataProviderNode;
import de.lanvevex.mapman.gui.project.ExperimentNode;
import de.lanvevex.mapman.gui.project.ProjectAdapter;
import de.lanvevex.mapman.gui.project.ProjectSelectionModel;
import de.lanvevex.mapman.gui.project.ProjectTree;
import de.lanvevex.mapman.gui.project.ProjectTreeRenderer;
import de.lanvevex.swing.tree.DefaultNode;
import de.lanvevex.swing.tree.TreeUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class DataChoice extends JPanel {

    /**
     * Whether one or multiple selection is requested
     */
    public enum SELECTION_MODE {
        /**
         * Chosen by the workflow that builds the panel and passed to the constructor.
         */
        SINGLE_SELECTION, MULTIPLE_SELECTION;
    }

    private JTree dataTree;

    /**
     * Replaced by a new Vector on every selection change rather than cleared. A reference obtained
     * earlier from getDataNodes() therefore keeps the older selection.
     */
    private Vector<DataProviderNode> dataNodes = new Vector<>();

    final private ValidSelectionListener validSelectionListener;

    public DataChoice(final ProjectTree projectTree,
                      ValidSelectionListener validSelectionListener,
                      final SELECTION_MODE selectionMode) {

        // The project's experiment node becomes the root of a tree model owned by this panel.
        final ExperimentNode experimentNode = projectTree.getProjectNode().getExperimentListNode();
        final DefaultTreeModel treeModel = new DefaultTreeModel(experimentNode);

        // Null nodes are ignored. A change outside the experiment subtree leaves this tree alone,
        // while one inside it reloads the whole subtree from its root.
        projectTree.addProjectListener(new ProjectAdapter() {
            @Override
            public void nodeChanged(DefaultNode node) {
                if (node == null) {
                    return;
                }
                if (experimentNode.isNodeDescendant(node)) {
                    treeModel.reload(experimentNode);
                }
            }
        });

        dataTree = new JTree(experimentNode);

        // The explicit model replaces the one the JTree constructor created. This makes the
        // project listener's reload calls act on the tree that is displayed.
        dataTree.setModel(treeModel);

        dataTree.setCellRenderer(new ProjectTreeRenderer());
        this.validSelectionListener = validSelectionListener;

        ProjectSelectionModel projectSelectionModel = new ProjectSelectionModel();


        dataTree.setSelectionModel(projectSelectionModel);

        dataTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {

                // Starts from an empty list each time, so deselecting everything yields an empty
                // list and a false report.
                dataNodes = new Vector<>();

                // getSelectionPaths() returns null when nothing is selected, hence the check
                // before iterating.
                if (dataTree.getSelectionPaths() != null) {
                    for (TreePath treePath : dataTree.getSelectionPaths()) {

                        Object treePathComponent = treePath.getLastPathComponent();
                        // Three kinds of selected node contribute: a DataNode itself, a
                        // DataColumnNode itself, and, for an ExperimentNode, each direct child
                        // that is a leaf DataNode. For example, selecting an experiment with leaf
                        // data nodes A and B while A is also selected yields A and B once each, in
                        // either path order.
                        if (treePathComponent instanceof DataNode) {
                            if (!dataNodes.contains(treePathComponent)) {
                                dataNodes.add((DataNode) treePathComponent);
                            }
                        } else if (treePathComponent instanceof DataColumnNode) {
                            dataNodes.add((DataColumnNode) treePathComponent);
                        } else if (treePathComponent instanceof ExperimentNode) {
                            Enumeration<TreeNode> subNodeEnum = ((ExperimentNode) treePathComponent).children();
                            while (subNodeEnum.hasMoreElements()) {
                                TreeNode treeNode = subNodeEnum.nextElement();
                                // Only direct children are examined. Non-leaf DataNodes and deeper
                                // descendants are not collected from an experiment selection.
                                if (treeNode instanceof DataNode && treeNode.isLeaf()) {

                                    // Experiment children and DataNode paths are checked against what
                                    // is already collected. DataColumnNode paths above are added
                                    // without this check.
                                    if (!dataNodes.contains(treeNode)) {
                                        dataNodes.add((DataNode) treeNode);

                                    }
                                }
                            }
                        }
                    }
                }


                // Valid means at least one provider, so a single column counts as valid here even
                // where a caller needs more.
                validSelectionListener.selection(dataNodes.size() > 0);


            }
        });


        JPanel addDataPanel = new JPanel();
        addDataPanel.setLayout(new BoxLayout(addDataPanel, BoxLayout.LINE_AXIS));
        addDataPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0), "Or Add Your Data Set:"));

        final JTextField fileTextField = new JTextField("");

        JButton browseButton = new JButton("browse ..", IconProvider.FolderOpen.getIcon());

        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Adding data goes through the project tree. New data appears here only if the
                // project listener above fires for a node under the experiment node.
                projectTree.addData();
            }
        });

        addDataPanel.add(fileTextField);
        addDataPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        addDataPanel.add(browseButton);


        super.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Choose Experimental Data Set:"),
                BorderFactory.createEmptyBorder(10, 5, 10, 5)));

        super.setLayout(new BorderLayout());


        // Expansion happens once at construction, so nodes that appear later are not expanded by
        // this call.
        TreeUtil.deepExpand(dataTree);

        super.add(new JScrollPane(dataTree), BorderLayout.CENTER);

        super.add(addDataPanel, BorderLayout.SOUTH);


    }

    /**
     * Returns the live field. Callers should read it when they need the current selection rather
     * than hold on to it.
     */
    public Vector<DataProviderNode> getDataNodes() {
        return dataNodes;
    }
}
