/*
 * Draws a ClusterImage chart for each annotated image area and answers hit tests and info lookups
 * for it. getClusterImage builds the charts on demand and caches them per area identifier. Most
 * entry points first call checkCache, which drops the cache when a different provider object is
 * passed; getPlotLinesByCoordinates and resetSelectedPlotLines do not call it. The plotted range
 * is either a fixed plus/minus scaling or, with autoScales on, each chart's own data bounds.
 * setAutoScales and setScaling push such changes into all cached charts.
 */
package de.lanvevex.mapman.image;

import de.lanvevex.mapman.data.MappedDataPointSet;
import de.lanvevex.mapman.data.MappedDataProvider;
import de.lanvevex.mapman.data.MappedDataSetProvider;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.HashMap;

public class ClusterImageVisualizer extends ImageAreaVisualizer {
    /**
     * Chart size is (datasize - 2) tenths of these values: datasize 12 gives 160 by 120 pixels.
     */
    private final static int MAXWIDTH = 160;
    private final static int MAXHEIGHT = 120;
    /**
     * Charts keyed by area identifier; they belong to lastMappedDataProvider only.
     */
    private HashMap<String, ClusterImage> cache= new HashMap<>();
    /**
     * Compared by identity in checkCache.
     */
    private MappedDataSetProvider lastMappedDataProvider;
    private boolean autoScales = false;

    public ClusterImageVisualizer(float scaling, ColorModel colorModel) {
        super(scaling, colorModel);
    }

    /**
     * Switching on resets each chart's plotted range to the data bounds it reports through getMin
     * and getMax; switching off restores plus/minus scaling. Nothing happens if the flag does not
     * change.
     */
    public void setAutoScales(boolean autoScales) {
        if (this.autoScales != autoScales){
            this.autoScales = autoScales;
            if (autoScales){
                for (ClusterImage clusterImage : cache.values()) {
                    clusterImage.setMin(clusterImage.getMin());
                    clusterImage.setMax(clusterImage.getMax());
                    clusterImage.rescale();
                }
            }else{
                for (ClusterImage clusterImage : cache.values()) {
                    clusterImage.setMin(-scaling);
                    clusterImage.setMax(scaling);
                    clusterImage.rescale();
                }
            }
        }
    }

    public boolean isAutoScales() {
        return autoScales;
    }

    /**
     * In auto mode the new value is only stored, and cached charts keep their data bounds.
     */
    public synchronized void setScaling(float scaling) {
        super.setScaling(scaling);
        if (autoScales){
            return;
        }
        for (ClusterImage clusterImage : cache.values()) {
            clusterImage.setMin(-scaling);
            clusterImage.setMax(scaling);
            clusterImage.rescale();
        }
    }

    @Override
    public boolean contains(int x, int y, MappedDataProvider mappedDataProvider, AnnotatedImageArea annotatedImageArea, int datasize, int dataspace) {
        checkCache((MappedDataSetProvider)mappedDataProvider);
        ClusterImage clusterImage = getClusterImage(annotatedImageArea.getIdentifier(), datasize);
        if (clusterImage == null) {
            return false;
        }
        // In fixed mode the chart's reported bounds are compared with plus/minus scaling; when
        // they differ, the plotted range is set to plus/minus scaling and the chart is rescaled.
        if (!autoScales){
            if ((clusterImage.getMax()!=scaling) || (clusterImage.getMin()!=-scaling)){
                clusterImage.setMax(scaling);
                clusterImage.setMin(-scaling);
                clusterImage.rescale();
            }
        }
        // The comparisons are strict, so points on the chart's border do not count as inside.
        return ((x>annotatedImageArea.x) &&
                (y>annotatedImageArea.y) &&
                (x<(annotatedImageArea.x+clusterImage.getSize().width)) &&
                (y<(annotatedImageArea.y+clusterImage.getSize().height))
        );
    }

    /**
     * Translates to the area's corner and clips to the chart size, restoring both afterwards so
     * later drawing is unaffected; the selection look comes from the area's isSelected, not from
     * the selected argument.
     */
    public void draw(Graphics g, MappedDataProvider mappedDataProvider, AnnotatedImageArea annotatedImageArea, int datasize, int dataspace, Color bgfree, boolean selected, boolean enable) {
        checkCache((MappedDataSetProvider) mappedDataProvider);
        ClusterImage clusterImage = getClusterImage(annotatedImageArea.getIdentifier(), datasize);
        if (clusterImage == null) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        AffineTransform affineTransform = g2d.getTransform();
        java.awt.Shape clip = g2d.getClip();
        g2d.translate(annotatedImageArea.x, annotatedImageArea.y);
        g2d.clip(new Rectangle(0, 0, clusterImage.getSize().width, clusterImage.getSize().height));
        clusterImage.draw(g2d, annotatedImageArea.isSelected());
        g2d.setTransform(affineTransform);
        g2d.setClip(clip);
    }

    /**
     * This and the next lookups only keep the cache in step with the provider and return null.
     */
    public String getHtmlByCoordinates(int x, int y, MappedDataProvider mappedDataProvider, AnnotatedImageArea annotatedImageArea, int datasize, int dataspace) {
        checkCache((MappedDataSetProvider) mappedDataProvider);
        return null;
    }

    public String getIdByCoordinates(int x, int y, MappedDataProvider mappedDataProvider, AnnotatedImageArea annotatedImageArea, int datasize, int dataspace){
        checkCache((MappedDataSetProvider) mappedDataProvider);
        return null;
    }

    public String getInfoByCoordinates(int x, int y, MappedDataProvider mappedDataProvider, AnnotatedImageArea annotatedImageArea, int datasize, int dataspace) {
        checkCache((MappedDataSetProvider) mappedDataProvider);
        return null;
    }

    /**
     * Reads the cache without checkCache or building, so it returns null for an area that has not
     * yet been drawn or tested.
     */
    public PlotLine[] getPlotLinesByCoordinates(AnnotatedImageArea annotatedImageArea) {
        ClusterImage clusterImage = cache.get(annotatedImageArea.getIdentifier());
        if (clusterImage==null){
            return null;
        }
        return clusterImage.getPlotLines();
    }

    public void resetSelectedPlotLines(){
        for (ClusterImage clusterImage : cache.values()) {
            for (PlotLine plotLine: clusterImage.getPlotLines() ){
                plotLine.setSelected(false);
            }
        }
    }

    /**
     * A single info location covers the whole chart. The element count includes the three
     * statistics lines when the area had two or more data sets, so five sets report "8 elements".
     */
    public InfoLocation[] getInfoLocations(MappedDataProvider mappedDataProvider, AnnotatedImageArea annotatedImageArea, int datasize, int dataspace) {
        checkCache((MappedDataSetProvider) mappedDataProvider);
        ClusterImage clusterImage = getClusterImage(annotatedImageArea.getIdentifier(), datasize);
        if (clusterImage == null) {
            return new InfoLocation[0];
        }
        InfoLocation[] infoLocations = new InfoLocation[1];

        infoLocations[0] = new InfoLocation(
                (clusterImage.getPlotLines().length) + " elements",
                "",
                annotatedImageArea.x,
                annotatedImageArea.y,
                clusterImage.getSize().width,
                clusterImage.getSize().height);
        return infoLocations;
    }

    public String getLinkOutByCoordinates(int x, int y, MappedDataProvider mappedDataProvider, AnnotatedImageArea annotatedImageArea, int datasize, int dataspace) {
        checkCache((MappedDataSetProvider) mappedDataProvider);

        return null;
    }

    /**
     * Any other provider object, even one with equal content, discards every cached chart.
     */
    private void checkCache(MappedDataSetProvider mappedDataProvider) {
        if (lastMappedDataProvider == mappedDataProvider) {
            return;
        }
        lastMappedDataProvider = mappedDataProvider;
        cache = new HashMap<>();
    }

    private ClusterImage getClusterImage(String code, int dataSize) {
        // Also returns null before any provider has been seen, since instanceof rejects null.
        if (!(lastMappedDataProvider instanceof MappedDataSetProvider)){
            return null;
        }
        MappedDataSetProvider mappedDataSetProvider = (MappedDataSetProvider) lastMappedDataProvider;

        ClusterImage clusterImage = cache.get(code);
        Dimension clusterDimension = new Dimension((dataSize - 2) * MAXWIDTH / 10, (dataSize - 2) * MAXHEIGHT / 10);
        // A cached chart is reused only while its width matches the width for the current
        // datasize; otherwise it is rebuilt.
        if ((clusterImage != null) &&
            (clusterImage.getSize().width != clusterDimension.width)) {
            clusterImage = null;
        }
        try {
            if (clusterImage ==null){
                MappedDataPointSet[] mappedDataSetPoints = mappedDataSetProvider.getDataPoints(code, 0);
                // A null result gives an empty chart with range -1..1, which is cached like any
                // other.
                if (mappedDataSetPoints == null ) {
                    clusterImage = new ClusterImage(new DataPlotLine[0], clusterDimension, "");
                }else{
                    DataPlotLine[] plotLines = new DataPlotLine[mappedDataSetPoints.length];
                    for (int i = 0; i < mappedDataSetPoints.length; i++) {
                        plotLines[i] = new DataPlotLine(mappedDataSetPoints[i]);
                    }
                    clusterImage = new ClusterImage(plotLines, clusterDimension, "");
                    // In fixed mode the range is set to plus/minus scaling, and rescale then
                    // replaces the coordinates the constructor computed from the data bounds.
                    if (!autoScales){
                        clusterImage.setMin(-scaling);
                        clusterImage.setMax(scaling);
                    }
                    clusterImage.rescale();
                }
                cache.put(code, clusterImage);
            }
            return clusterImage;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
