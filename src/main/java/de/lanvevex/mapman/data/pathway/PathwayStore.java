/*
 * Writes the nodes and edges of a pathway scene to XML with dom4j, or reads such XML back into a
 * scene. The constructor used fixes the mode for the instance. The OutputStream constructor
 * prepares an empty tree that save fills and writes. The InputStream constructor parses a tree
 * that read turns into scene objects. Calling the method of the other mode throws. On save, each
 * node gets a sequential integer id, and each edge refers to its endpoints by these ids, along
 * with its anchor shape numbers, router type number and control points.
 */
package de.lanvevex.mapman.data.pathway;

import de.lanvevex.mapman.gui.pathway.editor.EdgeWidget;
import de.lanvevex.mapman.gui.pathway.editor.PathwayAnchorShape;
import de.lanvevex.mapman.gui.pathway.editor.PathwayScene;

import java.awt.Point;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.netbeans.api.visual.widget.ConnectionWidget;
import org.netbeans.api.visual.widget.Widget;

/**
 * Stores and reads pathways to and from an xml-file.
 * This class uses dom4j to create an xml dom structure.
 *
 */
public class PathwayStore {

    /**
     * These names make up the file format that save writes and read expects, so renaming one makes
     * files written earlier unreadable. X and Y share their names between node and point elements,
     * which is harmless because they sit on different elements.
     */
    private static final String PATHWAY_ELEMENT = "pathway";
    private static final String NODE_ELEMENT = "node";
    private static final String NODE_ID = "id";
    private static final String NODE_NAME = "name";
    private static final String NODE_X = "x";
    private static final String NODE_Y = "y";
    private static final String EDGE_ELEMENT = "edge";
    private static final String EDGE_SOURCE = "source";
    private static final String EDGE_SOURCE_SHAPE = "source_shape";
    private static final String EDGE_TARGET = "target";
    private static final String EDGE_TARGET_SHAPE = "target_shape";
    private static final String EDGE_TYPE = "type";
    private static final String POINT_ELEMENT = "point";
    private static final String POINT_X = "x";
    private static final String POINT_Y = "y";
    /**
     * Set only in output mode, and used once at the end of save.
     */
    private XMLWriter xmlWriter;
    private Document document;
    /**
     * Set by save after the document is complete, and checked only by testClosed.
     */
    private boolean closed = false;
    /**
     * Decides the mode: true after parsing, false when writing, and save and read each check it
     * before doing anything.
     */
    private boolean read = false;

    /**
     * Prepares the dom tree for storing the pathway and all its nodes and
     * edges to the given output stream.
     * @param os output stream
     * @throws java.lang.Exception
     */
    public PathwayStore(OutputStream os) throws Exception {
        read = false;
        document = DocumentHelper.createDocument();
        // Pretty printing with newlines and a one-space indent, without trimming text, keeps the
        // written file readable and attribute text unchanged.
        OutputFormat format = OutputFormat.createPrettyPrint();
        format.setEncoding("UTF-8");
        format.setNewlines(true);
        format.setTrimText(false);
        format.setIndent(" ");
        format.setExpandEmptyElements(false);
        xmlWriter = new XMLWriter(os, format);
        // The root pathway element is created here, so save can append node and edge children
        // through getRootElement.
        document.addElement(PATHWAY_ELEMENT);
    }

    /**
     * Parses an input stream as an xml-file representation of
     * the chosen pathway.
     * @param is
     * @throws java.lang.Exception
     */
    public PathwayStore(InputStream is) throws Exception {
        // Marks the store read-only, so a later save throws instead of adding to the parsed tree.
        read = true;
        SAXReader reader = new SAXReader();
        // external entities and DTDs are not resolved
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // The whole stream is parsed here, so malformed XML fails in the constructor rather than
        // in read.
        document = reader.read(is);
    }

    /**
     * Save method, used to extract all data from the pathway scene.
     * @param pathwayScene
     * @throws java.lang.Exception
     */
    public void save(PathwayScene pathwayScene) throws Exception {
        Element nodeElement;
        int id = 0;
        // Maps each Node object to the id written for it, so edges can be stored by id. Ids follow
        // getNodes order from 0: three nodes become 0, 1 and 2.
        HashMap<Node, Integer> nodeIds = new HashMap<Node, Integer>();
        if (read) {
            throw new Exception("read only opened");
        }

        for (Node node : pathwayScene.getNodes()) {
            Widget widget = pathwayScene.findWidget(node);
            nodeElement = document.getRootElement().addElement(NODE_ELEMENT);
            nodeElement.addAttribute(NODE_ID, Integer.toString(id));
            nodeElement.addAttribute(NODE_NAME, node.name);
            // The widget location is stored, and read restores it as the preferred location.
            nodeElement.addAttribute(NODE_X, new Integer(widget.getLocation().x).toString());
            nodeElement.addAttribute(NODE_Y, new Integer(widget.getLocation().y).toString());
            nodeIds.put(node, new Integer(id));
            id++;
        }
        // Edges come after the loop over nodes, so every endpoint id already exists. Each endpoint
        // Node is found by mapping the anchor's related widget back to its scene object.
        for (Edge edge : pathwayScene.getEdges()) {
            EdgeWidget edgeWidget = (EdgeWidget) pathwayScene.findWidget(edge);
            Node source = (Node) pathwayScene.findObject(edgeWidget.getSourceAnchor().getRelatedWidget());
            Node target = (Node) pathwayScene.findObject(edgeWidget.getTargetAnchor().getRelatedWidget());
            // An edge whose endpoint is not among the scene's nodes aborts the save. Nothing has
            // been written to the stream at that point, because writing happens only at the end.
            if (!nodeIds.containsKey(source)) {
                throw new Exception("Source node not found, unable to store edge!");
            } else if (!nodeIds.containsKey(target)) {
                throw new Exception("Target node not found, unable to store edge!");
            } else {
                Element ee = document.getRootElement().addElement(EDGE_ELEMENT);
                ee.addAttribute(EDGE_SOURCE, nodeIds.get(source).toString());
                // Shapes and router type are stored as their numbers from getNo, and read turns
                // them back with getShape and getRouter.
                ee.addAttribute(EDGE_SOURCE_SHAPE, Integer.toString(((PathwayAnchorShape) edgeWidget.getSourceAnchorShape()).getShape().getNo()));
                ee.addAttribute(EDGE_TARGET, nodeIds.get(target).toString());
                ee.addAttribute(EDGE_TARGET_SHAPE, Integer.toString(((PathwayAnchorShape) edgeWidget.getTargetAnchorShape()).getShape().getNo()));
                ee.addAttribute(EDGE_TYPE, Integer.toString(edgeWidget.getRouterType().getNo()));
                // Control points are written as child point elements in their list order, which
                // read preserves.
                for (Point cpoint : ((ConnectionWidget) edgeWidget).getControlPoints()) {
                    Element point = ee.addElement(POINT_ELEMENT);
                    point.addAttribute(POINT_X, new Integer(cpoint.x).toString());
                    point.addAttribute(POINT_Y, new Integer(cpoint.y).toString());
                }
            }
        }
        closed = true;
        // The full tree is written in one go, then flushed and the writer closed, so the stream
        // cannot take a second save.
        xmlWriter.write(document);
        xmlWriter.flush();
        xmlWriter.close();
    }

    /**
     * Reads a previously opened dom tree and analyzes its content for nodes and edges.
     * They are then passed to the pathway scene as Node and Edge objects.
     * @param pathwayScene
     * @throws java.lang.Exception
     */
    public void read(PathwayScene pathwayScene) throws Exception {
        if (!read) {
            throw new Exception("write only opened");
        }
        Element element = document.getRootElement();
        // Maps each stored id to the newly created Node. Because all node elements are collected
        // before any edge, an edge may appear anywhere in the file.
        HashMap<Integer, Node> nodes = new HashMap<Integer, Node>();
        for (Element nodeElement : element.elements(NODE_ELEMENT)) {
            Node node = new Node(nodeElement.attributeValue(NODE_NAME));
            Widget widget = pathwayScene.addNode(node);
            // A missing or non-numeric x or y makes parseInt throw NumberFormatException.
            widget.setPreferredLocation(new Point(Integer.parseInt(nodeElement.attributeValue(NODE_X)), Integer.parseInt(nodeElement.attributeValue(NODE_Y))));
            // If an id occurs twice, the later node replaces the earlier one in this map, but both
            // are still added to the scene.
            nodes.put(new Integer(nodeElement.attributeValue(NODE_ID)), node);

        }
        for (Element sourceElement : element.elements(EDGE_ELEMENT)) {
            Node source = nodes.get(Integer.parseInt(sourceElement.attributeValue(EDGE_SOURCE)));
            if (source == null) {
                throw new Exception("Edge source not found for node name '" + sourceElement.attributeValue(EDGE_SOURCE) + "'");
            }
            Node target = nodes.get(Integer.parseInt(sourceElement.attributeValue(EDGE_TARGET)));
            if (target == null) {
                throw new Exception("Edge target not found for node name '" + sourceElement.attributeValue(EDGE_TARGET) + "'");
            }
            // The edge is added before its source and target are set, so the widget exists when
            // the endpoints are attached.
            Edge edge = new Edge();
            EdgeWidget edgeWidget = (EdgeWidget) pathwayScene.addEdge(edge);
            pathwayScene.setEdgeSource(edge, source);
            pathwayScene.setEdgeTarget(edge, target);
            // Both shape attributes are optional. If one is missing, the widget keeps the shape it
            // was created with. Both shapes use size 15, and only the boolean differs between
            // source (true) and target (false).
            if (sourceElement.attributeValue(EDGE_TARGET_SHAPE) != null) {
                edgeWidget.setTargetAnchorShape(new PathwayAnchorShape(PathwayAnchorShape.SHAPE.getShape(new Integer(sourceElement.attributeValue(EDGE_TARGET_SHAPE))), 15, false));
            }
            if (sourceElement.attributeValue(EDGE_SOURCE_SHAPE) != null) {
                edgeWidget.setSourceAnchorShape(new PathwayAnchorShape(PathwayAnchorShape.SHAPE.getShape(new Integer(sourceElement.attributeValue(EDGE_SOURCE_SHAPE))), 15, true));
            }
            Vector<Point> points = new Vector<Point>();
            for (Element point : sourceElement.elements(POINT_ELEMENT)) {
                points.add(new Point(Integer.parseInt(point.attributeValue(POINT_X)), Integer.parseInt(point.attributeValue(POINT_Y))));
            }
            // The true flag tells the NetBeans connection widget that the points are scene
            // coordinates, the same kind of points save read from getControlPoints.
            edgeWidget.setControlPoints(points, true);
            // The router type is optional too, and it is applied after the control points.
            if (sourceElement.attributeValue(EDGE_TYPE) != null) {
                edgeWidget.setRouter(EdgeWidget.ROUTER.getRouter(new Integer(sourceElement.attributeValue(EDGE_TYPE)).intValue()));
            }
        }

    }

    /* Throws if the store has already been written and closed */
    private void testClosed() throws Exception {
        // Throws once save has finished writing.
        if (closed) {
            throw new Exception("PathwayOutputStream already close");
        }
    }

    /**
     * Prints to standard output.
     */
    private void debug(String msg) {
        System.out.println(msg);
    }
}
