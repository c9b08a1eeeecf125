/*
 * AWT window that plots clustered two-dimensional points. Each row of matrix is drawn as a small
 * oval coloured by its cluster number in farben, and each row of matrixc as a 10 by 10 square
 * coloured by its own row index, so cluster k and centre k share a colour. The constructor copies
 * the given arrays row by row, and closing the window exits the JVM.
 */
package de.obvania.math;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;


public class ClusterRenderTest extends Frame{

	private Graphics2D g2d;
	
	double[][] matrix;
	double[][] matrixc;
	int[] farben;

	private void drawrect(){
		
	}
	
	public ClusterRenderTest(String fname, double[][] z, double[][] CC, int[] cols){
        super(fname);
		
        setSize(500,400);
        setVisible(true);
        
        matrix  = new double[z.length][];
        int i = 0;
        for (i = 0; i < z.length; i++){
        	matrix[i] = (double[])z[i].clone();
        }
        matrixc  = new double[CC.length][];
        for (i = 0; i < CC.length; i++){
        	matrixc[i] = (double[])CC[i].clone();
        }

        farben = (int[])cols.clone();
        
        addWindowListener(new WindowAdapter() {
    		
            @Override
            public void windowClosing(WindowEvent e) {
                ClusterRenderTest.this.dispose();
                System.exit(0);
            }
        });
		
	}

	/**
	 * Cluster numbers 0 to 6 get fixed colours; every other value, negatives included, falls back
	 * to magenta.
	 */
	public Color clookup(int i){
		if (i == 0) return Color.red;
		if (i == 1) return Color.green;
		if (i == 2) return Color.blue;
		if (i == 3) return Color.yellow;
		if (i == 4) return Color.black;
		if (i == 5) return Color.orange;
		if (i == 6) return Color.pink;
		return Color.magenta;
	}

    @Override
    public void paint(Graphics g){
    	g2d = (Graphics2D)g;
    	
    	g2d.setPaint(Color.blue);
    	
    	for (int i = 0; i < matrix.length; i++){
    		g2d.setPaint(clookup(farben[i]));
    		// Coordinates are scaled by 5 and shifted by 20 pixels, e.g. point (3, 4) lands at
    		// (35, 40); rows need at least two columns.
    		g2d.drawOval((int)(matrix[i][0]*5+20),(int)(matrix[i][1]*5+20),4,5);
    	}
    	for (int i = 0; i < matrixc.length; i++){
    		
    		g2d.setPaint(this.clookup(i));
    		g2d.drawRect((int)(matrixc[i][0]*5+20),(int)(matrixc[i][1]*5+20),10,10);
    	}
    }

}
