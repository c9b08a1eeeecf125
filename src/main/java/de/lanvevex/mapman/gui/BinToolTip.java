/*
 * Shows a BinItem's bin as a read-only tree inside an interactive tool tip. displayTip replaces
 * the tree model's root with a node for the item's bin, and getBin reads that bin back from the
 * root. A custom renderer chooses icons by node type and expansion state. A copy-only transfer
 * handler lets the user drag the selected bin node out as a TransferableBin. Key listeners are
 * passed to the tree, which is the component that holds focus.
 */
package de.lanvevex.mapman.gui;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.BinItem;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.gui.mappingbrowser.BinItemNode;
import de.lanvevex.mapman.gui.mappingbrowser.BinNode;
import de.lanvevex.mapman.gui.project.TransferableBin;
import de.lanvevex.swing.InterActiveToolTipComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * A ToolTip displaying a Bin as a tree
 */
public class BinToolTip extends InterActiveToolTipComponent<BinItem> {
	private DefaultTreeModel treeModel;
	private JTree binTree;
	/**
	 * Used as both the minimum and the preferred size, so the tip opens at 480 by 240 pixels.
	 */
	private Dimension minimumSize = new Dimension(480, 240);

	public BinToolTip() {
		JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		super.setMinimumSize(minimumSize);
		super.setPreferredSize(minimumSize);
		binTree = new JTree();
		scrollPane.setViewportView(binTree);
		// The model starts with no root, so the tree stays empty until displayTip sets one.
		treeModel = new DefaultTreeModel(null);
		binTree.setModel(treeModel);
		// Single selection means a drag always exports at most one bin.
		binTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		binTree.setCellRenderer(new MappingTreeRenderer());
		binTree.setEditable(false);
		binTree.setInvokesStopCellEditing(false);
		binTree.putClientProperty("JTree.lineStyle", "Angled");
		//tree Drag and Drop
		binTree.setTransferHandler(new TransferHandler() {
			public Icon getVisualRepresentation(Transferable t) {
				return IconProvider.DeleteOpen.getIcon();
			}

			protected Transferable createTransferable(JComponent c) {
				if (!(c instanceof JTree)) {
					return null;
				}
				// The drag exports the last node of the selected path; only BinNodes produce a
				// TransferableBin, and any other selected node gives null, which cancels the drag.
				Object selection = ((JTree) c).getSelectionPath().getLastPathComponent();
				if (selection != null && selection instanceof BinNode) {
					return new TransferableBin(((BinNode) selection).getBin());
				}
				return null;
			}

			// Nothing is removed from the tree after a drop, because the handler only offers COPY.
			protected void exportDone(JComponent c, Transferable t, int action) {
			}

			public int getSourceActions(JComponent c) {
				return TransferHandler.COPY;
			}
		});
		binTree.setDragEnabled(true);

		super.setLayout(new BorderLayout());
		super.add(scrollPane, BorderLayout.CENTER);

	}

	/**
	 * Valid only after displayTip has set a root, because the root is cast to BinNode.
	 */
	public Bin getBin() {
		return ((BinNode) this.treeModel.getRoot()).getBin();
	}

	/**
	 * BinItemNodes show the selected icon or no icon at all; BinNodes switch between an open and a
	 * closed icon and tool text by expansion; any other node keeps the default look.
	 */
	private class MappingTreeRenderer extends DefaultTreeCellRenderer {
		private final ImageIcon iconDelete = IconProvider.Delete.getIcon();
		private final ImageIcon iconDeleteOpen = IconProvider.DeleteOpen.getIcon();
		private final ImageIcon iconSelected = IconProvider.Selected.getIcon();

		public MappingTreeRenderer() {
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean cellHasFocus) {
			// The superclass call first sets the text, colours and default icon, and the branches
			// below then override only the icon and tool text.
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, cellHasFocus);

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			if (node != null) {
				if (node instanceof BinItemNode) {
					if (((BinItemNode) node).isSelected()) {
						super.setIcon(this.iconSelected);
					} else {
						super.setIcon(null);
					}
				} else if (node instanceof BinNode) {
					if (expanded) {
						super.setIcon(this.iconDeleteOpen);
						super.setToolTipText("click to open bin to see content");
					} else {
						super.setIcon(this.iconDelete);
						super.setToolTipText("click to open bin to close");
					}
				}
			}
			// The renderer is itself the label that is painted for the cell.
			return this;
		}
	}

	//overwrite nop methods to receive key binding from Tree
	public void addKeyListener(KeyListener l) {
		// Routing listeners to the tree lets callers react to keys typed while the tree has focus.
		this.binTree.addKeyListener(l);
	}

	public void displayTip(BinItem tip) {
		// Setting a new root makes the model rebuild the tree for the item's bin and drop the
		// previous content.
		this.treeModel.setRoot(new BinNode(tip.getBin()));
	}

	public void removeKeyListener(KeyListener l) {
		this.binTree.removeKeyListener(l);
	}

}
