/*
 * Builds a small bin tree in memory and checks the mapping model against it: code normalisation
 * and numeric ordering, word and regular-expression matching with marks, moving bins under the bin
 * their code names, dropping bins without items, and round trips through the XML and tab-separated
 * text formats. Each test starts from its own tree(), so marks and moves made in one test cannot
 * affect another.
 */
package de.lanvevex.mapman.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;

import junit.framework.TestCase;

public class MappingProviderTest extends TestCase {

	/**
	 * Shared fixture: root, then bin 1 with children 1.10 and 1.2 added in that order, so the
	 * ordering test can tell sorting by number from insertion order. The two gene items have type
	 * 1 and the starch item type 2, which lets the tests filter items by type.
	 */
	private static Bin tree() {
		Bin root = new Bin("root");
		Bin one = new Bin("1", "PS");
		root.addBin(one);
		Bin light = new Bin("1.10", "light");
		one.addBin(light);
		Bin calvin = new Bin("1.2", "calvin");
		one.addBin(calvin);
		light.addBinItem(new BinItem("AT1G01010", "photosystem II", (byte) 1, light));
		calvin.addBinItem(new BinItem("AT2G01010", "rubisco small subunit", (byte) 1, calvin));
		calvin.addBinItem(new BinItem("C00369", "starch", (byte) 2, calvin));
		return root;
	}

	public void testCodesAreNormalisedAndOrderedByNumber() throws Exception {
		// Surrounding blanks, a leading zero and a trailing dot are expected to be stripped, so "
		// 01.2. " becomes 1.2.
		assertEquals("1.2", new Bin(" 01.2. ", "").getBinCode());
		// 1.10 was added before 1.2, yet 1.2 comes first: segments compare as numbers (2 < 10),
		// not as text, where "1.10" would sort before "1.2".
		Bin[] children = tree().getChildren()[0].getChildren();
		assertEquals("1.2", children[0].getBinCode());
		assertEquals("1.10", children[1].getBinCode());
		// Bin 1.10 holds only a type-1 item, so asking for type 2 yields an empty array rather
		// than null.
		assertEquals(1, children[1].getBinItems(1).length);
		assertEquals(0, children[1].getBinItems(2).length);
	}

	public void testMatchMarksWordsOrRegularExpressionsAndResets() throws Exception {
		MappingProvider mapping = new XMLMappingProvider("m", tree());
		// Both words occur, though not next to each other, only in the rubisco description, so
		// exactly one item matches.
		assertEquals(1, mapping.match("rubisco subunit"));
		assertTrue(mapping.getBinByCode("1.2").getBinItems(1)[0].isMarked());
		assertEquals(2, mapping.match("RE://at\\dg0101"));
		assertFalse(mapping.getBinByCode("1.2").getBinItems(2)[0].isMarked());
		// The regular expression had marked the photosystem item in bin 1.10; after the reset it
		// must be unmarked too.
		mapping.resetAllMarks();
		assertFalse(mapping.getBinByCode("1.10").getBinItems(0)[0].isMarked());
	}

	public void testCheckAndCorrectBinsMovesBinsToTheirCodeAndMakesMissingOnes() throws Exception {
		Bin root = tree();
		// 1.2.5 is hung directly under the root instead of under 1.2, and 7.1 below bin 1 although
		// no bin 7 exists yet.
		Bin misplaced = new Bin("1.2.5", "");
		root.addBin(misplaced);
		Bin orphan = new Bin("7.1", "x");
		root.getChildren()[0].addBin(orphan);
		MappingProvider mapping = new XMLMappingProvider("m", root);
		// Expected outcome: 1.2.5 moves under 1.2 and takes its code as its empty name, a new bin
		// 7 is created under the root to hold 7.1, and the root ends with exactly bins 1 and 7.
		mapping.checkAndCorrectBins();
		assertSame(mapping.getBinByCode("1.2"), misplaced.getParent());
		assertEquals("1.2.5", misplaced.getName());
		assertSame(root, mapping.getBinByCode("7").getParent());
		assertSame(mapping.getBinByCode("7"), orphan.getParent());
		assertEquals(2, root.getChildren().length);
	}

	public void testCleanDropsBinsWithoutItems() throws Exception {
		Bin root = tree();
		root.getChildren()[0].addBin(new Bin("1.3", "empty"));
		// Bin 1.3 has no items and is removed, leaving 1.2 and 1.10 under bin 1.
		root.clean();
		assertEquals(2, root.getChildren()[0].getChildren().length);
	}

	public void testXmlRoundTripKeepsEverything() throws Exception {
		Bin root = tree();
		// Children are sorted, so index 1 is bin 1.10; giving its item a location makes the round
		// trip cover locations as well.
		root.getChildren()[0].getChildren()[1].getBinItems(0)[0].addLocation(new ChromosomeLocation(1, 3631, 5899));
		XMLMappingProvider mapping = new XMLMappingProvider("m", root);
		mapping.setSpecies("Arabidopsis");
		mapping.setIdentifier(new String[] { "AGI" });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		mapping.saveToXML(out);
		// Parses the bytes just written, so species, identifier names, descriptions, locations and
		// item types must all survive serialisation.
		XMLMappingProvider read = new XMLMappingProvider("m", new ByteArrayInputStream(out.toByteArray()));
		assertEquals("Arabidopsis", read.getSpecies());
		assertEquals("AGI", read.getIdentifier()[0]);
		BinItem item = read.getBinByCode("1.10").getBinItems(0)[0];
		assertEquals("photosystem II", item.getDescription());
		assertEquals(5899, item.getLocations()[0].getEnd());
		assertEquals(2, read.getBinByCode("1.2").getBinItems(0)[1].getType());
	}

	public void testTextRoundTripAndBadHeader() throws Exception {
		StringWriter text = new StringWriter();
		// Writes the text form to a string and parses those same characters back as UTF-8 bytes.
		new TextMappingProvider("m", tree()).write(text);
		TextMappingProvider read = new TextMappingProvider("m", new ByteArrayInputStream(text.toString().getBytes("UTF-8")));
		assertEquals("light", read.getBinByCode("1.10").getName());
		assertEquals("C00369", read.getBinByCode("1.2").getBinItems(2)[0].getIdentifier());
		try {
			// The header's first column reads CODE rather than BINCODE; construction must fail
			// with a message naming the expected column.
			new TextMappingProvider("m", new ByteArrayInputStream("CODE\tNAME\tID\tDESC\n".getBytes()));
			fail("a wrong header must be refused");
		} catch (Exception expected) {
			assertTrue(expected.getMessage().contains("BINCODE"));
		}
	}
}
