/*
 * Keeps files in the order they are added and tells the list about each addition.
 */
package de.lanvevex.swing.fileexplorer;

import java.io.File;
import java.util.Vector;

import javax.swing.AbstractListModel;

/**
 * A list of files for a JList.
 */
@SuppressWarnings("serial")
public class FileListModel extends AbstractListModel<File> {

	private final Vector<File> files = new Vector<File>();

	public void addElement(File file) {
		files.add(file);
		// Announces exactly the one new index, the last one, so a JList shows the file without
		// redrawing the whole list.
		fireIntervalAdded(this, files.size() - 1, files.size() - 1);
	}

	public File fileAt(int index) {
		// An index outside 0 to size - 1 throws, as Vector.get does.
		return files.get(index);
	}

	public int getSize() {
		return files.size();
	}

	public File getElementAt(int index) {
		return fileAt(index);
	}
}
