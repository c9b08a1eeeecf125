package de.obvania.view.data.table;

import de.obvania.mathparser.JEPParser;

import java.util.Vector;

/**
 * Enhanced StatsTable supporting complex expressions
 */
public class StatsTableWithCalc extends StatsTable {
    /**
     * <p/>
     * marker for calculation modus
     */
    private double[] klasse;
    /**
     * <p/>
     * String to be parsed
     */
    private String parseMe = "0.0";
    /**
     * <p/>
     * selected cells
     */
    private Vector<Integer> cells = new Vector<Integer>();

    /**
     * <p/>
     * define new "Column"
     *
     * @param parse
     */
    public void setParse(String parse) {
        // Before any load the gene count is zero and nothing is evaluated. The expression then
        // applies at the next load.
        parseMe = parse;
        synch();
    }

    /**
     * <p/>
     * import input
     *
     * @param fileName
     */
    public void loadM(String fileName) {
        super.loadM(fileName);
        synchToSuper();
    }

    /**
     * retrieve all genes whose class value lies near the given number
     *
     * @param Classnumber
     * @return
     */
    public String[] getAllGenesOfClass(double Classnumber) {
        Vector<String> result = new Vector<String>();
        for (int i = 0; i < getGeneNumber(); i++) {
            // A tolerance of 0.02 absorbs floating-point results, e.g. 1.99 counts as class 2.
            if (Math.abs(klasse[i] - Classnumber) < 0.02) {
                result.add(geneNames[i]);
            }
        }

        String[] res = new String[result.size()];
        for (int i = 0; i < result.size(); i++) {
            res[i] = result.get(i);
        }

        return res;
    }

    /**
     * @return
     */
    public String getParseMe() {
        return parseMe;
    }

    /**
     * since a class label is just a virtual row
     * (values are derived at most of the time) its not possible to transform cells to
     * pathways or experiment names so we have just colnumbers here
     *
     * @param row
     * @param col
     * @return
     */
    public String getTargets(int row, int col) {

        // Row and column are ignored; the result depends only on the current expression.
        return ExpressionParser.getTargets(parseMe);
    }

    /**
     * <p/>
     * load a genetable with calculation of classes
     *
     * @param fileName
     */
    public void load(String fileName) {
        super.load(fileName);
        synchToSuper();
    }

    /**
     * <p/>
     * synch this parsed expression with at most time as possible
     */
    private void synchToSuper() {
        // Sized to the gene count at load; synch reuses this array.
        klasse = new double[getGeneNumber()];
        for (int i = 0; i < getGeneNumber(); i++) {
            JEPParser myParser = new JEPParser();
            // X variables index this gene's row, so X0 is the first experiment.
            String y = ExpressionParser.parser(parseMe, MResults[i]);

            myParser.parseExpression(y);

            klasse[i] = myParser.getValue();
        }
    }

    /**
     * Change of prerquisites
     */
    public void synch() {
        // Relies on klasse having been sized by a load.
        for (int i = 0; i < getGeneNumber(); i++) {
            JEPParser myParser = new JEPParser();
            String y = ExpressionParser.parser(parseMe, MResults[i]);

            myParser.parseExpression(y);

            klasse[i] = myParser.getValue();
        }
    }

    /**
     * @param row
     * @param column
     * @return
     */
    public boolean checkFormulaSelection(int row, int column) {
        // cells starts as an empty vector; clearFormulaSelection only empties it.
        if (cells == null) {
            return false;
        }
        for (int i = 0; i < cells.size(); i++) {
            // Only the column is compared; the row plays no part.
            if (cells.get(i).intValue() == column) {
                return true;
            }
        }
        return false;
    }

    public void clearFormulaSelection() {
        cells.removeAllElements();
    }

    /**
     * retrieve Marker Matrix
     *
     * @return
     */
    public double[] getClassOfAllGenes() {
        return klasse;
    }

    /**
     * @return
     */
    public double getMaxClass() {
        // Starts at -1, so with no genes, or all classes below -1, the result is -1.
        double res = -1;
        for (int i = 0; i < klasse.length; i++) {
            if (klasse[i] > res) {
                res = klasse[i];
            }
        }
        return res;
    }

    /**
     * @param gene
     * @return
     */
    public double getClassOfGene(String gene) {
        // An unknown gene gives index -1 and throws ArrayIndexOutOfBoundsException.
        return klasse[getIndexOf(gene)];
    }

    /**
     * get Marker at virtual row
     *
     * @param at
     * @return
     */
    public double getClassAt(int at) {
        return klasse[at];
    }

}
