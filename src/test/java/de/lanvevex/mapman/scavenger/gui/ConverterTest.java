/*
 * Each test fills a converter's private input and output fields through reflection, starts its
 * conversion, and reads the mapping XML it writes back through XMLMappingProvider. It then
 * compares bins and their gene identifiers with what the small input files hold. setUp copies
 * those files from class-path resources into a fresh temporary folder, so the outputs land beside
 * them. Log text is read only after log has drained the event queue. Error dialogs are answered by
 * a Gui.Answerer thread, so no user is needed.
 */
package de.lanvevex.mapman.scavenger.gui;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;
import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.XMLMappingProvider;
import de.lanvevex.mapman.image.AnnotatedImageVector;
import de.lanvevex.parser.DefaultParserLogger;
import de.lanvevex.parser.kegg.KeggOrthologyParser;
import de.lanvevex.parser.mips.funcat.FunCatDataParser;
import de.lanvevex.parser.mips.funcat.FunCatScheme;
import de.lanvevex.swing.Gui;
import de.lanvevex.swing.fileexplorer.FileListModel;

/** Each converter of MapScavenger, run as its Start button runs it, on small files of the public formats. */
public class ConverterTest extends TestCase {

	private File dir;

	@Override
	protected void setUp() throws Exception {
		dir = Files.createTempDirectory("scavenger").toFile();
		// The resources sit beside this class on the class path; copying them into a real folder
		// gives the converters file paths to type into their fields.
		for (String name : new String[] { "go.obo", "genes.gaf", "ko00001.keg", "ko00001-tags.keg", "ath_ko.list", "ko00010.xml",
				"funcat-scheme.txt", "funcat-data.txt" })
			Files.copy(getClass().getResourceAsStream(name), new File(dir, name).toPath());
	}

	/**
	 * Path fields are text fields, so a File is typed into the existing field as its path, while
	 * any other value, such as the pathway list model, replaces the field itself.
	 */
	private static void set(Converter converter, String field, Object value) throws Exception {
		Field declared = converter.getClass().getDeclaredField(field);
		declared.setAccessible(true);
		if (value instanceof File)
			((JTextField) declared.get(converter)).setText(((File) value).getPath());
		else
			declared.set(converter, value);
	}

	private static MappingProvider read(File file) throws Exception {
		InputStream in = new FileInputStream(file);
		try {
			// The stream is closed in finally, whether parsing returns or throws.
			return new XMLMappingProvider(file.getName(), in);
		} finally {
			in.close();
		}
	}

	private static String items(Bin bin) {
		StringBuilder identifiers = new StringBuilder();
		// Joins the identifiers with spaces in iterator order; trim drops the trailing space, and
		// a bin without items gives an empty string.
		for (java.util.Iterator<de.lanvevex.mapman.data.BinItem> items = bin.getAllBinItems(); items.hasNext();)
			identifiers.append(items.next().identifier).append(' ');
		return identifiers.toString().trim();
	}

	/** Waits for the log appends that the conversion queued on the event thread. */
	private static String log(Converter converter) throws Exception {
		// The event queue runs its tasks in order, so once this empty task has run, every log
		// append queued before it has run too.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		return converter.messages.getText();
	}

	public void testGeneOntologyTermsBecomeBinsOfTheirAnnotatedGenes() throws Exception {
		GoConverterDocument converter = new GoConverterDocument();
		File mapping = new File(dir, "go.xml");
		set(converter, "goFileField", new File(dir, "go.obo"));
		set(converter, "annotationFileField", new File(dir, "genes.gaf"));
		set(converter, "mappingFileField", mapping);
		// The log and the file are read right after convert returns, so the test relies on convert
		// running to the end on this thread.
		converter.convert();
		assertTrue(log(converter).contains("FINISHED"));
		MappingProvider provider = read(mapping);
		Bin lightReaction = null, carbohydrate = null;
		// Bin names begin with the term identifier, so startsWith picks the two terms out of all
		// the descendants.
		for (Bin bin : provider.getRootBin().getDescendants()) {
			if (bin.getName().startsWith("GO:0019684"))
				lightReaction = bin;
			if (bin.getName().startsWith("GO:0005975"))
				carbohydrate = bin;
			// unused and obsolete terms are cleaned away
			assertFalse(bin.getName(), bin.getName().contains("molecular_function") || bin.getName().contains("obsolete"));
		}
		// a child term lies beneath its is_a parent
		assertTrue(lightReaction.getParent().getName().startsWith("GO:0015979"));
		// Both genes annotated to this term must be its items.
		assertEquals("AT1G01010 AT1G01020", items(lightReaction));
		// a NOT annotation is no annotation
		assertEquals("AT3G01010", items(carbohydrate));
	}

	/** Converts the KO hierarchy with the gene list and the pathway into the folder. */
	private File convertKegg(String keggOrthology, String folder) throws Exception {
		// The output is a folder named by the caller, so two conversions can sit side by side in
		// the same test.
		File out = new File(dir, folder);
		out.mkdir();
		KeggConverterDocument converter = new KeggConverterDocument();
		set(converter, "keggOrthologyFileField", new File(dir, keggOrthology));
		set(converter, "keggAnnotationFileField", new File(dir, "ath_ko.list"));
		set(converter, "outputFileField", out);
		FileListModel pathways = new FileListModel();
		pathways.addElement(new File(dir, "ko00010.xml"));
		set(converter, "pathwayListModel", pathways);
		converter.convert();
		return out;
	}

	public void testKeggOrthologyMappingAndItsPathwayAnnotation() throws Exception {
		// A blank 400 by 300 image named like the pathway sits beside its XML; the converter is
		// expected to carry it into the output folder, which the width check below confirms.
		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(image, "png", new File(dir, "ko00010.png"));
		File out = convertKegg("ko00001.keg", "out");

		MappingProvider mapping = read(new File(out, "KeggOrthology.xml"));
		Bin hexokinase = mapping.getBinByCode("1.1.1.1");
		assertTrue(hexokinase.getName().startsWith("K00844"));
		assertTrue(hexokinase.getParent().getName().startsWith("00010"));
		// The items are the genes that the gene list maps to this KO.
		assertEquals("AT4G29130 AT1G47840", items(hexokinase));

		AnnotatedImageVector pathway = new AnnotatedImageVector("ko00010");
		pathway.loadFromXML(new FileInputStream(new File(out, "ko00010.xml")));
		// the two ortholog boxes point at their K bins
		assertEquals("1.1.1.1", pathway.annotatedImageAreaAt(0).getIdentifier());
		assertEquals("1.1.1.2", pathway.annotatedImageAreaAt(1).getIdentifier());
		assertEquals(400, ImageIO.read(new File(out, "ko00010.png")).getWidth());

		// the hierarchy as KEGG's htext page gives it, with HTML tags and a top level without codes,
		// makes the same bins, items and annotation
		File tagged = convertKegg("ko00001-tags.keg", "tagged");
		MappingProvider taggedMapping = read(new File(tagged, "KeggOrthology.xml"));
		// Walks every bin of the plain conversion and finds its twin by code; only bin 1 may
		// differ, and it takes the plain name Metabolism from the uncoded top level.
		for (Bin bin : mapping.getRootBin().getDescendants()) {
			Bin same = taggedMapping.getBinByCode(bin.getBinCode());
			assertEquals(bin.getBinCode().equals("1") ? "Metabolism" : bin.getName(), same.getName());
			assertEquals(items(bin), items(same));
		}
		// The pathway annotations must match line for line, so both inputs give the same codes to
		// the same KOs.
		assertEquals(Files.readAllLines(new File(out, "ko00010.xml").toPath()),
				Files.readAllLines(new File(tagged, "ko00010.xml").toPath()));
	}

	public void testFunCatCategoriesBecomeBinsAndUnknownOnesAreLeftOut() throws Exception {
		FunCatConverterDocument converter = new FunCatConverterDocument();
		File mapping = new File(dir, "funcat.xml");
		set(converter, "funCatSchemeFileField", new File(dir, "funcat-scheme.txt"));
		set(converter, "funCatAnnotationFileField", new File(dir, "funcat-data.txt"));
		set(converter, "mappingFileField", mapping);
		converter.convert();
		// A category in the data file that the scheme lacks is logged rather than made into a bin.
		assertTrue(log(converter).contains("unknown category '99.99'"));
		MappingProvider provider = read(mapping);
		assertEquals("YBR196c YKL060c", items(provider.getBinByCode("2.1")));
		assertEquals("YAL001c", items(provider.getBinByCode("1.1.3")));
		// Five descendants in all, so the unknown category added none.
		assertEquals(5, provider.getRootBin().getDescendants().length);
	}

	public void testMalformedInputIsReportedAndTheConverterRunsAgain() throws Exception {
		GoConverterDocument converter = new GoConverterDocument();
		File mapping = new File(dir, "go.xml");
		set(converter, "goFileField", new File(dir, "missing.obo"));
		set(converter, "annotationFileField", new File(dir, "genes.gaf"));
		set(converter, "mappingFileField", mapping);
		// Started before the run, so the error dialog for the missing file is answered with OK
		// instead of waiting for a user.
		Gui.Answerer answerer = new Gui.Answerer(JOptionPane.OK_OPTION, "ok");
		try {
			// runConvert does not wait for the conversion, so the test polls up to 100 × 100 ms
			// for the answered count to reach 1.
			converter.runConvert();
			for (int wait = 0; wait < 100 && answerer.answered == 0; wait++)
				Thread.sleep(100);
			assertEquals(1, answerer.answered);
			set(converter, "goFileField", new File(dir, "go.obo"));
			// The same converter, now with a real file, must run again after its failure; the loop
			// waits up to 10 s for another dialog, and mapping.exists() then shows that the run
			// completed.
			converter.runConvert();
			for (int wait = 0; wait < 100 && answerer.answered == 1; wait++)
				Thread.sleep(100);
		} finally {
			// Stopped in finally, so the thread answers no dialog of a later test.
			answerer.finish();
		}
		assertTrue(mapping.exists());

		DefaultParserLogger logger = new DefaultParserLogger();
		try {
			// Only a top-level line and no KO entries, so the parser must throw.
			new KeggOrthologyParser(new ByteArrayInputStream("A09100 Metabolism\n".getBytes()), 1, logger);
			fail("a hierarchy without KO entries is refused");
		} catch (Exception expected) {
		}
		FunCatScheme scheme = new FunCatScheme(new FileInputStream(new File(dir, "funcat-scheme.txt")));
		try {
			new FunCatDataParser(new ByteArrayInputStream("YAL001c 01.01\n".getBytes()), scheme, 1, logger);
			fail("a line without its bar is refused");
		} catch (Exception expected) {
		}
	}
}
