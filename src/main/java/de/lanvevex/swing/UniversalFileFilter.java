package de.lanvevex.swing;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and files whose name ends with one of the extensions, in any case. An
 * extension may be given with or without its dot.
 */
public class UniversalFileFilter extends FileFilter {

	private final String[] extensions;

	private final String description;

	public UniversalFileFilter(String[] extensions, String description) {
		this.extensions = new String[extensions.length];
		for (int index = 0; index < extensions.length; index++) {
			String extension = extensions[index].toLowerCase();
			this.extensions[index] = extension.startsWith(".") ? extension : "." + extension;
		}
		this.description = description;
	}

	@Override
	public boolean accept(File file) {
		if (file.isDirectory())
			return true;
		String name = file.getName().toLowerCase();
		for (String extension : extensions)
			if (name.endsWith(extension))
				return true;
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
