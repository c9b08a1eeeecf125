package de.obvania.view.data;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.TreeMap;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.emf.EMFGraphics2D;
import org.freehep.graphicsio.pdf.PDFGraphics2D;
import org.freehep.graphicsio.ps.PSGraphics2D;
import org.freehep.graphicsio.svg.SVGGraphics2D;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.stat.WilcoxonRankSumResult;
import de.lanvevex.mapman.image.ColorModel;
import de.lanvevex.mapman.image.ColouredDataPoint;
import de.lanvevex.mapman.image.FixedColorModel;
import de.obvania.view.gui.PageManDocument;

/**
 * The chart of a PageManDocument: a row a bin, in the order of the bin tree, and a column an
 * experiment, each field coloured by its value. A click on a bin's name opens or closes the bins
 * below it, a double click shows the bin's subtree in a close-up, and a click on a field puts an
 * annotation arrow there (unless the annotations are locked). It is saved as the table of values
 * with a ".nod" file of the annotations.
 */
@SuppressWarnings("serial")
public class GraphIO extends JPanel {

	/** Height of the header with the column names; the annotations count from it too. */
	private static final int TOP = 90;

	/** Marks a field without value. */
	private static final float MISSING = 99999.9f;

	private final PageManDocument parent;

	private Tabelle table;

	private Gobjects gobjects = new Gobjects();

	private int xSize = 20;

	private int ySize = 4;

	private int borderSize = 250;

	private int fontSize = 10;

	private float scaling = 0.5f;

	private ColorModel model = FixedColorModel.BlueRed;

	private boolean tree = true;

	public boolean arrowLock = true;

	public boolean showGrid = false;

	private boolean saved = true;

	public GraphIO(PageManDocument parent) {
		this.parent = parent;
		setBackground(Color.WHITE);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				clicked(event);
			}
		});
	}

	private Vector<Boolean> visibility() {
		return table.exportVisibility();
	}

	/** @return the table row shown at that height, or -1 */
	private int rowAt(int y) {
		if (table == null || y < TOP)
			return -1;
		int screenRow = (y - TOP) / ySize;
		return screenRow < table.countVisible() ? table.convertVirtualToReal(screenRow) : -1;
	}

	private void clicked(MouseEvent event) {
		int row = rowAt(event.getY());
		if (row < 0)
			return;
		if (event.getX() < borderSize) {
			if (event.getClickCount() > 1)
				parent.respawn(this, table.getBinAt(row));
			else if (tree) {
				table.toggleChilds(row);
				changed();
			}
		} else if (!arrowLock) {
			int column = (event.getX() - borderSize) / xSize;
			if (column < table.columns()) {
				gobjects.setYSize(ySize);
				gobjects.appendGobject(table.getBinAt(row), table.getNameAt(row), table.getValueAt(column, row),
						event.getX(), event.getY(), visibility());
				changed();
			}
		}
	}

	private void changed() {
		saved = false;
		revalidate();
		repaint();
	}

	/** @return the bins of all results, in tree order, with their names */
	private static TreeMap<Bin, String> bins(WilcoxonRankSumResult[][] results) {
		TreeMap<Bin, String> bins = new TreeMap<Bin, String>();
		for (WilcoxonRankSumResult[] column : results)
			for (int index = 0; column != null && index < column.length; index++)
				if (column[index] != null)
					bins.put(column[index].getBin(), column[index].getBin().getName());
		return bins;
	}

	private void input(String[] names, double threshold, WilcoxonRankSumResult[][] results, boolean pValues) {
		table = new Tabelle();
		table.setColumnNames(new String[0]);
		for (java.util.Map.Entry<Bin, String> bin : bins(results).entrySet())
			table.setLine(bin.getKey().getBinCode(), bin.getValue(), new Vector<Float>(), true, false);
		for (int column = 0; column < names.length; column++)
			addColumn(column, names[column], results[column], threshold, pValues);
		gobjects = new Gobjects();
		changed();
	}

	private void addColumn(int position, String name, WilcoxonRankSumResult[] results, double threshold, boolean pValues) {
		// a bin without a result in this column is padded with null: it is left out, and shown as missing
		Vector<WilcoxonRankSumResult> given = new Vector<WilcoxonRankSumResult>();
		for (int index = 0; results != null && index < results.length; index++)
			if (results[index] != null)
				given.add(results[index]);
		if (results != null)
			results = given.toArray(new WilcoxonRankSumResult[given.size()]);
		if (name.equals("_spacer"))
			table.insertSpacerAt(position);
		else if (pValues)
			table.insertPvalueDataAt(position, name, results, threshold);
		else
			table.insertValueDataAt(position, name, results, threshold);
	}

	/** Shows the p-values of each experiment as signed normal scores where they pass the threshold. */
	public void inputPValues(String[] names, double threshold, WilcoxonRankSumResult[][] results) {
		input(names, threshold, results, true);
	}

	/** Shows the values (such as averages) of each experiment. */
	public void inputFloatValues(String[] names, double threshold, WilcoxonRankSumResult[][] results) {
		input(names, threshold, results, false);
	}

	/** Adds an experiment as a column at the right. */
	public void addExperimentData(String name, WilcoxonRankSumResult[] results, double threshold, boolean pValues) {
		addColumn(table.getColumnNames().length, name, results, threshold, pValues);
		changed();
	}

	/** Reads a chart saved by saveFile, with its annotations. */
	public void inputFile(String fileName) throws Exception {
		readFile(fileName, null);
	}

	/** Reads a chart saved by saveFile, only the bin and those below it where a bin is given. */
	public void readFile(String fileName, String bin) throws Exception {
		Tabelle read = new Tabelle();
		BufferedReader reader = new BufferedReader(new FileReader(fileName));
		try {
			String header = reader.readLine();
			if (header == null)
				throw new Exception("'" + fileName + "' is empty");
			read.setColumnNames(header.length() == 0 ? new String[0] : header.split("\t"));
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				String code = line.split("\t")[0];
				if (bin == null || code.equals(bin) || code.startsWith(bin + "."))
					read.setLine(line, false);
			}
		} finally {
			reader.close();
		}
		if (read.rows() == 0)
			throw new Exception("'" + fileName + "' holds no bins");
		table = read;
		gobjects = bin == null ? new Gobjects(fileName + ".nod", visibility()) : new Gobjects();
		saved = true;
		revalidate();
		repaint();
	}

	/** Writes the table, and the annotations to a ".nod" file beside it. */
	public void saveFile(String fileName) throws Exception {
		table.save(fileName);
		gobjects.saveObjects(fileName + ".nod");
		saved = true;
	}

	/** @return false while there are changes not saved */
	public boolean exitOK() {
		return saved;
	}

	/** Writes the chart as an image; the file's extension (svg, pdf, emf, ps, png, jpg) gives the format. */
	public void export(String fileName) throws Exception {
		Dimension size = getPreferredSize();
		String name = fileName.toLowerCase();
		if (name.endsWith(".png") || name.endsWith(".jpg")) {
			BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			draw(g);
			g.dispose();
			ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", new File(fileName));
			return;
		}
		VectorGraphics exporter;
		if (name.endsWith(".svg"))
			exporter = new SVGGraphics2D(new File(fileName), size);
		else if (name.endsWith(".pdf"))
			exporter = new PDFGraphics2D(new File(fileName), size);
		else if (name.endsWith(".emf"))
			exporter = new EMFGraphics2D(new File(fileName), size);
		else if (name.endsWith(".ps"))
			exporter = new PSGraphics2D(new File(fileName), size);
		else
			throw new Exception("Unsupported image type: '" + fileName + "'");
		exporter.startExport();
		draw(exporter);
		exporter.endExport();
	}

	@Override
	public Dimension getPreferredSize() {
		if (table == null)
			return new Dimension(700, 400);
		return new Dimension(borderSize + table.getColumnNames().length * xSize + 50, TOP + table.countVisible() * ySize + 20);
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		draw((Graphics2D) graphics);
	}

	private void draw(Graphics2D g) {
		Dimension size = getPreferredSize();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, size.width, size.height);
		if (table == null)
			return;
		g.setFont(new Font("SansSerif", Font.PLAIN, fontSize));
		String[] names = table.getColumnNames();
		g.setColor(Color.BLACK);
		for (int column = 0; column < names.length; column++) {
			AffineTransform transform = g.getTransform();
			g.rotate(-Math.PI / 4, borderSize + column * xSize + xSize / 2, TOP - 4);
			if (!names[column].equals("_spacer"))
				g.drawString(names[column], borderSize + column * xSize + xSize / 2, TOP - 4);
			g.setTransform(transform);
		}
		int screenRow = 0;
		for (int row = 0; row < table.rows(); row++) {
			if (!table.getVisibilityAt(row))
				continue;
			int y = TOP + screenRow++ * ySize;
			for (int column = 0; column < names.length; column++) {
				float value = table.getValueAt(column, row);
				g.setColor(value == MISSING || Float.isNaN(value) ? Color.WHITE
						: new ColouredDataPoint(new DataPointWrapper(value), scaling, model, 1).getColor());
				g.fillRect(borderSize + column * xSize, y, xSize, ySize);
				if (showGrid) {
					g.setColor(Color.LIGHT_GRAY);
					g.drawRect(borderSize + column * xSize, y, xSize, ySize);
				}
			}
			if (ySize >= 3) {
				g.setFont(new Font("SansSerif", Font.PLAIN, Math.min(fontSize, ySize + 2)));
				g.setColor(Color.BLACK);
				int indent = tree ? table.getDepth(row) * 8 : 0;
				String marker = tree && table.isNode(row) ? (table.getVisibilityAt(row + 1) ? "- " : "+ ") : "";
				g.drawString(marker + table.getBinAt(row) + " " + table.getNameAt(row), 2 + indent, y + ySize);
			}
		}
		gobjects.setFontSize(fontSize);
		gobjects.chainDraw(g, scaling, model, table.exportVisibility());
	}

	public int getXSize() {
		return xSize;
	}

	public void setXSize(int xSize) {
		this.xSize = xSize;
		changed();
	}

	public int getYSize() {
		return ySize;
	}

	public void setYSize(int ySize) {
		this.ySize = ySize;
		gobjects.setYSize(ySize);
		changed();
	}

	public int getBorderSize() {
		return borderSize;
	}

	public void setBorderSize(int borderSize) {
		this.borderSize = borderSize;
		changed();
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
		changed();
	}

	public float getScaling() {
		return scaling;
	}

	public void setScaling(float scaling) {
		this.scaling = scaling;
		repaint();
	}

	public ColorModel getModel() {
		return model;
	}

	public void setModel(FixedColorModel model) {
		this.model = model;
		repaint();
	}

	/** @return whether the bins are shown as a tree that opens and closes */
	public boolean getTree() {
		return tree;
	}

	public void setTree(boolean tree) {
		this.tree = tree;
		if (!tree && table != null)
			table.expandAll();
		changed();
	}
}
