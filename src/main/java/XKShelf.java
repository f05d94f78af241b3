import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A shelf kept as an XML file:
 * <shelf name title updated author><index name dictionary updated/>
 * <document id><instance type name title updated expires author subject keywords comment/></document></shelf>
 * Timestamps are "yyyy-MM-ddTHH:mm:ss" strings, stored as given.
 */
public class XKShelf {
	private String path;
	private Document doc;
	private Element shelf;
	private Node current;	// the document last returned by getFirstDocument/getNextDocument
	private boolean missingDTD;

	public XKShelf(String path) {
		this.path = path;
	}

	public void openRead() throws XKOopsException, IOException {
		missingDTD = false;
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// only a DTD that is a file on this machine is read; anything else is never fetched
			builder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
					File dtd = null;
					if (systemId != null && systemId.startsWith("file:")) {
						try {
							dtd = new File(new java.net.URI(systemId));
						} catch (Exception e) {
							dtd = null;
						}
					}
					if (dtd == null || !dtd.isFile()) {
						missingDTD = true;
						throw new SAXException("No local DTD: " + systemId);
					}
					return new InputSource(systemId);
				}
			});
			// fatal errors are thrown, not printed
			builder.setErrorHandler(new DefaultHandler());
			doc = builder.parse(new File(path));
		} catch (SAXException e) {
			XKOopsException x = new XKOopsException(path + ": " + e.getMessage());
			x.noLocalDTD = missingDTD;
			throw x;
		} catch (ParserConfigurationException e) {
			throw new XKOopsException(e.toString());
		}
		shelf = doc.getDocumentElement();
		if (!shelf.getTagName().equals("shelf")) {
			throw new XKOopsException(path + " is not a shelf");
		}
		current = null;
	}

	public String getName() {
		return shelf.getAttribute("name");
	}

	public String getTitle() {
		return shelf.getAttribute("title");
	}

	public String getUpdateTimestamp() {
		return shelf.getAttribute("updated");
	}

	public String getIndexName() {
		return index("name");
	}

	public String getIndexDictionaryName() {
		return index("dictionary");
	}

	public String getIndexUpdateTimestamp() {
		return index("updated");
	}

	private String index(String attribute) {
		Element i = next(shelf.getFirstChild(), "index");
		return i == null ? "" : i.getAttribute(attribute);
	}

	public XKDocument getFirstDocument() {
		current = next(shelf.getFirstChild(), "document");
		return current == null ? null : new XKDocument((Element) current);
	}

	public XKDocument getNextDocument() {
		if (current != null) {
			current = next(current.getNextSibling(), "document");
		}
		return current == null ? null : new XKDocument((Element) current);
	}

	// the first element named tag from node on among its siblings, null when none
	static Element next(Node node, String tag) {
		while (node != null && !(node instanceof Element && ((Element) node).getTagName().equals(tag))) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	// attributes with a null value are left out
	static void set(Element e, String attribute, String value) {
		if (value != null) {
			e.setAttribute(attribute, value);
		}
	}

	public void create(String name, String title) throws XKOopsException {
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new XKOopsException(e.toString());
		}
		shelf = doc.createElement("shelf");
		doc.appendChild(shelf);
		set(shelf, "name", name);
		set(shelf, "title", title);
	}

	public void setUpdateTimestamp(String timestamp) {
		set(shelf, "updated", timestamp);
	}

	public void setAuthor(String author) {
		set(shelf, "author", author);
	}

	public void createIndex(String name, String dictionary, String timestamp) {
		Element i = doc.createElement("index");
		set(i, "name", name);
		set(i, "dictionary", dictionary);
		set(i, "updated", timestamp);
		shelf.insertBefore(i, shelf.getFirstChild());
	}

	public XKDocument createDocument(String id) {
		Element d = doc.createElement("document");
		set(d, "id", id);
		return new XKDocument(d);
	}

	public void appendDocument(XKDocument d) {
		shelf.appendChild(d.element);
	}

	// writes the shelf to its file
	public void commitChanges() throws XKOopsException {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(doc), new StreamResult(new File(path)));
		} catch (TransformerException e) {
			throw new XKOopsException(path + ": " + e.getMessage());
		}
	}
}
