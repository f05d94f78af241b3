/*
 * Starts the reader through main with the run folder from the runtime.dir property, books from
 * books.dir and a new temporary user data folder for each test. Each test finds the frame that
 * main showed, acts on it on the event thread, and polls up to 50 times, 100 ms apart (about five
 * seconds), for the topic pane, windows or files to catch up. closeFrames disposes every showing
 * window after each test, so start and waitForFrame only see frames from the current test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTMLDocument;

import org.junit.After;
import org.junit.Test;

/** Starts the reader through main, as its command line does. */
public class hlcBFrameTest {

	/**
	 * The path is made absolute so that it compares equal to getBookName, as in the first test's
	 * expected book path.
	 */
	static final String runDir = new File(System.getProperty("runtime.dir")).getAbsolutePath();
	/**
	 * JUnit makes a new instance for each test, so each test gets its own folder and files such as
	 * br.ini do not carry over.
	 */
	final String userData = tempDir();

	static String tempDir() {
		try {
			// The checked exception is wrapped so that the field initializer can call this method.
			return Files.createTempDirectory("ud").toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static hlcBFrame start(String... args) {
		hlcBFrame.main(args);
		hlcBFrame newest = null;
		// The last showing hlcBFrame in getFrames order is taken as the newest one.
		for (Frame f : Frame.getFrames()) {
			if (f instanceof hlcBFrame && f.isShowing()) {
				newest = (hlcBFrame) f;
			}
		}
		return newest;
	}

	// the topic pane loads its pages in the background
	static void assertShows(hlcBFrame f, String text) throws Exception {
		String shown = "";
		// The failure message is the text that was shown, so a failed assertion prints what the
		// pane held.
		for (int i = 0; i < 50 && !shown.contains(text); i++) {
			Thread.sleep(100);
			javax.swing.text.Document d = f.topicbody.getDocument();
			shown = d.getText(0, d.getLength());
		}
		assertTrue(shown, shown.contains(text));
	}

	// ... and in the font family and size given
	static void assertShowsIn(hlcBFrame f, String text, String family, int size) throws Exception {
		String font = "";
		// Each round waits for the text again, because the style can change after the text first
		// appears.
		for (int i = 0; i < 50 && !font.equals(family + " " + size); i++) {
			assertShows(f, text);
			HTMLDocument d = (HTMLDocument) f.topicbody.getDocument();
			// The style sheet turns the attributes of the character element at the text's first
			// occurrence into the Font it is drawn in.
			Font shown = d.getStyleSheet().getFont(d.getCharacterElement(d.getText(0, d.getLength()).indexOf(text)).getAttributes());
			font = shown.getFamily() + " " + shown.getSize();
			Thread.sleep(100);
		}
		assertEquals(family + " " + size, font);
	}

	static hlcBFrame waitForFrame(String book, String topicTitle) throws Exception {
		for (int i = 0; i < 50; i++) {
			for (Frame f : Frame.getFrames()) {
				// Both the book path and the current topic's title text must match, so a frame
				// still at another book or topic is passed over.
				if (f instanceof hlcBFrame && f.isShowing() && ((hlcBFrame) f).getBookName().equals(book)
						&& ((hlcBFrame) f).hlcJBook.getTopicTitleText().equals(topicTitle)) {
					return (hlcBFrame) f;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError(book + " at " + topicTitle + " not shown");
	}

	@After
	public void closeFrames() {
		// Every showing window is disposed, dialogs included.
		for (Window w : Window.getWindows()) {
			if (w.isShowing()) {
				w.dispose();
			}
		}
	}

	@Test
	public void opensTheUsersGuideAtItsFirstTopic() {
		hlcBFrame f = start("-d", runDir, "-c", userData);
		// With no book given, the reader opens HLCRUG20.boo from the run folder.
		assertEquals(runDir + File.separator + "HLCRUG20.boo", f.getBookName());
		assertTrue(f.getTitle(), f.getTitle().endsWith(": User's Guide - IBM Softcopy Reader"));
		assertEquals("User's Guide", f.tocont.getModel().getRoot().toString());
		assertEquals(1, f.hlcJBook.getCurrTopic());
		assertEquals("COVER About this guide", f.tocont.getSelectionPath().getLastPathComponent().toString());
		assertTrue(new File(userData, "br.ini").exists());
	}

	@Test
	public void theBookComesBeforeTheUserDataFolder() {
		String book = new File(System.getProperty("books.dir"), "engine.boo").getAbsolutePath();
		// The book path stands between -d and -c; -t 1.2 opens the topic with ID 1.2.
		hlcBFrame f = start("-d", runDir, book, "-c", userData, "-t", "1.2");
		assertEquals(book, f.getBookName());
		assertEquals("1.2 A table", f.hlcJBook.getTopicTitleText());
	}

	@Test
	public void aBookmarkComesBackAfterARestart() throws Exception {
		final hlcBFrame first = start("-d", runDir, "-c", userData);
		assertShows(first, "This guide tells");
		// Swing components are changed on the event thread. displayTopic takes a topic number, not
		// an ID.
		SwingUtilities.invokeAndWait(() -> first.displayTopic(3));
		assertShows(first, "The window shows");
		SwingUtilities.invokeAndWait(() -> first.placeBookMarkItem.doClick());
		assertShows(first, "Bookmark");
		// saveCustom writes the settings before dispose, so the second start can read back topic 3
		// and its bookmark.
		first.saveCustom();
		first.dispose();
		hlcBFrame f = start("-d", runDir, "-c", userData);
		assertEquals(3, f.hlcJBook.getCurrTopic());
		assertTrue(f.goToBookMarkItem.isEnabled());
		assertShows(f, "Bookmark");
	}

	// a BOOK and a BREF link open the book in the folder of the book opened with File > Open
	@Test
	public void bookLinksOpenTheBookBesideTheOpenOne() throws Exception {
		File shelf = new File(userData, "links.bks");
		// The shelf lists the book number SC00-0001-00 under the name ENGINE; the links below must
		// find engine.boo in the folder of lists.boo.
		Files.writeString(shelf.toPath(), "BKSHELF=LINKS\nBKIBOOKS=\nSHSC00-0001-00\nST  Engine Test Book\nBKNAME=ENGINE\n");
		final hlcBFrame f = start("-d", runDir, "-c", userData, "-b", shelf.getPath());
		String books = new File(System.getProperty("books.dir")).getAbsolutePath();
		assertShows(f, "This guide tells");
		final int[] opened = { -1 };
		SwingUtilities.invokeAndWait(() -> opened[0] = f.openBook(books + File.separator + "lists.boo"));
		// The test expects openBook to return 0 when the book opens.
		assertEquals(0, opened[0]);
		assertShows(f, "Apples");
		String engine = books + File.separator + "engine.boo";
		for (final String link : new String[] { "BOOK=SC00-0001-00", "BREF=SC00-0001-00/TBLONE" }) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					f.topicbody.fireHyperlinkUpdate(new HyperlinkEvent(f.topicbody, HyperlinkEvent.EventType.ACTIVATED, null, link));
				}
			});
			// A BOOK link is expected to open at the Contents topic, and a BREF link at TBLONE,
			// which is topic 1.2. Each frame found is disposed before the next link is tried.
			waitForFrame(engine, link.startsWith("BOOK") ? "CONTENTS Contents" : "1.2 A table").dispose();
		}
	}

	// a program link starts the program with the parameter the book gives, as one argument
	@Test
	public void aProgramLinkStartsItsProgram() throws Exception {
		// The folder name holds a space, so the file appears only if the parameter reaches the
		// program as one argument. Deleting the file first means only this run can make it exist.
		File made = new File("target/prog target/made");
		made.getParentFile().mkdirs();
		made.delete();
		final hlcBFrame f = start("-d", runDir, "-c", userData, new File(System.getProperty("books.dir"), "engine.boo").getAbsolutePath(), "-t", "2.0");
		assertShows(f, "program link makes");
		HTMLDocument.Iterator a = ((HTMLDocument) f.topicbody.getDocument()).getIterator(javax.swing.text.html.HTML.Tag.A);
		// The loop walks the A tags until it finds an href that starts with "PROG:".
		while (!a.getAttributes().getAttribute(javax.swing.text.html.HTML.Attribute.HREF).toString().startsWith("PROG:")) {
			a.next();
		}
		final String link = a.getAttributes().getAttribute(javax.swing.text.html.HTML.Attribute.HREF).toString();
		SwingUtilities.invokeAndWait(() -> f.topicbody.fireHyperlinkUpdate(new HyperlinkEvent(f.topicbody, HyperlinkEvent.EventType.ACTIVATED, null, link)));
		for (int i = 0; i < 50 && !made.exists(); i++) {
			Thread.sleep(100);
		}
		assertTrue(link, made.exists());
	}

	@Test
	public void debugWritesTheRecordsRead() throws Exception {
		start("-d", runDir, "-c", userData, new File(System.getProperty("books.dir"), "engine.boo").getAbsolutePath(), "-debug");
		// With -debug, the reader writes unf.txt and uno.txt in the user data folder; the loop
		// waits until both exist.
		for (int i = 0; i < 50 && !(new File(userData, "unf.txt").exists() && new File(userData, "uno.txt").exists()); i++) {
			Thread.sleep(100);
		}
		assertTrue(Files.readString(new File(userData, "uno.txt").toPath()).contains("CCONTENTS"));
		assertTrue(Files.readString(new File(userData, "unf.txt").toPath()).contains("SH"));
	}

	// a topic seen before the Topic Size and Font changed comes back in the new ones
	@Test
	public void aTopicSeenBeforeComesBackInTheNewFont() throws Exception {
		final hlcBFrame f = start("-d", runDir, "-c", userData, new File(System.getProperty("books.dir"), "engine.boo").getAbsolutePath(), "-t", "1.1");
		assertShows(f, "plain text lines");
		SwingUtilities.invokeAndWait(() -> f.displayTopic(4));
		assertShows(f, "Text after the table");
		// Only the selection changes. The assertion checks that this alone redraws the topic in
		// size 20 of the default Dialog family.
		SwingUtilities.invokeAndWait(() -> f.fontSizeChoices.setSelectedItem("20"));
		assertShowsIn(f, "Text after the table", "Dialog", 20);
		SwingUtilities.invokeAndWait(() -> f.fontFamilyChoices.setSelectedItem("Monospaced"));
		assertShowsIn(f, "Text after the table", "Monospaced", 20);
		// Topic 3 was shown before the changes and must come back in the new family and size.
		SwingUtilities.invokeAndWait(() -> f.displayTopic(3));
		assertShowsIn(f, "plain text lines", "Monospaced", 20);
	}

	// File > Print "Selected" with no topic selected prints nothing and leaves no print pending
	@Test
	public void selectedWithNothingSelectedLeavesNoPrintPending() throws Exception {
		final hlcBFrame f = start("-d", runDir, "-c", userData);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Nothing is selected in the contents tree before Print is chosen.
				f.deselectAllItem.doClick();
			}
		});
		// invokeLater is used here because the Print dialog would block an invokeAndWait until it
		// closes.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				f.printItem.doClick();
			}
		});
		final AbstractButton[] selected = new AbstractButton[1];
		for (int i = 0; i < 50 && selected[0] == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && "Print".equals(((JDialog) w).getTitle())) {
					selected[0] = button(w, "Selected");
				}
			}
		}
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				selected[0].doClick();
			}
		});
		// The empty task runs only after the events queued ahead of it, including the rest of the
		// Print handling.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { // after the rest of File > Print
			}
		});
		// f.print at -1 means no print is pending.
		assertEquals(-1, f.print);
	}

	/**
	 * Searches nested containers depth first and returns the first button with the given text, or
	 * null if there is none.
	 */
	static AbstractButton button(java.awt.Container c, String text) {
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) {
				return (AbstractButton) k;
			} else if (k instanceof java.awt.Container && button((java.awt.Container) k, text) != null) {
				return button((java.awt.Container) k, text);
			}
		}
		return null;
	}
}
