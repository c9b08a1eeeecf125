/*
 * Shows a modal options dialog for choosing a summary statistic, a multiple-testing correction, an
 * ORA cutoff and whether to ignore p-values, and passes the choices back through the array the
 * caller supplies. The array is held by reference: the OK button writes into it and disposes the
 * dialog, so the caller reads the results after the modal dialog closes. Closing the window
 * without OK leaves the array untouched.
 */
package de.obvania.view.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class StatsPanelConfDialog extends JDialog {
 /**
  * Main panel for our options
  */
  private JPanel mainPanel; 
  /**
   * A drop down for p-value adjustment of the null hypothesis
   */
  private JComboBox multtestCorrectionTypeBox;
  /**
   * Multiple Testing Correction types
   */
  private String[] multTestCorrectionTypes = { "none",
                                              "Benjamini Hochberg",
                                              "Bejamini Yekutilie",
                                              "Bonferroni"
  };
  
  /**
   * Summary Method selection box
   */
  private JComboBox summaryMethodTypeBox;
  /**
   * Summary Method selection box offered here
   */
  private String[] summaryMethodTypes = { "ORA Fisher",
                                          "Wilcoxon",
                                          "ORA Chi Square",
                                          "ORA HyperG like",
                                          "Average"
                                          };

    /**
     * Drop down box to set the cutt off
     */
    private JComboBox fCutOff;
    
    /**
     * Check box to enabel ignore p-values
     */
    private JCheckBox ignorePvals;
    
    /**
     * Container for the Data 
     * 0 summary method
     * 1 testType
     * 2 cutoff
     * 3 ignore p-values (1.0) or not (0.0)
     */
    private double[] vals;
  
  
  /**
   * values needs at least four elements; the boxes open at their first entries whatever values
   * holds.
   */
  public StatsPanelConfDialog(double[] values) {
    // getFrameForComponent(null) returns Swing's shared root frame, which owns the dialog and is
    // also used to place it 80 pixels right of and 40 below that frame's location.
    super(JOptionPane.getFrameForComponent(null),
        "Options", true);
    vals=values;
    layoutComponents();
    
    // Set Location
    Frame parentalFrame = JOptionPane.getFrameForComponent(null);
    super.setLocation(parentalFrame.getLocation().x + 80, parentalFrame
        .getLocation().y + 40);
  }

  /**
   * Set a sane Default size, ok button! 
   */
  @Override
  public Dimension getPreferredSize() {
    // A fixed 240 by 300, which pack() in layoutComponents uses as the dialog's size.
    return new Dimension(240, 300);
  }

  /**
   * Simple layout engine
   *
   */
  private void layoutComponents() {
    // Five rows: the four option panels and the OK panel, added in that order.
    mainPanel = new JPanel(new GridLayout(5, 1));
    mainPanel.setBorder(new TitledBorder("Select Statistics and paramters"));
    getContentPane().add(mainPanel);
    
    // Summary Method 
    summaryMethodTypeBox = new JComboBox(summaryMethodTypes);
    summaryMethodTypeBox.setToolTipText("Change default test summary statistics");
    JPanel summaryStatPanel=new JPanel();
    summaryStatPanel.setBorder(new TitledBorder(new EmptyBorder(3,3,3,3), "Summary Statistics Type"));
    summaryStatPanel.setLayout(new BorderLayout(5,5));
    summaryStatPanel.add(summaryMethodTypeBox, BorderLayout.WEST);
    mainPanel.add(summaryStatPanel);

    
    //Multiple Testing Correction
    multtestCorrectionTypeBox = new JComboBox(multTestCorrectionTypes);
    multtestCorrectionTypeBox.setToolTipText("Change default multiple testing correction");

    JPanel multTestCorrectionPanel=new JPanel();
    multTestCorrectionPanel.setBorder(new TitledBorder(new EmptyBorder(3,3,3,3), "Multiple Testing Correction"));
    multTestCorrectionPanel.setLayout(new BorderLayout(5,5));
    multTestCorrectionPanel.add(multtestCorrectionTypeBox, BorderLayout.WEST);
    mainPanel.add(multTestCorrectionPanel);

    // ORA Cutoff
    JPanel panel =new JPanel();
    panel.setLayout(new BorderLayout(5,5));
    panel.setBorder(new TitledBorder(new EmptyBorder(3,3,3,3), "ORA Cutoff value"));
    String[] patternExamples = {
        "1.0", "2.0", "3.0"};

    fCutOff = new JComboBox(patternExamples);
    // The cutoff box is editable, so any text can be typed in; the OK action parses it.
    fCutOff.setEditable(true);
    fCutOff.setToolTipText("Set the threshold value that has to be surpassed for counting");
    panel.add(fCutOff, BorderLayout.WEST);
    mainPanel.add(panel);
    
    // Experts: P-Value cutoff
    panel =new JPanel();
    panel.setLayout(new BorderLayout(5,5));
    panel.setBorder(new TitledBorder(new EmptyBorder(3,3,3,3), "Experts:Ignore P-value"));
    ignorePvals=new JCheckBox();
    ignorePvals.setToolTipText("Don't cut off p-values above 0.05.\n CAUTION only check this box, if you are absolutely sure what you are doing");
    panel.add(ignorePvals, BorderLayout.WEST);
    mainPanel.add(panel);
    
    

    // OK 
    panel = new JPanel();
    JButton button; 
    button=new JButton("ok");
    button.setMnemonic('O');
    panel.add(button);
    
    // OK action
    button.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        vals[0]=summaryMethodTypeBox.getSelectedIndex();
        vals[1]=multtestCorrectionTypeBox.getSelectedIndex();
        // Float.parseFloat throws on entries such as "2,5" or an empty text, which leaves the
        // listener before dispose(), so the dialog stays open with vals[0] and vals[1] already
        // written; "2.5" stores 2.5.
        vals[2]=Float.parseFloat((String) fCutOff.getSelectedItem());
        if (ignorePvals.isSelected()) vals[3]=1.0;
        else vals[3]=0.0;
        
        // dispose() ends the modal wait, so the caller resumes with the filled array.
        dispose();
      }
    } );

    mainPanel.add(panel);

    setResizable(false);
    pack();
  }
}
