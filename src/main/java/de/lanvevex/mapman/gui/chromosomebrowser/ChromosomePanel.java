/*
 * Stacks one scrollable ChromosomeView per pseudo-chromosome in a one-column grid and passes each
 * setting on to all of them. Each view is a ChromosomeImage that paints itself into an inner panel
 * held by a fixed-size scroll pane. After each change of data, window size or overlap, the panel
 * calls resize so the inner panel takes the image's new size and the scroll pane can scroll over
 * it. A click on a view is turned into a looked-up element, which is passed to the
 * ChromosomeInfoListener.
 */
package de.lanvevex.mapman.gui.chromosomebrowser;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.chromosome.MappedPseudoChromosomeElement;
import de.lanvevex.mapman.data.chromosome.PseudoChromosome;
import de.lanvevex.mapman.image.ChromosomeImage;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ChromosomePanel extends JPanel {

  private Vector<ChromosomeView> chromosomeViews = new Vector<ChromosomeView>();

  public ChromosomePanel(Vector<PseudoChromosome> pseudoChromosomes, ChromosomeImage.Orientation orientation, ChromosomeInfoListener chromosomeInfoListener) {
    // Gives one row per chromosome. An empty vector gives zero rows, which GridLayout treats as
    // "as many as needed".
    super.setLayout(new GridLayout(pseudoChromosomes.size(), 1));
    for (PseudoChromosome pseudoChromosome : pseudoChromosomes) {
      ChromosomeView chromosomeView = createChromosomeView(pseudoChromosome, orientation, chromosomeInfoListener);
      chromosomeViews.add(chromosomeView);
      super.add(chromosomeView.getComponent());
    }
  }

  public void setDataProvider(DataProvider dataProvider) {
    for (ChromosomeView chromosomeView : chromosomeViews) {
      chromosomeView.setDataProvider(dataProvider);
      chromosomeView.resize();
    }
  }

  /**
   * No resize is called here, since ChromosomeView.setOrientation ends with its own resize.
   */
  public void setOrientation(ChromosomeImage.Orientation orientation) {
    for (ChromosomeView chromosomeView : chromosomeViews) {
      chromosomeView.setOrientation(orientation);
    }
  }

  public void setWindowSize(int windowSize) {
    for (ChromosomeView chromosomeView : chromosomeViews) {
      chromosomeView.setWindowSize(windowSize);
      chromosomeView.resize();
    }
  }

  public void setWindowOverlap(int overlap) {
    for (ChromosomeView chromosomeView : chromosomeViews) {
      chromosomeView.setWindowOverlap(overlap);
      chromosomeView.resize();
    }
  }

  private ChromosomeView createChromosomeView(PseudoChromosome pseudoChromosome, final ChromosomeImage.Orientation orientation, final ChromosomeInfoListener chromosomeInfoListener) {
    final ChromosomeView chromosomeView = new ChromosomeView(pseudoChromosome, orientation);
    // The listener sits on the inner panel, so the click point is in the painted panel's
    // coordinates, not the scroll pane's. A null lookup means no element was hit, and then the
    // listener isn't called.
    chromosomeView.chromosomeView.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        MappedPseudoChromosomeElement mappedPseudoChromosomeElement = chromosomeView.findMappedPseudoChromosomeElement(e.getPoint());
        if (mappedPseudoChromosomeElement != null) {
          chromosomeInfoListener.showInfo(mappedPseudoChromosomeElement);
        }
      }
    });
    return chromosomeView;
  }

  /**
   * Tries the same point against every view in list order and returns the first hit, or null when
   * none matches.
   */
  public MappedPseudoChromosomeElement getEntryForLocation(Point point) {
    for (ChromosomeView chromosomeView : chromosomeViews) {
      MappedPseudoChromosomeElement mappedPseudoChromosomeElement = chromosomeView.findMappedPseudoChromosomeElement(point);
      if (mappedPseudoChromosomeElement != null) {
        return mappedPseudoChromosomeElement;
      }
    }
    return null;
  }

  class ChromosomeView extends ChromosomeImage {

    private JComponent chromosomeComponent;

    JPanel chromosomeView;

    JScrollPane scrollPane;

    public ChromosomeView(PseudoChromosome pseudoChromosome, Orientation orientation) {
      super(pseudoChromosome, orientation);
      // Clears the background through the superclass first, then lets the image draw itself into
      // this panel.
      chromosomeView = new JPanel() {
        @Override
        public void paintComponent(Graphics g) {
          super.paintComponent(g);
          ChromosomeView.this.paint(g);
        }
      };
      scrollPane = new JScrollPane(chromosomeView);
      chromosomeComponent = scrollPane;
      // Called again here, after the scroll pane exists, to set its scroll-bar policies and sizes
      // for the starting orientation.
      setOrientation(orientation);
    }

    @Override
    public void setOrientation(Orientation orientation) {
      super.setOrientation(orientation);
      // Horizontal views scroll only sideways, and vertical views scroll only up and down.
      scrollPane.setVerticalScrollBarPolicy(orientation == Orientation.HORIZONTAL ? JScrollPane.VERTICAL_SCROLLBAR_NEVER : JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      scrollPane.setHorizontalScrollBarPolicy(orientation == Orientation.HORIZONTAL ? JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED :
          JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      // A horizontal view is 800 wide by the image's height, and a vertical view is the image's
      // width by 60 tall.
      Dimension scrollPaneDimension = orientation == ChromosomeImage.Orientation.HORIZONTAL ?
          new Dimension(800, (int) super.getSize().getHeight()) : new Dimension((int) super.getSize().getWidth(), 60);
      scrollPane.setSize(scrollPaneDimension);
      scrollPane.setPreferredSize(scrollPaneDimension);
      scrollPane.setMinimumSize(scrollPaneDimension);
      scrollPane.setMaximumSize(scrollPaneDimension);
      resize();
    }

    private void resize() {
      Dimension scrollPaneDimension = orientation == ChromosomeImage.Orientation.HORIZONTAL ?
          new Dimension(800, (int) super.getSize().getHeight()) : new Dimension((int) super.getSize().getWidth(), 60);
      scrollPane.setSize(scrollPaneDimension);
      scrollPane.setPreferredSize(scrollPaneDimension);
      scrollPane.setMinimumSize(scrollPaneDimension);
      scrollPane.setMaximumSize(scrollPaneDimension);
      // The inner panel is sized to the whole image, so when that exceeds the scroll pane's fixed
      // size, the scroll bars let the rest be reached.
      chromosomeView.setSize(super.getSize());
      chromosomeView.setPreferredSize(super.getSize());
      chromosomeView.setMinimumSize(super.getSize());
      chromosomeView.setMaximumSize(super.getSize());
    }

    JComponent getComponent() {
      return chromosomeComponent;
    }

  }

}
