/*
 * Store resource holding a mapping as raw bytes, loaded lazily by the subclass and saved as one
 * file named after the resource with its type as extension. An optional species is carried along
 * and appears in info and toString only when set. save pulls the bytes through getMapping, so
 * saving an unloaded mapping fetches it first.
 */
package de.lanvevex.mapman.store;

import de.lanvevex.swing.FileChooser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * This class represents the mapping of the MapMan format.
 *   
 */

public abstract class Mapping extends Ressource implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null until load fills it; info shows "not loaded yet" meanwhile.
     */
    protected byte[] mapping;

    protected String type;

    protected String species;

    public Mapping(Integer ressourceId, String name,
    		String version, String date, String type, String species, MapManStore mapManStore) {    	
    	super(ressourceId, name, version, date, mapManStore);

    	this.type = type;
    	this.species = species;
    }    
    
    /**
     * With approve set, the user first confirms the target in a save dialog; declining, or any
     * write error, ends in the "Error writing mapping file" exception.
     */
    public File save(File dir, boolean override, boolean approve) throws MapManStoreException {
		
    	File file = fileInDir(dir, getName() + "." + type);
    	// todo: check override.

    	try {
    		if (approve && !FileChooser.saveFileDialog(file)) throw new MapManStoreException("Writing mapping file aborted!\n");
    		FileOutputStream out = new FileOutputStream(file);    		    		    		
    		out.write(getMapping());
    		out.close();		
    		
    	} catch (Exception ex) {
    		
    		throw new MapManStoreException("Error writing mapping file!\n" + ex.toString());
    	}
    	
    	return file;
	}

    /**
     * The canonical target must lie under the canonical directory plus a separator, so a name
     * containing ".." that climbs out of dir is refused before anything is written.
     */
    private static File fileInDir(File dir, String fileName) throws MapManStoreException {
    	File file = new File(dir, fileName);
    	try {
    		String base = new File(dir, "").getCanonicalPath();
    		if (!base.endsWith(File.separator)) base += File.separator;
    		if (!file.getCanonicalPath().startsWith(base))
    			throw new MapManStoreException("Invalid file name: " + fileName);
    	} catch (IOException ex) {
    		throw new MapManStoreException("Error resolving file name!\n" + ex.toString());
    	}
    	return file;
    }

    public byte[] getMapping() throws MapManStoreException {
    	try {
    		if(mapping==null) load();
			return mapping;
		} catch (Exception ex) {
			throw new MapManStoreException("Error retrieving RemoteMapping file from server",
    				ex);
		}
    }        

    public String getType() {
        return type;
    }

    public String info() {
        
    	return "RemoteMapping:" +
				"\n\tRessourceId: " + ressourceId +
				"\n" +
				"\tName:" + name +
				"\n" +
				"\tVersion:" + version +
				"\n" +
				"\tType:" + type +
				"\n" +
				(species == null ? "" : "\tSpecies:" + species + "\n") +
				"\tMapping:" +
				(mapping == null ? "not loaded yet" : mapping.length + " bytes") +
				"\n";
    }
    
    /**
     * For example species "rice", name "genes" and version "3" give "rice/genes: 3"; without a
     * species the result is "/genes: 3".
     */
    public String toString() {
        return (species == null ? "" : species ) + "/" + name + ": " + version;
    }
}
