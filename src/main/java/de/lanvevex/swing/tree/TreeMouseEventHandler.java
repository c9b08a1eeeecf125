/*
 * Lets the user drag a DefaultNode onto another node of one JTree, and passes popup and double
 * clicks to the node under the pointer. A drag fixes the node picked up on its first event and
 * sets the cursor by whether the node under the pointer accepts it. Release clears that state. For
 * a left-button drop on an accepting node outside the moved subtree, it then moves the node there
 * and reloads both parents in the tree model.
 */
package de.lanvevex.swing.tree;

import de.lanvevex.mapman.gui.icon.IconProvider;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class TreeMouseEventHandler
	implements MouseMotionListener, MouseListener {

	private JTree tree;
	private DefaultNode moveableNode;
	private Cursor standardCursor = Cursor.getDefaultCursor();
	private Cursor waitCursor = Toolkit.getDefaultToolkit().
			createCustomCursor( IconProvider.Stop.getIcon().getImage(),
			new Point( 0, 0 ),
			"forbidden" );
	int count = 0;

	public TreeMouseEventHandler( JTree tree ) {

		this.tree = tree;
	}

	public void mouseDragged( MouseEvent e ) {

		DefaultNode node = getActiveNode( e );
		// Only the first drag event of a gesture picks the node; later ones keep it while the
		// pointer passes other nodes.
		if ( moveableNode == null ) {
			moveableNode = node;
		}

		// moveable node selected at all?

		if ( moveableNode == null || !moveableNode.isMoveable() ) {

			return;
		}

		// Refused when the target rejects the node or lies inside the moved node's own subtree;
		// empty space shows the move cursor.
		if ( node != null
				&& ( !node.nodeAllowedHere( moveableNode )
				|| node.isNodeAncestor( moveableNode ) ) ) {
			setCursor( waitCursor );

		}
		else {
			setCursor( moveableNode.getMoveCursor() );
		}
	}

	/**
	 * Skips redundant updates, since drag events arrive continuously.
	 */
	private void setCursor( Cursor wanted ) {
		if ( tree.getCursor() == wanted ) {
			return;
		}

		tree.setCursor( wanted );
	}

	public void mouseMoved( MouseEvent e ) {
	}

	public void mousePressed( MouseEvent e ) {
		DefaultNode activeNode = getActiveNode( e );
		if ( activeNode == null ) {
			return;
		}

		if ( e.isPopupTrigger() ) {

			activeNode.treeSelectionPopupClicked( e );
		}
	}

	public synchronized void mouseReleased( MouseEvent e ) {
		DefaultNode activeNode = getActiveNode( e );
		// Taken and cleared before any check, so every release ends the drag, even one that moves
		// nothing.
		DefaultNode movedNode = moveableNode;
		moveableNode = null;
		setCursor( standardCursor );

		if ( e.isPopupTrigger() && activeNode != null ) {

			activeNode.treeSelectionPopupClicked( e );
		}

		// only move the node if it was dragged and dropped on an allowed node
		if ( !SwingUtilities.isLeftMouseButton( e )
				|| movedNode == null || !movedNode.isMoveable() || activeNode == null
				|| !activeNode.nodeAllowedHere( movedNode )
				|| activeNode.isNodeAncestor( movedNode ) ) {
			return;
		}

		DefaultNode parent = (DefaultNode) movedNode.getParent();
		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		parent.remove( movedNode );
		model.reload( parent );
		activeNode.add( movedNode );
		model.reload( activeNode );
	}

	public void mouseClicked( MouseEvent e ) {
		if ( getActiveNode( e ) == null ) {
			return;
		}

		if ( e.getClickCount() > 1 ) {

			getActiveNode( e ).treeSelectionDoubleClicked( e );
		}

		else if ( e.getClickCount() == 1 && !e.isPopupTrigger() ) {
		}
	}

	public void mouseEntered( MouseEvent e ) {}

	public void mouseExited( MouseEvent e ) {}

	/**
	 * Null over empty space; the cast requires every node in the tree model to be a DefaultNode.
	 */
	private DefaultNode getActiveNode( MouseEvent e ) {
		TreePath path = tree.getPathForLocation( e.getX(), e.getY() );
		if ( path == null || path.getLastPathComponent() == null ) {
			return null;
		}

		return (DefaultNode) path.getLastPathComponent();
	}
}
