/*
 * Holds a tab-separated table in memory as one float row per identifier, with a map from
 * identifier to row index for lookups by name. One of the two loaders must run before the array
 * getters: loadM reads a header of experiment names and then one value per experiment in each row,
 * while load reads three columns per experiment and also fills the confidence matrix. Both loaders
 * read the file twice, first to count rows and size the arrays, then to parse them. The getters
 * hand out the stored row arrays themselves; only Boat makes copies.
 */
package de.obvania.view.data.table;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

///  responsible for storage of Expression data in memory cached form
//services for eas retrieval etc.
public class StatsTable {
    /**
     * <p/>
     * Matrix of Values
     */
    protected float[][] MResults;

    /**
     * <p/>
     * Matrix of Confidence - Values
     */
    private float[][] pResults;

    /**
     * publisher Identifiers
     */
    private String[] ArrayIDs;

    //Performance Hashmap
    /**
     * Genenames <-> position correspondences
     */
    private HashMap<String,Number> hash = new HashMap<String,Number>();
    /**
     * Holds the same identifiers as ArrayIDs in file order, so index i names row i of MResults; if
     * an identifier repeats, both rows stay here but hash keeps only the later index.
     */
    protected String[] geneNames;

    /**
     * <p/>
     * Experiment Names
     */
    private String[] ExperimentNames;

    /**
     * <p/>
     * Loads only the Expression values.
     *
     * @param fileName
     */
    public void loadM(String fileName) {
        // linecount and s live outside the try so that the catch can report the row and text where
        // parsing stopped.
        int linecount = 0;
        String s = "";
        FileReader fr = null;
        try {


            // Prints the total JVM heap in kilobytes; this is only a diagnostic.
            System.out.println("Before Loading:" + (Runtime.getRuntime().totalMemory() / 1024));

            long mark1 = System.currentTimeMillis();
            fr = new FileReader(fileName);
            BufferedReader input = new BufferedReader(fr);

            //count Experiments
            s = input.readLine();
            // Field 0 of the header titles the identifier column, so a header "ID\tA\tB" gives
            // ExperimentNames {A, B}; an empty file makes readLine return null, and split then
            // throws into the catch.
            String[] vals = s.split("\t");
            ExperimentNames = new String[vals.length - 1];
            for (int j = 0; j < vals.length - 1; j++) {
                ExperimentNames[j] = vals[j + 1];
            }

            //count Lines
            while (s instanceof String) {
                linecount++;
                s = input.readLine();
            }
            // The counting loop also counted the header, so one is subtracted: a header plus 3
            // rows counts 4, giving 3.
            linecount--;

            ArrayIDs = new String[linecount];

            MResults = new float[linecount][];
            // Only load fills confidence values, so after loadM this matrix stays null.
            pResults = null;
            geneNames = new String[linecount];
            System.out.println("ELE" + ExperimentNames.length);
            for (int j = 0; j < linecount; j++) {
                // A data row with more fields than the header makes the parse loop throw
                // ArrayIndexOutOfBoundsException, which ends loading at that row; a shorter row
                // keeps 0.0 in its missing slots.
                MResults[j] = new float[ExperimentNames.length];
            }
            fr.close();

            long mark2 = System.currentTimeMillis();
            System.out.println(mark2 - mark1);

            //start over
            fr = new FileReader(fileName);
            // A second reader starts from the top because the first one was read to its end.
            input = new BufferedReader(fr);

            //cut first line
            s = input.readLine();

            // The read above consumed the header, so this one fetches the first data row for the
            // loop's null test.
            s = input.readLine();

            linecount = 0;

            //fetch values on like at a time
            while (s instanceof String) {
                vals = s.split("\t");
                ArrayIDs[linecount] = vals[0];
                // A repeated identifier overwrites the earlier mapping, so getGeneNumber (the hash
                // size) can be smaller than the row count.
                hash.put(vals[0], new Integer(linecount));
                geneNames[linecount] = vals[0];
                for (int j = 1; j < vals.length; j++) {
                    // Field j goes to column j - 1 because field 0 is the identifier; a
                    // non-numeric field makes parseFloat throw, and the rows after it keep zeros
                    // and null names.
                    MResults[linecount][j - 1] = Float.parseFloat(vals[j]);
                }
                s = input.readLine();
                linecount++;
            }


            long mark3 = System.currentTimeMillis();
            System.out.println(mark3 - mark2);
        } catch (Exception e) {
            // Failures are only printed; the method returns normally with any unparsed rows at
            // their initial values.
            e.printStackTrace();
            System.out.println(e.getMessage() + "\n at line " + linecount + "\n" + s);
        } finally {
            try {
                // fr holds the reader opened last, and it is still null if the first open failed.
                if (fr != null) {
                    fr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * <p/>
     * Loads expression values together with confidence values
     * (three columns per experiment)
     *
     * @param fileName
     */
    public void load(String fileName) {
        int linecount = 0;
        String s = "";
        FileReader fr = null;
        try {


            System.out.println("Before Loading:" + (Runtime.getRuntime().totalMemory() / 1024));

            //count Experiments
            fr = new FileReader(fileName);
            BufferedReader input = new BufferedReader(fr);

            //count Experiments
            s = input.readLine();
            String[] vals = s.split("\t");
            // For the header fields ID, A, x, pA, B, y, pB the length is 7, and 7 / 3 = 2
            // experiments, named from fields 1 and 4 (j % 3 == 1, index j / 3).
            ExperimentNames = new String[vals.length / 3];
            for (int j = 0; j < vals.length; j++) {
                if (j % 3 == 1) {
                    ExperimentNames[(int) j / 3] = vals[j];
                }
            }

            //count Lines
            while (s instanceof String) {
                linecount++;
                s = input.readLine();
            }
            linecount--;

            ArrayIDs = new String[linecount];

            MResults = new float[linecount][];
            pResults = new float[linecount][];
            geneNames = new String[linecount];

            for (int j = 0; j < linecount; j++) {
                MResults[j] = new float[ExperimentNames.length];
                pResults[j] = new float[ExperimentNames.length];
            }
            fr.close();

            //start over
            fr = new FileReader(fileName);
            input = new BufferedReader(fr);

            //cut first line
            s = input.readLine();

            s = input.readLine();

            linecount = 0;

            //fetch values on like at a time
            while (s instanceof String) {
                vals = s.split("\t");
                System.out.println(vals[0]);
                ArrayIDs[linecount] = vals[0];
                hash.put(vals[0], new Integer(linecount));
                geneNames[linecount] = vals[0];
                System.out.println("id:" + vals[0] + "->" + linecount);
                for (int j = 1; j < vals.length; j++) {
                    System.out.println(j);
                    // Field j with j % 3 == 1 is a value at j / 3, and field j with j % 3 == 0 is
                    // a confidence at j / 3 - 1; fields with j % 3 == 2 are skipped. So fields 1,
                    // 3, 4 and 6 fill M[0], p[0], M[1] and p[1].
                    if (j % 3 == 1) {
                        MResults[linecount][(int) j / 3] = Float.parseFloat(vals[j]);
                    }
                    if (j % 3 == 0) {
                        pResults[linecount][(int) j / 3 - 1] = Float.parseFloat(vals[j]);
                    }
                }
                s = input.readLine();
                linecount++;
            }


        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.getMessage() + "\n at line " + linecount + "\n" + s);
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * retrieves the gene index the referened gene
     *
     * @param gene
     * @return
     */
    public int getIndexOf(String gene) {
        // Returns -1 for a name not in the table, which getExpressionOfGene tests for.
        if (hash.containsKey(gene)) {
            return hash.get(gene).intValue();
        }
        return -1;
    }

    /**
     * retrieves the indices of a request vector
     *
     * @param genes
     * @return
     */
    public Vector<Number> getIndicesOf(String[] genes) {
        Vector<Number> result = new Vector<Number>();
        int i = 0;
        // Unknown names are skipped, so the result can be shorter than genes and its positions
        // need not line up with the request; repeated names give repeated indices.
        for (i = 0; i < genes.length; i++) {
            if (hash.containsKey(genes[i])) {
                result.add(hash.get(genes[i]));
            }
        }

        return result;
    }

    /**
     * if present, return the vector of expression values
     *
     * @param gene
     * @return
     */
    public float[] getExpressionOfGene(String gene) {
        int index = getIndexOf(gene);

        if (index >= 0) {
            // This is the stored row, so writes into it change the table.
            return MResults[index];
        } else {
            return null;
        }

    }

    public int getExperimentNumber() {
        return ExperimentNames.length;
    }

    public int getGeneNumber() {
        // Counts distinct identifiers, which equals the row count unless identifiers repeat.
        return hash.size();
    }

    public String[] getExperimentNames() {
        return ExperimentNames;
    }

    public String[] getGeneNames() {
        return geneNames;
    }

    public String getGeneNameAt(int at) {
        return geneNames[at];
    }

    public String getExperimentNameAt(int i) {
        return ExperimentNames[i];
    }

    public float getMValueAt(int row, int col) {
        return MResults[row][col];
    }

    public float[] getSignificanceOfGene(String gene) {
        // An unknown gene gives index -1, which throws ArrayIndexOutOfBoundsException; after
        // loadM, pResults is null.
        return pResults[getIndexOf(gene)];
    }

    /**
     * query function retrieving multiple records at once
     *
     * @param genes
     * @return
     */
    public float[][] getExpressionOfGenes(String[] genes) {

        Vector<Number> indices = getIndicesOf(genes);

        // Sized by the genes actually found, and each entry is a stored row shared with the table.
        float[][] result = new float[indices.size()][];

        int i = 0;
        for (i = 0; i < indices.size(); i++) {
            result[i] = MResults[indices.get(i).intValue()];
        }

        return result;
    }

    /**
     * supports plotting of "multiple points at onetime"
     *
     * @param genes
     * @return
     */
    public Boat[] getAxelExpressionOfGenes(String[] genes) {
        Vector<Number> indices = getIndicesOf(genes);

        Boat[] result = new Boat[indices.size()];

        int i = 0;
        for (i = 0; i < indices.size(); i++) {
            // Boat copies the row, so later changes to the table do not alter the plotted line.
            result[i] = new Boat(MResults[indices.get(i).intValue()]);
        }

        return result;
    }

    public float[][] getExpressionOfAllGenes() {
        // Returns the whole matrix itself, so callers share it with the table.
        return MResults;
    }
}
