/*
 * Provides the base MDI window for converters: a grid of option rows on top and a scrolling log
 * area below, with a Start button that runs the subclass's convert() on a background thread.
 * Subclasses add rows through addFileDialogPanel, addCheckBox or addComponent, and they report
 * progress through parserLogger, whose output is appended to the log on the Swing event thread. A
 * static busy flag allows only one conversion at a time across all converter windows. A single
 * static file chooser is also shared, so settings made for one dialog carry over to the next.
 */
package de.lanvevex.mapman.scavenger.gui;

import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.parser.ParserLogger;
import de.lanvevex.swing.JFileExplorer;
import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.mdi.MDIDocument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public abstract class Converter extends MDIDocument {

	/**
	 * Shared by every instance of every subclass, and read and written only inside setBusy under
	 * the class lock.
	 */
	private static boolean busy = false;

	// refuses to mark busy while another conversion job is still running
	private static synchronized boolean setBusy(boolean busy) {
		// Releasing with false always clears the flag and returns true, and a request for true
		// while the flag is clear takes the slot and returns true.
		if (Converter.busy && busy)
			return false;
		else
			Converter.busy = busy;
		return true;
	}

	/**
	 * Each caller must set the options it relies on, such as the filter, the selection mode and
	 * multi-selection, because values from the previous dialog are kept.
	 */
	private static final JFileExplorer fileExplorer = new JFileExplorer();

	protected static JFileExplorer getFileExplorer() {
		return fileExplorer;
	}

	protected JTextArea messages = new JTextArea() {

		@Override
		public Color getBackground() {
			return Color.WHITE;
		}

	};

	protected ParserLogger parserLogger;

	private JPanel optionPanel = new JPanel();

	/**
	 * Rows added so far; each add method increments it and sets a new one-column GridLayout with
	 * that many rows, so the third call gives a 3x1 grid.
	 */
	private int optionCount = 0;

	protected abstract void convert() throws Exception;

	protected Converter() {

		// Logging is called from the conversion thread, so each append is posted to the event
		// dispatch thread; invokeLater runs tasks in submission order, so lines keep their order.
		parserLogger = new ParserLogger() {

			public void print(final String logMessage) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						messages.append(logMessage);
					}
				});
			}

			public void println(final String logMessage) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						messages.append(logMessage);
						messages.append("\n");
					}
				});
			}
		};

		super.getContentPane().setLayout(new BorderLayout());
		super.getContentPane().add(optionPanel, BorderLayout.NORTH);
		super.getContentPane().add(new JScrollPane(messages,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS), BorderLayout.CENTER);

		JButton startBtn = new JButton("Start");
		startBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				runConvert();
			}
		});

		super.addJButton(startBtn);

		super.setFrameIcon(IconProvider.MappingFile.getIcon());
		super.setVisible(true);
		super.setResizable(true);
		super.setIconifiable(true);
		super.setMaximizable(true);
		super.setClosable(true);
	}

	/**
	 * Closing is always allowed, even while a conversion started from this window is still
	 * running.
	 */
	public boolean closing() {
		return true;
	}

	/**
	 * Returns the row's text field so that the subclass can read the chosen path in convert();
	 * save picks a save dialog with a write check, and dir limits selection to directories.
	 */
	protected JTextField addFileDialogPanel(final String title,
			final boolean save, final boolean dir, final String packagedHtmlPath) {

		JPanel panel = new JPanel();
		optionPanel.setLayout(new GridLayout(++optionCount, 1));
		optionPanel.add(panel);
		panel.setBorder(new TitledBorder(new EmptyBorder(3, 3, 3, 3), title));

		final JTextField fileTextField = new JTextField(40) {

			@Override
			public Color getBackground() {
				return Color.WHITE;
			}

		};
		// The field is read-only, so its text comes only from the chooser or from setText calls in
		// subclasses.
		fileTextField.setEditable(false);
		panel.add(fileTextField);

		JButton selectFileBtn = new JButton("choose");
		panel.add(selectFileBtn);
		selectFileBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The static getter is inherited, so this returns the one shared explorer.
				JFileExplorer newFileExplorer = GoConverterDocument
						.getFileExplorer();
				// Both the all-files filter and the selection mode are reset here because another
				// dialog may have changed them on the shared explorer.
				newFileExplorer.setAcceptAllFileFilterUsed(true);
				if (dir)
					newFileExplorer
							.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				else
					newFileExplorer
							.setFileSelectionMode(JFileChooser.FILES_ONLY);
				newFileExplorer.setApproveButtonText("choose");
				newFileExplorer.setPackagedHtmlDocument(packagedHtmlPath);

				if (save) {
					// The path is stored even when checkFile reports a problem, because checkFile
					// only warns.
					if (newFileExplorer.showSaveDialog(Converter.this) == JFileChooser.APPROVE_OPTION) {
						fileTextField
								.setText(checkFile(newFileExplorer
										.getSelectedFile(), false)
										.getAbsolutePath());
					}
				} else {
					if (newFileExplorer.showOpenDialog(Converter.this) == JFileChooser.APPROVE_OPTION) {
						fileTextField.setText(checkFile(newFileExplorer
								.getSelectedFile(), true).getAbsolutePath());
					}
				}
			}
		});

		return fileTextField;
	}

	protected void addComponent(Component component) {
		optionPanel.setLayout(new GridLayout(++optionCount, 1));
		optionPanel.add(component);
	}

	protected JCheckBox addCheckBox(final String title) {

		JPanel panel = new JPanel();
		optionPanel.setLayout(new GridLayout(++optionCount, 1));
		optionPanel.add(panel);
		panel.setBorder(new TitledBorder(new EmptyBorder(3, 3, 3, 3), title));

		JCheckBox checkBox = new JCheckBox("");
		panel.add(checkBox);
		return checkBox;
	}

	/**
	 * Shows an error dialog when an input file is unreadable or the parent directory of an output
	 * is not writable, then returns the same file in every case; callers get no failure signal.
	 */
	protected File checkFile(File file, boolean read) {
		try {

			if (read && !file.canRead())
				throw new Exception("cannot read: '" + file.getAbsolutePath()
						+ "'");
			else if (!read && !file.getParentFile().canWrite()) {
				throw new Exception("cannot write to: '"
						+ file.getParentFile().getAbsolutePath() + "'");
			}
		} catch (Exception ex) {
			OptionPane.showConfirmDialog(this,
					ex.getMessage(), "Error with "
							+ (read ? "input" : "output") + " file",
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);
		}

		return file;
	}

	/**
	 * Claims the global busy slot; if it gets it, convert() runs on a minimum-priority worker
	 * thread, and if it does not, an "already running" error is shown instead.
	 */
	public void runConvert() {
		if (Converter.setBusy(true)) {
			Thread t = new Thread() {
				public void run() {
					try {
						convert();
						OptionPane.showConfirmDialog(
								Converter.this, "Conversion finished",
								"Finished converting", JOptionPane.YES_NO_OPTION,
								JOptionPane.INFORMATION_MESSAGE);

					} catch (final Exception ex) {
						// The error dialog is posted to the event thread, and the stack trace goes
						// to standard error.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								ex.printStackTrace();
								OptionPane.showConfirmDialog(
										Converter.this, ex.getMessage(),
										"Error while converting",
										JOptionPane.OK_CANCEL_OPTION,
										JOptionPane.ERROR_MESSAGE);
							}
						});
					}
					// Placed after the try/catch so the slot is released whether convert()
					// returned or threw an Exception, which lets any window start the next job.
					Converter.setBusy(false);
				}
			};

			t.setPriority(Thread.MIN_PRIORITY);
			t.start();
		} else {
			OptionPane
					.showConfirmDialog(this,
							"Already running conversion job!",
							"Error while converting", JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.ERROR_MESSAGE);

		}
	}

}
