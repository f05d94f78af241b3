import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class hlcwindowsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void booFilterShowsFoldersAndBooksInAnyCase() throws Exception {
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
		w.write("TITLE=Book " + name + "\nDOCNUM=" + docnum + "\n CTOPICN 1\n SH T1\n ST One\n   Text\n");
		w.close();
		File book = new File(folder, name + ".boo");
		String mkboo = new File(System.getProperty("runtime.dir"), "mkboo").getAbsolutePath();
		assertEquals(0, new ProcessBuilder(mkboo, book.getPath(), text.getPath()).start().waitFor());
		text.delete();
		return book;
	}

	@Test
	public void bookFinderFindsTheBookWithTheDocumentNumber() throws Exception {
		File runtime = new File(System.getProperty("runtime.dir"));
		System.load(new File(runtime, "libhlcwam.so").getAbsolutePath());
		File folder = tmp.newFolder("books");
		makeBook(folder, "FIRST", "SC34-0001-00");
		File second = makeBook(folder, "SECOND", "GC28-0002-01");
		Vector folders = new Vector();
		folders.addElement(second.getPath()); // not a folder: skipped
		folders.addElement(folder.getPath());

		hlcBookFinder found = new hlcBookFinder(folders, "gc28-0002*", "*", "*", null);
		assertEquals(second.getPath(), found.getSelectedFile());
		assertEquals(1, found.getSelectionNo());

		hlcBookFinder none = new hlcBookFinder(folders, "XX99*", "*", "*", null);
		assertEquals("", none.getSelectedFile());
		assertEquals(0, none.getSelectionNo());
	}

	@Test
	public void folderTreeGivesTheSelectedFolder() {
		hlcDTree tree = new hlcDTree(null);
		tree.expandRow(0);
		for (int i = 1; i < tree.getRowCount(); i++) {
			if (tree.getPathForRow(i).getLastPathComponent().toString().equals("tmp")) {
				tree.setSelectionRow(i);
			}
		}
		assertEquals("/tmp", tree.getPathToAdd());
	}
}
