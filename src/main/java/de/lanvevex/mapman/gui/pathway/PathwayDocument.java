/*
 * Shows one pathway image as an internal document window. load() reads the image and its sibling
 * XML annotation of areas, and wraps both in an AnnotatedImage that a PathwayPanel draws inside a
 * scroll pane, with statistics, cluster info and log tabs below it. Toolbar and menu actions
 * change scaling, colouring, data size, search and edit mode on that shared AnnotatedImage and
 * then repaint the panel. Whenever the mapping provider or the data providers are set, or an area
 * is added or edited, map() rebuilds the mapped data provider, counts the points visible in the
 * areas, refreshes the tabs and reapplies the current search and marked bin. The annotation
 * vector's changed flag drives the Save controls and the prompt on closing.
 */
package de.lanvevex.mapman.gui.pathway;

import bmp.Win3BMPFile;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.MappedDataPoint;
import de.lanvevex.mapman.data.MappedDataProvider;
import de.lanvevex.mapman.data.MappedDataSetProvider;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.SingleMappedDataProvider;
import de.lanvevex.mapman.data.export.ExcelMappedDataExporter;
import de.lanvevex.mapman.data.export.TextMappedDataExporter;
import de.lanvevex.mapman.data.mapping.LinkOut;
import de.lanvevex.mapman.gui.Colourable;
import de.lanvevex.mapman.gui.ColouringOption;
import de.lanvevex.mapman.gui.DataSizeSpinner;
import de.lanvevex.mapman.gui.ImageFileChooser;
import de.lanvevex.mapman.gui.Scalable;
import de.lanvevex.mapman.gui.ScalingOption;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.gui.project.PathwayNode;
import de.lanvevex.mapman.image.AnnotatedImage;
import de.lanvevex.mapman.image.AnnotatedImageArea;
import de.lanvevex.mapman.image.AnnotatedImageVector;
import de.lanvevex.mapman.image.ColorModel;
import de.lanvevex.mapman.image.FixedColorModel;
import de.lanvevex.mapman.image.VISUALIZER;
import de.lanvevex.svg.BufferedSVGImage;
import de.lanvevex.swing.FileChooser;
import de.lanvevex.swing.JColoredBorder;
import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.SearchField;
import de.lanvevex.swing.UniversalFileFilter;
import de.lanvevex.swing.mdi.MDIDocument;

import edu.stanford.ejalbert.BrowserLauncher;

import java.awt.Color;
import java.awt.Image;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as the clipboard owner for copied area info and as the Colourable that ColouringOption
 * reads through getMode and changes through setMode.
 */
public class PathwayDocument extends MDIDocument implements ClipboardOwner, Colourable {

    /**
     * Tree node that supplies the image file and the mapping chooser; chooseMapping is called on
     * it from the menus and from map().
     */
    private PathwayNode pathwayNode;
    /**
     * Created on the first image export and then kept, so the same chooser object, with its
     * folder, resolution and rescale settings, is reused by later exports.
     */
    private ImageFileChooser fileChooser;
    /**
     * Image plus annotation areas shared by the panel, the statistics tab and every toolbar
     * option; it is built in load() before anything else uses it.
     */
    private AnnotatedImage annotatedImage;
    /**
     * Options dialog, created lazily on the first call to showOptions().
     */
    private PathwayPanelConfDialog pathwayPane;
    protected PathwayPanelDialog pathwayPanelDialog;
    private PathwayLog pw_log;
    private PathwayStatistics pw_stats;
    private PathwayPanel ppm;
    private JScrollPane sp;
    private JColoredBorder imagePaneBorder;
    private SearchField searchField = new SearchField();
    private JButton refreshBtn;
    private JMenuItem editModeItem;
    private ScalingOption scalingOption;
    private ColouringOption colouringOption;
    /**
     * Last search text; null means no search is active, so _search() returns at once and map()
     * repeats nothing.
     */
    private String searchString = null;
    private JMenuItem saveMenuItem;
    private JButton saveBtn;
    private JButton editBtn;
    /**
     * Bin code last passed to markBin; kept so map() can mark it again after remapping, and
     * cleared by refresh().
     */
    private String markedBin;
    /**
     * Annotation areas read from and written to annotationFile; its changed flag decides whether
     * closing asks to save.
     */
    private AnnotatedImageVector annotatedImageVector;
    /**
     * Changed only by toggleEditMode; it sets the panel's tooltip mode, the red border and the
     * popup label.
     */
    private boolean editMode = false;
    /**
     * XML file next to the image with the same base name; for example pathway.png gives
     * pathway.xml.
     */
    private File annotationFile;
    // used mapping provider
    private MappingProvider mappingProvider;
    /**
     * Data sets to map. Null or empty leaves the image without mapped data; one entry gives a
     * single provider, more than one give a data set provider.
     */
    private Vector<DataProvider> allDataPoints;

    /** Creates a new instance of PathwayDocument */
    public PathwayDocument(PathwayNode pathwayNode) throws Exception {
        // load() must run first, because it builds annotatedImage and annotatedImageVector, which
        // the panel and the statistics tab below receive in their constructors.
        super();
        this.pathwayNode = pathwayNode;
        load();
        ppm = new PathwayPanel(annotatedImage, this);
        sp = new JScrollPane(ppm, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        imagePaneBorder = new JColoredBorder(2, 2, 2, 2, sp.getBackground());
        sp.setBorder(imagePaneBorder);
        final JTabbedPane tabbedPane = new JTabbedPane();
        clusterInfoPanel = new ClusterInfoPanel(tabbedPane);
        pw_log = new PathwayLog(tabbedPane);
        // The statistics tab gets both the image and the area vector, plus this document.
        pw_stats = new PathwayStatistics(annotatedImage, annotatedImageVector, this, tabbedPane);
        // On every tab switch the newly selected tab is told it became visible, but only if it
        // implements PathwayPanelListener.
        tabbedPane.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent evt) {
                Object component = tabbedPane.getSelectedComponent();
                if (component != null && component instanceof PathwayPanelListener) {
                    ((PathwayPanelListener) component).gotVisible();
                }
            }
        });
        tabbedPane.addTab(pw_stats.getTitle(), pw_stats);
        tabbedPane.addTab(clusterInfoPanel.getTitle(), clusterInfoPanel);
        tabbedPane.addTab(pw_log.getTitle(), pw_log);
        // The log starts selected; both search actions later bring it to the front again.
        tabbedPane.setSelectedComponent(pw_log);
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false, sp, tabbedPane);
        // A resize weight of 0.9 gives 90% of any extra height to the image pane and 10% to the
        // tabs.
        splitPane.setResizeWeight(0.9f);
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerLocation(0.8f);
        super.getContentPane().add(splitPane);


        // The area dialog needs ppm, so it is created after the panel.
        pathwayPanelDialog = new PathwayPanelDialog(ppm);
        // Menus and buttons are built after load(), so any setDataChanged call made during load()
        // finds saveMenuItem still null.
        initButtonsAndMenus();

        super.setFrameIcon(IconProvider.Pathway.getIcon());
        super.setVisible(true);
        super.setResizable(true);
        super.setIconifiable(true);
        super.setMaximizable(true);
        super.setClosable(true);
        super.pack();
    }

    /**
     * Builds the Pathway menu and the toolbar. Each action only routes to a method of this class,
     * to the panel or to annotatedImage, and the toolbar widgets are seeded from annotatedImage's
     * current values.
     */
    private void initButtonsAndMenus() {

        JMenu mn = new JMenu("Pathway");
        mn.setMnemonic(KeyEvent.VK_P);
        mn.setToolTipText("pathway menu");
        super.addJMenu(mn);


        JMenuItem changeMappingItem = new JMenuItem("Choose mapping", KeyEvent.VK_M);
        changeMappingItem.setToolTipText("choose the mapping used for this pathway");
        changeMappingItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.ALT_MASK));
        changeMappingItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // chooseMapping runs on a new thread, off the event thread, and the window is
                // repainted once it returns.
                new Thread() {

                    @Override
                    public void run() {
                        pathwayNode.chooseMapping();
                        PathwayDocument.this.repaint();
                    }
                }.start();

            }
        });
        mn.add(changeMappingItem);

        mn.insertSeparator(2);

        saveMenuItem = new JMenuItem("Save", KeyEvent.VK_S);
        // Save stays disabled until setDataChanged(true) enables both it and saveBtn.
        saveMenuItem.setEnabled(false);
        saveMenuItem.setToolTipText("save annotation data");
        saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.ALT_MASK));
        saveMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {
                save();
            }
        });
        mn.add(saveMenuItem);

        mn.insertSeparator(4);

        JMenuItem saveimageItem = new JMenuItem("Save as Image", KeyEvent.VK_I);
        saveimageItem.setToolTipText("save image as jpg,png ..");
        saveimageItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, KeyEvent.ALT_MASK));
        saveimageItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {
                saveImageAsFile();
            }
        });
        mn.add(saveimageItem);

        JMenuItem printItem = new JMenuItem("Print", KeyEvent.VK_P);
        printItem.setToolTipText("print image");
        printItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.ALT_MASK));
        printItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {
                ppm.print();
            }
        });
        mn.add(printItem);

        mn.insertSeparator(7);

        JMenuItem configItem = new JMenuItem("Options", KeyEvent.VK_O);
        configItem.setToolTipText("set options of pathway");
        configItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.ALT_MASK));
        configItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {
                showOptions();
            }
        });
        mn.add(configItem);


        saveBtn = new JButton(IconProvider.Save.getIcon());
        saveBtn.setToolTipText("save data");
        saveBtn.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                save();
            }
        });
        saveBtn.setEnabled(false);
        super.addJButton(saveBtn);

        editBtn = new JButton(IconProvider.Edit.getIcon());
        editBtn.setToolTipText("press edit buton to enter edit mode!");
        editBtn.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {
                toggleEditMode();
            }
        });
        editBtn.setEnabled(true);
        super.addJButton(editBtn);

        JButton printBtn = new JButton(IconProvider.Print.getIcon());
        printBtn.setToolTipText("print image file");
        printBtn.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ppm.print();
            }
        });
        super.addJButton(printBtn);

        searchField.setToolTipText("<html>matching data will be marked, press enter to search <br>(for regular expressions use 'RE://yogi\\d'<>to match e.g. yogi4)</html>");
        searchField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent event) {
                // The field value is stored so map() can repeat this search later; the matches are
                // then marked, the panel repainted and the log brought forward to show the match
                // count.
                searchString = searchField.getValue();
                _search();
                ppm.repaint();
                pw_log.toFront();
            }
        });
        super.addJButton(new JToolBar.Separator());
        super.addJButton(searchField);

        refreshBtn = new JButton(IconProvider.Refresh.getIcon());
        refreshBtn.setToolTipText("reset the marking");
        refreshBtn.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // refresh() forgets the search and the marked bin, so the button disables itself
                // until a new search or markBin enables it again.
                refresh();
                refreshBtn.setEnabled(false);
                ppm.repaint();
            }
        });
        refreshBtn.setEnabled(false);

        JButton searchBtn = new JButton(IconProvider.Find.getIcon());
        searchBtn.setToolTipText("<html>matching data will be marked, press button to search</html>");
        searchBtn.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent event) {
                searchString = searchField.getValue();
                _search();
                ppm.repaint();
                pw_log.toFront();
            }
        });
        super.addJButton(searchBtn);
        super.addJButton(refreshBtn);

        super.addJButton(new JToolBar.Separator());

        // Adapter that lets the generic scaling widget read and change the image scale and the
        // visualizer's auto scaling; every change repaints the panel.
        scalingOption = new ScalingOption(new Scalable() {

            public void setScaling(float scaling) {
                annotatedImage.setScaling(scaling);
                ppm.repaint();
            }

            public float getScaling() {
                return annotatedImage.getScaling();
            }

            public boolean allowsAutoSCaling() {
                // Auto scaling is offered only with a MappedDataSetProvider, which map() installs
                // only when more than one data provider is set.
                return annotatedImage.getMappedDataProvider() instanceof MappedDataSetProvider;
            }

            public boolean isAutoScales() {
                return annotatedImage.getClusterImageVisualizer().isAutoScales();
            }

            public void setAutoScales(boolean autoscale) {
                annotatedImage.getClusterImageVisualizer().setAutoScales(autoscale);
                ppm.repaint();
            }
        }, true);
        // Seeds the widget with the loaded scale and starts with auto scaling off.
        scalingOption.setScaling(annotatedImage.getScaling());
        scalingOption.setAutoScales(false);
        super.addJButton(scalingOption);
        // Passes this document as the Colourable, so colour choices come back through setMode.
        colouringOption = new ColouringOption(this);
        colouringOption.setMode(annotatedImage.getModel());
        super.addJButton(colouringOption);

        // The spinner starts at the current data size and writes each change straight into
        // annotatedImage before repainting.
        final DataSizeSpinner dataSizeSlider = new DataSizeSpinner(annotatedImage.getDatasize());
        dataSizeSlider.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                annotatedImage.setDatasize(dataSizeSlider.getDataSize());
                ppm.repaint();
            }
        });
        super.addJButton(dataSizeSlider);

    }

    public ColorModel getMode() {
        return annotatedImage.getModel();
    }

    /**
     * Checks the image file, reads its annotation, then decodes the image and wraps both in
     * annotatedImage. Any failure is thrown, so the constructor fails and no document is built.
     */
    private void load() throws Exception {
        File imageFile = pathwayNode.getFile();
        if (!imageFile.exists() || !imageFile.canRead()) {
            throw new Exception("Could not read Pathway image: " + imageFile.getAbsolutePath());
        }
        annotatedImageVector = new AnnotatedImageVector(imageFile.getName());
        // Drops the last four characters of the name, a dot plus a three-letter extension, and
        // appends .xml, giving a file in the same folder as the image.
        annotationFile = new File(imageFile.getParent(), imageFile.getName().substring(0, (imageFile.getName().length() - 4)) + ".xml");

        // read annotation attributes
        try {
            // A missing XML file makes FileInputStream throw FileNotFoundException, an
            // IOException, which leads to the prompt below.
            annotatedImageVector.loadFromXML(new FileInputStream(annotationFile));
        } catch (IOException ioe) {
            // With no readable annotation the user may create one. Declining aborts loading;
            // accepting writes the still empty vector to annotationFile through save().
            if (OptionPane.showConfirmDialog(this, "Do you want to create an annotation for this pathway now ?", "No annotation found", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
                throw new Exception("Could not read annotation data file: " + annotationFile.getAbsolutePath());
            }
            save();
        }

        //load image
        String fileType = imageFile.getName().lastIndexOf(".") < imageFile.getName().length() + 1 ? imageFile.getName().substring(imageFile.getName().lastIndexOf(".") + 1).toLowerCase() : "";
        Image image = null;
        //first try java javax.imageio
        try {
            // Registers the ImageIO plugins found on the class path, so extra formats count in the
            // name list below.
            ImageIO.scanForPlugins();
            String[] acceptedFormats = ImageIO.getWriterFormatNames();
            for (int i = 0; i < acceptedFormats.length; i++) {
                // The extension is compared in lower case against ImageIO's writer format names;
                // on a match ImageIO.read decodes the file, which returns null when no reader
                // fits.
                if (acceptedFormats[i].toLowerCase().equals(fileType)) {
                    image = ImageIO.read(imageFile);
                }
            }
            //try BMP reader
            if (image == null && (fileType.equalsIgnoreCase("bmp"))) {
                image = createImage(new Win3BMPFile(imageFile).getMemoryImageSource());
            }
            //try SVG reader
            if (image == null && (fileType.equalsIgnoreCase("svg"))) {
                image = new BufferedSVGImage(imageFile);
            }

        } catch (Exception e) {
            // Any read error is rethrown with the file name, keeping the original cause.
            throw new Exception("Unable to read image file '" + imageFile.getName() + "'!", e);
        }
        // Reached when the extension is neither an ImageIO writer format, bmp nor svg, or when
        // every reader returned nothing.
        if (image == null) {
            throw new Exception("Usupported image file extension '" + fileType + "'!");
        }
        super.setTitle(imageFile.getName());



        // The image size is passed in explicitly with this window as the observer; the window is
        // then sized to the annotated image.
        annotatedImage = new AnnotatedImage(annotatedImageVector);
        annotatedImage.setImage(image.getWidth(this), image.getHeight(this), image);
        super.setSize(annotatedImage.getWidth(), annotatedImage.getHeight());
        super.validate();
    }

    /**
     * Writes the whole annotation vector to annotationFile and then clears the changed flag, which
     * disables Save. On failure the flag stays set and an error dialog is shown.
     */
    private void save() {
        try {
            annotatedImageVector.saveToXML(new FileWriter(annotationFile), "");
            setDataChanged(false);
        } catch (Exception e) {
            e.printStackTrace();
            OptionPane.showMessageDialog(this, "Error saving data file:" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Called before the window closes; returning false keeps it open. Unsaved area changes prompt
     * Yes (save, then close), No (close without saving) or Cancel (stay open). Because save()
     * reports its own errors, the window closes after Yes even when saving failed.
     */
    @Override
    public boolean closing() {
        if (annotatedImageVector.getDataChanged()) {
            switch (OptionPane.showConfirmDialog(this, "Save changes to " + annotationFile.getName() + " ?", "save?", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE)) {
                case JOptionPane.YES_OPTION:
                    save();
                    break;
                case JOptionPane.CANCEL_OPTION:
                    return false;
                case JOptionPane.NO_OPTION:
                    break;
            }
        }
        return true;
    }

    /**
     * Exports the rendered image with its data overlays. The chooser reopens after each failed
     * attempt until one succeeds, returning true, or the user cancels, returning false.
     */
    private boolean saveImageAsFile() {
        if (fileChooser == null) {
            fileChooser = new ImageFileChooser();
        }

        float factor;
        // Shows the current pixel width as a print width in millimetres at the chooser's
        // resolution: pixels times MM_PER_INCH divided by dots per inch.
        fileChooser.setImageWidth((ImageFileChooser.MM_PER_INCH * annotatedImage.getWidth()) / fileChooser.getResolution());
        fileChooser.setRescale(false);
        while (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                // The rescale factor maps the requested millimetre width back to pixels. For
                // example, doubling the shown width at the same resolution gives factor 2, so an
                // 800 by 600 image is rendered at 1600 by 1200; without rescaling the factor is 1.
                factor = fileChooser.getRescale() ? fileChooser.getImageWidth() * fileChooser.getResolution() / (ImageFileChooser.MM_PER_INCH * annotatedImage.getWidth()) : 1;
                int width = (int) (factor * annotatedImage.getWidth());
                int height = (int) (factor * annotatedImage.getHeight());



                BufferedImage image;
                if (fileChooser.getRescale()) {
                    image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                    annotatedImage.paintScaled(image.createGraphics(), factor);
                } else {

                    // Unscaled export paints at the image's own size.
                    image = new BufferedImage(annotatedImage.getWidth(), annotatedImage.getHeight(), BufferedImage.TYPE_INT_RGB);
                    annotatedImage.paint(image.createGraphics());
                }
                File imageFile = fileChooser.getSelectedFile();
                // A name with no dot, or with its only dot first, gets an extension from the
                // selected filter, which is tested with a probe name for each format in turn; for
                // example "map" with a PNG filter becomes "map.png".
                if (imageFile.getName().lastIndexOf(".") < 1) {
                    if (fileChooser.getFileFilter().accept(new File("bla.jpg"))) {
                        imageFile = new File(imageFile.getParentFile(), imageFile.getName().concat(".jpg"));
                    } else if (fileChooser.getFileFilter().accept(new File("bla.png"))) {
                        imageFile = new File(imageFile.getParentFile(), imageFile.getName().concat(".png"));
                    } else if (fileChooser.getFileFilter().accept(new File("bla.gif"))) {
                        imageFile = new File(imageFile.getParentFile(), imageFile.getName().concat(".gif"));
                    } else if (fileChooser.getFileFilter().accept(new File("bla.bmp"))) {
                        imageFile = new File(imageFile.getParentFile(), imageFile.getName().concat(".bmp"));
                    } else {
                        throw new Exception("Please specify file extension (e.g. .png, .jpg .bmp) to specify the file format used for export!");
                    }
                }
                // The format passed to ImageIO.write comes from the final extension, compared
                // case-insensitively; any other extension raises an error, and the chooser
                // reopens.
                if (imageFile.getName().toLowerCase().endsWith(".jpg")) {
                    ImageIO.write(image, "jpg", imageFile);
                } else if (imageFile.getName().toLowerCase().endsWith(".gif")) {
                    ImageIO.write(image, "gif", imageFile);
                } else if (imageFile.getName().toLowerCase().endsWith(".png")) {
                    ImageIO.write(image, "png", imageFile);
                } else if (imageFile.getName().toLowerCase().endsWith(".bmp")) {
                    ImageIO.write(image, "bmp", imageFile);
                } else {
                    throw new Exception("Unable to detect image format :'" + imageFile.getName().substring(imageFile.getName().lastIndexOf("."), imageFile.getName().length()) + "'!");
                }
                OptionPane.showMessageDialog(this, "Successfully saved image to file\n '" + imageFile.getAbsolutePath() + "'", "Image saved", JOptionPane.INFORMATION_MESSAGE);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                OptionPane.showMessageDialog(this, "Error saving image file:" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            } catch (OutOfMemoryError oome) {
                OptionPane.showMessageDialog(this, "Save image failed because of a memory allocation problem, please try to reduce the resolution or restart MapMan and try again!\nIf the problem persists, please consult the memory section of the manual", "Save image failed", JOptionPane.INFORMATION_MESSAGE);
            }
        }
        return false;
    }

    /**
     * The same provider instance is ignored. Otherwise the title shows the mapping and the data is
     * remapped, which throws when no area shows any mapped point.
     */
    public void setMappingProvider(MappingProvider mappingProvider) throws Exception {
        if (this.mappingProvider == mappingProvider) {
            return;
        }
        this.mappingProvider = mappingProvider;
        super.setTitle((annotationFile.getName() + " Mapping: " + mappingProvider.toString()));
        map();
    }

    public MappingProvider getMappingProvider() {
        return mappingProvider;
    }

    /**
     * Always remaps, even if the same vector is passed again; exceptions from map() reach the
     * caller.
     */
    public void setDataProvider(Vector<DataProvider> allDataPoints) throws Exception {
        this.allDataPoints = allDataPoints;
        map();
    }
    private ClusterInfoPanel clusterInfoPanel;

    protected PathwayLog getPathwayLog() {
        return pw_log;
    }

    protected ClusterInfoPanel getClusterInfoPanel() {
        return clusterInfoPanel;
    }

    // map data to pathway
    private void map() throws Exception {
        // area edits (add, paste, edit) mark the vector; Save follows it
        if (annotatedImageVector.getDataChanged()) setDataChanged(true);
        // Without a mapping the node is asked to choose one; the check below reads the field again
        // afterwards.
        if (mappingProvider == null) {
            // open mapping for this tree node
            pathwayNode.chooseMapping();
        }
        // With no data, an empty list or still no mapping, the image gets no mapped data, but the
        // tabs are still refreshed and the search and mark reapplied below.
        if (allDataPoints == null || allDataPoints.size() == 0 || mappingProvider == null) {
            // mapping may not have been initialized yet
            annotatedImage.setMappedDataProvider(null);
        } else {
            MappedDataProvider mappedDataProvider = getMappedDataProvider();
            int noOfMappedDataPoints = mappedDataProvider.getNoOfMappedDataPoints();
            // While no point maps at all, the user picks DETAILS (index 0: show the unmapped
            // points, then choose again), ABORT (index 2: leave the loop with zero mapped) or any
            // other answer, which chooses a mapping again. Each round builds a new provider from
            // the current mappingProvider field.
            while (noOfMappedDataPoints == 0) {
                String[] options = new String[]{"DETAILS", "RETRY", "ABORT"};
                int choice = OptionPane.showOptionDialog(
                        this, "Data does not fit mapping used\n(No data points mapped)!\nPlease choose the appropriate mapping which matches your data!",
                        "Proper mapping not choosen!",
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
                        options, 1);
                if (choice == 2) {
                    break;
                }
                if (choice == 0) {
                    pathwayNode.showUnmapped(mappedDataProvider);
                }
                pathwayNode.chooseMapping();
                mappedDataProvider = getMappedDataProvider();
                noOfMappedDataPoints = mappedDataProvider.getNoOfMappedDataPoints();
            }
            // Counts the points visible on this pathway as the sum, over all areas, of the points
            // mapped to each area's identifier and data type; for example areas with 2, none
            // (null) and 5 points give 7. A point counts once for each area that shows it.
            int ddata = 0;
            for (int j = 0; j < annotatedImageVector.length(); j++) {
                AnnotatedImageArea aia = annotatedImageVector.annotatedImageAreaAt(j);
                MappedDataPoint[] mappedData_j = mappedDataProvider.getMappedDataPoints(aia.getIdentifier(), aia.getDataType());
                if (mappedData_j != null) {
                    ddata += mappedData_j.length;
                }
            }
            // When nothing is visible the user is warned and an exception is thrown, which leaves
            // the previous mapped data provider on the image and skips the tab refresh, search and
            // marking below.
            if (ddata == 0) {
                OptionPane.showMessageDialog(
                        this, "" + noOfMappedDataPoints + " out of " + mappedDataProvider.getNoOfDataPoints() + " data points have been sucessfully mapped to the bins of the choosen maping. However the pathway you choose does not show any of this bins.\n"
                        + "Either add those bins manually to this pathway or choose a different Pathway!",
                        "Nothing to display on Pathway!", JOptionPane.WARNING_MESSAGE);
                throw new Exception("Nothing to display on pathway!");
            }
            // The provider is installed together with the total mapped count and the visible
            // count.
            annotatedImage.setMappedDataProvider(mappedDataProvider, noOfMappedDataPoints, ddata);
            pw_log.dataChanged();
            pw_log.append("Mapped " + mappedDataProvider.getNoOfMappedDataPoints() + " out of " + mappedDataProvider.getNoOfDataPoints()
                    + " ( some of the data points may be mapped multiple times to different bins )\n");
            pw_log.append("Visible in this pathway: " + ddata);
        }
        // The statistics and cluster tabs are refreshed in both branches.
        pw_stats.dataChanged();
        clusterInfoPanel.dataChanged();


        // get back to the search string
        _search();
        // get back to the marked bin
        markBin(markedBin);

        // Repaints last, after the search and the marked bin have been reapplied.
        ppm.repaint();
    }

    /**
     * Picks the provider by data set count: none gives null, one gives a SingleMappedDataProvider,
     * and more give a MappedDataSetProvider over all of them. map() calls this only when the list
     * is non-empty.
     */
    private MappedDataProvider getMappedDataProvider() throws Exception {
        if (allDataPoints.size() == 0) {
            return null;
        } else if (allDataPoints.size() == 1) {
            return new SingleMappedDataProvider(mappingProvider, allDataPoints.elementAt(0));
        } else {
            return new MappedDataSetProvider(mappingProvider, allDataPoints);
        }
    }

    /**
     * Lets other classes turn the reset button on or off.
     */
    public void setRefreshBtn(boolean state) {
        refreshBtn.setEnabled(state);
    }

    /**
     * Builds a fresh context menu at panel point (hx, hy) on each call; aia is the area under the
     * point, or null. Items are enabled by three cases: over an area, over empty space with a
     * marked rectangle, or over empty space without one.
     */
    protected void showPopup(final int hx, final int hy, final AnnotatedImageArea aia) {
        JMenuItem options;

        if ((options = new JMenuItem("Options", KeyEvent.VK_O)) != null) {
            options.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.ALT_MASK));
            options.setToolTipText("Set the Pathways options!");
            options.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    showOptions();
                }
            });
        }

        JMenuItem changeMapping;

        if ((changeMapping = new JMenuItem("Choose Mapping", KeyEvent.VK_M)) != null) {
            changeMapping.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.ALT_MASK));
            changeMapping.setToolTipText("Set the appropriate mapping for your data!");
            changeMapping.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    new Thread() {

                        public void run() {
                            pathwayNode.chooseMapping();
                            PathwayDocument.this.repaint();
                        }
                    }.start();
                }
            });
        }
        // The label names the mode the item switches to; the field is overwritten on every popup.
        if ((editModeItem = new JMenuItem("Switch Edit Mode" + (editMode ? "Off" : "On"), KeyEvent.VK_S)) != null) {
            editModeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.ALT_MASK));
            editModeItem.setToolTipText("Switch to edit mode to allow moving the data!");
            editModeItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    toggleEditMode();
                }
            });
        }


        JMenuItem clipboardItem;
        if ((clipboardItem = new JMenuItem("Info to Clipboard", KeyEvent.VK_I)) != null) {
            clipboardItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, KeyEvent.ALT_MASK));
            clipboardItem.setToolTipText("Copy information to clipboard!");
            clipboardItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Copies the info text at the point to the system clipboard, with this
                    // document as the owner.
                    if (aia == null) {
                        return;
                    }
                    String info = annotatedImage.getInfoByCoordinates(hx, hy, aia);
                    PathwayDocument.this.getToolkit().getSystemClipboard().setContents(new StringSelection(info), PathwayDocument.this);
                }
            });
        }

        // Starts null; each branch below assigns it.
        JMenuItem linkOutItem = null;
        // Link items depend on the mapping. Without a mapping or a link list, one item asks the
        // image for a ready URL. A single link gives one item built from its base URL plus the
        // identifier at the point. Several links, or an empty list, give a submenu with one item
        // each.
        if (mappingProvider == null || mappingProvider.getLinkOuts() == null) {
            if ((linkOutItem = new JMenuItem("Link Out", KeyEvent.VK_L)) != null) {
                linkOutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.ALT_MASK));
                linkOutItem.setToolTipText("Link out to further information on web page!");
                linkOutItem.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        if (aia == null) {
                            return;
                        }
                        linkOut(annotatedImage.getLinkOutByCoordinates(hx, hy, aia));
                    }
                });
            }
        } else {
            if (mappingProvider.getLinkOuts().length == 1) {
                final LinkOut currLinkOut = mappingProvider.getLinkOuts()[0];
                if ((linkOutItem = new JMenuItem("Link Out to " + currLinkOut.getName(), KeyEvent.VK_L)) != null) {
                    linkOutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.ALT_MASK));
                    linkOutItem.setToolTipText("Link out for further information on " + currLinkOut.getName() + "(" + currLinkOut.getDescription() + ")");
                    linkOutItem.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            if (aia == null) {
                                return;
                            }
                            String id = annotatedImage.getIdByCoordinates(hx, hy, aia);
                            linkOut(currLinkOut.getUrl() + id);
                        }
                    });
                }
            } else {
                // A JMenu is itself a JMenuItem, so the submenu fits the same variable and the
                // same enabling code below.
                if ((linkOutItem = new JMenu("Link Out to Web")) != null) {
                    linkOutItem.setToolTipText("Link out for further information on the web");
                    for (int i = 0; i < mappingProvider.getLinkOuts().length; i++) {
                        final LinkOut currLinkOut = mappingProvider.getLinkOuts()[i];
                        JMenuItem currLinkOutItem;
                        if ((currLinkOutItem = new JMenuItem("Link Out to " + currLinkOut.getName(), KeyEvent.VK_L)) != null) {
                            currLinkOutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.ALT_MASK));
                            currLinkOutItem.setToolTipText("Link out for further information on " + currLinkOut.getName() + "(" + currLinkOut.getDescription() + ")");
                            linkOutItem.add(currLinkOutItem);
                            currLinkOutItem.addActionListener(new ActionListener() {

                                public void actionPerformed(ActionEvent e) {
                                    if (aia == null) {
                                        return;
                                    }
                                    String id = annotatedImage.getIdByCoordinates(hx, hy, aia);
                                    linkOut(currLinkOut.getUrl() + id);
                                }
                            });
                        }

                    }
                }
            }
        }

        JMenuItem addItem;
        if ((addItem = new JMenuItem("Add", KeyEvent.VK_A)) != null) {
            addItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.ALT_MASK));
            addItem.setToolTipText("Add a bin to the visualization");
            addItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    addBin(hx, hy);
                }
            });
        }

        JMenuItem pasteItem;
        if ((pasteItem = new JMenuItem("Paste", KeyEvent.VK_P)) != null) {
            pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.ALT_MASK));
            pasteItem.setToolTipText("Add a new bin by using the clipboard content as bin code (hint: copy from mapping tree)!");
            pasteItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    pasteBin(hx, hy);
                }
            });
        }


        JMenuItem editItem;
        if ((editItem = new JMenuItem("Edit", KeyEvent.VK_E)) != null) {
            editItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.ALT_MASK));
            editItem.setToolTipText("Edit this annotation areas parameter!");
            editItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    editBin(aia);
                }
            });
        }

        JMenuItem deleteItem;
        if ((deleteItem = new JMenuItem("Delete", KeyEvent.VK_D)) != null) {
            deleteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.ALT_MASK));
            deleteItem.setToolTipText("Delete this annotation area");
            deleteItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    deleteBin(aia);
                }
            });
        }

        JMenuItem exportBinItem;
        if ((exportBinItem = new JMenuItem("Export", KeyEvent.VK_X)) != null) {
            exportBinItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.ALT_MASK));
            exportBinItem.setToolTipText("Export this Bins Data");
            exportBinItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    if (aia == null) {
                        return;
                    }
                    exportBin(aia);
                }
            });
        }


        JMenuItem alignHorizontalItem;
        if ((alignHorizontalItem = new JMenuItem("Align Horizontally", KeyEvent.VK_H)) != null) {
            alignHorizontalItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.ALT_MASK));
            alignHorizontalItem.setToolTipText("Align Annotated Areas Horizontally");
            alignHorizontalItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    ppm.alignMarkedBins(true);
                }
            });
        }

        JMenuItem alignVerticalItem;
        if ((alignVerticalItem = new JMenuItem("Align Vertically", KeyEvent.VK_V)) != null) {
            alignVerticalItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.ALT_MASK));
            alignVerticalItem.setToolTipText("Align Annotated Areas Vertically");
            alignVerticalItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    ppm.alignMarkedBins(false);
                }
            });
        }

        JMenuItem spaceEvenlyHorItem;
        if ((spaceEvenlyHorItem = new JMenuItem("Space Evenly Horizontally")) != null) {
            spaceEvenlyHorItem.setToolTipText("Space the Annotated Areas evenly");
            spaceEvenlyHorItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    ppm.spaceEvenlyMarkedBins(true);
                }
            });
        }
        JMenuItem spaceEvenlyVerItem;
        if ((spaceEvenlyVerItem = new JMenuItem("Space Evenly Vertically")) != null) {
            spaceEvenlyVerItem.setToolTipText("Space the Annotated Areas evenly");
            spaceEvenlyVerItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    ppm.spaceEvenlyMarkedBins(false);
                }
            });
        }

        // enable disable, visibility ..
        if (aia != null) {
            // Over an area only the area actions apply; aligning and spacing need a marked
            // rectangle, and Add and Paste need empty space.
            alignHorizontalItem.setEnabled(false);
            alignVerticalItem.setEnabled(false);
            spaceEvenlyHorItem.setEnabled(false);
            spaceEvenlyVerItem.setEnabled(false);
            addItem.setEnabled(false);
            pasteItem.setEnabled(false);
            editItem.setEnabled(true);
            deleteItem.setEnabled(true);
            exportBinItem.setEnabled(true);
            // Link and clipboard need info at the point, which is looked up in the vector's active
            // area rather than in aia.
            if (annotatedImage.getInfoByCoordinates(hx, hy, annotatedImageVector.getActiveAnnotationArea()) != null) {
                linkOutItem.setEnabled(true);
                clipboardItem.setEnabled(true);
            } else {
                linkOutItem.setEnabled(false);
                clipboardItem.setEnabled(false);
            }
        } else {
            // Empty space with a marked rectangle enables only the align and spacing items.
            if (ppm.getMarkedRectangle() != null) {
                alignHorizontalItem.setEnabled(true);
                alignVerticalItem.setEnabled(true);
                spaceEvenlyHorItem.setEnabled(true);
                spaceEvenlyVerItem.setEnabled(true);
                addItem.setEnabled(false);
                pasteItem.setEnabled(false);
                editItem.setEnabled(false);
                deleteItem.setEnabled(false);
                exportBinItem.setEnabled(false);
                linkOutItem.setEnabled(false);
                clipboardItem.setEnabled(false);
            } else {
                // Plain empty space enables only Add and Paste.
                alignHorizontalItem.setEnabled(false);
                alignVerticalItem.setEnabled(false);
                spaceEvenlyHorItem.setEnabled(false);
                spaceEvenlyVerItem.setEnabled(false);
                addItem.setEnabled(true);
                pasteItem.setEnabled(true);
                editItem.setEnabled(false);
                deleteItem.setEnabled(false);
                linkOutItem.setEnabled(false);
                clipboardItem.setEnabled(false);
                exportBinItem.setEnabled(false);
            }
        }


        JPopupMenu popup = new JPopupMenu("Annotation");
        popup.add(options);
        popup.add(editModeItem);
        popup.add(changeMapping);
        popup.addSeparator();
        popup.add(clipboardItem);
        popup.add(linkOutItem);
        popup.addSeparator();
        popup.add(addItem);
        // Paste is listed only when the system clipboard has contents; whether they are text is
        // checked when pasting.
        if (getToolkit().getSystemClipboard().getContents(this) != null) {
            popup.add(pasteItem);
        }
        popup.add(deleteItem);
        popup.add(editItem);
        popup.add(exportBinItem);
        popup.addSeparator();
        popup.add(alignHorizontalItem);
        popup.add(spaceEvenlyHorItem);
        popup.add(alignVerticalItem);
        popup.add(spaceEvenlyVerItem);

        popup.pack();

        // Converts panel coordinates to this window by subtracting the scroll position, plus 10
        // pixels to the right; for example hx 500 with the view scrolled to x 300 shows the menu
        // at x 210.
        popup.show(this, hx - sp.getViewport().getViewPosition().x + 10, hy - sp.getViewport().getViewPosition().y);
    }

    /**
     * Opens the add dialog with an empty code, switches edit mode on if it is off, then remaps so
     * the new area shows data. map() errors are dropped here; the empty-pathway case has already
     * been shown to the user by map().
     */
    private void addBin(final int hx, final int hy) {
        pathwayPanelDialog.showAddAnnotatedImageArea(annotatedImageVector, hx, hy, "");
        if (!editMode) {
            toggleEditMode();
        }
        try {
            map();
        } catch (Exception ex) {
        }
        repaint();
    }

    private void pasteBin(final int hx, final int hy) {
        try {
            // Reads the clipboard as a string to prefill the bin code. A null clipboard, non-text
            // content or a dialog failure all land in the catch, which skips remapping.
            String code = (String) getToolkit().getSystemClipboard().getContents(this).getTransferData(DataFlavor.stringFlavor);
            pathwayPanelDialog.showAddAnnotatedImageArea(annotatedImageVector, hx, hy, code);
        } catch (Exception ex) {
            OptionPane.showMessageDialog(this, "Unable to get value from clipboard", "Clipboard unavailable", JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            map();
        } catch (Exception ex) {
        }
        repaint();
    }

    /**
     * A null area is ignored; otherwise the area is edited in the dialog and the data remapped,
     * with map() errors dropped as in addBin.
     */
    private void editBin(AnnotatedImageArea aia) {
        if (aia == null) {
            return;
        }
        pathwayPanelDialog.showEditAnnotatedImageArea(annotatedImageVector, aia);
        try {
            map();
        } catch (Exception ex) {
        }
        repaint();
    }

    /**
     * Removes the area, marks the annotation changed and clears the active area, which showPopup
     * uses for the link and clipboard lookup. Unlike add and edit, this does not remap.
     */
    private void deleteBin(final AnnotatedImageArea aia) {
        if (aia == null) {
            return;
        }
        annotatedImageVector.removeAnnotatedImageArea(aia);
        setDataChanged(true);
        annotatedImageVector.setActiveAnnotationArea(null);
        repaint();
    }

    /**
     * Nothing to do when another owner replaces the copied info.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }

    /**
     * Null or empty URLs are ignored; a browser failure is shown with its message.
     */
    private void linkOut(String url) {
        try {
            if (url == null || url.equals("")) {
                return;
            }
            edu.stanford.ejalbert.BrowserLauncher.openURL(url);
        } catch (Exception exc) {
            OptionPane.showMessageDialog(this, exc.getMessage(), "Error opening browser window", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Creates the options dialog once and fills it with the image's current scale, colour model,
     * data size, background, visualizer and marked mode.
     */
    public void showOptions() {
        if (this.pathwayPane == null) {
            pathwayPane = new PathwayPanelConfDialog(this);
        }
        pathwayPane.setConfiguration(annotatedImage.getScaling(), annotatedImage.getModel(), annotatedImage.getDatasize(), annotatedImage.getBackgroundColorIndex(), annotatedImage.getVisualizationType(), annotatedImage.getMarkedMode());
    }

    /**
     * Applies the settings to annotatedImage and copies the scale and colour model into the
     * toolbar widgets so they match; dataChanged true also enables Save.
     */
    public void setOptions(float scaling, FixedColorModel mdl, int datasize, int bkc, VISUALIZER visualization, int markedMode, boolean dataChanged) {
        annotatedImage.setDatasize(datasize);
        annotatedImage.setScaling(scaling);
        scalingOption.setScaling(scaling);
        annotatedImage.setModel(mdl);
        colouringOption.setMode(mdl);
        annotatedImage.setBackgroundColor(bkc);
        annotatedImage.setVisualizationType(visualization);
        annotatedImage.setMarkedMode(markedMode);
        if (dataChanged) {
            setDataChanged(true);
        }
        ppm.repaint();
    }

    /**
     * Called by the colouring widget. The same model instance is ignored; any other is applied,
     * marks the annotation changed and repaints.
     */
    public void setMode(FixedColorModel mdl) {
        if (annotatedImage.getModel() == mdl) {
            return;
        }
        annotatedImage.setModel(mdl);
        setDataChanged(true);
        ppm.repaint();
    }

    /**
     * Stores the code even without mapped data, so map() can mark it once a provider exists; null
     * is stored but unmarks nothing here.
     */
    public void markBin(String binCode) {
        markedBin = binCode;
        if (binCode != null && annotatedImage.getMappedDataProvider() != null) {
            annotatedImage.getMappedDataProvider().markBin(binCode);
            annotatedImage.setSelectionEnabled(true);
            refreshBtn.setEnabled(true);
            ppm.repaint();
        }
    }

    /**
     * saveMenuItem is null while load() runs, because the menus are built after it, so at that
     * point only the vector's flag is set. Both Save controls are assigned in initButtonsAndMenus.
     */
    protected void setDataChanged(boolean dataChanged) {
        if (saveMenuItem != null) {
            saveMenuItem.setEnabled(dataChanged);
            saveBtn.setEnabled(dataChanged);
        }
        annotatedImageVector.setDataChanged(dataChanged);
    }

    /**
     * Forgets the search and the marked bin so the next map() reapplies neither, and turns the
     * selection display off; callers repaint.
     */
    private void refresh() {
        this.searchString = null;
        this.markedBin = null;
        if (annotatedImage != null) {
            annotatedImage.setSelectionEnabled(false);
        }
    }

    /**
     * Entering edit mode switches the panel's tooltip mode and paints the image border red;
     * leaving it restores the scroll pane's background colour.
     */
    private void toggleEditMode() {
        editMode = !editMode;

        if (this.editMode) {
            ppm.setToolTipMode(true);
        } else {
            ppm.setToolTipMode(false);
        }

        if (editMode) {
            imagePaneBorder.setColor(Color.RED);
        } else {
            imagePaneBorder.setColor(sp.getBackground());
        }
        sp.repaint();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Runs searchString against the mapped data and reports the result in the log; it does nothing
     * without mapped data or an active search. An empty string counts as clearing the search and
     * disables reset. A failed search shows the error and sets searchString to null so map() does
     * not repeat it.
     */
    private void _search() {
        if (annotatedImage.getMappedDataProvider() == null || searchString == null) {
            return;
        }
        try {
            // do search
            int matches = annotatedImage.searchString(searchString);
            if (searchString.length() <= 0) {
                pw_log.setText("Unset search value");
                refreshBtn.setEnabled(false);
            } else {
                pw_log.setText(
                        "Searching data for '" + searchString + "'\n" + (matches > 0 ? ("found " + matches + " matches") : "no matches found"));
                refreshBtn.setEnabled(true);
            }


        } catch (Exception e) {
            OptionPane.showMessageDialog(this, "Exception while searching for '" + searchString + "': " + e.toString(), "Error occured while searching data", JOptionPane.ERROR_MESSAGE);
            searchString = null;
        }
    }

    /**
     * Exports the points mapped to one area as text or Excel. Declining to overwrite reopens the
     * dialog and cancel returns; any other dialog result tries the export once, errors included,
     * and then the loop ends.
     */
    private void exportBin(final AnnotatedImageArea aia) {
        FileChooser fc = new FileChooser();
        File f;
        int status;
        fc.setMessage("Export " + aia.getIdentifier() + ":");
        // Always starts in the user's home folder.
        fc.setCurrentDirectory(new File(System.getProperty("user.home")));
        fc.setDialogType(JFileChooser.SAVE_DIALOG);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        String[] suffixes = {"txt"};
        fc.resetChoosableFileFilters();
        // Only the txt and xls filters are offered; the xls filter, set last, becomes the current
        // one.
        fc.removeChoosableFileFilter(fc.getAcceptAllFileFilter());
        fc.setFileFilter(new UniversalFileFilter(suffixes, "text file *.txt"));
        String[] suffixes1 = {"xls"};
        fc.setFileFilter(new UniversalFileFilter(suffixes1, "excel file *.xls"));
        while (true) {
            status = fc.showSaveDialog(this);
            switch (status) {
                case FileChooser.CANCEL_OPTION:
                    return;
                default:
                    try {
                        MappedDataPoint[] results = annotatedImage.getMappedDataProvider().getMappedDataPoints(aia.getIdentifier(), aia.getDataType());
                        f = fc.getSelectedFile();
                        if (f.exists()) {
                            if (OptionPane.showConfirmDialog(this, "Export data file would overwrite existing file", "Export data file would overwrite existing file", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                                continue;
                            }
                            f.createNewFile();
                        }

                        // The format comes from the name's last three characters, for example
                        // "bin.xls" gives "xls"; only all-lower or all-upper forms match. Names
                        // shorter than three characters make substring throw, and the catch
                        // reports that like any other export error.
                        String suffix = f.getName().substring(f.getName().length() - 3);
                        if (suffix.equals("txt") || suffix.equals("TXT")) {
                            new TextMappedDataExporter(f).export(aia.getIdentifier(), results);
                        } else if (suffix.equals("xls") || suffix.equals("XLS")) {
                            new ExcelMappedDataExporter(f).export(aia.getIdentifier(), results);
                        } else {
                            throw new Exception("Unable to detect file format to save statistic:'" + suffix + "'!");
                        }
                    } catch (Exception e) {
                        // Errors, including a missing mapped data provider, are shown in an
                        // internal dialog and end the export.
                        OptionPane.showInternalMessageDialog(
                                this,
                                "Export to data file failed:\n" + e.getMessage(),
                                "Export to data file failed",
                                JOptionPane.ERROR_MESSAGE);
                    }
                    break;
            }
            break;
        }
    }
}
