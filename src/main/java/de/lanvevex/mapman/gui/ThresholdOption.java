/*
 * Builds a bordered row with a bold " threshold: " label, a compact number spinner and an optional
 * "auto" checkbox, wired to a Scalable in the same way as the scaling option panel. The Scalable
 * is stored before init runs because the listeners and the checkbox's first state read it. The
 * spinner's change listener forwards its value to the Scalable, and the checkbox forwards its
 * state through setAutoScales.
 */
package de.lanvevex.mapman.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ThresholdOption extends JPanel {

  private SpinnerNumberModel spinnerNumberModel;

  private JCheckBox autoScaleCheckBox;

  private static final String TOOL_TIP = "Change the threshold";

  private Scalable scalable;

  public ThresholdOption(Scalable scalable, boolean showAutoScale) {
    this.scalable = scalable;
    init(showAutoScale);
  }

  public void setthreshold(float threshold) {
    // Changing the model fires the spinner's listener when the value differs. Values stay Double,
    // which the cast in getthreshold relies on.
    spinnerNumberModel.setValue(new Double(threshold));
  }

  public float getthreshold() {
    return ((Double) spinnerNumberModel.getValue()).floatValue();
  }

  public void setAutoScales(boolean autoScales) {
    autoScaleCheckBox.setSelected(autoScales);
  }

  public void init(boolean showAutoScale) {
    JPanel innerComp = new JPanel();
    innerComp.setLayout(new BoxLayout(innerComp, BoxLayout.LINE_AXIS));
    // Unlike the scale spinner, the range spans -100000 to 100000, so negative thresholds are
    // allowed. It starts at 0.5 and steps by 0.1.
    spinnerNumberModel = new SpinnerNumberModel(0.5, -100000.0, 100000.0, 0.1);
    final JSpinner thresholdSlider = new JSpinner(spinnerNumberModel);
    thresholdSlider.setToolTipText(TOOL_TIP);
    JComponent editor = thresholdSlider.getEditor();
    if (editor instanceof JSpinner.DefaultEditor) {
      JTextField textField = ((JSpinner.DefaultEditor) editor).getTextField();
      textField.setColumns(4);
      textField.setHorizontalAlignment(SwingConstants.RIGHT);
      textField.setToolTipText(TOOL_TIP);
    }
    // Pinning preferred to minimum and maximum to preferred keeps BoxLayout from widening the
    // spinner.
    thresholdSlider.setPreferredSize(thresholdSlider.getMinimumSize());
    thresholdSlider.setMaximumSize(thresholdSlider.getPreferredSize());
    JLabel label = new JLabel(" threshold: ");
    label.setToolTipText(TOOL_TIP);
    label.setFont(label.getFont().deriveFont(Font.BOLD));
    innerComp.add(label);
    innerComp.add(thresholdSlider);
    innerComp.add(new JLabel(" "));
    innerComp.setToolTipText(TOOL_TIP);
    super.setBorder(BorderFactory.createEtchedBorder(1));
    super.setLayout(new BorderLayout());
    super.add(innerComp, "Center");

    thresholdSlider.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        Object value = spinnerNumberModel.getValue();
        if (value instanceof Number) {
          scalable.setScaling(((Number) value).floatValue());
        }
      }
    });

    autoScaleCheckBox = new JCheckBox("auto");
    autoScaleCheckBox.setToolTipText("<html>select if visualization should<br>scale each seperately<br>by its maximum value</html>");
    autoScaleCheckBox.setSelected(scalable.isAutoScales());

    autoScaleCheckBox.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        // Change events also fire on rollover, press and arm, so setAutoScales runs only when the
        // checkbox really disagrees with the Scalable.
        if (autoScaleCheckBox.isSelected() != scalable.isAutoScales()) {
          scalable.setAutoScales(autoScaleCheckBox.isSelected());
        }
      }
    });

    // The checkbox is built whether or not it is shown, so setAutoScales is always usable.
    if (showAutoScale) {
      innerComp.add(autoScaleCheckBox);
    }

  }

  @Override
  public Dimension getMaximumSize() {
    // Fixes the width at the minimum so surrounding layouts don't widen the panel, and leaves the
    // height to the superclass.
    return new Dimension((int) super.getMinimumSize().getWidth(), (int) super.getMaximumSize().getHeight());
  }

}
