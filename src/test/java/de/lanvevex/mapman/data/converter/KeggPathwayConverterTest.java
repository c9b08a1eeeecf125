/*
 * Converts every KGML file named like ko<digits>.xml in a fixed input directory. For each, it
 * saves the pathway's image vector as XML and copies the matching image into a fixed output
 * directory. All exceptions are caught and printed, so the test passes even when conversion fails.
 */
package de.lanvevex.mapman.data.converter;

import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.XMLMappingProvider;
import de.lanvevex.parser.DefaultParserLogger;
import de.lanvevex.parser.kegg.KGMLParser;
import de.lanvevex.parser.kegg.KeggPathway;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

import junit.framework.TestCase;

public class KeggPathwayConverterTest extends TestCase {
    private static final File MAPPING_FILE = new File("KeggOrthology.xml");
    private static final File KEGG_PATHWAY_DIR = new File("/workspace/user/kegg/ko/work");
    private static final File KEGG_PATHWAY_OUT_DIR = new File("/workspace/user/kegg/ko/convert");

    public void testKeggPathwayConverter()  throws Exception{
        try {
            MappingProvider keggMapping = new XMLMappingProvider("Kegg Orthology", new FileInputStream(MAPPING_FILE));
            // listFiles returns null when the directory does not exist. The loop then throws a
            // NullPointerException, which the catch below swallows.
            File[] files = KEGG_PATHWAY_DIR.listFiles();
            DefaultParserLogger parserLogger = new DefaultParserLogger();
            for (int i = 0; i < files.length; i++) {
                File pathwayFile = files[i];
                // Matching is done on the lower-cased name, so "KO00010.XML" qualifies as well.
                if (pathwayFile.getName().toLowerCase().matches("ko\\d+\\.xml")) {
                    // Drops the four-character extension, so "ko00010.xml" gives "ko00010". That
                    // name is used for the output XML and for the image lookup.
                    String name = pathwayFile.getName().substring(0, pathwayFile.getName().length() - 4);
                    parserLogger.println("Starting " + pathwayFile.getName());
                    KGMLParser kgmlParser = new KGMLParser(new FileInputStream(pathwayFile), 1);
                    KeggPathway keggPathway = kgmlParser.getKeggPathway();
                    KeggPathwayConverter keggPathwayConverter = new KeggPathwayConverter(keggMapping, keggPathway,
                            parserLogger);
                    keggPathwayConverter.getAnnotatedImageVector().saveToXML(new FileWriter(new File(KEGG_PATHWAY_OUT_DIR, name + ".xml")), keggPathway.getTitle());
                    KeggPathwayConverter.copyPathwayImage(name, KEGG_PATHWAY_DIR, KEGG_PATHWAY_OUT_DIR);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
