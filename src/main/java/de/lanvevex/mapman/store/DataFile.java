/*
 * Base for store resources whose content is one block of bytes, fetched lazily and written to a
 * single file. Subclasses supply load, which getFileData calls on first access. save names the
 * output after the resource name with the type as extension, e.g. name "expr" and type "txt" give
 * "expr.txt" in the chosen directory.
 */
package de.lanvevex.mapman.store;

import de.lanvevex.swing.FileChooser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

public abstract class DataFile extends Ressource implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null until load has run; info reports it as not loaded while it is null.
     */
    protected byte[] fileData;

    protected String type;

    public DataFile(Integer ressourceId, String name,
    		String version, String date, String type, MapManStore mapManStore) {    	
	    	super(ressourceId, name, version, date, mapManStore);
	        this.type = type;	        	        
    }    
    
    /**
     * Every failure, a declined confirmation dialog included, surfaces as the "Error writing data
     * file" exception carrying the original exception's text.
     */
    public File save(File dir, boolean override, boolean approve) throws MapManStoreException {
		
    	File file = fileInDir(dir, getName() + "." + type);
    	// todo: check override.

    	try {
    		if (approve && !FileChooser.saveFileDialog(file)) throw new MapManStoreException("Writing data file file aborted!\n");
    		FileOutputStream out = new FileOutputStream(file);    		    		    		
    		out.write(getFileData());
    		out.close();		
    		
    	} catch (Exception ex) {
    		
    		throw new MapManStoreException("Error writing data file!\n" + ex.toString());
    	}
    	
    	return file;
	}

    /**
     * Rejects names that resolve outside dir: for example "../x.txt" under /data becomes /x.txt,
     * which does not start with "/data/". The trailing separator keeps a sibling such as /data2
     * from passing as inside /data.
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

    /**
     * Any failure of load is wrapped in a store exception that keeps it as the cause.
     */
    public byte[] getFileData() throws MapManStoreException {
    	try {
    		if(fileData==null) load();
			return fileData;
		} catch (Exception ex) {
			throw new MapManStoreException("Error retrieving data file from server",
    				ex);
		}
    }        

    public String getType() {
        return type;
    }

    public String info() {
    	return "RemoteDataFile:" +
				"\n\tRessourceId: " + ressourceId +
				"\n" +
				"\tName:" + name+
				"\n" +
				"\tVersion:" + version +
				"\n" +
				"\tType:" + type +
				"\n" +				
				"\tDataFile:" +
				(fileData == null ? "not loaded yet" : fileData.length + " bytes" ) +
				"\n";
    }
    
    public String toString() {
    	return name + " " + version;
    }
}
