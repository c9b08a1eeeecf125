package de.lanvevex.mapman.gui;

import de.lanvevex.mapman.data.CombinedDataProvider;
import de.lanvevex.mapman.data.SpecialCharacter;
import de.lanvevex.mapman.data.model.CombinedDataModel;
import de.lanvevex.mapman.data.model.DataColumn;
import de.lanvevex.mapman.data.model.DataColumnType;
import de.lanvevex.mapman.data.model.TextDataModel;
import de.lanvevex.swing.NumberFormatChooser;
import de.lanvevex.swing.OptionPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * This class configures the general setting of combined data like
 * number format and how to deal with columns etc. It is a useful component for
 * data interpretation tasks.
 * 
 * @see CombinedDataProvider
 */
public class CombinedDataChooser extends JPanel {

	/**
	 * This table shows the sample data.
	 */
	private final JTable sampleDataTable;
	/**
	 * This renderer renders the table header of the sample data table.
	 */
	private final TableCellRenderer tableHeaderRenderer;
	/**
	 * This checkbox shows if the data has a header row or not.
	 */
	private JCheckBox hasHeaderCheckBox = new JCheckBox(
			"first row contains header", true);
	/**
	 * This component includes tabs for each column plus the general settings tab
	 * at the first position (index 0).
	 */
	private TabbedOptions tabbedOptions;
	/**
	 * This returns the selected number format.
	 */
	private NumberFormatChooser numberFormatChooser = new NumberFormatChooser();
	/**
	 * This returns the selected separator format.
	 */
	private DelimiterFormatChooser delimiterFormatChooser = new DelimiterFormatChooser();
	/**
	 * This returns the selected quotation format.
	 */
	private QuotationFormatChooser quotationFormatChooser = new QuotationFormatChooser();
	/**
	 * Scroller for the source data.
	 */
	private final JScrollPane tableScroller;
	/**
	 * Table with data from the source preview.
	 */
	private final SampleTableDataModel sampleTableDataModel;
	/**
	 * General panel with options for the first tab.
	 */
	private JPanel generalOptions;
	/**
	 * Reference back to the data provider.
	 */
	private CombinedDataProvider combinedDataProvider;
	/**
	 * Corresponding model for the data to be interpreted.
	 */
	private CombinedDataModel combinedDataModel;

	/**
	 * This is the default constructor for the top level panel.
	 */
	private CombinedDataChooser(CombinedDataProvider combinedDataProvider)
			throws Exception {
		this.combinedDataProvider = combinedDataProvider;
		this.combinedDataModel = combinedDataProvider.getCombinedDataModel();

		// get sample data
		String[][] sampleData = combinedDataProvider.sampleRead();
		// sampleRead must return at least one row, since row 0 is used as the header and for the
		// column count.
		log("test[" + sampleData.length + "][" + sampleData[0].length + "]");
		// this renderer shows which columns are selected
		tableHeaderRenderer = new TableHeaderRenderer(this.combinedDataModel,
				sampleData[0]);
		
		// init the rest the mainPanel
		hasHeaderCheckBox.setSelected(this.combinedDataModel
				.isFirstRowContainsHeader());
		numberFormatChooser.setSelectedNumberFormat(this.combinedDataModel
				.getDecimalFormat());
		// Delimiter and quotation apply only to text sources, so they are loaded and shown only
		// for a TextDataModel.
		if (this.combinedDataModel instanceof TextDataModel) {
			delimiterFormatChooser
					.setSelectedDelimiterFormat(((TextDataModel) this.combinedDataModel)
							.getDelimiter());
			quotationFormatChooser
					.setSelectedQuotationFormat(((TextDataModel) this.combinedDataModel)
							.getQuotation());
		}

		final JTextField textField = new JTextField("");
		textField.setEditable(false);
		textField.setBackground(Color.WHITE);
		tabbedOptions = new TabbedOptions();
		// sample data panel
		sampleTableDataModel = new SampleTableDataModel(sampleData,
				this.combinedDataModel);
		sampleDataTable = new JTable(sampleTableDataModel);
		// Auto-resize is off, so wide samples scroll horizontally instead of squeezing the
		// columns.
		sampleDataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		sampleDataTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Single selection with column selection allowed makes a click select exactly one cell.
		sampleDataTable.setColumnSelectionAllowed(true);
		sampleDataTable.setPreferredScrollableViewportSize(new Dimension(320,
				240));
		sampleDataTable.getTableHeader().setDefaultRenderer(
				tableHeaderRenderer);
		// With reordering off, view column indices equal model indices. The cell click listener
		// passes view indices straight to the model and to columnToFront.
		sampleDataTable.getTableHeader().setReorderingAllowed(false);

		// one mouse listener for the header. when the user clicks a column
		// header, then the column will be enabled or disabled.
		sampleDataTable.getTableHeader().addMouseListener(new MouseAdapter() {
			
			public void mouseClicked(MouseEvent e) {
				JTableHeader h = (JTableHeader) e.getSource();
				TableColumnModel columnModel = h.getColumnModel();
				int viewColumnIndex = columnModel.getColumnIndexAtX(e.getX());
				if (viewColumnIndex < 0) {
					return;
				}

				// The view index is converted to a model index. Reordering is disabled, so the two
				// are equal anyway.
				int columnIndex = columnModel.getColumn(viewColumnIndex)
						.getModelIndex();
				// show the corresponding tab when the column was clicked.
				tabbedOptions.columnToFront(columnIndex);

				// enable or disable the column
				DataColumn dataColumn = combinedDataModel
						.getDataColumnByColumn(columnIndex);
				// Clicks on a column without a DataColumn only bring the tab to front and toggle
				// nothing.
				if (dataColumn != null) {
					dataColumn.setSelected(!dataColumn.isSelected());
					// This pushes the new selection state into the tab checkboxes.
					tabbedOptions.updateSelected();
					repaint();
				}
			}
		});

		// when the user selects a value then show it in the text field and
		// switch to the corresponding tab.
		sampleDataTable.addMouseListener(new MouseAdapter() {
			
			public void mouseClicked(MouseEvent e) {
				// Selected row and column are view indices, used directly on the model. This holds
				// because the table has no sorter and no reordering.
				textField.setText(sampleTableDataModel.getValueAt(
						sampleDataTable.getSelectedRow(),
						sampleDataTable.getSelectedColumn()).toString());
				// columnToFront raises the flag, so the resulting tab change does not move the
				// table selection again.
				tabbedOptions.columnToFront(sampleDataTable.getSelectedColumn());
			}
		});

		tableScroller = new JScrollPane(sampleDataTable);
		JPanel tablePanel = new JPanel();
		tablePanel.setLayout(new BorderLayout());
		tablePanel.add(textField, BorderLayout.NORTH);
		tablePanel.add(tableScroller, BorderLayout.CENTER);

		// general options panel
		generalOptions = new JPanel();
		generalOptions.setBorder(new TitledBorder("Options"));
		generalOptions.setLayout(new GridLayout(4, 1));
		// header check box
		JPanel hasHeaderPanel = new JPanel();
		hasHeaderPanel.setLayout(new FlowLayout());
		hasHeaderPanel.setBorder(new TitledBorder(new EmptyBorder(3, 3, 3, 3),
				"Header row present?"));
		hasHeaderPanel.add(hasHeaderCheckBox);
		hasHeaderCheckBox.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				CombinedDataChooser.this.combinedDataModel
						.setFirstRowContainsHeader(CombinedDataChooser.this.hasHeaderCheckBox
								.isSelected());
				// With a header row, the model takes its header names from the first sample row.
				if (CombinedDataChooser.this.hasHeaderCheckBox.isSelected()) {
					CombinedDataChooser.this.combinedDataModel
							.setHeader(CombinedDataChooser.this.sampleTableDataModel.sampleData[0]);
				}
				// Row count, row offset and column names all depend on the header flag, so the
				// whole table structure must be refreshed.
				sampleTableDataModel.fireTableStructureChanged();
			}
		});
		generalOptions.add(hasHeaderPanel);
		// number format
		JPanel numberFormatPanel = new JPanel();
		numberFormatPanel.setBorder(new TitledBorder(new EmptyBorder(3, 3, 3,
				3), "Which number format to use?"));
		numberFormatPanel.add(numberFormatChooser);
		numberFormatChooser.addActionListener(new ActionListener() {
			// The number format is written straight to the model; the sample is not re-read.
			public void actionPerformed(ActionEvent evt) {
				CombinedDataChooser.this.combinedDataModel
						.setDecimalFormat(CombinedDataChooser.this.numberFormatChooser
								.getSelectedNumberFormat());
			}
		});
		generalOptions.add(numberFormatPanel);
		if (this.combinedDataModel instanceof TextDataModel) {
			// delimiter
			JPanel delimiterFormatPanel = new JPanel();
			delimiterFormatPanel.setBorder(new TitledBorder(new EmptyBorder(3,
					3, 3, 3), "Which delimiter format to use?"));
			delimiterFormatPanel.add(delimiterFormatChooser);
			delimiterFormatChooser.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					try {
						((TextDataModel) CombinedDataChooser.this.combinedDataModel)
								.setDelimiter(CombinedDataChooser.this.delimiterFormatChooser
										.getSelectedDelimiterFormat());
						// Changing the delimiter changes how the sample splits into columns, so
						// the sample is re-read and the tabs are rebuilt. Any exception from
						// setting or re-reading ends in the error dialog. The model keeps whatever
						// setDelimiter stored.
						reinit(CombinedDataChooser.this.combinedDataProvider
								.sampleRead());
					} catch (Exception ex) {
						OptionPane
								.showMessageDialog(
										CombinedDataChooser.this,
										"delimiter can't bes set according to your choice",
										"Illegal Configuration",
										JOptionPane.ERROR_MESSAGE);
					}

				}
			});
			generalOptions.add(delimiterFormatPanel);
			// quotation
			JPanel quotationFormatPanel = new JPanel();
			quotationFormatPanel.setBorder(new TitledBorder(new EmptyBorder(3,
					3, 3, 3), "Which quotation format to use?"));
			quotationFormatPanel.add(quotationFormatChooser);
			quotationFormatChooser.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					try {
						((TextDataModel) CombinedDataChooser.this.combinedDataModel)
								.setQuotation(CombinedDataChooser.this.quotationFormatChooser
										.getSelectedFormat());
						// Same as for the delimiter: the quotation changes the parse, so the
						// sample is re-read.
						reinit(combinedDataProvider.sampleRead());
					} catch (Exception ex) {
						OptionPane
								.showMessageDialog(
										CombinedDataChooser.this,
										"quotation format can't be set according to your choice",
										"Illegal Configuration",
										JOptionPane.ERROR_MESSAGE);
					}
				}
			});
			generalOptions.add(quotationFormatPanel);
		}
		JPanel deselectAllColumnsPanel = new JPanel();
		deselectAllColumnsPanel.setBorder(new TitledBorder(new EmptyBorder(3,
				3, 3, 3), "Deselect all columns?"));
		JButton deselectButton = new JButton("deselect");
		deselectAllColumnsPanel.add(deselectButton);
		deselectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// All columns are deselected in the model first, then the tab checkboxes are
				// synced and the headers repainted.
				CombinedDataChooser.this.combinedDataModel
						.deselectAllColumns();
				tabbedOptions.updateSelected();
				repaint();
			}
		});
		generalOptions.add(deselectAllColumnsPanel);
		// General must be the first tab (index 0), because columnToFront selects index 0 for it.
		tabbedOptions.addTab("General", generalOptions);

		// when the tabbed options changed then scroll selected column in sample
		// table to visible
		tabbedOptions.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// The flag is cleared as it is read, so each call to columnToFront suppresses only
				// one change event. This stops a table click from bouncing the selection back into
				// the table.
				if (tabbedOptions.wasColumnToFrontTriggeredFromOutside()) {
					return;
				}

				// The General tab maps to column 0.
				int column = 0;
				Component selectedComponent = tabbedOptions
						.getSelectedComponent();
				if (selectedComponent instanceof ColumnConfigTab) {
					column = ((ColumnConfigTab) selectedComponent).getColumn();
				}
				// Row 0 of the column is selected and scrolled into view.
				sampleDataTable.changeSelection(0, column, false, false);
				Rectangle showRect = sampleDataTable.getCellRect(0, column,
						true);
				sampleDataTable.scrollRectToVisible(showRect);
			}
		});

		// table config panels
		for (int i = 0; i < this.combinedDataModel.dataColumnCount(); i++) {
			// The tab title is the DataColumn's own column number, not the loop index.
			tabbedOptions.add(Integer.toString(this.combinedDataModel
					.getDataColumn(i).getColumn()), new ColumnConfigTab(
					this.combinedDataModel.getDataColumn(i),
					this.combinedDataModel));
		}

		super.setLayout(new BorderLayout());
		super.setBorder(new TitledBorder("Configure data format for input data '"
				+ combinedDataProvider.getName() + "'"));
		super.add(tablePanel, BorderLayout.CENTER);
		super.add(tabbedOptions, BorderLayout.EAST);
		// This runs once all tabs exist; null keeps each chooser's current selection.
		tabbedOptions.updateReferenceColumnChoice();
	}

	/**
	 * Logging hook; currently discards all messages.
	 */
	private static void log(String string) {
	}

	/**
	 * This method reinitializes the gui with a new sampleRead.
	 * 
	 * @param sampleData
	 *            Data to use for reinitializing
	 * @throws Exception
	 *             Exception
	 */
	private void reinit(String[][] sampleData) throws Exception {
		// re-init the data model
		this.combinedDataModel.init(sampleData);
		// re-init the generalOptions
		hasHeaderCheckBox.setSelected(this.combinedDataModel
				.isFirstRowContainsHeader());
		// The model is re-initialised first, so dataColumnCount and the header reflect the new
		// sample before the table and tabs are rebuilt.
		this.sampleTableDataModel.setSampleData(sampleData);
		((TableHeaderRenderer) this.tableHeaderRenderer).headerRow = sampleData[0];
		this.sampleTableDataModel
				.setCombinedDataModel(this.combinedDataModel);
		this.sampleTableDataModel.fireTableStructureChanged();
		// removeAll drops the General panel too. It is re-added first so that it stays at index 0,
		// where columnToFront expects it.
		this.tabbedOptions.removeAll();
		this.tabbedOptions.addTab("General", this.generalOptions);
		for (int i = 0; i < this.combinedDataModel.dataColumnCount(); i++) {
			tabbedOptions.add(Integer.toString(this.combinedDataModel
					.getDataColumn(i).getColumn()), new ColumnConfigTab(
					this.combinedDataModel.getDataColumn(i),
					combinedDataModel));
		}
	}

	/**
	 * Sends an error message to the user, in case a failure occured.
	 * 
	 * @param msg
	 *            the error message
	 */
	public void illegalConf(String msg) {
		OptionPane.showMessageDialog(this, msg, "Illegal Configuration",
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Shows a dialog in which the user configures the data format of the
	 * given provider.
	 * 
	 * @param combinedDataProvider
	 *            source data provider
	 * @return true if the user wasn't aborted the configuration
	 */
	public static boolean showConfigurationDialog(
			CombinedDataProvider combinedDataProvider) throws Exception {
		// The chooser edits the provider's model in place. The copy must be taken before the
		// dialog opens, so that Cancel can put back the state from before any edits.
		CombinedDataModel combinedDataModelClone = combinedDataProvider
				.getCombinedDataModel().clone();
		CombinedDataChooser combinedDataChooser = new CombinedDataChooser(
				combinedDataProvider);
		if (OptionPane.showConfirmDialog(null, combinedDataChooser,
				"Specify the data format", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			// On OK the edited model stays in place and the provider is reset to use it.
			combinedDataProvider.reset();
			return true;
		}
		// otherwise the data model is going to be set back
		combinedDataProvider.setCombinedDataModel(combinedDataModelClone);
		return false;
	}

	/**
	 * This is the tabbed option component, but supports some additional special
	 * functions.
	 */
	class TabbedOptions extends JTabbedPane {
		/**
		 * This boolean is used to prevent a loop with the tab change handler.
		 * This handler scrolls the shown table when the tab changes, while
		 * clicks in the table bring the matching tab to front.
		 */
		private boolean columnToFrontTriggeredFromOutside = false;

		/**
		 * This sets the default constructor and sets the tabs to the top.
		 */
		public TabbedOptions() {
			super(JTabbedPane.TOP);
		}

		/**
		 * This method moves the options for the column to front.
		 * 
		 * @param column
		 *            this is the column to show.
		 */
		public void columnToFront(int column) {
			// The General panel sits at index 0, so it is visited first and selects index 0; a
			// matching column tab later in the loop then overrides that. If no tab has the column,
			// General stays in front. Each selection sets the flag again, so every change event
			// this loop fires is swallowed by the listener.
			for (int i = 0; i < super.getComponentCount(); i++) {
				if (super.getComponent(i) instanceof ColumnConfigTab) {
					if (((ColumnConfigTab) super.getComponent(i)).getColumn() == column) {
						columnToFrontTriggeredFromOutside = true;
						super.setSelectedComponent(super.getComponent(i));
					}
				} else {
					// otherwise just show the general options
					columnToFrontTriggeredFromOutside = true;
					super.setSelectedIndex(0);
				}
			}
			columnToFrontTriggeredFromOutside = false;
		}

		/**
		 * This query method checks if the tab change was triggert by the
		 * <code>columnToFront</code> method.
		 * 
		 * @return true if it was triggered, which is good because then the
		 *         action can usually be ignored completly.
		 */
		protected boolean wasColumnToFrontTriggeredFromOutside() {
			if (columnToFrontTriggeredFromOutside) {
				// reset the flag for next time
				columnToFrontTriggeredFromOutside = false;
				// and report that it as been triggered from outside.
				return true;
			}
			return false;
		}

		/**
		 * This method forwards the updateSelected methods.
		 */
		protected void updateSelected() {
			// Only column tabs have a checkbox; the General panel is skipped.
			for (int i = 0; i < super.getComponentCount(); i++) {
				if (super.getComponent(i) instanceof ColumnConfigTab) {
					((ColumnConfigTab) super.getComponent(i)).updateSelected();
				}
			}
		}

		/**
		 * This method forwards the updateReferenceColumnChoice method.
		 */
		public void updateReferenceColumnChoice() {
			for (int i = 0; i < super.getComponentCount(); i++) {
				if (super.getComponent(i) instanceof ColumnConfigTab) {
					((ColumnConfigTab) super.getComponent(i))
							.updateReferenceColumnChoice();
				}
			}
		}
	}

	/**
	 * This is the panel for column specific options.
	 */
	class ColumnConfigTab extends JPanel {
		/**
		 * This panel represents one specific data column.
		 */
		private DataColumn dataColumn;
		/**
		 * This check box shows whether the column is selected.
		 */
		private final JCheckBox selectedCheckBox = new JCheckBox();
		/**
		 * ButtonGroup for Data Type radio buttons.
		 */
		private final ButtonGroup dataTypeButtons = new ButtonGroup();
		/**
		 * This is the unknown type.
		 */
		private final JRadioButton unknownButton = new JRadioButton(
				DataColumnType.UNKNOWN.getName());
		/**
		 * This is the identifier type.
		 */
		private final JRadioButton identifierButton = new JRadioButton(
				DataColumnType.IDENTIFIER.getName());
		/**
		 * This is the value type.
		 */
		private final JRadioButton valueButton = new JRadioButton(
				DataColumnType.VALUE.getName());
		/**
		 * This is the derived type which may be connected to one value column.
		 */
		private final JRadioButton derivedButton = new JRadioButton(
				DataColumnType.DERIVED.getName());
		/**
		 * This chooser supports the derived column type.
		 */
		private final ReferenceColumnChooser referenceColumnChooser;
		/**
		 * This panel combines the data type components.
		 */
		private final JPanel dataTypePanel = new JPanel(new GridLayout(4, 2));
		/**
		 * This boolean is used to avoid loops.
		 */
		protected boolean selectedTriggered = false;

		/**
		 * The default constructor needs the global data model and the column
		 * number.
		 * 
		 * @param dataColumn
		 *            The column
		 * @param combinedDataModel
		 *            The global configuration model
		 */
		public ColumnConfigTab(DataColumn dataColumn,
				CombinedDataModel combinedDataModel) {
			this.dataColumn = dataColumn;
			referenceColumnChooser = new ReferenceColumnChooser(
					combinedDataModel, dataColumn);
			super.setPreferredSize(new Dimension(300, 300));
			super.setBorder(new TitledBorder("configure column "
					+ Integer.toString(dataColumn.getColumn())));
			super.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

			// data column name
			final JTextField nameField = new JTextField(20);
			nameField.setText(dataColumn.getName());
			nameField.addCaretListener(new CaretListener() {
				// The caret listener fires on every caret move and edit, so the name is stored
				// live and the headers repaint with it.
				public void caretUpdate(CaretEvent e) {
					dataColumn.setName(nameField.getText());
					CombinedDataChooser.this.repaint();
				}
			});
			add("Name:", nameField);

			selectedCheckBox.setSelected(dataColumn.isSelected());
			selectedCheckBox.addChangeListener(new ChangeListener() {
				public void stateChanged(final ChangeEvent e) {
					// A button ChangeListener also fires for rollover and press. Writing
					// isSelected back is harmless there, because it stores the same value again.
					if (selectedTriggered) {
						selectedTriggered = false;
						return;
					}
					dataColumn.setSelected(selectedCheckBox.isSelected());
					CombinedDataChooser.this.repaint();
				}
			});

			// all radio buttons now get one action listener
			ActionListener dataTypeActionListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (e.getSource() == null) {
						return;
					}
					if (!(e.getSource() instanceof JRadioButton)) {
						return;
					}
					JRadioButton button = (JRadioButton) e.getSource();
					// A column cannot leave VALUE while a DERIVED column still references it. On a
					// veto the value button is selected again. Disabling the chooser also clears
					// this column's own reference. One dialog is shown for each referencing
					// column.
					boolean veto = false;
					// changing from value to any other type is only
					// possible if no column referes to this one.
					if (button != valueButton) {
						for (int i = 0; i < combinedDataModel
								.dataColumnCount(); i++) {
							DataColumn referenceColumn = combinedDataModel
									.getDataColumn(i);
							if (referenceColumn.getType() == DataColumnType.DERIVED) {
								if (referenceColumn
										.getReferencedDataColumn() == dataColumn) {
									illegalConf("Column  number "
											+ referenceColumn.getColumn()
											+ " references this column, "
											+ "please remove the reference from that column "
											+ "first");
									veto = true;
									valueButton.setSelected(true);
									referenceColumnChooser.setEnabled(false);
								}
							}
						}
					}
					if (!veto) {
						if (button == unknownButton) {
							dataColumn.setType(DataColumnType.UNKNOWN);
							referenceColumnChooser.setEnabled(false);
							dataColumn.setReferencedDataColumn(null);
						} else if (button == identifierButton) {
							dataColumn.setType(DataColumnType.IDENTIFIER);
							referenceColumnChooser.setEnabled(false);
							dataColumn.setReferencedDataColumn(null);
						} else if (button == valueButton) {
							dataColumn.setType(DataColumnType.VALUE);
							referenceColumnChooser.setEnabled(false);
							dataColumn.setReferencedDataColumn(null);
						} else if (button == derivedButton) {
							dataColumn.setType(DataColumnType.DERIVED);
							// Switching to DERIVED keeps whatever the chooser already holds; a
							// reference is set only when the user picks one from the combo.
							referenceColumnChooser.setEnabled(true);
						}
					}
					// enforce an update
					((TabbedOptions) getParent()).updateReferenceColumnChoice();
					return;
				}
			};

			// update radio button using the same listener
			this.unknownButton.setToolTipText("unknown colunm type");
			dataTypeButtons.add(this.unknownButton);
			this.unknownButton.addActionListener(dataTypeActionListener);
			this.identifierButton.setToolTipText("type of column is identifier");
			dataTypeButtons.add(identifierButton);
			this.identifierButton.addActionListener(dataTypeActionListener);
			this.valueButton.setToolTipText("type of column is data value");
			dataTypeButtons.add(valueButton);
			this.valueButton.addActionListener(dataTypeActionListener);

			this.derivedButton
					.setToolTipText("derived value like pValue is connected to the original value");
			dataTypeButtons.add(derivedButton);
			this.derivedButton.addActionListener(dataTypeActionListener);

			// internal layout of this panel
			add("Selected:", selectedCheckBox);
			this.dataTypePanel.add(this.unknownButton);
			this.dataTypePanel.add(Box.createHorizontalStrut(10));
			this.dataTypePanel.add(this.identifierButton);
			this.dataTypePanel.add(Box.createHorizontalStrut(10));
			this.dataTypePanel.add(valueButton);
			this.dataTypePanel.add(Box.createHorizontalStrut(10));
			this.dataTypePanel.add(derivedButton);
			// setSelected on a radio button fires no ActionEvent, so this only syncs the display.
			// setEnabled(false) also clears any stale reference on non-derived columns.
			switch (dataColumn.getType()) {
			case UNKNOWN:
				this.unknownButton.setSelected(true);
				referenceColumnChooser.setEnabled(false);
				break;
			case IDENTIFIER:
				this.identifierButton.setSelected(true);
				referenceColumnChooser.setEnabled(false);
				break;
			case VALUE:
				this.valueButton.setSelected(true);
				referenceColumnChooser.setEnabled(false);
				break;
			case DERIVED:
				this.derivedButton.setSelected(true);
				referenceColumnChooser.setEnabled(true);
				break;
			}
			this.dataTypePanel.add(referenceColumnChooser);
			add("Type:", dataTypePanel);
		}

		/**
		 * Refreshes the reference column choice; used by the tabbedOptions.
		 */
		protected void updateReferenceColumnChoice() {
			// null keeps the current selection during the rebuild.
			referenceColumnChooser.updateChoice(null);
		}

		/**
		 * This method returns the column number for this tab.
		 * 
		 * @return column number for this tab.
		 */
		protected int getColumn() {
			return dataColumn.getColumn();
		}

		/**
		 * Simple convenience method for adding a titled panel holding the
		 * component.
		 * 
		 * @param title
		 *            Title for this component
		 * @param component
		 *            component to use
		 */
		private void add(String title, JComponent component) {
			JPanel panel = new JPanel();
			panel.setBorder(new TitledBorder(new EmptyBorder(2, 2, 2, 2), title));
			panel.add(component);
			super.add(panel);
		}

		/**
		 * Forces an update of the selected check box.
		 */
		protected void updateSelected() {
			// trigger an update when the dataColumn as been selected
			// elsewhere.
			if (dataColumn.isSelected() != this.selectedCheckBox.isSelected()) {
				// The flag makes the checkbox listener swallow the change event fired by this
				// setSelected. Without it, the checkbox would write back into the column it is
				// only mirroring.
				this.selectedTriggered = true;
				this.selectedCheckBox.setSelected(dataColumn.isSelected());
			}
		}
	}

	/**
	 * This ComboBox type selects the reference column.
	 */
	class ReferenceColumnChooser extends JComboBox {
		/**
		 * This combined data model provides the reference data columns.
		 */
		private final CombinedDataModel combinedDataModel;
		/**
		 * This data column is used to exclude itself from the reference list.
		 */
		private final DataColumn dataColumn;

		/**
		 * This creates a reference column chooser.
		 * 
		 * @param combinedDataModel
		 *            Data model for all columns
		 * @param dataColumn
		 *            References to itself
		 */
		public ReferenceColumnChooser(CombinedDataModel combinedDataModel,
				DataColumn dataColumn) {
			this.combinedDataModel = combinedDataModel;
			this.dataColumn = dataColumn;
			super.setRenderer(new ListCellRenderer() {
				JLabel label = new JLabel();
				{
					label.setOpaque(true);
				}

				public Component getListCellRendererComponent(JList list,
						Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
					if (isSelected) {
						label.setBackground(list.getSelectionBackground());
						label.setForeground(list.getSelectionForeground());
					} else {
						label.setBackground(list.getBackground());
						label.setForeground(list.getForeground());
					}
					label.setFont(list.getFont());
					if (value instanceof DataColumn) {
						label.setText("Col:" + ((DataColumn) value).getColumn());
					}
					return label;
				}
			});
			super.setToolTipText("Select the corresponding column if this is a derived value");

			updateChoice(dataColumn.getReferencedDataColumn());

			// The listener is attached only after the first fill. Populating the list in the
			// constructor therefore does not write a reference back into the model.
			super.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					// do not change if this class just requested an
					// update.
					if (e.getSource() instanceof JComboBox) {
						// Disabled choosers ignore their own events. Rebuilding the item list of a
						// non-derived column therefore never writes a reference into the model. On
						// an enabled chooser, the selection events fired during a rebuild pass
						// through here, and the final selection decides the reference.
						if (!((JComboBox) e.getSource()).isEnabled()) {
							return;
						}
					}
					if (getSelectedItem() == null) {
						dataColumn.setReferencedDataColumn(null);
					} else if (getSelectedItem() instanceof DataColumn) {
						dataColumn
								.setReferencedDataColumn((DataColumn) getSelectedItem());
					}
				}
			});

		}

		public void setSelectedItem(Object anObject) {
			super.setSelectedItem(anObject);
		}

		/**
		 * Empty the selection if it is set to disabled.
		 */
		public void setEnabled(boolean value) {
			// Disabling always drops the reference, so every non-derived type that disables the
			// chooser ends up with no referenced column.
			if (!value) {
				dataColumn.setReferencedDataColumn(null);
			}
			super.setEnabled(value);
		}

		/**
		 * Rebuilds the list of value columns that can be referenced, keeping
		 * the given or the current selection.
		 * 
		 * @param refDataColumn
		 *            The data column to refer to
		 */
		public void updateChoice(DataColumn refDataColumn) {
			// With no column given, the current selection is kept across the rebuild. The cast
			// relies on the combo holding only DataColumn items.
			if (refDataColumn == null && super.getSelectedItem() != null) {
				refDataColumn = (DataColumn) super.getSelectedItem();
			}
			super.removeAllItems();
			for (int i = 0; i < combinedDataModel.dataColumnCount(); i++) {
				DataColumn referenceDataColumn = combinedDataModel
						.getDataColumn(i);
				// Only VALUE columns other than this one can be referenced.
				if (referenceDataColumn.getType() == DataColumnType.VALUE
						&& referenceDataColumn != dataColumn) {
					super.addItem(referenceDataColumn);
					if (referenceDataColumn == refDataColumn) {
						setSelectedItem(referenceDataColumn);
					}
				}
			}
		}
	}

	/**
	 * This renderer renders column headers of the sample data preview depending
	 * on the currently selected usage.
	 */
	class TableHeaderRenderer implements TableCellRenderer {
		/**
		 * column definitions
		 */
		private CombinedDataModel combinedDataModel;

		/**
		 * This stores the header row.
		 */
		private String[] headerRow;

		/**
		 * This label will be displayed for the identifier column.
		 */
		private JLabel idLabel = new JLabel("IDENTIFIER");

		/**
		 * This label will be displayed for the data column.
		 */
		private JLabel dataLabel = new JLabel("DATA");

		/**
		 * Constructor must set required columns read by this class
		 * 
		 * @param combinedDataModel
		 *            Corresponding model for the data to be interpreted
		 * @param headerRow
		 *            the first row of the sample data
		 */
		public TableHeaderRenderer(CombinedDataModel combinedDataModel,
				String[] headerRow) {
			this.combinedDataModel = combinedDataModel;
			this.headerRow = headerRow;
			idLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
			idLabel.setToolTipText("This column is set as identifier");
			dataLabel
					.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
			dataLabel.setToolTipText("Select to add data column");
		}

		/**
		 * This method is called, when a table header needs to be rendered.
		 * 
		 * @param table
		 *            source table
		 * @param tableHeader
		 *            IDENTIFIER or DATA_?
		 * @param isSelected
		 *            true if the value is selected
		 * @param hasFocus
		 *            true if the value has a focus
		 * @param row
		 *            row number
		 * @param column
		 *            column number
		 */
		public Component getTableCellRendererComponent(final JTable table,
				final Object tableHeader, final boolean isSelected,
				final boolean hasFocus, final int row, final int column) {
			// determines the column type and renders the text.
			if (column == 0) {
				// headerRow is set at construction to the first sample row, and reinit replaces
				// it.
				if (combinedDataModel.isFirstRowContainsHeader()) {
					idLabel.setText(" " + headerRow[0] + " ");
				} else {
					idLabel.setText(" IDENTIFIER ");
				}
				return idLabel;
			}
			// Every column except 0 must have a DataColumn here, since its name and selection are
			// read without a null check.
			DataColumn dataColumn = combinedDataModel
					.getDataColumnByColumn(column);
			if (combinedDataModel.isFirstRowContainsHeader()) {
				dataLabel.setText(" " + dataColumn.getName() + " ");
			} else {
				dataLabel.setText(" DATA_" + column + " ");
			}
			// A lowered bevel marks a selected column. The border is replaced on each call because
			// one label is shared by all data columns.
			dataLabel.setBorder(BorderFactory
					.createBevelBorder(dataColumn.isSelected() ? BevelBorder.LOWERED
							: BevelBorder.RAISED));
			return dataLabel;
		}
	}

	/**
	 * This class auto formats the values or seperates small p values.
	 */
	class DoubleRenderer extends DefaultTableCellRenderer {
		/**
		 * A simple scientific format is required.
		 */
		final DecimalFormat decimalFormat = new DecimalFormat("0.00E0");
		/**
		 * decimal format is used for all values above 0.1.
		 */
		final DecimalFormat decimalFormatSmall = new DecimalFormat("0.00");

		/**
		 * This is the default constructor to create the renderer.
		 */
		public DoubleRenderer() {
			super.setHorizontalAlignment(SwingConstants.RIGHT);
		}

		/**
		 * Format the value and set it.
		 */
		public void setValue(Object value) {
			if (value instanceof Double) {
				final double valueDouble = ((Double) value).doubleValue();
				// Values below 1E-20, including 0 and negatives, show as "< 1E-20". Values above
				// 0.1 use two decimals: 0.5 gives "0.50". Values from 1E-20 to 0.1 go scientific:
				// 0.003 gives "3.00E-3", and 0.1 itself gives "1.00E-1".
				if (valueDouble < 1.E-20) {
					value = "< 1E-20";
				} else if (valueDouble > 0.1) {
					value = decimalFormatSmall.format(valueDouble);
				} else {
					value = decimalFormat.format(valueDouble);
				}
			}
			super.setValue(value.toString());
		}
	}

	/**
	 * This table model provides only a scrolling sample data panel, so only a
	 * few methods are required.
	 */
	class SampleTableDataModel extends AbstractTableModel {
		/**
		 * column definitions
		 */
		private CombinedDataModel combinedDataModel;

		/**
		 * 2-dimensional sample data
		 */
		private String sampleData[][];

		/**
		 * Constructor must set required columns read by this class
		 * 
		 * @param sampleData
		 *            Table with data from the source preview.
		 * @param combinedDataModel
		 *            Corresponding model for the data to be interpreted
		 */
		public SampleTableDataModel(String[][] sampleData,
				CombinedDataModel combinedDataModel) {
			this.sampleData = sampleData;
			this.combinedDataModel = combinedDataModel;
		}

		/**
		 * Returns the amount of columns.
		 * 
		 * @return amount of columns
		 */
		public int getColumnCount() {
			// The column count comes from the first row, so every row is expected to be at least
			// as long.
			return sampleData[0].length;
		}

		/**
		 * Returns the amount of rows.
		 * 
		 * @return amount of rows
		 */
		public int getRowCount() {
			// The header row is hidden from the rows; for example, 11 sample rows give 10 table
			// rows.
			return combinedDataModel.isFirstRowContainsHeader() ? sampleData.length - 1
					: sampleData.length;
		}

		/**
		 * Since this class is accessed internally from a default renderer, the
		 * return value can be a string.
		 */
		public Object getValueAt(final int row, final int column) {
			// This skips the header row when one is present, so table row 0 reads sample row 1.
			return combinedDataModel.isFirstRowContainsHeader() ? sampleData[row + 1][column]
					: sampleData[row][column];
		}

		/**
		 * Returns the column name for the specified column index.
		 * 
		 * @param column
		 *            number if the column
		 * @see javax.swing.table.TableModel#getColumnName(int column)
		 * @return String Name of the column
		 */
		public String getColumnName(final int column) {
			// Column 0 is named IDENTIFIER when there is no header row.
			if (column == 0) {
				return combinedDataModel.isFirstRowContainsHeader() ? sampleData[0][0]
						: "IDENTIFIER";
			}
			// With a header row the names come from the sample; otherwise they come from the
			// DataColumn, which must exist for this column.
			return combinedDataModel.isFirstRowContainsHeader() ? sampleData[0][column]
					: combinedDataModel.getDataColumnByColumn(column).getName();
		}

		/**
		 * This method can be required after re-configuration.
		 * 
		 * @param sampleData
		 *            the sampleData to set
		 */
		public void setSampleData(String[][] sampleData) {
			this.sampleData = sampleData;
		}

		/**
		 * This method can be used to trigger configuration changes.
		 * 
		 * @param combinedDataModel
		 *            the combinedDataModel to set
		 */
		public void setCombinedDataModel(CombinedDataModel combinedDataModel) {
			this.combinedDataModel = combinedDataModel;
		}
	}

	/**
	 * This combo box returns the selected delimiter format.
	 */
	class DelimiterFormatChooser extends JComboBox {
		/**
		 * This makes the supported delimiter formats available.
		 */
		private final SpecialCharacter[] delimiterFormats = {
				SpecialCharacter.Tab, SpecialCharacter.Space,
				SpecialCharacter.Comma, SpecialCharacter.Semicolon,
				SpecialCharacter.Colon };

		/**
		 * Default constructor adding all formats to the combo box.
		 */
		public DelimiterFormatChooser() {
			for (int i = 0; i < delimiterFormats.length; i++) {
				super.addItem(delimiterFormats[i]);
			}
			// The first entry is the default until the model's delimiter is applied.
			super.setSelectedIndex(0);
		}

		/**
		 * This method returns the currently selected delimiter format.
		 * 
		 * @return reference to the selected delimiter format
		 */
		public SpecialCharacter getSelectedDelimiterFormat() {
			return (SpecialCharacter) super.getSelectedItem();
		}

		/**
		 * This method selects the delimiter format.
		 * 
		 * @param delimiterFormat
		 *            the delimiter format to select
		 */
		public void setSelectedDelimiterFormat(
				SpecialCharacter delimiterFormat) {
			super.setSelectedItem(delimiterFormat);
		}
	}

	/**
	 * This combo box manages different quotation formats.
	 */
	class QuotationFormatChooser extends JComboBox {
		/**
		 * A small list of the usual quotation formats.
		 */
		private final SpecialCharacter[] quotationFormats = {
				SpecialCharacter.Empty, SpecialCharacter.SingleQuote,
				SpecialCharacter.DoubleQuote };

		/**
		 * The constructor simply adds all format elements to the combo box.
		 */
		public QuotationFormatChooser() {
			for (int i = 0; i < quotationFormats.length; i++) {
				super.addItem(quotationFormats[i]);
			}
			// The first entry is the default until the model's quotation is applied.
			super.setSelectedIndex(0);
		}

		/**
		 * This method returns the currently selected quotation format.
		 * 
		 * @return reference to the selected quotation format
		 */
		public SpecialCharacter getSelectedFormat() {
			return (SpecialCharacter) super.getSelectedItem();
		}

		/**
		 * This method selects the quotation format.
		 * 
		 * @param quotationFormat
		 *            the quotation format to select
		 */
		public void setSelectedQuotationFormat(
				SpecialCharacter quotationFormat) {
			super.setSelectedItem(quotationFormat);
		}
	}
}
