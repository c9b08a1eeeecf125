/*
 * A JFileChooser whose constructors only delegate, plus two setters that each replace the
 * accessory with a new JHtmlPanel holding either a message or a packaged HTML document.
 */
package de.lanvevex.swing;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

@SuppressWarnings("serial")
public class JFileExplorer extends JFileChooser {

	public JFileExplorer() {
		super();
	}

	public JFileExplorer(final File currentDirectory,
			final FileSystemView fsv) {
		super(currentDirectory, fsv);
	}

	public JFileExplorer(final File currentDirectory) {
		super(currentDirectory);
	}

	public JFileExplorer(final FileSystemView fsv) {
		super(fsv);
	}

	public JFileExplorer(final String currentDirectoryPath,
			final FileSystemView fsv) {
		super(currentDirectoryPath, fsv);
	}

	public JFileExplorer(final String currentDirectoryPath) {
		super(currentDirectoryPath);
	}

	/**
	 * Each call builds a new panel, so earlier text is dropped; the 160px div keeps the accessory
	 * narrow and wraps long messages.
	 */
	public void setMessage(final String message) {
		JHtmlPanel htmlPanel = new JHtmlPanel();
		htmlPanel
				.setDocumentText("<html><body><div style=\"width:160px;\"><p>"
						+ message + "</p></div></body></html>");
		setAccessory(htmlPanel);
	}

	/**
	 * If loading fails, the error is printed and the panel is still installed.
	 */
	public void setPackagedHtmlDocument(final String packageFileName) {
		JHtmlPanel htmlPanel = new JHtmlPanel();
		try {
			htmlPanel.setPackagedDocument(packageFileName);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		setAccessory(htmlPanel);
	}
}
