/*
 * Extends JFileChooser with a read-only HTML message pane, placed in a scroll pane as the
 * chooser's accessory and filled by setMessage. Every constructor passes its arguments to the
 * matching JFileChooser constructor and then calls init, which sizes and borders the pane and
 * installs it. The static chooseDirectory builds such a chooser in directory mode. It reopens the
 * chooser, adding a red error line to the message, until the approved selection is a writable
 * directory or a newly created one, or until the user cancels. saveFileDialog asks for
 * confirmation, and asks again before overwriting an existing file.
 */
package de.lanvevex.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileSystemView;

@SuppressWarnings("serial")
public class FileChooser extends JFileChooser {

	/**
	 * The read-only HTML pane that holds the message; it is wrapped by scrollPane, and scrollPane
	 * is what sits in the accessory slot.
	 */
	private JTextPane messageContent = new JTextPane();

	private JScrollPane scrollPane = new JScrollPane(messageContent,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

	public FileChooser() {
		super();
		init();
	}

	public FileChooser(String currentDirectoryPath) {
		super(currentDirectoryPath);
		init();
	}

	public FileChooser(File currentDirectory) {
		super(currentDirectory);
		init();
	}

	public FileChooser(FileSystemView fsv) {
		super(fsv);
		init();
	}

	public FileChooser(File currentDirectory, FileSystemView fsv) {
		super(currentDirectory, fsv);
		init();
	}

	public FileChooser(String currentDirectoryPath, FileSystemView fsv) {
		super(currentDirectoryPath, fsv);
		init();
	}

	private void init() {
		messageContent.setEditable(false);
		messageContent.setPreferredSize(new Dimension(320, 240));
		messageContent.setBackground(Color.WHITE);
		scrollPane.setPreferredSize(new Dimension(360, 240));
		scrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createBevelBorder(BevelBorder.LOWERED), BorderFactory
				.createEtchedBorder(EtchedBorder.LOWERED)));
		// The scroll pane is installed once here, so later setMessage calls change what the
		// accessory shows without installing it again.
		super.setAccessory(scrollPane);
	}

	public void setMessage(String message) {
		// The content type is set before setText so the wrapped string is parsed as HTML; the
		// message is inserted as is, so any markup in it is rendered.
		this.messageContent.setContentType("text/html");
		this.messageContent.setText("<html><body>" + message + "</body></html>");
		this.messageContent.revalidate();
	}

	/**
	 * Shows a directory chooser until a write privileged directory is chosen
	 * or the dialog is cancelled. A missing directory is created.
	 * 
	 * @param parentComponent
	 *            Component
	 * @return File, or null if cancelled
	 */
	public static File chooseDirectory(Component parentComponent,
			File currentDir, String title, String text, String buttonText) {
		FileChooser messageFileChooser = new FileChooser(currentDir);
		messageFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		messageFileChooser.setDialogTitle(title);
		messageFileChooser.setApproveButtonText(buttonText);
		// The starting directory is also preselected, so approving at once returns currentDir,
		// provided it passes the checks below.
		messageFileChooser.setSelectedFile(currentDir);
		messageFileChooser.setMessage(text);
		// Each pass shows the dialog again; continue reopens it with the updated error message,
		// and only a cancel or a valid directory leaves the loop.
		while (true) {
			if (messageFileChooser.showOpenDialog(parentComponent) == JFileChooser.APPROVE_OPTION) {
				try {
					File dbDir = messageFileChooser.getSelectedFile();
					if (dbDir.exists()) {
						if (dbDir.isFile()) {
							messageFileChooser
									.setMessage(text
											+ "<br><font color=\"red\">"
											+ "You have choosen a file, you need to specify a directory!"
											+ "</font>");
							continue;
						}
						if (!dbDir.canWrite()) {
							messageFileChooser
									.setMessage(text
											+ "<br><font color=\"red\">"
											+ "The directory you have choosen is not writable!");
							continue;
						}
					} else {
						// mkdir creates only the last path element, so approving a path whose
						// parent is also missing fails here and shows the error.
						if (!dbDir.mkdir()) {
							messageFileChooser
									.setMessage(text
											+ "<br><font color=\"red\">"
											+ "Cannot create the directory you have choosen!");
							continue;
						}
					}
				} catch (Exception ex) {
					// Exceptions from the checks, such as a SecurityException, are shown as their
					// message and the dialog opens again, instead of the exception escaping.
					messageFileChooser.setMessage(text + "<br><font color=\"red\">"
							+ ex.getMessage() + "</font>");
					continue;
				}
			} else {
				return null;
			}
			// Reached only after an approved selection has passed every check, or after a new
			// directory was created.
			return messageFileChooser.getSelectedFile();
		}
	}

	/**
	 * Returns false if either confirmation is cancelled and true otherwise; an existing file that
	 * cannot be written throws an Exception after the user has agreed to overwrite it.
	 */
	public static boolean saveFileDialog(File file) throws Exception {
		if (JOptionPane.showConfirmDialog(null, "saving file " + file.getName(),
				"Save file!", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.CANCEL_OPTION)
			return false;
		if (file.exists()) {
			if (JOptionPane.showConfirmDialog(null, "file " + file.getName()
					+ "already exists! override?", "Overriding file!",
					JOptionPane.OK_CANCEL_OPTION) == JOptionPane.CANCEL_OPTION)
				return false;
			if (!file.canWrite())
				throw new Exception("File " + file.getName()
						+ " cannot be overriden!");
		}
		return true;
	}
}
