/*
 * Shows a titled form for editing proxy settings and writes it back to a ProxySettings object. The
 * constructor lays out a checkbox, host, port, user and password fields and a help link on a
 * GridBagLayout, filled from the given defaults. saveProxy copies the fields into a settings
 * object and then calls its set(). resetProxy reloads the fields from a settings object.
 * useProxyChanged keeps the input fields and their labels enabled only while the checkbox is
 * ticked.
 */
package de.lanvevex.mapman.gui.project.preferences;

import de.lanvevex.net.ProxySettings;
import de.lanvevex.swing.JContextHelp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ProxyPanel extends JPanel {

	private JCheckBox useProxyCheckBox;

	private JTextField httpProxyHostField;
	private JTextField httpProxyPortField;
	private JTextField httpProxyUserField;
	private JTextField httpProxyPasswordField;
	private JLabel hostFieldLabel;
	private JLabel portFieldLabel;
	private JLabel userFieldLabel;
	private JLabel passwordFieldLabel;

	/**
	 * Created before the constructor body runs, so it already exists when it is placed in the last
	 * grid cell of the password row.
	 */
	private JContextHelp contextHelp = new JContextHelp("click to get more info", "/de/lanvevex/mapman/gui/messages/SpecifyProxy.html");

	/**
	 * Constructor.
	 */
	public ProxyPanel(ProxySettings defaultSettings) {
	    // One GridBagConstraints object is reused for every component, so each block must reset
	    // any field it changes. GridBagLayout.setConstraints stores a copy, so later edits do not
	    // move components already placed.
	    GridBagLayout gb = new GridBagLayout();

	    // initialize
		super.setLayout(gb);
		super.setBorder(new TitledBorder("Proxy Parameters"));
		GridBagConstraints ivars = new GridBagConstraints();
		ivars.anchor = GridBagConstraints.WEST;
		ivars.fill = GridBagConstraints.NONE;
		ivars.gridx = 0;
		ivars.gridy = 0;
		ivars.weightx = 0.0;
		ivars.weighty = 0.0;
		ivars.insets = new Insets(2, 2, 2, 2);
		// The checkbox spans all four columns of row 0, above the host/port row, which uses
		// columns 0 to 3.
		ivars.gridwidth = 4;

		// add checkbox for use proxy
		useProxyCheckBox = new JCheckBox();
		// The selection is set before the listener is attached. Adding the listener first could
		// let a change event reach useProxyChanged while the text fields are still null.
		useProxyCheckBox.setSelected(defaultSettings.isUseProxy());
		useProxyCheckBox.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				useProxyChanged();
			}
		});
		useProxyCheckBox.setText("Use Proxy");
		gb.setConstraints(useProxyCheckBox, ivars);
		super.add(useProxyCheckBox);

		// add input field for proxy host
		httpProxyHostField = new JTextField(defaultSettings.getProxyHost(), 20);
		// Row 1 holds four cells: the host label (column 0), the host field (column 1), the port
		// label (column 2) and the port field (column 3).
		ivars.gridy = 1;
		ivars.gridwidth = 1;
		ivars.anchor = GridBagConstraints.EAST;
		hostFieldLabel = new JLabel("host:");
		gb.setConstraints(hostFieldLabel, ivars);
		super.add(hostFieldLabel);
		ivars.anchor = GridBagConstraints.WEST;
		ivars.gridx = 1;
		ivars.gridwidth = 1;
		gb.setConstraints(httpProxyHostField, ivars);
		super.add(httpProxyHostField);

		// add input field for proxy port
		httpProxyPortField = new JTextField(defaultSettings.getProxyPort(), 4);
		ivars.anchor = GridBagConstraints.EAST;
		ivars.gridx = 2;
		portFieldLabel = new JLabel("port:");
		gb.setConstraints(portFieldLabel, ivars);
		super.add(portFieldLabel);
		ivars.anchor = GridBagConstraints.WEST;
		ivars.gridx = 3;
		gb.setConstraints(httpProxyPortField, ivars);
		super.add(httpProxyPortField, ivars);

		// add input field for proxy user
		ivars.gridy = 2;
		ivars.gridx = 0;
		ivars.anchor = GridBagConstraints.EAST;
		userFieldLabel = new JLabel("user:");
		gb.setConstraints(userFieldLabel, ivars);
		super.add(userFieldLabel);
		httpProxyUserField = new JTextField(defaultSettings.getProxyLoginUser(), 16);
		ivars.gridx = 1;
		// The user field spans columns 1 to 3, so it lines up under the host field and runs to the
		// right edge.
		ivars.gridwidth = 3;
		ivars.anchor = GridBagConstraints.WEST;
		gb.setConstraints(httpProxyUserField, ivars);
		super.add(httpProxyUserField, ivars);
 
		// add input field for proxy password
		ivars.gridy = 3;
		ivars.gridx = 0;
		ivars.gridwidth = 1;
		ivars.anchor = GridBagConstraints.EAST;
		passwordFieldLabel = new JLabel("password:");
		gb.setConstraints(passwordFieldLabel, ivars);
		super.add(passwordFieldLabel);
		httpProxyPasswordField = new JPasswordField(defaultSettings.getProxyLoginPassword(), 16);
		ivars.gridx = 1;
		// The password field covers columns 1 and 2 only, leaving column 3 of that row for the
		// help link.
		ivars.gridwidth = 2;
		ivars.anchor = GridBagConstraints.WEST;
		gb.setConstraints(httpProxyPasswordField, ivars);
		super.add(httpProxyPasswordField);

		ivars.gridx = 3;
		ivars.gridwidth = 1;
		ivars.anchor = GridBagConstraints.EAST;
		gb.setConstraints(contextHelp, ivars);
		super.add(contextHelp);

		// The listener only reacts to later changes, so the initial enabled state is applied here
		// explicitly.
		useProxyChanged();
	}

	/**
	 * Saves the field contents to the proxy settings.
	 */
	public void saveProxy(ProxySettings settings) {
		settings.setProxyHost(httpProxyHostField.getText());
		settings.setProxyPort(httpProxyPortField.getText());
		settings.setProxyLogin(httpProxyUserField.getText(), httpProxyPasswordField.getText());
		settings.setUseProxy(useProxyCheckBox.isSelected());
		// Every field value is copied into the settings before set() is called, so set() sees the
		// complete new state.
		settings.set();
	}

	/**
	 * Resets the field contents.
	 */
	public void resetProxy(ProxySettings settings) {
		// The fields are always refilled from the settings. A missing or empty host decides
		// whether the checkbox is cleared or ticked; the stored use-proxy flag is not read here.
		if (settings.getProxyHost() == null || settings.getProxyHost().length() == 0) {
			httpProxyHostField.setText(settings.getProxyHost());
			httpProxyPortField.setText(settings.getProxyPort());
			httpProxyUserField.setText(settings.getProxyLoginUser());
			httpProxyPasswordField.setText(settings.getProxyLoginPassword());
			useProxyCheckBox.setSelected(false);
			useProxyChanged();
		}
		else {
			httpProxyHostField.setText(settings.getProxyHost());
			httpProxyPortField.setText(settings.getProxyPort());
			httpProxyUserField.setText(settings.getProxyLoginUser());
			httpProxyPasswordField.setText(settings.getProxyLoginPassword());
			useProxyCheckBox.setSelected(true);
			useProxyChanged();
		}
	}

	/**
	 *  En-/Disables the proxy parameters dialog components, depending on whether
	 *  proxies are supposed to be used.
	 */
	private void useProxyChanged() {
		// The help link is not touched here, so it stays usable while the proxy inputs are greyed
		// out.
		boolean en = useProxyCheckBox.isSelected();
		httpProxyHostField.setEnabled(en);
		hostFieldLabel.setEnabled(en);
		httpProxyPortField.setEnabled(en);
		portFieldLabel.setEnabled(en);
		httpProxyUserField.setEnabled(en);
		userFieldLabel.setEnabled(en);
		httpProxyPasswordField.setEnabled(en);
		passwordFieldLabel.setEnabled(en);
	}

}
