/*
 * Base for grouping nodes in the mapping part of the tree. It keeps children ordered by name,
 * ignoring case, and reports itself as a non-leaf so it shows as a folder even when empty.
 */
package de.lanvevex.mapman.gui.project;

import de.lanvevex.swing.tree.DefaultNode;

import javax.swing.tree.MutableTreeNode;

public class MapPseudoNode extends DefaultNode
{

	protected ProjectTree tree;

	public MapPseudoNode(ProjectTree tree)
	{
		this.tree = tree;
	}

	/* (non-Javadoc)
	 * @see javax.swing.tree.MutableTreeNode#add(javax.swing.tree.MutableTreeNode)
	 */
	@Override
	public void add(MutableTreeNode newChild)
	{
		// Inserts the new child before the first child whose text sorts after it; equal names go
		// after existing ones. For example, with children "a" and "c", adding "B" lands at index
		// 1.
		for (int index=0; index < super.getChildCount(); index++)
		{
			if (super.getChildAt(index).toString().compareToIgnoreCase(newChild.toString()) > 0)
			{
				super.insert(newChild, index);
				return;
			}
		}
		super.add(newChild);
	}

	@Override
	public boolean isLeaf()
	{
		return false;
	}

	/* (non-Javadoc)
	 * @see de.lanvevex.swing.tree.DefaultNode#getToolTipText()
	 */
	@Override
	public String getToolTipText()
	{
		return "Use popup of mappings node to add mappings containing maps";
	}

}
