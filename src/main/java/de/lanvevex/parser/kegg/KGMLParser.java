package de.lanvevex.parser.kegg;

import java.io.InputStream;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Reads a pathway in KEGG's KGML format: &lt;pathway number title&gt; with &lt;entry name&gt;
 * elements, each with a &lt;graphics x y&gt; child.
 */
public class KGMLParser {

	private final KeggPathway keggPathway;

	public KGMLParser(InputStream inputStream) throws Exception {
		this(inputStream, 1);
	}

	/** @param logLevel unused: the parser does not log */
	public KGMLParser(InputStream inputStream, int logLevel) throws Exception {
		SAXReader reader = new SAXReader();
		// KGML files name a DTD on the web, which is not read
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Element pathway;
		try {
			pathway = reader.read(inputStream).getRootElement();
		} finally {
			inputStream.close();
		}
		if (!pathway.getName().equals("pathway") || pathway.attributeValue("number") == null)
			throw new Exception("Not a KGML pathway: <" + pathway.getName() + ">");
		keggPathway = new KeggPathway(pathway.attributeValue("number"), pathway.attributeValue("title", ""));
		for (Element entry : pathway.elements("entry")) {
			Element graphics = entry.element("graphics");
			KeggGraphics keggGraphics = graphics == null || graphics.attributeValue("x") == null ? null
					: new KeggGraphics(Integer.parseInt(graphics.attributeValue("x")), Integer.parseInt(graphics
							.attributeValue("y")));
			keggPathway.add(new KeggEntry(entry.attributeValue("name", ""), keggGraphics));
		}
	}

	public KeggPathway getKeggPathway() {
		return keggPathway;
	}
}
