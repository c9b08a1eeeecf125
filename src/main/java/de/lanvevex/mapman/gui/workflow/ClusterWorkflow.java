/*
 * Builds a panel where the user picks experiment data and a mapping, then asks the project tree to
 * show a cluster view of them. Two child panels, a DataChoice in multiple-selection mode and a
 * MappingChoice, report through listeners whether their current selection is usable, and two
 * boolean flags keep those reports. The Show Cluster button calls ok(). That method either lists
 * the unmet prerequisites in a dialog or starts a worker thread that reads the chosen nodes from
 * both panels and hands them to the project tree. The Back button returns control to the owning
 * workflow panel.
 */
package de.lanvevex.mapman.gui.workflow;

import de.lanvevex.mapman.gui.ImageAnnotatorHelp;
import de.lanvevex.mapman.gui.project.MappingContainer;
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
 * @noinspection AnonymousInnerClassMayBeStatic,AnonymousInnerClassMayBeStatic,AnonymousInnerClassMayBeStatic
 */
public class ClusterWorkflow extends JPanel {

    /**
     * Classpath resource loaded into the HTML message panel at the top. If loading throws, the
     * panel stays as constructed and the rest of the layout is still built.
     */
    private static final String MESSAGE_DOCUMENT = "/de/lanvevex/mapman/gui/workflow/ClusterWorkflowMessage.html";

    private ProjectTree projectTree;

    private WorkflowPanel workflowPanel;

    /**
     * Updated by the mapping panel's listener, and together with dataSelected it gates ok(). Both
     * flags start false, so pressing Show Cluster before any selection only shows the
     * prerequisites dialog.
     */
    private boolean mappingSelected = false;

    /**
     * True once the data panel reports at least one selected data node. It does not reflect the
     * minimum of two that ok() requires.
     */
    private boolean dataSelected = false;

    private MappingChoice mappingChoice;

    private DataChoice dataChoice;


    /**
     * The whole component tree is built in the constructor. projectTree and workflowPanel must be
     * assigned before initWorkflow() runs, because the child panels and button listeners read
     * them.
     */
    public ClusterWorkflow(ProjectTree projectTree, WorkflowPanel workflowPanel) {
        this.projectTree = projectTree;
        this.workflowPanel = workflowPanel;
        initWorkflow();
    }

    public void initWorkflow() {

        GridBagLayout gridBagLayout = new GridBagLayout();

        super.setLayout(gridBagLayout);


        // One constraints object is reused for every cell. This works because
        // GridBagLayout.setConstraints stores a copy, so later edits do not alter cells already
        // placed. Row weights 0.3, 0.5 and 0.1 split extra height in that ratio, e.g. 90 spare
        // pixels give 30, 50 and 10.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 0.3;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);

        JHtmlPanel messagePanel = new JHtmlPanel();
        messagePanel.setSize(400, 260);
        try {
            messagePanel.setPackagedDocument(MESSAGE_DOCUMENT);
        } catch (Exception ex) {

        }
        // Added before its constraints are set. GridBagLayout looks constraints up when it lays
        // out, so this order still places the panel in row 0.
        super.add(messagePanel);
        gridBagLayout.setConstraints(messagePanel, gridBagConstraints);


        // The listener only records validity. The selected nodes themselves are read from
        // dataChoice later, inside ok().
        dataChoice = new DataChoice(projectTree, new ValidSelectionListener() {
            public void selection(boolean valid) {
                dataSelected = valid;
            }
        }, DataChoice.SELECTION_MODE.MULTIPLE_SELECTION);

        // The anchor and the 2-pixel insets from row 0 carry over to both choice panels. weightx
        // 0.5 for each column splits the width evenly between data and mapping.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;

        gridBagLayout.setConstraints(dataChoice, gridBagConstraints);
        super.add(dataChoice);

        mappingChoice = new MappingChoice(projectTree, new ValidSelectionListener() {
            public void selection(boolean valid) {
                mappingSelected = valid;
            }
        });


        // Only the column changes, so the mapping panel reuses the data panel's fill and weights.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;

        gridBagLayout.setConstraints(mappingChoice, gridBagConstraints);
        super.add(mappingChoice);


        JButton helpButton = new JButton("Help");
        helpButton.setToolTipText("Press to show help!");
        helpButton.setMnemonic(KeyEvent.VK_H);
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                help();
            }
        });

        JButton backButton = new JButton("Back");
        backButton.setToolTipText("Back to overview!");
        backButton.setMnemonic(KeyEvent.VK_B);
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                workflowPanel.back();
            }
        });


        JButton okButton = new JButton("Show Cluster");
        okButton.setToolTipText("Press to show now!");
        okButton.setMnemonic(KeyEvent.VK_S);
        okButton.addActionListener(new ActionListener() {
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


        // Spanning both columns with fill NONE and anchor EAST keeps the button row at its
        // preferred size against the right edge.
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 0.1;

        gridBagLayout.setConstraints(buttonPane, gridBagConstraints);
        super.add(buttonPane);
    }

    /**
     * Called on the event thread by the button. The actual work runs on a new thread, and any
     * exception thrown there, including the too-few-data check, ends up as an error dialog.
     */
    public void ok() {
        if (mappingSelected && dataSelected) {
            new Thread() {
                public void run() {
                    try {
                        MappingContainer mappingContainer = mappingChoice.getMappingNode().getMappingContainer();

                        // Clustering needs at least two data nodes. A single selected column
                        // passes the dataSelected flag but is rejected here, and the thrown text
                        // becomes the dialog message.
                        if (dataChoice.getDataNodes().size() < 2) {
                            throw new Exception("select more than one data set to cluster,\n" +
                                    "use (ctrl + mouse / shift + mouse) to select multiple data columns");
                        }
                        projectTree.showClusterPanel(dataChoice.getDataNodes(), mappingContainer.getMappingProvider());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        final String message = ex.getMessage();
                        try {
                            // The dialog is shown on the event dispatch thread. invokeAndWait
                            // blocks this worker until the runnable has finished there.
                            SwingUtilities.invokeAndWait(new Runnable() {
                                public void run() {
                                    OptionPane.showMessageDialog(ClusterWorkflow.this,
                                            message,
                                            "Error",
                                            JOptionPane.ERROR_MESSAGE);
                                }
                            });
                        } catch (Exception ivawex) {
                        }
                    }
                }
            }.start();
        } else {
            // Builds one line per missing prerequisite. With neither flag set, the message holds
            // the heading plus both bullet lines.
            StringBuffer message = new StringBuffer("The following prerequisites have to be met before clustering a data set.");

            if (!dataSelected) {
                message.append("\n - Select the data sets to  cluster, using (ctrl + mouse / shift + mouse) to select multiple data columns");
            }
            if (!mappingSelected) {
                message.append("\n - Select a mapping to map data into bins");
            }

            OptionPane.showMessageDialog(this, message.toString(),
                    "Sorry", JOptionPane.INFORMATION_MESSAGE);
        }

    }

    public void help() {
        new ImageAnnotatorHelp().showHelp();
    }

}
