/*
 * Holds one mapping source for a project: its file, an optional store resource id, and cached
 * species, identifiers and a chromosome-location flag. These caches let the tree group and label
 * the mapping without reading the file. A container is built either fresh or from a saved mapping
 * element, and store writes the same attributes back, so reading and writing must stay in step.
 * getMappingProvider loads the file once, on demand, under a progress monitor, refreshes the
 * caches from the result and asks the tree to update its lists; the browser getters reuse that
 * provider. The list nodes register through the setters, so remove can detach the container from
 * both lists.
 */
package de.lanvevex.mapman.gui.project;

import de.lanvevex.mapman.data.ExcelMappingProvider;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.TextMappingProvider;
import de.lanvevex.mapman.data.XMLMappingProvider;
import de.lanvevex.mapman.gui.chromosomebrowser.ChromosomeBrowser;
import de.lanvevex.mapman.gui.mappingbrowser.MappingBrowser;
import de.lanvevex.mapman.lock.FileLock;
import de.lanvevex.swing.monitor.Monitor;
import de.lanvevex.swing.monitor.Monitorable;

import java.io.File;
import java.io.FileInputStream;
import java.util.logging.Level;

import org.dom4j.Element;

public class MappingContainer {
  /**
   * These attribute and element names are shared by the element constructor and store. Renaming
   * one stops older saved projects from reading back that value.
   */
  private static final String FALSE = "false";
  private static final String TRUE = "true";
  private static final String FILE = "file";
  private static final String MAPPING = "mapping";
  private static final String RESSOURCE_ID = "ressourceId";
  private static final String IDENTIFIER_CACHE = "identifierCache";
  private static final String SPECIES_CACHE = "speciesCache";
  private static final String HAS_CHROMOSOME_LOCATIONS_CACHE = "hasChromosomeLocationsCache";

  private ProjectTree tree;
  private File file;
  private Integer ressourceId;
  private boolean hasChromosomeLocationsCache;  
  private String speciesCache;
  private String [] identifierCache;
  private MappingListNode mappingListNode;
  private MappedMapListNode mappedMapListNode;
  private MappingProvider mappingProvider;
  private MappingBrowser mappingBrowser;
  private ChromosomeBrowser chromosomeBrowser;
  

  public MappingContainer(ProjectTree tree, File file, Integer ressourceId) {
    this.hasChromosomeLocationsCache = false;
    this.tree = tree;
    this.file = file;
    this.ressourceId = ressourceId;
  }
  /**
   * Only attributes present on the element are read, so a missing file or ressourceId leaves that
   * field null. The flag becomes true only for the exact text "true". A non-numeric ressourceId
   * throws NumberFormatException. Identifiers are split on tabs, so "A\tB" gives {"A","B"}.
   */
  public MappingContainer(ProjectTree tree, Element mapping) throws Exception{
    this.tree = tree;
    if (mapping.attributeValue(FILE) != null) this.file = new File(mapping.attributeValue(FILE));
    if (mapping.attributeValue(RESSOURCE_ID) != null) this.ressourceId = new Integer(mapping.attributeValue(RESSOURCE_ID));    
    this.hasChromosomeLocationsCache= (mapping.attributeValue(HAS_CHROMOSOME_LOCATIONS_CACHE) != null  && mapping.attributeValue(HAS_CHROMOSOME_LOCATIONS_CACHE).equals(TRUE));
    if (mapping.attributeValue(SPECIES_CACHE) != null) speciesCache = mapping.attributeValue(SPECIES_CACHE);
    if (mapping.attributeValue(IDENTIFIER_CACHE) != null) identifierCache = mapping.attributeValue(IDENTIFIER_CACHE).split("\t");
  }
  public void setMappingListNode(MappingListNode mappingListNode) {
    this.mappingListNode = mappingListNode;
  }
  public void setMappedMapListNode(MappedMapListNode mappedMapListNode) {
    this.mappedMapListNode = mappedMapListNode;
  } 
  /**
   * Calls getMappingProvider for its side effect of filling the provider field. A new browser is
   * built only when none exists or the previous one was closed.
   */
  public MappingBrowser getMappingBrowser() throws Exception {
    if (mappingBrowser == null || mappingBrowser.isClosed()) {
      this.getMappingProvider();
      this.mappingBrowser = new MappingBrowser(mappingProvider);
    }
    return mappingBrowser;
  }
  public ChromosomeBrowser getChromosomeBrowser() throws Exception{
    if (chromosomeBrowser == null || chromosomeBrowser.isClosed()) {
      this.getMappingProvider();
      this.chromosomeBrowser = new ChromosomeBrowser("ChromosomalView: " + mappingProvider.getName(), mappingProvider.getPseudoChromosomes());
    }
    return chromosomeBrowser;
  }

  /**
   * Adds one mapping child under the given list element. The boolean flag is always written; file,
   * ressourceId, species and identifiers are written only when set. Identifiers are joined with
   * tabs, so {"A","B","C"} becomes "A\tB\tC". An empty array writes no attribute and therefore
   * reads back as null.
   */
  public void store(Element mappingList) throws Exception {
    Element mapping = mappingList.addElement(MAPPING);
    if (file != null) mapping.addAttribute(FILE, file.getPath());
    if (ressourceId != null) mapping.addAttribute(RESSOURCE_ID, ressourceId.toString());
    mapping.addAttribute(HAS_CHROMOSOME_LOCATIONS_CACHE, (this.hasChromosomeLocationsCache ? TRUE : FALSE));    
    if (speciesCache != null) mapping.addAttribute(SPECIES_CACHE, speciesCache);    
    if (identifierCache != null && identifierCache.length > 0) {
      StringBuffer identifierCacheString = new StringBuffer(identifierCache[0]);
      for (int i = 1; i < identifierCache.length; i ++ ) {
        identifierCacheString.append("\t");
        identifierCacheString.append(identifierCache[i]);
      }
      mapping.addAttribute(IDENTIFIER_CACHE, identifierCacheString.toString());
    }
  }  
  /**
   * Both list nodes must have been registered through the setters first. The tree's mapping list
   * is updated before each list is told to drop this container.
   */
  protected void remove() throws Exception {
    this.tree.updateMappingListNode();
    this.mappingListNode.removeMappingContainer(this);
    this.mappedMapListNode.removeMappingContainer(this);
  }
  protected String getSpecies() {
    return this.speciesCache;
  } 
  protected String [] getIdentifier() {
    return this.identifierCache;
  } 
  public boolean isHasChromosomeLocationsCache() {
    return this.hasChromosomeLocationsCache;
  } 
  /**
   * Only the file and the resource id change. A provider that is already loaded and the cached
   * species and identifiers stay as they were.
   */
  public void set(Integer ressourceId, File file) {
    this.file = file;
    this.ressourceId = ressourceId;
  }
  public Integer getRessourceId() {
    return this.ressourceId;
  }
  public File getFile() {
    return this.file;
  }
  /**
   * Loads only when no provider is cached and a file is set; otherwise it returns the cached
   * value, which stays null when there is no file. The load runs as a Monitorable, and the
   * provider and caches are read after monitor.join(). Any exception is printed and rethrown.
   */
  public MappingProvider getMappingProvider() throws Exception{
    try {
      if (this.mappingProvider == null && file!=null) {
        Monitor monitor = new Monitor(tree, "loading mapping data", 1);
				monitor.start(new Monitorable("", 1){
          FileInputStream fileInputStream;
          {
					  // The stream is opened in the instance initializer, when the Monitorable is
					  // constructed. A missing file therefore fails before the monitor starts.
					  // execute, getProgress and interrupt all share this one stream.
					  fileInputStream = new FileInputStream(file);
          }            
				  protected void execute() throws Exception {
            super.setInfo("Loading mapping info from mapping file");
            try {
              // The format is chosen from the lowercase file extension. .xls and .m01 are read as
              // Excel and .xml and .m02 as XML, both through FileLock.unlockStream; .txt is read
              // from the raw stream. For example, "Leaf.M02" goes to the XML provider, and any
              // other extension throws.
              if (file.getName().toLowerCase().endsWith(".xls") || file.getName().toLowerCase().endsWith(".m01")) {
                mappingProvider = new ExcelMappingProvider(file.getName(), FileLock.unlockStream(fileInputStream));
              } else if (file.getName().toLowerCase().endsWith(".xml") || file.getName().toLowerCase().endsWith(".m02")) {
                mappingProvider = new XMLMappingProvider(file.getName(), FileLock.unlockStream(fileInputStream));
              } else if (file.getName().toLowerCase().endsWith(".txt")) {
                mappingProvider = new TextMappingProvider(file.getName(), fileInputStream);
              } else {
                throw new Exception("File format not supported: '"+ file.getName() + "'!");
              }
            } catch (OutOfMemoryError memError) {
              tree.log(Level.WARNING, "Memory problem while loading mapping", memError);
              mappingProvider = null;
              System.gc();
              try{Thread.sleep(100);}catch(Exception e){};  
							throw new Exception("Load mapping failed because of a memory allocation problem, please try to restart MapMan with less mappings and data files open and try again!\nIf the problem persists, please consult the memory section of the manual");
            } finally {
              try {
                fileInputStream.close();
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            // getProgress computes file progress only while the type is 1; setting 0 here makes it
            // report 0 from now on.
            super.setType(0);
				  }
				  protected int getProgress() {
					  if (super.getType() == 1) {
					  	try {
                // Progress is the channel position as a percentage of the file size, so 3,000 of
                // 12,000 bytes gives 25. The product is computed in long. A closed channel or a
                // zero-length file throws, which is caught and reported as 0.
                return new Long(100 * fileInputStream.getChannel().position() / fileInputStream.getChannel().size()).intValue();
              } catch (Exception e) {
                return 0;
              }
					  } else {
					  	return 0;
					  }	
				  }
				  protected void end(){
				    
				  }			             
				  public Object getResult(){
					  return null;
				  }
				  // Closing the shared stream is the only action taken on interrupt.
				  protected void interrupt() {
					  try {
						  fileInputStream.close();
					  } catch (Exception e) {
						  e.printStackTrace();
					  }
				  }
			  });
			  monitor.join();        
        // The caches are refreshed only when a provider exists, so a failed load keeps the values
        // read from the saved project.
        if (mappingProvider != null) {
          speciesCache = mappingProvider.getSpecies();
          identifierCache = mappingProvider.getIdentifier();
          hasChromosomeLocationsCache = mappingProvider.isHasChromosomeLocations();
        }
        // Both lists are updated after each load attempt. The refreshed species decides where
        // MappingListNode places this container.
        this.tree.updateMappingListNode();
        this.tree.updateMapListNode();
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }
    return this.mappingProvider;
  }
  public String toString() {
    // The label is the file name without its last extension, so "leaf.v2.m02" gives "leaf.v2";
    // with no file it is "no info available". MappingListNode finds providers by matching this
    // text.
    return (file != null ? (file.getName().lastIndexOf(".") >= 0 ? file.getName().substring(0,file.getName().lastIndexOf(".")) : file.getName()) : "no info available");
  }
}
