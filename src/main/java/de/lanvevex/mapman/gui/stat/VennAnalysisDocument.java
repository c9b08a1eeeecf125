/*
 * An MDI window that sorts mapped data point sets into the regions of a 2-, 3- or 4-circle Venn
 * diagram and lists the members of a region in a table when the user clicks it. Each set's source
 * data point values are tested against the current filter (at first, value greater than 1). Each
 * set lands in the single region that matches exactly the sources that pass, and a set where no
 * source passes is not counted. The region lists are kept in mappedSetsForField and read by the
 * diagram's click listener, so showVenns rebuilds the counts and the lists together. A bin
 * selection in the mapping tree narrows the sets, the threshold button swaps the filter, and both
 * redraw the diagram, which can also be printed on one page.
 */
package de.lanvevex.mapman.gui.stat;

import de.lanvevex.mapman.data.BinItemHash;
import de.lanvevex.mapman.data.MappedDataPointSet;
import de.lanvevex.mapman.data.MappedDataSetProvider;
import de.lanvevex.mapman.data.SourceDataPoint;
import de.lanvevex.mapman.gui.Scalable;
import de.lanvevex.mapman.gui.ThresholdOption;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.gui.mapping.SelectableMappingTree;
import de.lanvevex.mapman.gui.mapping.SelectableMappingTreeTarget;
import de.lanvevex.mapman.image.DataPlotLine;
import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.mdi.MDIDocument;
import de.lanvevex.swing.venn.VennDiagram;
import de.lanvevex.swing.venn.VennDiagram.FIELD;
import de.lanvevex.swing.venn.VennDiagramListener;
import de.lanvevex.swing.venn.VennValue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

/**
 * document showing Venn diagrams of mapped data sets for the mapman project
 *
 */
public class VennAnalysisDocument extends MDIDocument implements Printable, SelectableMappingTreeTarget {

    /**
     * Supplies both the data set names that label the circles and the full list of mapped sets,
     * which is read again on each tree selection.
     */
    private MappedDataSetProvider mappedDataSetProvider;
    /**
     * Sets currently counted: all of the provider's sets after construction, or the subset chosen
     * by the last tree selection. Each set must have at least as many source points as the drawn
     * diagram has circles, or the indexing in showVenn2/3/4 fails.
     */
    private Vector<MappedDataPointSet> mappedDataPointSets;
    private InfoField infoField = new InfoField();
    private VennDiagram vennDiagram;
    private ClusterTable clusterTable = new ClusterTable();
    private SelectableMappingTree mappingTree;
    /**
     * Region-to-members map, cleared and refilled by each showVenn2/3/4 in step with the counts
     * given to the diagram, and read by the click listener to fill the table.
     */
    private HashMap<FIELD, Vector<MappedDataPointSet>> mappedSetsForField = new HashMap();
    /**
     * Default filter: a value counts as present only if it is strictly above 1, so exactly 1.0
     * does not pass; the threshold option replaces it.
     */
    private VennFilter vennFilter = new VennFilter() {

        @Override
        public boolean passFilter(float value) {
            return value > 1;
        }
    };

    /**
     * Builds the layout and menus first, then loads the names and sets and draws the first
     * diagram.
     */
    public VennAnalysisDocument(final MappedDataSetProvider mappedDataSetProvider) throws Exception {
        this.mappedDataSetProvider = mappedDataSetProvider;

        vennDiagram = new VennDiagram();
        vennDiagram.setToolTipText("click on numbers to show elements in table");
        vennDiagram.setVennDiagramListener(new VennDiagramListener() {

            @Override
            public void FieldActivated(FIELD field) {
                // Null when the clicked field has no entry, for example field C after a 2-circle
                // diagram cleared the map, or a click before any diagram was drawn; the table is
                // then emptied.
                Vector<MappedDataPointSet> mappedDataPointSetsForField = mappedSetsForField.get(field);
                if (mappedDataPointSetsForField == null) {
                    clusterTable.setClusterData(new DataPlotLine[0]);
                } else {
                    // One plot line per set in the clicked region, in the order the sets were
                    // counted.
                    DataPlotLine[] plotLines = new DataPlotLine[mappedDataPointSetsForField.size()];
                    for (int i = 0; i < mappedDataPointSetsForField.size(); i++) {
                        plotLines[i] = new DataPlotLine(mappedDataPointSetsForField.elementAt(i));
                    }
                    clusterTable.setClusterData(plotLines);
                }
            }
        });


        JScrollPane sPane1 = new JScrollPane(clusterTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

        // Passing this document as the target makes tree selections arrive through
        // putSelectedBinItems.
        mappingTree = new SelectableMappingTree(mappedDataSetProvider.getMappingProvider().getRootBin(), this, null);
        JScrollPane sPaneMappingTree = new JScrollPane(mappingTree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        final Container infoPanel = new Container();
        infoPanel.setLayout(new BorderLayout());
        infoField.setBackground(Color.white);
        infoField.setText("<html><body></body></html>");
        infoPanel.add(infoField, BorderLayout.NORTH);
        infoPanel.add(sPane1, BorderLayout.CENTER);


        vennDiagram.setPreferredSize(new Dimension(320, 500));
        sPane1.setPreferredSize(new Dimension(320, 60));
        sPaneMappingTree.setPreferredSize(new Dimension(80, 500));

        // Diagram on the left of the mapping tree, with both above the info label and the member
        // table.
        JSplitPane splitPaneH = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, vennDiagram, sPaneMappingTree);
        JSplitPane splitPaneV = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false, splitPaneH, infoPanel);

        super.getContentPane().add(splitPaneV);
        initButtonsAndMenus();

        super.setFrameIcon(IconProvider.Analyze.getIcon());
        super.setResizable(true);
        super.setIconifiable(true);
        super.setMaximizable(true);
        super.setClosable(true);
        super.setVisible(true);

        // One name per data set in provider order, so names[i] labels the circle fed by source
        // point i; the table gets the same names.
        String[] names = new String[mappedDataSetProvider.getDataProvider().size()];
        for (int i = 0; i < mappedDataSetProvider.getDataProvider().size(); i++) {
            names[i] = mappedDataSetProvider.getDataProvider().elementAt(i).getName();
        }
        clusterTable.setNames(names);
        // Must be set before showVenns, which reads this field to pick and fill the diagram.
        this.mappedDataPointSets = mappedDataSetProvider.getMappedDataPointSets();
        showVenns();
    }

    /**
     * Chooses the diagram from the number of source points in the first set, which stands for all
     * sets, or from the number of data set names when there are no sets. Only 2, 3 or 4 points draw
     * a diagram; any other count leaves the diagram and the field
     * map as they were.
     */
    private void showVenns() {
        String[] names = new String[mappedDataSetProvider.getDataProvider().size()];
        for (int i = 0; i < mappedDataSetProvider.getDataProvider().size(); i++) {
            names[i] = mappedDataSetProvider.getDataProvider().elementAt(i).getName();
        }
        // For example, with no sets and three data sets the 3-circle diagram is drawn with all
        // counts 0; with sets of five source points nothing is redrawn, but the table below is
        // still cleared.
        switch (mappedDataPointSets.isEmpty() ? names.length : mappedDataPointSets.elementAt(0).getSourceDataPoints().length) {
            case 2:
                showVenn2(mappedDataPointSets, names);
                break;
            case 3:
                showVenn3(mappedDataPointSets, names);
                break;
            case 4:
                showVenn4(mappedDataPointSets, names);
        }
        // The table is emptied because the region lists it showed may just have been replaced.
        clusterTable.setClusterData(new DataPlotLine[0]);
        repaint();
    }

    /**
     * Keeps the provider's order and only the sets whose bin item is in the selection; an empty
     * result draws the diagram sized by the name count, with every count 0.
     */
    private void showVenns(BinItemHash binItemHash) {
        mappedDataPointSets = new Vector<MappedDataPointSet>();
        for (MappedDataPointSet mappedDataPointSet : mappedDataSetProvider.getMappedDataPointSets()) {
            if (binItemHash.contains(mappedDataPointSet.getBinItem())) {
                mappedDataPointSets.add(mappedDataPointSet);
            }
        }
        showVenns();
    }

    /**
     * Worked example with the default filter: values (2.0, 0.5) go to A only, (0.5, 3.0) to B,
     * (2.0, 3.0) to AB, and (1.0, 0.2) are not counted. Needs at least two names and two source
     * points per set.
     */
    public void showVenn2(Vector<MappedDataPointSet> mappedDataPointSets, String[] names) {
        int a = 0;
        Vector<MappedDataPointSet> sa = new Vector();
        int b = 0;
        Vector<MappedDataPointSet> sb = new Vector();
        int ab = 0;
        Vector<MappedDataPointSet> sab = new Vector();
        for (MappedDataPointSet mappedDataPointSet : mappedDataPointSets) {

            SourceDataPoint[] sourceDataPoints = mappedDataPointSet.getSourceDataPoints();
            // The both-pass case is tested first, so the branches below only ever see sets where
            // at most one value passes, which makes A and B exclusive regions.
            if (vennFilter.passFilter(sourceDataPoints[0].getValue()) && vennFilter.passFilter(sourceDataPoints[1].getValue())) {
                ab++;
                sab.add(mappedDataPointSet);
            } else {
                if (vennFilter.passFilter(sourceDataPoints[0].getValue())) {
                    a++;
                    sa.add(mappedDataPointSet);
                } else if (vennFilter.passFilter(sourceDataPoints[1].getValue())) {
                    b++;
                    sb.add(mappedDataPointSet);
                }
            }
        }

        // A counts only the sets exclusive to the first source, not every set passing it; all
        // overlap regions are gray and carry no name.
        vennDiagram.setVennValues(new VennValue[]{new VennValue(FIELD.A, a, Color.RED, names[0]),
                    new VennValue(FIELD.B, b, Color.GREEN, names[1]),
                    new VennValue(FIELD.AB, ab, Color.GRAY)});

        // Clearing drops the entries of a larger diagram drawn before, so clicks on fields this
        // diagram does not fill find no list.
        mappedSetsForField.clear();
        mappedSetsForField.put(FIELD.A, sa);
        mappedSetsForField.put(FIELD.B, sb);
        mappedSetsForField.put(FIELD.AB, sab);
    }

    /**
     * Same scheme for three sources: for example, values (1.5, 3.0, 0.2) with the default filter
     * pass A and B but not C, so the set goes to AB.
     */
    public void showVenn3(Vector<MappedDataPointSet> mappedDataPointSets, String[] names) {
        int a = 0;
        Vector<MappedDataPointSet> sa = new Vector();

        int b = 0;
        Vector<MappedDataPointSet> sb = new Vector();

        int c = 0;
        Vector<MappedDataPointSet> sc = new Vector();

        int ab = 0;
        Vector<MappedDataPointSet> sab = new Vector();

        int ac = 0;
        Vector<MappedDataPointSet> sac = new Vector();

        int bc = 0;
        Vector<MappedDataPointSet> sbc = new Vector();

        int abc = 0;
        Vector<MappedDataPointSet> sabc = new Vector();

        // Reassigned for each set; the non-short-circuit & on these booleans evaluates all
        // operands but gives the same result as &&.
        boolean expA = false;
        boolean exoB = false;
        boolean expC = false;

        for (MappedDataPointSet mappedDataPointSet : mappedDataPointSets) {
            SourceDataPoint[] sourceDataPoints = mappedDataPointSet.getSourceDataPoints();

            expA = vennFilter.passFilter(sourceDataPoints[0].getValue());
            exoB = vennFilter.passFilter(sourceDataPoints[1].getValue());
            expC = vennFilter.passFilter(sourceDataPoints[2].getValue());

            // The triple is tested first, so each pair branch below is reached only when the third
            // value fails, and each single branch only when both others fail.
            if (expA & exoB & expC) {
                abc++;
                sabc.add(mappedDataPointSet);
            } else {
                if (expA & exoB) {
                    ab++;
                    sab.add(mappedDataPointSet);
                } else if (exoB & expC) {
                    bc++;
                    sbc.add(mappedDataPointSet);
                } else if (expA & expC) {
                    ac++;
                    sac.add(mappedDataPointSet);
                } else if (expA) {
                    a++;
                    sa.add(mappedDataPointSet);
                } else if (exoB) {
                    b++;
                    sb.add(mappedDataPointSet);
                } else if (expC) {
                    c++;
                    sc.add(mappedDataPointSet);
                }
            }
        }

        vennDiagram.setVennValues(new VennValue[]{new VennValue(FIELD.A, a, Color.RED, names[0]),
                    new VennValue(FIELD.B, b, Color.GREEN, names[1]),
                    new VennValue(FIELD.C, c, Color.BLUE, names[2]),
                    new VennValue(FIELD.AB, ab, Color.GRAY),
                    new VennValue(FIELD.AC, ac, Color.GRAY),
                    new VennValue(FIELD.BC, bc, Color.GRAY),
                    new VennValue(FIELD.ABC, abc, Color.GRAY)});

        mappedSetsForField.clear();
        mappedSetsForField.put(FIELD.A, sa);
        mappedSetsForField.put(FIELD.B, sb);
        mappedSetsForField.put(FIELD.C, sc);
        mappedSetsForField.put(FIELD.AB, sab);
        mappedSetsForField.put(FIELD.AC, sac);
        mappedSetsForField.put(FIELD.BC, sbc);
        mappedSetsForField.put(FIELD.ABC, sabc);
    }

    /**
     * Same scheme for four sources, with fifteen regions: all four first, then triples, pairs and
     * singles. For example, values (2, 0, 5, 3) with the default filter pass A, C and D, so the
     * set goes to ACD.
     */
    public void showVenn4(Vector<MappedDataPointSet> mappedDataPointSets, String[] names) {
        int a = 0;
        Vector<MappedDataPointSet> sa = new Vector();

        int ab = 0;
        Vector<MappedDataPointSet> sab = new Vector();

        int ac = 0;
        Vector<MappedDataPointSet> sac = new Vector();

        int ad = 0;
        Vector<MappedDataPointSet> sad = new Vector();

        int abc = 0;
        Vector<MappedDataPointSet> sabc = new Vector();

        int abd = 0;
        Vector<MappedDataPointSet> sabd = new Vector();

        int acd = 0;
        Vector<MappedDataPointSet> sacd = new Vector();

        int abcd = 0;
        Vector<MappedDataPointSet> sabcd = new Vector();

        int b = 0;
        Vector<MappedDataPointSet> sb = new Vector();

        int bc = 0;
        Vector<MappedDataPointSet> sbc = new Vector();

        int bd = 0;
        Vector<MappedDataPointSet> sbd = new Vector();

        int bcd = 0;
        Vector<MappedDataPointSet> sbcd = new Vector();

        int c = 0;
        Vector<MappedDataPointSet> sc = new Vector();

        int cd = 0;
        Vector<MappedDataPointSet> scd = new Vector();

        int d = 0;
        Vector<MappedDataPointSet> sd = new Vector();

        boolean expA = false;
        boolean exoB = false;
        boolean expC = false;
        boolean expD = false;

        for (MappedDataPointSet mappedDataPointSet : mappedDataPointSets) {
            SourceDataPoint[] sourceDataPoints = mappedDataPointSet.getSourceDataPoints();

            expA = vennFilter.passFilter(sourceDataPoints[0].getValue());
            exoB = vennFilter.passFilter(sourceDataPoints[1].getValue());
            expC = vennFilter.passFilter(sourceDataPoints[2].getValue());
            expD = vennFilter.passFilter(sourceDataPoints[3].getValue());

            // Checking wider combinations before narrower ones is what makes each region exact;
            // swapping a pair check above a triple check would move triple members into the pair.
            if (expA & exoB & expC & expD) {
                abcd++;
                sabcd.add(mappedDataPointSet);
            } else {
                if (expA & exoB & expC) {
                    abc++;
                    sabc.add(mappedDataPointSet);
                } else if (expA & exoB & expD) {
                    abd++;
                    sabd.add(mappedDataPointSet);
                } else if (expA & expC & expD) {
                    acd++;
                    sacd.add(mappedDataPointSet);
                } else if (exoB & expC & expD) {
                    bcd++;
                    sbcd.add(mappedDataPointSet);
                } else if (expA & exoB) {
                    ab++;
                    sab.add(mappedDataPointSet);
                } else if (expA & expC) {
                    ac++;
                    sac.add(mappedDataPointSet);
                } else if (expA & expD) {
                    ad++;
                    sad.add(mappedDataPointSet);
                } else if (exoB & expC) {
                    bc++;
                    sbc.add(mappedDataPointSet);
                } else if (exoB & expD) {
                    bd++;
                    sbd.add(mappedDataPointSet);
                } else if (expC & expD) {
                    cd++;
                    scd.add(mappedDataPointSet);
                } else if (expA) {
                    a++;
                    sa.add(mappedDataPointSet);
                } else if (exoB) {
                    b++;
                    sb.add(mappedDataPointSet);
                } else if (expC) {
                    c++;
                    sc.add(mappedDataPointSet);
                } else if (expD) {
                    d++;
                    sd.add(mappedDataPointSet);
                }
            }
        }

        vennDiagram.setVennValues(new VennValue[]{new VennValue(FIELD.A, a, Color.RED, names[0]),
                    new VennValue(FIELD.B, b, Color.GREEN, names[1]),
                    new VennValue(FIELD.C, c, Color.BLUE, names[2]),
                    new VennValue(FIELD.D, d, Color.MAGENTA, names[3]),
                    new VennValue(FIELD.AB, ab, Color.GRAY),
                    new VennValue(FIELD.AC, ac, Color.GRAY),
                    new VennValue(FIELD.AD, ad, Color.GRAY),
                    new VennValue(FIELD.ABC, abc, Color.GRAY),
                    new VennValue(FIELD.ABD, abd, Color.GRAY),
                    new VennValue(FIELD.ACD, acd, Color.GRAY),
                    new VennValue(FIELD.BC, bc, Color.GRAY),
                    new VennValue(FIELD.BD, bd, Color.GRAY),
                    new VennValue(FIELD.BCD, bcd, Color.GRAY),
                    new VennValue(FIELD.CD, cd, Color.GRAY),
                    new VennValue(FIELD.ABCD, abcd, Color.GRAY)});

        // As in the smaller diagrams, the map is rebuilt whole so it matches the fifteen counts
        // just handed to the diagram.
        mappedSetsForField.clear();

        mappedSetsForField.put(FIELD.A, sa);
        mappedSetsForField.put(FIELD.B, sb);
        mappedSetsForField.put(FIELD.C, sc);
        mappedSetsForField.put(FIELD.D, sd);
        mappedSetsForField.put(FIELD.AB, sab);
        mappedSetsForField.put(FIELD.AC, sac);
        mappedSetsForField.put(FIELD.AD, sad);
        mappedSetsForField.put(FIELD.ABC, sabc);
        mappedSetsForField.put(FIELD.ABD, sabd);
        mappedSetsForField.put(FIELD.ACD, sacd);
        mappedSetsForField.put(FIELD.BC, sbc);
        mappedSetsForField.put(FIELD.BD, sbd);
        mappedSetsForField.put(FIELD.BCD, sbcd);
        mappedSetsForField.put(FIELD.CD, scd);
        mappedSetsForField.put(FIELD.ABCD, sabcd);


    }

    @Override
    public void putSelectedBinItems(BinItemHash binItemHash) {

        log("cluster table put");
        clusterTable.putSelectedBinItems(binItemHash);
        showVenns(binItemHash);
    }

    /**
     * Writes to standard output.
     */
    private void log(String logMe) {
        System.out.println(logMe);
    }

    /**
     * Builds the Statistics menu with its items and adds the threshold button that controls the
     * filter.
     */
    private void initButtonsAndMenus() {

        JMenu mHistogramAnalysis = new JMenu("Statistics");
        mHistogramAnalysis.setMnemonic(KeyEvent.VK_S);
        mHistogramAnalysis.setToolTipText("statistics menu");
        super.addJMenu(mHistogramAnalysis);

        JMenuItem mChooseMapping = new JMenuItem("Choose mapping", KeyEvent.VK_S);
        mChooseMapping.setToolTipText("choose the mapping used for this statistic");
        mChooseMapping.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_MASK));
        mChooseMapping.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
            }
        });
        mHistogramAnalysis.add(mChooseMapping);

        JMenuItem miPrint = new JMenuItem("Print", KeyEvent.VK_P);
        miPrint.setToolTipText("print image");
        miPrint.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.ALT_MASK));
        // Runs the dialog-driven print() below, not the Printable callback.
        miPrint.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                VennAnalysisDocument.this.print();
            }
        });
        mHistogramAnalysis.add(miPrint);

        // A positive threshold makes values strictly above it pass; zero or below makes values
        // strictly below it pass. For example, -1 passes -2.5 but not -1, and 0 passes only
        // negative values. The diagram is then redrawn on the current set subset, so a tree
        // selection is kept.
        ThresholdOption tresholdOption = new ThresholdOption(new Scalable() {

            @Override
            public void setScaling(final float scaling) {
                if (scaling > 0) {
                    vennFilter = new VennFilter() {

                        @Override
                        public boolean passFilter(float value) {
                            return value > scaling;
                        }
                    };
                } else {
                    vennFilter = new VennFilter() {

                        @Override
                        public boolean passFilter(float value) {
                            return value < scaling;
                        }
                    };
                }
                showVenns();
            }

            // The remaining callbacks report a fixed state: no auto scaling and a scaling of 0.
            @Override
            public void setAutoScales(boolean autoScale) {
            }

            @Override
            public boolean isAutoScales() {
                return false;
            }

            @Override
            public float getScaling() {
                return 0f;
            }

            @Override
            public boolean allowsAutoSCaling() {
                return false;
            }
        }, false);

        super.addJButton(tresholdOption);

    }

    /**
     * The printing-method.
     */
    public void print() {
        // The print dialog comes first and then the page dialog; returning early from either
        // leaves nothing printed.
        PrinterJob pj = PrinterJob.getPrinterJob();
        pj.setJobName("MapMan Cluster View: " + pj.getUserName());
        if (!pj.printDialog()) {
            return;     // user cancelled print request
        }
        PageFormat pageFormat = pj.pageDialog(pj.defaultPage());
        if (pageFormat == null) {
            return;
        }
        // Registers this document as the Printable, so the job calls print(Graphics, PageFormat,
        // int) below for each page.
        pj.setPrintable(this, pageFormat);
        try {
            pj.print();
            // Shown once pj.print returns; any exception from it is reported in an error dialog
            // instead.
            OptionPane.showMessageDialog(VennAnalysisDocument.this, "Printing finished", "Printed", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception ex) {
            OptionPane.showMessageDialog(VennAnalysisDocument.this, "Error printing image:" + ex.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Only page 0 exists; the job stops when asked for page 1.
     */
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
        if (pageIndex > 0) {
            return Printable.NO_SUCH_PAGE;
        }
        try {
            Graphics2D graphics2d = (Graphics2D) g;
            //Scale values to pixels.
            AffineTransform at = graphics2d.getTransform();
            // The current vertical scale is taken as the device scale factor, and the transform is
            // then reset to 1:1 so drawing happens in device pixels. The imageable area is
            // multiplied by that factor; for example, at a factor of 4 an imageable width of 468
            // units becomes 1872 pixels.
            double dpi = at.getScaleY();	//device scale factor
            at.setToScale(1, 1);
            graphics2d.setTransform(at);

            //get sizes, upscaled. ( * scale factor)
            Paper paper = pageFormat.getPaper();
            Rectangle imgBound = new Rectangle(
                    (int) (paper.getImageableX() * dpi),
                    (int) (paper.getImageableY() * dpi),
                    (int) (paper.getImageableWidth() * dpi),
                    (int) (paper.getImageableHeight() * dpi));

            // The diagram is resized to the page's pixel size only while paintVenn draws, and the
            // old size is restored so the on-screen layout is unchanged.
            Dimension oldSize = vennDiagram.getSize();
            vennDiagram.setSize(imgBound.getSize());
            vennDiagram.paintVenn(graphics2d);
            vennDiagram.setSize(oldSize);

        } catch (Exception e) {
            OptionPane.showMessageDialog(VennAnalysisDocument.this, "Problems during printing:" + e.toString(), "Error while printing",
                    JOptionPane.ERROR_MESSAGE);
        }
        // After a caught exception a dialog is shown and the page still counts as printed.
        return Printable.PAGE_EXISTS;
    }

    @Override
    public boolean closing() {
        return true;
    }

    /**
     * Each setter stores one value and rebuilds the whole HTML label from all four, so values set
     * earlier stay visible.
     */
    class InfoField extends JLabel {

        int noOfClusters = 0;
        String distance = "";
        int size = 0;
        int clusterNo = 0;

        public void setNoOfClusters(int noOfClusters) {
            this.noOfClusters = noOfClusters;
            update();
        }

        public void setDistance(String distance) {
            this.distance = distance;
            update();
        }

        public void setNoOfElements(int size) {
            this.size = size;
            update();
        }

        public void setClusterNo(int clusterNo) {
            this.clusterNo = clusterNo;
            update();
        }

        private void update() {
            // Two-row table: with distance "0.5", 3 clusters, cluster 2 and size 10 it reads
            // "Distance: 0.5 | Clusters: 3" above "Cluster: 2 | Size: 10 elements".
            StringBuffer buffer = new StringBuffer("<html><body><table>");
            buffer.append("<tr><th>Distance: ");
            buffer.append(distance);
            buffer.append("</th><th>Clusters: ");
            buffer.append(noOfClusters);
            buffer.append("</th></tr>");
            buffer.append("<tr><th>Cluster: ");
            buffer.append(clusterNo);
            buffer.append("</th><th>Size: ");
            buffer.append(size);
            buffer.append(" elements</th></tr>");
            buffer.append("</table></body></html>");

            super.setText(buffer.toString());
        }
    }

    public void showOptions() {
    }
}
