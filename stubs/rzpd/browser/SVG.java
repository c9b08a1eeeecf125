package rzpd.browser;

import java.io.Writer;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.Document;

/*
 * Stand-in for the chromosome-map library rzpd.browser, which can't be had: the members that
 * this program calls, written from their callers.
 */
/** Writes a map as SVG. */
public class SVG {

	/** Writes the map (a MapPanel) to the writer and closes it. */
	public static void getSVG(Object map, Writer writer) throws Exception {
		MapPanel mapPanel = (MapPanel) map;
		Document document = GenericDOMImplementation.getDOMImplementation().createDocument("http://www.w3.org/2000/svg",
				"svg", null);
		SVGGraphics2D graphics = new SVGGraphics2D(document);
		graphics.setSVGCanvasSize(mapPanel.getPreferredSize());
		mapPanel.drawMap(graphics);
		graphics.stream(writer, true);
		writer.close();
	}
}
