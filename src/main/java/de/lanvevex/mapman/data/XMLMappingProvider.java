package de.lanvevex.mapman.data;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

import de.lanvevex.mapman.data.mapping.LinkOut;
import de.lanvevex.mapman.data.model.DataType;

/**
 * A mapping in the XML format of this program:
 *
 * <pre>
 * &lt;mapping name="..." species="..."&gt;
 *   &lt;identifier&gt;AGI&lt;/identifier&gt;
 *   &lt;linkout name="..." description="..." url="..."/&gt;
 *   &lt;bin code="1" name="..."&gt;
 *     &lt;item identifier="..." description="..." type="T"&gt;
 *       &lt;location chromosome="1" start="100" end="900"/&gt;
 *     &lt;/item&gt;
 *     &lt;bin code="1.1" name="..."&gt;...&lt;/bin&gt;
 *   &lt;/bin&gt;
 * &lt;/mapping&gt;
 * </pre>
 */
public class XMLMappingProvider extends MappingProvider {

	public XMLMappingProvider(String name, Bin rootBin) {
		super(name, rootBin);
	}

	public XMLMappingProvider(String name, MappingProvider mappingProvider) {
		super(name, mappingProvider);
	}

	public XMLMappingProvider(String name, InputStream inputStream) throws Exception {
		// The name comes from the caller, because the name attribute of the mapping element is not
		// read.
		super(name, new Bin("root"));
		try {
			SAXReader reader = new SAXReader();
			// External entities and external DTDs are switched off, so the parser doesn't fetch
			// resources that the document names.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Element mapping = reader.read(inputStream).getRootElement();
			// Any other root element is refused before anything is put into this mapping.
			if (!mapping.getName().equals("mapping"))
				throw new Exception("not a mapping: <" + mapping.getName() + ">");
			setSpecies(mapping.attributeValue("species"));
			List<Element> identifiers = mapping.elements("identifier");
			String[] identifier = new String[identifiers.size()];
			for (int index = 0; index < identifier.length; index++)
				identifier[index] = identifiers.get(index).getTextTrim();
			setIdentifier(identifier);
			Vector<LinkOut> linkOuts = new Vector<LinkOut>();
			for (Element linkOut : mapping.elements("linkout"))
				linkOuts.add(new LinkOut(linkOut.attributeValue("name"), linkOut.attributeValue("description"),
						linkOut.attributeValue("url")));
			setLinkOuts(linkOuts.toArray(new LinkOut[linkOuts.size()]));
			readBins(mapping, rootBin);
		} finally {
			// The stream is closed even when parsing fails, so the caller can't reuse it.
			inputStream.close();
		}
	}

	private static void readBins(Element parent, Bin parentBin) throws Exception {
		// Only direct bin children are taken, so nesting in the XML becomes nesting of bins. The
		// code attribute is used as written and is not checked against the parent's code.
		for (Element element : parent.elements("bin")) {
			Bin bin = new Bin(element.attributeValue("code"), element.attributeValue("name", ""));
			parentBin.addBin(bin);
			for (Element itemElement : element.elements("item")) {
				// A missing description becomes empty, and a missing type reaches
				// DataType.getDataType as null.
				BinItem item = new BinItem(itemElement.attributeValue("identifier"),
						itemElement.attributeValue("description", ""),
						DataType.getDataType(itemElement.attributeValue("type")), bin);
				// The attributes go through Integer.parseInt, so a missing or non-numeric one
				// throws NumberFormatException and aborts the whole constructor.
				for (Element location : itemElement.elements("location"))
					item.addLocation(new ChromosomeLocation(Integer.parseInt(location.attributeValue("chromosome")),
							Integer.parseInt(location.attributeValue("start")),
							Integer.parseInt(location.attributeValue("end"))));
				bin.addBinItem(item);
			}
			// Nested bins are read after this bin's items, depth first.
			readBins(element, bin);
		}
	}

	private Document toDocument() {
		Document document = DocumentHelper.createDocument();
		Element mapping = document.addElement("mapping").addAttribute("name", getName());
		// An unset species is left out, and reading it back through attributeValue gives null
		// again.
		if (getSpecies() != null)
			mapping.addAttribute("species", getSpecies());
		for (String identifier : getIdentifier())
			mapping.addElement("identifier").setText(identifier);
		for (LinkOut linkOut : getLinkOuts())
			mapping.addElement("linkout").addAttribute("name", linkOut.getName())
					.addAttribute("description", linkOut.getDescription()).addAttribute("url", linkOut.getUrl());
		writeBins(mapping, rootBin);
		return document;
	}

	private static void writeBins(Element parent, Bin parentBin) {
		for (Bin bin : parentBin.getChildren()) {
			Element element = parent.addElement("bin").addAttribute("code", bin.getBinCode())
					.addAttribute("name", bin.getName());
			for (BinItem item : bin.getBinItems(0)) {
				// The type is written as the id from DataType.getIdForType, which readBins turns
				// back with getDataType.
				Element itemElement = element.addElement("item").addAttribute("identifier", item.getIdentifier())
						.addAttribute("description", item.getDescription())
						.addAttribute("type", DataType.getIdForType(item.getType()));
				for (ChromosomeLocation location : item.getLocations())
					itemElement.addElement("location")
							.addAttribute("chromosome", String.valueOf(location.getChromosome()))
							.addAttribute("start", String.valueOf(location.getStart()))
							.addAttribute("end", String.valueOf(location.getEnd()));
			}
			// This mirrors readBins: each child bin's element is nested inside its parent's
			// element.
			writeBins(element, bin);
		}
	}

	/** Writes the mapping as UTF-8 and closes the stream. */
	public void saveToXML(OutputStream outputStream) throws Exception {
		// Characters are encoded as UTF-8, and closing this writer also closes the stream.
		saveToXML(new OutputStreamWriter(outputStream, "UTF-8"));
	}

	/** Writes the mapping and closes the writer. */
	public void saveToXML(Writer writer) throws Exception {
		XMLWriter xmlWriter = new XMLWriter(writer, OutputFormat.createPrettyPrint());
		try {
			xmlWriter.write(toDocument());
		} finally {
			xmlWriter.close();
		}
	}
}
