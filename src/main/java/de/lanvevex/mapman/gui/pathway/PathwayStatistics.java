/*
 * Shows a Wilcoxon rank sum test result per bin in a table inside a tabbed info panel, lets the
 * user pick a multiple-test correction, and writes the table to a text or Excel file. runWilcoxon
 * reads the image's mapped data provider, tests the image vector, applies the chosen correction
 * and hands the result array to the shared WilcoxonDataModel, which the table, the popup copy and
 * both exports read. Recomputation is lazy: dataChanged runs the test only while the tab is at
 * front and otherwise sets the dirty flag, which gotVisible checks. Selecting a row asks the
 * pathway document to mark that row's bin, and clicking a header re-sorts the model.
 */
package de.lanvevex.mapman.gui.pathway;

import de.lanvevex.mapman.data.SingleMappedDataProvider;
import de.lanvevex.mapman.data.stat.WilcoxonRankSum;
import de.lanvevex.mapman.data.stat.WilcoxonRankSumResult;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.image.AnnotatedImage;
import de.lanvevex.mapman.image.AnnotatedImageVector;
import de.lanvevex.stat.MultipleTestCorrection;
import de.lanvevex.swing.FileChooser;
import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.UniversalFileFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class PathwayStatistics extends InfoPanel
{
	// class attributes
	private static final String TITLE = "Wilcoxon Rank Sum Test";
	
	/**
	 * Correction codes serve as the combo box items and as switch labels in both the renderer and
	 * runWilcoxon; the uncorrected code has no case in runWilcoxon, so raw p-values are kept.
	 */
	private static final int CORRECTION_METHOD_UNCORRECTED = 0;
	
	private static final int CORRECTION_METHOD_BENJAMINI_HOCHBERG = 1;

	private static final int CORRECTION_METHOD_BENJAMINI_YEKUTIELI = 2;

	// model
	private int correctionMethod = CORRECTION_METHOD_UNCORRECTED;
	
	/**
	 * Source of the mapped data provider; the test only runs when that provider is a
	 * SingleMappedDataProvider.
	 */
	private AnnotatedImage annotatedImage;
	
	/**
	 * Receives markBin calls when a table row is selected.
	 */
	private PathwayDocument pathwayPanel;
	
	private JTable dataTable = new JTable();
	
	private JButton saveBtn;
	
	/**
	 * Passed whole to testAll, which produces the result array shown in the table.
	 */
	private AnnotatedImageVector annotatedImageVector;
	
	private WilcoxonDataModel wilcoxonDataModel = new WilcoxonDataModel();
	
	/**
	 * Starts true so the first gotVisible computes the test; set by dataChanged while the tab is
	 * not at front and cleared at the start of runWilcoxon.
	 */
	private boolean dirty = true;
	
	private final JPopupMenu popupMenu = new JPopupMenu();
	
	/**
	 * Text of the cell under the pointer at the last popup trigger, put on the clipboard by the
	 * copy item.
	 */
	private String copyString = "";
	
	/**
	 * Built on the first export and then reused for later exports instead of being rebuilt.
	 */
	private FileChooser fileChooser;

	/**
	 * @param parentTabbedPane
	 */
	public PathwayStatistics(AnnotatedImage annotatedImage, AnnotatedImageVector annotatedImageVector, PathwayDocument pathwayPanel, JTabbedPane parentTabbedPane)
	{
		super(TITLE, parentTabbedPane);
		this.annotatedImage = annotatedImage;
		this.annotatedImageVector = annotatedImageVector;
		this.pathwayPanel = pathwayPanel;
		// initialize data table
		dataTable.setModel(wilcoxonDataModel);
		// One renderer instance serves all five columns; it reads the whole result object, which
		// the model returns for every column, and picks the text by column index.
		RankSumRenderer rankSumRenderer = new RankSumRenderer();
		dataTable.getColumnModel().getColumn(0).setCellRenderer(rankSumRenderer);
		dataTable.getColumnModel().getColumn(1).setCellRenderer(rankSumRenderer);
		dataTable.getColumnModel().getColumn(2).setCellRenderer(rankSumRenderer);
		dataTable.getColumnModel().getColumn(3).setCellRenderer(rankSumRenderer);
		dataTable.getColumnModel().getColumn(4).setCellRenderer(rankSumRenderer);
		// With single selection the minimum selection index used below is the one selected row.
		dataTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		dataTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e)
			{
				// Skips intermediate events while the selection is still changing, so markBin runs
				// once per final selection.
				if (e.getValueIsAdjusting())
					return;
				ListSelectionModel selectModel = (ListSelectionModel) e.getSource();
				// A cleared selection triggers no markBin call.
				if (!selectModel.isSelectionEmpty())
					show(((WilcoxonRankSumResult) wilcoxonDataModel.getValueAt(selectModel.getMinSelectionIndex(), 0)).getBin().getBinCode());				}
		});
		JTableHeader h = dataTable.getTableHeader();
		h.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e)
			{
				JTableHeader h = (JTableHeader) e.getSource();
				TableColumnModel columnModel = h.getColumnModel();
				// getColumnIndexAtX gives -1 for a click right of the last column, and such clicks
				// are ignored.
				int viewColumn = columnModel.getColumnIndexAtX(e.getX());
				if (viewColumn < 0)
					return;
				// Converts to the model index so the sort follows the column's content even if
				// columns were dragged into another order. Column 3 uses the results' natural
				// order, 2 the element count, 4 the shown flag, and 0 and 1 the bin code.
				int column = columnModel.getColumn(viewColumn).getModelIndex();
				if (column == 3)
					wilcoxonDataModel.sort();
				else
					if (column == 2)
						wilcoxonDataModel.sortByElements();
					else
						if (column == 4)
							wilcoxonDataModel.sortPresent();
						else
							wilcoxonDataModel.sortByBinCode();
			}
		});
		// init menu
		initPopupMenu();
		// Build panel 
		super.setLayout(new BorderLayout());
		super.add(createToolBar(), BorderLayout.NORTH);
		super.add(new JScrollPane(dataTable), BorderLayout.CENTER);
	}

	private JToolBar createToolBar()
	{
		// save button
		saveBtn = new JButton(IconProvider.Save.getIcon());
		saveBtn.setToolTipText("save statistics");
		// Stays disabled until runWilcoxon finds a mapped data provider.
		saveBtn.setEnabled(false);
		saveBtn.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent evt)
			{ exportData(); }
		});
		// The items are the correction codes themselves; the renderer below turns them into labels
		// and the action listener stores the selected code directly.
		Integer[] list = new Integer[] {
				new Integer(CORRECTION_METHOD_UNCORRECTED),
				new Integer(CORRECTION_METHOD_BENJAMINI_HOCHBERG),
				new Integer(CORRECTION_METHOD_BENJAMINI_YEKUTIELI) };
		
		// define correction method combobox
		JComboBox correctionMethodCombobox = new JComboBox(list) {

			// Capping maximum and preferred size at the minimum keeps the combo box from
			// stretching across the toolbar.
			public Dimension getMaximumSize()
			{ return super.getMinimumSize(); }

			public Dimension getPreferredSize()
			{ return super.getMinimumSize(); }

		};
		correctionMethodCombobox.setToolTipText("choose correction strategy"); //$NON-NLS-1$
		correctionMethodCombobox.setEditable(false);
		correctionMethodCombobox.setRenderer(new BasicComboBoxRenderer() {
			public Component getListCellRendererComponent(
				JList list,
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus)
			{
				if (isSelected)
				{
					setBackground(list.getSelectionBackground());
					setForeground(list.getSelectionForeground());
				}
				else
				{
					// Unselected items are drawn on white rather than on the list's own
					// background.
					super.setBackground(Color.WHITE);
					setForeground(list.getForeground());
				}
				// interpret value and create output
				if (!(value instanceof Integer))
					return this;
				Integer correctionMode = (Integer) value;
				switch (correctionMode.intValue())
				{
					case CORRECTION_METHOD_UNCORRECTED :
					{
						super.setText("uncorrected");
						break;
					}
					case CORRECTION_METHOD_BENJAMINI_HOCHBERG :
					{
						super.setText("Benjamini Hochberg corrected");
						break;
					}
					case CORRECTION_METHOD_BENJAMINI_YEKUTIELI :
					{
						super.setText("Benjamini Yekutieli corrected");
						break;
					}
				}
				return this;
			}
		});
		correctionMethodCombobox.setToolTipText("choose the correction strategy");
		correctionMethodCombobox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				Object src = ((JComboBox) e.getSource()).getSelectedItem();
				if (src instanceof Integer)
				{
					// Stores the code, then dataChanged either recomputes at once or marks the
					// panel dirty.
					PathwayStatistics.this.correctionMethod = ((Integer) src).intValue();
					PathwayStatistics.this.dataChanged();
				}
			}
		});
		// header buttons
		JToolBar toolBar = new JToolBar();
		// Held at its minimum width and preferred height so the label and combo box stay compact
		// in the toolbar.
		JPanel correctionPanel = new JPanel() {
			public Dimension getMaximumSize()
			{ return new Dimension(super.getMinimumSize().width, super.getPreferredSize().height); }
			public Dimension getPreferredSize()
			{ return new Dimension(super.getMinimumSize().width, super.getPreferredSize().height); }
		};
		correctionPanel.setBorder(new EtchedBorder());
		correctionPanel.add(new JLabel("Correction:"));
		correctionPanel.add(correctionMethodCombobox);
		toolBar.setFloatable(false);
		toolBar.add(saveBtn);
		toolBar.add(correctionPanel);
		// Empty filler panel takes up the remaining toolbar width, keeping the save button and the
		// correction panel at the left.
		toolBar.add(new JPanel());
		return toolBar;
	}

	public void initPopupMenu()
	{
		popupMenu.add("Statistic");
		popupMenu.addSeparator();
		JMenuItem menuCopyFieldItem = new JMenuItem("copy");
		menuCopyFieldItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// copyString is set by showPopup just before the menu opens, so this copies the
				// cell that was under the pointer then.
				StringSelection ss = new StringSelection(copyString);
				getToolkit().getSystemClipboard().setContents(ss, ss);
			}
		});
		popupMenu.add(menuCopyFieldItem);
		dataTable.addMouseListener(new MouseAdapter() {
			// The popup trigger comes on press on some platforms and on release on others, so both
			// events are checked.
			public void mousePressed(MouseEvent e)
			{
				showPopup(e);
			}
			public void mouseReleased(MouseEvent e)
			{
				showPopup(e);
			}
			private void showPopup(MouseEvent e)
			{
				if (e.isPopupTrigger())
				{
					// remember information
					Point point = new Point(e.getX(), e.getY());
					copyString =
						wilcoxonDataModel.getStringAt(dataTable.rowAtPoint(point), dataTable.columnAtPoint(point));
					// open popup
					popupMenu.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});

	}

	public void dataChanged()
	{
		// Only the tab at front runs the test; otherwise the work is deferred to gotVisible
		// through the dirty flag.
		if (super.isAtFront())
			runWilcoxon();
		else
			dirty = true;
	}

	public void exportData()
	{
		String message = "Export statistical results to file.";
		// init file chooser
		if (fileChooser == null)
		{
			fileChooser = new FileChooser();
			fileChooser.setMessage(message);
			fileChooser.setCurrentDirectory(new File(System.getProperty("user.home")));
			fileChooser.setDialogType(FileChooser.SAVE_DIALOG);
			fileChooser.setFileSelectionMode(FileChooser.FILES_ONLY);
			String[] extensions = new String[] { "txt" };
			fileChooser.resetChoosableFileFilters();
			fileChooser.removeChoosableFileFilter(fileChooser.getAcceptAllFileFilter());
			// Offers only the txt and xls filters, since the reset and the removal of the
			// accept-all filter leave just these two.
			fileChooser.setFileFilter(new UniversalFileFilter(extensions, "text file *.txt"));
			String[] xlsExtensions = new String[] { "xls" };
			fileChooser.setFileFilter(new UniversalFileFilter(xlsExtensions, "excel file *.xls"));
		}
		// Loops so that a declined overwrite or a failed export opens the dialog again; only
		// cancel or a successful export leaves.
		while (true)
		{
			int status = fileChooser.showSaveDialog(this);
			switch (status)
			{
				case FileChooser.CANCEL_OPTION :
					return;
				default :
				{
					try
					{
						File file = fileChooser.getSelectedFile();
						// Declining the overwrite prompt returns to the dialog through continue.
						if (file.exists())
						{
							// ask user, see if existing file can be overwritten
							if (JOptionPane.showConfirmDialog(
								PathwayStatistics.this,
								"Export data file would overwrite existing file",
								"Export data file would overwrite existing file",
								JOptionPane.OK_CANCEL_OPTION)
								!= JOptionPane.OK_OPTION)
								continue;
							else
								// create file to overwrite
								file.createNewFile();
						}
						// decide whether text or excel should be produced
						String suffix = file.getName().substring(file.getName().length() - 3);
						// The format follows the last three characters of the chosen name, not the
						// selected filter: report.txt gives txt and text export, report.Xls
						// matches neither case and throws, and a name under three characters fails
						// in substring; both failures land in the catch and the dialog opens
						// again.
						if (suffix.equals("txt") || suffix.equals("TXT"))
							exportText(file);
						else
							if (suffix.equals("xls") || suffix.equals("XLS"))
								exportExcel(file);
							else
								throw new Exception("Unable to detect file format to save statistic:'" + suffix + "'!");
						return;
					}
					catch (Exception ex)
					{
						// After the message the loop shows the save dialog once more.
						JOptionPane.showInternalMessageDialog(PathwayStatistics.this,
							"Export to data file failed:\n" + ex.getMessage(),
							"Export to data file failed",
							JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		}
	}
	
	/**
	 * @param file
	 */
	public void exportText(File file) throws Exception
	{
		// open file writer and write data to file
		FileWriter fileWriter = new FileWriter(file);
		// Header names the five model columns, tab-separated, in table order.
		fileWriter.write("bin");
		fileWriter.write('\t');
		fileWriter.write("name");
		fileWriter.write('\t');
		fileWriter.write("elements");
		fileWriter.write('\t');
		fileWriter.write("p-value");
		fileWriter.write('\t');
		fileWriter.write("present");
		fileWriter.write('\n');
		// fill table with data
		for (int index = 0; index < wilcoxonDataModel.getRowCount(); index++)
		{
			// Rows come out in the model's current sort order, and column 3 is the plain Double
			// text, for example 1.234E-5 where the table shows 1.23E-5.
			fileWriter.write(wilcoxonDataModel.getStringAt(index, 0));
			fileWriter.write('\t');
			fileWriter.write(wilcoxonDataModel.getStringAt(index, 1));
			fileWriter.write('\t');
			fileWriter.write(wilcoxonDataModel.getStringAt(index, 2));
			fileWriter.write('\t');
			fileWriter.write(wilcoxonDataModel.getStringAt(index, 3));
			fileWriter.write('\t');
			fileWriter.write(wilcoxonDataModel.getStringAt(index, 4));
			fileWriter.write('\n');
		}
		// close file
		fileWriter.close();
	}
	
	/**
	 * @param file
	 */
	public void exportExcel(File file) throws Exception
	{
		// Only four columns are written; the shown flag is left out.
		WritableWorkbook workbook = Workbook.createWorkbook(file);
		// Create main sheet
		WritableSheet sheet = workbook.createSheet(TITLE, 0);
		sheet.addCell(new Label(0, 0, "bin"));
		sheet.addCell(new Label(1, 0, "name"));
		sheet.addCell(new Label(2, 0, "elements"));
		sheet.addCell(new Label(3, 0, "p-value"));
		for (int index = 0; index < wilcoxonDataModel.getRowCount(); index++)
		{
			WilcoxonRankSumResult rankSumResult = wilcoxonDataModel.resultAt(index);
			sheet.addCell(new Label(0, index + 1, rankSumResult.getBin().getBinCode()));
			sheet.addCell(new Label(1, index + 1, rankSumResult.getBin().getName()));
			// Element count is written as a numeric cell, while the p-value at column 3 is a text
			// label carrying the full Double string from getStringAt.
			sheet.addCell(new jxl.write.Number(2, index + 1, rankSumResult.getElementCount().doubleValue()));
			sheet.addCell(new Label(3, index + 1, wilcoxonDataModel.getStringAt(index, 3)));
		}
		// save workbook
		workbook.write();
		// The sheet reaches the file in write; close then releases the workbook.
		workbook.close();
	}

	public void gotVisible()
	{
		// Recomputes only on the first call or if dataChanged ran while the tab was not at front.
		if (dirty)
			runWilcoxon();
	}
	
	/**
	 * @param binCode
	 */
	public void show(String binCode)
	{ pathwayPanel.markBin(binCode); }

	/**
	 * Clearing the flag first means a failed run is not retried by the next gotVisible; only a new
	 * dataChanged marks the panel dirty again.
	 */
	public void runWilcoxon()
	{
		// reset dirty flag
		dirty = false;
		// check for data
		if (annotatedImage.getMappedDataProvider() == null)
		{
			// Without a provider the model is left untouched, so the table keeps its previous rows
			// while saving is disabled.
			saveBtn.setEnabled(false);
			return;
		}
		else
			saveBtn.setEnabled(true);
		WilcoxonRankSumResult[] results;
		// check for single mapped data
		if (annotatedImage.getMappedDataProvider() instanceof SingleMappedDataProvider)
		{
			SingleMappedDataProvider mappedDataProvider =
				(SingleMappedDataProvider) annotatedImage.getMappedDataProvider();
			try
			{
				// calculate wilcoxon
				results = new WilcoxonRankSum(mappedDataProvider).testAll(annotatedImageVector);
				// do correction
				switch (correctionMethod)
				{
					// Nothing is reassigned here, so the correction works on the same array that
					// then goes to the table; the uncorrected code matches no case.
					case CORRECTION_METHOD_BENJAMINI_HOCHBERG :
					{
						MultipleTestCorrection.correctByBenjaminiHochberg(results);
						break;
					}
					case CORRECTION_METHOD_BENJAMINI_YEKUTIELI :
					{
						MultipleTestCorrection.correctByBenjaminiYekutieli(results);
						break;
					}
				}
			}
			catch (Exception ex)
			{
				// On failure the table is emptied and the save button is disabled.
				ex.printStackTrace();
				results = null;
				saveBtn.setEnabled(false);
				OptionPane.showMessageDialog(this,
					"Wilcoxon rank sum test failed:\n" + ex.getMessage(),
					TITLE,
					JOptionPane.ERROR_MESSAGE);
			}
		}
		else
			results = null;
		// inject results to table
		wilcoxonDataModel.setResults(results);
		// and repaint
		super.repaint();
	}
}
