/*
 * Base for tabs in a shared JTabbedPane: each tab keeps its title and that pane, so it can test
 * whether it is the selected tab or select itself.
 */
package de.lanvevex.mapman.gui.pathway;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public abstract class InfoPanel extends JPanel implements PathwayPanelListener {

   private String title;
   private JTabbedPane parentTabbedPane;


   public InfoPanel(String title, JTabbedPane parentTabbedPane) {
      this.title = title;
      this.parentTabbedPane = parentTabbedPane;
      super.setPreferredSize(new Dimension(50, 50));
   }


   protected boolean isAtFront() {
      // Identity check, true only when this very panel is the selected tab.
      return parentTabbedPane.getSelectedComponent() == this;
   }


   public void toFront() {
      parentTabbedPane.setSelectedComponent(this);
   }


   public abstract void dataChanged();

   public String getTitle() {
      return title;
   }
}
