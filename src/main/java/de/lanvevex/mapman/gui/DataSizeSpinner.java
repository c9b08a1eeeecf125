/*
 * A labelled spinner panel for choosing the data display size from 1 to 10. Callers set and read
 * the value through the number model. They listen for changes through addChangeListener, which
 * registers listeners on the inner spinner rather than on the panel.
 */
package de.lanvevex.mapman.gui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeListener;

/**
 * Property to change the size of the data display
 */
public class DataSizeSpinner extends JPanel {
	private SpinnerNumberModel spinnerNumberModel;
	private JSpinner spinner;
	private static final String TOOLTIP="Change the size of the data display";
	
	public DataSizeSpinner (int dataSize) {
		// Whole steps from 1 to 10; the SpinnerNumberModel constructor throws
		// IllegalArgumentException when dataSize lies outside that range.
		this.spinnerNumberModel = new SpinnerNumberModel(dataSize,1,10,1);
		this.spinner = new JSpinner();
        this.spinner.setToolTipText(TOOLTIP);
		this.spinner.setModel(this.spinnerNumberModel);

		// Pinning the preferred and maximum size to the minimum keeps the spinner from stretching
		// in the BoxLayout.
		this.spinner.setPreferredSize(this.spinner.getMinimumSize());
		this.spinner.setMaximumSize(this.spinner.getPreferredSize());

		JLabel label = new JLabel("size:");
		label.setToolTipText(TOOLTIP);

		JPanel innerComp = new JPanel ();
		innerComp.setToolTipText(TOOLTIP);
		innerComp.setLayout(new BoxLayout(innerComp, BoxLayout.LINE_AXIS));
		innerComp.add (label);
		innerComp.add (spinner);
		
		super.setBorder (BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      super.setLayout (new BorderLayout ());
		super.add (innerComp, BorderLayout.CENTER);

		super.setToolTipText(TOOLTIP);
	}
	
	public void addChangeListener(ChangeListener changeListener){
		// Registers the listener on the spinner, which passes on its model's changes, so values
		// set through setDataSize also reach it.
		spinner.addChangeListener(changeListener);
	}
	
	public void setDataSize(int dataSize){
		this.spinnerNumberModel.setValue(new Integer(dataSize));
	}
	
	public int getDataSize(){
		// The model holds the value as a Number, so intValue gives the size whatever boxed type
		// was stored.
		return ((Number)this.spinnerNumberModel.getValue()).intValue();
	}
}
