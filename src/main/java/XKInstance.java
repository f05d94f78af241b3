// SKELETON
public class XKInstance {
	public String getName() { return ""; }
	public String getType() { return ""; }
	public String getTitle() { return ""; }
	public String getAuthor() { return ""; }
	public String getSubject() { return ""; }
	public String getKeywords() { return ""; }
	public String getUpdateComment() { return ""; }
	public String getUpdateTimestamp() { return ""; }
	public String getExpirationTimestamp() { return ""; }
	public void setExpirationTimestamp(String s) {}
	public void setKeywords(String s) {}
	public void setAuthor(String s) {}
	public void setSubject(String s) {}
	public void setUpdateComment(String s) {}
}
