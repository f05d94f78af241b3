import java.awt.Dimension;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * An open book: the token of the native book engine, the book's facts, its control records and
 * contents, and the hlcjtopic that turns its topics into HTML.
 */
public class hlcjbook {

	private String bookName;
	private String runDir;
	private String userDataDirectory;
	private int booktoken = 0;
	private hlcjtopic topic;	// the topic shown
	private hlcjtopic finder;	// reads other topics without changing the one shown
	private Hashtable controlIDs = new Hashtable();
	private Vector toc = new Vector();
	private int currTopic = 0;
	private int bookMark = -1;
	private String fontSize = "14";
	private String fontFamily = "Dialog";
	private boolean searchHighlight = false;
	private int searchToken = 0;
	private int currHit = 0;
	private int lastHit = -1;

	// the book's facts, set by Wrap_Scm_Getinfo
	private String jTitle = "";
	private String jStitle = "";
	private String jDocnum = "";
	private String jVersion = "";
	private String jBuildDate = "";

	// opens the book; returns its token, 0 when it cannot be opened
	private native int Wrap_Scm_Open(String book);
	private native short Wrap_Scm_Close(int booktoken);
	// sets jTitle, jStitle, jDocnum, jVersion and jBuildDate
	private native short Wrap_Scm_Getinfo(int booktoken);
	// the number of the topic with that ID, 0 when there is none
	private native int Wrap_Scm_Tpcnum(int booktoken, String topicid);
	// the number of the topic that holds the target of that reference, 0 when there is none
	private native int Wrap_Scm_Locref(int booktoken, String reference);
	// searches the book; returns the search token
	private native int Wrap_Scm_Search(int booktoken, String options, String words);
	// the n-th topic (from 0) with hits of the search, in the order its options ask; 0 after the last
	private native int Wrap_Scm_Srchhit(int searchtoken, int n);

	public hlcjbook(String book, Dimension frameSize, String runDir, String userDataDir) {
		bookName = new String(book);
		this.runDir = runDir;
		userDataDirectory = userDataDir;
		topic = new hlcjtopic(book, frameSize, userDataDir);
		finder = new hlcjtopic(book, frameSize, userDataDir);
	}

	public hlcjbook(String book, String runDir, String userDataDir) {
		this(book, new Dimension(850, 600), runDir, userDataDir);
	}

	public int jbOpen() {
		booktoken = Wrap_Scm_Open(bookName);
		if (booktoken <= 0) {
			booktoken = 0;
			return -1;
		}
		Wrap_Scm_Getinfo(booktoken);
		return 0;
	}

	public void jbClose() {
		if (booktoken > 0) {
			Wrap_Scm_Close(booktoken);
		}
		booktoken = 0;
	}

	// reads the control records and the contents; right after jbOpen
	public void jbExport() {
		topic.reset();
		controlIDs = topic.getControlIDs(booktoken);
		String copyRight = (String) controlIDs.get("CCOPYRIGHT");
		if (copyRight != null && copyRight.length() >= 11) {
			topic.setCopyRight(copyRight);
		}
		toc = topic.getTOCVector(booktoken);
	}

	public Vector getToc() {
		return toc;
	}

	public String jbGetjVersion() {
		return jVersion;
	}

	public String jbGetjStitle() {
		return jStitle;
	}

	public String jbGetjTitle() {
		return jTitle;
	}

	public String jbGetjDocnum() {
		return jDocnum;
	}

	public String jbGetjBuildDate() {
		return jBuildDate;
	}

	public void resetFontSize(String x) {
		fontSize = x;
		topic.resetFontSize(x);
		finder.resetFontSize(x);
	}

	public void resetFontFamily(String x) {
		fontFamily = x;
		topic.resetFontFamily(x);
		finder.resetFontFamily(x);
	}

	public void resetDLCompactText(boolean newDLCompactText) {
		topic.resetDLCompactText(newDLCompactText);
		finder.resetDLCompactText(newDLCompactText);
	}

	public void resetOldBuildBook(boolean newOldBuildBook) {
		topic.resetOldBuildBook(newOldBuildBook);
		finder.resetOldBuildBook(newOldBuildBook);
	}

	public void setDebug(boolean debug) {
		topic.setDebug(debug);
		finder.setDebug(debug);
	}

	public int getTopicMatchID(String id) {
		if (booktoken <= 0) {
			return -1;
		}
		return Wrap_Scm_Tpcnum(booktoken, id);
	}

	public int getTopicMatchRef(String reference) {
		if (booktoken <= 0) {
			return -1;
		}
		return Wrap_Scm_Locref(booktoken, reference);
	}

	public int getCurrTopic() {
		return currTopic;
	}

	public boolean topicExists(int tNo) {
		return booktoken > 0 && tNo > 0 && tNo <= Short.MAX_VALUE && topic.topicExists(booktoken, (short) tNo);
	}

	// makes the topic current without building its page
	public void setTopic(int tNo, boolean picIn, boolean picScale) {
		readTopic(topic, tNo, picIn, picScale);
		currTopic = tNo;
	}

	// the topic as a whole HTML page; the topic becomes current
	public String getTopicBody(int tNo, boolean picIn, boolean picScale) {
		return getTopicBody(tNo, picIn, picScale, true);
	}

	// with whole false, the body alone, and the current topic stays as it is
	public String getTopicBody(int tNo, boolean picIn, boolean picScale, boolean whole) {
		if (!whole) {
			readTopic(finder, tNo, picIn, picScale);
			return topicHTML(finder, tNo);
		}
		setTopic(tNo, picIn, picScale);
		return "<HTML><HEAD><TITLE>" + getTopicTitleText() + "</TITLE></HEAD>\n<BODY style=\"font-size:" + fontSize + ";font-family:" + fontFamily + "\">\n"
				+ topicHTML(topic, tNo) + "</BODY></HTML>\n";
	}

	private void readTopic(hlcjtopic t, int tNo, boolean picIn, boolean picScale) {
		t.reset();
		if (t == topic && searchHighlight) {
			t.getTopic(booktoken, (short) tNo, searchToken, picIn, picScale);
			lastHit = t.getNumHits() - 1;
		} else {
			t.getTopic(booktoken, (short) tNo, picIn, picScale);
			if (t == topic) {
				lastHit = -1;
			}
		}
		if (t == topic) {
			currHit = 0;
		}
	}

	private String topicHTML(hlcjtopic t, int tNo) {
		StringBuffer html = new StringBuffer();
		if (tNo == bookMark) {
			html.append("<P><FONT COLOR=\"#0000FF\"><B>Bookmark</B></FONT></P>\n");
		}
		int[] notes = getNotes().hasNotes(t.getTitle());
		for (int i = 0; i < notes.length; i++) {
			html.append("<A HREF=\"NOTE" + notes[i] + "\">Note " + (i + 1) + "</A>&nbsp;&nbsp;\n");
		}
		html.append("<H2>" + t.getTextHTML() + "</H2>\n");
		for (int i = 0; i < t.getBodySize(); i++) {
			html.append(t.getBodyLine(i)).append("\n");
		}
		return html.toString();
	}

	// "ID title" of the current topic, the text of its item in the contents tree
	public String getTopicTitleText() {
		return topic.getTitle() + " " + topic.getText();
	}

	public String getTopicTitleText(int tNo) {
		readTopic(finder, tNo, false, false);
		return finder.getTitle() + " " + finder.getText();
	}

	public String getTopicID() {
		return topic.getTitle();
	}

	public String getControlKey(String key) {
		Object id = controlIDs.get(key);
		return (id == null) ? key : id.toString();
	}

	// reads the topic with that ID, so that its figure and table lists are gathered
	public boolean hasThisTopic(String id) {
		if (booktoken <= 0) {
			return false;
		}
		finder.reset();
		return finder.hasTopicID(booktoken, id);
	}

	// the IDs of the topics that the revision records name
	public Vector getRevisions() {
		Object revs = controlIDs.get("REVISIONS");
		return (revs == null) ? new Vector() : (Vector) revs;
	}

	public boolean hasRevisions() {
		return getRevisions().size() > 0;
	}

	public Vector getFigures() {
		return finder.getFigures();
	}

	public Vector getFigureNames() {
		return finder.getFigureNames();
	}

	public Vector getTables() {
		return finder.getTables();
	}

	public Vector getTableNames() {
		return finder.getTableNames();
	}

	public void setBookMark() {
		bookMark = currTopic;
	}

	public void setBookMark(int tNo) {
		bookMark = tNo;
	}

	public int getBookMark() {
		return bookMark;
	}

	public void removeBookMark() {
		bookMark = -1;
	}

	// runs a search of this book; returns its search token
	public int search(String options, String words) {
		return Wrap_Scm_Search(booktoken, options, words);
	}

	// the topic numbers with hits of a search, as Integers
	public Vector getSearchHits(int searchtoken) {
		Vector hits = new Vector();
		for (int n = 0, t; (t = Wrap_Scm_Srchhit(searchtoken, n)) > 0; n++) {
			hits.addElement(new Integer(t));
		}
		return hits;
	}

	public void setSearchHighlight(boolean on, int searchtoken) {
		searchHighlight = on;
		searchToken = searchtoken;
	}

	public int getNextHitValue() {
		return (currHit < lastHit) ? ++currHit : -1;
	}

	public int getPrevHitValue() {
		return (currHit > 0) ? --currHit : -1;
	}

	public int getLastHitIndex() {
		return lastHit;
	}

	// the book's notes, read anew from its notes file
	public hlcjnote getNotes() {
		return new hlcjnote(runDir, bookName, userDataDirectory);
	}

	public boolean hasNotes() {
		hlcjnote notes = getNotes();
		return notes.hasNotesFile() && notes.numNotes() > 0;
	}

	public long getPicture(String book, String pictureName, Dimension frameSize) {
		return topic.getPicture(book, pictureName, frameSize);
	}

	public void showPic(JFrame f, String pictureName) {
		topic.showPic(f, pictureName);
	}
}
