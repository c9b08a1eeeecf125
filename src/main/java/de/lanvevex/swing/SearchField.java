package de.lanvevex.swing;

import javax.swing.JTextField;

/**
 * A text field for a search term; its action listeners are told when Enter is pressed.
 */
@SuppressWarnings("serial")
public class SearchField extends JTextField {

	public SearchField() {
		super(15);
	}

	public String getValue() {
		return getText().trim();
	}
}
