/*
 * An MDI document that draws one horizontal view per pseudo-chromosome above a read-only text
 * area, and shows the info text of a clicked element there. Toolbar spinners for window size and
 * overlap feed ChromosomePanel. The size spinner also bounds the overlap so that it stays below
 * the size. Data arrives later through setDataProvider.
 */
package de.lanvevex.mapman.gui.chromosomebrowser;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.chromosome.MappedPseudoChromosomeElement;
import de.lanvevex.mapman.data.chromosome.PseudoChromosome;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.image.ChromosomeImage;
import de.lanvevex.swing.SpinnerButton;
import de.lanvevex.swing.mdi.MDIDocument;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ChromosomeBrowser extends MDIDocument implements ChromosomeInfoListener {

  private ChromosomePanel chromosomePanel;

  private JTextArea textArea;

  public ChromosomeBrowser(String title, Vector<PseudoChromosome> pseudoChromosomes) {
    super.setTitle(title);

    chromosomePanel = new ChromosomePanel(pseudoChromosomes, ChromosomeImage.Orientation.HORIZONTAL, this);

    textArea = new JTextArea(4, 20);
    textArea.setLineWrap(true);
    textArea.setEditable(false);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(chromosomePanel, BorderLayout.NORTH);
    getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);

    super.setFrameIcon(IconProvider.ChromosomeFile.getIcon());

    super.setVisible(true);
    super.setResizable(true);
    super.setIconifiable(true);
    super.setMaximizable(true);
    super.setClosable(true);
    super.pack();
    initControls();
  }

  private void initControls() {
    // Window size runs from 1 to 1000 and starts at 10. Overlap runs from 0 to 1000 and starts at
    // 1, though the size listener narrows the overlap's upper bound.
    final SpinnerNumberModel windowSizeModel = new SpinnerNumberModel(10, 1, 1000, 1);
    final SpinnerNumberModel windowOverlapModel = new SpinnerNumberModel(1, 0, 1000, 1);
    SpinnerButton windowSizeButton = new SpinnerButton(windowSizeModel, "window size", "window size in items");
    windowSizeButton.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent changeEvent) {
        int windowSize = windowSizeModel.getNumber().intValue();
        int overlap = windowOverlapModel.getNumber().intValue();
        // An overlap equal to or above the new size is pulled down by one. For example, shrinking
        // the size from 10 to 9 with overlap 9 leaves overlap 8.
        if (windowSize <= overlap) {
          windowOverlapModel.setValue(new Integer(overlap - 1));
        }
        // SpinnerNumberModel refuses a next value when the maximum compares below it. This
        // comparator answers "below" once a value reaches windowSize, so with size 10 the arrows
        // stop the overlap at 9.
        windowOverlapModel.setMaximum(new Comparable<Integer>() {
          @Override
          public int compareTo(Integer otherOverlap) {
            return otherOverlap.intValue() < windowSize ? 1 : -1;
          }
        });
        chromosomePanel.setWindowSize(windowSize);
      }
    });

    SpinnerButton windowOverlapButton = new SpinnerButton(windowOverlapModel, "window overlap", "window overlap in items");
    windowOverlapButton.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent changeEvent) {
        chromosomePanel.setWindowOverlap(windowOverlapModel.getNumber().intValue());
      }
    });

    super.addJButton(windowSizeButton);
    super.addJButton(windowOverlapButton);
    // the views start with the spinners' values, and at the size that shows them
    chromosomePanel.setWindowSize(windowSizeModel.getNumber().intValue());
    chromosomePanel.setWindowOverlap(windowOverlapModel.getNumber().intValue());
  }

  public void setDataProvider(Vector<DataProvider> dataProvider) {
    // Only the first provider is used, and an empty vector makes elementAt throw.
    chromosomePanel.setDataProvider(dataProvider.elementAt(0));
  }

  @Override
  public void showInfo(MappedPseudoChromosomeElement mappedPseudoChromosomeElement) {
    // Replaces the text rather than appending, so the area shows one element at a time.
    textArea.setText(mappedPseudoChromosomeElement.info());
  }

  @Override
  public boolean closing() {
    return true;
  }

  public void log(String message) {
    // Writes to standard output only, and nothing appears in the document.
    System.out.println(message);
  }

}
