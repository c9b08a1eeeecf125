package de.lanvevex.mapman.gui.project;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.swing.mdi.MDIDocument;
import de.lanvevex.swing.tree.DefaultNode;

import java.util.Vector;

/**
 * classes needed to be aware of changes on project tree.
 */

public interface ProjectListener {
	
	/**
	 * Events are fanned out to every registered listener by ProjectListenerTable, which itself
	 * implements this interface.
	 */
	public void showDocument(MDIDocument document);
	
	public void dataProviderActive(Vector<DataProvider> dataProvider);
	
	public void nodeChanged(DefaultNode node);
	
	public void MappingsChanged();   //mappings have been installed or removed
	
	public void startActivity(String activityName);
	
	public void stopActivity();
	
	public void interruptActivity();

}
