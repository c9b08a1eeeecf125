/*
 * Shows one derived data column as a tree node and lets the user attach a numeric filter to it
 * through a popup menu and a dialog. The right-click popup calls changeFilter, which reads an
 * operator and a value from the inner FilterPanel and stores the result in the filter field. A
 * worker thread then calls configureFilter, which asks the parent DataColumnNode to refilter and
 * refreshes this node's label. The label and tooltip both change with whether a filter is set.
 */
package de.lanvevex.mapman.gui.project;

import de.lanvevex.mapman.data.DerivedDataFilter;
import de.lanvevex.mapman.data.model.DerivedDataSet;
import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.tree.DefaultNode;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.tree.DefaultTreeModel;

public class DerivedDataColumnNode extends DefaultNode  {
    private ProjectTree tree;
    private DerivedDataSet dataSet;
    /**
     * Null means no filter; getFilter, toString and getToolTipText all test this field, and the
     * parent reads it through getFilter.
     */
    private DerivedDataFilter filter  = null;
    
    public DerivedDataColumnNode(ProjectTree tree, DerivedDataSet dataSet) {
        this.tree = tree;
        this.dataSet = dataSet;
    }

    @Override
    public void treeSelectionPopupClicked(MouseEvent evt){
        JPopupMenu popup = new JPopupMenu("Filter");
        // The first menu item repeats the node label, so the menu shows which column it acts on.
        JMenuItem header = new JMenuItem(this.toString());
        popup.add(header);
        popup.addSeparator();
        JMenuItem mFilter = new JMenuItem("Configure Filter ", KeyEvent.VK_C);
        mFilter.setToolTipText("Configure Filter for dataData File (number format columns used ...).");
        mFilter.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_C, InputEvent.ALT_MASK ));
        mFilter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                changeFilter();
            }
        });
        popup.add(mFilter);
        popup.pack();
        popup.show(tree, evt.getX(), evt.getY());
    }
    
    /**
     * Yes builds a new filter from the panel, No clears it, and Cancel or closing the dialog
     * returns with the filter unchanged. If the panel value cannot be parsed, the filter is
     * cleared, the error is shown, and the refilter thread still runs.
     */
    public void changeFilter(){
        FilterPanel filterPanel = new FilterPanel(filter);
        try {
            int result = OptionPane.showConfirmDialog(tree,
                    filterPanel, "Configure Filter", OptionPane.YES_NO_CANCEL_OPTION);
            switch(result){
            case OptionPane.OK_OPTION:
                filter = filterPanel.getFilter();
                break;
            case OptionPane.NO_OPTION:
                // "No" removes the filter
                filter = null;
                break;
            default:
                return;
            }
        } catch (final Exception ex){
            filter = null;
            error(ex); 
        }
        // use a separate thread to do the work
        // this avoids blocking the gui or tree updates
        Thread filterThread = new Thread(){
            @Override
            public void run(){
                try {
                    configureFilter();
                    tree.showLastData();
                } catch (final Exception ex){
                    ex.printStackTrace();
                    filter = null;
                    // report the error on the event dispatch thread
                    SwingUtilities.invokeLater(new Runnable(){
                        public void run(){
                            error(ex);
                        }
                    });
                }
            }
        };
        filterThread.start();
    }
    
    /**
     * The parent must be a DataColumnNode, or the cast throws and changeFilter's worker reports
     * the error. nodeChanged makes the tree redraw the label so the "(filtered)" suffix follows
     * the new state.
     */
    public void configureFilter()throws Exception{
        ((DataColumnNode)super.getParent()).filter();
        ((DefaultTreeModel)tree.getModel()).nodeChanged(this);
        Vector<DefaultNode> dataNodes = new Vector<DefaultNode>();
        dataNodes.add((DefaultNode)super.getParent()); // parent
    }
    
    private void error(Exception ex){
        OptionPane.showMessageDialog(tree,
                "Error configuring filter:\n"
                + ex.getMessage(),
                "Error",
                OptionPane.ERROR_MESSAGE);
    }
    
    public DerivedDataFilter getFilter(){
        return filter;
    }
    

    @Override
    public String getToolTipText(){
        // The tooltip only tells whether a filter exists; the operator and value are shown only in
        // the dialog.
        return (filter == null)
        ? "Right Click to filter " + dataSet.getName()
                : "Filter set!, Use popupmenu to change!";
    }
    
    @Override
    public String toString() {
        // For column 3 of a data set named "ratio" with a filter set, this gives "Col 3:
        // ratio(filtered)".
        return "Col " + dataSet.getDataColumn().getColumn() + ": " + dataSet.getName() + (filter == null ? "" : "(filtered)");
    }
    
    /**
     * Builds the dialog body as one row: label, operator combo box, value field. getFilter turns
     * that row into a DerivedDataFilter.
     */
    class FilterPanel extends JPanel{
        JTextField valueField = new JTextField(5);
        /**
         * Taken before any caret event, so the listener can restore the field's normal background
         * after marking it red.
         */
        Color valueFieldColor = valueField.getBackground();
        JComboBox operatorChoice = new JComboBox();
        
        FilterPanel(DerivedDataFilter filter){
            // Offers every filter type, so a stored filter's type can always be selected again.
            for (DerivedDataFilter.TYPE type : DerivedDataFilter.TYPE.values()){operatorChoice.addItem(type);}
            if (filter != null){
                valueField.setText(Float.toString(filter.getFilterValue()));
                operatorChoice.setSelectedItem(filter.getFilterType());
            } else {
                // With no existing filter, the field starts at "0.0", which parses and so starts
                // uncoloured.
                valueField.setText("0.0");
            }
            super.setLayout(new GridBagLayout());
            super.setBorder(new TitledBorder("Filter for : "+dataSet.getName()));
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.anchor = GridBagConstraints.CENTER;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.weightx = 0.0;
            gridBagConstraints.weighty = 0.0;
            gridBagConstraints.insets = new Insets(5,5,5,5);
            super.add(new JLabel("Where value"), gridBagConstraints);
            gridBagConstraints.gridx = 1;
            super.add(operatorChoice, gridBagConstraints);
            gridBagConstraints.gridx = 2;
            gridBagConstraints.weightx = 1.0;
            super.add(valueField, gridBagConstraints);
            // mark the value field red while it does not hold a number
            valueField.addCaretListener(new CaretListener() {
                public void caretUpdate(CaretEvent e) {
                    try{
                        // Runs on every caret move. "abc" fails to parse and turns the field red;
                        // "2.5" parses and restores the saved colour.
                        Float.parseFloat(valueField.getText());
                    }catch (Exception ex){
                        valueField.setBackground(Color.RED);
                        return;
                    }
                    valueField.setBackground(valueFieldColor);
                }
            } );
        }
        DerivedDataFilter getFilter()throws Exception {
            DerivedDataFilter.TYPE filterType = (DerivedDataFilter.TYPE)operatorChoice.getSelectedItem();
            float value = 0;
            try {
                value = Float.parseFloat(valueField.getText());
            } catch (Exception ex) {
                // The unparsed text goes into the message, so changeFilter's error dialog shows
                // exactly what was entered.
                throw  new Exception("Unable to parse filter value '"
                        +valueField.getText()+"' as number");
            }
            // The data set's derived index ties the filter to this column.
            return new DerivedDataFilter(filterType,value,dataSet.getDerivedIndex());
        }
    }
}
