/*
 * Tests the book reader on engine.boo. A temporary user folder holding a copy of bookmgr.ini is
 * made once for the class. Each test opens the book with jbOpen, which must return 0, then calls
 * jbExport, and closes the book afterwards. The tests read the book's facts and contents list,
 * topic bodies as HTML, lookups by topic ID and by reference, and word search with highlighting. A
 * file that is not a book must give a nonzero jbOpen result.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// The book engine natives through hlcjbook, on the test book engine.txt.
public class hlcjbookTest {

	static String runDir = System.getProperty("runtime.dir") + File.separator;
	static String userDir;
	hlcjbook book;

	@BeforeClass
	public static void loadNatives() throws Exception {
		System.load(new File(runDir, "libhlcwam.so").getAbsolutePath());
		System.load(new File(runDir, "libhlctable.so").getAbsolutePath());
		File ud = Files.createTempDirectory("engine").toFile();
		Files.copy(new File(runDir, "bookmgr.ini").toPath(), new File(ud, "bookmgr.ini").toPath());
		// Both folders end in the separator, as the hlcjbook constructor receives them in every
		// test here.
		userDir = ud.getPath() + File.separator;
	}

	@Before
	public void open() {
		book = new hlcjbook(new File(System.getProperty("books.dir"), "engine.boo").getPath(), runDir, userDir);
		assertEquals(0, book.jbOpen());
		book.jbExport();
	}

	@After
	public void close() {
		book.jbClose();
	}

	@Test
	public void opensFactsAndContents() {
		assertEquals("Engine Test Book", book.jbGetjTitle());
		assertEquals("Engine", book.jbGetjStitle());
		assertEquals("SC00-0001-00", book.jbGetjDocnum());
		assertEquals("2.1.0", book.jbGetjVersion());
		assertEquals("01/02/03 04:05:06", book.jbGetjBuildDate());
		Vector toc = book.getToc();
		// Contents entries carry a level: the second entry is at level 1 and the fourth at level
		// 0.
		assertEquals(4, toc.size());
		assertEquals("1.1 Plain text", ((hlcjitem) toc.elementAt(1)).getTitleText());
		assertEquals(1, ((hlcjitem) toc.elementAt(1)).getLevel());
		assertEquals(0, ((hlcjitem) toc.elementAt(3)).getLevel());
	}

	@Test
	public void topicBodies() {
		String text = book.getTopicBody(3, false, false);
		assertTrue(text, text.contains("The engine reads plain text lines."));
		// getTopicTitleText gives the title of the topic last loaded, here topic 3, which is the
		// second contents entry.
		assertEquals(((hlcjitem) book.getToc().elementAt(1)).getTitleText(), book.getTopicTitleText());
		String table = book.getTopicBody(4, false, false);
		// A table topic begins with its reference as an anchor and becomes an HTML table with one
		// row per line, header row first.
		assertTrue(table, table.contains("<A NAME=\"TBLONE\">"));
		assertTrue(table, table.contains("<TABLE BORDER=1 CELLPADDING=2>\n<TR><TD>Part</TD><TD>Count</TD></TR>\n"
				+ "<TR><TD>Bolt</TD><TD>12</TD></TR>\n<TR><TD>Nut</TD><TD>24</TD></TR>\n</TABLE>"));
		String list = book.getTopicBody(2, false, false);
		assertTrue(list, list.contains("<DL>") && list.contains("A pin with a thread."));
		// Topic 5's cross-reference becomes a REF: link that names the table's anchor.
		assertTrue(book.getTopicBody(5, false, false).contains("<A HREF=\"REF:TBLONE\">parts table</A>"));
	}

	@Test
	public void findsTopicsByIDAndReference() {
		// Both lookups return a topic number, or 0 when nothing matches; the reference lookup
		// finds the anchor TBLONE from lowercase tblone.
		assertEquals(4, book.getTopicMatchID("1.2"));
		assertEquals(0, book.getTopicMatchID("9.9"));
		assertEquals(4, book.getTopicMatchRef("tblone"));
		assertEquals(0, book.getTopicMatchRef("NOSUCH"));
	}

	@Test
	public void searchesWholeWordsOrParts() {
		// The option strings differ only in their first three characters: for "part" the first
		// finds nothing, the second only topic 4, the third topics 4 and 5.
		assertEquals("[]", book.getSearchHits(book.search("100011000", "part")).toString());
		assertEquals("[4]", book.getSearchHits(book.search("010011000", "part")).toString());
		int token = book.search("001011000", "part");
		assertEquals("[4, 5]", book.getSearchHits(token).toString());
		// Highlighting is keyed by the search token, so topic 4's body wraps each hit in the red,
		// bold, italic, underlined markup checked below.
		book.setSearchHighlight(true, token);
		String page = book.getTopicBody(4, false, false);
		assertTrue(page, page.contains("<FONT COLOR=\"#FF0000\"><EM><B><I><U>part</U></I></B></EM></FONT></A>"));
	}

	@Test
	public void fileThatIsNotABookDoesNotOpen() throws Exception {
		File notBook = File.createTempFile("engine", ".boo");
		Files.write(notBook.toPath(), "TITLE=x\n".getBytes());
		// A file with a TITLE line that is not a book is refused with a nonzero code.
		assertNotEquals(0, new hlcjbook(notBook.getPath(), runDir, userDir).jbOpen());
	}
}
