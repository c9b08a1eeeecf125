package de.lanvevex.mapman.image;

import de.lanvevex.mapman.data.model.DataType;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * represents a Vector of annotated Image areas (AnnotatedImageArea)
 */
public class AnnotatedImageVector {
    private boolean dataChanged = false;
    private float scaling = 1.0f;
    private int datasize = 5;
    private int bgcolor = 0;
    private int markMode = 0;
    private FixedColorModel model = FixedColorModel.RedBlue;
    private Point legendOrigin = new Point(10, 10);
    private Point labelOrigin = new Point(10, 50);
    private String name;
    private AnnotatedImageArea activeAnnotationArea;
    private AnnotatedImageArea movingAnnotationArea;
    private Vector<AnnotatedImageArea> annotations = new Vector<AnnotatedImageArea>();

    /**
     * Create an empty vector with a name and some decent default settings
     *
     * @param name for the vector
     */
    public AnnotatedImageVector(String name) {
        this.name = name;
    }

    /**
     * Get the name of the image.
     *
     * @return the name of the image
     */
    public String getName() {
        return name;
    }

    /**
     * @return the active Area
     */
    public AnnotatedImageArea getActiveAnnotationArea() {
        return activeAnnotationArea;
    }

    /**
     * @param activeAnnotationArea the active area to set
     */
    public void setActiveAnnotationArea(AnnotatedImageArea activeAnnotationArea) {
        this.activeAnnotationArea = activeAnnotationArea;
    }

    /**
     * @return the moving Annotation Area (the dragged one)
     */
    public AnnotatedImageArea getMovingAnnotationArea() {
        return movingAnnotationArea;
    }

    /**
     * @param movingAnnotationArea the dragged annotation area to set
     */
    public void setMovingAnnotationArea(AnnotatedImageArea movingAnnotationArea) {
        this.movingAnnotationArea = movingAnnotationArea;
    }

    public void loadFromXML(Reader desc) throws Exception {
        SAXReader saxReader = createSAXReader();
        init(saxReader.read(desc));
    }

    public void loadFromXML(InputStream desc) throws Exception {
        SAXReader saxReader = createSAXReader();
        init(saxReader.read(desc));
    }

    /**
     * Create a reader that does not resolve external entities.
     */
    private static SAXReader createSAXReader() throws Exception {
        // External general and parameter entities are not resolved during parsing. setFeature
        // throws if the parser does not support a feature.
        SAXReader saxReader = new SAXReader();
        saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return saxReader;
    }

    /**
     * Load and decode an annotated image.
     */
    public void init(Document document) throws Exception {
        Element rxRoot = document.getRootElement();

        // When an attribute is missing, scaling (3), model (BlueRed) and markMode (2) fall back to
        // values that differ from the field initializers. Non-numeric values throw
        // NumberFormatException, and that happens before clear(), so the old areas stay.
        scaling = (rxRoot.attributeValue("scaling") == null ? 3 : Float.parseFloat(rxRoot.attributeValue("scaling")));
        model = (rxRoot.attributeValue("model") == null ? FixedColorModel.BlueRed : FixedColorModel.getByNo(Integer.parseInt(rxRoot.attributeValue("model"))));
        datasize = (rxRoot.attributeValue("datasize") == null ? 5 : Integer.parseInt(rxRoot.attributeValue("datasize")));
        bgcolor = (rxRoot.attributeValue("bgcolor") == null ? 0 : Integer.parseInt(rxRoot.attributeValue("bgcolor")));
        markMode = (rxRoot.attributeValue("markmode") == null ? 2 : Integer.parseInt(rxRoot.attributeValue("markmode")));
        // The origin is replaced only when both coordinates are present. Otherwise the previous
        // origin stays.
        if (rxRoot.attributeValue("legendX") != null && rxRoot.attributeValue("legendY") != null) {
            legendOrigin = new Point(Integer.parseInt(rxRoot.attributeValue("legendX")), Integer.parseInt(rxRoot.attributeValue("legendY")));
        }
        if (rxRoot.attributeValue("labelX") != null && rxRoot.attributeValue("labelY") != null) {
            labelOrigin = new Point(Integer.parseInt(rxRoot.attributeValue("labelX")), Integer.parseInt(rxRoot.attributeValue("labelY")));
        }

        // Runs only after every root attribute has parsed. It also resets dataChanged, and areas
        // added below do not set it again.
        clear();

        for (Iterator i = rxRoot.elementIterator("DataArea"); i.hasNext(); ) {
            Element dataArea = (Element) i.next();
            // areas without a visualizationType attribute are shown as points
            VISUALIZER visualizer = dataArea.attributeValue("visualizationType") == null ? VISUALIZER.POINTS : VISUALIZER.getVisualizer(Integer.parseInt(dataArea.attributeValue("visualizationType")));
            boolean recursiveSearchForBlocks = true;
            String identifier = "";
            // the identifier may also be given as the element text
            if (dataArea.getText() != null || dataArea.getText().equals("")) {
                identifier = dataArea.getText();
            }

            // Identifier children override the element text, and when there are several the last
            // one wins. Recursion is off only for the exact value "false".
            for (Iterator j = dataArea.elementIterator("Identifier"); j.hasNext(); ) {
                Element idTag = (Element) j.next();
                identifier = idTag.attributeValue("id");
                recursiveSearchForBlocks = !"false".equals(idTag.attributeValue("recursive"));
            }
            // x and y are required. Integer.parseInt throws NumberFormatException when they are
            // missing, leaving the areas read so far in the list.
            annotations.addElement(new AnnotatedImageArea(identifier, recursiveSearchForBlocks,
                    dataArea.attributeValue("blockFormat"),
                    Integer.parseInt(dataArea.attributeValue("x")),
                    Integer.parseInt(dataArea.attributeValue("y")),
                    visualizer,
                    DataType.getDataType(dataArea.attributeValue("type"))
            ));
        }
    }

    public void saveToXML(Writer tx, String fileName) throws Exception {
        Document document = DocumentHelper.createDocument();

        // The modified stamp uses the default locale's date-time format and is not read back by
        // init.
        Element rxRoot = document.addElement("Image").addAttribute("image", fileName)
                .addAttribute("modified", DateFormat.getDateTimeInstance().format(new Date()))
                .addAttribute("scaling", Float.toString(scaling))
                .addAttribute("model", Integer.toString(model.no()))
                .addAttribute("datasize", Integer.toString(datasize))
                .addAttribute("bgcolor", Integer.toString(bgcolor))
                .addAttribute("markmode", Integer.toString(markMode))
                .addAttribute("legendX", Integer.toString(legendOrigin.x))
                .addAttribute("legendY", Integer.toString(legendOrigin.y))
                .addAttribute("labelX", Integer.toString(labelOrigin.x))
                .addAttribute("labelY", Integer.toString(labelOrigin.y));

        for (int i = 0; i < annotations.size(); i++) {
            AnnotatedImageArea annotation = annotatedImageAreaAt(i);
            Element dataArea = rxRoot.addElement("DataArea")
                    .addAttribute("x", Integer.toString(annotation.x))
                    .addAttribute("y", Integer.toString(annotation.y))
                    .addAttribute("blockFormat", annotation.getBlockFormat())
                    .addAttribute("visualizationType", Integer.toString(annotation.getVisualizationType().getIndex()))
                    .addAttribute("type", DataType.getIdForType(annotation.getDataType()));
            // The identifier is always written as a child element, never as element text. init
            // reads both forms.
            dataArea.addElement("Identifier")
                    .addAttribute("id", annotation.getIdentifier())
                    .addAttribute("recursive", annotation.getRecursive() ? "true" : "false");
        }

        XMLWriter ostream = new XMLWriter(tx, OutputFormat.createPrettyPrint());
        ostream.write(document);
        ostream.close();
        // Reached only after a successful write, so a failed save leaves the change flag set.
        dataChanged = false;
    }

    /**
     * Reset the vector
     */
    public void clear() {
        annotations.clear();
        dataChanged = false;
    }

    /**
     * @param changed sets the value
     */
    public void setDataChanged(boolean changed) {
        dataChanged = changed;
    }

    /**
     * @return true, if data has changed.
     */
    public boolean getDataChanged() {
        return dataChanged;
    }

    /**
     * Get the indexed value.
     *
     * @param i index
     * @return the value corresponding to the given index
     */
    public AnnotatedImageArea annotatedImageAreaAt(int i) {
        return annotations.elementAt(i);
    }

    /**
     * Get the scaling factor between absolute and relative pixel size.
     *
     * @return the current scaling factor
     */
    public float getScaling() {
        return scaling;
    }

    /**
     * Get the color model.
     *
     * @return the color model used for displaying the objects
     */
    public FixedColorModel getModel() {
        return model;
    }

    /**
     * Set the scaling factor between absolute and relative pixel size.
     *
     * @param scaling the new scaling factor
     */
    public void setScaling(float scaling) {
        // Unlike setDatasize, this leaves dataChanged untouched.
        this.scaling = scaling;
    }

    /**
     * Set the color model.
     *
     * @param model the color model
     */
    protected void setModel(FixedColorModel model) {
        this.model = model;
        dataChanged = true;
    }

    /**
     * Get the size of the marks in pixels
     *
     * @return size of the marks
     */
    public int getDatasize() {
        return datasize;
    }

    /**
     * Set the size of the indicator marks.
     *
     * @param datasize data point size in pixels
     */
    public void setDatasize(int datasize) {
        this.datasize = datasize;
        dataChanged = true;
    }

    /**
     * @return the current background color
     */
    public int getBackgroundColor() {
        return bgcolor;
    }

    /**
     * Control, how the background will be painted.
     *
     * @param bgcolor the new background color
     */
    protected void setBackgroundColor(int bgcolor) {
        this.bgcolor = bgcolor;
        dataChanged = true;
    }

    /**
     * @return the current mark mode
     */
    public int getMarkMode() {
        return markMode;
    }

    /**
     * Set the mark mode.
     *
     * @param markMode the new mark mode
     */
    protected void setMarkMode(int markMode) {
        // Unlike the other protected setters, this leaves dataChanged untouched.
        this.markMode = markMode;
    }

    /**
     * Mark currently active object only.
     *
     * @return whether the vector changed
     */
    public boolean markActiveOne() {
        // Selection is compared by identity. With no active area every area is deselected. Returns
        // true only if some flag actually flipped.
        boolean changedVector = false;
        for (AnnotatedImageArea annotation : annotations) {
            if (annotation == activeAnnotationArea) {
                if (!((annotation).isSelected())) {
                    annotation.setSelected(true);
                    changedVector = true;
                }
            } else {
                if ((annotation).isSelected()) {
                    annotation.setSelected(false);
                    changedVector = true;
                }
            }
        }
        return changedVector;
    }

    /**
     * Set the top left coordinates of the legend box.
     *
     * @param point top left corner of legend box
     */
    public void setLegendOrigin(Point point) {
        legendOrigin = point;
        dataChanged = true;
    }

    /**
     * Return the top left coordinates of the legend box.
     *
     * @return the top left corner of the legend box
     */
    public Point getLegendOrigin() {
        return legendOrigin;
    }

    /**
     * Set the top left coordinates of the label boxes.
     *
     * @param point top left corner of label boxes
     */
    public void setLabelOrigin(Point point) {
        labelOrigin = point;
        dataChanged = true;
    }

    /**
     * Return the top left coordinates of the label boxes.
     *
     * @return the top left corner of the label boxes
     */
    public Point getLabelOrigin() {
        return labelOrigin;
    }

    /**
     * Mark all objects in the vector as marked (true) or unmarked (false).
     *
     * @param state true = all marked, false = all not marked
     */
    public void setMarked(boolean state) {
        for (int i = 0; i < annotations.size(); i++) {
            annotatedImageAreaAt(i).setSelected(state);
        }
    }

    public void addAnnotatedImageArea(AnnotatedImageArea area) {
        // Adding or removing areas does not set dataChanged.
        annotations.add(area);
    }

    public void removeAnnotatedImageArea(AnnotatedImageArea area) {
        annotations.remove(area);
    }

    public int length() {
        return annotations.size();
    }

    /**
     * @return a new vector with the areas that lie inside the specified rectangle
     */
    public AnnotatedImageVector getInside(Rectangle projectedRectangle) {
        // The result holds the same area objects, not copies. Its scaling, model, origins and
        // other settings are the constructor defaults, not this vector's.
        AnnotatedImageVector vector = new AnnotatedImageVector(getName());
        for (AnnotatedImageArea annotation : annotations) {
            if (annotation.inside(projectedRectangle)) {
                vector.addAnnotatedImageArea(annotation);
            }
        }
        return vector;
    }

    /**
     * @return a Vector full of BinCodes contained in this AnnotatedImageVector
     */
    public Vector<String> getBinCodes() {
        // One entry per area in list order. Duplicates are kept.
        Vector<String> binCodes = new Vector<String>();
        for (AnnotatedImageArea annotation : annotations) {
            binCodes.add(annotation.getIdentifier());
        }
        return binCodes;
    }
}
