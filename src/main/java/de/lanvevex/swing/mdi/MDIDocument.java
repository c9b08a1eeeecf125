/*
 * Abstract internal frame that carries its own toolbar buttons, menus, file menu items and an
 * entry for a Windows menu, which a hosting desktop collects. The title and frame icon are copied
 * onto that entry, and subclasses decide through closing whether the document may close.
 */
package de.lanvevex.swing.mdi;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public abstract class MDIDocument extends JInternalFrame{

	private Vector buttons = new Vector();

	private Vector menus = new Vector();

	private Vector fileMenuItems = new Vector();

	private JMenuItem windowMenuItem = new JMenuItem("unknown window");

	public MDIDocument() {
		super();
		super.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public void setTitle(String title) {
		super.setTitle(title);
		windowMenuItem.setText(title);
	}

	public void setFrameIcon(ImageIcon icon) {
		super.setFrameIcon(icon);
		windowMenuItem.setIcon(icon);
	}
	
	/**
	 * Each getter copies its list into a new array in insertion order, so callers cannot change
	 * the stored lists.
	 */
	public JComponent[] getJButtons() {
		JComponent[] buttonArray = new JComponent[buttons.size()];
		buttons.copyInto(buttonArray);
		return buttonArray;
	}

	public JMenu[] getJMenus() {
		JMenu[] menuArray = new JMenu[menus.size()];
		menus.copyInto(menuArray);
		return menuArray;
	}

	public JMenuItem[] getFileMenuItems() {
		JMenuItem[] fileMenuItemsArray = new JMenuItem[fileMenuItems.size()];
		fileMenuItems.copyInto(fileMenuItemsArray);
		return fileMenuItemsArray;
	}

	public JMenuItem getWindowMenuItem() {
		return windowMenuItem;
	}

	public void addJButton(JComponent button) {
		buttons.add(button);
	}

	public void addJMenu(JMenu menu) {
		menus.add(menu);
	}

	public void addFileMenuItem(JMenuItem menuItem) {
		fileMenuItems.add(menuItem);
	}
	
	/**
	 * Return false to keep the document open; MDIFrame then sets DO_NOTHING_ON_CLOSE.
	 */
	public abstract boolean closing();

}
