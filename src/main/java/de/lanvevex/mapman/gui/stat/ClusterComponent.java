/*
 * Draws one cluster's plot lines as a fixed-size, selectable tile and lets them be dragged out as
 * bin items. The constructor builds a ClusterImage from the lines and wires listeners for focus, a
 * size popup and drag-and-drop through a BinItemArrayTransferHandler. A mouse press is remembered
 * in firstMouseEvent, and a drag of more than 5 pixels starts the export. getSelectedBinItems
 * supplies the marked lines' bin items, or all of them when none are marked. Size changes and
 * incoming selections are passed to the owning ClusterPanel, and paintComponent redraws the image
 * over a background that shows the selection state.
 */
package de.lanvevex.mapman.gui.stat;

import de.lanvevex.mapman.data.BinItemHash;
import de.lanvevex.mapman.gui.BinItemArraySelectionHandler;
import de.lanvevex.mapman.gui.BinItemArrayTransferHandler;
import de.lanvevex.mapman.image.ClusterImage;
import de.lanvevex.mapman.image.DataPlotLine;
import de.lanvevex.mapman.image.PlotLine;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.TransferHandler;
import javax.swing.UIManager;

/**
 * Component showing the plot lines of one cluster.
 */
public class ClusterComponent extends JPanel implements BinItemArraySelectionHandler {
	
	private static final Color inactiveColor = UIManager.getColor("inactiveCaption");
	private static final Color activeColor = UIManager.getColor("activeCaption");

	public final static Color cellBgColor = Color.WHITE;  
	              
	private ClusterImage clusterImage;

	private DataPlotLine[] plotLines; 
	
	/**
	 * The default size matches the 160 x 120 entry in the size popup.
	 */
	private Dimension compSize = new Dimension(160, 120);
	private Insets compInsets = new Insets(3, 3, 3, 3);

	private boolean selected = false;

	/**
	 * Holds the press that may start a drag. It is cleared on release or once a drag has been
	 * exported, so each press can start at most one drag.
	 */
	private MouseEvent firstMouseEvent = null;

	/**
	 * The cluster panel that created us.
	 */
	private ClusterPanel clusterPanel;
	
	public ClusterComponent(DataPlotLine[] plotLines, int clusterNo, ClusterPanel clusterPanel) {
		this.plotLines = plotLines;
		this.clusterPanel = clusterPanel;

		// The 60 x 40 size is only a starting value, because paintComponent resizes the image to
		// the component on every paint.
		clusterImage = new ClusterImage(plotLines, new Dimension(60, 40), Integer.toString(clusterNo));
		clusterImage.setInsets(compInsets);
		
		setSize(compSize);
		
		super.setToolTipText("Drag all elements of a cluster, or the marked ones, on a pathway using the same mapping and all cluster elements will be marked!");
		
		super.addComponentListener(new ComponentListener() {
			
			public void componentHidden(ComponentEvent e) {}
			public void componentMoved(ComponentEvent e) {}
			public void componentShown(ComponentEvent e) {}
			
			/**
			 * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
			 */
			public void componentResized(ComponentEvent e) {
				repaint();
			}
		});

		// Focusable so that the requestFocus call on click can take effect.
		super.setFocusable(true);
		super.setTransferHandler(new BinItemArrayTransferHandler());


		super.addMouseListener(new MouseAdapter() {
			
			public void mouseClicked(MouseEvent e) {
				requestFocus();
			}
			
			public void mousePressed(MouseEvent e) {
				firstMouseEvent = e;
				// The popup trigger is checked on both press and release because platforms differ
				// in which of the two events reports it.
				if (e.isPopupTrigger()) {
					showPopup(e.getPoint());
				}				
				e.consume();
			}
			
			public void mouseReleased(MouseEvent e) {
				firstMouseEvent = null;
				if (e.isPopupTrigger()) {
					showPopup(e.getPoint());
				}
			}
		});
		
		/*
		 * Enable dnd export
		 */
		super.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				if(firstMouseEvent != null) {
					e.consume();

					// if user dragged more than 5 pixels in any direction
					int action = DnDConstants.ACTION_COPY;					
					// Example: a press at (10,10) and a drag to (14,16) give dx=4 and dy=6, so the
					// drag starts; a drag to (14,15) does not.
					int dx = Math.abs(e.getX() - firstMouseEvent.getX());
					int dy = Math.abs(e.getY() - firstMouseEvent.getY());
					if(dx > 5 || dy > 5) {
						// start a drag operation
						TransferHandler handler = getTransferHandler();
						// The original press event is passed as the drag gesture, so the drag
						// begins where the button went down. Clearing firstMouseEvent afterwards
						// stops further motion events in the same gesture from exporting again.
						handler.exportAsDrag(ClusterComponent.this, firstMouseEvent, action);
						firstMouseEvent = null;
					}
				}
			}
		});

	}
	
	
	private void showPopup(Point p) {
		JPopupMenu popup = new JPopupMenu("ClusterMenu");
		popup.add(getSizeMenuItem(new Dimension(80,60)));
		popup.add(getSizeMenuItem(new Dimension(120,90)));
		popup.add(getSizeMenuItem(new Dimension(160,120)));
		popup.add(getSizeMenuItem(new Dimension(240,180)));
		popup.add(getSizeMenuItem(new Dimension(320,240)));
		popup.add(getSizeMenuItem(new Dimension(480,360)));

		popup.pack();
		popup.show(this, p.x, p.y);		
		
	}
	
	private JMenuItem getSizeMenuItem(final Dimension dim) {
		// getWidth returns a double, so a label reads like "80.0 x 60.0". Every item shares the
		// same mnemonic.
		JMenuItem sizeMenuItem = new JMenuItem(dim.getWidth() + " x " + dim.getHeight(), KeyEvent.VK_L);
		sizeMenuItem.setToolTipText("Set visualization size to (" + dim.getWidth() + "," + dim.getHeight() + ")!");
		sizeMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The size is handed to the owning ClusterPanel instead of being applied to this
				// component directly.
				clusterPanel.setClusterComponentSize(dim);
			}
			
		});
		return sizeMenuItem;
	}

	/**
	 * @see java.awt.Component#setSize(java.awt.Dimension)
	 */
	public void setSize(Dimension d) {
		// Minimum, maximum and preferred size are all set to d, so layout managers that honour
		// them keep the tile at exactly d.
		compSize = d;
		super.setMaximumSize(d);
		super.setMinimumSize(d);
		super.setPreferredSize(d);
	}

	/**
	 * @return the plot lines of this cluster
	 */
	public DataPlotLine[] getPlotLines() {
		return plotLines;
	}

	/**
	 * @return the cluster image
	 */
	public ClusterImage getClusterImage() {
		return clusterImage;
	}
	
	/**
	 * Set whether cluster component is reported to be selected
	 * @param selected
	 */
	public synchronized void setSelected(boolean selected) {
		// Returns early without repainting when the state is unchanged.
		if(selected == this.selected)
			return;
		this.selected = selected;
		repaint();
	}
	
	/**
	 * Returns the currently selected plot lines.
	 * @return the currently selected plot lines.
	 */
	public PlotLine[] getSelectedPlotLines() {
		Vector<DataPlotLine> v = new Vector<DataPlotLine>();
		for (int i = 0; i < plotLines.length; i++) {
			if(plotLines[i].getSelected()) {
				v.add(plotLines[i]);
			}
		}
		return v.toArray(new DataPlotLine[0]);
	}


	/**
	 * Returns the bin items of all plot lines of this cluster.
	 * 
	 * @return the bin items of the plot lines.
	 */
	public BinItemHash getSelectedBinItems() {
		// When no line is marked, all of the cluster's lines are used, so dragging an unmarked
		// cluster exports every element.
		PlotLine[] plotLines = getSelectedPlotLines();

		if (plotLines == null || plotLines.length == 0) {
			plotLines = this.plotLines;
		}

		BinItemHash selectedBinItems = new BinItemHash(this);
		for (int i = 0; i < plotLines.length; i++) {
			// The cast holds because both possible arrays contain only DataPlotLine elements.
			selectedBinItems.add(((DataPlotLine) plotLines[i]).getMappedDataPointSet().getBinItem());
		}
		return selectedBinItems;
	}

	
	public void putSelectedBinItems(BinItemHash binItemHash) {
		clusterPanel.putSelectedBinItems(binItemHash);		
	}
	

	/**
	 * Selects the plot lines whose bin items are contained in the given hash.
	 * @param binItemHash
	 */
	public void markBinItems(BinItemHash binItemHash) {
		// Only sets marks and never clears them. Lines not in the hash keep their previous state,
		// and no repaint is requested here.
		for (int i = 0; i < plotLines.length; i++) {
			if (binItemHash.contains(plotLines[i].getMappedDataPointSet().getBinItem())) {
				plotLines[i].setSelected(true);
			}
		}
	}

	/**
	 * Resets the selected data point index in each plot line, and removes
	 * the current selection.
	 */
	public void resetSelectedIndex() {
		for (int i = 0; i < plotLines.length; i++) {
			plotLines[i].setSelected(false);
		}

		setSelected(false);
		// Repaints even when setSelected returned early, so the cleared line marks are still
		// redrawn.
		repaint();
	}


	public float getMax() {
		return clusterImage.getMax(); 
	}


	public void setMax(float max) {
		clusterImage.setMax(max); 
	}


	public float getMin() {
		return clusterImage.getMin(); 
	}


	public void setMin(float min) {
		clusterImage.setMin(min); 
	}


	/**
	 * @param g
	 * @param dim
	 * @param insets
	 */
	public void print(Graphics g, Dimension dim, Insets insets) {
		// The image's size and insets are swapped only for this draw and then restored, so
		// on-screen painting keeps its own geometry. Printed output is always drawn unselected.
		Insets oldInsets = clusterImage.getInsets(); 
		Dimension oldSize = clusterImage.getSize();
		
		clusterImage.setSize(dim);
		clusterImage.setInsets(insets);
		clusterImage.draw((Graphics2D)g, false);
		
		clusterImage.setSize(oldSize);
		clusterImage.setInsets(oldInsets);	
	}

	/**
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	public void paintComponent(Graphics g) {
		// The image is resized to the component before every paint, which keeps it in step with
		// the sizes chosen from the popup.
		clusterImage.setSize(getSize());

		g.setColor(selected ? activeColor : inactiveColor);
		g.fillRect(0, 0, super.getSize().width, super.getSize().height);
		clusterImage.draw((Graphics2D)g, selected);
	}
}
