/*
 * Builds the panel where the user picks a map and a data selection, then has the project tree show
 * the map with the data on it. A MapChoice and a DataChoice report through listeners whether their
 * selections are usable, and two boolean flags keep those reports. The Show Map button calls ok().
 * It either lists the missing prerequisites or starts a worker thread that shows the map, calls
 * GuiJob.join(), and then shows the chosen data. Back returns to the owning workflow panel.
 */
package de.lanvevex.mapman.gui.workflow;

import de.lanvevex.mapman.gui.ImageAnnotatorHelp;
import de.lanvevex.mapman.gui.project.GuiJob;
import de.lanvevex.mapman.gui.project.MappedMapNode;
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
 * @noinspection AnonymousInnerClassMayBeStatic,AnonymousInnerClassMayBeStatic
 */
public class MapWorkflow extends JPanel {

    /**
     * Loaded into the top message panel. A load failure is swallowed and the layout continues.
     */
    private static final String MESSAGE_DOCUMENT = "/de/lanvevex/mapman/gui/workflow/MapWorkflowMessage.html";

    private ProjectTree projectTree;

    private WorkflowPanel workflowPanel;

    /**
     * Written by the map panel's listener, which also prints each change to standard output. Both
     * flags start false.
     */
    private boolean mapSelected = false;

    /**
     * True when the data panel reports at least one data node. ok() applies no minimum count
     * beyond that.
     */
    private boolean dataSelected = false;

    private MapChoice mapChoice;

    private DataChoice dataChoice;

    /**
     * projectTree and workflowPanel are assigned before initWorkflow() because the child panels
     * and button listeners use them.
     */
    public MapWorkflow(ProjectTree projectTree, WorkflowPanel workflowPanel) {
        this.projectTree = projectTree;
        this.workflowPanel = workflowPanel;
        initWorkflow();
    }


    public void initWorkflow() {

        GridBagLayout gridBagLayout = new GridBagLayout();

        super.setLayout(gridBagLayout);

        // One constraints object is reused, and GridBagLayout.setConstraints keeps a copy, so each
        // component keeps the values set just before its own call. Row weights 0.3, 0.6 and 0.1
        // share extra height, e.g. 100 spare pixels split about 30, 60 and 10.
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

        messagePanel.setSize(400, 120);

        try {
            messagePanel.setPackagedDocument(MESSAGE_DOCUMENT);
        } catch (Exception ex) {

        }

        super.add(messagePanel);

        gridBagLayout.setConstraints(messagePanel, gridBagConstraints);


        mapChoice = new MapChoice(projectTree, new ValidSelectionListener() {
            public void selection(boolean valid) {
                System.out.println("map selected now" + valid);
                mapSelected = valid;
            }
        });

        // Added before its constraints are set further down. GridBagLayout looks constraints up at
        // layout time, so the map panel still lands in column 0 of row 1.
        super.add(mapChoice);

        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 0.3;
        gridBagConstraints.weighty = 0.6;


        gridBagLayout.setConstraints(mapChoice, gridBagConstraints);

        // Built with SINGLE_SELECTION, whereas the cluster workflow passes MULTIPLE_SELECTION.
        dataChoice = new DataChoice(projectTree, new ValidSelectionListener() {
            public void selection(boolean valid) {
                dataSelected = valid;
            }
        }, DataChoice.SELECTION_MODE.SINGLE_SELECTION);


        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;

        // Both columns get weightx 0.3, so extra width is shared equally between the map and data
        // panels.
        gridBagConstraints.weightx = 0.3;
        gridBagConstraints.weighty = 0.6;

        gridBagLayout.setConstraints(dataChoice, gridBagConstraints);
        super.add(dataChoice);

        JButton helpButton = new JButton("Help");
        helpButton.setToolTipText("Press to show help!");
        helpButton.setMnemonic(KeyEvent.VK_H);
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new ImageAnnotatorHelp().showHelp();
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


        JButton okButton = new JButton("Show Map");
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


        // Fill NONE with anchor EAST leaves the button row at its preferred size against the right
        // edge.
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
     * Both flags must be set. Otherwise nothing runs in the background and only an information
     * dialog appears.
     */
    public void ok() {
        if (mapSelected && dataSelected) {
            new Thread() {
                public void run() {
                    try {
                        MappedMapNode mapNode = mapChoice.getMapNode();

                        // The map is shown first, then the data. GuiJob.join() sits between the
                        // two calls, so showData starts only after join returns, and any exception
                        // is reported in the error dialog below.
                        projectTree.showMap(mapNode);
                        GuiJob.join();
                        projectTree.showData(dataChoice.getDataNodes());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        final String message = ex.getMessage();
                        try {
                            // invokeAndWait shows the dialog on the event dispatch thread and
                            // keeps the worker waiting until that runnable has finished.
                            SwingUtilities.invokeAndWait(new Runnable() {
                                public void run() {
                                    OptionPane.showMessageDialog(MapWorkflow.this,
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
            // Lists each unmet prerequisite on its own line. For example, only "Select a Data Set"
            // appears when a map is already chosen.
            StringBuffer message = new StringBuffer("The following prerequisites have to be met before showing a pathway.");
            if (!mapSelected) {
                message.append("\n - Select a Map");
            }
            if (!dataSelected) {
                message.append("\n - Select a Data Set");
            }
            OptionPane.showMessageDialog(this, message.toString(),
                    "Sorry", JOptionPane.INFORMATION_MESSAGE);
        }

    }

}
