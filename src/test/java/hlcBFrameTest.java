import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/** Starts the reader through main, as its command line does. */
public class hlcBFrameTest {

	static final String runDir = new File(System.getProperty("runtime.dir")).getAbsolutePath();
	final String userData = tempDir();

	static String tempDir() {
		try {
			return Files.createTempDirectory("ud").toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static hlcBFrame start(String... args) {
		hlcBFrame.main(args);
		hlcBFrame newest = null;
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
		for (int i = 0; i < 50 && !shown.contains(text); i++) {
			Thread.sleep(100);
			javax.swing.text.Document d = f.topicbody.getDocument();
			shown = d.getText(0, d.getLength());
		}
		assertTrue(shown, shown.contains(text));
	}

	@After
	public void closeFrames() {
		for (Frame f : Frame.getFrames()) {
			f.dispose();
		}
	}

	@Test
	public void opensTheUsersGuideAtItsFirstTopic() {
		hlcBFrame f = start("-d", runDir, "-c", userData);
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
		hlcBFrame f = start("-d", runDir, book, "-c", userData, "-t", "1.2");
		assertEquals(book, f.getBookName());
		assertEquals("1.2 A table", f.hlcJBook.getTopicTitleText());
	}

	@Test
	public void aBookmarkComesBackAfterARestart() throws Exception {
		hlcBFrame f = start("-d", runDir, "-c", userData);
		f.displayTopic(3);
		f.placeBookMarkItem.doClick();
		assertShows(f, "Bookmark");
		f.saveCustom();
		f.dispose();
		f = start("-d", runDir, "-c", userData);
		assertEquals(3, f.hlcJBook.getCurrTopic());
		assertTrue(f.goToBookMarkItem.isEnabled());
		assertShows(f, "Bookmark");
	}
}
