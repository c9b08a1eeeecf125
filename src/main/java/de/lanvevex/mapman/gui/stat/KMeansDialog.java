/*
 * Modal dialog that asks for two k-means parameters, a cluster count and a distance measure, and
 * returns through showDialog whether the user confirmed them. Spinner and combo-box listeners
 * write the chosen values straight into the fields, which the getters then read. The setters also
 * remember each value as the one that the reset button restores.
 */
package de.lanvevex.mapman.gui.stat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Values are read through getNoOfClusters and getDistance once showDialog has returned true.
 */
public class KMeansDialog extends JDialog {  // kmeans clustering - ask for parameters
  private SpinnerNumberModel spinnerModel;
  private int noOfClusters = 10;
  /**
   * Remembers the value given to setNoOfClusters, so reset() can restore it after the user changes
   * the spinner.
   */
  private int setNoOfClusters = 10;
  private JComboBox distanceTypeBox;
  /**
   * Distance codes run 1 to 4, one more than the matching index in distanceTypes, so 4 means
   * "Euclid".
   */
  private int distance = 4;
  private int setDistance = 4;
  /**
   * Result of the last showDialog call: true only after "ok" was pressed.
   */
  private boolean status = true;
  private String[] distanceTypes = {"Pearson", "PearsonSquared", "Spearman", "Euclid"};

  public KMeansDialog() {
    super.setTitle("Kmeans Clustering");
    super.setModal(true);
    initComponents();
  }

  public boolean showDialog(Component parentComponent) {
    super.setLocationRelativeTo(parentComponent);
    // Cleared first, so closing the window by other means than "ok" makes the call return false.
    status = false;
    // As the dialog is modal, this blocks until a button calls dispose() or the window is closed.
    super.setVisible(true);
    return status;
  }

  private void reset() {
    // Puts back the values last given to the setters, or the field defaults if no setter was
    // called.
    distance = setDistance;
    noOfClusters = setNoOfClusters;
    // Setting the model value fires the spinner's change listener if the value differs, which
    // writes the same value back into noOfClusters.
    spinnerModel.setValue(Integer.valueOf(noOfClusters));
  }

  public int getDistance() {
    return(distance);
  }

  public void setDistance(int distance) {
      this.distance = distance;
      setDistance = distance;
      // The distance must be between 1 and 4, since the combo box throws IllegalArgumentException
      // for an index outside 0 to 3.
      distanceTypeBox.setSelectedIndex(this.distance - 1);
  }

  public int getNoOfClusters() {
    return (noOfClusters);
  }

  public void setNoOfClusters(int noOfClusters) {
    this.noOfClusters = noOfClusters;
    setNoOfClusters = noOfClusters;
    spinnerModel.setValue(Integer.valueOf(noOfClusters));
  }

  private void initComponents() {
    Container mainPanel = getContentPane();
    mainPanel.setLayout(new BorderLayout() );
    JPanel parameterPanel = new JPanel();
    JPanel panel;

    parameterPanel.setLayout(new GridLayout(2,1));
    parameterPanel.setBorder(new TitledBorder(new LineBorder(Color.GRAY, 1, true), "No. of Clusters:"));
    panel = new JPanel();
    panel.setBorder(new TitledBorder(new EmptyBorder(3,3,3,3), "No. of Clusters:"));
    // Spinner starts at the current count (10 by default) and lets the user pick from 5 to 100 in
    // steps of 1.
    spinnerModel = new SpinnerNumberModel( noOfClusters, 5, 100, 1);
    JSpinner scalingSlider = new JSpinner( spinnerModel );
    scalingSlider.setEditor(new JSpinner.NumberEditor(scalingSlider, "###0"));
    scalingSlider.setToolTipText("Set the maximum number of clusters to calculate");
    scalingSlider.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(javax.swing.event.ChangeEvent evt) {
        // Copies every spinner change into the field at once, so the value is current even before
        // "ok" is pressed.
        noOfClusters  = spinnerModel.getNumber().intValue();
      }
    });
    panel.add( scalingSlider );
    parameterPanel.add(panel);

    // distance type:
    distanceTypeBox = new JComboBox(distanceTypes);
    distanceTypeBox.setToolTipText("Set the distance measure to use");
    // Preselects "Euclid" for the default distance 4; the action listener is added only
    // afterwards.
    distanceTypeBox.setSelectedIndex(distance-1);
    distanceTypeBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent event) {
        // Converts the zero-based selection into the one-based distance code, so choosing
        // "Spearman" (index 2) sets distance to 3. An index of -1 (no selection) falls to the
        // default case and keeps the old value.
        switch(distanceTypeBox.getSelectedIndex()) {
          case 0:
            distance = 1; break;
          case 1:
            distance = 2; break;
          case 2:
            distance = 3; break;
          case 3:
            distance = 4; break;
          default: ;
        }
      }
    });
    panel = new JPanel();
    panel.setBorder(new TitledBorder(new EmptyBorder(3,3,3,3), "Distance"));
    panel.add(distanceTypeBox);
    parameterPanel.add(panel);

    JButton button;
    panel = new JPanel();

    button = new JButton("ok");
    button.setMnemonic('O');
    panel.add(button);
    button.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent event) {
        status = true; //ok
        // Closing the modal dialog releases the setVisible call in showDialog.
        dispose();
      }
    });

    button = new JButton("reset");
    button.setMnemonic('R');
    panel.add(button);
    button.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent event) {
        reset();
      }
    });

    button = new JButton("cancel");
    button.setMnemonic('C');
    panel.add(button);
    button.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent event) {
        status = false; //cancel
        dispose();
      }
    });

    //add panels to mainPanel:
    mainPanel.add(parameterPanel, BorderLayout.CENTER);
    mainPanel.add(panel,BorderLayout.PAGE_END);
    this.setResizable(false);
    super.pack();

  }

}
