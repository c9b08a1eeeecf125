package de.obvania.cornet;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Chooses the nodes whose names are shown: all, or those whose name contains a text.
 */
@SuppressWarnings("serial")
public class LabelSelectorPanel extends JPanel {

	private final JCheckBox showLabels = new JCheckBox("labels", true);

	private final JTextField contains = new JTextField(8);

	public LabelSelectorPanel() {
		super(new FlowLayout(FlowLayout.LEFT));
		add(showLabels);
		add(new JLabel("containing"));
		add(contains);
	}

	/** Tells the listener of each change of the choice. */
	public void addActionListener(ActionListener listener) {
		showLabels.addActionListener(listener);
		contains.addActionListener(listener);
	}

	public boolean showLabel(Node node) {
		return showLabels.isSelected() && node.name.toLowerCase().contains(contains.getText().trim().toLowerCase());
	}
}
