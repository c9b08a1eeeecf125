/*
 * Shows an annotated pathway image in a Swing panel and lets the user inspect, edit, drag-and-drop
 * and print it. Mouse motion sets the image vector's active area and picks one of three tool tip
 * components. The press, drag, release and click handlers then read that active area to move a
 * single area, a legend, a label or a rubber-band group of marked areas, or to fill the owning
 * document's cluster info panel. Edits change the image's objects in place, flag the document as
 * changed and repaint. Dropped bins become new areas at the last drag-over point, and bin item
 * selections are exchanged with other views through the origin stored in each BinItemHash.
 */
package de.lanvevex.mapman.gui.pathway;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.BinItem;
import de.lanvevex.mapman.data.BinItemHash;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.MappedDataPointSet;
import de.lanvevex.mapman.data.MappedDataSetProvider;
import de.lanvevex.mapman.data.SingleMappedDataPoint;
import de.lanvevex.mapman.data.SingleMappedDataProvider;
import de.lanvevex.mapman.data.SourceDataPoint;
import de.lanvevex.mapman.gui.BinItemArraySelectionHandler;
import de.lanvevex.mapman.gui.BinItemArrayTransferHandler;
import de.lanvevex.mapman.gui.BinToolTip;
import de.lanvevex.mapman.gui.HyperLinkedToolTip;
import de.lanvevex.mapman.gui.project.TransferableBin;
import de.lanvevex.mapman.gui.stat.PlotLineSelectionListener;
import de.lanvevex.mapman.image.AnnotatedImage;
import de.lanvevex.mapman.image.AnnotatedImageArea;
import de.lanvevex.mapman.image.AnnotatedImageLabel;
import de.lanvevex.mapman.image.AnnotatedImageLegend;
import de.lanvevex.mapman.image.AnnotatedImageVector;
import de.lanvevex.mapman.image.ColouredDataPoint;
import de.lanvevex.mapman.image.DataPlotLine;
import de.lanvevex.mapman.image.PlotLine;
import de.lanvevex.mapman.image.VISUALIZER;
import de.lanvevex.swing.InterActiveToolTipComponent;
import de.lanvevex.swing.InteractiveToolTip;
import de.lanvevex.swing.OptionPane;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * PathwayPanel widget of PathwayDocument
 */
class PathwayPanel extends JPanel implements BinItemArraySelectionHandler, Printable {

    /**
     * The image drawn and edited by this panel. Mouse coordinates are passed to its lookups
     * unchanged, and the panel is sized to its width and height.
     */
    public AnnotatedImage annotatedImage;

    /**
     * Owner that supplies edit mode, the mapping provider, the cluster info panel and popups, and
     * receives the changed and selected flags.
     */
    private PathwayDocument pathwayDocument;

    /**
     * Press event kept until release or until a drag starts. In lock mode a drag of more than 5
     * pixels from it starts a copy export, after which it is cleared so each press starts at most
     * one export.
     */
    private MouseEvent firstMouseEvent = null;

    /**
     * Last location reported by the drop target during drag-over, used as the position of a
     * dropped bin.
     */
    private Point mouseDragLocation = new Point();
    /**
     * Legend or label grabbed by the current left press in edit mode. The press looks for a label
     * only when no legend was found, and a left release clears both.
     */
    private AnnotatedImageLegend movingLegend = null;
    private AnnotatedImageLabel movingLabel = null;
    /**
     * Anchor of a rubber-band selection: set by an edit-mode press that hits nothing, cleared on
     * release.
     */
    private Point markedPoint = null;
    /**
     * Current selection rectangle. It grows while markedPoint is set and moves together with its
     * areas afterwards.
     */
    private Rectangle markedRectangle = null;
    /**
     * Areas inside markedRectangle, collected on release and flagged as marked; null while no
     * group is marked.
     */
    private AnnotatedImageVector markedImageAreas = null;
    /**
     * Offset from the pointer to the grabbed object's origin, taken on press so a drag keeps the
     * grab point under the cursor. For example, an area at x 100 pressed at x 110 gives -10, and a
     * drag to x 150 puts the area at 140.
     */
    private int mouseComponentOffsetX;
    private int mouseComponentOffsetY;
    /**
     * Last size applied by checkComponentSize, compared with the image size so the panel is not
     * resized on every paint.
     */
    private Dimension size;
    /**
     * Single tool tip instance returned by createToolTip; the component it displays is swapped
     * between the three below.
     */
    private InteractiveToolTip toolTip;

    /**
     * Components the tool tip switches between: hyperlinked info text outside edit mode, plain
     * text messages when nothing useful is under the cursor, and bin details in edit mode.
     */
    private HyperLinkedToolTip hyperLinkedToolTip = new HyperLinkedToolTip();
    private InterActiveToolTipComponent<String> minimumToolTip = InteractiveToolTip.createMinimumToolTip();
    private BinToolTip binToolTip = new BinToolTip();

    /**
     * Creates a new PathwayPanel
     *
     * @param annotatedImage
     * @param pathwayDocument
     */
    public PathwayPanel(AnnotatedImage annotatedImage, PathwayDocument pathwayDocument) {
        // Both fields are assigned first because checkComponentSize and the installed handlers
        // read them.
        this.annotatedImage = annotatedImage;
        this.pathwayDocument = pathwayDocument;

        // Focus is needed because the Ctrl+arrow bindings go into the focused input map.
        setFocusable(true);
        checkComponentSize();
        initKeyStrokes();
        initMouseActions();
        // Any non-null tool tip text registers the panel with the Swing tool tip manager, so the
        // interactive tool tip from createToolTip gets used.
        setToolTipText("dummy");

        // Starts with the hyperlinked component, which closes when focus is lost, the same setup
        // as lock mode in setToolTipMode.
        toolTip = new InteractiveToolTip(this, hyperLinkedToolTip, true);
        toolTip.setDisposeOnLostFocus(true);

        // Drag & Drop
        //
        setTransferHandler(new BinItemArrayTransferHandler() {

            // Flavors are compared by identity, so only the shared flavor instances for a bin or a
            // bin item selection are accepted.
            @Override
            public boolean canImport(JComponent c, DataFlavor[] flavors) {
                for (DataFlavor flavor : flavors) {
                    if (flavor == TransferableBin.dataFlavor)
                        return true;
                    if (flavor == BinItemArrayTransferHandler.dataFlavour)
                        return true;
                }
                return false;
            }

            // Walks the offered flavors in order and handles the first accepted one. A bin becomes
            // a new area at the last drag-over point, and a bin item selection is marked through
            // putSelectedBinItems. Any failure is printed and reported as not imported.
            @Override
            public boolean importData(JComponent comp, Transferable t) {
                try {
                    for (DataFlavor flavor : t.getTransferDataFlavors()) {
                        if (flavor == TransferableBin.dataFlavor) {
                            Bin bin = (Bin) t.getTransferData(TransferableBin.dataFlavor);
                            dropBin(bin, mouseDragLocation);
                            return true;
                        }
                        if (flavor == BinItemArrayTransferHandler.dataFlavour) {
                            BinItemHash selectedBinItems = (BinItemHash) t.getTransferData(BinItemArrayTransferHandler.dataFlavour);
                            // A transfer that carries no selection is refused.
                            if (selectedBinItems == null)
                                return false;
                            putSelectedBinItems(selectedBinItems);
                            return true;
                        }
                    }
                } catch (RuntimeException re) {
                    re.printStackTrace();
                    return false;
                } catch (UnsupportedFlavorException ex) {
                    ex.printStackTrace();
                    return false;
                } catch (IOException ex) {
                    ex.printStackTrace();
                    return false;
                } // catch
                return false;
            }

            // Copy is the only source action offered, matching the COPY export started in
            // mouseDragged.
            @Override
            public int getSourceActions(JComponent c) {
                return COPY;
            }
        });

        /*
         * we set the cursor's location when a new bin (from bin-catalogue,
         * not from putSelectedBinItem) is dropped on the PathwayPanel
         */
        try {
            // setTransferHandler installs a drop target on the panel. This listener only tracks
            // the pointer during drag-over for dropBin; the drop itself is handled by the transfer
            // handler.
            getDropTarget().addDropTargetListener(new DropTargetAdapter() {

                @Override
                public void dragOver(DropTargetDragEvent dtde) {
                    mouseDragLocation = dtde.getLocation();
                }

                // Left empty because importData performs the drop.
                public void drop(DropTargetDropEvent dtde) {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Simple logging method
     *
     * @param message
     */
    public void log(String message) {
        // Both logging helpers write the message to standard output.
        System.out.println(message);
    }

    /**
     * Simple logging method
     *
     * @param message
     */
    public void debug(String message) {
        System.out.println(message);
    }

    /**
     * Used by drag & drop mechanism to add a new bin to the pathway
     *
     * @param bin       Bin to be added
     * @param dropPoint location the bin is dropped at
     */
    public void dropBin(Bin bin, Point dropPoint) {
        try {
            // The drop point is in panel coordinates and becomes the new area's position
            // unchanged. Any exception is printed and no repaint happens. Save is enabled.
            AnnotatedImageArea annotatedImageArea = new AnnotatedImageArea(bin.getBinCode(), "x5", dropPoint.x, dropPoint.y, VISUALIZER.SYMBOLS, (byte) 0); // magic value
            annotatedImage.getAnnotatedImageVector().addAnnotatedImageArea(annotatedImageArea);
            pathwayDocument.setDataChanged(true);
            repaint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JToolTip createToolTip() {
        // Returns the same interactive tool tip every time. Its component was chosen by the last
        // setToolTip or setToolTipMode call.
        return toolTip;
    }

    /**
     * Switch between LOCK and SELECT modes
     *
     * @param editable true in case of SELECT mode, false in case of LOCK mode
     */
    protected void setToolTipMode(boolean editable) {
        // Edit mode shows bin details that stay open when focus is lost. Lock mode shows
        // hyperlinked text that closes on focus loss.
        if (editable) {
            toolTip.setToolTipComponent(binToolTip);
            toolTip.setDisposeOnLostFocus(false);
        } else {
            toolTip.setToolTipComponent(hyperLinkedToolTip);
            toolTip.setDisposeOnLostFocus(true);
        }
    }

    /**
     * Returns an annotated image
     *
     * @return annotated image
     */
    protected AnnotatedImage getAnnotatedImage() {
        return annotatedImage;
    }

    /**
     * Returns the active annotated image area ("active" refers to positioning
     * the mouse cursor over a annotated image area)
     *
     * @return active annotated image area
     */
    protected AnnotatedImageArea getActiveAnnotationArea() {
        // The active area is the one setToolTip last found under the pointer, not necessarily a
        // clicked one.
        return annotatedImage.getAnnotatedImageVector().getActiveAnnotationArea();
    }

    /**
     * Returns a rectangle marking a selection or null if none
     *
     * @return
     */
    protected Rectangle getMarkedRectangle() {
        return markedRectangle;
    }

    /**
     * Returns selected bin items or null if none
     *
     * @return bin items
     */
    public BinItemHash getSelectedBinItems() {
        // Returns null without a mapping provider or without an area under the pointer. Otherwise
        // every bin whose code matches the active area's identifier adds its items from
        // getBinItems(0). They are collected in a hash whose origin is this panel, so
        // putSelectedBinItems here ignores the selection if it comes back. Any error is printed
        // and yields null.
        if(pathwayDocument.getMappingProvider() == null) return null;
        if(annotatedImage.getAnnotatedImageVector().getActiveAnnotationArea() == null) return null;
        try {
            Bin[] bins = pathwayDocument.getMappingProvider().getBinsByCode(annotatedImage.getAnnotatedImageVector().getActiveAnnotationArea().getIdentifier());
            BinItemHash binItemHash = new BinItemHash(this);
            for(int binIndex=0; binIndex<bins.length; binIndex++) {
                BinItem[] binItems = bins[binIndex].getBinItems(0);
                for(int index=0; index<binItems.length; index++ )
                    binItemHash.add(binItems[index]);
            }
            return binItemHash;
        } catch(Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Set selected bin items
     * @param binItemHash
     */
    public void putSelectedBinItems(BinItemHash binItemHash) {
        // Does nothing without mapped data, and ignores a selection that came from this panel. A
        // null hash is passed on to markItems.
        if(annotatedImage.getMappedDataProvider()==null) return;
        if(binItemHash!=null && binItemHash.getOrigin()==this) return;

        annotatedImage.getMappedDataProvider().markItems(binItemHash);
        annotatedImage.setSelectionEnabled(true);
        pathwayDocument.setRefreshBtn(true);
        repaint();
		// set data selected
		try {
			// If flagging the document as selected fails, the error is printed and the marking
			// above stays in place.
			pathwayDocument.setSelected(true);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
    }

    /**
     * Mouse actions
     */
    private void initMouseActions() {

        // Mouse events
        //
        addMouseListener(
            new MouseListener() {
                // In edit mode a left press picks one target in fixed priority. First comes the
                // marked group, if the press falls inside its rectangle; then the area under the
                // pointer, a legend and a label; and finally the start of a new rubber band. Each
                // grab stores the offset that mouseDragged uses. Only in other cases can a popup
                // trigger or right press open the document popup for the active area.
                public void mousePressed(MouseEvent e) {
                    // Kept for the lock-mode drag threshold in mouseDragged.
                    firstMouseEvent = e;
                    // Takes focus so the Ctrl+arrow nudges apply afterwards.
                    requestFocusInWindow();
                    if (SwingUtilities.isLeftMouseButton(e) && pathwayDocument.isEditMode()) {
                        if (markedRectangle != null) {
                            // A press inside the rectangle grabs the whole marked group. Its areas
                            // stay marked and are moved by the last branch of mouseDragged.
                            if (markedRectangle.contains(e.getPoint())) {
                                mouseComponentOffsetX = markedRectangle.x - e.getX();
                                mouseComponentOffsetY = markedRectangle.y - e.getY();
                                setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                                return;
                            } else { // reset marked area
                                // A press outside the rectangle drops the group and clears the
                                // marked flags on its areas before the press goes on to look for
                                // other targets.
                                markedRectangle = null;
                                markedImageAreas.setMarked(false);
                                markedImageAreas = null;
                                repaint();
                            }
                        }

                        if (annotatedImage.getAnnotatedImageVector().getMovingAnnotationArea() != null) {
                        	// old moving objects are reset when a different active object is found OR no active object is found  
                            if (annotatedImage.getAnnotatedImageVector().getActiveAnnotationArea() == null || annotatedImage.getAnnotatedImageVector().getActiveAnnotationArea() != annotatedImage.getAnnotatedImageVector().getMovingAnnotationArea()) {
                                annotatedImage.getAnnotatedImageVector().getMovingAnnotationArea().setSelected(false);
                                annotatedImage.getAnnotatedImageVector().setMovingAnnotationArea(null);
                                repaint();
                            }
                        }
                        // The area under the pointer, possibly null, becomes the moving area. If
                        // there is one it is selected and grabbed, so a legend or label under it
                        // is never picked.
                        annotatedImage.getAnnotatedImageVector().setMovingAnnotationArea(annotatedImage.getAnnotatedImageVector().getActiveAnnotationArea());
                        if (annotatedImage.getAnnotatedImageVector().getMovingAnnotationArea() != null) {
                            annotatedImage.getAnnotatedImageVector().getMovingAnnotationArea().setSelected(true);
                            mouseComponentOffsetX = annotatedImage.getAnnotatedImageVector().getMovingAnnotationArea().x - e.getX();
                            mouseComponentOffsetY = annotatedImage.getAnnotatedImageVector().getMovingAnnotationArea().y - e.getY();
                            setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                            repaint();
                            return;
                        }

                        // Legends and labels are looked up by point only when no area is active at
                        // the pointer.
                        movingLegend = annotatedImage.findLegend(e.getX(), e.getY());
                        if (movingLegend != null) {
                            mouseComponentOffsetX = movingLegend.getOuterRect().x - e.getX();
                            mouseComponentOffsetY = movingLegend.getOuterRect().y - e.getY();
                            setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                            return;
                        }

                        movingLabel = annotatedImage.findLabel(e.getX(), e.getY());
                        if (movingLabel != null) {
                            mouseComponentOffsetX = movingLabel.getOuterRect().x - e.getX();
                            mouseComponentOffsetY = movingLabel.getOuterRect().y - e.getY();
                            setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                            return;
                        }

                        // Nothing was hit, so this point anchors a new rubber-band rectangle that
                        // mouseDragged builds.
                        markedPoint = new Point(e.getX(), e.getY());
                        return;
                    }
                    // Only reached outside edit mode or for buttons other than the left, because
                    // an edit-mode left press has already returned above.
                    if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
                        pathwayDocument.showPopup(e.getX(), e.getY(), annotatedImage.getAnnotatedImageVector().getActiveAnnotationArea());
                    }
                }

                // A left release ends any grab. If a rectangle exists, whether just drawn or just
                // moved, the areas inside it are looked up again and marked.
                public void mouseReleased(MouseEvent e) {
                    firstMouseEvent = null;
                    if (SwingUtilities.isLeftMouseButton(e)) {
                        movingLegend = null;
                        movingLabel = null;
                        // Clearing markedPoint makes the next drag inside the rectangle move it
                        // instead of redrawing it.
                        markedPoint = null;
                        if (markedRectangle != null) {
                            markedImageAreas = annotatedImage.getAnnotatedImageVector().getInside(markedRectangle);
                            markedImageAreas.setMarked(true);
                            repaint();
                        }
                        setCursor(Cursor.getDefaultCursor());
                    }
                }

                public void mouseEntered(MouseEvent e) {}
                public void mouseExited(MouseEvent e) {}

                // Clicks act on the active area set by mouse motion. A double click in edit mode
                // opens the area editor. Any other click fills the document's cluster info panel:
                // for a data set provider with the area's plot lines, for a single provider with
                // one line per mapped data point.
                public void mouseClicked(MouseEvent e) {
                    // see which region the mouse is over
                    if (annotatedImage.getAnnotatedImageVector().markActiveOne()) { // marks active area
                        repaint();
                    }
                    if (annotatedImage.getAnnotatedImageVector().getActiveAnnotationArea() == null) {
                        return;
                    }
                    if (pathwayDocument.isEditMode() && e.getClickCount() > 1) {       // Do not show ClusterInfoDialog in edit mode
                        pathwayDocument.pathwayPanelDialog.showEditAnnotatedImageArea(annotatedImage.getAnnotatedImageVector(), annotatedImage.getAnnotatedImageVector().getActiveAnnotationArea());
                    } else {
                        // A set provider supplies ready plot lines. Only the DataPlotLine ones are
                        // passed on, together with the name of each data provider in provider
                        // order.
                        if ((annotatedImage.getMappedDataProvider() instanceof MappedDataSetProvider)) {
                            PlotLine[] plotLines = annotatedImage.getPlotLines(annotatedImage.getAnnotatedImageVector().getActiveAnnotationArea());
                            if (plotLines == null) {
                                return;
                            }

                            Vector<DataPlotLine> dataPlotLineVector = new Vector<DataPlotLine>();
                            for (PlotLine plotLine : plotLines) {
                                if (plotLine instanceof DataPlotLine) {
                                    dataPlotLineVector.add((DataPlotLine) plotLine);
                                }
                            }
                            MappedDataSetProvider mappedDataSetProvider = (MappedDataSetProvider) annotatedImage.getMappedDataProvider();
                            String[] dataNames = new String[mappedDataSetProvider.getDataProvider().size()];
                            for (int index = 0; index < mappedDataSetProvider.getDataProvider().size(); index++) {
                                dataNames[index] = ((DataProvider) mappedDataSetProvider.getDataProvider().elementAt(index)).getName();
                            }
                            pathwayDocument.getClusterInfoPanel().setClusterData(dataNames, dataPlotLineVector.toArray(new DataPlotLine[0]));
                            // Choosing lines in the cluster panel first clears earlier line
                            // selections on the image and then selects the chosen ones, so only
                            // the latest choice is highlighted.
                            pathwayDocument.getClusterInfoPanel().setClusterInfoListener(new PlotLineSelectionListener() {
                                public void plotLineSelected(PlotLine[] plotLines) {
                                    annotatedImage.resetSelectedPlotLines();
                                    for (PlotLine plotLine : plotLines) {
                                        plotLine.setSelected(true);
                                    }
                                    repaint();
                                }
                            });
                            pathwayDocument.getClusterInfoPanel().toFront();

                        } else {
                            // The coloured point under the cursor, if any, decides which bin items
                            // are preselected. Each mapped data point becomes its own one-point
                            // plot line, and its bin item is selected when its identifier equals
                            // the point's identifier. The hash has no origin, so
                            // putSelectedBinItems on this class accepts it.
                            ColouredDataPoint colouredDataPoint = annotatedImage.getColouredDataPointByCoordinates(e.getX(), e.getY(), annotatedImage.getAnnotatedImageVector().getActiveAnnotationArea());
                            BinItemHash selectedBinItems = new BinItemHash(null);
                            AnnotatedImageArea activeAnnotatedImageArea = annotatedImage.getAnnotatedImageVector().getActiveAnnotationArea();
                            try {
                                // If the provider is not a single provider this cast throws; the
                                // exception is printed and the cluster panel is not updated.
                                SingleMappedDataProvider singleMappedDataProvider = (SingleMappedDataProvider) annotatedImage.getMappedDataProvider();
                                SingleMappedDataPoint[] singleMappedDataPoints = (SingleMappedDataPoint[]) singleMappedDataProvider.getMappedDataPoints(activeAnnotatedImageArea.getIdentifier(), activeAnnotatedImageArea.getDataType());
                                Vector<DataPlotLine> dataPlotLines = new Vector<DataPlotLine>();
                                for (SingleMappedDataPoint colouredSingleMappedDataPoint : singleMappedDataPoints) {
                                    MappedDataPointSet mappedDataPointSet = new MappedDataPointSet(new SourceDataPoint[]{colouredSingleMappedDataPoint.getSourceDataPoint()}, colouredSingleMappedDataPoint.getBinItem());
                                    DataPlotLine dataPlotLine = new DataPlotLine(mappedDataPointSet);
                                    if (colouredDataPoint != null && colouredSingleMappedDataPoint.getBinItem().identifier.equals(colouredDataPoint.identifier())) {
                                        selectedBinItems.add(colouredSingleMappedDataPoint.getBinItem());
                                    }
                                    dataPlotLines.add(dataPlotLine);
                                }

                                pathwayDocument.getClusterInfoPanel().setClusterData(new String[]{singleMappedDataProvider.getDataProvider().getName()}, dataPlotLines.toArray(new DataPlotLine[0]));
                                // No listener is set, so line selections made there for single
                                // data do not change the image.
                                pathwayDocument.getClusterInfoPanel().setClusterInfoListener(null);
                                pathwayDocument.getClusterInfoPanel().toFront();
                                pathwayDocument.getClusterInfoPanel().setSelectedBiItems(selectedBinItems);
                                repaint();

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }

                    }
                }
            });

        addMouseMotionListener(new MouseMotionListener() {
            // Outside edit mode a drag only decides whether to start a copy export. In edit mode
            // the grabbed object moves, checked in this order: moving area, legend, label,
            // rubber-band anchor, then marked rectangle.
            public void mouseDragged(MouseEvent e) {
                if (!pathwayDocument.isEditMode()) {
                    if (firstMouseEvent != null) {
                        e.consume();
                        int dx = Math.abs(e.getX() - firstMouseEvent.getX());
                        int dy = Math.abs(e.getY() - firstMouseEvent.getY());
                        // Either axis is enough: a press at (100,100) dragged to (104,106) gives
                        // dx 4 and dy 6, so the export starts.
                        if (dx > 5 || dy > 5) {
                            PathwayPanel.this.getTransferHandler().exportAsDrag(PathwayPanel.this, e, TransferHandler.COPY);
                            // Clearing the press prevents a second export during the same drag.
                            firstMouseEvent = null;
                        }
                    }
                    return;
                }

                if (annotatedImage.getAnnotatedImageVector().getMovingAnnotationArea() != null) {
                    // The offset from mousePressed keeps the grab point under the pointer.
                    annotatedImage.getAnnotatedImageVector().getMovingAnnotationArea().x = e.getX() + mouseComponentOffsetX;
                    annotatedImage.getAnnotatedImageVector().getMovingAnnotationArea().y = e.getY() + mouseComponentOffsetY;
                    pathwayDocument.setDataChanged(true);
                    repaint();
                    return;
                } else if (movingLegend != null) {
                    movingLegend.getOuterRect().x = e.getX() + mouseComponentOffsetX;
                    movingLegend.getOuterRect().y = e.getY() + mouseComponentOffsetY;
                    annotatedImage.getAnnotatedImageVector().setLegendOrigin(movingLegend.getOuterRect().getLocation());
                    pathwayDocument.setDataChanged(true);
                    repaint();
                    return;
                } else if (movingLabel != null) {
                    movingLabel.getOuterRect().x = e.getX() + mouseComponentOffsetX;
                    movingLabel.getOuterRect().y = e.getY() + mouseComponentOffsetY;
                    annotatedImage.getAnnotatedImageVector().setLabelOrigin(movingLabel.getOuterRect().getLocation());
                    pathwayDocument.setDataChanged(true);
                    repaint();
                    return;
                } else if (markedPoint != null) {
                    // The rectangle is normalised so width and height stay positive in any drag
                    // direction. Anchor (30,40) dragged to (10,60) gives x 10, y 40, width 20 and
                    // height 20.
                    int markX = (markedPoint.x > e.getX()) ? e.getX() : markedPoint.x;
                    int markY = (markedPoint.y > e.getY()) ? e.getY() : markedPoint.y;
                    int diffX = Math.abs(e.getX() - markedPoint.x);
                    int diffY = Math.abs(e.getY() - markedPoint.y);
                    markedRectangle = new Rectangle(markX, markY, diffX, diffY);
                    repaint();
                    return;
                } else if (markedRectangle != null) {
                    // The group moves by the change in the rectangle's origin. With offset -5 and
                    // rectangle x 50, a pointer at x 65 gives a diff of 10, so every marked area
                    // shifts 10 to the right, and then the rectangle does too. The areas move
                    // first because the diff is measured from the rectangle's old position.
                    int diffX = e.getX() + mouseComponentOffsetX - markedRectangle.x;
                    int diffY = e.getY() + mouseComponentOffsetY - markedRectangle.y;
                    for (int index = 0; index < markedImageAreas.length(); index++) {
                        markedImageAreas.annotatedImageAreaAt(index).y += diffY;
                        markedImageAreas.annotatedImageAreaAt(index).x += diffX;
                    }
                    markedRectangle.x = e.getX() + mouseComponentOffsetX;
                    markedRectangle.y = e.getY() + mouseComponentOffsetY;
                    pathwayDocument.setDataChanged(true);
                    repaint();
                    return;
                }
            }

            // Every move takes focus for the key bindings and refreshes the active area and the
            // tool tip.
            public void mouseMoved(MouseEvent e) {
                if (!hasFocus())
                    requestFocusInWindow();
                PathwayPanel.this.setToolTip(e.getPoint());
            }
        });
    }

    /**
     * Sets tool tip text, depending on the mouse location
     *
     * @param point location of mouse cursor
     */
    private void setToolTip(Point point) {
        // Finds the area under the point, passing the current active area to the lookup, and
        // stores the result as the active area used by clicks and presses. Without an area a hint
        // text is shown. In edit mode the item id under the point is shown with its bin; otherwise
        // the image's info text is shown as hyperlinked text. A missing id, bin or info text, or a
        // failed lookup, falls back to plain no-info text.
        AnnotatedImageArea annotatedImageArea = annotatedImage.findImageAnnotationArea(point.x, point.y, annotatedImage.getAnnotatedImageVector().getActiveAnnotationArea());
        annotatedImage.getAnnotatedImageVector().setActiveAnnotationArea(annotatedImageArea);
        if (annotatedImageArea == null) {
            setTextToolTip("mouse over data shows info");
        } else {
            if (pathwayDocument.isEditMode()) {
                String id = annotatedImage.getIdByCoordinates(point.x, point.y, annotatedImageArea);
                if (id == null) {
                    setTextToolTip("no info");
                } else {
                	try {
                		Bin activeBin = annotatedImage.getMappedDataProvider().getMappingProvider().getBinByCode(annotatedImageArea.getIdentifier());
                		if (activeBin == null) {
                			setTextToolTip("no info");
                		} else {
                			// A BinItem built from the id under the pointer and the active bin
                			// feeds the bin tool tip.
                			setBinToolTip(new BinItem(id, "", (byte) 0, activeBin));
                		}
                	} catch (Exception ex) {
						setTextToolTip("no info");
                	}
                }
            } else {
                String toolTipText = annotatedImage.getInfoByCoordinates(point.x, point.y, annotatedImageArea);
                if (toolTipText == null) {
                    setTextToolTip("no info");
                } else {
                    setHyperlinkedToolTip(toolTipText);
                }
            }
        }
    }

    /**
     * Text tool tip
     *
     * @param toolTip tool tip text
     */
    private void setTextToolTip(String toolTip) {
        // The component is replaced only when a different one is showing, so repeated moves over
        // the same kind of target only change the text; the bin and hyperlinked setters below
        // follow the same rule.
        if (this.toolTip.getToolTipComponent() != minimumToolTip) {
            this.toolTip.setToolTipComponent(minimumToolTip);
        }
        minimumToolTip.setTip(toolTip);
    }

    /**
     * Bin tool tip
     *
     * @param binItem binItem
     */
    private void setBinToolTip(BinItem binItem) {
        if (toolTip.getToolTipComponent() != binToolTip) {
            toolTip.setToolTipComponent(binToolTip);
        }
        binToolTip.setTip(binItem);
    }

    /**
     * Hyperlinked tool tip
     *
     * @param toolTip
     */
    private void setHyperlinkedToolTip(String toolTip) {
        if (this.toolTip.getToolTipComponent() != hyperLinkedToolTip) {
            this.toolTip.setToolTipComponent(hyperLinkedToolTip);
        }
        hyperLinkedToolTip.setTip(toolTip);
    }

    /**
     * Keyboards action
     */
    private void initKeyStrokes() {
        // UP key
        //
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.CTRL_MASK), "UP");
        // Ctrl+Up and the other three Ctrl+arrow bindings nudge by one pixel. They move the marked
        // group and its rectangle when a group exists, otherwise the single moving area; with
        // neither, nothing changes. The bindings sit in the focused input map, which is why the
        // panel asks for focus on press and on mouse motion.
        getActionMap().put("UP",
            new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    if (markedImageAreas != null) {
                        for (int index = 0; index < markedImageAreas.length(); index++) {
                            markedImageAreas.annotatedImageAreaAt(index).y--;
                        }
                        // The rectangle moves with the areas so it keeps enclosing them and a
                        // later press inside it still grabs the group.
                        markedRectangle.y--;
                        pathwayDocument.setDataChanged(true);
                        repaint();
                    } else if (annotatedImage.getAnnotatedImageVector().getMovingAnnotationArea() != null) {
                        annotatedImage.getAnnotatedImageVector().getMovingAnnotationArea().y--;
                        pathwayDocument.setDataChanged(true);
                        repaint();
                    }
                }
            });

        // Down key
        //
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.CTRL_MASK), "DOWN");
        getActionMap().put("DOWN",
            new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    if (markedImageAreas != null) {
                        for (int index = 0; index < markedImageAreas.length(); index++) {
                            markedImageAreas.annotatedImageAreaAt(index).y++;
                        }
                        markedRectangle.y++;
                        pathwayDocument.setDataChanged(true);
                        repaint();
                    } else if (annotatedImage.getAnnotatedImageVector().getMovingAnnotationArea() != null) {
                        annotatedImage.getAnnotatedImageVector().getMovingAnnotationArea().y++;
                        pathwayDocument.setDataChanged(true);
                        repaint();
                    }
                }
            });

        // Left key
        //
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.CTRL_MASK), "LEFT");
        getActionMap().put("LEFT",
            new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    if (markedImageAreas != null) {
                        for (int index = 0; index < markedImageAreas.length(); index++) {
                            markedImageAreas.annotatedImageAreaAt(index).x--;
                        }
                        markedRectangle.x--;
                        pathwayDocument.setDataChanged(true);
                        repaint();
                    } else if (annotatedImage.getAnnotatedImageVector().getMovingAnnotationArea() != null) {
                        annotatedImage.getAnnotatedImageVector().getMovingAnnotationArea().x--;
                        pathwayDocument.setDataChanged(true);
                        repaint();
                    }
                }
            });

        // Right key
        //
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.CTRL_MASK), "RIGHT");
        getActionMap().put("RIGHT",
            new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    if (markedImageAreas != null) {

                        for (int index = 0; index < markedImageAreas.length(); index++) {
                            markedImageAreas.annotatedImageAreaAt(index).x++;
                        }
                        markedRectangle.x++;
                        pathwayDocument.setDataChanged(true);
                        repaint();
                    } else if (annotatedImage.getAnnotatedImageVector().getMovingAnnotationArea() != null) {
                        annotatedImage.getAnnotatedImageVector().getMovingAnnotationArea().x++;
                        pathwayDocument.setDataChanged(true);
                        repaint();
                    }
                }
            });
    }

    /**
     * Resets all marks and moving annotated image (vector) areas
     */
    protected void resetMarks() {
        // Flags are cleared on the marked and moving areas before the references are dropped, so
        // no area stays flagged once nothing refers to it here.
        if (markedImageAreas != null) {
            markedImageAreas.setMarked(false);
            markedImageAreas = null;
        }
        if (annotatedImage.getAnnotatedImageVector().getMovingAnnotationArea() != null) {
            annotatedImage.getAnnotatedImageVector().getMovingAnnotationArea().setSelected(false);
            annotatedImage.getAnnotatedImageVector().setMovingAnnotationArea(null);
        }
        markedRectangle = null;
        markedPoint = null;
    }

    /**
     * Spaces marked bins (rows or columns)
     *
     * @param horizontal true in case of horizontally spaced bins, false means vertically spaced bins
     */
    protected void spaceEvenlyMarkedBins(boolean horizontal) {
        // Needs a marked group of at least two areas, because the step divides by the count minus
        // one.
        if (horizontal) {
            int xMin = Integer.MAX_VALUE;
            int xMax = 0;
            for (int index = 0; index < markedImageAreas.length(); index++) {
                if (markedImageAreas.annotatedImageAreaAt(index).x < xMin) {
                    xMin = markedImageAreas.annotatedImageAreaAt(index).x;
                }
                if (markedImageAreas.annotatedImageAreaAt(index).x > xMax) {
                    xMax = markedImageAreas.annotatedImageAreaAt(index).x;
                }
            }
            // For example, x values 10, 50, 30 at indices 0, 1, 2 give xMin 10, xMax 50 and space
            // (50-10)/2 = 20, so the areas are set to 10, 30, 50 in index order. Integer division
            // drops any remainder, which can leave the last area short of xMax.
            int space = (xMax - xMin) / (markedImageAreas.length() - 1);
            for (int index = 0; index < markedImageAreas.length(); index++) {
                markedImageAreas.annotatedImageAreaAt(index).x = xMin + index * space;
            }
        } else {
            int yMin = Integer.MAX_VALUE;
            int yMax = 0;
            for (int index = 0; index < markedImageAreas.length(); index++) {
                if (markedImageAreas.annotatedImageAreaAt(index).y < yMin) {
                    yMin = markedImageAreas.annotatedImageAreaAt(index).y;
                }
                if (markedImageAreas.annotatedImageAreaAt(index).y > yMax) {
                    yMax = markedImageAreas.annotatedImageAreaAt(index).y;
                }
            }
            // The vertical case works the same way on y.
            int space = (yMax - yMin) / (markedImageAreas.length() - 1);
            for (int index = 0; index < markedImageAreas.length(); index++) {
                markedImageAreas.annotatedImageAreaAt(index).y = yMin + index * space;
            }
        }
        pathwayDocument.setDataChanged(true);
        repaint();
    }

    /**
     * Aligns marked bins (rows or columns)
     *
     * @param horizontal true in case of horizontally aligned bins, false means vertically aligned bins
     */
    protected void alignMarkedBins(boolean horizontal) {
        // Horizontal alignment puts every marked area on the group's average y; vertical alignment
        // uses the average x. Needs a non-empty marked group. Integer division truncates: y values
        // 10, 20, 31 sum to 61, so all become 20.
        if (horizontal) {
            int y = 0;
            for (int index = 0; index < markedImageAreas.length(); index++) {
                y += markedImageAreas.annotatedImageAreaAt(index).y;
            }
            y = y / markedImageAreas.length();
            for (int index = 0; index < markedImageAreas.length(); index++) {
                markedImageAreas.annotatedImageAreaAt(index).y = y;
            }
        } else {
            int x = 0;
            for (int index = 0; index < markedImageAreas.length(); index++) {
                x += markedImageAreas.annotatedImageAreaAt(index).x;
            }
            x = x / markedImageAreas.length();
            for (int index = 0; index < markedImageAreas.length(); index++) {
                markedImageAreas.annotatedImageAreaAt(index).x = x;
            }
        }
        pathwayDocument.setDataChanged(true);
        repaint();
    }

    /**
     * Shows the print dialog and stops if it is cancelled. It then asks for a page format, prints
     * this panel through its Printable method, and reports success or the error in a message box.
     */
    public void print() {
        PrinterJob printJob = PrinterJob.getPrinterJob();
        printJob.setJobName("MapMan: " + printJob.getUserName());
        if(!printJob.printDialog())
            return;
        PageFormat pageFormat = printJob.pageDialog(printJob.defaultPage());
        if (pageFormat == null)
            return;
        printJob.setPrintable(this, pageFormat);
        try {
            printJob.print();
            OptionPane.showMessageDialog(this, "Printing finished", "Printed", JOptionPane.INFORMATION_MESSAGE);
        } catch(Exception ex) {
            OptionPane.showMessageDialog(this, "Error printing image:" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Draws the whole image on one page. The scale is the smaller of the two fit ratios of the
     * imageable area, multiplied by the device scale of the incoming transform. The image is
     * rendered into an offscreen bitmap at that size and drawn with the transform reset to unit
     * scale, so bitmap pixels map to device pixels.
     */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
        // The transform is read before anything is drawn, so its y scale is the device scale the
        // printing system set up.
        AffineTransform scaledTransform = ((Graphics2D) graphics).getTransform();
        double scaledResolutionY = scaledTransform.getScaleY();

        // Only page 0 exists, so the job ends after one page.
        if(pageIndex!=0) return Printable.NO_SUCH_PAGE;

        try {
            Paper p = pageFormat.getPaper();
            graphics.setColor(Color.WHITE);
            graphics.fillRect((int) p.getImageableX(), (int) p.getImageableY(), (int) p.getImageableWidth(), (int) p.getImageableHeight());
            double scaleX = p.getImageableWidth() / annotatedImage.getWidth();
            double scaleY = p.getImageableHeight() / annotatedImage.getHeight();
            // An imageable area of 500x700 for a 1000x1000 image gives ratios 0.5 and 0.7, so 0.5
            // is used. With a device scale of 4 the bitmap becomes 2000x2000 pixels.
            double scaleXY = scaleX > scaleY ? scaleY : scaleX;
            scaleXY = scaleXY * scaledResolutionY;
            int width = (int) (annotatedImage.getWidth() * scaleXY);
            int height = (int) (annotatedImage.getHeight() * scaleXY);
            BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
            annotatedImage.paintScaled((Graphics2D) bufferedImage.getGraphics(), scaleXY);
            // setToScale replaces the whole transform, including any translation, so the imageable
            // origin is multiplied by the device scale by hand in the drawImage call.
            scaledTransform.setToScale(1, 1);
            ((Graphics2D) graphics).setTransform(scaledTransform);
            graphics.drawImage(bufferedImage, (int) (p.getImageableX() * scaledResolutionY), (int) (p.getImageableY() * scaledResolutionY), null);
        } catch(Exception ex) {
            OptionPane.showMessageDialog(this, "Problems during printing:" + ex.toString(), "Error while printing", JOptionPane.ERROR_MESSAGE);
        }
        // The page is reported as existing even after a drawing error, once the error dialog has
        // been shown.
        return Printable.PAGE_EXISTS;
    }

    /**
     * Set panel size
     */
    private void checkComponentSize() {
        // Sets the panel's size, preferred size and maximum size to the image whenever the image's
        // dimensions differ from the last applied size, then invalidates so the enclosing layout
        // picks up the change. paintComponent calls this on every paint, so an image that changes
        // size resizes the panel on the next paint.
        if (size == null || annotatedImage.getWidth() != size.width || annotatedImage.getHeight() != size.height) {
            size = new Dimension(annotatedImage.getWidth(), annotatedImage.getHeight());
            setSize(size);
            setPreferredSize(size);
            setMaximumSize(size);
            super.invalidate();
        }
    }

    /**
     * Clears to white, draws the image, rechecks the size and then outlines the selection
     * rectangle. XOR mode inverts the pixels under the outline so it shows on both light and dark
     * parts of the image.
     */
    public void paintComponent(Graphics g) {
        g.setColor(Color.WHITE);
        g.fillRect(0,0,getSize().width, getSize().height);
        
        annotatedImage.paint(g);
        checkComponentSize();

        g.setColor(Color.BLACK);
        g.setXORMode(Color.WHITE);
        if (markedRectangle!=null) {
            g.drawRect((int) markedRectangle.getLocation().getX(), (int) markedRectangle.getLocation().getY(),
                    (int) markedRectangle.getBounds().getWidth(), (int) markedRectangle.getBounds().getHeight());
        }
    }
}
