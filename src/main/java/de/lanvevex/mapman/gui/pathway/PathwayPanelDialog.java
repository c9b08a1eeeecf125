/*
 * Modal dialog for adding or editing an annotated image area in an AnnotatedImageVector.
 * showAddAnnotatedImageArea clears annotatedImageArea and records a position, so a later set
 * creates a new area there. showEditAnnotatedImageArea loads an existing area's fields, so set
 * writes the edits back into it. The set button, or Enter in any field, runs set, and the dialog
 * hides only if set succeeds. Errors appear in a message box and the dialog stays open. After each
 * attempt the vector is marked changed and the owning panel is repainted.
 */
package de.lanvevex.mapman.gui.pathway;

import de.lanvevex.mapman.data.model.DataType;
import de.lanvevex.mapman.image.AnnotatedImageArea;
import de.lanvevex.mapman.image.AnnotatedImageVector;
import de.lanvevex.mapman.image.VISUALIZER;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class PathwayPanelDialog extends JDialog {

   private AnnotatedImageArea annotatedImageArea;
   private AnnotatedImageVector annotatedImageVector;
   private JPanel component;
   /**
    * current x position.
    */
   private int x;
   /**
    * current y position.
    */
   private int y;
   /**
    * Column width of the two text fields.
    */
   private static final int TEXTSIZE = 8;
   private JTextField nameField;
   private JTextField blockFormat;
   private JComboBox visualizationType;
   /**
    * The order must match the VISUALIZER indexes used by getVisualizer and getIndex; index 1 is
    * the default for new areas.
    */
   private String[] visualizationTypes = {"default", "symbols", "histogram", "points"};
   private JComboBox dataTypeBox;
   /**
    * Aligned by index with dataTypeBox, because set reads dataTypes[selectedIndex].getType().
    */
   private DataType[] dataTypes = DataType.getDataTypes();
   private JButton set = new JButton("set");
   private JButton cancel = new JButton("cancel");


   public PathwayPanelDialog(JPanel component) {
      super(JOptionPane.getFrameForComponent(component));
      super.setModal(true);
      this.component = component;
      init();
      pack();
   }


   @Override
   public void setVisible(boolean visible) {
      Frame parent = JOptionPane.getFrameForComponent(component);
      // Each call, hiding included, resets the bounds to a fixed 220 by 380 box, 80 pixels right
      // of and 40 below the owner frame. This replaces the size chosen by pack.
      super.setBounds(parent.getLocation().x + 80, parent.getLocation().y + 40, 220, 380);
      super.setVisible(visible);
   }


   public void showAddAnnotatedImageArea(AnnotatedImageVector currentAnnotatedImageVector, int showX, int showY, String name) {
      setTitle("Add Annotation");
      annotatedImageVector = currentAnnotatedImageVector;
      // A null area puts set into add mode.
      annotatedImageArea = null;
      x = showX;
      y = showY;
      nameField.setText(name);
      blockFormat.setText("");
      visualizationType.setSelectedIndex(1);
      dataTypeBox.setSelectedIndex(0);
      setVisible(true);
   }


   public void showEditAnnotatedImageArea(AnnotatedImageVector currentAnnotatedImageVector, AnnotatedImageArea currentAnnotatedImageArea) {
      setTitle("Edit Annotation");
      annotatedImageVector = currentAnnotatedImageVector;
      annotatedImageArea = currentAnnotatedImageArea;
      nameField.setText(annotatedImageArea.getIdentifier());
      blockFormat.setText(annotatedImageArea.getBlockFormat());
      // The area's visualization index must fall within the four entries.
      visualizationType.setSelectedIndex(annotatedImageArea.getVisualizationType().getIndex());
      // The area's data type value is used directly as a combo index, so it must lie within the
      // range of the dataTypes array.
      dataTypeBox.setSelectedIndex(annotatedImageArea.getDataType());
      setVisible(true);
   }


   public void init() {
      // Closing the window only hides the dialog and saves nothing; the dialog stays available for
      // the next show call.
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            setVisible(false);
         }
      });

      KeyAdapter keyListener = new KeyAdapter() {

         public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
               // Enter acts like the set button: the dialog hides only if saving worked.
               if (set()) {
                  setVisible(false);
               }
            }
         }

      };

      ActionListener actionListener = new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // Any source other than set is the cancel button, which hides the dialog without
            // saving.
            if (e.getSource() == set) {
               if (set()) {
                  setVisible(false);
               }
            } else {
               setVisible(false);
            }
         }

      };

      // Key events go to the focused component, so the same listener is also added to each field
      // and combo below.
      addKeyListener(keyListener);

      Container contentPane = getContentPane();
      // Five rows: name, block format, visualization type, data type, and the button row.
      JPanel mainPanel = new JPanel(new GridLayout(5, 1));
      mainPanel.setBorder(new TitledBorder("Edit Image Area"));
      contentPane.add(mainPanel);

      nameField = new JTextField(TEXTSIZE);
      nameField.addKeyListener(keyListener);
      mainPanel.add(addTitledPanel("Bin", nameField));

      blockFormat = new JTextField(TEXTSIZE);
      blockFormat.addKeyListener(keyListener);
      mainPanel.add(addTitledPanel("Block Format", blockFormat));

      visualizationType = new JComboBox(visualizationTypes);
      visualizationType.addKeyListener(keyListener);
      visualizationType.setSelectedIndex(1);
      mainPanel.add(addTitledPanel("Visualization Type", visualizationType));

      dataTypeBox = new JComboBox(dataTypes);
      dataTypeBox.addKeyListener(keyListener);
      dataTypeBox.setSelectedIndex(0);
      mainPanel.add(addTitledPanel("DataType", dataTypeBox));

      set.addActionListener(actionListener);
      set.setMnemonic('S');
      cancel.addActionListener(actionListener);
      cancel.setMnemonic('C');
      JPanel panel = new JPanel();
      mainPanel.add(panel);
      panel.add(set);
      panel.add(cancel);

      setResizable(false);
   }


   private JPanel addTitledPanel(String title, JComponent subComponent) {
      JPanel panel = new JPanel();
      panel.setBorder(new TitledBorder(new EmptyBorder(3, 3, 3, 3), title));
      panel.add(subComponent);
      return panel;
   }


   /**
    * Returns true when the area was added or updated, and false after showing an error.
    */
   private boolean set() {
      try {
         if (annotatedImageArea == null) {
            annotatedImageVector.addAnnotatedImageArea(new AnnotatedImageArea(/*nameField*/nameField.getText(),
                  /*block format*/blockFormat.getText(),
                  /*x pos */x,
                  /*y pos*/y,
                  /*visualization*/VISUALIZER.getVisualizer(visualizationType.getSelectedIndex()),
                  /*datatype*/dataTypes[dataTypeBox.getSelectedIndex()].getType()));
         } else {
            annotatedImageArea.setIdentifier(nameField.getText());
            annotatedImageArea.setBlockFormat(blockFormat.getText());
            annotatedImageArea.setVisualizationType(VISUALIZER.getVisualizer(visualizationType.getSelectedIndex()));
            annotatedImageArea.setDataType(dataTypes[dataTypeBox.getSelectedIndex()].getType());
         }
      } catch (Exception ex) {
         annotatedImageVector.setDataChanged(true);
         JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
         component.repaint();
         return false;
      }
      annotatedImageVector.setDataChanged(true);
      component.repaint();
      return true;
   }
}
