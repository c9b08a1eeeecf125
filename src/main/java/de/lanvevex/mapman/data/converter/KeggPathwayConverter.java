/*
 * Builds an annotated image map for one KEGG pathway by matching the pathway's orthology ids
 * against bins in a mapping tree. The constructor does all the work. It first finds the pathway's
 * own bin by name prefix. It then walks the pathway entries, splits each "ko:" name list and looks
 * each id up only below that pathway bin. Ids that match add an area to the shared
 * AnnotatedImageVector, and ids that don't are logged in red HTML instead of failing.
 * copyPathwayImage is a separate static helper that copies the pathway's bitmap between
 * directories.
 */
package de.lanvevex.mapman.data.converter;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.image.AnnotatedImageArea;
import de.lanvevex.mapman.image.AnnotatedImageVector;
import de.lanvevex.mapman.image.VISUALIZER;
import de.lanvevex.parser.ParserLogger;
import de.lanvevex.parser.kegg.KeggEntry;
import de.lanvevex.parser.kegg.KeggPathway;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

public class KeggPathwayConverter {

    private AnnotatedImageVector annotatedImageVector;
    private ParserLogger parserLogger;

    @SuppressWarnings("unchecked")
    public KeggPathwayConverter(MappingProvider mappingProvider, KeggPathway keggPathway, ParserLogger defaultParserLogger) throws Exception {
        parserLogger = defaultParserLogger;
        annotatedImageVector = new AnnotatedImageVector(keggPathway.getTitle());
        annotatedImageVector.setScaling(3f);
        annotatedImageVector.setDatasize(5);
        log(keggPathway.toString());
        log(mappingProvider.getRootBin().toString());
        // Bins are matched on whether their name starts with the pathway number, so the first
        // prefix match in depth-first order wins.
        Bin keggPathwayBin = findBin(mappingProvider.getRootBin(), keggPathway.getNumber());
        if (keggPathwayBin == null)
            throw new Exception("Pathway not found '" + keggPathway.getNumber() + "'");
        log(keggPathwayBin.toString());

        Iterator<KeggEntry> entryIterator = keggPathway.getKeggEntries();
        while (entryIterator.hasNext()) {
            KeggEntry keggEntry = entryIterator.next();
            // Only entries that have graphics and whose name begins with "ko:" can be placed on
            // the image.
            if ((keggEntry.getKeggGraphics() == null) || (!keggEntry.getName().startsWith("ko:")))
                continue;
            // Because the name starts with "ko:", element 0 is the text before the first marker
            // and is skipped. For example, "ko:K00001 ko:K00002" yields the ids "K00001" and
            // "K00002" after trimming.
            String[] names = keggEntry.getName().split("ko:");
            for (int j = 1; j < names.length; j++) {
                names[j] = names[j].trim();
                // The search is limited to the pathway bin's subtree, so an id found only under
                // another pathway is reported as missing.
                Bin bin = findBin(keggPathwayBin, names[j]);
                if (bin == null) {
                    parserLogger.println("<font color=\"red\">Bin not found for  id: '" + names[j] + "'</font>");
                } else {
                    int xpos = keggEntry.getKeggGraphics().getX() - 19;
                    // Each further id of the same entry sits 8 units lower. For graphics at (100,
                    // 50), id j=2 lands at x=81, y=53.
                    int ypos = keggEntry.getKeggGraphics().getY() + j * 8 - 13;
                    annotatedImageVector.addAnnotatedImageArea(new AnnotatedImageArea(bin.getBinCode(), "y1", xpos,
                                    ypos, VISUALIZER.getVisualizer(1), (byte) 0));
                }
            }
        }
    }

    /**
     * Does a preorder depth-first search that tests the given bin before its children and returns
     * null when nothing in the subtree matches.
     */
    public Bin findBin(Bin bin, String startString) throws Exception {
        if (bin.getName().startsWith(startString))
            return bin;
        Bin[] subBins = bin.getChildren();
        Bin pathwayBin;
        for (int i = 0; i < subBins.length; i++) {
            pathwayBin = findBin(subBins[i], startString);
            if (pathwayBin != null)
                return pathwayBin;
        }
        return null;
    }

    public AnnotatedImageVector getAnnotatedImageVector() {
        return annotatedImageVector;
    }

    /**
     * Tries .gif, .GIF, .png and .PNG in that order and copies the first existing file under the
     * same file name into dest.
     */
    public static void copyPathwayImage(String name, File source, File dest) throws Exception {
        try {
            File pathwayFile = new File(source, name + ".gif");
            if (!pathwayFile.exists())
                pathwayFile = new File(source, name + ".GIF");
            if (!pathwayFile.exists())
                pathwayFile = new File(source, name + ".png");
            if (!pathwayFile.exists())
                pathwayFile = new File(source, name + ".PNG");
            if (!pathwayFile.exists())
                throw new IOException("Unable to open file" + pathwayFile.getAbsolutePath());
            try (FileOutputStream out = new FileOutputStream(new File(dest, pathwayFile.getName()));
                 FileInputStream in = new FileInputStream(pathwayFile)) {
            int l = 0;
          	byte[] b = new byte[4096];
          	// The file is copied in 4096-byte chunks until read returns -1 at end of stream.
          	while ((l = in.read(b)) > 0)
          		out.write(b, 0, l);
            }
        } catch (IOException ex) {
           // Only the message of the IOException is kept, prefixed with the pathway name; the
           // original exception is not chained.
           throw new Exception("Error copying pathway image '" + name + "'\n" + ex.getMessage());
        }
    }

    public void log(String msg) {
        parserLogger.println(msg);
    }
}
