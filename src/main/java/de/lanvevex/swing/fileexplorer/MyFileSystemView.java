package de.lanvevex.swing.fileexplorer;

import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

/**
 * A file system view that hands on to another one, and names a file that does not exist (yet)
 * by its own name.
 */
public class MyFileSystemView extends FileSystemView {

	private final FileSystemView view;

	public MyFileSystemView(FileSystemView view) {
		this.view = view;
	}

	@Override
	public File createNewFolder(File containingDir) throws IOException {
		return view.createNewFolder(containingDir);
	}

	@Override
	public String getSystemDisplayName(File file) {
		return file.exists() ? view.getSystemDisplayName(file) : file.getName();
	}

	@Override
	public Icon getSystemIcon(File file) {
		return file.exists() ? view.getSystemIcon(file) : null;
	}
}
