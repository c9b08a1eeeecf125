package de.lanvevex.mapman.gui.project;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * handles all multi-selection-stuff for tree, especially adding and removing section-pathes for one model.
 */

public class ProjectSelectionModel extends DefaultTreeSelectionModel {

    /**
     * Several nodes may be selected together only if every one is a DataColumnNode or DataNode.
     * Any other node can only be selected on its own.
     */
    public ProjectSelectionModel() {
        super.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    }

    private boolean checkTreePathAllDataNodes(TreePath[] treePathes) {
        log("checking " + treePathes.length);
        for(int i = 0; i < treePathes.length; i++) {
            if( !(treePathes[i].getLastPathComponent() instanceof DataColumnNode) &&
                !(treePathes[i].getLastPathComponent() instanceof DataNode) ) {
                return false;
            }
        }
        log("true");
        return true;
    }

    /**
     * Adds path to the current selection.
     */
    public void addSelectionPath(TreePath path) {
        log("addSelectionPath");
        // Adding is silently ignored when the path is null, when it is not a data node, or when
        // the current selection holds a non-data node.
        if(path == null) return;
        //check if path is node of type datacolumnnode and if selectionpaths are datacolumnnode
        if( ( getSelectionPaths() == null ) ||
            ( checkTreePathAllDataNodes(getSelectionPaths()) &&
              ( (path.getLastPathComponent() instanceof DataColumnNode) ||
                  (path.getLastPathComponent() instanceof DataNode)
              )
          )) {
            super.addSelectionPath(path);
        }
    }

    /**
     * Adds paths to the current selection.
     */
    public void addSelectionPaths(TreePath[] paths) {
        log("addSelectionPaths");
        if( (paths == null) || (paths.length == 0) ) return;
        //check if pathes are nodes of type datacolumnnode and if selectionpaths are datacolumnnode
        if( ( getSelectionPaths() == null ) ||
            ( checkTreePathAllDataNodes(getSelectionPaths()) && checkTreePathAllDataNodes(paths) ) ) {
            super.addSelectionPaths(paths);
        }
    }

    /**
    * Returns true if paths can be added to the current selection.
    */
    protected boolean canPathsBeAdded(TreePath[] paths) {
        log("canPathsBeAdded");
        // A null or empty array counts as addable.
        if( (paths == null) || (paths.length == 0) ) return true;
        //check if pathes are nodes of type datacolumnnode and if selectionpaths are datacolumnnode
        if( (super.canPathsBeAdded(paths) && (getSelectionPaths() == null) ) ||
            ( checkTreePathAllDataNodes(getSelectionPaths()) && checkTreePathAllDataNodes(paths) ) ) {
            return true;
        }
        return false;
    }

    /**
     * Sets the selection to path. If this represents a different path than
     * the current selection, then the TreeSelectionEvent will be fired and
     * valueChanged() will be sent to each TreeSelectionListener.
     */
    public void setSelectionPaths(TreePath[] paths) {
        log("setSelectionPaths");
        // A null or empty array is ignored, so this call never clears the current selection.
        if( (paths == null) || (paths.length == 0) ) return;
        if(checkTreePathAllDataNodes(paths)) {
            log("setting pathes");
            super.setSelectionPaths(paths);
        } else {
            //mixed selection: keep only the last path
            TreePath[] treePaths = new TreePath[1];
            treePaths[0] = paths[paths.length - 1];
            super.setSelectionPaths(treePaths);
        }
    }

    /**
     * Intentionally empty; every log call is a no-op.
     */
    private void log(String message) {
    }
}
