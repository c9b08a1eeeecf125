package de.lanvevex.mapman.gui.project;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.swing.mdi.MDIDocument;
import de.lanvevex.swing.tree.DefaultNode;

import java.util.Vector;

/**
 * implement ProjectListener and register to ProjectTree to 
 * to recieve events from tree.
 */

public abstract class ProjectAdapter implements ProjectListener {
	
	/**
	 * Every ProjectListener event is an empty method, so a subclass overrides only the events it
	 * needs; "new ProjectAdapter() {}" ignores them all.
	 */
	public void showDocument(MDIDocument document) {};
	
	public void dataProviderActive(Vector<DataProvider> dataProvider) {};
	
	public void MappingsChanged() {};   //mappings have been installed or removed

	public void nodeChanged(DefaultNode node) {};
	
    public void startActivity(String activityName) {}
	
	public void stopActivity() {}
	
	public void interruptActivity() {}

}
