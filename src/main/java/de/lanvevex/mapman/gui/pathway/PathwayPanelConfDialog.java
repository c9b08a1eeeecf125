/*
 * Modal options dialog for a PathwayDocument. setConfiguration saves the current settings, copies
 * them into sliders and combo boxes, then shows the dialog and blocks until it closes. The ok
 * button sends the chosen values to setOptions with reset true and closes the dialog. Preview
 * sends them with reset false and keeps the dialog open. Cancel sends the saved values again,
 * which undoes any preview. The scaling slider holds ten times the float scaling, and
 * visualization combo indexes map to VISUALIZER through getVisualizer and getIndex.
 */
package de.lanvevex.mapman.gui.pathway;

import de.lanvevex.mapman.gui.DataSizeSlider;
import de.lanvevex.mapman.image.FixedColorModel;
import de.lanvevex.mapman.image.VISUALIZER;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class PathwayPanelConfDialog extends JDialog {

   private JPanel mainPanel;
   /**
    * The slider which changes the scaling value.
    */
   private JSlider scalingSlider;
   /**
    * The slider which changes the size of the data points.
    */
   private JSlider dataSizeSlider;
   /**
    * Three positions, 0 to 2, labelled Light, Default and Dark.
    */
   private JSlider bkgColorSlider;
   private JComboBox visualizationTypeBox;
   /**
    * The order must match the VISUALIZER indexes, because the selected index is converted with
    * VISUALIZER.getVisualizer and set from getIndex.
    */
   private String[] visualizationTypes = {"default", "symbols", "histogram", "points"};
   private JComboBox modelTypeBox;
   private JComboBox markedVisualizationTypeBox;
   /**
    * The selected index is passed on as the marked visualization int, so this order fixes the
    * meaning of values 0 to 2.
    */
   private String[] markedVisualizationTypes = {"3D effect", "inner symbol", "greying"};
   private PathwayDocument pathwayPanel;
   /**
    * These fields hold the settings given to setConfiguration; the cancel handler sends them back
    * to setOptions to undo a preview.
    */
   private float scaling;
   private FixedColorModel model;
   private int datasize;
   private int bgcolor;
   private VISUALIZER visualizationType;
   private int markedVisualizationType;


   public PathwayPanelConfDialog(PathwayDocument pathwayPanel) {
      super(JOptionPane.getFrameForComponent(pathwayPanel), "Options", true);
      this.pathwayPanel = pathwayPanel;
      layoutComponents();

      Frame parentalFrame = JOptionPane.getFrameForComponent(pathwayPanel);
      // Places the dialog 80 pixels right of and 40 pixels below the owning frame's top-left
      // corner.
      super.setLocation(parentalFrame.getLocation().x + 80, parentalFrame.getLocation().y + 40);
   }


   /**
    * Initializes the dialog with the specified options and shows it.
    *
    * @param scaling                 the scaling value
    * @param model                   the coloring model
    * @param datasize                the size of each data point
    * @param bgcolor                 the color used for drawing the background
    * @param visualizationType       the type of visualization
    * @param markedVisualizationType the visualization used for marked elements
    */
   public void setConfiguration(float scaling, FixedColorModel model, int datasize, int bgcolor, VISUALIZER visualizationType, int markedVisualizationType) {
      this.scaling = scaling;
      this.model = model;
      this.datasize = datasize;
      this.bgcolor = bgcolor;
      this.visualizationType = visualizationType;
      this.markedVisualizationType = markedVisualizationType;
      // values from model to GUI
      this.scalingSlider.setValue(Float.valueOf(scaling * 10.0f).intValue());
      this.modelTypeBox.setSelectedItem(model);
      this.dataSizeSlider.setValue(datasize);
      bkgColorSlider.setValue(bgcolor);
      // The index from getIndex must be 0 to 3; JComboBox throws IllegalArgumentException for an
      // index outside its items.
      visualizationTypeBox.setSelectedIndex(visualizationType.getIndex());
      // Must be 0 to 2, one of the three marked visualization entries.
      markedVisualizationTypeBox.setSelectedIndex(markedVisualizationType);
      // The dialog is modal, so this call blocks until the dialog is closed, for example when ok
      // or cancel disposes it.
      super.setVisible(true);
   }


   /**
    * Static helper that builds a new combo with the same color models and tooltip as modelTypeBox,
    * independent of any dialog instance.
    */
   public static JComboBox getModelTypesBox() {
      final JComboBox newModelTypeBox = new JComboBox(FixedColorModel.values());
      newModelTypeBox.setToolTipText("Change Coloring scheme");
      return newModelTypeBox;
   }


   private void layoutComponents() {
      JPanel panel;
      JPanel markedVisualizationPanel;
      JButton button;
      // Seven rows: scaling, data size, background color, visualization type, coloring scheme,
      // marked visualization, and the button row.
      mainPanel = new JPanel(new GridLayout(7, 1));
      mainPanel.setBorder(new TitledBorder("Options"));
      getContentPane().add(mainPanel);

      //set scaling
      panel = new JPanel();
      panel.setBorder(new TitledBorder(new EmptyBorder(3, 3, 3, 3), "Scaling"));
      // A range of 0 to 100 in tenths covers scaling 0.0 to 10.0.
      scalingSlider = new JSlider(/*orientation*/SwingConstants.HORIZONTAL, /*min*/0, /*max*/100, /*ini*/0);
      scalingSlider.setToolTipText("Change the scaling used to map the colors");

      // create labels
      Hashtable scalingLabelTable = new Hashtable<Integer, JLabel>();
      int index = 0;
      // Eleven labels, 0 to 10, placed at every tenth position, so position 30 shows 3, the real
      // scaling value.
      while (index < 11) {
         scalingLabelTable.put(new Integer(index * 10), new JLabel(String.valueOf(index)));
         index++;
      }
      // set attrs
      scalingSlider.setLabelTable(scalingLabelTable);
      scalingSlider.setMajorTickSpacing(10);
      scalingSlider.setMinorTickSpacing(5);
      scalingSlider.setPaintTicks(true);
      scalingSlider.setPaintLabels(true);
      // Snapping to the nearest tick, with minor ticks every 5, lets the user move scaling only in
      // steps of 0.5.
      scalingSlider.setSnapToTicks(true);
      scalingSlider.setEnabled(true);

      // add
      panel.add(scalingSlider);
      mainPanel.add(panel);

      // set data size
      panel = new JPanel();
      panel.setBorder(new TitledBorder(new EmptyBorder(3, 3, 3, 3), "Datasize"));
      dataSizeSlider = new DataSizeSlider();
      panel.add(dataSizeSlider);
      mainPanel.add(panel);

      //set Background color
      panel = new JPanel();
      panel.setBorder(new TitledBorder(new EmptyBorder(3, 3, 3, 3), "Background Color"));

      // Range 0 to 2, one value for each label in the table below.
      bkgColorSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 2, 0);
      bkgColorSlider.setToolTipText("Change the color used for background drawing");
      bkgColorSlider.setEnabled(true);

      Hashtable<Integer, JLabel> labelTable = new Hashtable<>();
      labelTable.put(new Integer(0), new JLabel("<HTML><SMALL><I>Light<I></SMALL></HTML>"));
      labelTable.put(new Integer(1), new JLabel("<HTML><SMALL><I>Default<I></SMALL></HTML>"));
      labelTable.put(new Integer(2), new JLabel("<HTML><SMALL><I>Dark<I></SMALL></HTML>"));

      bkgColorSlider.setLabelTable(labelTable);
      bkgColorSlider.setMajorTickSpacing(1);
      bkgColorSlider.setPaintTicks(true);
      bkgColorSlider.setPaintLabels(true);
      bkgColorSlider.setSnapToTicks(true);

      // add
      panel.add(bkgColorSlider);
      mainPanel.add(panel);

      // select visualization global
      visualizationTypeBox = new JComboBox(visualizationTypes);
      visualizationTypeBox.setToolTipText("Change mode, default means use visualizations as specified for each data area, other modes override");
      JPanel visualizationPanel = new JPanel();
      visualizationPanel.setBorder(new TitledBorder(new EmptyBorder(3, 3, 3, 3), "Visualization Type"));
      visualizationPanel.add(visualizationTypeBox);
      mainPanel.add(visualizationPanel);

      // create model box
      modelTypeBox = new JComboBox(FixedColorModel.values());
      modelTypeBox.setToolTipText("Change Coloring scheme");
      // select model
      JPanel modelPanel = new JPanel();
      modelPanel.setBorder(new TitledBorder(new EmptyBorder(3, 3, 3, 3), "Coloring Scheme"));
      modelPanel.add(modelTypeBox);
      mainPanel.add(modelPanel);

      // select marked visualization
      markedVisualizationTypeBox = new JComboBox(markedVisualizationTypes);
      markedVisualizationTypeBox.setToolTipText("Change visualization for marked elements, only visible if elements marked by search!");
      markedVisualizationPanel = new JPanel();
      markedVisualizationPanel.setBorder(new TitledBorder(new EmptyBorder(3, 3, 3, 3), "MarkedVisualization Type"));
      markedVisualizationPanel.add(markedVisualizationTypeBox);
      mainPanel.add(markedVisualizationPanel);

      // ok button
      panel = new JPanel();
      button = new JButton("ok");
      button.setMnemonic(KeyEvent.VK_O);
      panel.add(button);
      button.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // Dividing by 10.0f undoes the slider's times-ten encoding, so 35 becomes 3.5f. Reset
            // true commits the values, and dispose then lets the blocked setConfiguration call
            // return.
            pathwayPanel.setOptions(/* scaling */scalingSlider.getValue() / 10.0f,
                  /* model */(FixedColorModel) modelTypeBox.getSelectedItem(),
                  /* datasize */dataSizeSlider.getValue(),
                  /* bkgcolor */bkgColorSlider.getValue(),
                  /* visualization */VISUALIZER.getVisualizer(visualizationTypeBox.getSelectedIndex()),
                  /* markedvisualization */markedVisualizationTypeBox.getSelectedIndex(),
                  /* reset */true);
            dispose();
         }
      });

      // preview button
      button = new JButton("preview");
      button.setMnemonic(KeyEvent.VK_V);
      panel.add(button);
      button.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // Same values as ok but with reset false, and the dialog stays open so the user can
            // keep adjusting.
            pathwayPanel.setOptions(/* scaling */scalingSlider.getValue() / 10.0f,
                  /* model */(FixedColorModel) modelTypeBox.getSelectedItem(),
                  /* datasize */dataSizeSlider.getValue(),
                  /* bkgcolor */bkgColorSlider.getValue(),
                  /* visualizationtype */VISUALIZER.getVisualizer(visualizationTypeBox.getSelectedIndex()),
                  /* markedVisualizationType */markedVisualizationTypeBox.getSelectedIndex(),
                  /* reset */false);
         }
      });

      button = new JButton("cancel");
      button.setMnemonic(KeyEvent.VK_C);
      panel.add(button);
      button.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // Reads the values saved by setConfiguration rather than the controls, which reverts
            // whatever preview was applied.
            pathwayPanel.setOptions(/* scaling */scaling,
                  /* model */model,
                  /* datasize */datasize,
                  /* bkgcolor */bgcolor,
                  /* visualization */visualizationType,
                  /* markedVisualization type */markedVisualizationType,
                  /* reset */false);
            dispose();
         }
      });

      mainPanel.add(panel);

      setResizable(false);
      // pack sizes the dialog to the rows added above, so it must come after all of them.
      pack();
   }
}
