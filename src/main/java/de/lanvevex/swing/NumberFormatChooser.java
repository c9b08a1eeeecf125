package de.lanvevex.swing;

import javax.swing.JComboBox;

import de.lanvevex.data.DecimalFormat;

/**
 * A choice among the available number formats.
 */
@SuppressWarnings("serial")
public class NumberFormatChooser extends JComboBox<DecimalFormat> {

	public NumberFormatChooser() {
		super(DecimalFormat.getAvailableFormats());
	}

	public DecimalFormat getSelectedNumberFormat() {
		return (DecimalFormat) getSelectedItem();
	}

	/** Selects the available format of the same FORMAT type. */
	public void setSelectedNumberFormat(DecimalFormat format) {
		for (int index = 0; index < getItemCount(); index++)
			if (getItemAt(index).getFormat() == format.getFormat())
				setSelectedIndex(index);
	}
}
