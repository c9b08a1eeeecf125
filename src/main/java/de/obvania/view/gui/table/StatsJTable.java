/*
 * Shows statistics data in a JTable tied to a StatsJTableModel. The table also keeps the edit
 * state and target string for the cell being edited. editCellAt marks the cell in the model, and
 * MyTableCellEditor then stores that cell's targets here. Stopping or cancelling an edit clears
 * both the targets and the model's edit mark.
 */
package de.obvania.view.gui.table;

import java.awt.Color;
import java.awt.Dimension;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * class implementing a JTable for StatsTable data
 */
public class StatsJTable extends JTable {

	/**
	 * The model
	 */
	private StatsJTableModel myModel;

	/**
	 * Holds the targets of the cell under edit, and is empty when no edit is active.
	 */
	private String targets = "";

	/**
	 * changed
	 */
	public void editingStopped(ChangeEvent e) {
		// The edit state is cleared before Swing finishes the edit, so later reads of the model no
		// longer return the edit value.
		myModel.clearEdit();
		targets = "";
		super.editingStopped(e);
	}

	/**
	 * canceled
	 */
	public void editingCanceled(ChangeEvent e) {
		myModel.clearEdit();
		targets = "";
		super.editingCanceled(e);
	}

	public void setTargets(String t) {
		targets = t;
	}

	public String getTargets() {
		return targets;
	}

	/**
	 * The constructor.
	 * 
	 * @param model
	 *            The model.
	 */
	public StatsJTable(TableModel model) {
		super(model);
		// The cast means any model not of type StatsJTableModel fails here.
		myModel = (StatsJTableModel) model;
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		try {
			setDefaultRenderer(Class.forName("java.lang.Float"),
					new MyTableCellRenderer());
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

		DefaultTableCellRenderer celR = new DefaultTableCellRenderer();
		celR.setBackground(new Color(240, 240, 230));

		getColumnModel().getColumn(0).setCellRenderer(celR);
		getTableHeader().setBackground(new Color(240, 240, 230));

		// Only column 1 gets MyTableCellEditor, which sets the targets for the edited row.
		TableColumn col = getColumnModel().getColumn(1);
		MyTableCellEditor tce = new MyTableCellEditor();
		col.setCellEditor(tce);

		this.setPreferredScrollableViewportSize(new Dimension(500, 70));

	}

	/**
	 * This is overridden to remember the cell being edited.
	 */
	public boolean editCellAt(int row, int column, java.util.EventObject ev) {
		// The cell is marked before super starts the editor, so the editor receives the model's
		// edit value for that cell.
		myModel.setEdit(row, column);
		return super.editCellAt(row, column, ev);
	}

}
