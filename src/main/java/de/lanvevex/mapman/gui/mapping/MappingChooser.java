/*
 * Shows a modal dialog in which the user picks one mapping from a tree of folders and mappings,
 * and returns that mapping's container or null. The tree is copied once in the constructor from
 * the given mapping list. The dialog is built lazily on the first `show` and reused by later
 * calls. Tree selection drives the Ok button: selecting a `Mapping` enables it and selecting a
 * folder disables it. `ok` closes the dialog only when a mapping is selected. `cancel` clears the
 * selection first, so `show` returns null.
 */
package de.lanvevex.mapman.gui.mapping;

import de.lanvevex.mapman.gui.project.MappingContainer;
import de.lanvevex.mapman.gui.project.MappingListNode;
import de.lanvevex.swing.tree.TreeMouseEventHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Implements a dialog for choosing one of the available mappings for
 * usage in the extraction-tables.
 */
public class MappingChooser {

    /**
     * Root of the tree model. Its constructor recursively turns the list's pseudo-nodes into
     * `MappingFolder`s and its mapping nodes into `Mapping`s, so later changes to the list are not
     * seen.
     */
    private MappingFolder rootFolder;
    /**
     * Stays null until the first `show`, and that null check is what triggers `init`.
     */
    private JDialog dialog;
    private JTree tree;
    private JButton okButton;

    public MappingChooser(MappingListNode allMappings) {
        super();
        //create the root-folder
        rootFolder = new MappingFolder(this, allMappings);
    }

    /**
     * Builds the dialog and its components
     */
    private void init(Component parent) {
        //create the "main dialog"
        dialog = new JDialog(JOptionPane.getFrameForComponent(parent), "Choose mapping", true /*modal*/);
        dialog.setSize(480, 320);
        // Closing the window from its frame goes through `cancel`, so the selection is cleared and
        // `show` returns null, just as with the Cancel button.
        dialog.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                MappingChooser.this.cancel();
            }
        });

        //create the button-panel
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MappingChooser.this.cancel();
            }
        });
        // Kept as a field because `show`, `setOkButtonEnabled` and the selection listener all
        // toggle it after `init`.
        okButton = new JButton("Ok");
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MappingChooser.this.ok();
            }
        });
        JPanel bntPanel = new JPanel();
        bntPanel.setLayout(new BoxLayout(bntPanel, BoxLayout.LINE_AXIS));
        bntPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        bntPanel.add(Box.createHorizontalGlue());
        bntPanel.add(cancelButton);
        bntPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        bntPanel.add(okButton);

        //create the mapping-tree
        tree = new JTree(rootFolder);
        tree.setRootVisible(true);
        tree.setCellRenderer(new MappingTreeRenderer());
        TreeMouseEventHandler treeMouseEventHandler = new TreeMouseEventHandler(tree);
        tree.addMouseListener(treeMouseEventHandler);
        tree.addMouseMotionListener(treeMouseEventHandler);

        //if the tree is changed, the "ok"-button is disabled/enabled
        tree.addTreeSelectionListener(new TreeSelectionListener() {

            public void valueChanged(TreeSelectionEvent e) {
                // The lead path is null when the selection is cleared, for example by `reset`. The
                // button state is then left as it was.
                if (e.getNewLeadSelectionPath() != null && e.getNewLeadSelectionPath().getLastPathComponent() != null) {
                    // Only a `Mapping` yields true, so selecting a folder disables Ok.
                    MappingChooser.this.setOkButtonEnabled(e.getNewLeadSelectionPath().getLastPathComponent() instanceof Mapping);
                }
            }
        });

        //expand all folders
        rootFolder.expand(tree);

        //create the main-panel
        JScrollPane contentPart = new JScrollPane(tree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        contentPart.setBorder(
                BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(10, 10, 10, 10),
                BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "Choose Mapping according to your data:"),
                BorderFactory.createEtchedBorder(EtchedBorder.LOWERED))));

        //arrange the components
        Container contentPane = dialog.getContentPane();
        contentPane.add(contentPart, BorderLayout.CENTER);
        contentPane.add(bntPanel, BorderLayout.PAGE_END);

        //set the default button
        dialog.getRootPane().setDefaultButton(okButton);
    }

    /**
     * Shows the dialog and selects the given String.
     *
     * @param parent Parent-Component
     * @param selection the String to be selected in the tree
     */
    public MappingContainer show(Component parent, String selection) {
        // Only the first call builds the dialog. On later calls `parent` is used just to position
        // it.
        if (dialog == null) {
            init(parent);
        }
        // Searches depth-first through subfolders and returns the first `Mapping` whose displayed
        // name equals `selection`. A null or unknown name gives null.
        Mapping mapping = rootFolder.selectByName(selection);
        if (mapping != null) {
            // Setting the path fires the selection listener, which enables Ok for this mapping.
            tree.setSelectionPath(new TreePath(mapping.getPath()));
        } else {
            // With no matching name, Ok stays disabled until the user selects a mapping.
            okButton.setEnabled(false);
        }
        dialog.setLocationRelativeTo(JOptionPane.getFrameForComponent(parent));
        // The dialog is modal, so this call blocks until `ok` or `cancel` disposes it.
        dialog.setVisible(true);
        // The result is read after the dialog has closed. After a cancel the selection is empty,
        // so this gives null.
        return getSelectedMappingContainer();
    }

    /**
     * Cancels the dialog.
     */
    protected void cancel() {
        // The selection must be cleared before disposing, because `show` reads it as its return
        // value once the dialog is gone.
        reset();
        dialog.dispose();
    }

    protected void setOkButtonEnabled(boolean selection) {
        okButton.setEnabled(selection);
    }

    /**
     * Closes the dialog.
     */
    protected void ok() {
        // With a folder or nothing selected, the dialog stays open. A double-clicked `Mapping`
        // node also calls this.
        if (getSelectedMappingContainer() != null) {
            dialog.dispose();
        }
    }

    /**
     * Resets the dialog.
     */
    protected void reset() {
        tree.setSelectionPath(null);
    }

    /**
     * Returns the selected mapping or null, if nothing is selected
     * @return MappingContainer : the mapping, if selected
     */
    private MappingContainer getSelectedMappingContainer() {
        TreePath tp = tree.getSelectionPath();
        // Folders can be selected too, but they are not mappings and yield null.
        if (tp != null && tp.getLastPathComponent() instanceof Mapping) {
            return ((Mapping) tp.getLastPathComponent()).getMappingContainer();
        } else {
            return null;
        }
    }
}
