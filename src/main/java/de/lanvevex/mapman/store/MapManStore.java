/*
 * Source of resources: lookup by id, newer-version checks, and lists of pathways and mappings.
 */
package de.lanvevex.mapman.store;

public interface MapManStore {
	
    public Ressource getRessource(Integer ressourceId) throws MapManStoreException;

    // returns a newer version if available or null
    public Ressource newerRessourceAvailable(Integer ressourceId) throws MapManStoreException;
    
    public void setModal(boolean modal);    
    
    public void setFinished();
    
    public Ressource[] getPathways() throws MapManStoreException;
    
    public Ressource[] getMappings() throws MapManStoreException;
    
}
