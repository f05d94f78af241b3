/*
 * Tests picture extraction, fitting and rendering over the test book pictures.boo, with the two
 * native libraries loaded once for the class. getPicture takes a book path and a picture name and
 * returns 0 when it first writes the picture into a cache under the user data folder. It returns
 * 11 when the same picture is asked for again, and -1 for an unknown name or a type it cannot
 * convert, with errorMessage set. scalePicSize fits a size between a minimum and a maximum. The
 * book test shows getTopicBody writing pictures scaled, unscaled or only as links.
 */
import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.io.File;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class hlcjXPictureTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static String book = new File(System.getProperty("books.dir"), "pictures.boo").getAbsolutePath();

	@BeforeClass
	public static void loadNatives() {
		String rt = System.getProperty("runtime.dir");
		System.load(new File(rt, "libhlcwam.so").getAbsolutePath());
		System.load(new File(rt, "libhlctable.so").getAbsolutePath());
	}

	String userData() {
		// The trailing separator lets the cache check compare against userData() + "cache".
		return tmp.getRoot().getAbsolutePath() + File.separator;
	}

	@Test
	public void getsPictureOnceThenAgainAndFailsForMissing() throws Exception {
		hlcjXPicture p = new hlcjXPicture();
		p.setUserDataDirectory(userData());
		assertEquals(0, p.getPicture(book, "BIG", null));
		assertEquals(new Rectangle(0, 0, 900, 600), p.picSize);
		String loc = p.getPictureLocName();
		assertTrue(new File(loc).isFile());
		assertTrue(loc.startsWith(userData() + "cache"));
		assertEquals(11, p.getPicture(book, "BIG", null));
		assertEquals(loc, p.getPictureLocName());
		assertEquals(-1, p.getPicture(book, "NONE", null));
		assertTrue(p.errorMessage.contains("NONE"));
		// a picture stored in a type the reader has no converter for
		File odd = new File(tmp.getRoot(), "odd.boo");
		java.nio.file.Files.copy(new File(book).toPath(), odd.toPath());
		java.io.RandomAccessFile f = new java.io.RandomAccessFile(odd, "rw");
		// The copy is patched in place so that only the stored type differs from the good book;
		// the int read at offset 24 gives the position that the next seek adds 8 to.
		f.seek(24);
		f.seek(f.readInt() + 8);	// the first picture's type byte
		f.write(0);
		f.close();
		assertEquals(-1, p.getPicture(odd.getPath(), "SMALL", null));
	}

	@Test
	public void scalePicSizeKeepsShapeWithinMinAndMax() {
		hlcjXPicture p = new hlcjXPicture();
		Rectangle min = new Rectangle(10, 10), max = new Rectangle(600, 400);
		// Ratio is kept: 1200x400 is too wide, so 600/1200 = 0.5 gives 600x200; 450x600 is too
		// tall, so 400/600 gives 300x400; 5x2 is below the minimum height, so 10/2 = 5 gives
		// 25x10; 120x80 already fits and stays.
		assertEquals(new Rectangle(0, 0, 600, 200), p.scalePicSize(min, max, new Rectangle(1200, 400)));
		assertEquals(new Rectangle(0, 0, 300, 400), p.scalePicSize(min, max, new Rectangle(450, 600)));
		assertEquals(new Rectangle(0, 0, 25, 10), p.scalePicSize(min, max, new Rectangle(5, 2)));
		assertEquals(new Rectangle(0, 0, 120, 80), p.scalePicSize(min, max, new Rectangle(120, 80)));
	}

	@Test
	public void topicShowsPicturesScaledUnscaledOrAsLinks() {
		hlcjbook b = new hlcjbook(book, System.getProperty("runtime.dir") + File.separator, userData());
		assertEquals(0, b.jbOpen());
		b.jbExport();
		b.resetFontSize("14");
		int t = b.getTopicMatchID("PICS");
		String html = b.getTopicBody(t, true, true);
		// Scaled, BIG at 900x600 becomes 600x400, the same fit as scalePicSize; SMALL at 120x80
		// stays; one picture shows an "Unable to display" message.
		assertTrue(html, html.contains("pictures_BIG.gif\" HEIGHT=400 WIDTH=600 "));
		assertTrue(html, html.contains("pictures_SMALL.gif\" HEIGHT=80 WIDTH=120 "));
		assertTrue(html, html.contains("Unable to display"));
		// The third argument off gives the stored 900x600; the second argument off drops every IMG
		// tag in favour of REF: links.
		html = b.getTopicBody(t, true, false);
		assertTrue(html, html.contains("pictures_BIG.gif\" HEIGHT=600 WIDTH=900 "));
		html = b.getTopicBody(t, false, true);
		assertFalse(html, html.contains("<IMG"));
		assertTrue(html, html.contains("HREF=\"REF:PICBIG\""));
		b.jbClose();
	}
}
