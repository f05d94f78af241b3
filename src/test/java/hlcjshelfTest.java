/*
 * Tests shelves, which are files listing books in .bks or .xks form, and a small PDF info reader.
 * newShelf sets a shelf's properties and adds two books. read() reopens a shelf file, and rows()
 * prints name, document number and description per book so that whole shelves can be compared. The
 * tests round-trip both formats, cut and paste a book, find a book's file by number, name or
 * title, search a shelf's books, and check the XKOopsException thrown for unreadable shelves.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class hlcjshelfTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	static String runDir = System.getProperty("runtime.dir");
	static String books = System.getProperty("books.dir");

	@BeforeClass
	public static void load() {
		System.load(new File(runDir, "libhlcwam.so").getAbsolutePath());
	}

	private String userData() {
		return tmp.getRoot().getPath() + File.separator;
	}

	// a new shelf of the engine's test book and this test's book, which addBookFromFile saves in the file's format
	private hlcjshelf newShelf(File f) throws Exception {
		hlcjshelf s = new hlcjshelf(runDir, userData());
		s.setShelfProperties(f.getPath(), "TESTS", "Test shelf", "02/20/24 09:15:00", 0, "", "", "", "");
		s.addBookFromFile(books + "/engine.boo");
		s.addBookFromFile(books + "/shelf.boo");
		return s;
	}

	private hlcjshelf read(File f) throws Exception {
		// Opens a shelf from its file, where the empty constructor in newShelf starts a new one.
		return new hlcjshelf(f.getPath(), true, runDir, userData());
	}

	private static String rows(hlcjshelf s) {
		String r = "";
		for (int i = 0; i < s.getNames().size(); i++) {
			r += s.getNames().get(i) + "|" + s.getDocNumbers().get(i) + "|" + s.getDescriptions().get(i) + "\n";
		}
		return r;
	}

	@Test
	public void shelfReadsBackAsBksAndXksAndCutPasteRewriteIt() throws Exception {
		File bks = new File(tmp.getRoot(), "t.bks"), xks = new File(tmp.getRoot(), "t.xks");
		hlcjshelf s = newShelf(xks);
		// Adding books to an .xks shelf writes no .bks file beside it.
		assertFalse(new File(xks + ".bks").exists());
		s.saveShelf(bks.getPath());
		String both = rows(s);
		assertTrue(both, both.endsWith("SHELF|SHLF-0002-00|Shelf Test Book\n"));
		// The .bks shelf, read back and saved again, gives the same rows, so a read-and-write
		// cycle keeps every book.
		read(bks).saveShelf(bks.getPath());
		assertEquals(both, rows(read(bks)));
		hlcjshelf info = new hlcjshelf(runDir, userData());
		// readBookInfo reports one MIME type per book on the shelf.
		info.readBookInfo(bks.getPath());
		assertEquals("[APPLICATION/X-BOO, APPLICATION/X-BOO]", info.getDocumentInstanceMimeTypes().toString());
		hlcjshelf x = read(xks);
		assertEquals(both, rows(x));
		assertEquals("Test shelf", x.getShelfDescription());

		// Builds the second book's row from its name, date, description, document number, file
		// name and MIME type, leaving the other columns empty.
		Vector row = new Vector(Arrays.asList("", "SHELF", x.getDates().get(1), "Shelf Test Book", "SHLF-0002-00",
				x.getFileNames().get(1), "", "", "", "", "", "APPLICATION/X-BOO"));
		Vector cut = new Vector(Arrays.asList(row));
		x.cutBooks(cut);
		// Cutting rewrites the .xks file at once: reading it back leaves only the first row, and
		// pasting restores both.
		assertEquals(both.substring(0, both.indexOf('\n') + 1), rows(read(xks)));
		x.pasteBooks(cut);
		assertEquals(both, rows(read(xks)));
	}

	@Test
	public void findFileForBookLooksInEachFolder() throws Exception {
		File bks = new File(tmp.getRoot(), "f.bks");
		newShelf(bks);
		hlcjshelf s = read(bks);
		Vector dirs = new Vector(Arrays.asList(tmp.getRoot().getPath(), books));
		String file = new File(books, "shelf.boo").getPath();
		// Each key type finds the file: DOC NUMBER from the leading SHLF-0002, NAME from lowercase
		// shelf, TITLE from the first words; with only the temporary folder searched, the result
		// is an empty string.
		assertEquals(file, s.findFileForBook(dirs, "SHLF-0002", "DOC NUMBER"));
		assertEquals(file, s.findFileForBook(dirs, "shelf", "NAME"));
		assertEquals(file, s.findFileForBook(dirs, "Shelf Test", "TITLE"));
		assertEquals("", s.findFileForBook(new Vector(Arrays.asList(tmp.getRoot().getPath())), "SHLF", "DOC NUMBER"));
	}

	@Test
	public void shelfSearchReportsTheBooksWithHits() throws Exception {
		File bks = new File(tmp.getRoot(), "s.bks");
		hlcjshelf s = newShelf(bks);
		// Search folders are joined with semicolons; fuzzyInText sets bits 2 and 5, value 36.
		String paths = tmp.getRoot() + ";" + books;
		int fuzzyInText = (1 << 2) | (1 << 5);
		// shelfSearch returns the number of books with hits and leaves the hit book's title, name,
		// number, shelf index (1, the second book) and full path in the returned...FromCPP fields.
		assertEquals(1, s.shelfSearch(bks.getPath(), 0, paths, fuzzyInText, "quillwort"));
		assertEquals("[Shelf Test Book] [SHELF] [SHLF-0002-00] [1] [" + new File(books, "shelf.boo") + "]",
				s.returnedchTitleFromCPP + " " + s.returnedBookNameFromCPP + " " + s.returnedDocNumberFromCPP + " "
						+ s.returnedBksIndexFromCPP + " " + s.returnedFullNameFromCPP);
		assertEquals(0, s.shelfSearch(bks.getPath(), 0, paths, fuzzyInText, "xylograph"));
		// With no hits the count is 0 and the title field is left empty.
		assertTrue(s.returnedchTitleFromCPP.isEmpty());
	}

	/**
	 * Writes text to a shelf file and returns the XKOopsException that read() throws; if the file
	 * reads without error, the test fails with that text.
	 */
	private XKOopsException oops(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.writeString(f.toPath(), text);
		try {
			read(f);
		} catch (XKOopsException e) {
			return e;
		}
		fail(text);
		return null;
	}

	@Test
	public void unreadableShelvesFailWithXKOopsException() throws Exception {
		// Only a shelf naming a DTD that is absent beside it sets noLocalDTD; once shelf.dtd is
		// written there, the same file reads and gives the name D.
		assertFalse(oops("junk.xks", "BKSHELF=not xml\n").noLocalDTD);
		assertFalse(oops("book.xks", "<book/>").noLocalDTD);
		String named = "<?xml version=\"1.0\"?><!DOCTYPE shelf SYSTEM \"shelf.dtd\"><shelf name=\"D\" updated=\"2024-02-20T09:15:00\"/>";
		assertTrue(oops("dtd.xks", named).noLocalDTD);
		Files.writeString(new File(tmp.getRoot(), "shelf.dtd").toPath(), "<!ELEMENT shelf ANY>");
		assertEquals("D", read(new File(tmp.getRoot(), "dtd.xks")).getShelfName());
	}

	@Test
	public void pdfInfoGivesTitleAndCreationDate() throws Exception {
		File pdf = tmp.newFile("t.pdf");
		// The trailer's /Info points at object 2 rather than object 12, which also has a /Title.
		Files.writeString(pdf.toPath(), "%PDF-1.4\n1 0 obj\n<< /Type /Catalog >>\nendobj\n"
				+ "2 0 obj\n<< /Producer 12 0 R /Title (Shelf \\(test\\)\\051 book) /Author <FEFF00C9 0042> /CreationDate (D:20240220091500Z) /ModDate (D:202403) >>\nendobj\n"
				+ "12 0 obj\n<< /Title (not the info) >>\nendobj\n"
				+ "trailer\n<< /Size 13 /Root 1 0 R /Info 2 0 R >>\n%%EOF\n");
		hlcpdf p = new hlcpdf(pdf.getPath());
		// Both escaped parentheses in the title, \( and octal \051, become plain ones; a hex
		// string starting FEFF reads as UTF-16.
		assertEquals("Shelf (test)) book", p.getKeyValue("Title"));
		assertEquals("\u00c9B", p.getKeyValue("Author"));
		assertEquals("02/20/24 09:15:00", p.getDate("CreationDate"));
		// A date with no day or time gets the first of the month at midnight, and a missing key
		// gives an empty string.
		assertEquals("03/01/24 00:00:00", p.getDate("ModDate"));
		assertEquals("", p.getKeyValue("Subject"));
	}
}
