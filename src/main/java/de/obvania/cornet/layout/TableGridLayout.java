/*
 * Lays out a container's children in reading order on a grid of cols columns, each column as wide
 * as its widest child and each row as tall as its tallest. preferredLayoutSize measures the
 * children and stores column widths and row heights in fields that layoutContainer then reads, so
 * a measuring call must come first. The resizing mode decides where surplus parent width goes, and
 * a positive fixedWidth folds the surplus into the measured widths instead.
 */
package de.obvania.cornet.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public class TableGridLayout implements LayoutManager{

	private int xGap = 0;
	private int yGap = 0;
	private int cols = 2;
	private int resizingMode = TableGridLayout.FIXED_GRID_WIDTH;
	/**
	 * A positive value makes preferredLayoutSize report exactly this width; any other value turns
	 * the feature off.
	 */
	private int fixedWidth = -1;
	
	private int preferredLayoutWidth = 0;
	private int preferredLayoutHeight = 0;
	private int[] maxWidthsOfColumn;
	private int[] maxHeightsOfRow;
	
	public static int FIXED_GRID_WIDTH = 0;
	public static int PROPORTIONAL_GRID_WIDTH = 1;
    public static int PROPORTIONAL_LAST_COLUMN_WIDTH = 2;
    public static int GRID_CENTER = 3;
    
	
	//	Constructors with default values	
	public TableGridLayout(int cols, int xGap, int yGap, int resizingMode){
		this.xGap = xGap;
		this.yGap = yGap;	
		this.cols = cols;
		this.resizingMode = resizingMode;
	}
    
    public TableGridLayout(int cols, int xGap, int yGap, int fixedWidth, int resizingMode){
        this.xGap = xGap;
        this.yGap = yGap;   
        this.cols = cols;
        this.fixedWidth = fixedWidth;
        this.resizingMode = resizingMode;
    }
	
	public void addLayoutComponent(String name, Component comp) {
		// Named constraints are rejected; children are placed only by their order in the parent.
		throw new IllegalArgumentException();
	}

	public void layoutContainer(Container parent){
		Dimension parentSize = parent.getSize();
		Dimension parentPrefSize = parent.getPreferredSize();
		// Surplus is the parent's width beyond its preferred width, e.g. 300 against 240 gives 60;
		// with fixedWidth the surplus is already inside maxWidthsOfColumn, so it is zero here.
		int expandedPanelWidth;
        //TODO dont like this hack with expand panel
        if (fixedWidth > 0)
            expandedPanelWidth = 0;
            else expandedPanelWidth = parentSize.width - parentPrefSize.width;
		int xPos = xGap;
        if (resizingMode == GRID_CENTER)
            xPos = expandedPanelWidth/2;
        int yPos = yGap; 		
		int colCounter = 0;
		int rowCounter = 0;
		int proportionalWidth = 0;
		for(int c=0;c<parent.getComponentCount();c++){
			Component comp = parent.getComponent(c);
			Dimension size = comp.getPreferredSize();
			// With surplus 60 and cols 3, proportional mode widens each column by 20 and
			// last-column mode widens only column 2 by 60; the other modes keep the measured
			// widths.
			if (resizingMode == FIXED_GRID_WIDTH)
				proportionalWidth = maxWidthsOfColumn[colCounter]; 
			else
				if (resizingMode == PROPORTIONAL_GRID_WIDTH)
					proportionalWidth = maxWidthsOfColumn[colCounter] + expandedPanelWidth/cols; 
				else
					if (resizingMode == PROPORTIONAL_LAST_COLUMN_WIDTH)
						if (colCounter == cols-1)
							proportionalWidth = maxWidthsOfColumn[colCounter] + expandedPanelWidth; 
						else 
							proportionalWidth = maxWidthsOfColumn[colCounter];								
					else
						proportionalWidth = maxWidthsOfColumn[colCounter]; 
			comp.setBounds(xPos,yPos,proportionalWidth,size.height);
			xPos += xGap + proportionalWidth;
			colCounter++;	
			if (colCounter == cols){ 
				colCounter = 0;
				yPos += yGap + maxHeightsOfRow[rowCounter];
				if (resizingMode == GRID_CENTER)
					xPos = expandedPanelWidth/2;
					else xPos = xGap;
				rowCounter++;	
			}	
		}
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public Dimension preferredLayoutSize(Container parent) {
		preferredLayoutWidth = 0;
		preferredLayoutHeight = 0;
		int colCounter = 0;
		int rowCounter = 0;
		maxWidthsOfColumn = new int[cols];
		for(int i = 0;i<maxWidthsOfColumn.length;i++)
			maxWidthsOfColumn[i] = -1;
		// one row more for an incomplete last row
		maxHeightsOfRow = new int[(parent.getComponentCount()+cols-1)/cols];
		for(int i = 0;i<maxHeightsOfRow.length;i++)
			maxHeightsOfRow[i] = -1;
		for(int c=0;c<parent.getComponentCount();c++){
			Component comp = parent.getComponent(c);
			Dimension size = comp.getPreferredSize();
			if (maxHeightsOfRow[rowCounter]<size.height)
				maxHeightsOfRow[rowCounter] = size.height;
			if (maxWidthsOfColumn[colCounter]<size.width)
				maxWidthsOfColumn[colCounter] = size.width;				
			colCounter++;
			if (colCounter==cols){
				rowCounter++;
				colCounter=0;
			} 
		}
		// One gap goes before each row or column plus a closing gap: widths 50 and 70 with xGap 5
		// give 5+50+5+70+5 = 135.
		for(int i = 0;i<maxHeightsOfRow.length;i++)
			preferredLayoutHeight += yGap + maxHeightsOfRow[i];	
		preferredLayoutHeight += yGap;
		for(int i = 0;i<maxWidthsOfColumn.length;i++)
			preferredLayoutWidth += xGap + maxWidthsOfColumn[i];	
		preferredLayoutWidth += xGap;
        // With fixedWidth 200 against 135 measured, last-column mode adds all 65 to the last
        // column; other modes add 65/2 = 32 to each column, dropping the remainder.
        if (fixedWidth > 0){
            for (int i = 0;i < cols;i++)
                if (resizingMode == PROPORTIONAL_LAST_COLUMN_WIDTH){
                    if (i == cols-1)
                        maxWidthsOfColumn[i] = maxWidthsOfColumn[i] + (fixedWidth - preferredLayoutWidth);
                }else
                    maxWidthsOfColumn[i] = maxWidthsOfColumn[i] + (fixedWidth-preferredLayoutWidth)/cols;
            preferredLayoutWidth = fixedWidth;   
        }
		return new Dimension(preferredLayoutWidth,preferredLayoutHeight);			
	}
	
	public void removeLayoutComponent(Component comp) {}

}
