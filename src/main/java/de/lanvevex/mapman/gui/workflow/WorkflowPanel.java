/*
 * Acts as the "Get Started" document window and switches between workflow pages with a CardLayout.
 * The overview page and the pathway, cluster and map workflow pages are added as cards named by
 * WORKFLOW.getProperty(). activate shows a named card and de-iconifies, maximizes and raises the
 * window; the overview buttons call it, and back lets a workflow page return to the overview. Each
 * workflow page gets this panel and the shared project tree.
 */
package de.lanvevex.mapman.gui.workflow;

import de.lanvevex.mapman.gui.ImageAnnotatorHelp;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.gui.project.ProjectTree;
import de.lanvevex.swing.JHtmlPanel;
import de.lanvevex.swing.mdi.MDIDocument;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Panel opening workflows to vizualize data
 */
public class WorkflowPanel extends MDIDocument{

	/**
	 * Classpath resource for the welcome text; a failed load leaves the welcome panel without that
	 * text.
	 */
	private static final String MESSAGE_DOCUMENT = "/de/lanvevex/mapman/gui/workflow/Welcome.html";

	/**
	 * available workflows
	 */
	public enum WORKFLOW {

		OVERVIEW("Overview"),
		PATHWAY("Pathway"),
		CLUSTER("Cluster"),
		MAP("Map"),
		PAGEMAN("PageMan");

		/** name of the workflow */
		private String property;

		WORKFLOW(String property) {
			this.property = property;
		}

		/**
		 * Returns the card name under which the workflow's page is registered in the content
		 * pane's CardLayout.
		 */
		public String getProperty() {
			return property;
		}
	}

	/**
	 * activate must show cards on the same layout instance the content pane uses, so it is kept as
	 * a field.
	 */
	private CardLayout cardLayout = new CardLayout();

	/**
	 * create new workflow panel
	 */
	public WorkflowPanel( ProjectTree projectTree) {
		// The overview card is added first, and a CardLayout initially shows the first component
		// added, so the window opens on the overview.
		super();
		super.setTitle( "Get Started");
		super.getContentPane().setLayout(cardLayout);
		super.getContentPane().add(getWelcomePanel(), WORKFLOW.OVERVIEW.getProperty());
		// Each workflow page receives this panel so its Back button can call back().
		super.getContentPane().add(new PathwayWorkflow(projectTree, this), WORKFLOW.PATHWAY.getProperty());
		super.getContentPane().add(new ClusterWorkflow(projectTree, this), WORKFLOW.CLUSTER.getProperty());
		super.getContentPane().add(new MapWorkflow(projectTree, this), WORKFLOW.MAP.getProperty());
        super.setFrameIcon(IconProvider.MappingFile.getIcon());
        super.setVisible(true);
        super.setResizable(true);
        super.setIconifiable(true);
        super.setMaximizable(true);
        super.setClosable(false);
        
	}



	/**
	 * activate a predefined workflow of mapman
	 * @param workflow workflow to activate
	 */
	public void activate(WORKFLOW workflow ) {
		// Steps run in order inside one try; an exception in any step skips the steps after it.
		try {
			cardLayout.show(super.getContentPane(), workflow.getProperty());
			super.setIcon(false);
			super.setMaximum(true);
			super.toFront();
		} catch (Exception e) {
		}
	}

	/**
	 * Used by workflow pages to return to the overview card.
	 */
	public void back() {
		activate(WORKFLOW.OVERVIEW);

	}

	/**
	 * check, if mapman is allowed to close the workflow
	 */
	public boolean closing() {
		// Always returns true, so closing is never refused by this method.
		return true;
	}

	/**
	 * Construct a overview panel to offer user a workflow to choose
	 * @return Panel containing the overview components
	 */
	public JPanel getWelcomePanel() {

		// Builds one column: the message on row 0 and four buttons on rows 1 to 4; row weights 0.4
		// + 4 × 0.15 = 1.0 share the extra height.
		JPanel welcomePanel = new JPanel();
		GridBagLayout gridBagLayout = new GridBagLayout();
		welcomePanel.setLayout(gridBagLayout);
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.;
		gridBagConstraints.weighty = 0.4;
		gridBagConstraints.insets = new Insets(2,2,2,2);
		JHtmlPanel welcomeMessage = new JHtmlPanel();
		try {
			welcomeMessage.setPackagedDocument(MESSAGE_DOCUMENT);
		} catch (Exception e) {
		}
		welcomePanel.add(welcomeMessage);
		gridBagLayout.setConstraints(welcomeMessage, gridBagConstraints);

		JButton pathwayWorkflowButton = new JButton("Show Pathway", IconProvider.Pathway.getIcon());
		pathwayWorkflowButton.setMnemonic(KeyEvent.VK_P);
		pathwayWorkflowButton.setToolTipText("Start pathway workflow");
		pathwayWorkflowButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				activate(WORKFLOW.PATHWAY);
			}
		});
		// From here only gridy changes between buttons, so all four share the centered anchor, no
		// fill and weighty 0.15.
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 1.;
		gridBagConstraints.weighty = 0.15;
		gridBagLayout.setConstraints(pathwayWorkflowButton, gridBagConstraints);
		welcomePanel.add(pathwayWorkflowButton);

		JButton clusterWorkflowButton = new JButton("Cluster Data  ", IconProvider.Analyze.getIcon());
		clusterWorkflowButton.setToolTipText("Start cluster workflow");
		clusterWorkflowButton.setMnemonic(KeyEvent.VK_C);
		clusterWorkflowButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				activate(WORKFLOW.CLUSTER);
			}
		});
		gridBagConstraints.gridy = 2;
		gridBagLayout.setConstraints(clusterWorkflowButton, gridBagConstraints);
		welcomePanel.add(clusterWorkflowButton);

		JButton mapWorkflowButton = new JButton("Show Map      ", IconProvider.ChromosomeFile.getIcon());
		mapWorkflowButton.setMnemonic(KeyEvent.VK_M);
		mapWorkflowButton.setToolTipText("Start map workflow");
		mapWorkflowButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				activate(WORKFLOW.MAP);
			}
		});
		gridBagConstraints.gridy = 3;
		gridBagLayout.setConstraints(mapWorkflowButton, gridBagConstraints);
		welcomePanel.add(mapWorkflowButton);

		JButton helpButton = new JButton("Help");
		helpButton.setToolTipText("Press to show help!");
		helpButton.setMnemonic(KeyEvent.VK_H);
		helpButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new ImageAnnotatorHelp().showHelp();
			}
		});
		gridBagConstraints.gridy = 4;
		gridBagLayout.setConstraints(helpButton, gridBagConstraints);
		welcomePanel.add(helpButton);

		return welcomePanel;

	}

}
