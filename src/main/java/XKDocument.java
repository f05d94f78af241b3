import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A document of an XKShelf: its ID and its instances (the files that hold it).
 */
public class XKDocument {
	Element element;
	private Node current;	// the instance last returned by getFirstInstance/getNextInstance

	XKDocument(Element element) {
		this.element = element;
	}

	public String getID() {
		return element.getAttribute("id");
	}

	public XKInstance getFirstInstance() {
		current = XKShelf.next(element.getFirstChild(), "instance");
		return current == null ? null : new XKInstance((Element) current);
	}

	public XKInstance getNextInstance() {
		if (current != null) {
			current = XKShelf.next(current.getNextSibling(), "instance");
		}
		return current == null ? null : new XKInstance((Element) current);
	}

	public XKInstance createDocumentInstance(String mimeType, String name, String title, String updateTimestamp) {
		Element i = element.getOwnerDocument().createElement("instance");
		XKShelf.set(i, "type", mimeType);
		XKShelf.set(i, "name", name);
		XKShelf.set(i, "title", title);
		XKShelf.set(i, "updated", updateTimestamp);
		return new XKInstance(i);
	}

	public void appendInstance(XKInstance i) {
		element.appendChild(i.element);
	}
}
