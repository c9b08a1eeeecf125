package de.lanvevex.mapman.gui.project;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import de.lanvevex.mapman.store.MapManStore;
import de.lanvevex.mapman.store.Ressource;
import de.lanvevex.mapman.store.web.RemoteStore;
import de.lanvevex.swing.FileChooser;
import de.lanvevex.swing.OptionPane;

/**
 * Brings resources of the store into the project: the user chooses them and the folder they are
 * saved to.
 */
public class Installer {

	private static final HashMap<ProjectTree, Installer> installers = new HashMap<ProjectTree, Installer>();

	private final ProjectTree tree;

	private Installer(ProjectTree tree) {
		this.tree = tree;
	}

	/** @return the one installer of the tree */
	public static synchronized Installer getInstaller(ProjectTree tree) {
		if (!installers.containsKey(tree))
			installers.put(tree, new Installer(tree));
		return installers.get(tree);
	}

	private MapManStore getStore() {
		return new RemoteStore((JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, tree));
	}

	/**
	 * @param type Ressource.PATHWAY, MAPPING or MAP
	 * @return the resources of that type the user chose from the store, or null
	 */
	public Ressource[] downloadRessources(String type) throws Exception {
		Ressource[] available;
		try {
			available = type.equals(Ressource.PATHWAY) ? getStore().getPathways()
					: type.equals(Ressource.MAPPING) ? getStore().getMappings() : new Ressource[0];
		} catch (Exception ex) {
			OptionPane.showMessageDialog(tree, ex.getMessage(), "Store not available", OptionPane.ERROR_MESSAGE);
			return null;
		}
		if (available.length == 0) {
			OptionPane.showMessageDialog(tree, "The store holds no " + type + ".", "Download " + type,
					OptionPane.INFORMATION_MESSAGE);
			return null;
		}
		JList<Ressource> list = new JList<Ressource>(available);
		if (OptionPane.showConfirmDialog(tree, new JScrollPane(list), "Choose the " + type + "s to download",
				OptionPane.OK_CANCEL_OPTION, OptionPane.QUESTION_MESSAGE) != OptionPane.OK_OPTION)
			return null;
		List<Ressource> chosen = list.getSelectedValuesList();
		return chosen.isEmpty() ? null : chosen.toArray(new Ressource[chosen.size()]);
	}

	/**
	 * @param htmlResource the packaged page that tells what the folder is for
	 * @return a folder the user may write to, or null
	 */
	public File getWritableDirectory(final String title, final File start, String htmlResource) throws Exception {
		InputStream in = Installer.class.getResourceAsStream(htmlResource);
		final String text = in == null ? title : new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		if (in != null)
			in.close();
		final File[] directory = new File[1];
		Runnable choose = new Runnable() {
			public void run() {
				directory[0] = FileChooser.chooseDirectory(tree, start, title, text, "choose");
			}
		};
		if (SwingUtilities.isEventDispatchThread())
			choose.run();
		else
			SwingUtilities.invokeAndWait(choose);
		return directory[0];
	}

	/** Saves every pathway and mapping of the store into the folder and adds them to the project. */
	public void install(File directory) throws Exception {
		MapManStore store = getStore();
		for (final Ressource pathway : store.getPathways()) {
			final File file = pathway.save(directory, false, false);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					tree.getProjectNode().getPathwayListNode().addPathwayNode(file, pathway.getRessourceId());
					tree.reloadNode(tree.getProjectNode().getPathwayListNode());
				}
			});
		}
		for (final Ressource mapping : store.getMappings()) {
			final File file = mapping.save(directory, false, false);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					tree.getProjectNode().getMappingListNode()
							.addMappingContainer(new MappingContainer(tree, file, mapping.getRessourceId()));
					tree.updateMappingListNode();
				}
			});
		}
	}
}
