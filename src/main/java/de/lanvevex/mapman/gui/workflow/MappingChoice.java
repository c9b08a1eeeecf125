/*
 * Shows the project's mapping list as a tree and records which mapping the user picked. The tree
 * runs on its own DefaultTreeModel over the project's mapping list node. A project listener
 * reloads that model when a node below the list changes, so edits made in the project tree appear
 * here. Each selection change is reported to the ValidSelectionListener as valid only when a
 * MappingNode is selected, and getMappingNode returns that node or null.
 */
package de.lanvevex.mapman.gui.workflow;

import de.lanvevex.mapman.gui.project.MappingListNode;
import de.lanvevex.mapman.gui.project.MappingNode;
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
 * panel to choose a mapping
 */
public class MappingChoice extends JPanel{

	private JTree mappingTree;

	@SuppressWarnings("unchecked")
	private final ValidSelectionListener validSelectionListener;

	/**
	 * Last selected mapping; null while nothing, or a node that is not a MappingNode (such as the
	 * list root), is selected.
	 */
	private MappingNode mappingNode;

	public MappingChoice(final ProjectTree projectTree,
			@SuppressWarnings("unchecked")

			ValidSelectionListener validSelectionListener) {
		final MappingListNode mappingListNode = projectTree.getProjectNode().getMappingListNode();
		final DefaultTreeModel treeModel = new DefaultTreeModel(mappingListNode);
		// Null notifications are ignored, and only nodes lying below the mapping list cause a
		// reload of the list's subtree.
		projectTree.addProjectListener(new ProjectAdapter() {
			@Override
			public void nodeChanged(DefaultNode changedNode) {
				if (changedNode == null) {
					return;
				}
				// check, whether the changed node belongs to the mapping list
					if (mappingListNode.isNodeDescendant(changedNode)) {
						treeModel.reload(mappingListNode);
					}
				}
		});
		// The JTree first builds an internal model from the node, which is then replaced by
		// treeModel; the project listener reloads treeModel, so the tree must show that same
		// instance for the reload to appear.
		this.mappingTree = new JTree(mappingListNode);
		this.mappingTree.setModel(treeModel);
		mappingTree.setCellRenderer(new ProjectTreeRenderer());
		this.validSelectionListener = validSelectionListener;
		this.mappingTree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				// Example: selecting the list root yields a path whose last component is not a
				// MappingNode, so the field is cleared and the listener hears false.
				if (e.getNewLeadSelectionPath() == null
						|| e.getNewLeadSelectionPath().getLastPathComponent() == null
						|| !(e.getNewLeadSelectionPath().getLastPathComponent() instanceof MappingNode)) {
					mappingNode = null;
					MappingChoice.this.validSelectionListener.selection(false);
				}
				else {
					mappingNode = (MappingNode) e.getNewLeadSelectionPath().getLastPathComponent();
					MappingChoice.this.validSelectionListener.selection(true);
				}
			}
		});
		super.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Choose Mapping:"), BorderFactory.createEmptyBorder(10,5,10,5)));
		TreeUtil.deepExpand(this.mappingTree);
		super.setLayout(new BorderLayout());
		super.add(new JScrollPane(this.mappingTree), BorderLayout.CENTER);
	}

	public MappingNode getMappingNode() {
		return mappingNode;
	}

}
