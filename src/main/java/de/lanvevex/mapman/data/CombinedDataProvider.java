package de.lanvevex.mapman.data;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import de.lanvevex.mapman.data.model.CombinedDataModel;
import de.lanvevex.mapman.data.model.DataSet;
import de.lanvevex.mapman.data.model.DerivedDataSet;

/**
 * An experiment file: a table whose identifier column and value columns its CombinedDataModel
 * describes. Each value column (data set) is handed out as a DataProvider of its own.
 */
public abstract class CombinedDataProvider {

	private final String name;

	protected CombinedDataModel combinedDataModel;

	/** The rows read by readNow, null until then. */
	private Vector<String[]> rows;

	public CombinedDataProvider(String name) {
		this.name = name;
	}

	public CombinedDataProvider(String name, CombinedDataModel combinedDataModel) {
		this(name);
		this.combinedDataModel = combinedDataModel;
	}

	/**
	 * Chooses the provider by the file's extension: .xls or .txt.
	 *
	 * @param combinedDataModel null to detect the format from the file
	 */
	public static CombinedDataProvider getDataProvider(File file, CombinedDataModel combinedDataModel) throws Exception {
		String fileName = file.getName().toLowerCase();
		if (fileName.endsWith(".xls"))
			return combinedDataModel == null ? new ExcelDataProvider(file.getName(), file)
					: new ExcelDataProvider(file.getName(), file, combinedDataModel);
		if (fileName.endsWith(".txt"))
			return new TextDataProvider(file.getName(), file, combinedDataModel);
		throw new Exception("Unsupported data file type: '" + file.getName() + "'");
	}

	/** Opens the source; subclasses may also make the model from a sample. */
	protected abstract void init() throws Exception;

	protected abstract void release() throws Exception;

	/** @return the first rows of the source, at most 30 */
	protected abstract String[][] readSampleData() throws Exception;

	/** Hands every row of the source to readCurrentRow. */
	public abstract void readNow() throws Exception;

	protected abstract long getLineNumber();

	public abstract String getRessourceInfo();

	public abstract File getFile();

	public String getName() {
		return name;
	}

	/** @return the model, detected from a sample of the source where none was given */
	public CombinedDataModel getCombinedDataModel() throws Exception {
		if (combinedDataModel == null) {
			init();
			if (combinedDataModel == null)
				combinedDataModel = createDataModel(sampleRead());
		}
		return combinedDataModel;
	}

	protected CombinedDataModel createDataModel(String[][] sample) {
		return new CombinedDataModel(sample);
	}

	public void setCombinedDataModel(CombinedDataModel combinedDataModel) {
		this.combinedDataModel = combinedDataModel;
		reset();
	}

	/** Drops the rows read, so that they are read again with the current model. */
	public void reset() {
		rows = null;
	}

	/** @return the sample rows that hold any cell, with blanks for missing cells */
	public String[][] sampleRead() throws Exception {
		init();
		Vector<String[]> sample = new Vector<String[]>();
		for (String[] row : readSampleData()) {
			boolean empty = true;
			for (int column = 0; row != null && column < row.length; column++) {
				empty &= row[column] == null;
				if (row[column] == null)
					row[column] = "";
			}
			if (!empty)
				sample.add(row);
		}
		if (sample.isEmpty())
			throw new Exception("No data in '" + name + "'");
		return sample.toArray(new String[sample.size()][]);
	}

	/** Keeps a row of the source; the first line is left out when it is the header. */
	protected void readCurrentRow(String[] row, int line) throws Exception {
		if (line == 1 && combinedDataModel.isFirstRowContainsHeader())
			return;
		rows.add(row);
	}

	protected void readCurrentRow(Object[] row, int line) throws Exception {
		String[] cells = new String[row.length];
		for (int column = 0; column < row.length; column++)
			cells[column] = row[column] == null ? "" : row[column].toString();
		readCurrentRow(cells, line);
	}

	/** @return the values of one data set, read from the source on first use */
	public synchronized DataProvider getDataProvider(DataSet dataSet) throws Exception {
		getCombinedDataModel();
		if (rows == null) {
			rows = new Vector<String[]>();
			try {
				init();
				readNow();
			} catch (Exception ex) {
				rows = null;
				throw ex;
			}
		}
		DerivedDataSet[] derived = dataSet.getDerivedDataSets();
		String[] derivedNames = new String[derived.length];
		for (int index = 0; index < derived.length; index++)
			derivedNames[derived[index].getDerivedIndex()] = derived[index].getName();
		ColumnDataProvider dataProvider = new ColumnDataProvider(dataSet.getName());
		dataProvider.setDerived(derivedNames);
		int idColumn = combinedDataModel.getIdColumn();
		for (String[] row : rows) {
			if (row.length <= idColumn || row[idColumn].trim().length() == 0)
				continue;
			SourceDataPoint point = new SourceDataPoint(parse(row, dataSet.getDataColumn().getColumn()), (byte) 0);
			point.derivedValues = new float[derived.length];
			for (DerivedDataSet derivedDataSet : derived)
				point.derivedValues[derivedDataSet.getDerivedIndex()] = parse(row,
						derivedDataSet.getDataColumn().getColumn());
			dataProvider.add(row[idColumn].trim(), point);
		}
		return dataProvider;
	}

	/** @return the number in the cell, NaN where it is missing ("x", blank) or no number */
	private float parse(String[] row, int column) {
		if (column >= row.length)
			return Float.NaN;
		String cell = row[column].trim();
		if (cell.length() == 0 || cell.equalsIgnoreCase("x"))
			return Float.NaN;
		try {
			return combinedDataModel.getDecimalFormat().parseFloat(cell);
		} catch (NumberFormatException ex) {
			return Float.NaN;
		}
	}

	/**
	 * The values of one column by identifier. Identifiers are matched ignoring case; the first row
	 * of an identifier counts.
	 */
	static class ColumnDataProvider extends DataProvider {

		private final LinkedHashMap<String, SourceDataPoint> points = new LinkedHashMap<String, SourceDataPoint>();

		private final Vector<String> identifiers = new Vector<String>();

		ColumnDataProvider(String name) {
			super(name);
		}

		void add(String identifier, SourceDataPoint point) {
			if (points.containsKey(identifier.toLowerCase()))
				return;
			points.put(identifier.toLowerCase(), point);
			identifiers.add(identifier);
		}

		@Override
		public Iterator<SourceDataPoint> getSourceDataPoints() {
			return points.values().iterator();
		}

		@Override
		public int size() {
			return points.size();
		}

		@Override
		public SourceDataPoint getSourceDataPoint(String identifier) {
			return points.get(identifier.toLowerCase());
		}

		@Override
		public String[] getIdentifiers() {
			return identifiers.toArray(new String[identifiers.size()]);
		}

		/** A point is filtered when any of the filters removes it; no filters clear them all. */
		@Override
		public void filter(Vector<Filter> filters) {
			for (SourceDataPoint point : points.values()) {
				boolean filtered = false;
				for (Filter filter : filters)
					filtered |= filter.filter(point);
				point.setFiltered(filtered);
			}
			setTimeStamp();
		}

		@Override
		public String toString() {
			return getName();
		}
	}
}
