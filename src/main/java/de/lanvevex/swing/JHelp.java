/*
 * A frame that shows a packaged HTML help document in a JHtmlPanel, with a toolbar above it that
 * holds a print button.
 */
package de.lanvevex.swing;

import de.lanvevex.swing.icons.IconProvider;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JToolBar;

public class JHelp extends JFrame {

	private JHtmlPanel helpContent = new JHtmlPanel();

	public JHelp(final String title, final String packagedHelpDocument) {
		// The size is set before the document loads and before pack; load errors are printed and
		// the frame is built anyway.
		helpContent.setSize(new Dimension(750, 500));
		try {
			helpContent.setPackagedDocument(packagedHelpDocument);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		getContentPane().add(helpContent, BorderLayout.CENTER);
		setTitle(title);
		installControls();
		// Closing only hides the frame, so the same instance can be shown again with its document
		// still loaded.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent evt) {
				setVisible(false);
			}
		});
		pack();
	}

	private void installControls() {
		JToolBar toolBar = new JToolBar();
		getContentPane().add(toolBar, BorderLayout.NORTH);
		JButton printBtn = new JButton(IconProvider.Print.getIcon());
		printBtn = new JButton(IconProvider.Print.getIcon());
		printBtn.setToolTipText("print image file");
		printBtn.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				print();
			}
		});
		toolBar.add(printBtn);
	}

	/**
	 * Print failures go to the error stream and are not reported to the user.
	 */
	private void print() {
		try {
			helpContent.print();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
