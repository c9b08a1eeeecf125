/*
 * A horizontal slider over data sizes 4 to 10, with letter labels at chosen values and snapping to
 * whole steps.
 */
package de.lanvevex.mapman.gui;

import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JSlider;

/**
 * A JSlider for a Data size.
 * A Slider displaying data sizes from S to XXL.
 */
public class DataSizeSlider extends JSlider {

private static final int SIZE_OF_S = 4; //base size 4

	public DataSizeSlider(){
		// The range runs from 4 to 10 and starts at 4, the S size.
		super(JSlider.HORIZONTAL, SIZE_OF_S, 10, SIZE_OF_S);
        super.setToolTipText("Change the size of the data points");
        super.setEnabled (true);
        super.setPaintLabels(false);
        super.setPaintTicks(false);
        super.setPaintTrack(false);

		Hashtable<Integer,JLabel> labelTable = new Hashtable<Integer,JLabel>();
		labelTable.put(new Integer(SIZE_OF_S),new JLabel("S"));
		labelTable.put(new Integer(SIZE_OF_S+1),new JLabel("M"));
		labelTable.put(new Integer(SIZE_OF_S*2),new JLabel("L"));
		labelTable.put(new Integer(SIZE_OF_S*2),new JLabel("XL"));
		// 4*5/2 is 10 in integer arithmetic, so XXL sits at the slider's maximum.
		labelTable.put(new Integer(SIZE_OF_S*5/2),new JLabel("XXL"));
		super.setLabelTable(labelTable);
		super.setMajorTickSpacing(2);
	   super.setMinorTickSpacing(1);
        super.setPaintTicks(true);
        super.setPaintLabels(true);
        // With a minor tick spacing of 1 and snapping on, every integer from 4 to 10 can be
        // chosen.
        super.setSnapToTicks(true);
	}	
}
