/*
 * Builds the pathway workflow page: a help text, three side-by-side choice panels for pathway,
 * mapping and data, and a Back, Help and Show Pathway button row. Each choice panel reports
 * validity through a callback that only sets one of the three boolean flags. ok() checks those
 * flags and either lists the missing choices in a dialog or, on a new thread, stores the mapping
 * on the pathway, shows the pathway, waits in GuiJob.join and then shows the selected data. Back
 * returns the owning WorkflowPanel to its overview.
 */
package de.lanvevex.mapman.gui.workflow;

import de.lanvevex.mapman.gui.ImageAnnotatorHelp;
import de.lanvevex.mapman.gui.project.GuiJob;
import de.lanvevex.mapman.gui.project.MappingContainer;
import de.lanvevex.mapman.gui.project.PathwayNode;
import de.lanvevex.mapman.gui.project.ProjectTree;
import de.lanvevex.swing.JHtmlPanel;
import de.lanvevex.swing.OptionPane;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * workflow pane to start a pathway mapping workflow
 */
public class PathwayWorkflow extends JPanel{

	/**
	 * Classpath resource shown at the top; if loading it fails the panel is still added, just
	 * without the document.
	 */
	private static final String MESSAGE_DOCUMENT = "/de/lanvevex/mapman/gui/workflow/PathwayWorkflowMessage.html";

	private ProjectTree projectTree;

	private WorkflowPanel workflowPanel;

	/** true, if a pathway is selected */
	private boolean pathwaySelected = false;

	/** true, if a mapping is selected */
	private boolean mappingSelected = false;

	/** true, if a data set is selected */
	private boolean dataSelected = false;

	/**
	 * The choice panels are kept so ok() can read the selected nodes after the flags say all three
	 * are valid.
	 */
	private PathwayChoice pathwayChoice;

	private MappingChoice mappingChoice;

	private DataChoice dataChoice;



	public PathwayWorkflow(ProjectTree projectTree, WorkflowPanel workflowPanel) {
		super();
		this.projectTree = projectTree;
		this.workflowPanel = workflowPanel;
		initWorkflow();
	}

	/**
	 * Lays out three rows: the message across all three columns, the three choice panels in
	 * columns 0 to 2, and the right-aligned button row.
	 */
	public void initWorkflow() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		super.setLayout(gridBagLayout);
		// One constraints object is reused for every component; GridBagLayout.setConstraints
		// stores a copy, so fields left unchanged (anchor NORTH, insets) carry over to later rows.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.;
		gridBagConstraints.weighty = 0.4;
		gridBagConstraints.insets = new Insets(2,2,2,2);
		JHtmlPanel messagePanel = new JHtmlPanel();
		messagePanel.setSize(400, 120);
		try {
			messagePanel.setPackagedDocument(MESSAGE_DOCUMENT);
		} catch (Exception e) {
		}
		super.add(messagePanel);
		gridBagLayout.setConstraints(messagePanel, gridBagConstraints);


		// The callback only mirrors validity into the flag; ok() reads the flags, not the panel.
		pathwayChoice = new PathwayChoice(this.projectTree, new ValidSelectionListener() {
			@Override
			public void selection(boolean valid) {
				pathwaySelected = valid;
			}
		});
		super.add(pathwayChoice);
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 0.3;
		gridBagConstraints.weighty = 0.6;
		gridBagLayout.setConstraints(pathwayChoice, gridBagConstraints);

		// fill BOTH and gridwidth 1 are inherited from the pathway panel's constraints; only the
		// column changes.
		mappingChoice = new MappingChoice(this.projectTree, new ValidSelectionListener() {
			@Override
			public void selection(boolean valid) {
				mappingSelected = valid;
			}
		});
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 0.3;
		gridBagConstraints.weighty = 0.6;
		gridBagLayout.setConstraints(mappingChoice, gridBagConstraints);
		super.add(mappingChoice);

		// Multiple selection lets several data columns be chosen, as the hint in ok() describes.
		dataChoice = new DataChoice(this.projectTree, new ValidSelectionListener() {
			@Override
			public void selection(boolean valid) {
				dataSelected = valid;
			}
		}, DataChoice.SELECTION_MODE.MULTIPLE_SELECTION);
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 0.3;
		gridBagConstraints.weighty = 0.6;
		gridBagLayout.setConstraints(dataChoice, gridBagConstraints);
		super.add(dataChoice);

		JButton backButton = new JButton("Back");
		backButton.setToolTipText("Back to overview!");
		backButton.setMnemonic(KeyEvent.VK_B);
		backButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				workflowPanel.back();
			}
		});
		JButton helpButton = new JButton("Help");
		helpButton.setToolTipText("Press to show help!");
		helpButton.setMnemonic(KeyEvent.VK_H);
		helpButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new ImageAnnotatorHelp().showHelp();
			}
		});

		JButton okButton = new JButton("Show Pathway");
		okButton.setToolTipText("Press to show now!");
		okButton.setMnemonic(KeyEvent.VK_S);
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
		buttonPane.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.add(backButton);
		buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPane.add(helpButton);
		buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPane.add(okButton);

		// Spans all three columns, is right-aligned and not stretched; with weighty 0 all extra
		// height goes to rows 0 and 1 in the ratio 0.4 to 0.6.
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.weightx = 1.;
		gridBagConstraints.weighty = 0.;
		gridBagLayout.setConstraints(buttonPane, gridBagConstraints);
		super.add(buttonPane);
		

	}

	/**
	 * Runs only when all three flags are true; otherwise nothing is shown except a dialog listing
	 * what is missing.
	 */
	public void ok() {
		if (pathwaySelected && mappingSelected && dataSelected) {
			// The work runs on a new thread rather than the calling thread; GuiJob.join sits
			// between showing the pathway and showing the data, so the data is shown only after it
			// returns.
			new Thread() {
				public void run() {
					try {
						final PathwayNode pathwayNode = pathwayChoice.getPathwayNode();
						// The mapping container's toString value is stored on the pathway node as
						// its mapping before the pathway is shown.
						MappingContainer mappingContainer = mappingChoice.getMappingNode().getMappingContainer();
						pathwayNode.setMapping(mappingContainer.toString());
						projectTree.showPathway(pathwayNode, false);
						GuiJob.join();
						projectTree.showData(dataChoice.getDataNodes());
					} catch (final Exception ex) {
						ex.printStackTrace();
						final String message = ex.getMessage();
						// This catch runs on the background thread, so the error dialog is created
						// on the Swing event thread.
						try {
							// use invoke and wait to wait until dialog is closed
							SwingUtilities.invokeAndWait(new Runnable() {
								public void run() {
									OptionPane.showMessageDialog(
											PathwayWorkflow.this, message, "Error", JOptionPane.ERROR_MESSAGE);
								}
							});
						} catch (Exception ivawex) {
						}
					}
				}
			}.start();
		} else {
			// Example: with pathway and data chosen but no mapping, the message holds the header
			// line plus only "Select a mapping".
			StringBuffer message = new StringBuffer("The following prerequisites have to be met before showing a pathway.");
			if (!pathwaySelected)
				message.append("\n - Select a pathway");
			if (!mappingSelected)
				message.append("\n - Select a mapping");
			if (!dataSelected)
				message.append("\n - Select a data set, using (ctrl + mouse / shift + mouse) to select multiple data columns");
			OptionPane.showMessageDialog(
					this, message.toString(), "Sorry", JOptionPane.INFORMATION_MESSAGE);
		}
	}

}
