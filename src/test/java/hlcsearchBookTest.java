/*
 * Tests the search window over search.boo without showing it. open() builds the window with a
 * start option string and a size, then adds the same recording listener twice. search() clears the
 * record, runs execSearch and copies the results list, where each entry reads as topic ID and
 * title. The tests check a button search, moving from hit to hit and the bounds of that, the
 * events fired on close, and how option strings change what matches. A reader opened on its own is
 * shown highlighting the hits with the window's search token.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// The search window over books/search.txt: "lantern" stands in the text of HARBOR (once), MARKET
// (3 times) and TOWER (twice); "Zephyr" in HARBOR, "zephyr" in MARKET; "Orchard" only in a title.
public class hlcsearchBookTest {

	static String runDir, userDir, book;
	hlcsearchBook s;
	Vector events = new Vector();
	/**
	 * Keeps only events whose names contain PROPERTY, stored as name=value.
	 */
	PropertyChangeListener rec = evt -> {
		if (evt.getPropertyName().contains("PROPERTY")) {
			events.addElement(evt.getPropertyName() + "=" + evt.getNewValue());
		}
	};

	@BeforeClass
	public static void natives() throws Exception {
		File rt = new File(System.getProperty("runtime.dir"));
		System.load(new File(rt, "libhlcwam.so").getAbsolutePath());
		System.load(new File(rt, "libhlctable.so").getAbsolutePath());
		File ud = Files.createTempDirectory("search").toFile();
		Files.copy(new File(rt, "bookmgr.ini").toPath(), new File(ud, "bookmgr.ini").toPath());
		runDir = rt.getAbsolutePath() + File.separator;
		userDir = ud.getAbsolutePath() + File.separator;
		book = new File(System.getProperty("books.dir"), "search.boo").getAbsolutePath();
	}

	@Before
	public void open() {
		s = new hlcsearchBook(null, book, runDir, userDir, "001101110", "328", "338");
		s.setVisible(false);
		s.addPropertyChangeListener(rec);
		s.addPropertyChangeListener(rec);	// as hlcBFrame does on each Search press: still one listener
	}

	@After
	public void close() {
		s.closeWindow();
	}

	private Vector search(String options, String words) {
		events.clear();
		s.execSearch(options, words, "");
		Vector list = new Vector();
		for (int i = 0; i < s.resultsList.getModel().getSize(); i++) {
			list.addElement(s.resultsList.getModel().getElementAt(i));
		}
		return list;
	}

	@Test
	public void searchListsTheTopicsAndGoesFromHitToHit() {
		s.wordsField.setText("lantern");
		s.searchButton.doClick();
		// A search fires a reset and then the number of topics found, 3 for lantern.
		assertEquals(Arrays.asList("RESET_SEARCH_PROPERTY=true", "SEARCH_RUN_PROPERTY=3"), events);
		// There is no previous hit before any move; three moves step through HARBOR, MARKET and
		// TOWER, after which there is no next hit, and one step back returns to MARKET.
		assertFalse(s.prevMatchExists());
		s.gotoNextMatch();
		s.gotoNextMatch();
		s.gotoNextMatch();
		assertFalse(s.nextMatchExists());
		s.gotoPrevMatch();
		assertEquals(Arrays.asList("RESET_SEARCH_PROPERTY=true", "SEARCH_RUN_PROPERTY=3", "SEARCH_HIT_PROPERTY=HARBOR Harbor",
				"SEARCH_HIT_PROPERTY=MARKET Market", "SEARCH_HIT_PROPERTY=TOWER Tower", "SEARCH_HIT_PROPERTY=MARKET Market"), events);
		assertTrue(s.prevMatchExists() && s.nextMatchExists());

		// the start options -h TOWER -s ...: the hits of that topic are shown
		events.clear();
		s.execSearch("001101110", "lantern", "TOWER");
		// The last event is TOWER's hit, and since TOWER is the last topic in the list, no next
		// hit remains.
		assertEquals("SEARCH_HIT_PROPERTY=TOWER Tower", events.lastElement());
		assertFalse(s.nextMatchExists());

		events.clear();
		s.closeWindow();
		// Closing reports the run count, the size given to the constructor as a Dimension, and the
		// option string in use.
		assertEquals(Arrays.asList("EXIT_SEARCH_PROPERTY=3", "EXIT_SIZE_PROPERTY_BOOK=java.awt.Dimension[width=328,height=338]",
				"SEARCH_OPTIONS_PROPERTY=001101110"), events);
	}

	@Test
	public void optionsChangeWhatMatches() {
		// Zephyr is capitalised in HARBOR and lowercase in MARKET, so the first string matches
		// case and the second does not.
		assertEquals(Arrays.asList("MARKET Market"), search("100101100", "zephyr"));
		assertEquals(Arrays.asList("HARBOR Harbor", "MARKET Market"), search("010101100", "zephyr"));
		// This string lists topics in the order MARKET, TOWER, HARBOR, which matches their lantern
		// counts of 3, 2 and 1.
		assertEquals(Arrays.asList("MARKET Market", "TOWER Tower", "HARBOR Harbor"), search("001011100", "lantern"));
		assertEquals(Arrays.asList("ORCHARD Orchard Walk"), search("001101110", "orchard"));
		// titles off: the title word stands nowhere that is searched
		assertEquals(Arrays.asList(), search("001101010", "orchard"));
		// events holds only the last search, since search() clears it: a reset and a count of 0.
		assertEquals(Arrays.asList("RESET_SEARCH_PROPERTY=true", "SEARCH_RUN_PROPERTY=0"), events);
	}

	@Test
	public void theReaderHighlightsTheHitsWithTheWindowsToken() {
		search("001101110", "lantern");
		hlcjbook reader = new hlcjbook(book, runDir, userDir);
		assertEquals(0, reader.jbOpen());
		// The reader is a separate hlcjbook on the same file; it is given the window's token, so
		// MARKET's hits are marked.
		reader.setSearchHighlight(true, s.getSearchToken());
		String page = reader.getTopicBody(reader.getTopicMatchID("MARKET"), false, false);
		// MARKET's three hits become JRSH anchors, the last being JRSH2; getNextHitValue gives 1,
		// then 2, then -1 past the end, after which getPrevHitValue gives 1.
		assertEquals(3, page.split("<A NAME=\"JRSH").length - 1);
		assertTrue(page.contains("<A NAME=\"JRSH2\">"));
		assertEquals(2, reader.getLastHitIndex());
		assertEquals(1, reader.getNextHitValue());
		assertEquals(2, reader.getNextHitValue());
		assertEquals(-1, reader.getNextHitValue());
		assertEquals(1, reader.getPrevHitValue());
		reader.jbClose();
	}
}
