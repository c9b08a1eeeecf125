/*
 * Builds a bordered row with a bold " scale: " label, a compact number spinner and an optional
 * "auto" checkbox, and keeps a Scalable in step with them. The constructor stores the Scalable
 * before init runs, because both listeners and the checkbox's first state read it. Spinner edits
 * reach Scalable.setScaling through the spinner's change listener, whether they are typed or come
 * from setScaling. Checkbox changes reach Scalable.setAutoScales.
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

public class ScalingOption extends JPanel {

  private SpinnerNumberModel spinnerNumberModel;

  private JCheckBox autoScaleCheckBox;

  private static final String TOOL_TIP = "Change the dynamic scaling range used to map the colors";

  private Scalable scalable;

  public ScalingOption(Scalable scalable, boolean showAutoScale) {
    this.scalable = scalable;
    init(showAutoScale);
  }

  public void setScaling(float scaling) {
    // Setting the model fires the spinner's change listener when the value differs, so the
    // Scalable is updated too. The model holds Double values, which getScaling relies on when it
    // casts.
    spinnerNumberModel.setValue(new Double(scaling));
  }

  public float getScaling() {
    return ((Double) spinnerNumberModel.getValue()).floatValue();
  }

  public void setAutoScales(boolean autoScales) {
    autoScaleCheckBox.setSelected(autoScales);
  }

  public void init(boolean showAutoScale) {
    JPanel innerComp = new JPanel();
    innerComp.setLayout(new BoxLayout(innerComp, BoxLayout.LINE_AXIS));
    // Starts at 0.5 and steps by 0.1 between 0.1 and 100000, so the arrows can never bring the
    // scaling to zero or below.
    spinnerNumberModel = new SpinnerNumberModel(0.5, 0.1, 100000.0, 0.1);
    final JSpinner scalingSlider = new JSpinner(spinnerNumberModel);
    scalingSlider.setToolTipText(TOOL_TIP);
    JComponent editor = scalingSlider.getEditor();
    if (editor instanceof JSpinner.DefaultEditor) {
      JTextField textField = ((JSpinner.DefaultEditor) editor).getTextField();
      textField.setColumns(4);
      textField.setHorizontalAlignment(SwingConstants.RIGHT);
      textField.setToolTipText(TOOL_TIP);
    }
    // Pinning preferred to minimum and maximum to preferred stops BoxLayout from stretching the
    // spinner across the row.
    scalingSlider.setPreferredSize(scalingSlider.getMinimumSize());
    scalingSlider.setMaximumSize(scalingSlider.getPreferredSize());
    JLabel label = new JLabel(" scale: ");
    label.setToolTipText(TOOL_TIP);
    label.setFont(label.getFont().deriveFont(Font.BOLD));
    innerComp.add(label);
    innerComp.add(scalingSlider);
    innerComp.add(new JLabel(" "));
    innerComp.setToolTipText(TOOL_TIP);
    super.setBorder(BorderFactory.createEtchedBorder(1));
    super.setLayout(new BorderLayout());
    super.add(innerComp, "Center");

    scalingSlider.addChangeListener(new ChangeListener() {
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
        // Button change events also fire on rollover, press and arm, so only a real mismatch with
        // the Scalable triggers setAutoScales.
        if (autoScaleCheckBox.isSelected() != scalable.isAutoScales()) {
          scalable.setAutoScales(autoScaleCheckBox.isSelected());
        }
      }
    });

    // The checkbox is built even when hidden, so setAutoScales still works.
    if (showAutoScale) {
      innerComp.add(autoScaleCheckBox);
    }

  }

  @Override
  public Dimension getMaximumSize() {
    // Caps the width at the minimum so enclosing layouts keep the panel narrow, while the height
    // stays as free as the superclass allows.
    return new Dimension((int) super.getMinimumSize().getWidth(), (int) super.getMaximumSize().getHeight());
  }

}
