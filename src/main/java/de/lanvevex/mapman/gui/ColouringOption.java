/*
 * A panel with a combo box that offers every colouring mode, and that passes the chosen mode to a
 * Colourable. The combo box entries are the shared modelTypes array, so an index in the box is an
 * index in that array. This lets colouringChanged map a selection to a mode and setMode map a mode
 * back to a selection. init builds the box in the constructor, so the box exists before setMode or
 * any selection can use it.
 */
package de.lanvevex.mapman.gui;

import de.lanvevex.mapman.image.ColorModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.EtchedBorder;

/**
 * Represents the properties of the colouring mode.
 *
 */
public class ColouringOption extends JPanel {
   private JComboBox modelTypeBox;
   /**
    * Static and shared by all instances; its order fixes the order of the combo box entries.
    */
   private static final Mode[] modelTypes =
      Mode.getAllModels();
   private static final String TOOL_TIP = "Change Coloring scheme"; 

   private Colourable colourable;

   public ColouringOption (Colourable colourable) {
      this.colourable = colourable;
      init ();
   }

//-------------------------------------------------------------------------
   /**
    * Mode had been changed. Thus, this GUI element must be changed as well.
    */
   public void setMode (ColorModel mode){
      for (int i=0;i<ColouringOption.modelTypes.length;i++){
         // Compares modes by identity; if no entry matches, the selection stays as it is, and if
         // several match, the last one wins.
         if (ColouringOption.modelTypes[i].getMode()==mode){
            // Selecting an index fires the box's action event, so colouringChanged passes the mode
            // on to the Colourable again.
            this.modelTypeBox.setSelectedIndex(i);
         }
      }
   }

// ------------------------------------------------------------------------
   public void init () {
      JLabel label;
      JPanel innerComp;
  
      modelTypeBox = new JComboBox(modelTypes);
      modelTypeBox.setToolTipText(TOOL_TIP);
      
      // Capping the maximum at the minimum size stops the BoxLayout from stretching the combo box.
      modelTypeBox.setMaximumSize
      	(new Dimension (modelTypeBox.getMinimumSize().width, modelTypeBox.getMinimumSize().height));
      
      // One label is reused for every cell; it is made opaque so that the selection colour or the
      // white background actually paints.
      modelTypeBox.setRenderer(new ListCellRenderer(){
        JLabel renderLabel = new JLabel();
  
        public Component getListCellRendererComponent(JList list, Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
          Mode mode = (Mode)value;
          renderLabel.setIcon(mode.getPreviewIcon());
          if (isSelected) {
            renderLabel.setBackground(list.getSelectionBackground());
            renderLabel.setForeground(list.getSelectionForeground());
          }
          else {
            renderLabel.setBackground(Color.WHITE);
            renderLabel.setForeground(list.getForeground());
          }
          renderLabel.setText (mode.getName());
  
          renderLabel.setEnabled(list.isEnabled());
          renderLabel.setFont(list.getFont());
          renderLabel.setOpaque(true);
          return renderLabel;
        }
      });
      label = new JLabel(" colours: "); 
      label.setToolTipText(TOOL_TIP);
      
      innerComp = new JPanel ();
      innerComp.setLayout(new BoxLayout(innerComp, BoxLayout.LINE_AXIS));
      innerComp.add(label);
      innerComp.add (modelTypeBox); 
      innerComp.add (new JLabel(" "));
      innerComp.setToolTipText(TOOL_TIP);

      setBorder (BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      setLayout (new BorderLayout ());
      add (innerComp, BorderLayout.CENTER);


      // Registered only after the box is filled, so the first entry selected while building never
      // reaches the Colourable.
      modelTypeBox.addActionListener (new ActionListener() {
         public void actionPerformed (ActionEvent e) {
            colouringChanged ();
         }
      });
   }

   private void colouringChanged () {
      // The selected index maps directly into modelTypes, because the box was built from that
      // array.
      colourable.setMode (modelTypes[modelTypeBox.getSelectedIndex()].getMode ());
   }

   /**
    * Takes its width from the minimum size and its height from the maximum, so layouts that honour
    * the maximum never widen the panel.
    */
   public Dimension getMaximumSize () {
      return new Dimension ((int)super.getMinimumSize ().getWidth (),
         (int)super.getMaximumSize ().getHeight ());
   }
}
