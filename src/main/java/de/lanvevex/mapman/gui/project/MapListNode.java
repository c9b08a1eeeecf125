/*
 * Represents a folder of maps in the project tree. It holds MapNode children and nested folders,
 * builds them recursively from a dom4j map_list element, and writes them back through store, which
 * recurses the same way. A top folder is named "ChromosomalViews:" and also holds a
 * MappedMapListNode that store and the copy routines skip; it cannot be moved and has no unlink or
 * rename items. In the context menu, Copy records this node in the ProjectTree and Paste hands the
 * tree's recorded node to copy, which duplicates map files on disk into a chosen directory before
 * adding the new nodes. After each change to the children, the tree is told to reload the affected
 * node.
 */
package de.lanvevex.mapman.gui.project;

import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.store.MapManStoreException;
import de.lanvevex.mapman.store.Ressource;
import de.lanvevex.swing.JFileExplorer;
import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.tree.DefaultNode;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.dom4j.Element;

public class MapListNode
	extends DefaultNode
{
	/**
	 * Element name used both when reading sub-folders and when writing a folder, so reading and
	 * writing stay in step.
	 */
	protected static final String NODE_NAME = "map_list";

	/**
	 * Drag cursor built once from the closed-folder icon, with its hotspot at the icon's top-left
	 * corner.
	 */
	private static final Cursor moveCursor =
		Toolkit.getDefaultToolkit().createCustomCursor(IconProvider.FolderClosed.getIcon().getImage(),new Point(0,0),"moving folder");

	/**
	 * True only for the root folder; it decides the fixed name, the extra MappedMapListNode child,
	 * whether the node can move and which menu items appear.
	 */
	private boolean topNode = false;
	private String name;
	private ProjectTree tree;
	/**
	 * Set only for a top node; reset relies on it staying null otherwise.
	 */
	private MappedMapListNode mappedMapListNode;

	public MapListNode(ProjectTree tree, String name, boolean topNode)
	{
		this.tree = tree;
		this.name = name;
		this.topNode = topNode;
		if (topNode)
		{
			mappedMapListNode = new MappedMapListNode(tree);
			super.add(mappedMapListNode);
		}

	}

	/**
	 * Map elements become MapNode children first, then nested map_list elements become
	 * sub-folders, so maps come before sub-folders in the child order whatever their order in the
	 * file. A top node ignores the element's name attribute, and with a null element it holds only
	 * its MappedMapListNode.
	 */
	public MapListNode(ProjectTree tree, Element map_list, boolean topNode)
		throws Exception
	{
		this.tree = tree;
		this.topNode = topNode;
		if (topNode)
		{
			name = "ChromosomalViews:";
			mappedMapListNode = new MappedMapListNode(tree);
			super.add(mappedMapListNode);
		}
		else
		{
			name = map_list.attributeValue("name");
		}

		if (map_list == null)
		{
			return;
		}

		Iterator mapIterator = map_list.elementIterator("map");
		while (mapIterator.hasNext())
		{
			super.add(new MapNode(tree, (Element)mapIterator.next()));
		}

		Iterator subListIterator = map_list.elementIterator(MapListNode.NODE_NAME);
		while (subListIterator.hasNext())
		{
			super.add(new MapListNode(tree, (Element)subListIterator.next(), false));
		}
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Appends one map_list element named after this folder and lets each child append its own
	 * element beneath it, giving the nesting the element constructor reads back. A child of any
	 * type other than the three checked aborts with an exception, possibly after part of the
	 * folder has been written.
	 */
	public void store(Element project)
		throws Exception
	{
		Element map_list = project.addElement(NODE_NAME);
		map_list.addAttribute("name", name);

		for (int index = 0; index < getChildCount(); index++)
		{
			if (getChildAt(index) instanceof MapNode)
			{
				((MapNode)getChildAt(index)).store(map_list);
			}
			else if (getChildAt(index) instanceof MapListNode)
			{
				((MapListNode)getChildAt(index)).store(map_list);
			}
			else if (getChildAt(index) instanceof MappedMapListNode)
			{
				// this node is reset an results are at another place
			}
			else
			{
				throw new Exception("Unknown node to store:" + getChildAt(index).toString());
			}
		}
	}

	/**
	 * A fresh popup is built on every call, so the items reflect topNode at that moment.
	 */
	@Override
	public void treeSelectionPopupClicked(MouseEvent event)
	{
		JPopupMenu popup = new JPopupMenu("ProjectMenu");

		/**
		 * MENU ITEM COPY
		 */
		JMenuItem copyItem = new JMenuItem("Copy", java.awt.event.KeyEvent.VK_C);
		copyItem.setToolTipText("Deep copy of his folder and all its subfolder and maps.");
		copyItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C, java.awt.Event.ALT_MASK));
		copyItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Only the reference is recorded; nothing is copied until a folder's Paste runs
				// copy.
				tree.setCopiedNode(MapListNode.this);
			}
		});
		popup.add(copyItem);

		/**
		 * MENU ITEM PASTE
		 */
		JMenuItem pasteItem = new JMenuItem("Paste", java.awt.event.KeyEvent.VK_P);
		pasteItem.setToolTipText("Paste folder or map!");
		pasteItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_P, java.awt.Event.ALT_MASK));
		pasteItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// If nothing was recorded, copy receives null and reports it in an error dialog.
				copy(tree.getCopiedNode());
			}
		});
		popup.add(pasteItem);
		
		/**
		 * MENU ITEM NEW MAP
		 */
		JMenuItem newItem = new JMenuItem("New Map", java.awt.event.KeyEvent.VK_N);
		newItem.setToolTipText("New Map from file or download from MapManStore server!");
		newItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_N, java.awt.Event.ALT_MASK));
		newItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Runs addMap on its own thread, so the listener returns while the dialogs and
				// downloads are still under way.
				new Thread()
				{
					@Override
					public void run()
					{
						addMap();
					}
				}.start();
			}
		});
		popup.add(newItem);

		
		popup.addSeparator();

		/**
		 * MENU ITEM NEW DIRECTORY
		 */
		JMenuItem addSubFolder = new JMenuItem("New Folder", java.awt.event.KeyEvent.VK_F);
		addSubFolder.setToolTipText("Add new map folder!");
		addSubFolder.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F, java.awt.Event.ALT_MASK));
		addSubFolder.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				addFolder();
			}
		});
		popup.add(addSubFolder);

		/**
		 * MENU ITEM UNLINK DIRECTORIES
		 */
		if (!topNode)
		{
			// The top folder cannot be unlinked or renamed, so both items are added only for other
			// folders.
			JMenuItem removeSubfolder =
				new JMenuItem("Unlink Folder", java.awt.event.KeyEvent.VK_U);
			removeSubfolder.setToolTipText("Unlink this folder removes the folder from MapMan and leaves the map files on the filesystem!");
			removeSubfolder.setAccelerator(
				KeyStroke.getKeyStroke(
					java.awt.event.KeyEvent.VK_U,
					java.awt.Event.ALT_MASK));
			removeSubfolder.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					remove();
				}
			});
			popup.add(removeSubfolder);

			/**
			 * MENU ITEM RENAME FOLDER
			 */
			JMenuItem renameSubFolder = new JMenuItem("Rename Folder", java.awt.event.KeyEvent.VK_R);
			renameSubFolder.setToolTipText("Rename this folder!!");
			renameSubFolder.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_R, java.awt.Event.ALT_MASK));
			renameSubFolder.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					rename();
				}
			});
			popup.add(renameSubFolder);

		}

		popup.pack();

		// The event's coordinates place the popup at the clicked point within the tree.
		popup.show(tree, event.getX(), event.getY());
	}


	/**
	 * Adds an empty sub-folder named by the user at the end of the children; a cancelled dialog
	 * (null) or an empty name adds nothing.
	 */
	public void addFolder()
	{
		String folderName = OptionPane.showInputDialog(tree, "enter new folder name", "new folder");
		if (folderName == null || folderName.length() < 1)
		{
			return;
		}
		MapListNode mapListNode = new MapListNode(tree, folderName, false);
		super.add(mapListNode);
		tree.reloadNode(this);
	}

	/**
	 * Option index 0 picks a local file and 1 downloads from the store server; any other result,
	 * such as cancel, leaves the folder unchanged.
	 */
	public void addMap()
	{
		String[] options =  { "from file", "download", "cancel"};

		int  selection = OptionPane.showOptionDialog(tree, "How do you want to add a map?\n - add a map file you have\n - download map(s) from MapManStore server", "Add Map", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[2]);
		if (selection == 1)
		{
			try
			{
				// A null result means no download was chosen.
				Ressource ressource[] =
					Installer.getInstaller(tree).downloadRessources("Map");
				if (ressource == null)
				{
					return;
				}
				// All downloaded resources are written into this one directory, which the dialog
				// offers starting at the project root.
				File dir =
					Installer.getInstaller(tree).getWritableDirectory(
						"Save Map Files",
						tree.getRootDir(),
						"/de/lanvevex/mapman/gui/messages/SpecifyMapFileDir.html");
				if (dir == null)
				{
					return;
				}
				MapNode mapNode = null;
				// Each resource is loaded, saved and linked in turn as a MapNode carrying its
				// resource id. The tree reloads after each one, so maps appear while later ones
				// still download. A store error stops the loop and keeps the maps already added.
				for (int index=0; index < ressource.length; index++)
				{
					File out;
					try
					{
						ressource[index].load();
						out = ressource[index].save(dir, false, false);
					}
					catch (MapManStoreException ex)
					{
						OptionPane.showMessageDialog(tree, ex.getMessage(), "Error storing map files", JOptionPane.ERROR_MESSAGE);
						return;
					}
					mapNode = addMapNode(out, ressource[index].getRessourceId());
					// Drops the array's reference to the loaded resource once its file is saved.
					ressource[index] = null;
					tree.reloadNode(this);
				}
				// Only the last map added is opened.
				tree.showMap(mapNode);
			
			}
			catch (Exception ex)
			{
				// Other failures are only printed; maps added before the failure stay in the
				// folder.
				ex.printStackTrace();
				return;
			}
		}
		else if (selection == 0)
		{
			JFileExplorer fileChooser = tree.getFileChooser();
			fileChooser.setMessage(
				"<h3>Open map file</h3>"
					+ "Select a map file containing the map data.");
			fileChooser.setAcceptAllFileFilterUsed(true);
			fileChooser.resetChoosableFileFilters();
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fileChooser.setApproveButtonText("open map");
			if (fileChooser.showOpenDialog(tree) == JFileChooser.APPROVE_OPTION)
			{
				// A file picked here gets no resource id.
				MapNode mapNode = addMapNode(fileChooser.getSelectedFile(), null);
				// The map's parent is this folder, so this reloads the folder.
				tree.reloadNode(mapNode.getParent());
				tree.showMap(mapNode);
			}	
		}
	}


	/**
	 * Pastes a map or folder into this folder by duplicating its files on disk. Every failure,
	 * including a null node or a cancelled dialog, ends in one error dialog and leaves the folder
	 * unchanged.
	 */
	public void copy(DefaultNode pasteNode)
	{
		try
		{
			if (pasteNode == null)
			{
				throw new Exception("No Map to copy given!");
			}
			// For a map, its file is copied into a chosen directory and a new MapNode pointing at
			// the copy is appended.
			if (pasteNode instanceof MapNode)
			{
				MapNode pastedMapNode = (MapNode) pasteNode;

				File dir =
					Installer.getInstaller(tree).getWritableDirectory(
						"Copy Map File",
						tree.getRootDir(),
						"/de/lanvevex/mapman/gui/messages/SpecifyMapFileDir.html");
				if (dir == null)
				{
					throw new Exception("no directory choosen to save map!");
				}


				super.add(copyMapNode(tree, dir, pastedMapNode));
				tree.reloadNode(this);
			}
			else if (pasteNode instanceof MapListNode)
			{
				MapListNode pastedMapListNode = (MapListNode) pasteNode;

				String newNodeName = null;
				// Pasting a folder into its own parent would give two siblings with one name, so
				// the user must enter a different one. The proposal appends "I", so "Leaf" becomes
				// "LeafI". A cancelled, empty or unchanged name aborts the paste.
				if (pastedMapListNode.getParent().equals(this))
				{
					newNodeName =
						OptionPane.showInputDialog(
							tree,
							"Map folder with this name already exists, rename?",
							pastedMapListNode.getName() + "I");
					if (newNodeName == null
						|| newNodeName.length() <= 0
						|| newNodeName.equals(pastedMapListNode.getName()))
						throw new Exception("Renaming aborted!");
				}

				File dir =
					Installer.getInstaller(tree).getWritableDirectory(
						"Copy Map Folder",
						tree.getRootDir(),
						"/de/lanvevex/mapman/gui/messages/SpecifyMapFileDir.html");
				if (dir == null)
				{
					throw new Exception("No directory choosen to save map!");
				}

				// The new name is applied to the node only; the directory that copyMapListNode
				// creates still takes the source folder's name.
				MapListNode newMapListNode =
					copyMapListNode(tree, dir, pastedMapListNode);
				if (newNodeName != null)
				{
					System.out.println("setting new node name:" + newNodeName);
					newMapListNode.setName(newNodeName);
				}
				super.add(newMapListNode);
				tree.reloadNode(this);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			OptionPane.showMessageDialog(tree, "Aborting copy: " + ex.getMessage(),
			"Error copying map",
			JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Recursively mirrors a folder on disk and in the tree. It creates parentDir/name, copies each
	 * map file into it, and recurses for each sub-folder one directory deeper. For example, with
	 * parentDir /data and a folder "A" holding map x.map and sub-folder "B", it yields
	 * /data/A/x.map and directory /data/A/B. MappedMapListNode children are skipped.
	 */
	private static MapListNode copyMapListNode(
		ProjectTree tree,
		File parentDir,
		MapListNode sourceMapListNode)
		throws Exception
	{
		File dir = new File(parentDir, sourceMapListNode.getName());
		// An existing writable directory is reused, while an existing plain file of that name is
		// an error. mkdir creates only the last level, so parentDir must already exist.
		if (dir.exists())
		{
			if (!dir.isDirectory())
			{
				throw new Exception(
					"Directory to create already exists as file name:\n'"
						+ dir.getAbsolutePath()
						+ "'");
			}
			else if (!dir.canWrite())
			{
				throw new Exception(
					"Directory is not writable:\n'"
						+ dir.getAbsolutePath()
						+ "'");
			}
		}
		else if (!dir.mkdir())
		{
			throw new Exception(
				"Cannot create directory:\n'" + dir.getAbsolutePath() + "'");
		}

		// Created with topNode false, so the copy never gets a MappedMapListNode, even when the
		// source is a top folder.
		MapListNode newMapListNode = new MapListNode(tree, sourceMapListNode.getName(), false);

		for (int index = 0; index < sourceMapListNode.getChildCount(); index++)
		{
			if (sourceMapListNode.getChildAt(index) instanceof MapNode)
			{
				newMapListNode.add(
					copyMapNode(tree, dir, (MapNode) sourceMapListNode.getChildAt(index)));
			}
			else if (sourceMapListNode.getChildAt(index) instanceof MapListNode)
			{
				newMapListNode.add(
					copyMapListNode(
						tree,
						dir,
						(MapListNode) sourceMapListNode.getChildAt(index)));
			}
			else if (sourceMapListNode.getChildAt(index) instanceof MappedMapListNode)
			{
				// this node is reset an results are at another place
			}
			else
			{
				throw new Exception(
					"Internal Exception, unknown node type to store, please inform support!\n'"
						+ sourceMapListNode.getChildAt(index).toString()
						+ "'");
			}
		}
		return newMapListNode;
	}

	/**
	 * Copies one map file into dir under its original file name. It returns a new node for the
	 * copy that keeps the source's map id; the source's mapping is not carried over.
	 */
	private static MapNode copyMapNode(
		ProjectTree tree,
		File dir,
		MapNode sourceMapNode)
		throws Exception
	{
		File sourceMapFile = sourceMapNode.getMapFile();
		File targetMapFile = new File(dir, sourceMapFile.getName());

		fileCopy("Map ", sourceMapFile, targetMapFile, dir, tree);

		MapNode newMapNode =
			new MapNode(tree, targetMapFile, sourceMapNode.getMapId());

		return newMapNode;
	}

	/**
	 * Returns the new node so callers can reload and show it; ressourceId is null for maps added
	 * from a local file.
	 */
	public MapNode addMapNode(File file, Integer ressourceId)
	{
		MapNode mapNode = new MapNode(tree, file, ressourceId);
		super.add(mapNode);
		return mapNode;
	}

	/**
	 * Returns this folder, not the added child.
	 */
	public DefaultNode addMapListNode(MapListNode mapListNode)
	{
		super.add(mapListNode);
		return this;
	}

	/**
	 * After confirmation, detaches this folder from its parent and reloads the parent, since this
	 * node no longer belongs to the tree. Map files stay on disk.
	 */
	private void remove()
	{
		if (OptionPane.showConfirmDialog(tree, "remove " + toString() + "?", "remove folder?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
		{
			DefaultNode parentNode = (DefaultNode) getParent();
			parentNode.remove(this);
			tree.reloadNode(parentNode);
		}
	}

	private void rename()
	{
		// Only a cancelled dialog (null) aborts; any other text, including an empty one, becomes
		// the name.
		String newName = OptionPane.showInputDialog(tree, "rename " + toString() + "?", getName());

		if (newName == null)
		{
			return;
		}

		setName(newName);
		tree.reloadNode(this);
	}

	/**
	 * returns false to indicate this node is no leaf
	 */
	@Override
	public boolean isLeaf()
	{
		return false;
	}

	@Override
	public String toString()
	{
		return name;
	}

	@Override
	public String getToolTipText()
	{
		return "Use popup menu to add maps";
	}

	@Override
	public boolean isMoveable()
	{
		// Keeps the top folder fixed in place.
		return !topNode;
	}

	@Override
	public boolean nodeAllowedHere(DefaultNode defaultNode)
	{
		// Only maps and folders may be dropped into a folder.
		if (defaultNode instanceof MapNode)
		{
			return true;
		}
		else if (defaultNode instanceof MapListNode)
		{
			return true;
		}
		else
			return false;
	}

	/* (non-Javadoc)
	 * @see de.lanvevex.swing.tree.DefaultNode#getMoveCursor()
	 */
	@Override
	public Cursor getMoveCursor()
	{
		return moveCursor;
	}

	/**
	 * Only a top folder has a MappedMapListNode to reset; for other folders this does nothing.
	 */
	protected void reset()
	{
		if (mappedMapListNode!=null)
			mappedMapListNode.reset();
	}

}
