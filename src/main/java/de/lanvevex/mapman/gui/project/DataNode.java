/*
 * Stands for one linked data file in the project tree and saves or restores its format as a "data"
 * XML element. A node is built either around a provider, to be filled by configureDataNode once
 * the user gives the format, or from a stored element, whose attributes rebuild the model and its
 * columns before the file is opened. Both paths end in addColumnNodes, which replaces the children
 * with one DataColumnNode per data set. getDataProvider collects their providers in child order,
 * and store writes the attributes that the element constructor reads.
 */
package de.lanvevex.mapman.gui.project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.dom4j.Element;

import de.lanvevex.data.DecimalFormat;
import de.lanvevex.mapman.data.CombinedDataProvider;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.SpecialCharacter;
import de.lanvevex.mapman.data.model.CombinedDataModel;
import de.lanvevex.mapman.data.model.DataColumn;
import de.lanvevex.mapman.data.model.DataColumnType;
import de.lanvevex.mapman.data.model.TextDataModel;
import de.lanvevex.mapman.gui.CombinedDataChooser;
import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.tree.DefaultNode;

/**
 * A data file of the project: its children are its data sets. It is stored as a "data" element
 * holding the file and the format the user gave it.
 */
public class DataNode extends DefaultNode implements DataProviderNode {

	static final String NODE_NAME = "data";

	private final ProjectTree tree;

	private final CombinedDataProvider combinedDataProvider;

	public DataNode(ProjectTree tree, CombinedDataProvider combinedDataProvider) {
		this.tree = tree;
		this.combinedDataProvider = combinedDataProvider;
	}

	/** Reads the file again with the stored format. */
	public DataNode(ProjectTree tree, Element data) throws Exception {
		this.tree = tree;
		File file = new File(data.attributeValue("file"));
		// A missing file stops the restore with an exception instead of giving an empty node.
		if (!file.isFile())
			throw new Exception("Data file '" + file + "' not found");
		CombinedDataModel model;
		// Only the text model has a delimiter and a quotation; any other or absent model value
		// falls back to a plain CombinedDataModel, which store writes back as EXCEL.
		if (CombinedDataModel.TYPE.TXT.name().equals(data.attributeValue("model"))) {
			TextDataModel textDataModel = new TextDataModel();
			textDataModel.setDelimiter(SpecialCharacter.valueOf(data.attributeValue("delimiter")));
			textDataModel.setQuotation(SpecialCharacter.valueOf(data.attributeValue("quotation")));
			model = textDataModel;
		} else
			model = new CombinedDataModel();
		model.setFirstRowContainsHeader(Boolean.parseBoolean(data.attributeValue("header")));
		// A missing or non-numeric idColumn or numberFormat attribute throws NumberFormatException
		// and fails the whole restore.
		model.setIdColumn(Integer.parseInt(data.attributeValue("idColumn")));
		model.setDecimalFormat(DecimalFormat.getStandardFormat(DecimalFormat.FORMAT.getFormat(Integer
				.parseInt(data.attributeValue("numberFormat")))));
		Vector<DataColumn> columns = new Vector<DataColumn>();
		for (Element column : data.elements("column"))
			columns.add(new DataColumn(model, Integer.parseInt(column.attributeValue("column")),
					column.attributeValue("name"), DataColumnType.getType(Integer.parseInt(column
							.attributeValue("type"))), Boolean.parseBoolean(column.attributeValue("selected")), null));
		// References are resolved in a second pass because a column may refer to one listed after
		// it. Entry i of columns matches the i-th column element, since the first loop adds one
		// per element in order. A reference that matches no column number leaves the reference
		// null, and when several columns share the number, the last of them is kept.
		for (int index = 0; index < columns.size(); index++) {
			String reference = data.elements("column").get(index).attributeValue("reference");
			for (DataColumn column : columns)
				if (reference != null && column.getColumn() == Integer.parseInt(reference))
					columns.get(index).setReferencedDataColumn(column);
		}
		model.addDataColumns(columns);
		// The provider is made only after the model holds all its columns.
		combinedDataProvider = CombinedDataProvider.getDataProvider(file, model);
		addColumnNodes();
	}

	/** Asks the user for the format of the file, then shows its data sets. */
	public void configureDataNode() throws Exception {
		// A cancelled dialog leaves the children as they were and is reported as an exception,
		// which the popup menu shows in an error dialog.
		if (!CombinedDataChooser.showConfigurationDialog(combinedDataProvider))
			throw new Exception("The format of '" + combinedDataProvider.getName() + "' was not given.");
		addColumnNodes();
	}

	private void addColumnNodes() throws Exception {
		// Clearing first makes a new configuration replace the old column nodes instead of adding
		// to them; the new nodes start with no values read.
		removeAllChildren();
		CombinedDataModel model = combinedDataProvider.getCombinedDataModel();
		for (int index = 0; index < model.dataSetCount(); index++)
			add(new DataColumnNode(tree, combinedDataProvider, model.getDataSet(index)));
	}

	public Vector<DataProvider> getDataProvider() throws Exception {
		Vector<DataProvider> dataProviders = new Vector<DataProvider>();
		// Every child is cast to DataColumnNode, and each one adds its single provider, which
		// reads the file on its first call.
		for (int index = 0; index < getChildCount(); index++)
			dataProviders.addAll(((DataColumnNode) getChildAt(index)).getDataProvider());
		return dataProviders;
	}

	public void store(Element parent) throws Exception {
		CombinedDataModel model = combinedDataProvider.getCombinedDataModel();
		Element data = parent.addElement(NODE_NAME).addAttribute("file", combinedDataProvider.getFile().getPath())
				.addAttribute("header", String.valueOf(model.isFirstRowContainsHeader()))
				.addAttribute("idColumn", String.valueOf(model.getIdColumn()))
				.addAttribute("numberFormat", String.valueOf(model.getDecimalFormat().getFormat().getFormat()));
		if (model instanceof TextDataModel) {
			data.addAttribute("model", CombinedDataModel.TYPE.TXT.name())
					.addAttribute("delimiter", ((TextDataModel) model).getDelimiter().name())
					.addAttribute("quotation", ((TextDataModel) model).getQuotation().name());
		} else
			data.addAttribute("model", CombinedDataModel.TYPE.EXCEL.name());
		for (int index = 0; index < model.dataColumnCount(); index++) {
			DataColumn column = model.getDataColumn(index);
			Element columnElement = data.addElement("column").addAttribute("column", String.valueOf(column.getColumn()))
					.addAttribute("name", column.getName()).addAttribute("type", String.valueOf(column.getType().getType()))
					.addAttribute("selected", String.valueOf(column.isSelected()));
			// A reference is written only when one is set, matching the null check when the
			// element is read back.
			if (column.getReferencedDataColumn() != null)
				columnElement.addAttribute("reference", String.valueOf(column.getReferencedDataColumn().getColumn()));
		}
	}

	@Override
	public void treeSelectionPopupClicked(MouseEvent event) {
		JPopupMenu popup = new JPopupMenu("Data");
		JMenuItem configure = new JMenuItem("Configure data format");
		configure.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Configuring runs on a separate thread; its failures are shown with the
				// exception's message.
				new Thread() {
					@Override
					public void run() {
						try {
							configureDataNode();
							tree.reloadNode(DataNode.this);
						} catch (Exception ex) {
							OptionPane.showMessageDialog(tree, ex.getMessage(), "Error configuring data",
									OptionPane.ERROR_MESSAGE);
						}
					}
				}.start();
			}
		});
		popup.add(configure);
		JMenuItem unlink = new JMenuItem("Unlink data file");
		unlink.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Unlinking only removes the node from its parent and redraws the parent; no file
				// is touched.
				DefaultNode parent = (DefaultNode) getParent();
				parent.remove(DataNode.this);
				tree.reloadNode(parent);
			}
		});
		popup.add(unlink);
		popup.show(tree, event.getX(), event.getY());
	}

	@Override
	public boolean isMoveable() {
		return true;
	}

	@Override
	public boolean isLeaf() {
		// Never a leaf, so the node keeps an expand handle even before it has any data sets.
		return false;
	}

	@Override
	public String getToolTipText() {
		return combinedDataProvider.getRessourceInfo();
	}

	@Override
	public String toString() {
		return combinedDataProvider.getName();
	}
}
