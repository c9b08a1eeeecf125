package de.lanvevex.swing.tree;

import de.lanvevex.swing.OptionPane;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class extends the possibilities to include gui interaction with DefaultTreeNode,
 * e.g. for moving nodes in a tree by updating the GUI accordingly.
 * It also includes a lot of nice stuff like copying files,notification dialogues.
 **/
public abstract class DefaultNode extends DefaultMutableTreeNode {

	/**
	 * called if a node is clicked two times.
	 */
	public void treeSelectionDoubleClicked( MouseEvent e ) {
		e.consume();
	}

	/**
	 * called if a node pops up.
	 */
	public void treeSelectionPopupClicked( MouseEvent e ) {
		e.consume();
	}

	/**
	 * The default refuses every node, so drops are only accepted where a subclass overrides this.
	 */
	public boolean nodeAllowedHere( DefaultNode node ) {
		return false;
	}

	/**
	 * if this is true, the tree handler will try to move this node within GUI.
	 * this can be configured in subclasses.
	 */
	public boolean isMoveable() {
		return false;
	}

	/**
	 * only called if node is moveable
	 */
	public Cursor getMoveCursor() {
		return null;
	}

	protected static void fileCopy( String name,
	                                File sourceFile,
	                                File target,
	                                File targetDir,
	                                JComponent parent )
			throws Exception {
		// If the target exists the user is asked for another name. A cancelled or empty answer
		// aborts the copy with an exception.
		if ( target.exists() ) {
			String newFilename = OptionPane.showInputDialog( parent,
					name
							+ " file with this name already exists, rename?",
					"new" + target.getName() );
			if ( newFilename == null || newFilename.length() == 0 ) {
				throw new Exception( "copy of " + name
						+ " aborted!" );
			}

			// The new name is resolved in targetDir. It is not checked for existence again, so an
			// existing file with that name gets overwritten if it is writable.
			target = new File( targetDir, newFilename );
		}

		if ( target.exists() && !target.canWrite() ) {
			throw new Exception( name
					+ " file to copy to is not writable  '"
					+ target.getAbsolutePath() + "'!" );
		}

		if ( !sourceFile.isFile() ) {
			throw new Exception( name
					+ " file to copy is not a file '"
					+ sourceFile.getAbsolutePath() + "'!" );
		}

		if ( !sourceFile.exists() ) {
			throw new Exception( name
					+ " file to copy does not exists '"
					+ sourceFile.getAbsolutePath() + "'!" );
		}

		if ( !sourceFile.canRead() ) {
			throw new Exception( name
					+ " file to copy is not readable '"
					+ sourceFile.getAbsolutePath() + "'!" );
		}

		byte[] buffer = new byte[1024];

		InputStream fis = new FileInputStream( sourceFile );
		try {
			OutputStream fos = new FileOutputStream( target );
			try {
				int length;
				// read returns -1 at end of stream. It returns 0 only for a zero-length buffer, so
				// stopping on 0 ends only at end of stream here.
				while ( ( length = fis.read( buffer ) ) > 0 ) {
					fos.write( buffer, 0, length );
				}
			} finally {
				fos.close();
			}
		} finally {
			fis.close();
		}
	}

	public String getToolTipText() {
		return "";
	}

}
