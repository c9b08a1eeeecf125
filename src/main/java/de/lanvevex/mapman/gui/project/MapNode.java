/*
 * Represents one map file in the project tree, with its optional store id and the name of the
 * mapping chosen for it. The element constructor and store read and write the same three
 * attributes: file, mapId and mapping. Opening a map goes through getMapPanel, which builds a
 * MapDocument from the cached MapProvider and a mapping the user picks through chooseMapping. The
 * context menu and a double click hand the node to the ProjectTree for display, choose the mapping
 * again, record the node for pasting, or unlink it from its parent folder.
 */
package de.lanvevex.mapman.gui.project;

import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.chromosome.MapProvider;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.gui.map.MapDocument;
import de.lanvevex.swing.tree.DefaultNode;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.dom4j.Element;

public class MapNode extends DefaultNode
{
	protected static final String NODE_NAME = "map";
	
	/**
	 * Drag cursor built once from the chromosome-file icon, with its hotspot at the icon's
	 * top-left corner.
	 */
	private static final Cursor moveCursor =
		Toolkit.getDefaultToolkit().createCustomCursor(
			IconProvider.ChromosomeFile.getIcon().getImage(),new Point(0,0),"moving map");

	private File mapFile;
	/**
	 * Null for maps not tied to a store resource; store then leaves the attribute out.
	 */
	private Integer mapId;

	/**
	 * Cached document, reused until it reports itself closed.
	 */
	private MapDocument mapPanel;
	private MapProvider mapProvider;
	private ProjectTree tree;
	/**
	 * Text of the last chosen MappingContainer; it is passed back to the tree as the preselection
	 * and saved with the project.
	 */
	private String mapping;

	public MapNode(ProjectTree tree, File mapFile)
	{
		this(tree, mapFile, null);
	}

	public MapNode(ProjectTree tree, File mapFile, Integer mapId)
	{
		this.tree = tree;
		this.mapFile = mapFile;
		this.mapId = mapId;
	}

	/**
	 * A non-numeric mapId makes the Integer constructor throw, which aborts loading this node.
	 */
	public MapNode(ProjectTree tree, Element map)
		throws Exception
	{
		this.tree = tree;
		mapFile = new File(map.attributeValue("file"));
		if (map.attributeValue("mapId") != null)
		{
			mapId = new Integer(map.attributeValue("mapId"));
		}
		if (map.attributeValue("mapping") != null)
		{
			mapping = map.attributeValue("mapping");
		}
	}

	public void set(Integer mapId, File mapFile)
	{
		this.mapId = mapId;
		this.mapFile = mapFile;
	}

	
	public Integer getMapId()
	{
		return mapId;
	}
	

	/**
	 * The provider is built before the mapping dialog appears, so a map that fails to load never
	 * prompts for a mapping. A closed document is replaced, which asks for a mapping again.
	 */
	public MapDocument getMapPanel() throws Exception
	{
		if (mapPanel == null || mapPanel.isClosed())
		{
			mapPanel = new MapDocument(getMapProvider(),chooseMapping());
		}
		return mapPanel;
	}
	
	/**
	 * Asks the tree for a mapping, preselecting the current one. If the chosen provider fails to
	 * load, the error is shown and the user is asked again. Cancelling (a null container) returns
	 * null and leaves mapping unchanged. On success, the container's text is stored in mapping
	 * before the provider is returned. An error from the dialog itself is shown and yields null.
	 */
	public MappingProvider chooseMapping()
	{
		try
		{

			MappingContainer mappingContainer = tree.chooseMapping(mapping);
			MappingProvider mappingProvider = null;
			while (mappingContainer!=null)
			{
				try
				{
					mappingProvider = mappingContainer.getMappingProvider();
					mapping = mappingContainer.toString();
					return mappingProvider;
				}
				catch (Exception ex)
				{
					JOptionPane.showMessageDialog(tree, ex.getMessage(),
							"Error loading mapping!", JOptionPane.ERROR_MESSAGE);
					mappingContainer = tree.chooseMapping(mapping);
				}
			}
			if (mappingContainer == null || mappingProvider==null)
				return null;
			mapping = mappingContainer.toString();
			return null;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			JOptionPane.showMessageDialog(tree, ex.getMessage(),
					"Error choosing mapping!", JOptionPane.ERROR_MESSAGE);
		}
		return null;
	}

	public MapProvider getMapProvider()
		throws Exception
	{
		// Built from the map file on first use and reused afterwards.
		if (mapProvider == null)
		{
			mapProvider = new MapProvider(mapFile);
		}
		return mapProvider;
	}

	public File getMapFile()
	{
		return mapFile;
	}

	public void setMapping(String mapping) throws Exception
	{
		this.mapping = mapping;
	}

	public String getMapping()
	{
		return mapping;
	}

	/**
	 * Writes the attributes the element constructor reads; an absent id or mapping is left out, so
	 * it loads back as null.
	 */
	public void store(Element map_list)
		throws Exception
	{
		Element map = map_list.addElement(NODE_NAME);
		map.addAttribute("file", mapFile.getPath());
		if (mapId != null)
		{
			map.addAttribute("mapId", mapId.toString());
		}
		if (mapping != null)
		{
			map.addAttribute("mapping", mapping);
		}
	}

	public void remove()
	{
		// The parent must be a MapListNode, or the cast fails. The parent is reloaded because this
		// node has left it; the file stays on disk.
		if (JOptionPane.showConfirmDialog(tree, "remove " + toString() + "?", "remove map?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
		{
			MapListNode mapListNode = (MapListNode) getParent();
			mapListNode.remove(this);
			tree.reloadNode(mapListNode);
		}
	}
	
	@Override
	public void treeSelectionDoubleClicked(MouseEvent event)
	{
		tree.showMap(this);
	}

	
	@Override
	public void treeSelectionPopupClicked(MouseEvent event)
	{
		JPopupMenu popup = new JPopupMenu("MapMenu");


		/**
		 * MENU ITEM SHOW MAP
		 */
		JMenuItem showMap = new JMenuItem("Show", java.awt.event.KeyEvent.VK_S);
		showMap.setToolTipText("Show this map!");
		showMap.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S, java.awt.Event.ALT_MASK));
		showMap.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				tree.showMap(MapNode.this);
			}
		});
		popup.add(showMap);

		/**
		 * MENU ITEM CHOOSE MAPPING
		 */
		JMenuItem chooseMapping = new JMenuItem("Choose mapping", java.awt.event.KeyEvent.VK_M);
		chooseMapping.setToolTipText("Choose the appropriate mapping to be used with this map and data. Consult help for further info.");
		chooseMapping.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_M, java.awt.Event.ALT_MASK));
		chooseMapping.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// an open map shows its data on the mapping chosen
				final String oldMapping = mapping;
				// chooseMapping already records the new mapping name, so the name is restored
				// below if the open document rejects the provider.
				MappingProvider mappingProvider = chooseMapping();
				try
				{
					// Without an open document, the choice is only recorded and takes effect when
					// the next document is built.
					if (mappingProvider != null && mapPanel != null) mapPanel.setMappingProvider(mappingProvider);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					mapping = oldMapping;
					JOptionPane.showMessageDialog(tree, ex.getMessage(),
							"Error applying mapping!", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		popup.add(chooseMapping);

		/**
		 * MENU ITEM COPY
		 */
		JMenuItem copyItem = new JMenuItem("Copy", java.awt.event.KeyEvent.VK_C);
		copyItem.setToolTipText("Copy this map to clipboard (paste into map folder).");
		copyItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C, java.awt.Event.ALT_MASK));
		copyItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				tree.setCopiedNode(MapNode.this);
			}
		});
		popup.add(copyItem);


		/**
		 * MENU ITEM DELETE MAP
		 */
		JMenuItem deleteItem = new JMenuItem("Unlink map", java.awt.event.KeyEvent.VK_U);
		deleteItem.setToolTipText("Unlink this map removes the map from MapMan but leaves the map files on the file system.");
		deleteItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_U, java.awt.Event.ALT_MASK));
		deleteItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				remove();
			}
		});
		popup.add(deleteItem);


		popup.pack();

		popup.show(tree, event.getX(), event.getY());
	}

	/**
	 * returns true to indicate this node is a leaf
	 */
	@Override
	public boolean isLeaf()
	{
		return true;
	}

	public String info()
	{
		// file name without extension; names without a dot are used as they are
		int dotIndex = mapFile.getName().lastIndexOf(".");
		if (dotIndex < 0)
		{
			return mapFile.getName();
		}
		// For "chr1.v2.map" the last dot is at index 7, giving "chr1.v2".
		return mapFile.getName().substring(0,dotIndex);
	}

	@Override
	public boolean isMoveable()
	{
		return true;
	}

	/* (non-Javadoc)
	 * @see de.lanvevex.swing.tree.DefaultNode#getMoveCursor()
	 */
	@Override
	public Cursor getMoveCursor()
	{
		return moveCursor;
	}

	/* (non-Javadoc)
	 * @see de.lanvevex.swing.tree.DefaultNode#getToolTipText()
	 */
	@Override
	public String getToolTipText()
	{
		// An open map gets the one-line text; otherwise an HTML text also names the file path.
		if (mapPanel != null && !mapPanel.isClosed())
		{
			return "Map: " + info() + " (" +
				(mapping != null ? ("" + mapping) : " mapping not choosen") + ")";
		}
		return "<html>Double click to load map "+info() + "<p> stored at <p>" + mapFile + " <p> Mapped to <p>" + 
				(mapping != null ? ("" + mapping + "</html>") : " mapping not choosen </html>");
	}

	public String getSimpleText()
	{
		return "Map: " + info() + " (" +
			(mapping != null ? ("" + mapping) : " mapping not choosen") + ")";
	}	
	
	/* (non-Javadoc)
	 * @see de.lanvevex.swing.tree.DefaultNode#toString()
	 */
	@Override
	public String toString()
	{
		return info();
	}

}
