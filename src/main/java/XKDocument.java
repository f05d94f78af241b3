// SKELETON
public class XKDocument {
	public String getID() { return ""; }
	public XKInstance getFirstInstance() { return null; }
	public XKInstance getNextInstance() { return null; }
	public XKInstance createDocumentInstance(String mimeType, String name, String title, String updateTimestamp) { return new XKInstance(); }
	public void appendInstance(XKInstance i) {}
}
