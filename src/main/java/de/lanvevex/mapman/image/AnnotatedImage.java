/*
 * Combines a background image with data overlays, a legend and a text label into one picture that
 * can be painted and hit-tested. Most settings live in the AnnotatedImageVector: scaling, color
 * model, data size, mark mode, background index and the list of areas. The constructor builds
 * three visualizers, the legend and the label from that vector. Setters such as setScaling and
 * setModel then push each change to every one of them, so they stay in step. Each area is drawn
 * and hit-tested by a visualizer picked through getVisualizer: the global visualization type
 * decides, except that INDIVIDUAL defers to the area's own type. paint draws only a white
 * background until setImage supplies an image.
 */
package de.lanvevex.mapman.image;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.MappedDataProvider;
import de.lanvevex.mapman.data.MappedDataSetProvider;
import de.lanvevex.mapman.data.SingleMappedDataProvider;
import de.lanvevex.svg.BufferedSVGImage;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.ImageObserver;

public class AnnotatedImage implements ImageObserver {

    /**
     * Palette indexed by the vector's background color index; getBackgroundColor and
     * drawAnnotationArea index it directly, so a stored index outside 0..2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final Color[] BACKGROUND = new Color[]{Color.LIGHT_GRAY, Color.GRAY, Color.DARK_GRAY};

    public static final Color MARKED_COLOR = Color.blue;

    /**
     * Gap handed to every visualizer next to the data size; starts at 1 and setDatasize replaces
     * it with datasize / 4 in integer division, e.g. 10 gives 2 and any size below 4 gives 0.
     */
    public int datamargin = 1;
    private Image image = null;
    /**
     * Width and height come only from setImage and may differ from the image's own dimensions;
     * getWidth and getHeight combine them with the label box.
     */
    private int imageWidth;
    private int imageHeight;

    private AnnotatedImageVector annotatedImageVector;
    private MappedDataProvider mappedDataProvider;
    /**
     * INDIVIDUAL by default, so each area's own visualization type is used until a global type is
     * set.
     */
    private VISUALIZER visualizationType = VISUALIZER.INDIVIDUAL;

    private final ImageAreaVisualizer histogramVisualizer;
    private final PointVisualizer pointVisualizer;
    private final ClusterImageVisualizer clusterVisualizer;

    private final AnnotatedImageLegend legend;
    private final AnnotatedImageLabel label;

    /**
     * Passed to every draw call; changed by setSelectionEnabled and also by searchString, which
     * sets it whenever a search finds hits.
     */
    private boolean selectionEnabled = false;

    //##########################################################################
    // #  Constructors
    //##########################################################################

    public AnnotatedImage(AnnotatedImageVector annotatedImageVector) {
        // Every visualizer starts with the vector's current scaling and color model, and the point
        // visualizer also gets its mark mode. The legend gets an empty title; the label shows the
        // vector's name with an empty mapping until a provider is set.
        this.annotatedImageVector = annotatedImageVector;
        this.histogramVisualizer = new HistogramVisualizer(this.annotatedImageVector.getScaling(), this.annotatedImageVector.getModel());
        this.pointVisualizer = new PointVisualizer(this.annotatedImageVector.getScaling(), this.annotatedImageVector.getModel(), this.annotatedImageVector.getMarkMode());
        this.clusterVisualizer = new ClusterImageVisualizer(this.annotatedImageVector.getScaling(), this.annotatedImageVector.getModel());

        this.legend = new AnnotatedImageLegend(
                "",
                this.annotatedImageVector.getLegendOrigin().x, this.annotatedImageVector.getLegendOrigin().y,
                this.annotatedImageVector.getModel(), this.annotatedImageVector.getScaling());

        this.label = new AnnotatedImageLabel(
                new Point(this.annotatedImageVector.getLabelOrigin().x, this.annotatedImageVector.getLabelOrigin().y),
                this.annotatedImageVector.getName(),
                "");
    }

    //##########################################################################
    // #  Getter & Setter
    //##########################################################################
    public void setMappedDataProvider(MappedDataProvider mappedDataProvider, int countMappedDataPoints, int countVisibleDataPoints) {
        // The info lines are replaced, not appended: with 40 mapped of a provider holding 120
        // points and 25 visible, the label shows "mapped: 40 of 120 data points " and "visible: 25
        // data points"; a null provider reports "of 0".
        setMappedDataProvider(mappedDataProvider);
        label.setInfo("mapped: " + countMappedDataPoints + " of " + (mappedDataProvider != null ? mappedDataProvider.getNoOfDataPoints() : 0) + " data points ");
        label.addInfo("visible: " + countVisibleDataPoints + " data points");
    }

    public void setMappedDataProvider(MappedDataProvider mappedDataProvider) {
        this.mappedDataProvider = mappedDataProvider;
        // A null provider clears the field but leaves the label's previous mapping and data text
        // in place.
        if (mappedDataProvider != null) {
            label.setMapping(mappedDataProvider.getMappingProvider().getName());
            // A single provider replaces the data lines with one name, and a data-set provider
            // clears them and lists each member's name. Any other provider type leaves the data
            // lines untouched.
            if (mappedDataProvider instanceof SingleMappedDataProvider) {
                label.setData(((SingleMappedDataProvider) mappedDataProvider).getDataProvider().getName());
            } else if (mappedDataProvider instanceof MappedDataSetProvider) {
                label.newData();
                for (DataProvider dataProvider : ((MappedDataSetProvider) mappedDataProvider).getDataProvider()) {
                    label.addData(dataProvider.getName());
                }
            }
        }
    }

    public void setVisualizationType(VISUALIZER visualizationType) {
        this.visualizationType = visualizationType;
    }

    public VISUALIZER getVisualizationType() {
        return this.visualizationType;
    }

    public ClusterImageVisualizer getClusterImageVisualizer() {
        return clusterVisualizer;
    }

    /**
     * The mode is stored in the vector, which getMarkedMode reads, and in the point visualizer,
     * which draws with it, so both must be updated together.
     */
    public void setMarkedMode(int markMode) {
        this.annotatedImageVector.setMarkMode(markMode);
        this.pointVisualizer.setMarkedMode(markMode);
    }

    public int getMarkedMode() {
        return annotatedImageVector.getMarkMode();
    }

    /**
     * A MappedDataSetProvider always gets the cluster visualizer, whatever type is requested.
     * POINTS and SYMBOLS share one PointVisualizer and toggle its symbol flag on every call, so
     * the flag reflects the most recent request. Callers therefore fetch the visualizer right
     * before using it. INDIVIDUAL and any other unmatched value fall through to the point
     * visualizer without touching that flag, and a null type throws NullPointerException at the
     * switch.
     */
    public ImageAreaVisualizer getVisualizer(VISUALIZER requestedVisualizationType) {
        if (mappedDataProvider instanceof MappedDataSetProvider) {
            return clusterVisualizer;
        }
        switch (requestedVisualizationType) {
            case POINTS:
                this.pointVisualizer.setShowSymbols(false);
                return pointVisualizer;
            case SYMBOLS:
                this.pointVisualizer.setShowSymbols(true);
                return pointVisualizer;
            case HISTOGRAM:
                return histogramVisualizer;
        }
        return pointVisualizer;
    }

    /**
     * Moves the label to the image's right edge at the top, so it sits beside the image; getWidth
     * adds the two widths.
     */
    public void setImage(int imageWidth, int imageHeight, Image image) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.image = image;
        this.label.setX(imageWidth);
        this.label.setY(0);
    }

    /**
     * The legend receives the value as its range, and the three visualizers and the vector as
     * their scaling, so legend colors and drawn values stay consistent.
     */
    public void setScaling(float scaling) {
        this.legend.setRange(scaling);
        this.pointVisualizer.setScaling(scaling);
        this.histogramVisualizer.setScaling(scaling);
        this.clusterVisualizer.setScaling(scaling);
        this.annotatedImageVector.setScaling(scaling);
    }

    public void setModel(FixedColorModel model) {
        this.legend.setModel(model);
        this.pointVisualizer.setModel(model);
        this.histogramVisualizer.setModel(model);
        this.clusterVisualizer.setModel(model);
        this.annotatedImageVector.setModel(model);
    }

    public float getScaling() {
        return this.annotatedImageVector.getScaling();
    }

    public FixedColorModel getModel() {
        return this.annotatedImageVector.getModel();
    }

    /**
     * Changing the data size also resets the margin to a quarter of it, discarding any earlier
     * margin.
     */
    public void setDatasize(int datasize) {
        this.annotatedImageVector.setDatasize(datasize);
        this.datamargin = datasize / 4;
    }

    public int getDatasize() {
        return this.annotatedImageVector.getDatasize();
    }

    public int getDatamargin() {
        return datamargin;
    }

    //##########################################################################
    // #  Data Getter & Setter
    //##########################################################################
    public MappedDataProvider getMappedDataProvider() {
        return mappedDataProvider;
    }

    public AnnotatedImageVector getAnnotatedImageVector() {
        return this.annotatedImageVector;
    }

    public PlotLine[] getPlotLines(AnnotatedImageArea annotatedImageArea) {
        return clusterVisualizer.getPlotLinesByCoordinates(annotatedImageArea);
    }

    public void resetSelectedPlotLines() {
        this.clusterVisualizer.resetSelectedPlotLines();
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    /**
     * The label's width is updated only when the label paints, so before the first paint this adds
     * its initial 400 pixels.
     */
    public int getWidth() {
        return imageWidth + this.label.getOuterRect().width;

    }

    /**
     * Taller of image and label; the label reports its initial 600 pixels until it has been
     * painted once.
     */
    public int getHeight() {
        return imageHeight > this.label.getOuterRect().height ? imageHeight : this.label.getOuterRect().height;
    }

    public int getBackgroundColorIndex() {
        return annotatedImageVector.getBackgroundColor();
    }

    public Color getBackgroundColor() {
        return BACKGROUND[annotatedImageVector.getBackgroundColor()];
    }

    public void setBackgroundColor(int index) {
        annotatedImageVector.setBackgroundColor(index);
    }

    /**
     * Disabling selection also clears every mark on the current provider; enabling it marks
     * nothing by itself.
     */
    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
        if (!this.selectionEnabled && mappedDataProvider != null) {
            mappedDataProvider.resetAllMarks();
        }
    }

    public AnnotatedImageLegend findLegend(int x, int y) {
        if (annotatedImageVector != null) {
            if (legend.getOuterRect().contains(x, y)) {
                return legend;
            }
        }
        return null;
    }

    public AnnotatedImageLabel findLabel(int x, int y) {
        if (annotatedImageVector != null) {
            if (label.getOuterRect().contains(x, y)) {
                return label;
            }
        }
        return null;
    }

    /**
     * The passed area, usually the last hit, is tested first as a shortcut. Otherwise all areas
     * are scanned in vector order and the first whose visualizer reports containment is returned,
     * or null if none does. Each test uses that area's visualizer, current data size and margin.
     */
    public AnnotatedImageArea findImageAnnotationArea(int x, int y, AnnotatedImageArea annotatedImageArea) {
        if (annotatedImageArea != null) {
            ImageAreaVisualizer imageAreaVisualizer = getVisualizer(visualizationType == VISUALIZER.INDIVIDUAL ? annotatedImageArea.getVisualizationType() : visualizationType);
            if (imageAreaVisualizer.contains(x, y, mappedDataProvider, annotatedImageArea, annotatedImageVector.getDatasize(), datamargin)) {
                return annotatedImageArea;
            }

        }

        for (int row = 0; row < this.annotatedImageVector.length(); row++) {
            annotatedImageArea = annotatedImageVector.annotatedImageAreaAt(row);
            ImageAreaVisualizer imageAreaVisualizer = getVisualizer(visualizationType == VISUALIZER.INDIVIDUAL ? annotatedImageArea.getVisualizationType() : visualizationType);
            if (imageAreaVisualizer.contains(x, y, mappedDataProvider, annotatedImageArea, annotatedImageVector.getDatasize(), datamargin)) {
                return annotatedImageArea;
            }
        }

        return null;
    }

    /**
     * Only the point visualizer can resolve a single data point; areas shown as histogram or
     * cluster yield null.
     */
    public ColouredDataPoint getColouredDataPointByCoordinates(int hitX, int hitY, AnnotatedImageArea annotationArea) {
        ImageAreaVisualizer imageAreaVisualizer = getVisualizer(this.visualizationType == VISUALIZER.INDIVIDUAL ? annotationArea.getVisualizationType() : visualizationType);
        if (imageAreaVisualizer instanceof PointVisualizer) {
            return ((PointVisualizer) imageAreaVisualizer).getColouredDataPointByCoordinates(hitX, hitY, this.mappedDataProvider, annotationArea, this.annotatedImageVector.getDatasize(), datamargin);
        } else {
            return null;
        }
    }

    public String getInfoByCoordinates(int hitX, int hitY, AnnotatedImageArea annotationArea) {
        ImageAreaVisualizer imageAreaVisualizer = getVisualizer(this.visualizationType == VISUALIZER.INDIVIDUAL ? annotationArea.getVisualizationType() : visualizationType);
        return imageAreaVisualizer.getInfoByCoordinates(hitX, hitY, this.mappedDataProvider, annotationArea, this.annotatedImageVector.getDatasize(), datamargin);
    }

    public String getIdByCoordinates(int hitX, int hitY, AnnotatedImageArea annotationArea) {
        ImageAreaVisualizer imageAreaVisualizer = getVisualizer(this.visualizationType == VISUALIZER.INDIVIDUAL ? annotationArea.getVisualizationType() : visualizationType);
        return imageAreaVisualizer.getIdByCoordinates(hitX, hitY, this.mappedDataProvider, annotationArea, this.annotatedImageVector.getDatasize(), datamargin);
    }

    public String getLinkOutByCoordinates(int hitX, int hitY, AnnotatedImageArea annotationArea) {
        ImageAreaVisualizer imageAreaVisualizer = getVisualizer(this.visualizationType == VISUALIZER.INDIVIDUAL ? annotationArea.getVisualizationType() : visualizationType);
        return imageAreaVisualizer.getLinkOutByCoordinates(hitX, hitY, this.mappedDataProvider, annotationArea, this.annotatedImageVector.getDatasize(), datamargin);
    }

    /**
     * Asks the area's visualizer for its info locations using the caller's data size together with
     * this object's margin.
     */
    public InfoLocation[] getInfoLocations(AnnotatedImageArea annotationArea, int datasize, int dataspace) {
        ImageAreaVisualizer imageAreaVisualizer = getVisualizer(this.visualizationType == VISUALIZER.INDIVIDUAL ? annotationArea.getVisualizationType() : visualizationType);
        return imageAreaVisualizer.getInfoLocations(this.mappedDataProvider, annotationArea, datasize, this.datamargin);
    }

    //##########################################################################
    // #  Painting
    //##########################################################################
    public void paint(Graphics g) {
        // Clears the full composite size, image plus label, before drawing, so nothing from an
        // earlier frame remains beside the image.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (image == null) {
            return;
        }
        paintPathway((Graphics2D) g);
        paintOverlay((Graphics2D) g);
    }

    /**
     * Renders at an arbitrary factor, e.g. for export. The background is filled in scaled pixels
     * and the image is drawn at scaled size. The Graphics is then scaled so legend, label and
     * areas keep their unscaled coordinates.
     */
    public void paintScaled(Graphics2D g, double scale) throws Exception {
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, (int) (getWidth() * scale), (int) (getHeight() * scale));

        // An SVG image is redrawn as vectors at the requested scale; any other image is resampled
        // from its own pixel size.
        if (image instanceof BufferedSVGImage) {
            ((BufferedSVGImage) image).drawSVG(g, scale);
        } else {
            Image scaledImage = image.getScaledInstance((int) (image.getWidth(this) * scale), (int) (image.getHeight(this) * scale), 12);
            g.drawImage(scaledImage, 0, 0, this);
            // The scaled copy is needed only for this draw, so its resources are released right
            // after.
            scaledImage.flush();
        }
        // Scaling is applied after the image so the image is not enlarged twice; everything drawn
        // afterwards is multiplied by the factor.
        g.scale(scale, scale);
        paintOverlay(g);
        legend.paint(g);
        label.paint(g);
    }

    public void paintPathway(Graphics2D g) {
        g.drawImage(image, 0, 0, this);
    }

    public void paintOverlay(Graphics2D g) {
        // Antialiasing is set before the legend, label and areas so their shapes and text are
        // smoothed.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        legend.paint(g);
        label.paint(g);

        AnnotatedImageArea annotationArea;
        if (this.annotatedImageVector != null) {
            //paint annoatedImageAreas (clusters etc.)
            for (int row = 0; row < this.annotatedImageVector.length(); row++) {
                annotationArea = this.annotatedImageVector.annotatedImageAreaAt(row);
                if (!annotationArea.isSelected()) {
                    drawAnnotationArea(g, annotationArea);
                }
            }
        }
        //paint selected annoatedImageAreas over the others
        for (int row = 0; row < this.annotatedImageVector.length(); row++) {
            annotationArea = this.annotatedImageVector.annotatedImageAreaAt(row);
            if (annotationArea.isSelected()) {
                drawAnnotationArea(g, annotationArea);
            }
        }
    }

    private void drawAnnotationArea(Graphics2D g, AnnotatedImageArea annotationArea) {
        // Each area is drawn with the palette color for the current index, its own selected state
        // and the global selection switch.
        g.setColor(getBackgroundColor());
        ImageAreaVisualizer imageAreaVisualizer = getVisualizer(this.visualizationType == VISUALIZER.INDIVIDUAL ? annotationArea.getVisualizationType() : visualizationType);
        imageAreaVisualizer.draw(g,
                this.mappedDataProvider, annotationArea,
                this.annotatedImageVector.getDatasize(),
                datamargin,
                BACKGROUND[this.annotatedImageVector.getBackgroundColor()],
                annotationArea.isSelected(),
                this.selectionEnabled);
    }

    /**
     * Returning true keeps the image loader sending updates; nothing is repainted here.
     */
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        return true;
    }

    /**
     * Returns 0 without searching when there is no provider.
     */
    public int searchString(String searchString) throws Exception {
        if (this.mappedDataProvider == null) {
            return 0;
        }
        if (this.annotatedImageVector == null) {
            return 0;
        }

        // Collects each area's identifier in vector order and lets the provider search within
        // them. The hit count is returned, and selection is switched on whenever any hit was
        // found. When there are none, the flag is switched off without clearing marks, unlike
        // setSelectionEnabled.
        String[] binCodes = new String[this.annotatedImageVector.length()];
        for (int row = 0; row < this.annotatedImageVector.length(); row++) {
            binCodes[row] = this.annotatedImageVector.annotatedImageAreaAt(row).getIdentifier();
        }
        int hits = this.mappedDataProvider.searchString(binCodes, searchString);
        selectionEnabled = hits > 0;
        return hits;
    }
}
