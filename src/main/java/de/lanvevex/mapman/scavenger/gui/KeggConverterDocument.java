/*
 * Builds a converter window for KEGG orthology with rows for the orthology file, the gene
 * annotation file, a list of KGML pathway files and an output directory, all filled with default
 * paths at start. convert() first builds the orthology mapping and writes it to KeggOrthology.xml
 * in the output directory. Then, in list order, each pathway file is converted against that
 * mapping. Its annotated image vector is written under the same file name, and its pathway image
 * is copied into the output directory. The mapping must exist before the loop because every
 * KeggPathwayConverter receives it.
 */
package de.lanvevex.mapman.scavenger.gui;

import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.XMLMappingProvider;
import de.lanvevex.mapman.data.converter.KeggOrthologyConverter;
import de.lanvevex.mapman.data.converter.KeggPathwayConverter;
import de.lanvevex.parser.kegg.KGMLParser;
import de.lanvevex.parser.kegg.KeggOrthologyParser;
import de.lanvevex.swing.JFileExplorer;
import de.lanvevex.swing.fileexplorer.FileCellRenderer;
import de.lanvevex.swing.fileexplorer.FileListModel;
import de.lanvevex.swing.fileexplorer.MyFileSystemView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

public class KeggConverterDocument extends Converter {

	/**
	 * Relative to the working directory; the files below are only default values placed in the
	 * fields and the list.
	 */
	private static final File DIR = new File("test");

	private static final File KEGG_ORTHOLOGY_FILE = new File(DIR, "KeggOrthologyTest.html");
	private static final File KEGG_KOArabidopsisMap_FILE = new File(DIR, "ath_ko.list");
	private static final File KEGG_PATHWAY_FILE = new File(DIR, "ko00010.xml");
	private static final File KEGG_OUTDIR = new File("/workspace/someuser/test22");

	private static final String KEGG_FILE_MESSAGE = "/de/lanvevex/mapman/scavenger/gui/messages/SetKeggOrthologyFile.html";
	private static final String ANNOTATION_FILE_MESSAGE = "/de/lanvevex/mapman/scavenger/gui/messages/SetKeggAnnotationFile.html";
	private static final String OUTPUT_FILE_MESSAGE = "/de/lanvevex/mapman/scavenger/gui/messages/OutDir.html";

	private static final String KEGG_PATHWAY_MESSAGE = "/de/lanvevex/mapman/scavenger/gui/messages/ChoosePathways.html";

	private JTextField keggOrthologyFileField;
	private JTextField keggAnnotationFileField;
	private JTextField outputFileField;

	/**
	 * Holds the chosen pathway files, which convert() reads by index.
	 */
	private FileListModel pathwayListModel;

	public KeggConverterDocument() {
		super.setTitle("Convert Kegg Orthology => MapMan BINs !Make sure you are entitled to use KEGG!");
		initGui();
	}

	private void initGui() {
		keggOrthologyFileField = addFileDialogPanel("Set kegg orthology file", false, false, KEGG_FILE_MESSAGE);
		// setText is the only way to prefill the field because it is not editable.
		keggOrthologyFileField.setText(KEGG_ORTHOLOGY_FILE.getAbsolutePath());

		keggAnnotationFileField = addFileDialogPanel("Set gene annotation file", false, false, ANNOTATION_FILE_MESSAGE);
		keggAnnotationFileField.setText(KEGG_KOArabidopsisMap_FILE.getAbsolutePath());

		addFileListField();

		// save and dir are both true, so a directory is picked in a save dialog, and checkFile
		// tests whether the parent of that directory is writable.
		outputFileField = addFileDialogPanel("Set output directory", true, true, OUTPUT_FILE_MESSAGE);
		outputFileField.setText(KEGG_OUTDIR.getAbsolutePath());

		try {
			super.setMaximum(true);
		} catch (Exception ex) {

		}
	}

	private void addFileListField() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder(new TitledBorder(new EmptyBorder(3, 3, 3, 3), title));
		super.addComponent(panel);

		pathwayListModel = new FileListModel();
		JList directoryList = new JList(pathwayListModel) {

			@Override
			public Color getBackground() {
				return Color.WHITE;
			}

		};

		// The default pathway is listed only if it exists on disk when the window is built.
		if (KEGG_PATHWAY_FILE.exists()) pathwayListModel.addElement(KEGG_PATHWAY_FILE);

		directoryList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		// HORIZONTAL_WRAP with a visible row count of -1 lets the list fit as many files per row
		// as the width allows.
		directoryList.setVisibleRowCount(-1);
		directoryList.setCellRenderer(new FileCellRenderer(new MyFileSystemView(FileSystemView.getFileSystemView())));

		JScrollPane pathwayListScroller = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		pathwayListScroller.setViewportView(directoryList);
		panel.add(pathwayListScroller, BorderLayout.CENTER);

		JButton selectFileBtn = new JButton("choose");
		panel.add(selectFileBtn, BorderLayout.SOUTH);
		selectFileBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileExplorer fileExplorer = GoConverterDocument.getFileExplorer();
				// The shared explorer keeps this xml filter and multi-selection for later dialogs;
				// addFileDialogPanel resets only the all-files option and the selection mode.
				fileExplorer.setAcceptAllFileFilterUsed(false);
				fileExplorer.setFileFilter(new FileFilter() {

					public boolean accept(File file) {
						return file.getName().toLowerCase().endsWith(".xml");
					}

					public String getDescription() {
						return "*.xml kegg kgml files";
					}
				});

				fileExplorer.setFileSelectionMode(JFileChooser.FILES_ONLY);
				fileExplorer.setMultiSelectionEnabled(true);
				fileExplorer.setApproveButtonText("choose");
				fileExplorer.setPackagedHtmlDocument(KEGG_PATHWAY_MESSAGE);

				if (fileExplorer.showOpenDialog(KeggConverterDocument.this) == JFileChooser.APPROVE_OPTION) {
					File[] selectedFiles = fileExplorer.getSelectedFiles();
					// Each chosen file is appended after checkFile, even when it is unreadable,
					// and duplicates are not filtered.
					for (int i = 0; i < selectedFiles.length; i++)
						pathwayListModel.addElement(checkFile(selectedFiles[i], true));
				}
			}
		});

	}

	protected void convert() throws Exception {
		parserLogger.println("Starting Conversion");
		KeggOrthologyParser koParser = new KeggOrthologyParser(
				new FileInputStream(new File(keggOrthologyFileField.getText())), 1,
				parserLogger);
		MappingProvider mappingProvider = KeggOrthologyConverter.convertKeggOrthologies(koParser.getKeggOrthology(),
				new FileInputStream(new File(keggAnnotationFileField.getText())), parserLogger);
		parserLogger.println("start clean mapping of unused terms");
		parserLogger.println("writing new mapping file");
		XMLMappingProvider keggMappingProvider = new XMLMappingProvider("KeggOrthology", mappingProvider);

		File outDir = new File(outputFileField.getText());

		// FileWriter replaces any existing KeggOrthology.xml in the output directory.
		keggMappingProvider.saveToXML(new FileWriter(new File(outDir, "KeggOrthology.xml")));
		parserLogger.println("FINISHED");

		for (int i = 0; i < pathwayListModel.getSize(); ++i) {
			File pathwayFileToConvert = pathwayListModel.fileAt(i);
			parserLogger.println("Converting your pathway file '" + pathwayFileToConvert.getName() + "'");
			// The check is case-sensitive, while the chooser filter lowercases names first, so a
			// name ending in ".XML" is accepted by the chooser but throws here and stops the
			// remaining files.
			if (!pathwayFileToConvert.getName().endsWith(".xml"))
				throw new Exception("File seems not to be a kgml xml file: '" + pathwayFileToConvert.getName() + "'");

			KeggPathwayConverter keggPathwayConverter = new KeggPathwayConverter(keggMappingProvider, (new KGMLParser(
					new FileInputStream(pathwayFileToConvert)).getKeggPathway()), parserLogger);

			// The output reuses the input name, so ko00010.xml is written to the output directory
			// as ko00010.xml.
			keggPathwayConverter.getAnnotatedImageVector().saveToXML(
					new FileWriter(new File(outDir, pathwayFileToConvert.getName())), pathwayFileToConvert.getName());

			// strip the ".xml" suffix to get the pathway image base name
			KeggPathwayConverter.copyPathwayImage(pathwayFileToConvert.getName().substring(0,
					pathwayFileToConvert.getName().length() - 4), pathwayFileToConvert.getParentFile(), outDir);
		}
	}
}
