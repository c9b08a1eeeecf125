package org.gabipd.mapman.biomoby.swing;

import java.awt.Frame;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.biomoby.shared.MobyException;
import org.gabipd.mapman.biomoby.Locus2PublicationsClient;

/**
 * Stand-in for the web-service library's dialog: lists the PubMed ids of a locus.
 */
public class Locus2PublicationsDialog {

	public Locus2PublicationsDialog(Frame owner, Locus2PublicationsClient client, String locus) throws MobyException {
		JOptionPane.showMessageDialog(owner, new JScrollPane(new JList<String>(client.invoke(locus).toArray(new String[0]))),
				"PubMed entries of " + locus, JOptionPane.INFORMATION_MESSAGE);
	}
}
