/*
 * Builds Swing file filters for the image formats that ImageIO can write, limited to jpg, png, gif
 * and bmp.
 */
package de.lanvevex.swing;

import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.filechooser.FileFilter;

public abstract class ImageFileFilterProvider {

	public static javax.swing.filechooser.FileFilter[] getImageFileFilter() {
		Vector<FileFilter> formats = new Vector<FileFilter>();
		// Rescans the class path for ImageIO plugins, so writers added after startup are included
		// in the format names.
		ImageIO.scanForPlugins();
		String[] imageFormats = ImageIO.getWriterFormatNames();
		// Filters follow the order of ImageIO's writer format names; any other name, including
		// other spellings of these formats, is skipped.
		for (int index = 0; index < imageFormats.length; index++) {
			if (imageFormats[index].equals("jpg"))
				formats.addElement(generateFileFilter("jpg", "jpeg image *.jpg"));
			else if (imageFormats[index].equals("png"))
				formats.addElement(generateFileFilter("png", "png image *.png"));
			else if (imageFormats[index].equals("gif"))
				formats.addElement(generateFileFilter("gif", "gif image *.gif"));
			else if (imageFormats[index].equals("bmp"))
				formats.addElement(generateFileFilter("bmp", "bmp image *.bmp"));
		}
		javax.swing.filechooser.FileFilter[] fileFilters = new javax.swing.filechooser.FileFilter[formats
				.size()];
		formats.copyInto(fileFilters);
		return fileFilters;
	}

	private static FileFilter generateFileFilter(final String suffix,
			final String name) {
		return new FileFilter() {
			@Override
			public boolean accept(final File file) {
				if (file.isDirectory())
					return true;
				// Matches on the end of the lowercased name, so "Photo.PNG" passes the png filter;
				// directories always pass so the chooser can still navigate.
				if (file.getName().toLowerCase().endsWith(suffix))
					return true;
				return false;
			}

			@Override
			public String getDescription() {
				return name;
			}

			// toString gives the bare suffix, e.g. "png", rather than the description.
			@Override
			public String toString() {
				return suffix;
			}
		};
	}
}
