/*
 * Root of the project tree holding four section nodes: experiments, pathway list, chromosome-view
 * map list and mapping list. The constructor adds empty sections, while load discards all children
 * and rebuilds them from a project XML element, then lets the tree refresh its map list node.
 * store and the getters find sections by type rather than by position, so the child order does not
 * matter to them.
 */
package de.lanvevex.mapman.gui.project;

import de.lanvevex.swing.tree.DefaultNode;

import org.dom4j.Element;

/**
 * virtual project-node contains other nodes holds meta-nodes like ExperimentListNode representing pathways and annotation.
 */

public class ProjectNode extends DefaultNode {

    private ProjectTree tree;

    public ProjectNode(ProjectTree tree) {
        this.tree = tree;
        //create virtual nodes
        super.add(
            new ExperimentNode(tree, "Experiments:", true)
        );
        super.add(
            new PathwayListNode(tree, "Pathways:", true)
        );
        super.add(
            new MapListNode(tree, "ChromosomeViews:", true)
        );
        super.add(
            new MappingListNode(tree)
        );
    }

    /**
     * begins loading project. project is documenttype of pathway.
     */
    public void load(Element project) throws Exception {
        // Clearing is needed because the constructor already added empty sections; without it each
        // load would add a second set.
        super.removeAllChildren();
        super.add(
            new ExperimentNode(tree, project, true)
        );
        super.add(
            new PathwayListNode(tree, project.element("pathway_list"), true)
        );
        super.add(
            new MapListNode(tree, project.element("map_list"), true)
        );
        super.add(
            new MappingListNode(tree, project.element("mapping_list"))
        );
        tree.updateMapListNode();
    }

    /**
     * stores whole project in project pathway.
     */
    public void store(Element project) throws Exception {
        // Each child writes its own part into the same project element; children of other types
        // are skipped.
        for(int i = 0; i < getChildCount(); i++) {
            if(getChildAt(i) instanceof ExperimentNode) {
                ((ExperimentNode) getChildAt(i)).store(project);
            } else if (getChildAt(i) instanceof PathwayListNode) {
                ((PathwayListNode) getChildAt(i)).store(project);
            } else if (getChildAt(i) instanceof MapListNode) {
                ((MapListNode) getChildAt(i)).store(project);
            } else if (getChildAt(i) instanceof MappingListNode) {
            	((MappingListNode) getChildAt(i)).store(project);
            }
        }
    }

    /**
     * return referenced experiment-node.
     */
    public ExperimentNode getExperimentListNode() {
        // Returns the first matching child, or null when there is none, so callers must check for
        // null; the other three getters work the same way for their types.
        for(int i = 0; i < getChildCount(); i++) {
            if(getChildAt(i) instanceof ExperimentNode) {
                //step out of loop
                return (ExperimentNode)getChildAt(i);
            }
        }
        return null;
    }

    /**
     * return referenced PathwayNode.
     */
    public PathwayListNode getPathwayListNode() {
        for(int i = 0; i < getChildCount(); i++) {
            if(getChildAt(i) instanceof PathwayListNode) return (PathwayListNode)getChildAt(i);
        }
        return null;
    }

    /**
     * return referenced MapNode.
     */
    public MapListNode getMapListNode() {
        for(int i = 0; i < getChildCount(); i++) {
            if(getChildAt(i) instanceof MapListNode) return (MapListNode)getChildAt(i);
        }
        return null;
    }

    /**
     * return referenced MappingNode.
     */
    public MappingListNode getMappingListNode() {
        for(int i = 0; i < getChildCount(); i++) {
            if(getChildAt(i) instanceof MappingListNode) return (MappingListNode)getChildAt(i);
        }
        return null;
    }

    public boolean isLeaf() {
        return false;
    }

    /**
     * Null gives the root no tooltip, since the renderer passes this value straight to
     * setToolTipText.
     */
    public String getToolTipText() {
        return null;
    }

}
