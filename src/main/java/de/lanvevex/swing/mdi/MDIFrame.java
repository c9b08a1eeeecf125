/*
 * Desktop pane that hosts MDIDocument frames and owns a Windows menu with cascade and tile
 * actions, followed by one entry per added document. It registers itself as internal frame
 * listener on each document and turns the seven frame events into documentActivated or
 * documentDeactivated calls to registered MDIListeners. It asks each document through closing
 * whether it may close, and removes the document's menu entry when it agrees. The arrangement
 * methods read the current frames and the desktop size each time they run.
 */
package de.lanvevex.swing.mdi;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class MDIFrame extends JDesktopPane implements InternalFrameListener {

	/**
	 * Pixel step between cascaded frames.
	 */
	int CASCADE_SPACE = 20;
	
	private Vector<MDIListener> mdiListeners = new Vector<MDIListener>();

	private JMenu windowMenu = new JMenu();
	
	public MDIFrame() {
		super();
		windowMenu.setText("Windows");
		windowMenu.setToolTipText("windows menu");
		windowMenu.setMnemonic(KeyEvent.VK_W);

		JMenuItem cascadeMenuItem = new JMenuItem();
		cascadeMenuItem.setMnemonic('c');
		cascadeMenuItem.setText("cascade");
		cascadeMenuItem.setToolTipText("Cascade all windows");
		cascadeMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cascadeActionPerformed();
			}
		});
		windowMenu.add(cascadeMenuItem);

		JMenuItem tileHorizontalMenuItem = new JMenuItem();
		tileHorizontalMenuItem.setMnemonic('h');
		tileHorizontalMenuItem.setText("tile horizontal");
		tileHorizontalMenuItem.setToolTipText("Tile all windows (prefer horizontal)");
		tileHorizontalMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				tileActionPerformed(true);
			}
		});
		windowMenu.add(tileHorizontalMenuItem);

		JMenuItem tileVerticalMenuItem = new JMenuItem();
		tileVerticalMenuItem.setMnemonic('v');
		tileVerticalMenuItem.setText("tile vertical");
		tileVerticalMenuItem.setToolTipText("Tile all windows (prefer vertical)");
		tileVerticalMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				tileActionPerformed(false);
			}
		});
		windowMenu.add(tileVerticalMenuItem);
		// The separator goes at index 3, after the three arrangement items, so document entries
		// added later sit below it.
		windowMenu.insertSeparator(3); // HACK das muss geaendert werden !!! Zaehlen der Elemente bis Separator eintragen
	}

	/**
	 * Frame i of n goes to (20i, 20i) and shrinks by 2*20*(n-i) in each direction, so later frames
	 * sit lower and larger; three frames on 800x600 get 680x480 at 0, 720x520 at 20 and 760x560 at
	 * 40.
	 */
	public void cascadeActionPerformed() {
		JInternalFrame[] frames = super.getAllFrames();
		int width = super.getWidth();
		int height = super.getHeight();
		int upperLeftSpace = 0;
		int upperRightSpace = 0;
		
		for (int i = 0; i < frames.length; i++){
			upperLeftSpace = i * CASCADE_SPACE;
			upperRightSpace = (frames.length - i) * CASCADE_SPACE;
			super.getDesktopManager().setBoundsForFrame(
					frames[i], 
					upperLeftSpace,upperLeftSpace, 
					width-2*upperRightSpace, height-2*upperRightSpace
					);
		}
	}

	/**
	 * Grows a grid from 1x1 until it has a cell for every frame, then fills it row by row.
	 * Horizontal adds a row when rows equal columns and a column otherwise, so five frames give 2
	 * columns by 3 rows; vertical gives 3 columns by 2 rows.
	 */
	public void tileActionPerformed(boolean horizontal) {
		JInternalFrame[] frames = super.getAllFrames(); 
    Dimension d = super.getSize();
		
		int width = (int) d.getWidth(); 
		int height = (int) d.getHeight();
		int hCount = 1;
		int vCount = 1;
		int compcount = 0;
		
		while (frames.length > hCount*vCount){
			if (horizontal){
				if (vCount == hCount){
				  vCount++;
				}else{
					if (hCount < vCount){
						hCount++;
					}
				}
			}else{
				if (vCount == hCount){
					hCount++;
				}else{
					if (hCount > vCount) vCount++;
				}
			}
		}
		
		for (int v = 0; v < vCount; v++){
			if (compcount >= frames.length) break;
			for (int h = 0; h < hCount; h++){
				if (compcount >= frames.length) break;
				// Multiplying before dividing spreads the remainder over the cells: 800 px in 3
				// columns gives x 0, 266 and 533, each 266 wide.
				int x = h*width/hCount;
				int y = v*height/vCount;
				int partWidth = width/hCount;
				int partHeight = height/vCount;
				
				frames[compcount].setMinimumSize(new Dimension(partWidth,partHeight));
        super.getDesktopManager().setBoundsForFrame(
            frames[compcount], 
            x,y, 
            partWidth, partHeight
            );        
				compcount++;
			}
		}
	}
  
	/**
	 * Only the first add of a document installs the listener and the menu entry; every call,
	 * repeats included, deiconifies, reselects and maximizes it, and vetoes from those steps are
	 * swallowed.
	 */
	public void add(final MDIDocument document) {
		if (!checkComponentExists(document)) {
			super.add(document);
			document.addInternalFrameListener(this);
			windowMenu.add(document.getWindowMenuItem());
			// Choosing the menu entry restores, selects and packs the document to its preferred
			// size.
			document.getWindowMenuItem().addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					try {
						document.setIcon(false);
						document.setSelected(true);
						document.pack();
					} catch (Exception ex) {
					}
					// end:try
				}// end: actionPerformed
			});
		}
		try {
			document.setIcon(false);
			// a document selected before it was added (maximizing selects it) is activated anew,
			// so that the listeners hear of it
			document.setSelected(false);
			document.setSelected(true);
			super.getDesktopManager().maximizeFrame(document);
		} catch (Exception ex) {
		}// end:try
	}

	public JMenu getWindowMenu(){
		return windowMenu;
	}

	/**
	 * Null when nothing is selected or the selected frame is not an MDIDocument.
	 */
	public MDIDocument getActiveDocument() {
		JInternalFrame jInternalFrame = super.getSelectedFrame();
		if (jInternalFrame != null) {
			if (jInternalFrame instanceof MDIDocument) {
				return (MDIDocument) jInternalFrame;
			} // end:if
		} // end:if
		return null;
	}

	/**
	 * Iterates a snapshot of the frames taken when the iterator is built; next casts without a
	 * check, so a frame of another type throws ClassCastException.
	 */
	public Iterator<MDIDocument> getDocuments() {
		return new Iterator<MDIDocument>() {
			JInternalFrame[] frames = MDIFrame.super.getAllFrames();

			int index = 0;

			public boolean hasNext() {
				return index < frames.length;
			}

			public MDIDocument next() {
				return (MDIDocument) frames[index++];
			}

			public void remove() {
			}

		};

	}

	/**
	 * Compares by identity, not by equals.
	 */
	private boolean checkComponentExists(MDIDocument document) {
		JInternalFrame[] frames = super.getAllFrames();
		for (int index = 0; index < frames.length; index++) {
			if (frames[index] == document) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Asks documents in getAllFrames order and stops at the first refusal, so later documents are
	 * not asked.
	 */
	public boolean closing() {
		JInternalFrame[] frames = super.getAllFrames();
		for (int index = 0; index < frames.length; index++) {
			if (frames[index] instanceof MDIDocument) {
				if (!((MDIDocument) frames[index]).closing()) {
					return false;
				}
			}
		}
		return true;
	}

	public void addMDIListener(MDIListener mdiListener) {
		mdiListeners.add(mdiListener);
	}

	/**
	 * Calls listeners in registration order and casts the event's frame to MDIDocument.
	 */
	private synchronized void mdiFrameChanged(boolean activated,
			InternalFrameEvent internalFrameEvent) {
		for (int index = 0; index < mdiListeners.size(); index++) {
			if (activated) {
				mdiListeners.elementAt(index).documentActivated(
						(MDIDocument)internalFrameEvent.getInternalFrame());
			} else {
				mdiListeners.elementAt(index).documentDeactivated(
						(MDIDocument)internalFrameEvent.getInternalFrame());
			}
		}
	}

	/**
	 * Swing applies the default close operation after this event, so setting it here decides
	 * whether the frame is disposed. When the document agrees, listeners get documentDeactivated
	 * here and again from internalFrameClosed.
	 */
	public void internalFrameClosing(InternalFrameEvent internalFrameEvent) {
		MDIDocument document = (MDIDocument) internalFrameEvent.getInternalFrame();

		if (document.closing()) {
			document.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
			mdiFrameChanged(false, internalFrameEvent);
			windowMenu.remove(((MDIDocument)internalFrameEvent.getInternalFrame()).getWindowMenuItem());
		} else {
			document.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
		}
	}

	public void internalFrameClosed(InternalFrameEvent internalFrameEvent) {
		mdiFrameChanged(false, internalFrameEvent);
	}

	/**
	 * Opening, deiconifying and activation count as activation; the other events count as
	 * deactivation.
	 */
	public void internalFrameOpened(InternalFrameEvent internalFrameEvent) {
		mdiFrameChanged(true, internalFrameEvent);
	}

	public void internalFrameIconified(InternalFrameEvent internalFrameEvent) {
		mdiFrameChanged(false, internalFrameEvent);
	}

	public void internalFrameDeiconified(InternalFrameEvent internalFrameEvent) {
		mdiFrameChanged(true, internalFrameEvent);
	}

	public void internalFrameActivated(InternalFrameEvent internalFrameEvent) {
		mdiFrameChanged(true, internalFrameEvent);
	}

	public void internalFrameDeactivated(InternalFrameEvent internalFrameEvent) {
		mdiFrameChanged(false, internalFrameEvent);
	}

}
