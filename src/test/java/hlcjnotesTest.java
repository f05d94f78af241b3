/*
 * Tests saving, changing and deleting notes on a copy of HLCRUG20.boo kept in a temporary folder.
 * openBook copies bookmgr.ini and the book, opens the book, loads topic 1 and keeps its ID; a new
 * note is titled with the ID of the topic last loaded. An hlcjnotes window built with -1 makes a
 * new note, with a number it edits that note, and without one it lists the notes. Each window's
 * property changes are recorded as name and new value. Reopening the book through open() shows
 * what reached the notes file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class hlcjnotesTest {

	static final String runDir = System.getProperty("runtime.dir") + File.separator;
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File userData, bookFile;
	hlcjbook book;
	String topicID;
	Rectangle r = new Rectangle(0, 0, 800, 600);
	Vector events = new Vector();	// "NAME value" of each property fired

	@BeforeClass
	public static void loadNatives() {
		System.load(new File(runDir, "libhlcwam.so").getAbsolutePath());
		System.load(new File(runDir, "libhlctable.so").getAbsolutePath());
	}

	@Before
	public void openBook() throws Exception {
		// bookmgr.ini's notes path is empty, so the notes go to the user data folder
		userData = tmp.newFolder("ud").getCanonicalFile();
		Files.copy(new File(runDir, "bookmgr.ini").toPath(), new File(userData, "bookmgr.ini").toPath());
		bookFile = new File(tmp.newFolder("books"), "HLCRUG20.boo");
		Files.copy(new File(runDir, "HLCRUG20.boo").toPath(), bookFile.toPath());
		book = open();
		book.getTopicBody(1, false, false);
		topicID = book.getTopicID();
	}

	@After
	public void closeBook() {
		book.jbClose();
	}

	hlcjbook open() {
		hlcjbook b = new hlcjbook(bookFile.getPath(), runDir, userData.getPath() + File.separator);
		assertEquals(0, b.jbOpen());
		b.jbExport();
		return b;
	}

	hlcjnotes listen(hlcjnotes w) {
		w.addPropertyChangeListener(e -> events.addElement(e.getPropertyName() + " " + e.getNewValue()));
		return w;
	}

	void newNote(String text) {
		// The window is not kept; only the listener on it records the save.
		listen(new hlcjnotes(r, book, bookFile.getPath(), -1, runDir)).save(text);
	}

	@Test
	public void newNoteIsSavedShownAndChanged() {
		newNote("first line\nsecond line");
		assertTrue(new File(userData, "HLCRUG20.ntf").exists());
		assertEquals("SAVE_PROPERTY " + topicID, events.lastElement());
		// Once the note exists, topic 1's body gains a NOTE0 link.
		assertTrue(book.getTopicBody(1, false, false).contains("HREF=\"NOTE0\""));
		book.jbClose();
		// Reopening shows that the note, line break included, was written to the file.
		book = open();
		assertEquals("first line\nsecond line", book.getNotes().getNoteBody(0));

		book.getTopicBody(2, false, false);	// the note keeps its own topic
		listen(new hlcjnotes(r, book, bookFile.getPath(), 0, runDir)).save("changed");
		assertEquals("SAVE_PROPERTY " + topicID, events.lastElement());
		// Editing note 0 leaves one note rather than adding one, and its title stays topic 1's ID.
		hlcjnote notes = open().getNotes();
		assertEquals(1, notes.numNotes());
		assertEquals("changed", notes.getNoteBody(0));
		assertEquals(topicID, notes.getNoteTitle(0));
	}

	@Test
	public void deletingOneOfTwoRefreshesAndTheLastRemovesTheFile() {
		newNote("one");
		newNote("two");
		// The list window stays displayable after one of two notes is deleted, and it fires
		// REFRESH rather than DELETE.
		hlcjnotes list = listen(new hlcjnotes(r, book, bookFile.getPath(), runDir));
		list.delete(0);
		assertEquals("REFRESH_PROPERTY " + topicID, events.lastElement());
		assertTrue(list.isDisplayable());
		assertEquals("two", book.getNotes().getNoteBody(0));
		list.dispose();

		// Deleting the last note from an edit window fires DELETE_PROPERTY and removes the .ntf
		// file, so hasNotes turns false.
		listen(new hlcjnotes(r, book, bookFile.getPath(), 0, runDir)).delete(0);
		assertEquals("DELETE_PROPERTY " + topicID, events.lastElement());
		assertFalse(new File(userData, "HLCRUG20.ntf").exists());
		assertFalse(book.hasNotes());
	}
}
