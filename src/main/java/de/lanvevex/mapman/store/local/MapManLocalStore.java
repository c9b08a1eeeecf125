/*
 * Serves resources from a local folder of serialized files. read deserializes a single file, all
 * reads every ".ser" file in the folder, getRessource opens "<id>.ser" directly, and getPathways
 * and getMappings filter the full listing by type. Every listing reads every file again.
 */
package de.lanvevex.mapman.store.local;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Vector;

import javax.swing.JFrame;

import de.lanvevex.mapman.store.MapManStore;
import de.lanvevex.mapman.store.MapManStoreException;
import de.lanvevex.mapman.store.Mapping;
import de.lanvevex.mapman.store.Pathway;
import de.lanvevex.mapman.store.Ressource;

/**
 * A store on this machine: a folder (the system property mapman.localstore.dir, by default
 * .ImageAnnotatorStore in the user's home) of resources serialized fully loaded, one file
 * "&lt;id&gt;.ser" each. It holds one version of each, so it never has a newer one.
 */
public class MapManLocalStore implements MapManStore {

	/**
	 * The property is read once per instance, so later changes affect only new stores.
	 */
	private final File directory = new File(System.getProperty("mapman.localstore.dir",
			new File(System.getProperty("user.home"), ".ImageAnnotatorStore").getPath()));

	public MapManLocalStore(JFrame owner) {
	}

	private static Ressource read(File file) throws MapManStoreException {
		try {
			FileInputStream stream = new FileInputStream(file);
			// The stream is closed even when deserializing fails. Any error, including a cast to
			// Ressource that fails, is wrapped with the file name.
			try {
				ObjectInputStream in = new ObjectInputStream(stream);
				return (Ressource) in.readObject();
			} finally {
				stream.close();
			}
		} catch (Exception ex) {
			throw new MapManStoreException("The resource in '" + file + "' cannot be read", ex);
		}
	}

	private Vector<Ressource> all() throws MapManStoreException {
		Vector<Ressource> ressources = new Vector<Ressource>();
		// listFiles returns null when the folder does not exist, which yields an empty listing.
		File[] files = directory.listFiles();
		for (int index = 0; files != null && index < files.length; index++)
			if (files[index].getName().endsWith(".ser"))
				ressources.add(read(files[index]));
		return ressources;
	}

	public Ressource getRessource(Integer ressourceId) throws MapManStoreException {
		// Resource 42 is looked for as "42.ser".
		File file = new File(directory, ressourceId + ".ser");
		if (!file.isFile())
			throw new MapManStoreException("The local store holds no resource " + ressourceId);
		return read(file);
	}

	public Ressource newerRessourceAvailable(Integer ressourceId) throws MapManStoreException {
		return null;
	}

	public void setModal(boolean modal) {
	}

	public void setFinished() {
	}

	public Ressource[] getPathways() throws MapManStoreException {
		Vector<Ressource> pathways = new Vector<Ressource>();
		for (Ressource ressource : all())
			if (ressource instanceof Pathway)
				pathways.add(ressource);
		// The array's runtime type is Pathway[], so callers can cast it.
		return pathways.toArray(new Pathway[pathways.size()]);
	}

	public Ressource[] getMappings() throws MapManStoreException {
		Vector<Ressource> mappings = new Vector<Ressource>();
		for (Ressource ressource : all())
			if (ressource instanceof Mapping)
				mappings.add(ressource);
		return mappings.toArray(new Mapping[mappings.size()]);
	}
}
