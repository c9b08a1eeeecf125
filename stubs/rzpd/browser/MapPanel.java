package rzpd.browser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JViewport;

/*
 * Stand-in for the chromosome-map library rzpd.browser, which can't be had: the members that
 * this program calls, written from their callers.
 */
/**
 * Shows map slices side by side below a common header. A click on an element of a slice (or a
 * marker of a locus) is told to the action listeners with the element as source.
 */
@SuppressWarnings("serial")
public class MapPanel extends JComponent {

	private Vector<MapSlice> mapSlices = new Vector<MapSlice>();

	/** Loci of up to 5,000,000,000 units fit at the scale that a new panel starts at. */
	private float scale = 10000;

	private final Vector<ActionListener> actionListeners = new Vector<ActionListener>();

	public MapPanel() {
		setBackground(Color.WHITE);
		setOpaque(true);
		// The panel scrolls itself: put into a split pane, it puts a scroll pane around itself there.
		addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent event) {
				if ((event.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) == 0 || !(getParent() instanceof JSplitPane))
					return;
				JSplitPane splitPane = (JSplitPane) getParent();
				boolean left = splitPane.getLeftComponent() == MapPanel.this;
				JScrollPane scrollPane = new JScrollPane(MapPanel.this);
				if (left)
					splitPane.setLeftComponent(scrollPane);
				else
					splitPane.setRightComponent(scrollPane);
			}
		});
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				Object element = getElementAt(event.getX(), event.getY());
				if (element != null)
					for (ActionListener listener : new Vector<ActionListener>(actionListeners))
						listener.actionPerformed(new ActionEvent(element, ActionEvent.ACTION_PERFORMED, "click"));
			}
		});
	}

	public void addActionListener(ActionListener listener) {
		actionListeners.add(listener);
	}

	/** Lays the slices out at the panel's scale; where one refuses it, the slices shown stay. */
	public void setMapSlices(Vector<MapSlice> mapSlices) throws UnableToScaleException {
		for (MapSlice slice : mapSlices) {
			slice.setScale(scale);
			slice.rescale();
		}
		this.mapSlices = mapSlices;
		resize();
	}

	public float getScale() {
		return scale;
	}

	/** Rescales every slice. */
	public void setScale(float scale) throws UnableToScaleException {
		for (MapSlice slice : mapSlices) {
			slice.setScale(scale);
			slice.rescale();
		}
		this.scale = scale;
		resize();
	}

	/** @return the scale at which the longest slice fits the height that shows */
	public float getMinimumScale() {
		Component shown = getParent() instanceof JViewport ? getParent() : this;
		int height = (shown.getHeight() > 0 ? shown.getHeight() : getPreferredSize().height) - getHeaderOffset() - 20;
		float end = 1;
		for (MapSlice slice : mapSlices)
			end = Math.max(end, slice.getEnd());
		return Math.max(1, end / Math.max(50, height));
	}

	private int getHeaderOffset() {
		int offset = 0;
		for (MapSlice slice : mapSlices)
			offset = Math.max(offset, slice.getMinimumHeaderOffset());
		return offset;
	}

	private Dimension getMapSize() {
		int width = 0, height = 0;
		for (MapSlice slice : mapSlices) {
			width += slice.getWidth();
			height = Math.max(height, (int) (slice.getEnd() / scale));
		}
		return new Dimension(width + 20, getHeaderOffset() + height + 20);
	}

	private void resize() {
		setPreferredSize(getMapSize());
		revalidate();
		repaint();
	}

	/** @return the map to be written as SVG: the panel itself */
	public Object getMap() {
		return this;
	}

	/** Draws all slices from the top left corner. */
	public void drawMap(Graphics g) {
		Dimension size = getMapSize();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, size.width, size.height);
		int headerOffset = getHeaderOffset(), x = 0;
		for (MapSlice slice : mapSlices) {
			try {
				slice.draw(g, x, headerOffset);
			} catch (UnableToScaleException ex) {
				ex.printStackTrace();
			}
			x += slice.getWidth();
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, getWidth(), getHeight());
		drawMap(g);
	}

	private Object getElementAt(int x, int y) {
		int left = 0;
		for (MapSlice slice : mapSlices) {
			if (x >= left && x < left + slice.getWidth())
				return slice instanceof Locus ? ((Locus) slice).getLocusElementByCoordinates(x, y)
						: slice.getMapSliceElementByCoordinates(x, y);
			left += slice.getWidth();
		}
		return null;
	}

	/** @return the map cut into pages of the format, row by row */
	public Pageable getPageable(final PageFormat pageFormat) {
		final Dimension size = getMapSize();
		final int pageWidth = (int) pageFormat.getImageableWidth(), pageHeight = (int) pageFormat.getImageableHeight();
		final int columns = (size.width + pageWidth - 1) / pageWidth;
		int rows = (size.height + pageHeight - 1) / pageHeight;
		Book book = new Book();
		book.append(new Printable() {
			public int print(Graphics graphics, PageFormat format, int pageIndex) {
				Graphics2D g = (Graphics2D) graphics;
				g.translate(format.getImageableX() - (pageIndex % columns) * pageWidth, format.getImageableY()
						- (pageIndex / columns) * pageHeight);
				drawMap(g);
				return PAGE_EXISTS;
			}
		}, pageFormat, columns * rows);
		return book;
	}
}
