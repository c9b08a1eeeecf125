/*
 * Shows a running message with the elapsed time as hh:mm:ss in a lowered 9-point label. start
 * stamps the begin time and starts or restarts a Swing timer that refreshes the text every 100 ms.
 * stop or interrupt halt the timer and leave a final "finished" or "interrupted" text.
 */
package de.lanvevex.mapman.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;

public class StatusBar extends JLabel implements ActionListener {

  private String message;

  private long startTimeMillis;

  private Timer timer;

  private NumberFormat numberFormat = NumberFormat.getInstance();

  public final static int fontSize = 9;

  public StatusBar() {
    super(" ");
    super.setBorder(new BevelBorder(BevelBorder.LOWERED));
    numberFormat.setMinimumIntegerDigits(2);
    super.setFont(super.getFont().deriveFont((float) fontSize));
  }

  public synchronized void start(String thisMessage) {
    message = thisMessage;
    startTimeMillis = System.currentTimeMillis();
    if (timer == null) {
      timer = new Timer(100, this);
      timer.start();
    }
    else {
      timer.restart();
    }
  }

  private String formatDuration() {
    // Counts whole seconds since start and splits them into hours, minutes and seconds. For
    // example, 3725 s gives 1 h, 2 min and 5 s, shown as 01:02:05 because of the two-digit
    // minimum.
    long seconds = (System.currentTimeMillis() - startTimeMillis) / 1000;
    long hours = seconds / 3600;
    long rest = seconds % 3600;
    long minutes = rest / 60;
    seconds = rest % 60;
    return numberFormat.format(hours) + ":" + numberFormat.format(minutes) + ":" + numberFormat.format(seconds);
  }

  public synchronized void interrupt() {
    // Does nothing before the first start, since no timer exists yet.
    if (timer != null) {
      timer.stop();
      super.setText(message + " interrupted: " + formatDuration());
    }
  }

  public synchronized void stop() {
    if (timer != null) {
      timer.stop();
      super.setText(message + " finished: " + formatDuration());
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    super.setText(message + ": " + formatDuration());
  }

}
