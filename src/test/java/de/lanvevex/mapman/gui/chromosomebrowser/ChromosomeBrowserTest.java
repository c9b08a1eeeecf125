/*
 * Interactive tests that load mapping, marker and drought data from files under test/ and show the
 * resulting document in a frame until it is closed. showDocument copies the document's buttons
 * into a toolbar and adds its menu bar. It then holds the test thread until the frame closes.
 */
package de.lanvevex.mapman.gui.chromosomebrowser;

import de.lanvevex.mapman.data.CombinedDataProvider;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.TextDataProvider;
import de.lanvevex.mapman.data.XMLMappingProvider;
import de.lanvevex.mapman.data.chromosome.MapProvider;
import de.lanvevex.mapman.gui.map.MapDocument;
import de.lanvevex.swing.mdi.MDIDocument;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JToolBar;

import junit.framework.TestCase;

public class ChromosomeBrowserTest extends TestCase {

  File markerFile = new File("test/sv_marker.data");

  File mappingFile = new File("test/Mapping_overview_Affymetrix_2005_chromo.xml");

  File dataFile = new File("test/Mutantpgm_WT_endOfNight.txt");

  File droughtDataFile = new File("test/Drought.txt");

  /**
   * JUnit 3 runs only methods whose names start with "test", so this browser check runs only when
   * called by hand.
   */
  public void xtestChromosomeBrowser() throws Exception {
    MappingProvider mappingProvider = new XMLMappingProvider("test", new FileInputStream(mappingFile));
    ChromosomeBrowser chromosomeBrowser = new ChromosomeBrowser("ChromosomeBrowser test!", mappingProvider.getPseudoChromosomes());
    showDocument(chromosomeBrowser);
  }

  public void testMarkerFromFile() throws Exception {
    MappingProvider mappingProvider = new XMLMappingProvider("test", new FileInputStream(mappingFile));
    MapProvider mapProvider = new MapProvider(markerFile);
    CombinedDataProvider combinedDataProvider = new TextDataProvider("drought.txt", droughtDataFile);
    // Only the first data set of the drought file becomes the provider handed to the map document.
    DataProvider dataProvider = combinedDataProvider.getDataProvider(combinedDataProvider.getCombinedDataModel().getDataSet(0));
    MapDocument mapDocument = new MapDocument(mapProvider, mappingProvider);
    Vector<DataProvider> dataProviders = new Vector<DataProvider>();
    dataProviders.add(dataProvider);
    mapDocument.setDataProvider(dataProviders);
    
    showDocument(mapDocument);
  }

  public void showDocument(final MDIDocument document) throws Exception {
    // Captured so the window listener can interrupt the waiting test thread when the frame is
    // closed.
    final Thread thread = Thread.currentThread();
    final JFrame frame = new JFrame();
    frame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent evt) {
        thread.interrupt();
      }
    });

    JToolBar toolBar = new JToolBar();
    toolBar.setRollover(false);

    JComponent[] buttons = document.getJButtons();
    for (int index = 0; index < buttons.length; index++) {
      toolBar.add(buttons[index]);
    }
    frame.setJMenuBar(document.getJMenuBar());
    
    frame.getContentPane().setLayout(new BorderLayout());
    frame.getContentPane().add(document, BorderLayout.CENTER);
    frame.getContentPane().add(toolBar, BorderLayout.NORTH);
    frame.setSize(1024, 768);
    frame.setVisible(true);
    // Polls every millisecond. The interrupt from windowClosing makes sleep throw, which ends the
    // loop, and the loop also ends once the frame no longer shows.
    while (frame.isShowing()) {
      try {
        Thread.sleep(1L);
      }
      catch (Exception ex) {
        // thread interrupted
        break;
      }
    }
  }

}
