/*
 * Builds a converter window for Gene Ontology input with three file rows: ontology, gene
 * annotation and output mapping. convert() hands both input streams and the logger to GOConverter
 * in a single call. It then cleans the root bin and saves the mapping as XML under the name
 * "Geneontology".
 */
package de.lanvevex.mapman.scavenger.gui;

import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.XMLMappingProvider;
import de.lanvevex.mapman.data.converter.GOConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

import javax.swing.JTextField;

public class GoConverterDocument extends Converter {

	private static final String GO_FILE_MESSAGE = "/de/lanvevex/mapman/scavenger/gui/messages/SetGeneOntologyFile.html";
	private static final String ANNOTATION_FILE_MESSAGE = "/de/lanvevex/mapman/scavenger/gui/messages/SetGeneAnnotationFile.html";
	private static final String MAPPING_FILE_MESSAGE = "/de/lanvevex/mapman/scavenger/gui/messages/SetMappingFile.html";

	private JTextField goFileField;
	private JTextField annotationFileField;
	private JTextField mappingFileField;

	public GoConverterDocument() {
		super.setTitle("Convert Gene Ontolgy => MapMan bin's");
		initGui();
	}

	private void initGui() {
		goFileField = addFileDialogPanel("Set gene ontology file", false, false, GO_FILE_MESSAGE);
		annotationFileField = addFileDialogPanel("Set gene annotation file", false, false, ANNOTATION_FILE_MESSAGE);
		mappingFileField = addFileDialogPanel("Set resulting mapping file", true, false, MAPPING_FILE_MESSAGE);
		try {
			// A vetoed maximize is ignored so the document still opens.
			super.setMaximum(true);
		} catch (Exception ex) {

		}
	}

	protected void convert() throws Exception {
		parserLogger.println("Starting conversion");
		// Both streams are opened before the call, so a missing annotation file fails before any
		// conversion work starts.
		final MappingProvider mappingProvider = GOConverter
				.convertGoTerms(new FileInputStream(new File(goFileField.getText())), new FileInputStream(new File(
						annotationFileField.getText())), parserLogger);
		parserLogger.println("start clean mapping of unused terms");
		// The tree is cleaned before the mapping is written, so the saved file holds the cleaned
		// bins.
		mappingProvider.getRootBin().clean();
		parserLogger.println("writing new mapping file");
		(new XMLMappingProvider("Geneontology", mappingProvider)).saveToXML(new FileWriter(new File(mappingFileField
				.getText())));
		parserLogger.println("FINISHED");
	}
}
