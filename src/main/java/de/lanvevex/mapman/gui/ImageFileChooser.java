/*
 * A save dialog for image files that offers only the formats from ImageFileFilterProvider and
 * carries an accessory panel of export settings: width in mm, resolution in dpi and smoothing. A
 * "set resolution" checkbox enables or disables those settings together. Every constructor calls
 * init after the superclass constructor, so the option fields exist before any getter or setter is
 * used. The getters parse the text fields directly.
 */
package de.lanvevex.mapman.gui;

import de.lanvevex.swing.ImageFileFilterProvider;
import de.lanvevex.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

public class ImageFileChooser extends JFileChooser
{
    /**
     * The number of millimetres in one inch.
     */
    public static float MM_PER_INCH=25.4f;
    /**
     * The default value in the dpi field.
     */
    public static final int STANDARD_RESOLUTION=300;
    /**
     * The default value in the width field, in mm.
     */
    public static final int STANDARD_WIDTH=1024;
    private JTextField widthOption;
    private JTextField dpiOption;
    private JCheckBox smoothOption;
    private JCheckBox rescaleOption;

    public ImageFileChooser()
    {
        init();
    }

    public ImageFileChooser(String currentDirectoryPath)
    {
      super(currentDirectoryPath);
      init();
    }

    public ImageFileChooser(File currentDirectory)
    {
      super(currentDirectory);
      init();
    }

    public ImageFileChooser(FileSystemView fsv)
    {
      super(fsv);
      init();
    }

    public ImageFileChooser(File currentDirectory, FileSystemView fsv)
    {
      super(currentDirectory,fsv);
      init();
    }

    public ImageFileChooser(String currentDirectoryPath, FileSystemView fsv)
    {
      super(currentDirectoryPath, fsv);
      init();
    }

    
    public void setResolution(int resolution)
    {
        dpiOption.setText(Integer.toString(resolution));
    }
    
    /**
     * Parses the field as typed; text that is not a whole number throws NumberFormatException.
     */
    public int getResolution()
    {
        return Integer.parseInt(dpiOption.getText());
    }
    
    /**
     * Writes Float.toString, so 1024 shows as "1024.0"; getImageWidth parses either form.
     */
    public void setImageWidth(float width)
    {
        widthOption.setText(Float.toString(width));
    }
    
    /**
     * Parses the field as typed; non-numeric text throws NumberFormatException.
     */
    public float getImageWidth()
    {
        return Float.parseFloat(widthOption.getText());
    }
    
    public void setSmooth(boolean smooth)
    {
        smoothOption.setSelected(smooth);
    }
    
    public boolean getSmooth()
    {
        return smoothOption.isSelected();
    }
    
    
    /**
     * setSelected fires the checkbox change listener, so setting the value in code also enables or
     * disables the settings.
     */
    public void setRescale(boolean rescale)
    {
        rescaleOption.setSelected(rescale);
    }
    
    public boolean getRescale()
    {
        return rescaleOption.isSelected();
    }
    
    /**
     * Sets up the dialog for saving single files and replaces the filter list with the image
     * formats. It then builds the two-row accessory: the rescale checkbox above the settings grid.
     */
    private void init()
    {
      super.setDialogTitle("save image file");
      super.setFileSelectionMode(JFileChooser.FILES_ONLY);
      // Dropping accept-all and then every remaining filter leaves only the image formats added
      // next.
      super.setAcceptAllFileFilterUsed(false);

	  FileFilter[] fileFormats = super.getChoosableFileFilters();
	  for (int index = 0; index< fileFormats.length; index ++){
		super.removeChoosableFileFilter(fileFormats[index]);
	  }
      
      fileFormats = ImageFileFilterProvider.getImageFileFilter();
	  for (int index = 0; index< fileFormats.length; index ++){
		super.addChoosableFileFilter(fileFormats[index]);
	  }

      super.setApproveButtonText("save image as");
      
      JPanel mainPanel=new JPanel(new GridLayout(2, 1));
      mainPanel.setBorder(new TitledBorder("Image Parameters"));
      JPanel panel=new JPanel(new SpringLayout());
      panel.setBorder(BorderFactory.createTitledBorder("Resolution Params"));
      widthOption=new JTextField(Integer.toString(STANDARD_WIDTH));
      widthOption.setColumns(7);
      final JLabel widthLabel=new JLabel("width:", JLabel.TRAILING);
      widthLabel.setLabelFor(widthOption);
      final JLabel mmLabel=new JLabel("mm", JLabel.LEADING);
      mmLabel.setLabelFor(widthOption);
      panel.add(widthLabel);
      panel.add(widthOption);
      panel.add(mmLabel);
      dpiOption=new JTextField(Integer.toString(STANDARD_RESOLUTION));
      dpiOption.setColumns(7);
      final JLabel resolutionLabel=new JLabel("resolution:", JLabel.TRAILING);
      resolutionLabel.setLabelFor(dpiOption);
      final JLabel dpiLabel=new JLabel("dpi (dots/inch)", JLabel.LEADING);
      dpiLabel.setLabelFor(dpiOption);
      panel.add(resolutionLabel);
      panel.add(dpiOption);
      panel.add(dpiLabel);
      smoothOption=new JCheckBox();
      final JLabel smoothLabel=new JLabel("smooth", JLabel.LEADING);
      // An empty placeholder fills the first column, so the smooth checkbox lines up under the two
      // text fields.
      final JLabel emptySmoothLabel=new JLabel("", JLabel.LEADING);
      smoothLabel.setLabelFor(smoothOption);
      emptySmoothLabel.setLabelFor(smoothOption);
      panel.add(emptySmoothLabel);
      panel.add(smoothOption);
      panel.add(smoothLabel);
      // Nine components were added in row order (label, input, unit), and this lays them out as a
      // grid of three rows by three columns. A new option needs a full row of three.
      SpringUtilities.makeCompactGrid(panel, 3, 3, 6, 6, 6, 6);
      rescaleOption=new JCheckBox();
    
      // Every dependent label and control follows the checkbox's state. The event is not read,
      // which is why it can be called with null.
      ChangeListener changeListener=new ChangeListener()
      {
        public void stateChanged(ChangeEvent e)
        {
            widthLabel.setEnabled(rescaleOption.isSelected());
            resolutionLabel.setEnabled(rescaleOption.isSelected());
            smoothLabel.setEnabled(rescaleOption.isSelected());
            widthOption.setEnabled(rescaleOption.isSelected());
            mmLabel.setEnabled(rescaleOption.isSelected());
            dpiOption.setEnabled(rescaleOption.isSelected());
            dpiLabel.setEnabled(rescaleOption.isSelected());
            smoothOption.setEnabled(rescaleOption.isSelected());
        }
      };
      rescaleOption.addChangeListener(changeListener);
      JPanel doRescalePanel=new JPanel(new BorderLayout());
      doRescalePanel.add(rescaleOption, BorderLayout.WEST);
      doRescalePanel.add(new JLabel("set resolution"), BorderLayout.CENTER);
      mainPanel.add(doRescalePanel);
      panel.setMinimumSize(panel.getPreferredSize());
      mainPanel.add(panel);
      super.setAccessory(mainPanel);
      // Runs once by hand so the starting state matches the checkbox: unchecked, with all settings
      // disabled.
      changeListener.stateChanged(null);
    }

}
