/*
 * Fans each listener event out to every registered listener, so the tree can hold one listener and
 * still notify all. Each listener is stored as both key and value, so adding the same object twice
 * keeps one entry and it is notified once; notification order follows the hashtable, not the order
 * of registration.
 */
package de.lanvevex.mapman.gui.project;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.swing.mdi.MDIDocument;
import de.lanvevex.swing.tree.DefaultNode;

import java.util.Hashtable;
import java.util.Vector;

/**
 * is maintained by project tree
 * any class wants to be aware of events,
 * registers to this hashtable via ProjectTree.addProjectListeners(ProjectListener).
 */

class ProjectListenerTable extends Hashtable<ProjectListener, ProjectListener> implements ProjectListener {

    /**
     * put replaces rather than duplicates, based on the listener's equals and hashCode; a null
     * listener makes Hashtable throw NullPointerException.
     */
    void add(ProjectListener projectListener) {
        super.put(projectListener, projectListener);
    }

	public void dataProviderActive(Vector<DataProvider> dataProvider) {
	    for(ProjectListener node: values()) node.dataProviderActive(dataProvider);
	}

	public void showDocument(MDIDocument document) {
	    for(ProjectListener node: values()) node.showDocument(document);
	}

	public void MappingsChanged() {
	    for(ProjectListener node: values()) node.MappingsChanged();
	}
	
	public void nodeChanged(DefaultNode changedNode) {
	    for(ProjectListener node: values()) node.nodeChanged(changedNode);
	}

	public void startActivity(String activityName) {
	    for(ProjectListener node: values()) node.startActivity(activityName);
	}

	public void stopActivity() {
	    for(ProjectListener node: values()) node.stopActivity();
	}

    public void interruptActivity() {
        for(ProjectListener node: values()) node.interruptActivity();
    }
}
