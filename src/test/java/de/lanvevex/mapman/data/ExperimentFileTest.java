/*
 * Writes small experiment tables into a fresh temporary directory, as delimited text or as Excel
 * sheets. It loads them through CombinedDataProvider.getDataProvider or ExcelEventDataProvider and
 * checks the data sets, values, derived columns, filters and the mapping onto a small bin tree.
 * assertTable holds the checks shared by every reader of TABLE.
 */
package de.lanvevex.mapman.data;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Vector;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import junit.framework.TestCase;
import de.lanvevex.mapman.data.model.CombinedDataModel;

/** Experiment files read into a model and one data provider a data set, as the project tree reads them. */
public class ExperimentFileTest extends TestCase {

	/**
	 * The "x" cells aren't numbers and are expected to be read as NaN. The "d_wt" column is
	 * expected to be a derived value of "wt", not a data set of its own.
	 */
	private static final String[][] TABLE = { { "id", "wt", "d_wt", "mutant" }, { "AT1G01010", "1.5", "0.01", "x" },
			{ "AT1G01020", "-2.25", "0.2", "0.5" }, { "C00369", "x", "0.03", "3" } };

	/**
	 * setUp makes a new directory for each test, and nothing deletes it.
	 */
	private File dir;

	@Override
	protected void setUp() throws Exception {
		dir = Files.createTempDirectory("experiment").toFile();
	}

	/**
	 * Joins each row with the delimiter and ends it with a newline, without quoting, so no cell
	 * may contain the delimiter; the space delimiter works only because no cell holds a space.
	 */
	public static File text(File dir, String name, String[][] table, String delimiter) throws Exception {
		File file = new File(dir, name);
		FileWriter writer = new FileWriter(file);
		for (String[] row : table)
			writer.write(String.join(delimiter, row) + "\n");
		writer.close();
		return file;
	}

	/**
	 * Every cell is written as a jxl Label, that is as text, so the numbers reach the readers as
	 * strings.
	 */
	public static File excel(File dir, String name, String[][] table) throws Exception {
		File file = new File(dir, name);
		WritableWorkbook workbook = Workbook.createWorkbook(file);
		WritableSheet sheet = workbook.createSheet("data", 0);
		for (int row = 0; row < table.length; row++)
			for (int column = 0; column < table[row].length; column++)
				sheet.addCell(new Label(column, row, table[row][column]));
		workbook.write();
		workbook.close();
		return file;
	}

	private static void assertTable(CombinedDataProvider provider) throws Exception {
		CombinedDataModel model = provider.getCombinedDataModel();
		assertTrue(model.isFirstRowContainsHeader());
		assertEquals(2, model.dataSetCount());
		DataProvider wt = provider.getDataProvider(model.getDataSet(0));
		assertEquals("wt", wt.getName());
		assertEquals(3, wt.size());
		// The lower-case id finds the row written as "AT1G01020", so ids are expected to match
		// regardless of case.
		assertEquals(-2.25f, wt.getSourceDataPoint("at1g01020").getValue());
		assertTrue(Float.isNaN(wt.getSourceDataPoint("C00369").getValue()));
		assertEquals("d_wt", wt.getDerivedName(0));
		assertEquals(0.2f, wt.getSourceDataPoint("AT1G01020").derivedValues[0]);
		DataProvider mutant = provider.getDataProvider(model.getDataSet(1));
		assertTrue(Float.isNaN(mutant.getSourceDataPoint("AT1G01010").getValue()));
		assertEquals(3f, mutant.getSourceDataPoint("C00369").getValue());
	}

	public void testTextFileWithEachSeparator() throws Exception {
		String[] delimiters = { "\t", ",", ";", ":", " " };
		for (String delimiter : delimiters) {
			// The file is named by the delimiter's character code, so each delimiter gets its own
			// file, for example "e9.txt" for the tab and "e44.txt" for the comma.
			File file = text(dir, "e" + (int) delimiter.charAt(0) + ".txt", TABLE, delimiter);
			CombinedDataProvider provider = CombinedDataProvider.getDataProvider(file, null);
			assertTrue(provider instanceof TextDataProvider);
			assertTable(provider);
		}
	}

	public void testTextFileWithoutHeaderAndWithDecimalComma() throws Exception {
		// The ids are quoted and the decimals use commas, and the first row is all data, so the
		// expected results are no header, "1,5" read as 1.5, and "B" finding 'b'.
		String[][] table = { { "'a'", "1,5", "2" }, { "'b'", "0,25", "x" } };
		CombinedDataProvider provider = CombinedDataProvider.getDataProvider(text(dir, "e.txt", table, "\t"), null);
		CombinedDataModel model = provider.getCombinedDataModel();
		assertFalse(model.isFirstRowContainsHeader());
		DataProvider first = provider.getDataProvider(model.getDataSet(0));
		assertEquals(2, first.size());
		assertEquals(1.5f, first.getSourceDataPoint("a").getValue());
		assertEquals(0.25f, first.getSourceDataPoint("B").getValue());
	}

	/**
	 * The same .xls file is read once through jxl and once through the POI event reader, and both
	 * must pass the same checks.
	 */
	public void testExcelFileThroughJxlAndThroughThePoiEventReader() throws Exception {
		File file = excel(dir, "experiment.xls", TABLE);
		CombinedDataProvider provider = CombinedDataProvider.getDataProvider(file, null);
		assertTrue(provider instanceof ExcelDataProvider);
		assertTable(provider);
		ExcelEventDataProvider eventProvider = new ExcelEventDataProvider("event", file);
		assertTable(eventProvider);
	}

	public void testPoiEventReaderReadsTheFirstOfTwoSheets() throws Exception {
		File file = new File(dir, "two.xls");
		// two.xls is a copy of one.xls with a second sheet "notes" added at index 1, and the event
		// reader must still return the data of the first sheet.
		WritableWorkbook workbook = Workbook.createWorkbook(file, Workbook.getWorkbook(excel(dir, "one.xls", TABLE)));
		workbook.createSheet("notes", 1).addCell(new Label(0, 0, "not data"));
		workbook.write();
		workbook.close();
		assertTable(new ExcelEventDataProvider("event", file));
	}

	public void testUnknownFileTypeIsRefused() throws Exception {
		try {
			CombinedDataProvider.getDataProvider(new File(dir, "e.csv"), null);
			fail();
		} catch (Exception expected) {
		}
	}

	public void testDerivedFilterFlagsAndClears() throws Exception {
		CombinedDataProvider provider = CombinedDataProvider.getDataProvider(text(dir, "e.txt", TABLE, "\t"), null);
		DataProvider wt = provider.getDataProvider(provider.getCombinedDataModel().getDataSet(0));
		Vector<Filter> filters = new Vector<Filter>();
		// This filter is SMALLER_THAN 0.05 on derived value 0. AT1G01010 (0.01) stays unflagged
		// and AT1G01020 (0.2) is flagged, so a point is flagged when it fails the condition.
		filters.add(new DerivedDataFilter(DerivedDataFilter.TYPE.SMALLER_THAN, 0.05f, 0));
		wt.filter(filters);
		assertFalse(wt.getSourceDataPoint("AT1G01010").isFiltered());
		assertTrue(wt.getSourceDataPoint("AT1G01020").isFiltered());
		// Filtering with an empty list clears the flags set before.
		wt.filter(new Vector<Filter>());
		assertFalse(wt.getSourceDataPoint("AT1G01020").isFiltered());
	}

	public void testMappingOneAndSeveralDataSets() throws Exception {
		CombinedDataProvider provider = CombinedDataProvider.getDataProvider(text(dir, "e.txt", TABLE, "\t"), null);
		DataProvider wt = provider.getDataProvider(provider.getCombinedDataModel().getDataSet(0));
		DataProvider mutant = provider.getDataProvider(provider.getCombinedDataModel().getDataSet(1));
		// Bin tree: root, then "1" PS, then "1.1" light. light holds at1g01010 and AT5G99999,
		// which is not in the data, with byte 1; PS holds C00369 with byte 2.
		Bin root = new Bin("root");
		Bin ps = new Bin("1", "PS");
		root.addBin(ps);
		Bin light = new Bin("1.1", "light");
		ps.addBin(light);
		light.addBinItem(new BinItem("at1g01010", "", (byte) 1, light));
		light.addBinItem(new BinItem("AT5G99999", "", (byte) 1, light));
		ps.addBinItem(new BinItem("C00369", "", (byte) 2, ps));
		MappingProvider mapping = new XMLMappingProvider("m", root);

		SingleMappedDataProvider single = new SingleMappedDataProvider(mapping, wt);
		// The expected counts for bin "1" are 2 points with 0 as the last argument and 1 point
		// with 2, the byte given to C00369.
		assertEquals(2, single.getDataPoints("1", 0).length);
		assertEquals(1, single.getDataPoints("1", 2).length);
		assertTrue(single.getMappedDataPoints("1.1", 0) instanceof SingleMappedDataPoint[]);
		assertEquals(1.5f, single.getDataPoints("1.1", 0)[0].getValue());
		// Two of the three data ids map. AT1G01020 is in the data but has no bin item, and
		// AT5G99999 is a bin item with no data; both are reported in upper case.
		assertEquals(2, single.getNoOfMappedDataPoints());
		assertEquals("[AT1G01020]", single.getUnmatchedDataPointIds().toString());
		assertEquals("[AT5G99999]", single.getUnmatchedMappingIds().toString());

		Vector<DataProvider> both = new Vector<DataProvider>();
		both.add(wt);
		both.add(mutant);
		MappedDataSetProvider sets = new MappedDataSetProvider(mapping, both);
		assertTrue(sets.getMappedDataPoints("1", 0) instanceof MappedDataPointSet[]);
		assertEquals(2, sets.getMappedDataPointSets().size());
		// In bin "1" with 2, the one set is C00369, and its second source point comes from mutant,
		// whose value is 3.
		assertEquals(3f, sets.getDataPoints("1", 2)[0].getSourceDataPoints()[1].getValue());

		// The marked item sits under another bin ("9"), yet the item under PS is marked, so
		// marking goes by id; the item under light stays unmarked.
		BinItemHash marked = new BinItemHash(null);
		marked.add(new BinItem("C00369", "", (byte) 2, new Bin("9")));
		sets.markItems(marked);
		assertTrue(ps.getBinItems(0)[0].isMarked());
		assertFalse(light.getBinItems(0)[0].isMarked());
	}
}
