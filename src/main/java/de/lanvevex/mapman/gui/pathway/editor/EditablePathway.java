/*
 * Swing panel that edits a pathway. It shows a PathwayScene in a scroll pane with a PathwayToolbar
 * above it, and can fill the scene from a file and write it back. main runs it as a standalone
 * editor that saves when the window closes.
 */
package de.lanvevex.mapman.gui.pathway.editor;

import de.lanvevex.mapman.data.pathway.PathwayStore;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class EditablePathway extends JPanel {
	
	PathwayScene pathwayScene;
	
	public EditablePathway() throws Exception {
		init();
	}
	
	public EditablePathway(File file) throws Exception {
		init();
		load(file);
	}
	
	/**
	 * The scene must exist before the toolbar is built, because the toolbar is given the scene.
	 */
	private void init() throws Exception {
		pathwayScene = new PathwayScene();
		JComponent pathwayView = pathwayScene.createView();
		pathwayView.setBackground(new Color(255, 255, 235));
		
		super.setLayout(new BorderLayout());
		super.add(new JScrollPane(pathwayView, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);
		super.add(new PathwayToolbar(pathwayScene), BorderLayout.NORTH);
	}
	
	private void load(File file) throws Exception {
		// PathwayStore reads the file's contents into the already created scene.
		PathwayStore pathwayStore = new PathwayStore(new FileInputStream(file));
		pathwayStore.read(pathwayScene);
	}
	
	public void store(File file) throws Exception {
		// Opening a FileOutputStream truncates the file at once, so a save that fails partway
		// leaves it incomplete.
		PathwayStore pathwayOutputStream = new PathwayStore(new FileOutputStream(file));
		pathwayOutputStream.save(pathwayScene);
	}
	
	/**
	 * Edits the pathway of the file given, a new one where the file does not exist, and saves it
	 * there when the window closes.
	 */
	public static void main(String[] args) throws Exception {
		// With no argument the editor works on pathway.xml in the current directory.
		final File file = new File(args.length > 0 ? args[0] : "pathway.xml");
		final EditablePathway editablePathway = file.exists() ? new EditablePathway(file) : new EditablePathway();
		JFrame frame = new JFrame("Pathway editor: " + file.getPath());
		frame.getContentPane().add(editablePathway);
		frame.setSize(640, 480);
		// Disposing the frame fires windowClosed, which does the save and then ends the program.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent event) {
				byte[] previous = null;
				try {
					if (file.exists()) {
						// The old contents are kept in memory because store truncates the file
						// before it writes anything.
						previous = Files.readAllBytes(file.toPath());
					}
					editablePathway.store(file);
				} catch (Exception ex) {
					ex.printStackTrace();
					// Without a saved copy, for a file that did not exist, a failed save is left
					// as written.
					if (previous != null) {
						try {
							Files.write(file.toPath(), previous);
						} catch (IOException restoreEx) {
							restoreEx.printStackTrace();
						}
					}
					JOptionPane.showMessageDialog(null, "The pathway could not be saved to " + file.getPath() + ":\n" + ex,
							"Pathway editor", JOptionPane.ERROR_MESSAGE);
					// Exit code 1 tells the caller that the save failed; the success path below
					// exits with 0.
					System.exit(1);
				}
				System.exit(0);
			}
		});
		frame.setVisible(true);
	}
}
