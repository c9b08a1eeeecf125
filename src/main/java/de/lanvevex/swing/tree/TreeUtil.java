/*
 * Expands all nested rows: getRowCount is re-read as expansion adds rows.
 */
package de.lanvevex.swing.tree;

import javax.swing.JTree;

public class TreeUtil {

	static public void deepExpand( JTree treeUse ) {
		for ( int i = 0; i < treeUse.getRowCount(); i++ ) {
			treeUse.expandRow( i );
		}
	}
}
