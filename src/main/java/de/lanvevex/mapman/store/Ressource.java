/*
 * Common base for everything the store hands out: identity fields, the store it came from, and the
 * load and save contract that subclasses fill in. Instances are serializable, but the store
 * reference is transient and comes back null after deserialization.
 */
package de.lanvevex.mapman.store;

import java.io.File;
import java.io.Serializable;

/**
 * This class represents a single mapman ressource. 
 *   
 */
public abstract class Ressource implements Serializable {

    private static final long serialVersionUID = 1L;

    public final static String PATHWAY = "Pathway";

    public final static String MAPPING = "Mapping";

    public static final String DATAFILE = "DataFile";

    public static final String MAP = "Map";

    protected Integer ressourceId;

    protected String name;

    protected String version;

    protected String date;

    protected transient MapManStore mapManStore;

    /**
     * Leaves every field null; a subclass using it must set the fields itself.
     */
    public Ressource() {
        // for Subclasses.
    }

    public Ressource(Integer ressourceId, String name, String version, String date,
            MapManStore mapManStore) {
        this.ressourceId = ressourceId;
        this.name = name;
        this.version = version;
        this.date = date;
        this.mapManStore = mapManStore;
    }

    public Integer getRessourceId() {
        return ressourceId;
    }

    public String getName() {
        return name;
    }
    
    /**
     * DataFile, Mapping and Pathway build their save file names from the name, so changing it
     * changes where save writes.
     */
    public void setName(String name) {
    	this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public String getDate() {
        return date;
    }

    /**
     * Retrieves a full ressource. Image, Annotation or content of all files/tables.
     * 
     * @throws MapManStoreException
     */
    abstract public void load() throws MapManStoreException;

    /**
     * Saves a ressource to a directory.
     */
    abstract public File save(File dir, boolean override, boolean approve) throws MapManStoreException;
    
    /**
     * DataFile, Mapping and Pathway replace this with one-line forms; this version spans three
     * lines.
     */
    public String toString() {
        return "Ressource:" +
				"\n\tRessourceId: " + ressourceId +
				"\n" +
				"\tName:" + name +
				"\n" +
				"\tVersion:" + version +
				"\n";
    }
}
