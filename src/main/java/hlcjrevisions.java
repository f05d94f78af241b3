import java.util.Vector;

import javax.swing.JFrame;

/**
 * Navigate > By Revisions: the topics that the book's revision records name, by their "ID title"
 * text; choosing one fires REVISION_PROPERTY with the topic's number.
 */
public class hlcjrevisions extends hlcjfigures {
	public static final String REVISION_PROPERTY = "REVISION_PROPERTY";

	public hlcjrevisions(JFrame f, hlcjbook book) {
		this(f, book, revisedTopics(book));
	}

	private hlcjrevisions(JFrame f, hlcjbook book, Vector topics) {
		super(f, "Revisions", titles(book, topics), topics, REVISION_PROPERTY);
	}

	// the numbers of the topics named, each once: the records name a topic once for each of its revision characters
	private static Vector revisedTopics(hlcjbook book) {
		Vector topics = new Vector();
		Vector ids = book.getRevisions();
		for (int i = 0; i < ids.size(); i++) {
			Integer n = new Integer(book.getTopicMatchID((String) ids.elementAt(i)));
			if (n.intValue() > 0 && !topics.contains(n)) {
				topics.addElement(n);
			}
		}
		return topics;
	}

	private static Vector titles(hlcjbook book, Vector topics) {
		Vector rows = new Vector();
		for (int i = 0; i < topics.size(); i++) {
			rows.addElement(book.getTopicTitleText(((Integer) topics.elementAt(i)).intValue()));
		}
		return rows;
	}
}
