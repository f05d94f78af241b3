import org.w3c.dom.Element;

/**
 * One file of a shelf document; a missing attribute reads as "".
 */
public class XKInstance {
	Element element;

	XKInstance(Element element) {
		this.element = element;
	}

	public String getName() { return element.getAttribute("name"); }
	// the mime type
	public String getType() { return element.getAttribute("type"); }
	public String getTitle() { return element.getAttribute("title"); }
	public String getAuthor() { return element.getAttribute("author"); }
	public String getSubject() { return element.getAttribute("subject"); }
	public String getKeywords() { return element.getAttribute("keywords"); }
	public String getUpdateComment() { return element.getAttribute("comment"); }
	public String getUpdateTimestamp() { return element.getAttribute("updated"); }
	public String getExpirationTimestamp() { return element.getAttribute("expires"); }

	public void setExpirationTimestamp(String s) { XKShelf.set(element, "expires", s); }
	public void setKeywords(String s) { XKShelf.set(element, "keywords", s); }
	public void setAuthor(String s) { XKShelf.set(element, "author", s); }
	public void setSubject(String s) { XKShelf.set(element, "subject", s); }
	public void setUpdateComment(String s) { XKShelf.set(element, "comment", s); }
}
