/*
 * Store resource made of an image and an XML annotation, both filled by the subclass's load and
 * saved side by side in one directory. The getters call load while the image is missing, and save
 * goes through them, so an unloaded pathway is fetched before writing. The image file takes the
 * resource type as extension, and the annotation file always ends in ".xml".
 */
package de.lanvevex.mapman.store;

import de.lanvevex.swing.FileChooser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;

public abstract class Pathway extends Ressource implements Serializable {

    private static final long serialVersionUID = 1L;

    protected byte[] image;

    /**
     * Held as characters rather than bytes and written through a FileWriter, so the platform
     * default charset decides its encoding on disk.
     */
    protected char[] annotation;

    protected String type;
    
    protected String path;

    public Pathway(Integer ressourceId, String name, String version, String date,
            String type, String path, MapManStore mapManStore) {        
            super(ressourceId, name, version, date, mapManStore);
            this.type = type;
            this.path = path;
    }    
    
    /**
     * Tests image, not annotation, before loading, so once an image is present the annotation is
     * returned as it stands.
     */
    public char[] getAnnotation() throws MapManStoreException {		
		if(image==null) load();		
		return annotation;
		
    }

    public byte[] getImage() throws MapManStoreException{		
		if(image==null) load();
		return image;
    }
    
    public File save(File dir, boolean override, boolean approve) throws MapManStoreException {
    	// Both names are checked before anything is written, so a name that escapes dir fails with
    	// no file created.
    	File imageFile = fileInDir(dir, getName() + "." + type);
    	File annotationFile = fileInDir(dir, getName() + ".xml");        
        
    	try {
    		if (approve && !FileChooser.saveFileDialog(imageFile)) throw new MapManStoreException("aborted!\n");
    		FileOutputStream out = new FileOutputStream(imageFile);    		    		    		
    		out.write(getImage());
    		out.close();		
    		
    	} catch (Exception ex) {    		
    		throw new MapManStoreException("Error writing pathway image file!\n" + ex.toString());
    	}
    	
    	// Runs only after the image was written; with approve set the user gets a second dialog
    	// for the annotation, and declining it leaves the image already on disk.
    	try {
    		if (approve && !FileChooser.saveFileDialog(annotationFile)) throw new MapManStoreException("aborted!\n");
    		FileWriter out = new FileWriter(annotationFile);
	    	out.write(getAnnotation());
	        out.close();
        
    	} catch (Exception ex) {    		
    		throw new MapManStoreException("Error writing pathway annotation file!\n" + ex.toString());
    	}
        
	    	// Only the image file is returned; the annotation file sits next to it with the same
	    	// base name.
	    	return imageFile;
	}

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
    
    public String info(){        
        return "RemotePathway:" +
				"\n\tRessourceId: " + ressourceId +
				"\n" +
				"\tName:" + name +
				"\n" +
				"\tVersion:" + version +
				"\n" +
				"\tType:" + type +
				"\n" +
				(path == null ? "" : "\tpath: " + path + "\n") +
				"\tAnnotation:" +
				(annotation == null ? "not loaded" : annotation.length + " characters") +
				"\n" +
				"\tImage:" +
				(image == null ? "not loaded" : image.length + " bytes") +
				"\n";
    }
    
    /**
     * For example path "maps", name "cycle" and version "2" give "maps/ cycle: 2".
     */
    public String toString() {
    	return (path == null ? "" : path + "/ " ) + name + ": " + version;
    }
}
