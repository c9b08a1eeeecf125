/*
 * JUnit 3 tests that build a project tree from a configuration file in the user's home directory.
 * Only testInstallFile runs automatically, since JUnit 3 picks up public methods whose names start
 * with test and the other two start with xtest; those open a frame and block until it is closed.
 * testInstallFile shows the tree, recreates the install directory and runs the installer into it,
 * disposing the frame either way.
 */
package de.lanvevex.mapman.gui.project;

import de.lanvevex.mapman.data.XMLMappingProvider;
import de.lanvevex.mapman.gui.map.MapDocument;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JFrame;

import junit.framework.TestCase;

/**
 * creates a ProjectTree from CONFIGURATION 
 * and installs it to /tmp/testInstaller.
 */

public class TestInstaller extends TestCase {

	/**
	 * Fixed absolute path that testInstallFile deletes and recreates.
	 */
	private File installDir = new File("/tmp/testInstaller");
	public static final String CONFIGURATION = System.getProperty("user.home") + System.getProperty("file.separator") + ".ImageAnnotator.xml";

    public void xtestMapDocument() throws Exception {
        try {
            //loads test_data
            MapDocument map = new MapDocument(
                null,
                new XMLMappingProvider(
                    "chromo mapping    ",
                    new FileInputStream("/home/user/workspace/MapMan/test/Mapping_overview_Affymetrix_2005_chromo.xml")
                )
            );
            JFrame frame = new JFrame("Test");
            frame.setSize(new Dimension(640, 480));
            frame.getContentPane().add(map);
            frame.setVisible(true);
            // Polls every 100 ms, so the method returns only after the user closes the frame.
            while(frame.isVisible()) {
                Thread.sleep(100);
            }
        } catch (Exception ex) {
            ex.printStackTrace(System.out);
            throw ex;
        }
    }

    public void xtestTree() throws Exception {
        try {
            //loads test_data
            ProjectTree projectTree = new ProjectTree(new File(CONFIGURATION));
            projectTree.addProjectListener(new ProjectAdapter() {});
            projectTree.load();

            JFrame frame = new JFrame("Test");
            frame.setSize(new Dimension(640, 480));
            frame.getContentPane().add(projectTree);
            frame.setVisible(true);
            while(frame.isVisible()) {
                Thread.sleep(100);
            }
        } catch (Exception ex) {
            ex.printStackTrace(System.out);
            throw ex;
        }
    }
    
    public void testInstallFile() throws Exception {
        try {
            ProjectTree projectTree = new ProjectTree(new File(CONFIGURATION));
            projectTree.addProjectListener(new ProjectAdapter() {});
            
            JFrame frame = new JFrame("Test");
            frame.getContentPane().add(projectTree);
            frame.setVisible(true);
            try {

            // File.delete removes only an empty directory, so leftover contents stay and mkdir
            // then returns false.
            if(installDir.exists()) {
                installDir.delete();
            }
            installDir.mkdir();

            Installer.getInstaller(projectTree).install(installDir);
            } finally {
                // Disposed in finally so the frame is released even when installation throws; the
                // outer catch prints the trace and rethrows so the test fails.
                frame.dispose();
            }

        } catch (Exception ex) {
            ex.printStackTrace(System.out);
            throw ex;
        }
    }
}
