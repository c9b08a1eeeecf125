/*
 * Opens Swing windows that paint an image legend or label, so the drawing can be checked by eye.
 * Each test blocks, polling every 100 ms, until its window is closed. The "x" prefix keeps JUnit 3
 * from running xtestLegend, since it runs only methods whose names start with "test".
 */
package de.lanvevex.mapman.image;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.JPanel;

import junit.framework.TestCase;

public class TestAnnotatedImageLegend extends TestCase
{
  public TestAnnotatedImageLegend(){}

  public void xtestLegend() throws Exception
  {
    JFrame frame = new JFrame("Test Legend");
    frame.setSize(140,140);
    frame.getContentPane().add(new JPanel()
    {
      final AnnotatedImageLegend  legend = new AnnotatedImageLegend("scale", 10, 10, FixedColorModel.RedBlue, 0.5);
      public void paint(Graphics g)
      {
        legend.paint(g);
      }
    });
    frame.setVisible(true);
    while(frame.isVisible())
    {
      Thread.sleep(100);
    };
  }

  public void testLabel() throws Exception
  {
    JFrame frame = new JFrame("Test Legend");
    frame.setSize(640,480);
    frame.getContentPane().add(new JPanel()
    {
      final AnnotatedImageLabel  label;
      {
        // The instance initializer builds the label once, at (80, 80) with three data sets, before
        // paint is first called.
        this.label = new AnnotatedImageLabel(new Point(80, 80), "Title", "Affy TAIR7");
        this.label.setDescription("");
        this.label.addData("Set I");
        this.label.addData("Set B");
        this.label.addData("Set IV");
      }
      public void paint(Graphics g)
      {
        // The panel is filled white on each repaint so the label is drawn over a clean background.
        g.setColor(Color.WHITE);
        g.fillRect(0,0, super.getWidth(), super.getHeight());
        this.label.paint((Graphics2D) g);
      }
    });
    frame.setVisible(true);
    while(frame.isVisible())
    {
      Thread.sleep(100);
    };
  }
}
