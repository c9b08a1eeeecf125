/*
 * Manual test that opens a pathway editor in a dialog, loading a fixed file when it exists or
 * starting empty. It polls every 100 ms until the user closes the dialog, then stores the pathway
 * to that file.
 */
package de.lanvevex.mapman.gui.pathway.editor;

import java.io.File;

import javax.swing.JDialog;

import junit.framework.TestCase;

public class TestEditablePathway extends TestCase {

    File file = new File("/home/tester/TestPathway.xml");

    public TestEditablePathway() {
    }

    public void testShowEditablePathway() throws Exception {

        EditablePathway editablePathway = file.exists() ? new EditablePathway(file) : new EditablePathway();

        JDialog dialog = new JDialog();
        dialog.setSize(640, 480);
        dialog.getContentPane().add(editablePathway);
        dialog.setVisible(true);

        do {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        } while (dialog.isVisible());

        editablePathway.store(file);

    }
}
