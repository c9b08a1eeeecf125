/*
 * A manual test that shows a JFileExplorer save dialog in directory mode and prints the selected
 * file. The constructor first switches to the system look and feel when its class name contains
 * "wind", "mac" or "apple", ignoring case.
 */
package de.lanvevex.swing;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import junit.framework.TestCase;

public class JFileExplorerTest extends TestCase {

	public JFileExplorerTest() {
		LookAndFeel lf = UIManager.getLookAndFeel();
		try {
			final String lfName = UIManager.getSystemLookAndFeelClassName();
			System.out.println("system lf: " + lfName);
			if (lfName.toLowerCase().contains("wind")) {
				UIManager.setLookAndFeel(lfName);
				return;
			}
			if (lfName.toLowerCase().contains("mac")) {
				UIManager.setLookAndFeel(lfName);
				return;
			}
			if (lfName.toLowerCase().contains("apple")) {
				UIManager.setLookAndFeel(lfName);
				return;
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
			try {
				UIManager.setLookAndFeel(lf);
			} catch (final Exception lfex) {
				ex.printStackTrace();
			}
		}
	}

	public void testShowJFileExplorer() throws Exception {
		JFileExplorer fileExplorer = new JFileExplorer();
		fileExplorer.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileExplorer.setSelectedFile(new File("/home/jdoe/MapManDataII"));
		fileExplorer.showSaveDialog(null);
		System.out.println(fileExplorer.getSelectedFile());
	}

	/**
	 * The x prefix keeps JUnit 3 from running this method, since it collects only methods whose
	 * names start with test.
	 */
	public void xtestShowJFileChooser() throws Exception {
		FileChooser fileExplorer = new FileChooser();
		fileExplorer.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileExplorer.setSelectedFile(new File("/home/jdoe/MapManDataII"));
		fileExplorer.showOpenDialog(null);
		System.out.println(fileExplorer.getSelectedFile());
	}
}
