/*
 * Lets the default renderer set up colours and borders for the selection and focus state, then
 * replaces the text and icon with those that the given file system view supplies. The full path is
 * shown as the tool tip.
 */
package de.lanvevex.swing.fileexplorer;

import java.awt.Component;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.filechooser.FileSystemView;

/**
 * Shows a file of a list with the system's icon and display name.
 */
@SuppressWarnings("serial")
public class FileCellRenderer extends DefaultListCellRenderer {

	/**
	 * The view supplies both the names and the icons, so a view such as MyFileSystemView decides
	 * how files that do not exist appear.
	 */
	private final FileSystemView fileSystemView;

	public FileCellRenderer(FileSystemView fileSystemView) {
		this.fileSystemView = fileSystemView;
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// The super call applies the selection and focus colours; its text and icon are then
		// overwritten.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// The list must hold File values; any other value throws a ClassCastException.
		File file = (File) value;
		setText(fileSystemView.getSystemDisplayName(file));
		setIcon(fileSystemView.getSystemIcon(file));
		setToolTipText(file.getPath());
		return this;
	}
}
