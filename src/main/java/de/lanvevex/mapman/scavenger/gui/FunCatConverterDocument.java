/*
 * Builds a converter window with three file rows: the FunCat scheme, the annotation data and the
 * output mapping file. convert() reads the scheme first because the annotation parser takes the
 * parsed scheme as input. It then turns the parsed data into a mapping, cleans the root bin and
 * writes the result as XML under the name "FunCats".
 */
package de.lanvevex.mapman.scavenger.gui;

import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.XMLMappingProvider;
import de.lanvevex.mapman.data.converter.FunCatConverter;
import de.lanvevex.parser.mips.funcat.FunCatData;
import de.lanvevex.parser.mips.funcat.FunCatDataParser;
import de.lanvevex.parser.mips.funcat.FunCatScheme;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

import javax.swing.JTextField;

public class FunCatConverterDocument extends Converter {

	private static final String SCHEME_FILE_MESSAGE = "/de/lanvevex/mapman/scavenger/gui/messages/SetFunCatSchemeFile.html";
	private static final String ANNOTATION_FILE_MESSAGE = "/de/lanvevex/mapman/scavenger/gui/messages/SetFunCatAnnotationFile.html";
	private static final String MAPPING_FILE_MESSAGE = "/de/lanvevex/mapman/scavenger/gui/messages/SetMappingFile.html";

	private JTextField funCatSchemeFileField;
	private JTextField funCatAnnotationFileField;
	private JTextField mappingFileField;

	public FunCatConverterDocument() {
		super.setTitle("Convert MIPS FunCat => MapMan bin's");
		initGui();
	}

	private void initGui() {
		funCatSchemeFileField = addFileDialogPanel("Set FunCat scheme file",
				false, false, SCHEME_FILE_MESSAGE);
		funCatAnnotationFileField = addFileDialogPanel(
				"Set FunCat annotation data file", false, false,
				ANNOTATION_FILE_MESSAGE);
		mappingFileField = addFileDialogPanel("Set resulting mapping file",
				true, false, MAPPING_FILE_MESSAGE);
		// setMaximum may be vetoed and throw; the exception is ignored so the window still opens
		// at normal size.
		try {
			super.setMaximum(true);
		} catch (Exception ex) {

		}
	}

	protected void convert() throws Exception {
		parserLogger.println("Start reading FunCat Scheme");
		// Paths are read from the fields only when the job runs; if a file cannot be opened, the
		// exception travels up to runConvert's error dialog.
		final FunCatScheme funCatScheme = new FunCatScheme(
				new FileInputStream(new File(funCatSchemeFileField.getText())));
		parserLogger.println("Start reading FunCat Annotation Data");
		final FunCatData funCatData = (new FunCatDataParser(new FileInputStream(
				new File(funCatAnnotationFileField.getText())), funCatScheme,
				1, parserLogger)).getFunCatData();

		parserLogger.println("Starting Conversion");
		final MappingProvider mappingProvider = FunCatConverter
				.convertFunCats(funCatData);
		parserLogger.println("start clean mapping of unused terms");
		// clean() runs on the root bin before saving, so the written XML reflects the cleaned
		// tree.
		mappingProvider.getRootBin().clean();
		parserLogger.println("writing new mapping file");
		(new XMLMappingProvider("FunCats", mappingProvider))
				.saveToXML(new FileWriter(new File(mappingFileField.getText())));
		parserLogger.println("FINISHED");
	}
}
