/*
 * A Swing panel that loads a tab-separated table from a file into a DefaultTableModel, shows it
 * through a HeatTable in a scroll pane, and keeps per-column colours, scalings, label flags and
 * cell size in a companion ".hmp" file. The constructor reads the data file twice (once to count
 * lines, once to fill the array) and then applies the ".hmp" settings if that file can be read;
 * saveAs writes both files back in the same layout. The right-click menu edits heatTable's
 * per-column arrays and cell size at the clicked column, then repaints through the scroll pane.
 * Key releases delete, cut, insert and paste rows directly in dataModel. export paints the header
 * and then the body into a vector or image file. heatTable, dataModel and scroll are built in the
 * constructor and used by every other method.
 */
package de.obvania.view.gui.heatmap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JColorChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.emf.EMFGraphics2D;
import org.freehep.graphicsio.pdf.PDFGraphics2D;
import org.freehep.graphicsio.ps.PSGraphics2D;
import org.freehep.graphicsio.svg.SVGGraphics2D;

public class HeatMap extends JPanel implements KeyListener, MouseListener,
		MouseMotionListener {
	/**
	 * Cell strings, one row per data line after the header, each row sized to dataHeader.length,
	 * with missing trailing fields filled with "".
	 */
	private String[][] data;

	/**
	 * Column names from the first line; in the pageman layout two names are put in front of them.
	 */
	private String[] dataHeader;

	private HeatTable heatTable;

	private DefaultTableModel dataModel;

	private JScrollPane scroll;

	/**
	 * Export width: the sum of the preferred widths of the table columns, taken for each model
	 * column index.
	 */
	private int calcX() {
		System.out.println(heatTable.getPreferredSize());
		int size = 0;
		for (int i = 0; i < dataModel.getColumnCount(); i++) {
			size += heatTable.getColumnModel().getColumn(i).getPreferredWidth();
		}
		return size;
	}

	/**
	 * Export height, for example 100 rows at 12 px plus a 20 px header gives 1220.
	 */
	private int calcY() {
		return (dataModel.getRowCount() * heatTable.getCellHeight())
				+ heatTable.headerHeight;
	}

	public void chooseMid() {

	}

	public void mouseExited(MouseEvent e) {

	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseClicked(MouseEvent e) {

	}

	/**
	 * The listener is registered on heatTable, so the event coordinates are table-relative; they
	 * locate the column and place the popup.
	 */
	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
			int xco = e.getX();
			int yco = e.getY();
			Point p = new Point(xco, yco);
			popMenu(xco, yco, heatTable.columnAtPoint(p));
		}
	}

	public void mouseDragged(MouseEvent e) {

	}

	public void mouseReleased(MouseEvent e) {

	}

	public void mouseMoved(MouseEvent e) {

	}

	/**
	 * Builds a new AWT PopupMenu on each press; every item captures the final column index and
	 * writes to that slot of heatTable's per-column arrays.
	 */
	private void popMenu(int x, int y, final int column) {
		MenuItem mi;
		PopupMenu popup = new PopupMenu("ObjectOptions");
		mi = new MenuItem("Choose Negative");
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Color c = JColorChooser.showDialog(heatTable,
						"Choose Negative", heatTable.starts[column]);
				if (c != null) {
					heatTable.starts[column] = c;
					scroll.repaint();
				}
			}
		});
		popup.add(mi);

		mi = new MenuItem("Choose Mid");
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Color c = JColorChooser.showDialog(heatTable, "Choose Mid",
						heatTable.mids[column]);
				if (c != null) {
					heatTable.mids[column] = c;
					scroll.repaint();
				}
			}
		});
		popup.add(mi);

		mi = new MenuItem("Choose Positive");
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Color c = JColorChooser.showDialog(heatTable,
						"Choose Positive", heatTable.stops[column]);
				if (c != null) {
					heatTable.stops[column] = c;
					scroll.repaint();
				}
			}
		});
		popup.add(mi);

		mi = new MenuItem("Choose Factor");
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Text that does not parse as a float is silently ignored and the old scaling is
				// kept.
				String c = JOptionPane.showInputDialog(null, "Choose Scaling",
						"Eingabe", JOptionPane.INFORMATION_MESSAGE);

				if (c != null) {
					try {
						heatTable.scalings[column] = Float.parseFloat(c);
						scroll.repaint();
					} catch (Exception ee) {

					}
				}

			}
		});
		popup.add(mi);

		mi = new MenuItem("Set this as a label");
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				heatTable.setLabel(column);
				scroll.repaint();
			}
		});
		popup.add(mi);
		mi = new MenuItem("Set this as a normal column");
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				heatTable.unsetLabel(column);
				scroll.repaint();
			}
		});
		popup.add(mi);

		mi = new MenuItem("Set Column to zero");
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setZero(column);
				scroll.repaint();
			}
		});
		popup.add(mi);

		popup.addSeparator();
		mi = new MenuItem("Set height");
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String c = JOptionPane.showInputDialog(heatTable,
						"Choose Height",
						Integer.valueOf(heatTable.getCellHeight()));
				if (c != null) {
					try {
						// Cell height changes the table's preferred size, so the scroll pane is
						// revalidated to recompute layout and scrollbars, not only repainted.
						heatTable.setCellHeight(Integer.parseInt(c));
						scroll.revalidate();
						scroll.repaint();
					} catch (Exception ee) {
						System.out.println(ee);
					}
				}
			}
		});
		popup.add(mi);

		mi = new MenuItem("Set width");
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String c = JOptionPane.showInputDialog(heatTable,
						"Choose Width",
						Integer.valueOf(heatTable.getCellWidth()));
				if (c != null) {
					try {
						heatTable.setCellWidth(Integer.parseInt(c));
						scroll.revalidate();
						scroll.repaint();
					} catch (Exception ee) {
						System.out.println(ee);
					}
				}
			}
		});
		popup.add(mi);
		// PopupMenu.show needs the invoker to lie inside the popup's parent, so the popup is
		// attached to this panel, which contains the scroll pane and the table.
		this.add(popup);

		popup.show(heatTable, x, y);
	}

	/**
	 * JTable.print opens the print dialog and prints the table; any failure, including a cancelled
	 * job, is swallowed.
	 */
	public void prints() {

		try {
			heatTable.print();
		} catch (Exception e) {

		}
	}

	/**
	 * The extension, compared case-insensitively, picks the output: PDF, SVG, EMF and PS go
	 * through a FreeHEP VectorGraphics sized by calcX and calcY; PNG and JPG are painted into an
	 * offscreen image and return early; anything else throws. A null name writes nothing. The
	 * selection is cleared first so that highlighted cells are not drawn into the output.
	 */
	public void export(String fName) throws Exception {
		VectorGraphics exporter;
		int[] sel = heatTable.getSelectedColumns();
		heatTable.clearSelection();
		if (fName != null) {
			Properties p = new Properties();
			p.setProperty("PageSize", "A4");
			if (fName.toLowerCase().endsWith(".pdf")) {
				exporter = new PDFGraphics2D(new File(fName), new Dimension(
						calcX(), calcY()));
			} else if (fName.toLowerCase().endsWith(".svg")) {
				exporter = new SVGGraphics2D(new File(fName), new Dimension(
						calcX(), calcY()));
			} else if (fName.toLowerCase().endsWith(".emf")) {
				exporter = new EMFGraphics2D(new File(fName), new Dimension(
						calcX(), calcY()));
			} else if (fName.toLowerCase().endsWith(".ps")) {
				exporter = new PSGraphics2D(new File(fName), new Dimension(
						calcX(), calcY()));
			} else if (fName.toLowerCase().endsWith(".png")) {
				this.repaint();
				// Component.createImage returns null while the panel is not displayable, so image
				// export needs the panel on screen.
				Image bufferImage = createImage(calcX(), calcY());
				Graphics2D g2 = (Graphics2D) bufferImage.getGraphics();
				// The header is painted at the origin, then the origin moves down by the header
				// height so the body is drawn below it instead of over it.
				heatTable.getTableHeader().paint(g2);
				g2.translate(0, heatTable.getTableHeader().getHeight());
				heatTable.paint(g2);
				ImageIO.write((BufferedImage) bufferImage, "png", new File(
						fName));
				return;
			} else if (fName.toLowerCase().endsWith(".jpg")) {
				this.repaint();
				Image bufferImage = createImage(calcX(), calcY());
				Graphics2D g2 = (Graphics2D) bufferImage.getGraphics();
				heatTable.getTableHeader().paint(g2);
				g2.translate(0, heatTable.getTableHeader().getHeight());
				heatTable.paint(g2);
				ImageIO.write((BufferedImage) bufferImage, "jpg",
						new File(fName));
				return;
			} else {
				throw new Exception("Unsupported File Type");
			}
			// startExport and endExport bracket all drawing to the file; errors here are printed,
			// not rethrown to the caller.
			try {
				exporter.startExport();
				heatTable.getTableHeader().paint(exporter);
				exporter.translate(0, heatTable.getTableHeader().getHeight());
				heatTable.paint(exporter);
				exporter.endExport();
			} catch (Exception e) {
				System.out.println(e);
				System.out.println(e.getStackTrace());
			}

		}
		for (int i = 0; i < sel.length; i++)
			heatTable.addRowSelectionInterval(i, i);
	}

	/**
	 * Writes the model as tab-separated text, the header row first, with no tab after the last
	 * field, then writes fileName + ".hmp" with six lines in the order the constructor reads them
	 * back: labels, scalings, starts, mids, stops and "width<TAB>height".
	 */
	public void saveAs(String fileName) throws Exception {
		FileOutputStream out = null;
		PrintStream p = null;
		out = new FileOutputStream(fileName);
		p = new PrintStream(out);
		for (int j = 0; j < dataModel.getColumnCount(); j++) {
			if (j < dataModel.getColumnCount() - 1) {
				p.print(dataHeader[j] + "\t");
			} else {
				p.print(dataHeader[j]);
			}
		}
		p.println();
		for (int i = 0; i < dataModel.getRowCount(); i++) {
			for (int j = 0; j < dataModel.getColumnCount(); j++) {
				if (j < dataModel.getColumnCount() - 1) {
					p.print(dataModel.getValueAt(i, j) + "\t");
				} else {
					p.print(dataModel.getValueAt(i, j));
				}
			}
			p.println();
		}
		p.close();

		out = new FileOutputStream(fileName + ".hmp");
		p = new PrintStream(out);
		for (int j = 0; j < heatTable.labels.length; j++) {
			if (j < heatTable.labels.length - 1) {
				p.print(heatTable.labels[j] + "\t");
			} else {
				p.print(heatTable.labels[j]);
			}
		}
		p.println();
		for (int j = 0; j < heatTable.scalings.length; j++) {
			if (j < heatTable.scalings.length - 1) {
				p.print(heatTable.scalings[j] + "\t");
			} else {
				p.print(heatTable.scalings[j]);
			}
		}
		p.println();
		for (int j = 0; j < heatTable.starts.length; j++) {
			if (j < heatTable.starts.length - 1) {
				// Colours are stored as upper-case hex RGB with the alpha masked off and no
				// leading zeros: Color(255,128,0) becomes "FF8000", and pure blue becomes "FF",
				// which parseInt(…, 16) turns back into 255, still blue.
				p.print(Integer.toHexString(
						(heatTable.starts[j].getRGB() & 0x00FFFFFF))
						.toUpperCase()
						+ "\t");
			} else {
				p.print(Integer.toHexString(
						(heatTable.starts[j].getRGB() & 0x00FFFFFF))
						.toUpperCase());
			}
		}
		p.println();
		for (int j = 0; j < heatTable.mids.length; j++) {
			if (j < heatTable.mids.length - 1) {
				p.print(Integer.toHexString(
						(heatTable.mids[j].getRGB() & 0x00FFFFFF)).toUpperCase()
						+ "\t");
			} else {
				p.print(Integer.toHexString(
						(heatTable.mids[j].getRGB() & 0x00FFFFFF)).toUpperCase());
			}
		}
		p.println();
		for (int j = 0; j < heatTable.stops.length; j++) {
			if (j < heatTable.stops.length - 1) {
				p
						.print(Integer.toHexString(
								(heatTable.stops[j].getRGB() & 0x00FFFFFF))
								.toUpperCase()
								+ "\t");
			} else {
				p.print(Integer.toHexString(
						(heatTable.stops[j].getRGB() & 0x00FFFFFF))
						.toUpperCase());
			}
		}
		p.println();
		p.println(heatTable.getCellWidth() + "\t" + heatTable.getCellHeight());

		p.close();

	}

	/**
	 * A second line with exactly four more fields than the header marks the pageman layout: two
	 * leading columns are added, each row keeps all but its last two fields, and "99999.9" becomes
	 * "NaN". For example, 5 header names and 9 fields give 7 columns, and each row keeps fields 0
	 * to 6. An empty file makes the first readLine return null, and the split throws.
	 */
	HeatMap(String fileName) throws Exception {
		super(new GridLayout(1, 1));
		boolean pageman = false;
		int linecount = 0;
		String s = "";
		System.out
				.println("Before Loading:" + Runtime.getRuntime().totalMemory()
						/ 1024);
		FileReader fr = new FileReader(fileName);
		BufferedReader input = new BufferedReader(fr);
		s = input.readLine();
		String[] vals = s.split("\t");
		dataHeader = new String[vals.length];
		dataHeader = vals;
		// count the lines and check the second one for the pageman layout
		while (s instanceof String) {
			linecount++;
			if (linecount == 2) {
				vals = s.split("\t");
				System.out.println(vals.length + "L\ufffdL"
						+ dataHeader.length);
				if (vals.length == (dataHeader.length + 4)) {
					pageman = true;
					System.out.println("PM");
					String[] help = new String[dataHeader.length + 2];
					System.arraycopy(dataHeader, 0, help, 2,
							dataHeader.length);
					dataHeader = help;
					dataHeader[0] = "Bincode";
					dataHeader[1] = "Binname";
				}
			}
			s = input.readLine();
		}
		// The header line was counted too, so subtracting one leaves the number of data rows,
		// including any blank lines.
		linecount--;

		data = new String[linecount][];
		for (int j = 0; j < linecount; j++) {
			data[j] = new String[dataHeader.length];
		}
		fr.close();
		fr = new FileReader(fileName);
		input = new BufferedReader(fr);
		// skip the header line
		s = input.readLine();
		s = input.readLine();
		linecount = 0;
		while (s instanceof String) {
			vals = s.split("\t");
			int len = vals.length;
			if (pageman) {
				len -= 2;
			}
			// Each line may have at most dataHeader.length fields after the pageman trim; more
			// would index past the end of the row array.
			for (int j = 0; j < len; j++) {
				if (pageman && vals[j].equals("99999.9")) {
					data[linecount][j] = "NaN";
				} else {
					data[linecount][j] = vals[j];
				}
			}
			for (int j = len; j < dataHeader.length; j++) {
				data[linecount][j] = "";
			}
			linecount++;
			s = input.readLine();
		}
		fr.close();
		dataModel = new DefaultTableModel(data, dataHeader);
		heatTable = new HeatTable(dataModel);
		// The ".hmp" file is optional: reading stops at the first missing or malformed line, the
		// lines already read stay applied, and the remaining settings keep whatever heatTable
		// already holds.
		try {
			fr = new FileReader(fileName + ".hmp");
			input = new BufferedReader(fr);
			s = input.readLine();
			linecount = 0;

			vals = s.split("\t");
			for (int i = 0; i < vals.length; i++) {
				heatTable.labels[i] = Boolean.parseBoolean(vals[i]);
			}
			s = input.readLine();
			linecount = 0;

			vals = s.split("\t");
			for (int i = 0; i < vals.length; i++) {
				heatTable.scalings[i] = Float.parseFloat(vals[i]);
			}
			s = input.readLine();
			linecount = 0;

			vals = s.split("\t");
			for (int i = 0; i < vals.length; i++) {
				// new Color(int) ignores the top byte and makes the colour opaque, which matches
				// the alpha-free hex that saveAs writes.
				heatTable.starts[i] = new Color(Integer.parseInt(vals[i], 16));
			}
			s = input.readLine();
			linecount = 0;

			vals = s.split("\t");
			for (int i = 0; i < vals.length; i++) {
				heatTable.mids[i] = new Color(Integer.parseInt(vals[i], 16));
			}
			s = input.readLine();
			linecount = 0;

			vals = s.split("\t");
			for (int i = 0; i < vals.length; i++) {
				heatTable.stops[i] = new Color(Integer.parseInt(vals[i], 16));
			}
			s = input.readLine();
			linecount = 0;

			vals = s.split("\t");
			heatTable.setCellWidth(Integer.parseInt(vals[0]));
			heatTable.setCellHeight(Integer.parseInt(vals[1]));
			fr.close();
		} catch (Exception e) {
			System.out.println(e);
		}

		try {
			setPreferredSize(new Dimension(800, 600));
			scroll = new JScrollPane(heatTable);
			// Runs after the ".hmp" settings, so column 0, and column 1 in the pageman layout, end
			// up as labels whatever the saved flags say.
			heatTable.setLabel(0);
			if (pageman) {
				heatTable.setLabel(1);
			}
			heatTable.addKeyListener(this);
			heatTable.addMouseListener(this);
			// Lets heatTable react to row inserts, deletes and value changes that the key handlers
			// make in the model.
			dataModel.addTableModelListener(heatTable);
			scroll.setVisible(true);
			this.add(scroll);

		} catch (Exception e) {
			System.out.println(e + "" + e.getStackTrace());
		}
	}

	public void keyTyped(KeyEvent e) {
		System.out.println(e.getKeyCode());
	}

	public void keyPressed(KeyEvent e) {
		System.out.println(e.getKeyCode());
	}

	/**
	 * Removes rows from the highest index down; with rows 2 and 5 selected, removing 2 first would
	 * shift old row 5 to 4 and the wrong row would go.
	 */
	private void deleteRows() {
		System.out.println("getting it");
		int[] rows = heatTable.getSelectedRows();
		System.out.println("rem it");
		for (int i = rows.length - 1; i >= 0; i--) {
			dataModel.removeRow(rows[i]);
			System.out.println("Removing row" + i);
		}
	}

	/**
	 * Writes the string "0.0" through the model, so table listeners are notified for every cell.
	 */
	private void setZero(int column) {
		for (int i = 0; i < dataModel.getRowCount(); i++) {
			dataModel.setValueAt("0.0", i, column);
		}
	}

	/**
	 * The X and V branches test only the key code, not a modifier, so releasing a plain X or V
	 * also cuts or pastes.
	 */
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE
				|| e.getKeyCode() == KeyEvent.VK_DELETE) {
			deleteRows();
		}
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			heatTable.clearSelection();
		}
		if (e.getKeyCode() == KeyEvent.VK_X) {
			// Copies every column of each selected row as tab-separated lines onto the system
			// clipboard, then deletes those rows, which makes it a cut.
			StringBuffer sbf = new StringBuffer();

			int numcols = heatTable.getColumnCount();

			int numrows = heatTable.getSelectedRowCount();
			int[] rowsselected = heatTable.getSelectedRows();

			for (int i = 0; i < numrows; i++) {
				for (int j = 0; j < numcols; j++) {
					sbf.append(heatTable.getValueAt(rowsselected[i], j));
					if (j < numcols - 1) {
						sbf.append("\t");
					}
				}
				sbf.append("\n");
			}
			StringSelection stsel = new StringSelection(sbf.toString());
			Clipboard system = Toolkit.getDefaultToolkit().getSystemClipboard();
			system.setContents(stsel, stsel);
			deleteRows();

		}
		if (e.getKeyCode() == KeyEvent.VK_INSERT) {
			// Needs at least one selected row; with none, index 0 of the empty array throws.
			int startRow = heatTable.getSelectedRows()[0];
			String[] vals = new String[heatTable.getColumnCount()];
			for (int i = 0; i < heatTable.getColumnCount(); i++) {
				vals[i] = "";
			}
			// Commits a pending edit before the insert shifts row indices under the editor.
			if (heatTable.getCellEditor() != null) {
				heatTable.getCellEditor().stopCellEditing();
			}
			// The empty row goes in at the first selected row, which moves that row down by one.
			dataModel.insertRow(startRow, vals);
		}
		// Each clipboard line becomes a new row, inserted at the first selected row and the
		// positions after it. StringTokenizer drops empty tokens, so "a\t\tb" becomes [a, b] and
		// later values move left one column. Clipboard or format errors are printed, and the
		// selection is cleared afterwards.
		if (e.getKeyCode() == KeyEvent.VK_V) {
			System.out.println("Trying to Paste");
			int startRow = heatTable.getSelectedRows()[0];
			try {
				Clipboard system = Toolkit.getDefaultToolkit()
						.getSystemClipboard();
				Transferable clipData = system.getContents(this);
				String trstring = (String) (clipData
						.getTransferData(DataFlavor.stringFlavor));
				System.out.println("String is:" + trstring);
				StringTokenizer st1 = new StringTokenizer(trstring, "\n");
				int i = 0;
				Vector<String> vals;
				while (st1.hasMoreTokens()) {
					String rowstring = st1.nextToken();
					StringTokenizer st2 = new StringTokenizer(rowstring, "\t");
					vals = new Vector<String>();
					while (st2.hasMoreTokens())
						vals.add(st2.nextToken());
					dataModel.insertRow(startRow + i, vals);
					i++;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			heatTable.clearSelection();
		}
	}
}
