// SKELETON
public class XKShelf {
	public XKShelf(String path) {}
	public void openRead() throws XKOopsException {}
	public String getName() { return ""; }
	public String getTitle() { return ""; }
	public String getUpdateTimestamp() { return ""; }
	public String getIndexName() { return ""; }
	public String getIndexDictionaryName() { return ""; }
	public String getIndexUpdateTimestamp() { return ""; }
	public XKDocument getFirstDocument() { return null; }
	public XKDocument getNextDocument() { return null; }
	public void create(String name, String title) {}
	public void setUpdateTimestamp(String s) {}
	public void setAuthor(String s) {}
	public void createIndex(String name, String dictionary, String timestamp) {}
	public XKDocument createDocument(String id) { return new XKDocument(); }
	public void appendDocument(XKDocument d) {}
	public void commitChanges() throws XKOopsException {}
}
