/*
 * A borderless icon button that, when clicked, loads a packaged HTML document into a JHtmlPanel
 * and shows it in an information message dialog, using the button's title, which is also its
 * tooltip.
 */
package de.lanvevex.swing;

import de.lanvevex.swing.icons.IconProvider;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * A JButton in context style, showing a packaged html file in a message
 * dialog.
 * 
 * @see de.lanvevex.swing.JHtmlPanel
 */
@SuppressWarnings("serial")
public class JContextHelp extends JButton {

	private String title;

	private String packagedDocument;

	private JHtmlPanel helpContent = new JHtmlPanel();

	public JContextHelp(final String title, final String packagedDocument) {
		super(IconProvider.ContextIcon.getIcon());
		this.title = title;
		this.packagedDocument = packagedDocument;
		super.setBorderPainted(false);
		super.setEnabled(true);
		super.setContentAreaFilled(false);
		super.setToolTipText(title);
		super.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				showPackagedDocument();
			}
		});
	}

	/**
	 * The document is loaded again on every click; a loading failure is only printed, and the
	 * dialog still opens with whatever the panel holds.
	 */
	private void showPackagedDocument() {
		helpContent.setSize(new Dimension(320, 200));
		try {
			helpContent.setPackagedDocument(packagedDocument);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		OptionPane.showMessageDialog(this, helpContent, title,
				JOptionPane.INFORMATION_MESSAGE);
	}
}
