/*
 * A JTable for heat-map data in which each column carries its own scaling, start, middle and end
 * colour, and a label flag. All of these live in arrays sized once to the model's column count.
 * Ordinary columns get a fixed width and every row shares one height. Label columns are sized to
 * their widest rendered cell. Widths and heights are reapplied on each model change, so the layout
 * survives data updates.
 */
package de.obvania.view.gui.heatmap;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class HeatTable extends JTable {
	/**
	 * One entry per model column, indexed by column number; defaults are set in the constructor.
	 */
	public float[] scalings;
	public Color[] starts,stops,mids;
	public boolean[] labels;
	protected boolean showValue = false;
	private int cellWidth;
	private int cellHeight;
	protected int headerHeight;

	public boolean isLabel(int col){
		return labels[col];
	}
	/**
	 * Column rebuilds in the superclass drop preferred widths, so the stored size is reapplied
	 * after every model event. Failures are only printed. The superclass constructor can reach
	 * this before the arrays exist.
	 */
	public void tableChanged(TableModelEvent e){
		try{
		super.tableChanged(e);
				setCellWidth(cellWidth);
				setCellHeight(cellHeight);
		}catch(Exception e2){
			System.out.println(e2 + "" + e2.getStackTrace());
		}
	}
	public void paint(Graphics g){
		Graphics2D g2d = (Graphics2D) g;
		        // Text antialiasing is switched on before the normal paint, so cell and header
		        // text drawn through this Graphics is smoothed.
		        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
		                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		super.paint(g);
	}
	public void setLabel(int col){
		labels[col]= true;
	}
	public void unsetLabel(int col){
		labels[col]= false;
	}
	/**
	 * Label columns ignore x. Each gets the widest preferred width of its rendered cells plus
	 * twice the column margin: for example, widest cell 45 with margin 1 gives 47.
	 */
	public void setCellWidth(int x){
		cellWidth = x;
		for(int i=0;i< getColumnCount();i++){
			// labels must have at least getColumnCount() entries, or this index fails.
			if(! labels[i]){
				getColumnModel().getColumn(i).setPreferredWidth(x);
			}else{
			//Find out wether we can set it to smaller
			int w= 0;
			int margin = 2*getColumnModel().getColumnMargin();
		         // Get maximum width of column data
		         for (int row=0; row < getRowCount(); row++)
		         {
		             TableCellRenderer r = getCellRenderer(row, i);
		             int w2 = r.getTableCellRendererComponent(this, getValueAt(row, i), false, false, row, i).getPreferredSize().width;
		             if(w2 > w){
		            	 w= w2;
		             }
		         }
				getColumnModel().getColumn(i).setPreferredWidth(w+margin);
			}
		}
		resizeAndRepaint();
	}
	
	
	
	/**
	 * updateUI reinstalls the UI delegate, so the new row height is laid out and repainted at
	 * once.
	 */
	public void setCellHeight(int x){
    	cellHeight = x;
    	setRowHeight(cellHeight);
    	revalidate();
		updateUI();
	}
	public int getCellHeight(){
		return cellHeight;
	}
	public int getCellWidth(){
		return cellWidth;
	}
	HeatTable(DefaultTableModel dataModel){
		super(dataModel,null);
		scalings = new float[dataModel.getColumnCount()];
		starts = new Color[dataModel.getColumnCount()];
		stops =new Color[dataModel.getColumnCount()];
		mids =new Color[dataModel.getColumnCount()];
		labels =new boolean[dataModel.getColumnCount()];
		for(int i=0;i<scalings.length;i++){
			scalings[i]=1;
			starts[i]= Color.RED;
			stops[i]= Color.BLUE;
			mids[i]= Color.WHITE;
			labels[i]=false;
		}
		// Initial sizes are 70 by 10 pixels per cell and a 30 pixel header height.
		cellWidth=70;
		cellHeight=10;
		headerHeight =30;
		// Applied directly because cellHeight was just assigned; setCellWidth then sizes the
		// columns using the freshly created label flags.
		setRowHeight(cellHeight);
		setCellWidth(cellWidth);
		setCellSelectionEnabled(false);
		setColumnSelectionAllowed(false);
		setRowSelectionAllowed(true);
		getTableHeader().setResizingAllowed(false);
		// With auto-resize off, the preferred widths set above are used as given and the table can
		// scroll horizontally.
		setAutoResizeMode( AUTO_RESIZE_OFF);
		
		setDefaultRenderer(Object.class,new HeatCellRenderer());
		getTableHeader().setDefaultRenderer(new HeatHeaderRenderer());
	}
}
