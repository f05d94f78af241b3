import java.io.File;
import java.util.Vector;

/**
 * A short example of the shelf and PDF calls that the reader window does not itself offer:
 * it makes a shelf from books, saves it, reads it back, finds a book by its title, searches
 * the shelf's books for a word and prints a PDF's title and creation date.
 *
 * javac -cp target/classes -d target/examples examples/hlcshelfExample.java
 * java -cp target/classes:target/examples hlcshelfExample <runtime folder> <shelf.bks|shelf.xks>
 *      <word> <book.boo>... [-pdf file.pdf]
 */
public class hlcshelfExample 
{
    public static void main (String[] args) throws Exception 
    {
	String runDir = new File (args[0]).getAbsolutePath ();
	String shelfFile = args[1];
	String pdfFile = null;
	Vector folders = new Vector ();

	// Neither hlcjshelf nor hlcpdf loads the library that holds their natives.
	System.load (runDir + File.separator + "libhlcwam.so");

	// A new shelf: each book added is saved at once, in the format the shelf's name gives.
	hlcjshelf shelf = new hlcjshelf (runDir, System.getProperty ("java.io.tmpdir") + File.separator);
	shelf.setShelfProperties (shelfFile, "EXAMPLE", "Example shelf", "", 0, "", "", "", "");
	for (int i = 3; i < args.length; i++) 
	{
	    if (args[i].equals ("-pdf")) 
	    {
		pdfFile = args[++i];
		continue;
	    }
	    shelf.addBookFromFile (args[i]);
	    folders.addElement (new File (args[i]).getAbsoluteFile ().getParent ());
	}

	// Read back from its file.
	shelf = new hlcjshelf (shelfFile, true, runDir, System.getProperty ("java.io.tmpdir") + File.separator);
	for (int i = 0; i < shelf.getNames ().size (); i++) 
	{
	    System.out.println (shelf.getNames ().elementAt (i) + "  " + shelf.getDescriptions ().elementAt (i)
				+ "  " + shelf.getDates ().elementAt (i) + "  " + shelf.getDocNumbers ().elementAt (i));
	}
	if (shelf.getNames ().size () > 0) 
	{
	    String title = shelf.getDescriptions ().elementAt (0).toString ();
	    System.out.println ("Found by title \"" + title + "\": "
				+ shelf.findFileForBook (folders, title, "TITLE"));
	}

	// Search options as main's usage numbers them: option n is bit n-1. Here 3 fuzzy search
	// and 6 search in topic text; sort type 0 keeps the shelf's order.
	String paths = "";
	for (int i = 0; i < folders.size (); i++) 
	{
	    paths += folders.elementAt (i) + ";";
	}
	int found = shelf.shelfSearch (shelfFile, 0, paths, (1 << 2) | (1 << 5), args[2]);
	System.out.println ("Books with \"" + args[2] + "\": " + found);
	for (int i = 0; i < found; i++) 
	{
	    System.out.println ("  " + shelf.returnedBookNameFromCPP.elementAt (i) + "  "
				+ shelf.returnedchTitleFromCPP.elementAt (i));
	}

	if (pdfFile != null) 
	{
	    hlcpdf pdf = new hlcpdf (pdfFile);
	    System.out.println ("PDF title: " + pdf.getKeyValue ("Title"));
	    System.out.println ("PDF created: " + pdf.getDate ("CreationDate"));
	}
    }
}
