/*
 * Represents one pathway file as a leaf in the project tree, holding its file, an optional
 * resource id and the name of the mapping chosen for it. A node is built either directly or from a
 * pathway XML element, and store writes the same three attributes back, so reading and writing
 * must stay in step. getPathwayPanel creates the PathwayDocument lazily and reuses it until it
 * reports closed. The mapping is loaded either from the stored name through the tree or picked
 * interactively by chooseMapping, which also records the picked name.
 */
package de.lanvevex.mapman.gui.project;

import de.lanvevex.mapman.data.MappedDataProvider;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.gui.pathway.PathwayDocument;
import de.lanvevex.swing.tree.DefaultNode;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.dom4j.Element;

/**
 * pathway-node holds pathway.
 */

public class PathwayNode extends DefaultNode {

	protected static final String NODE_NAME  = "pathway";
	
	/**
	 * Shared by all pathway nodes and built once when the class loads, from the pathway icon with
	 * its hot spot at the top-left corner; getMoveCursor returns it.
	 */
	private static final Cursor moveCursor = Toolkit.getDefaultToolkit().createCustomCursor(
	    IconProvider.Pathway.getIcon().getImage(), new Point(0, 0), "moving pathway"
	);
	
    private File            file;
    private Integer         ressourceId;
    private PathwayDocument pathwayPanel;
    private ProjectTree     tree;
    /**
     * Name of the chosen mapping, taken from the mapping container's toString; null means none
     * chosen, which the tooltip and simple text show as not chosen and store omits.
     */
    private String          mapping;
    
    public PathwayNode(ProjectTree tree, File file) {
        this.tree = tree;
        this.file = file;
    }

    public PathwayNode(ProjectTree tree, File file, Integer ressourceId) {
        this.tree = tree;
        this.file = file;
        this.ressourceId  = ressourceId;
    }

    /**
     * Reads the attributes written by store. A missing file attribute passes null to the File
     * constructor, which throws NullPointerException, and ressourceId must parse as a decimal
     * integer or NumberFormatException propagates.
     */
    public PathwayNode(ProjectTree tree, Element pathway) throws Exception {
        this.tree = tree;
        this.file = new File(pathway.attributeValue("file"));
        if(pathway.attributeValue("ressourceId") != null) {
            this.ressourceId = new Integer(pathway.attributeValue("ressourceId"));
        }
        if(pathway.attributeValue("mapping") != null) {
            this.mapping  = pathway.attributeValue("mapping");
        }
    }

    public void set(Integer ressourceId, File file) {
        this.file        = file;
        this.ressourceId = ressourceId;
    }
    
    public Integer getRessourceId() {
        return ressourceId;
    }

    /**
     * Builds a new panel only when none exists or the old one reports closed. With choooseMapping
     * true the user picks a mapping, and the panel is returned even if none was loaded. Otherwise
     * the stored name is looked up through the tree, and any failure clears the cache before
     * rethrowing, so the next call starts over.
     */
    public PathwayDocument getPathwayPanel(boolean choooseMapping) throws Exception {
        if(pathwayPanel == null || pathwayPanel.isClosed()) {
            pathwayPanel = new PathwayDocument(this);
            if(choooseMapping) {
                chooseMapping();     //loads mapping
            } else {
                try {
                    MappingContainer mappingContainer = tree.getMappingContainer(mapping);
                    pathwayPanel.setMappingProvider(
                        mappingContainer.getMappingProvider()
                        
                    );                     //loads mapping
                } catch(Exception ex) {
                    pathwayPanel = null;
                    throw ex;
                }
            }
        }
        return pathwayPanel;
    }

    /**
     * Asks the tree for a mapping container and retries with an error dialog after each one whose
     * provider fails to load; a null container ends the method without changes. Panel and stored
     * name are updated together and only when a panel exists, so calling this before
     * getPathwayPanel leaves mapping untouched.
     */
    public void chooseMapping() {
        try {
        	
            MappingContainer mappingContainer = tree.chooseMapping(mapping);
            MappingProvider mappingProvider = null;
            while(mappingContainer != null) {
            	try {
            		mappingProvider = mappingContainer.getMappingProvider();
            	} catch(Exception ex) {
            		//choose other mapping
            		JOptionPane.showMessageDialog(
    		            tree, ex.getMessage(), "Error loading mapping!", JOptionPane.ERROR_MESSAGE
    		        );
    		        mappingContainer = tree.chooseMapping(mapping);
            		continue;
            	}
            	// Reached only after a provider loaded, so both variables are set when the loop
            	// ends.
            	break;
            }    
            if(mappingContainer == null) return;
            if(pathwayPanel != null && mappingProvider != null) {
	            pathwayPanel.setMappingProvider(mappingProvider);
	            mapping = mappingContainer.toString();
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(
                tree, ex.getMessage(), "Error choosing mapping!", JOptionPane.ERROR_MESSAGE
            );
        }
    }

    public File getFile() {
        return file;
    }

    public void setMapping(String value) throws Exception {
        this.mapping = value;
    }

    public String getMapping() {
        return mapping;
    }

    public void showUnmapped(MappedDataProvider dataProvider) {
        tree.showUnmappedDataDialog(dataProvider);
    }

    /**
     * Appends one pathway element with the file path exactly as constructed, adding ressourceId
     * and mapping only when set, matching what the element constructor reads.
     */
    public void store(Element pathway_list) throws Exception {
        Element pathway = pathway_list.addElement("pathway");
        pathway.addAttribute(
            "file", file.getPath()
        );
        if(ressourceId != null) {
            pathway.addAttribute(
                "ressourceId", ressourceId.toString()
            );
        }
        if(mapping != null) {
            pathway.addAttribute(
                "mapping", mapping
            );
        }
    }

    /**
     * After the user confirms, detaches this node from its parent and reloads that parent; the
     * parent must be a PathwayListNode or the cast throws ClassCastException. Files on disk are
     * not touched.
     */
    public void remove() {
        if (
            JOptionPane.showConfirmDialog(
                tree, "remove " + this.toString() + "?", "remove pathway?",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE
            ) == JOptionPane.YES_OPTION
        ) {
           PathwayListNode pathwayListNode = (PathwayListNode) getParent();
           pathwayListNode.remove(this);
           tree.reloadNode(pathwayListNode);
        }
    }

    /**
     * called on mouse double click on this node in framework.
     */
    public void treeSelectionDoubleClicked(MouseEvent event) {
        tree.showPathway(this, true);
    }

    /**
     * called on right click mouse event on this node in framework.
     */
    public void treeSelectionPopupClicked(MouseEvent event) {
        // Builds a fresh popup on every right click, with each item delegating to this node or the
        // tree, and shows it at the event's coordinates on the tree component.
        JPopupMenu popup = new JPopupMenu("ProjectMenu");

        JMenuItem showPathway = new JMenuItem("Show", KeyEvent.VK_S);
	    showPathway.setToolTipText(
	        "Show this pathway!"
	    );
	    showPathway.setAccelerator(
	        KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.ALT_MASK)
	    );
	    showPathway.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent evt) {
	            // PathwayNode.this is needed because plain this would be the anonymous listener.
	            tree.showPathway(PathwayNode.this, true);
	        }
	    });
	    popup.add(showPathway);

        JMenuItem chooseMapping = new JMenuItem("Choose mapping", KeyEvent.VK_M);
	    chooseMapping.setToolTipText(
	        "Choose the appropriate mapping to be used with this pathway and data. " +
	        "Consult help for further info."
	    );
	    chooseMapping.setAccelerator(
	        KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.ALT_MASK)
	    );
	    chooseMapping.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent evt) {
	            chooseMapping();
	        }
	    });
	    popup.add(chooseMapping);

        JMenuItem copyItem = new JMenuItem("Copy", KeyEvent.VK_C);
	    copyItem.setToolTipText(
	        "Copy this pathway to clipboard (paste into pathway folder)."
	    );
	    copyItem.setAccelerator(
	        KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.ALT_MASK)
	    );
	    copyItem.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent evt) {
	            // Only records this node in the tree; nothing is copied on disk here.
	            tree.setCopiedNode(PathwayNode.this);
	        }
	    });
	    popup.add(copyItem);

        JMenuItem deleteItem = new JMenuItem("Unlink pathway", KeyEvent.VK_U);
	    deleteItem.setToolTipText(
	        "Unlink this pathway removes the pathway from MapMan but leaves " +
	        "the pathway files on the file system."
	    );
	    deleteItem.setAccelerator(
	        KeyStroke.getKeyStroke(KeyEvent.VK_U, ActionEvent.ALT_MASK)
	    );
	    deleteItem.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent evt) {
	            remove();
	        }
	    });
	    popup.add(deleteItem);

        JMenuItem propertiesItem = new JMenuItem("Show properties", KeyEvent.VK_P);
	    propertiesItem.setToolTipText(
	        "Show the properties of this pathway."
	    );
	    propertiesItem.setAccelerator(
	        KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.ALT_MASK)
	    );
	    propertiesItem.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent evt) {
	            showProperties();
	        }
	    });
	    popup.add(propertiesItem);

	    popup.pack();
        popup.show(tree, event.getX(), event.getY());
    }

    public boolean isLeaf() {
        return true;
    }

    /**
     * Strips the last extension, e.g. glycolysis.xml gives glycolysis and a.b.xml gives a.b; a
     * name without a dot makes lastIndexOf return -1 and substring throw
     * StringIndexOutOfBoundsException.
     */
    public String info() {
        return file.getName().substring(0, file.getName().lastIndexOf("."));
    }
    
    /**
     * @see de.lanvevex.swing.tree.DefaultNode#isMoveable()
     */
    public boolean isMoveable() {
        return true;
    }
    
    /**
     * @see de.lanvevex.swing.tree.DefaultNode#getMoveCursor()
     */
    public Cursor getMoveCursor() {
        return moveCursor;
    }    

	public String getToolTipText() {
        // An open panel gets a short plain tooltip, otherwise an HTML one with name, path and
        // mapping state; isClosed is asked only for a non-null panel.
        if(pathwayPanel != null && (!pathwayPanel.isClosed())) {
		    return " Pathway: " + info() + " ( " +
		           (mapping != null ? ("" + mapping) : "mapping not choosen") +
		           " )  ";
        }
		return "<html>Double click to load pathway <br>" + info() + "<p> stored at <p>" + getFile() +
		       "<br>" +
		       (mapping != null ? (" Mapped to " + mapping + "</html>") :
		                          (" Mapping not choosen </html>")
		       );
	}
	
	public String getSimpleText() {
		return "Pathway: " + info() + " (" +
               (mapping != null ? ("" + mapping) : " mapping not choosen") +
		       ")";
	}

    /**
     * getAbsolutePath resolves a relative file against the working directory.
     */
    public void showProperties() {
        StringBuffer info = new StringBuffer("File: ");
        info.append(file.getAbsolutePath());
        JOptionPane.showMessageDialog(
            tree, new JLabel(info.toString()), "Pathway: " + info(),
            JOptionPane.INFORMATION_MESSAGE
        );
    }

    /**
     * renders name for tree node and name // cmd line display.
     */
    public String toString() {
        // The tree renderer uses toString as the row label, so this decides the displayed name.
        return info();
    }
}
