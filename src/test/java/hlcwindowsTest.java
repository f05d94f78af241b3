/*
 * Tests for the book manager's window classes: a file filter, a book finder that searches folders
 * of .boo files built by the external mkboo tool, a folder tree, and page-by-page printing from
 * the editor pane. Native libraries and tools come from the runtime.dir system property, and each
 * test loads the libraries it needs before using classes that call them. The two print tests show
 * the pane in a frame, open a print status, then print every counted page into an off-screen
 * image, collecting each return code or exception in a Vector for the assertions.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class hlcwindowsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void booFilterShowsFoldersAndBooksInAnyCase() throws Exception {
		// folders must pass so the chooser can still be browsed, and the suffix check is expected
		// to ignore case, so A.BOO passes while c.txt fails.
		hlcbooFilter filter = new hlcbooFilter(".boo", "BookManager Books");
		assertTrue(filter.accept(tmp.newFolder("shelf")));
		assertTrue(filter.accept(tmp.newFile("A.BOO")));
		assertTrue(filter.accept(tmp.newFile("b.boo")));
		assertFalse(filter.accept(tmp.newFile("c.txt")));
	}

	// a book made by mkboo from a few facts and one topic
	private File makeBook(File folder, String name, String docnum) throws Exception {
		File text = new File(folder, name + ".txt");
		FileWriter w = new FileWriter(text);
		// the two facts give the title and the document number the finder searches on, followed by
		// one topic so mkboo has content to build.
		w.write("TITLE=Book " + name + "\nDOCNUM=" + docnum + "\n CTOPICN 1\n SH T1\n ST One\n   Text\n");
		w.close();
		File book = new File(folder, name + ".boo");
		String mkboo = new File(System.getProperty("runtime.dir"), "mkboo").getAbsolutePath();
		// the book path comes before the source text, and waitFor blocks until mkboo exits, so the
		// .boo exists before the text file is deleted.
		assertEquals(0, new ProcessBuilder(mkboo, book.getPath(), text.getPath()).start().waitFor());
		text.delete();
		return book;
	}

	@Test
	public void bookFinderFindsTheBookWithTheDocumentNumber() throws Exception {
		File runtime = new File(System.getProperty("runtime.dir"));
		// loaded before the finder runs, since it reads the books made below.
		System.load(new File(runtime, "libhlcwam.so").getAbsolutePath());
		File folder = tmp.newFolder("books");
		makeBook(folder, "FIRST", "SC34-0001-00");
		File second = makeBook(folder, "SECOND", "GC28-0002-01");
		Vector folders = new Vector();
		folders.addElement(second.getPath()); // not a folder: skipped
		folders.addElement(folder.getPath());

		// the lowercase pattern with a trailing wildcard is expected to match GC28-0002-01, and
		// the other three patterns match anything, so exactly one book is found and its selection
		// number is 1.
		hlcBookFinder found = new hlcBookFinder(folders, "gc28-0002*", "*", "*", null);
		assertEquals(second.getPath(), found.getSelectedFile());
		assertEquals(1, found.getSelectionNo());

		// with no match the finder gives an empty path and selection 0.
		hlcBookFinder none = new hlcBookFinder(folders, "XX99*", "*", "*", null);
		assertEquals("", none.getSelectedFile());
		assertEquals(0, none.getSelectionNo());
	}

	@Test
	public void folderTreeGivesTheSelectedFolder() {
		hlcDTree tree = new hlcDTree(null);
		// expanding the root row lists its child folders as rows 1 onward, which the loop scans
		// for the one named tmp.
		tree.expandRow(0);
		for (int i = 1; i < tree.getRowCount(); i++) {
			if (tree.getPathForRow(i).getLastPathComponent().toString().equals("tmp")) {
				tree.setSelectionRow(i);
			}
		}
		assertEquals("/tmp", tree.getPathToAdd());
	}

	// File > Print prints a page of the topics selected as soon as the page has loaded
	@Test
	public void aPageJustLoadedPrintsPageByPage() throws Exception {
		File runtime = new File(System.getProperty("runtime.dir"));
		System.load(new File(runtime, "libhlcwam.so").getAbsolutePath());
		System.load(new File(runtime, "libhlctable.so").getAbsolutePath());
		File userData = tmp.newFolder("ud");
		// the settings file is copied into an empty user data folder, whose path is passed with a
		// trailing separator.
		Files.copy(new File(runtime, "bookmgr.ini").toPath(), new File(userData, "bookmgr.ini").toPath());
		hlcjbook book = new hlcjbook(new File(System.getProperty("books.dir"), "lists.boo").getPath(), runtime.getPath(), userData.getPath() + File.separator);
		book.jbOpen();
		File page = tmp.newFile("topics.html");
		FileWriter w = new FileWriter(page);
		// the page holds the bodies of topics 2 and 3 split by a rule, so it should need more than
		// one printed page.
		w.write("<HTML><BODY>" + book.getTopicBody(2, false, false, false) + "\n<HR>\n" + book.getTopicBody(3, false, false, false) + "</BODY></HTML>");
		w.close();
		final hlcpEditorPane pane = new hlcpEditorPane();
		JFrame frame = new JFrame();
		frame.getContentPane().add(new JScrollPane(pane));
		frame.setSize(600, 400);
		frame.setVisible(true);
		final hlcPrintStatus status = new hlcPrintStatus(null);
		final Vector results = new Vector();
		// the pane fires "page" once setPage has loaded the new document, so printing starts only
		// after loading.
		pane.addPropertyChangeListener("page", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				pane.openPrintStatus(status);
				PageFormat pf = pane.getPageFormat(0);
				try {
					for (int i = 0, n = pane.getNumberOfPages(); i < n; i++) {
						Graphics2D g = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB).createGraphics();
						results.addElement(new Integer(pane.print(g, pf, i)));
					}
				} catch (PrinterException x) {
					results.addElement(x);
				}
			}
		});
		// a print cancelled in its dialog has counted the pages of the page shown before
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				pane.setText("<HTML><BODY>Cancelled</BODY></HTML>");
			}
		});
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				pane.getNumberOfPages();
			}
		});
		pane.setPage(page.toURI().toURL());
		// waits at most 50 × 100 ms, five seconds, for the listener to record anything.
		for (int i = 0; i < 50 && results.isEmpty(); i++) {
			Thread.sleep(100);
		}
		frame.dispose();
		assertTrue(results.toString(), results.size() > 2);
		// the loop's last page index is expected to return NO_SUCH_PAGE, and the status window
		// should be closed by then.
		assertEquals(new Integer(Printable.PAGE_EXISTS), results.firstElement());
		assertEquals(new Integer(Printable.NO_SUCH_PAGE), results.lastElement());
		assertFalse(status.isDisplayable());
	}

	// a picture taller than a page fills its page, and what follows it prints on the next
	@Test
	public void aPictureTallerThanAPageDoesNotEndThePrint() throws Exception {
		final hlcpEditorPane pane = new hlcpEditorPane();
		JFrame frame = new JFrame();
		frame.getContentPane().add(new JScrollPane(pane));
		frame.setSize(600, 400);
		frame.setVisible(true);
		final String gif = getClass().getResource("/books/big.gif").toString();
		// the picture is given a height of 1000, more than the page format is expected to allow.
		SwingUtilities.invokeAndWait(() -> pane.setText("<HTML><BODY><IMG SRC=\"" + gif + "\" WIDTH=300 HEIGHT=1000><P>After</P></BODY></HTML>"));
		final Vector results = new Vector();
		SwingUtilities.invokeAndWait(() -> {
			pane.openPrintStatus(new hlcPrintStatus(null));
			PageFormat pf = pane.getPageFormat(0);
			try {
				for (int i = 0, n = pane.getNumberOfPages(); i < n; i++) {
					results.addElement(pane.print(new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB).createGraphics(), pf, i));
				}
			} catch (PrinterException x) {
				results.addElement(x);
			}
		});
		frame.dispose();
		// two pages are expected, the picture and then "After", before the final index returns
		// NO_SUCH_PAGE and not an exception.
		assertEquals("[" + Printable.PAGE_EXISTS + ", " + Printable.PAGE_EXISTS + ", " + Printable.NO_SUCH_PAGE + "]", results.toString());
	}
}
