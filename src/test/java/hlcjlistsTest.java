/*
 * Tests the windows that list a book's revisions, figures, tables and index, each of which fires a
 * property change when an entry is chosen. Each test opens a book through open(), which first
 * copies bookmgr.ini into a fresh temporary folder. close() disposes the owning frame before
 * closing the book. listen() records, as name and new value, only the properties whose names end
 * in _PROPERTY, so a test can compare everything fired as one string. The figures and tables
 * windows are each built after a hasThisTopic call with their control key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class hlcjlistsTest {

	static final String runDir = System.getProperty("runtime.dir") + File.separator;
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	JFrame frame;	// owns the windows; needs a display (xvfb-run)
	hlcjbook book;
	Vector fired = new Vector();	// "NAME value" of each property fired

	@BeforeClass
	public static void loadNatives() {
		System.load(new File(runDir, "libhlcwam.so").getAbsolutePath());
		System.load(new File(runDir, "libhlctable.so").getAbsolutePath());
	}

	void open(String name) throws Exception {
		File userData = tmp.newFolder("ud");
		Files.copy(new File(runDir, "bookmgr.ini").toPath(), new File(userData, "bookmgr.ini").toPath());
		book = new hlcjbook(new File(System.getProperty("books.dir"), name).getPath(), runDir, userData.getPath() + File.separator);
		assertEquals(0, book.jbOpen());
		book.jbExport();
	}

	@After
	public void close() {
		// frame stays null in a test that builds no window, such as bookWithoutListsHasNone.
		if (frame != null) {
			frame.dispose();	// and the windows it owns
		}
		book.jbClose();
	}

	void listen(java.awt.Component w) {
		w.addPropertyChangeListener(e -> {
			// The name filter keeps Swing's own property changes on the window out of the record.
			if (e.getPropertyName().endsWith("_PROPERTY")) {
				fired.addElement(e.getPropertyName() + " " + e.getNewValue());
			}
		});
	}

	/**
	 * Copies the list model's entries in order so that they print as one bracketed string.
	 */
	static Vector rows(JList l) {
		Vector v = new Vector();
		for (int i = 0; i < l.getModel().getSize(); i++) {
			v.addElement(l.getModel().getElementAt(i));
		}
		return v;
	}

	@Test
	public void revisionsListTheRevisedTopics() throws Exception {
		open("lists.boo");
		frame = new JFrame();
		hlcjrevisions w = new hlcjrevisions(frame, book);
		listen(w);
		// Revision entries read as topic ID and title; choosing the second fires the PEARS topic
		// number.
		assertEquals("[APPLES Apples, PEARS Pears]", rows(w.list).toString());
		w.list.setSelectedIndex(1);
		w.choose();
		assertEquals("[REVISION_PROPERTY " + book.getTopicMatchID("PEARS") + "]", fired.toString());
		// After the revisions window is built, the INDEX control key still reads BOOKINDEX.
		assertEquals("the record after the revisions", "BOOKINDEX", book.getControlKey("INDEX"));
	}

	// as hlcBFrame does: hasThisTopic gathers the list, the window fires the entry's link
	@Test
	public void figuresAndTablesFireTheirTargets() throws Exception {
		open("lists.boo");
		frame = new JFrame();
		book.hasThisTopic(book.getControlKey("FIGURES"));
		hlcjfigures f = new hlcjfigures(frame, book);
		book.hasThisTopic(book.getControlKey("TABLES"));
		hlcjtables t = new hlcjtables(frame, book);
		listen(f);
		listen(t);
		assertEquals("[Figure 1. Apple tree, Figure 2. Pear tree]", rows(f.list).toString());
		assertEquals("[Table 1. Apple kinds, Table 2. Plum kinds]", rows(t.list).toString());
		f.list.setSelectedIndex(1);
		f.choose();
		t.list.setSelectedIndex(1);
		t.choose();
		// Figures and tables fire a REF: link instead of a topic number; the last two checks show
		// those references resolve to the PEARS and PLUMS topics.
		assertEquals("[FIGURE_PROPERTY REF:FIGB, TABLE_PROPERTY REF:TABB]", fired.toString());
		assertEquals(book.getTopicMatchID("PEARS"), book.getTopicMatchRef("FIGB"));
		assertEquals(book.getTopicMatchID("PLUMS"), book.getTopicMatchRef("TABB"));
	}

	@Test
	public void indexLinkFiresTopicID() throws Exception {
		open("lists.boo");
		frame = new JFrame();
		hlcjindex w = new hlcjindex(frame, book, runDir);
		listen(w);
		HTMLDocument doc = (HTMLDocument) w.indexPane.getDocument();
		// Takes the href of the first A tag in the index page and fires an activated link event
		// for it by hand, as a click would.
		String href = (String) doc.getIterator(HTML.Tag.A).getAttributes().getAttribute(HTML.Attribute.HREF);
		w.indexPane.fireHyperlinkUpdate(new javax.swing.event.HyperlinkEvent(w.indexPane, javax.swing.event.HyperlinkEvent.EventType.ACTIVATED, null, href));
		// An index link fires TOCI: followed by the topic's ID.
		assertEquals("[INDEX_PROPERTY TOCI:APPLES]", fired.toString());
	}

	@Test
	public void bookWithoutListsHasNone() throws Exception {
		open("engine.boo");
		// engine.boo has neither revisions nor a FIGURES topic, so no list window would have
		// entries.
		assertFalse(book.hasRevisions());
		assertFalse(book.hasThisTopic(book.getControlKey("FIGURES")));
	}
}
