/*
 * Read-only, word-wrapping text area in a scroll pane that shows info text for clicked map
 * elements; dataChanged clears it.
 */
package de.lanvevex.mapman.gui.map;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MapInfo extends JComponent
{
	private JTextArea textArea = new JTextArea(5, 20);

	public MapInfo()
	{
		textArea.setFont(textArea.getFont().deriveFont(12f));
		textArea.setLineWrap(true);
		textArea.setEditable(false);
		textArea.setWrapStyleWord(true);
		textArea.setMargin(new Insets(0, 2, 0, 2));
		JScrollPane scrollPane = new JScrollPane(textArea);
		super.setLayout(new BorderLayout());
		super.add(scrollPane, BorderLayout.CENTER);
	}

	public void dataChanged()
	{
		setText("");
	}

	public void append(String message)
	{
		textArea.append(message);
	}

	public void setText(String message)
	{
		textArea.setText(message);
		// Moves the caret to the start so the scroll pane shows the beginning of the new text.
		textArea.setCaretPosition(0);
	}
}
