/*
 * Shows the project's pathway list as a tree and records which pathway the user picked. The tree
 * runs on its own DefaultTreeModel over the project's pathway list node. A project listener
 * refreshes that model when the list node itself or any node below it changes, so additions and
 * edits in the project tree appear here. Each selection change is reported to the
 * ValidSelectionListener as valid only when a PathwayNode is selected, and getPathwayNode returns
 * that node or null.
 */
package de.lanvevex.mapman.gui.workflow;

import de.lanvevex.mapman.gui.project.PathwayListNode;
import de.lanvevex.mapman.gui.project.PathwayNode;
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

/**
 * panel to choose a pathway
 */
public class PathwayChoice extends JPanel{

	private JTree pathwayTree;

	/**
	 * Last selected pathway; null while nothing, or a node that is not a PathwayNode, is selected.
	 */
	private PathwayNode pathwayNode;

	private final ValidSelectionListener validSelectionListener;

	public PathwayChoice(final ProjectTree projectTree, final ValidSelectionListener validSelectionListener ) {
		final PathwayListNode pathwayListNode = projectTree.getProjectNode().getPathwayListNode();
		final DefaultTreeModel treeModel = new DefaultTreeModel(pathwayListNode);
		projectTree.addProjectListener(new ProjectAdapter() {
			@Override
			public void nodeChanged(DefaultNode changedNode) {
				if (changedNode == null) {
					return;
				}
				// check, whether it is the pathway list itself or a node below it
				if (pathwayListNode.isNodeDescendant(changedNode)
						|| pathwayListNode == changedNode) {
					// Fires a structure-changed event and then a full reload of the pathway list
					// subtree on the model the tree displays.
					treeModel.nodeStructureChanged(pathwayListNode);
					treeModel.reload(pathwayListNode);
				}
			}
		});
		// The internal model created from the node is replaced by treeModel, because the project
		// listener refreshes only that instance.
		this.pathwayTree = new JTree(pathwayListNode);
		this.pathwayTree.setModel(treeModel);
		pathwayTree.setCellRenderer(new ProjectTreeRenderer());
		this.validSelectionListener = validSelectionListener;
		this.pathwayTree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				// Example: selecting the pathway list root gives a last component that is not a
				// PathwayNode, so the field becomes null and false is reported.
				if (e.getNewLeadSelectionPath() == null
						|| e.getNewLeadSelectionPath().getLastPathComponent() == null
						|| !(e.getNewLeadSelectionPath().getLastPathComponent() instanceof PathwayNode)) {
					pathwayNode = null;
					PathwayChoice.this.validSelectionListener.selection(false);
				}
				else {
					pathwayNode = (PathwayNode) e.getNewLeadSelectionPath().getLastPathComponent();
					PathwayChoice.this.validSelectionListener.selection(true);
				}
			}
		});
		super.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Choose Pathway:"),BorderFactory.createEmptyBorder(10,5,10,5)));
		super.setLayout(new BorderLayout());
		TreeUtil.deepExpand(this.pathwayTree);
		super.add(new JScrollPane(this.pathwayTree), BorderLayout.CENTER);
	}

	public PathwayNode getPathwayNode() {
		return pathwayNode;
	}
}
