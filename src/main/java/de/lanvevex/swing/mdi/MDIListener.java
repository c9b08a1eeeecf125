/*
 * Callbacks MDIFrame sends when a document gains or loses activity.
 */
package de.lanvevex.swing.mdi;

public interface MDIListener {

	public void documentActivated(MDIDocument document);

	public void documentDeactivated(MDIDocument document);
	
}
