/*
 * Runs the command-line main of GabiSymmetricEncryption through run, which captures what it
 * prints, and then checks the files it leaves in the test's temporary folder. Tests that need a
 * mapping build the same small table from ROWS, as tab-separated text or as a spreadsheet.
 * assertSameMapping then checks any transcoded or decrypted copy against that table. setUp makes a
 * new folder for each test, so file names and file counts always start from nothing.
 */
package de.lanvevex.mapman.lock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import junit.framework.TestCase;
import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.ExperimentFileTest;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.TextMappingProvider;
import de.lanvevex.mapman.data.XMLMappingProvider;

public class GabiSymmetricEncryptionTest extends TestCase {

	/**
	 * A header row, then four data rows: 1.1 appears twice and becomes one bin with two items, and
	 * no row names bin 2, only its child 2.3.
	 */
	private static final String[][] ROWS = { { "BINCODE", "NAME", "IDENTIFIER", "DESCRIPTION", "TYPE" },
			{ "1", "PS", "", "", "" }, { "1.1", "PS.light", "AT1G01010", "photosystem", "T" },
			{ "1.1", "PS.light", "AT1G01020", "antenna", "T" }, { "2.3", "CHO.starch", "C00369", "starch", "M" } };

	private File dir;

	@Override
	protected void setUp() throws Exception {
		dir = Files.createTempDirectory("mapping").toFile();
	}

	private File textMapping() throws Exception {
		return ExperimentFileTest.text(dir, "m.txt", ROWS, "\t");
	}

	private File excelMapping() throws Exception {
		return ExperimentFileTest.excel(dir, "m.xls", ROWS);
	}

	/**
	 * Swaps System.out for a buffer while main runs and restores it in finally, so a throwing main
	 * cannot leave later tests printing into the buffer; returns everything printed.
	 */
	private static String run(String... arguments) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			GabiSymmetricEncryption.main(arguments);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	private static void assertSameMapping(MappingProvider mapping) {
		assertEquals("PS", mapping.getBinByCode("1").getName());
		assertEquals(2, mapping.getBinByCode("1.1").getBinItems(0).length);
		assertEquals("AT1G01020", mapping.getBinByCode("1.1").getBinItems(0)[1].getIdentifier());
		assertEquals("antenna", mapping.getBinByCode("1.1").getBinItems(0)[1].getDescription());
		// The row typed M is expected back as type 2.
		assertEquals(2, mapping.getBinByCode("2.3").getBinItems(0)[0].getType());
		// 2 had no line of its own: transcoding made it, named by its code
		assertEquals("2", mapping.getBinByCode("2").getName());
	}

	public void testTranscodeTextToXmlWithSpeciesIdentifiersAndLinkOuts() throws Exception {
		// Without -o the XML is written beside the input as m.xml, which the next line reads; the
		// two -i values keep their order, so the second is index 1, and -l is split at ';' into
		// name, URL and description.
		run("-t", textMapping().getPath(), "-s", "Arabidopsis", "-i", "AGI", "-i", "TAIR", "-l",
				"TAIR;http://tair/locus=;TAIR locus");
		XMLMappingProvider xml = new XMLMappingProvider("m", new FileInputStream(new File(dir, "m.xml")));
		assertSameMapping(xml);
		assertEquals("Arabidopsis", xml.getSpecies());
		assertEquals("TAIR", xml.getIdentifier()[1]);
		assertEquals("TAIR", xml.getLinkOuts()[0].getName());
		assertEquals("TAIR locus", xml.getLinkOuts()[0].getDescription());
		assertEquals("http://tair/locus=", xml.getLinkOuts()[0].getUrl());
	}

	public void testTranscodeExcelToXmlAndXmlToText() throws Exception {
		run("-t", excelMapping().getPath());
		// -o picks the output file, and its .txt ending turns the XML from the first run back into
		// text.
		run("-t", new File(dir, "m.xml").getPath(), "-o", new File(dir, "back.txt").getPath());
		assertSameMapping(new TextMappingProvider("back", new FileInputStream(new File(dir, "back.txt"))));
	}

	public void testEncryptAndDecryptGiveBackTheSameBytes() throws Exception {
		File excel = excelMapping();
		byte[] original = Files.readAllBytes(excel.toPath());
		// Encryption writes m.m01 beside m.xls, and its bytes must differ from the spreadsheet's
		// bytes.
		run("-e", excel.getPath());
		File locked = new File(dir, "m.m01");
		assertFalse(java.util.Arrays.equals(original, Files.readAllBytes(locked.toPath())));
		// Deleting the spreadsheet forces decryption to recreate it, so the byte comparison cannot
		// pass on the old file.
		excel.delete();
		run("-d", locked.getPath());
		assertTrue(java.util.Arrays.equals(original, Files.readAllBytes(excel.toPath())));
		// the locked file is read as a mapping too
		run("-t", locked.getPath(), "-o", new File(dir, "fromLocked.xml").getPath());
		assertSameMapping(new XMLMappingProvider("m", new FileInputStream(new File(dir, "fromLocked.xml"))));
	}

	public void testKeyPrintsANewDesKeyLiteral() throws Exception {
		// The pattern wants one signed number and seven more after commas, eight byte values in
		// all, one for each byte of a DES key.
		assertTrue(run("-key", "1").trim().matches("private static final byte\\[\\] key = \\{-?\\d+(,-?\\d+){7}\\};"));
	}

	public void testWrongTypeAndMissingFileAreReportedWithoutWritingAnything() throws Exception {
		// The .doc ending is no mapping type and missing.txt does not exist; neither of these, nor
		// the unknown -x, may leave a file, so the fresh folder must still be empty.
		run("-t", new File(dir, "m.doc").getPath());
		run("-t", new File(dir, "missing.txt").getPath());
		assertTrue(run("-x", "y").contains("Unknown parameter type: '-x'"));
		assertEquals(0, dir.list().length);
	}

	public void testTreeIsBuiltFromTheCodes() throws Exception {
		TextMappingProvider mapping = new TextMappingProvider("m", new FileInputStream(textMapping()));
		// The root's two children are 1 and 2; bin 2 exists only as the parent that 2.3 needs, and
		// 2.3 is its first child.
		Bin root = mapping.getRootBin();
		assertEquals(2, root.getChildren().length);
		assertEquals("2.3", root.getChildren()[1].getChildren()[0].getBinCode());
		// containsBin works one way only: the parent contains its child, and the child does not
		// contain its parent.
		assertTrue(mapping.getBinByCode("1").containsBin(mapping.getBinByCode("1.1")));
		assertFalse(mapping.getBinByCode("1.1").containsBin(mapping.getBinByCode("1")));
		// getBinsByCode returns an array, here two bins for code 1, where getBinByCode gives a
		// single bin.
		assertEquals(2, mapping.getBinsByCode("1").length);
	}
}
