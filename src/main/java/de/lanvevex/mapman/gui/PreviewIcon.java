/*
 * A 48 by 16 icon that draws a horizontal gradient from a ColorModel, one vertical line per pixel
 * column inside a 2-pixel border. setMode swaps the model used by the next paint.
 */
package de.lanvevex.mapman.gui;

import de.lanvevex.mapman.image.ColorModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class PreviewIcon implements Icon
{
  static final int ICON_HEIGHT = 16;
  static final int ICON_WIDTH = 48;
  static final int BORDER=2;

  ColorModel colorModel;


  PreviewIcon(ColorModel mode)
  {
    this.colorModel=mode;
  }

  void setMode(ColorModel mode)
  {
    colorModel=mode;
  }

  public int getIconHeight()
  {
    return ICON_HEIGHT;
  }

  public int getIconWidth()
  {
    return ICON_WIDTH;
  }

  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    // The fill color is fully transparent (alpha 0).
    Color backGroundColor=new Color(255,255,255,0);
    g.setColor(backGroundColor);
    g.fillRect(x, y, x+ICON_WIDTH-1, y+ICON_HEIGHT-1);
    // Columns 2 through 44 are drawn, and each is colored by 1 - pos/48*2. Column 2 gets 0.917 and
    // column 44 gets -0.833, so the left end shows high values and the right end low ones.
    for(int pos=BORDER;pos<ICON_WIDTH-BORDER-1;pos++)
    {
      Color color=colorModel.calcColor(1f-(float)pos/ICON_WIDTH*2f);
      g.setColor(color);
      g.drawLine(x+pos,y+BORDER, x+pos, y+ICON_HEIGHT-1-BORDER);
    }
  }
}
