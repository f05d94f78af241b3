/*
 * Loads a bookshelf from either a line-based .bks text file or an .xks file read through XKShelf,
 * keeps its header fields and one row per document instance, and rewrites the file after rows are
 * added, cut or pasted. Each row is spread across eleven parallel Vectors (IDs, names, file names,
 * titles, MIME types, update and expiration timestamps, authors, keywords, subjects, comments), so
 * every method that changes rows touches all of them at the same index. readBookshelf,
 * readBookInfo and saveShelf pick the format by a case-insensitive .XKS suffix and treat any other
 * name as .bks. Separately, shelfSearch clears six result Vectors and calls a native routine,
 * whose results arrive one value at a time through addElementToVector.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.JOptionPane;

//*****************************************************************************
//                                                       
//       CLASS:	hlcjshelf		
//
//  DESCRIPTION: Reads and writes book shelf files (.bks and .xks)
//		 and keeps the document instance information of a shelf.
//
//*****************************************************************************
public class hlcjshelf 
{
    /**
     * Set true only when reading an .xks shelf throws; readBKSBookshelf and a successful
     * readXKSBookshelf set it false, and the exception still reaches the caller.
     */
    public boolean invalidShelf = false; 

    /**
     * Header values kept as text; shelfAuthor changes only through setAuthor and is written only
     * to .xks shelves.
     */
    public String shelfAuthor;
    public String shelfDate;
    public String shelfDescription;
    public String shelfFileName;
    /**
     * Text after BKIBOOKS= in a .bks shelf; reading an .xks shelf sets it to "?".
     */
    public String indexNumberOfBooks;
    public String shelfName;

    protected String theShelfIndexName;
    protected String theShelfIndexDictionaryName;
    /**
     * Kept as a Date and turned back into text by one of the two formatters below; it is null when
     * the source text did not parse, because SimpleDateFormat.parse with a ParsePosition returns
     * null instead of throwing.
     */
    protected Date theShelfIndexUpdateTimestamp;
    /**
     * bks form with a two-digit year, e.g. 03/15/04 13:05:09.
     */
    protected SimpleDateFormat bksTimestampFormatter = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
    /**
     * xks form, e.g. 2004-03-15T13:05:09, used to read and write the index timestamp of .xks
     * shelves.
     */
    protected SimpleDateFormat xksTimestampFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    /**
     * Used to blank header fields before a .bks read, so a key missing from the file leaves an
     * empty string rather than the previous shelf's value.
     */
    private String emptyString = "";

    /**
     * Parallel row storage: index k in each of these Vectors describes the same document instance.
     * Their sizes have to stay equal for saveBookshelf, saveXKShelf, cutBooks and
     * getUniqueDocumentInstanceKeys, which index several of them with one counter.
     */
    private Vector theDocumentInstanceExpirationTimestamps = new Vector();
    private Vector theDocumentInstanceUpdateComments = new Vector();
    private Vector theDocumentInstanceUpdateTimestamps = new Vector();
    private Vector theDocumentInstanceKeywords = new Vector();
    private Vector theDocumentInstanceAuthors = new Vector();
    private Vector theDocumentInstanceSubjects = new Vector();
    private Vector theDocumentIDs = new Vector();
    private Vector theDocumentInstanceTitles = new Vector();
    private Vector theDocumentInstanceNames = new Vector();
    private Vector theDocumentInstanceFileNames = new Vector();
    private Vector theDocumentInstanceMimeTypes = new Vector();

    /**
     * Results of shelfSearch, filled through addElementToVector and cleared by resetVectors before
     * each search.
     */
    Vector returnedchTitleFromCPP = new Vector();
    Vector returnedBookNameFromCPP = new Vector();
    Vector returnedBookDateFromCPP = new Vector();
    Vector returnedDocNumberFromCPP = new Vector();
    Vector returnedBksIndexFromCPP = new Vector();
    Vector returnedFullNameFromCPP = new Vector();
    /**
     * Staging values that addElementToVector copies, so they must be set before each call; being
     * static, they are shared by all hlcjshelf objects.
     */
    static String returnedNativeString = "need to be set from cpp"; 
    static int returnedNativeInt = 100; 
    int verifyShelfResult = 0;
    int verifyIndexResult = 0;

    // flags tracking which shelf header entries are still expected
    private boolean bksshelf;
    /**
     * In readBKSBookshelf each flag that starts true lets the first matching line set its field
     * and then turns false, so a later duplicate key is ignored. bksindex works the other way: it
     * starts false and turns true once a BKSINDEX line is seen, which opens the BKSLEXIS branch.
     */
    private boolean bkstitle;
    private boolean bksdatetime;
    private boolean bksindex;
    private boolean bkidatetime;
    /**
     * True while header lines are still being read; the .bks readers end header handling when it
     * turns false.
     */
    private boolean isBKSInfo;

    // column positions of a document instance row
    public static final int DOCUMENT_INSTANCE_ICON_COLUMN = 0;
    /**
     * Indexes into one row Vector passed to cutBooks and pasteBooks; pasteBooks reads up to index
     * 11, so a row needs DOCUMENT_COLUMN_COUNT (12) entries.
     */
    public static final int DOCUMENT_INSTANCE_NAME_COLUMN = 1;
    public static final int DOCUMENT_INSTANCE_UPDATE_TIMESTAMP_COLUMN = 2;
    public static final int DOCUMENT_INSTANCE_TITLE_COLUMN = 3;
    public static final int DOCUMENT_ID_COLUMN = 4;
    public static final int DOCUMENT_INSTANCE_FILENAME_COLUMN = 5;
    public static final int DOCUMENT_INSTANCE_UPDATE_COMMENTS_COLUMN = 6;
    public static final int DOCUMENT_INSTANCE_KEYWORDS_COLUMN = 7;
    public static final int DOCUMENT_INSTANCE_AUTHOR_COLUMN = 7;
    public static final int DOCUMENT_INSTANCE_EXPIRATION_TIMESTAMP_COLUMN = 8;
    public static final int DOCUMENT_INSTANCE_SUBJECT_COLUMN = 9;
    public static final int DOCUMENT_INSTANCE_INDEXED_FLAG_COLUMN = 10;
    public static final int DOCUMENT_INSTANCE_MIME_TYPES_COLUMN = 11;
    public static final int DOCUMENT_COLUMN_COUNT = 12;

    /*===========================================================================*/
    /*  */
    /* **ShelfSearch */
    /*  */
    /*===========================================================================*/
    public int shelfSearch (String shelfNameIn, 
			    int sortTypeIn, 
			    String pathsIn, 
			    int searchFlagIn, 
			    String searchArgsIn)
    {
	// Results of an earlier search are dropped before the native call appends new ones.
	resetVectors();
	return JNI_ephdbsap_shelfSearch (shelfNameIn, 
					 sortTypeIn, 
					 pathsIn, 
					 searchFlagIn, 
					 searchArgsIn);
    }

    /*===========================================================================*/
    /*  */
    /* --NATIVE SHELF SEARCH */
    /*  */
    /*===========================================================================*/
    protected native int JNI_ephdbsap_shelfSearch (String shelfNameIn,
						   int sortTypeIn,
						   String pathsIn,
						   int searchFlagIn,
						   String searchArgsIn);

    /*===================Index Getters and Setters===============================*/

    public String getShelfIndexName() 
    {
	return theShelfIndexName;
    }


    public String getShelfIndexDictionaryName() 
    {
	return theShelfIndexDictionaryName;
    }


    /**
     * Uses the bks pattern even for an index read from .xks, e.g. 03/15/04 13:05:09; empty when no
     * timestamp parsed.
     */
    public String getShelfIndexUpdateTimestamp() 
    {
	String result = "";

	if ( theShelfIndexUpdateTimestamp != null ) 
	{
	    result = bksTimestampFormatter.format( theShelfIndexUpdateTimestamp );
	}
	else 
	{
	    result = "";
	}
	return result;
    }


    protected void setShelfIndexName(String nameIn) 
    {
	theShelfIndexName = nameIn;
    }


    /**
     * Null is stored as empty, so saveBookshelf writes BKSLEXIS= with nothing after it rather than
     * the text null.
     */
    protected void setShelfIndexDictionaryName( String nameIn ) 
    {
	if ( nameIn != null )
	{
	    theShelfIndexDictionaryName = nameIn;
	}
	else 
	{
	    theShelfIndexDictionaryName = "";
	}
    }


    /**
     * Expects bks text such as 03/15/04 13:05:09; text that does not parse leaves the field null,
     * which getIndexDate turns into an empty string and saveXKShelf treats as no index.
     */
    protected void setShelfIndexUpdateTimestamp( String timestampIn ) 
    {
	theShelfIndexUpdateTimestamp
	    = bksTimestampFormatter.parse(timestampIn, new ParsePosition(0));
    }


    public String getShelfName()
    {
	return shelfName;
    }


    // to reset the vectors filled by the native shelf search
    public void resetVectors()
    {
	returnedchTitleFromCPP.clear();
	returnedBookNameFromCPP.clear();
	returnedBookDateFromCPP.clear();
	returnedDocNumberFromCPP.clear();
	returnedBksIndexFromCPP.clear();
	returnedFullNameFromCPP.clear();
    }

    // to add elements to each vector when native code calls back
    public void addElementToVector(int vectorNumberIn)
    {
	// Numbers 1 to 6 pick the title, book name, date, doc number, bks index and full name results;
	// only case 5 reads returnedNativeInt, turning e.g. 42 into the string "42". Any other number
	// is only reported on standard output and adds nothing.
	switch (vectorNumberIn) {
	case 1:
	    returnedchTitleFromCPP.addElement(returnedNativeString);
	    break;
	case 2:
	    returnedBookNameFromCPP.addElement(returnedNativeString);
	    break;
	case 3:
	    returnedBookDateFromCPP.addElement(returnedNativeString);
	    break;
	case 4:
	    returnedDocNumberFromCPP.addElement(returnedNativeString);
	    break;
	case 5:
	    Integer returnedInteger = new Integer(returnedNativeInt);
	    String returnedIntTemp = new String(returnedInteger.toString());
	    returnedBksIndexFromCPP.addElement(returnedIntTemp);
	    break;
	case 6:
	    returnedFullNameFromCPP.addElement(returnedNativeString);
	    break;
	default:
	    System.out.println("hlcjshelf:  unknown vector number " 
			       + vectorNumberIn);
	}
    }


    /*  */
    /*  -----------------------------Getter and Setter Methods---------------------------*/

    /*  */


    public String getShelfFileName() 
    {
	return shelfFileName;
    }


    /**
     * Return this shelf's absolute path name.
     */
    public String getShelfFilePath() 
    {
	// Resolved against the current working directory when shelfFileName is relative.
	File sFile = new File( shelfFileName );
	return sFile.getAbsolutePath();
    }


    public String getShelfDescription() 
    {
	return shelfDescription;
    }


    public String getShelfDate() 
    {
	return shelfDate;
    }


    public String getIndexFileName() 
    {
	return theShelfIndexName;
    }


    /**
     * Same text as getShelfIndexUpdateTimestamp; saveBookshelf writes it on the BKIDATETIME line,
     * so an index timestamp that failed to parse is saved as empty.
     */
    public String getIndexDate() 
    {
	String result = "";
	if ( theShelfIndexUpdateTimestamp != null ) 
	{
	    result = bksTimestampFormatter.format( theShelfIndexUpdateTimestamp );
	}
	return result;
    }


    public String getIndexNumberOfBooks() 
    {
	return indexNumberOfBooks;
    }


    /**
     * Platform separator, used by addBookFromFile to strip folders and by findFileForBook to build
     * candidate paths.
     */
    static final String fsep = new String( System.getProperty ("file.separator"));
    static final char fsepChar = fsep.charAt ( 0 );
    /**
     * Passed, together with userDataDirectory, to each hlcjbook that addBookFromFile opens; both
     * are set by the constructors or the setters below.
     */
    String runDir = "what ever";
    private String userDataDirectory = "";


    public void setRundir( String rdir )
    {
	runDir = rdir;
    }


    public void setUserDataDirectory( String directoryIn ) 
    {
	userDataDirectory = directoryIn;
    }


    /**
     * Empties all eleven row Vectors together, so they stay the same size (zero).
     */
    public void resetBookInfo() 
    {
	theDocumentIDs.clear();
	theDocumentInstanceAuthors.clear();
	theDocumentInstanceExpirationTimestamps.clear();
	theDocumentInstanceFileNames.clear();
	theDocumentInstanceKeywords.clear();
	theDocumentInstanceNames.clear();
	theDocumentInstanceSubjects.clear();
	theDocumentInstanceTitles.clear();
	theDocumentInstanceUpdateComments.clear();
	theDocumentInstanceUpdateTimestamps.clear();
	theDocumentInstanceMimeTypes.clear();
    }


    /**
     * Reads only the document rows and replaces any held rows; header fields other than
     * shelfFileName keep their values. Case is ignored in the suffix test, so LIB.xks goes to
     * readXKSBookInfo and LIB.bks or any other name to readBKSBookInfo.
     */
    public void readBookInfo(String shelfNameIn)
	throws XKOopsException, IOException, Exception
    {
	// check for .xks and then handle it
	if ( shelfNameIn.toUpperCase().endsWith( ".XKS") )
	{
	    //  Read the information from a XKS file.
	    readXKSBookInfo( shelfNameIn );
	}
	else
	{
	    //  Normal .bks books
	    readBKSBookInfo(shelfNameIn);
	}
    }


    /**
     * Reads the header and, when readBooksIn is true, the rows, with the same suffix rule as
     * readBookInfo. Unlike readBookInfo, the row Vectors are not cleared first, so rows read here
     * are appended to any already held.
     */
    public void readBookshelf(String shelfNameIn, boolean readBooksIn) 
	throws XKOopsException, IOException, Exception
    {
	if ( shelfNameIn.toUpperCase().endsWith( ".XKS" ) )
	{
	    readXKSBookshelf( shelfNameIn, readBooksIn );
	}
	else
	{
	    readBKSBookshelf( shelfNameIn, readBooksIn );
	}
    }


    /*===========================================================================*/
    /*  */
    /* -- ReadBKSBookInfo()                      (public) */
    /* Open and read the .bks file if it exists.                    */
    /*  */
    /*===========================================================================*/
    public void readBKSBookInfo (String sName) throws IOException
    {
	BufferedReader myShelf;
	File myShelfFile;
	String line;

	// Recorded even when the file does not exist, so a later saveShelf writes to this path; apart
	// from that, a missing file changes nothing.
	shelfFileName = sName;
	myShelfFile = new File (shelfFileName);

	// open the shelf file
	if (myShelfFile.exists ()) 
	{
	    myShelf = new BufferedReader (new FileReader (shelfFileName));
	    line = myShelf.readLine ();

	    // let's skip the shelf information
	    isBKSInfo = true;

	    // clear all the vectors
	    theDocumentIDs.clear ();
	    theDocumentInstanceAuthors.clear ();
	    theDocumentInstanceExpirationTimestamps.clear ();
	    theDocumentInstanceFileNames.clear ();
	    theDocumentInstanceKeywords.clear ();
	    theDocumentInstanceNames.clear ();
	    theDocumentInstanceSubjects.clear ();
	    theDocumentInstanceTitles.clear ();
	    theDocumentInstanceUpdateComments.clear ();
	    theDocumentInstanceUpdateTimestamps.clear ();
	    theDocumentInstanceMimeTypes.clear ();

	    while (line != null) 
	    {
		line = line.trim ();
		// Header lines are skipped while isBKSInfo is true; the SH test lets the first SH line in,
		// where it records a document ID and switches to row mode, and after that every line is
		// examined.
		if (!isBKSInfo  ||  line.startsWith ("SH")) 
		{
		    if (line.startsWith ("BKNAME=")) 
		    {
			// BKNAME= fills the name side of a row, e.g. BKNAME=guide gives name GUIDE and file
			// name guide.boo, with empty author, expiration, keywords, subject and comment, since
			// .bks holds none of these.
			theDocumentInstanceNames.addElement
			    (line.substring (7).toUpperCase ());
			theDocumentInstanceFileNames.addElement
			    (line.substring (7) + ".boo");
			theDocumentInstanceAuthors.addElement ("");
			theDocumentInstanceExpirationTimestamps.addElement ("");
			theDocumentInstanceKeywords.addElement ("");
			theDocumentInstanceSubjects.addElement ("");
			theDocumentInstanceUpdateComments.addElement ("");
		    } 
		    else if (line.startsWith ("ST ")  ||  line.equals ("ST")) 
		    {
			// The two-space gap after ST is trimmed, e.g. "ST  User Guide" yields "User Guide".
			theDocumentInstanceTitles.addElement (line.substring(2).trim ());
		    }
		    else if (line.startsWith ("BKDATETIME=")) 
		    {
			// e.g. BKDATETIME=03/15/04 13:05:09 stores the text after the 11-character key
			// unchanged.
			theDocumentInstanceUpdateTimestamps.addElement (line.substring (11));
		    }
		    else if (line.startsWith ("SH")) 
		    {
			// Every SH row here is given the .boo MIME type; the rest of the line is the document
			// ID, e.g. SH12345 gives 12345.
			theDocumentIDs.addElement (line.substring(2));
			theDocumentInstanceMimeTypes.addElement ("APPLICATION/X-BOO");
			isBKSInfo = false;
		    }
		    else if (line.startsWith ("DOSNAME=")) 
		    {
			// don't do anything with the file name
		    }
		}
		line = myShelf.readLine ();
	    }
	    myShelf.close ();
	}
    }


    /*===========================================================================*/
    /*  */
    /* --readXKSBookInfo()                      (public) */
    /* Open and read the .xks file if it exists.                    */
    /*  */
    /*===========================================================================*/
    public void readXKSBookInfo(String sName) 
	throws XKOopsException, IOException, Exception
    {
	File myShelfFile;

	// As with the .bks reader, the path is recorded even when the file is missing, and nothing
	// else changes in that case.
	shelfFileName = sName;
	myShelfFile = new File (shelfFileName);

	//  Open the shelf file.
	if ( myShelfFile.exists() ) 
	{
	    // skip the shelf information
	    isBKSInfo = true;

	    // clear all the vectors
	    theDocumentIDs.clear();
	    theDocumentInstanceMimeTypes.clear();
	    theDocumentInstanceAuthors.clear();
	    theDocumentInstanceExpirationTimestamps.clear();
	    theDocumentInstanceFileNames.clear();
	    theDocumentInstanceKeywords.clear();
	    theDocumentInstanceNames.clear();
	    theDocumentInstanceSubjects.clear();
	    theDocumentInstanceTitles.clear();
	    theDocumentInstanceUpdateComments.clear();
	    theDocumentInstanceUpdateTimestamps.clear();

	    // getCanonicalPath resolves relative parts before XKShelf opens the file and can itself
	    // throw IOException.
	    XKShelf shelf = new XKShelf( myShelfFile.getCanonicalPath() );
	    shelf.openRead();
	    readXKSDocuments( shelf );
	}
    }


    public void readXKSDocuments( XKShelf xkshelfIn ) 
	throws Exception
    {
	// Walks the shelf's documents until getNextDocument returns null; each document can add
	// several rows, one per instance.
	for ( XKDocument currentDocument = xkshelfIn.getFirstDocument();
	      currentDocument != null;
	      currentDocument = xkshelfIn.getNextDocument() )
	{
	    readXKSInstances( currentDocument );
	}
    }


    public void readXKSInstances( XKDocument xkdocumentIn ) 
	throws Exception
    {
	// add each book to the the vectors            
	String fileName;
	String mimeType;
	String currentDocumentID;

	XKInstance currentInstance = xkdocumentIn.getFirstInstance();
        fileName = new String("");
        mimeType = new String("");
        // Every instance of this document gets the same ID, so one ID can appear on several rows,
        // told apart by MIME type as in getUniqueDocumentInstanceKeys.
        currentDocumentID = xkdocumentIn.getID();
	while ( currentInstance != null )
	{
	    theDocumentIDs.addElement( currentDocumentID );

	    // Determine file type.
	    fileName = currentInstance.getName();
	    // Upper-cased so the comparisons below and the MIME type Vector use one form; saveXKShelf
	    // lowers it again when writing.
	    mimeType = currentInstance.getType().toUpperCase();
	    theDocumentInstanceMimeTypes.addElement( mimeType );
	    // The file name comes from instance name and type, e.g. name guide with application/pdf
	    // gives guide.pdf, and application/x-boo or application/boo give guide.boo; any other type
	    // stores an empty file name, though the row is still added.
	    if ( mimeType.equals("APPLICATION/PDF") )
	    {
		fileName = fileName + ".pdf";
	    } 
	    else if ( mimeType.equals("APPLICATION/X-BOO")  || mimeType.equals("APPLICATION/BOO") )
	    {
		fileName = fileName + ".boo";
	    }
	    else
	    {
		fileName = "";
	    }

	    // Add the element to the vectors.
	    theDocumentInstanceAuthors.addElement( currentInstance.getAuthor() );
	    theDocumentInstanceExpirationTimestamps.addElement( currentInstance.getExpirationTimestamp() );
	    theDocumentInstanceFileNames.addElement( fileName );
	    theDocumentInstanceKeywords.addElement( currentInstance.getKeywords() );
	    // Stored as given, not upper-cased as the .bks readers do.
	    theDocumentInstanceNames.addElement( currentInstance.getName() );
	    theDocumentInstanceSubjects.addElement( currentInstance.getSubject() );
	    theDocumentInstanceTitles.addElement( currentInstance.getTitle() );
	    theDocumentInstanceUpdateComments.addElement( currentInstance.getUpdateComment() );

	    // Get the time and date and put it in class
	    theDocumentInstanceUpdateTimestamps.addElement
		( getSCRFormattedTimestamp(currentInstance.getUpdateTimestamp()) );

	    // getNextInstance returning null ends the loop; the row just added is complete in all
	    // eleven Vectors by this point.
	    currentInstance = xkdocumentIn.getNextInstance();
	}
    }


    /**
     * Cuts an xks timestamp by fixed positions, e.g. 2004-03-15T13:05:09 becomes "03/15/04
     * 13:05:09 " with a trailing space. The input needs at least 19 characters; shorter text makes
     * substring throw StringIndexOutOfBoundsException.
     */
    public String getSCRFormattedTimestamp( String timestampIn ) 
    {
	return timestampIn.substring(5,7) + "/"
	    + timestampIn.substring(8,10) + "/"
	    + timestampIn.substring(2,4) + " "
	    + timestampIn.substring(11,13) + ":"
	    + timestampIn.substring(14,16) + ":"
	    + timestampIn.substring(17,19) + " ";
    }


    public String getXKSFormattedTimestamp( String timestampIn ) 
    {
	String result = "";
	int year;

	// Empty input returns empty, which lets saveXKShelf pass empty expiration timestamps through
	// unchanged.
	if ( !timestampIn.equals("") )
	{
	    // Convert from mm/dd/yy hh:mi:ss to yyyy-mm-ddThh:mi:ss
	    int yy = Integer.parseInt( timestampIn.substring(6,8) );
	    // Two-digit years 00 to 59 map to 2000 to 2059 and 60 to 99 to 1960 to 1999: 03/15/04
	    // 13:05:09 gives yy 4, year 2004 and 2004-03-15T13:05:09, while 12/31/99 gives 1999. The
	    // trailing space from getSCRFormattedTimestamp lies past the last cut (15 to 17), so that
	    // form converts back cleanly.
	    year = 1900 + yy;
	    if ( yy <= 59 ) 
	    {
		year += 100;
	    }

	    result = year + "-"
		+ timestampIn.substring(0,2) + "-"
		+ timestampIn.substring(3,5) + "T"
		+ timestampIn.substring(9,11) + ":"
		+ timestampIn.substring(12,14) + ":"
		+ timestampIn.substring(15,17);
	}
	return result;
    }


    public void readXKSBookshelf(String sName, boolean readBooks) 
	throws XKOopsException, IOException, Exception
    {
	shelfFileName = sName;
	File myShelfFile = new File(shelfFileName);
	if (myShelfFile.exists()) 
	{
	    // The header flags are all set true here; the xks path reads its header through XKShelf
	    // and never tests them.
	    bkidatetime = true;
	    bksdatetime = true;
	    bksindex = true;
	    bksshelf = true;
	    bkstitle = true;

	    try 
	    {
		XKShelf shelf = new XKShelf(myShelfFile.getCanonicalPath());
		shelf.openRead();

		// Set the instance variables
		indexNumberOfBooks = "?"; // This isn't stored in the XKS file.
		// The shelf update time is kept in bks display form, e.g. "03/15/04 13:05:09 " with its
		// trailing space.
		shelfDate = getSCRFormattedTimestamp(shelf.getUpdateTimestamp());
		shelfDescription = shelf.getTitle();
		shelfName = shelf.getName();
		theShelfIndexName = shelf.getIndexName();
		theShelfIndexDictionaryName = shelf.getIndexDictionaryName();
		// Parsed with the xks pattern; text that does not parse leaves the field null, which later
		// makes saveXKShelf skip createIndex.
		theShelfIndexUpdateTimestamp = xksTimestampFormatter.parse(shelf.getIndexUpdateTimestamp(),
									   new ParsePosition(0));

		invalidShelf = false;
		// Rows are appended only on request, without clearing any rows already held.
		if ( readBooks )
		{
		    readXKSDocuments(shelf);
		}
		isBKSInfo = true;
	    }
	    catch ( XKOopsException  e )
	    {
		// Each catch only marks the shelf invalid and rethrows the same exception; header fields
		// set before the failure keep their new values.
		invalidShelf = true;
		throw e;
	    }
	    catch ( IOException e )
	    {
		invalidShelf = true;
		throw e;
	    }
	    catch ( Exception e )
	    {
		invalidShelf = true;
		throw e;
	    }
	} 

    }


    /*===========================================================================*/
    /*  */
    /* - readBKSBookshelf()                        (public) */
    /*  */
    /*   Reads the shelf header and, if requested, the books of a .bks file. */
    /*===========================================================================*/
    public void readBKSBookshelf (String sName, boolean readBooks) throws IOException
    {
	BufferedReader myShelf;
	String line;
	File myShelfFile;

	// Header fields below are reset only when the file exists; for a missing file only
	// shelfFileName changes.
	shelfFileName = sName;

	myShelfFile = new File (shelfFileName);

	//  Open the shelf file.
	if (myShelfFile.exists ()) 
	{
	    myShelf = new BufferedReader (new FileReader (shelfFileName));
	    isBKSInfo = true;
	    invalidShelf = false; 

	    // bksindex starts false so BKSLEXIS is accepted only after a BKSINDEX line.
	    bksshelf = true;
	    bkstitle = true;
	    bksdatetime = true;
	    bksindex = false;
	    bkidatetime = true;

	    shelfName = emptyString;
	    shelfDescription = emptyString;
	    shelfDate = emptyString;
	    indexNumberOfBooks = emptyString;
	    theShelfIndexDictionaryName = emptyString;
	    theShelfIndexName = emptyString;

	    line = myShelf.readLine ();

	    // The header loop ends after BKIBOOKS, whose handler clears isBKSInfo before the next line
	    // is read, so the row loop starts at the line after it. A file without BKIBOOKS is
	    // consumed entirely here and no rows are read.
	    while (line != null && isBKSInfo)
	    {
		line = line.trim ();
		if (bksshelf && line.startsWith ("BKSHELF")) 
		{
		    // Offset 8 skips BKSHELF and the character after it, e.g. BKSHELF=LIB gives LIB; the
		    // other keys below use their own length plus one in the same way.
		    shelfName = line.substring (8);
		    bksshelf = false;
		}
		else if (bkstitle && line.startsWith ("BKSTITLE")) 
		{
		    shelfDescription = line.substring (9);
		    bkstitle = false;
		}
		else if (bksdatetime && line.startsWith ("BKSDATETIME")) 
		{
		    shelfDate = line.substring (12);
		    bksdatetime = false;
		}
		else if (line.startsWith ("BKSINDEX")) 
		{
		    // BKSINDEX has no guard flag, so a later BKSINDEX line replaces the name; it also
		    // opens the BKSLEXIS branch.
		    theShelfIndexName = line.substring (9);
		    bksindex = true;
		}
		else if (bksindex && line.startsWith ("BKSLEXIS")) 
		{
		    theShelfIndexDictionaryName = line.substring (9);
		    if (theShelfIndexDictionaryName == null) 
		    {
			theShelfIndexDictionaryName = "";
		    }
		}
		else if (bkidatetime && line.startsWith ("BKIDATETIME")) 
		{
		    // The text after the key must match the bks pattern; otherwise the field becomes null.
		    theShelfIndexUpdateTimestamp
			= bksTimestampFormatter.parse(line.substring(12), new ParsePosition(0));
		    bkidatetime = false;
		}
		else if (line.startsWith ("BKIBOOKS")) 
		{
		    // BKIBOOKS is the last header line saveBookshelf writes, so reaching it ends the
		    // header.
		    indexNumberOfBooks = line.substring (9);
		    isBKSInfo = false;
		    invalidShelf = false;
		}
		line = myShelf.readLine ();
	    }

	    //  That's all that we need to do if we are just reading in the shelf information.

	    while (line != null && readBooks) 
	    {
		// Each key appends to its own Vector, so rows line up only when every row carries a full
		// set of keys. A row written by saveBookshelf fills IDs and MIME types from SH, titles
		// from ST, the name-side fields from BKNAME and timestamps from BKDATETIME; DOSNAME and
		// BKFLAG lines add nothing.
		line = line.trim ();
		if (line.startsWith ("BKNAME=")) 
		{
		    theDocumentInstanceNames.addElement (line.substring (7).toUpperCase ());
		    theDocumentInstanceFileNames.addElement (line.substring (7) + ".boo");
		    theDocumentInstanceAuthors.addElement ("");
		    theDocumentInstanceExpirationTimestamps.addElement ("");
		    theDocumentInstanceKeywords.addElement ("");
		    theDocumentInstanceSubjects.addElement ("");
		    theDocumentInstanceUpdateComments.addElement ("");
		}
		else if (line.startsWith ("ST ")  ||  line.equals ("ST")) 
		{
		    // saveBookshelf writes "ST  " plus the title; the second trim removes those spaces. For
		    // an empty title the first trim leaves just "ST", which the equals test still accepts.
		    theDocumentInstanceTitles.addElement (line.substring (2).trim ());
		}
		else if (line.startsWith ("BKDATETIME=")) 
		{
		    theDocumentInstanceUpdateTimestamps.addElement (line.substring (11));
		}
		else if (line.startsWith ("SH")) 
		{
		    theDocumentIDs.addElement (line.substring (2));
		    theDocumentInstanceMimeTypes.addElement ("APPLICATION/X-BOO");
		}
		else if (line.startsWith ("DOSNAME=")) 
		{
		    // don't do anything with the filename
		}
		else if (line.startsWith ("PDFSH")) 
		{
		    // e.g. PDFSH12 gives ID 12 with MIME type APPLICATION/PDF.
		    theDocumentIDs.addElement (line.substring (5));
		    theDocumentInstanceMimeTypes.addElement ("APPLICATION/PDF");
		}
		else if (line.startsWith ("PDFST")) 
		{
		    // PDFST text is stored untrimmed, unlike ST.
		    theDocumentInstanceTitles.addElement(line.substring(5));
		}
		else if (line.startsWith ("PDFNAME=")) 
		{
		    // don't do anything with this name for pdf
		}
		else if (line.startsWith ("PDFDATETIME=")) 
		{
		    theDocumentInstanceUpdateTimestamps.addElement (line.substring (12));
		}
		else if (line.startsWith ("PDFDOSNAME=")) 
		{
		    theDocumentInstanceFileNames.addElement (line.substring (11));
		}
		else if (line.startsWith ("IONSH")) 
		{
		    theDocumentIDs.addElement (line.substring (5));
		}
		else if (line.startsWith ("IONST")) 
		{
		    theDocumentInstanceTitles.addElement (line.substring (5));
		}
		else if (line.startsWith ("IONNAME=")) 
		{
		    theDocumentInstanceNames.addElement (line.substring (8).toUpperCase ());
		} 
		else if (line.startsWith ("IONDATETIME=")) 
		{
		    theDocumentInstanceUpdateTimestamps.addElement (line.substring (12));
		}
		else if (line.startsWith ("IONDOSNAME=")) 
		{
		    // don't do anything with the filename
		}
		line = myShelf.readLine ();
	    }
	    myShelf.close ();
	}
    }


   /*        CONSTRUCTOR: hlcjshelf                                   */
    public hlcjshelf(String sName, boolean readBooks, 
		     String rDir, String userDataDirectoryIn)
	throws XKOopsException, IOException, Exception
    {
	// This form reads the shelf at once, so it can throw whatever readBookshelf throws; new String
	// throws NullPointerException here if either path argument is null.
	runDir = new String(rDir);
	userDataDirectory = new String( userDataDirectoryIn );  
	readBookshelf(sName, readBooks);
    }


     /*                   CONSTRUCTOR: hlcjshelf                                   */
    public hlcjshelf(String rDir, String userDataDirectoryIn)
    {
	// Nothing is read, so shelfFileName stays null until a read or setShelfProperties sets it; the
	// methods that end with saveShelf(shelfFileName) need it set.
	runDir = rDir;
	userDataDirectory = new String( userDataDirectoryIn );  
    }


    //=============================================================================*/
    /*  */
    /*          METHOD: addBookFromFile                  (public)                    */
    /*  */
    /*  */
    //=============================================================================*/

    public void addBookFromFile (String fileName) throws XKOopsException, IOException 
    {
	int status;
	String bookName;
	hlcjbook jb = new hlcjbook (fileName, runDir, userDataDirectory); 
	status = jb.jbOpen ();
	// Only status 0 adds a row, after which the shelf is rewritten through saveShelf in the
	// format its name gives. Any other status shows a dialog and leaves the vectors and the
	// file as they were.
	if (status == 0) 
	{
	    jb.jbClose ();
	    theDocumentIDs.addElement (jb.jbGetjDocnum ());
	    theDocumentInstanceAuthors.addElement ("");
	    theDocumentInstanceExpirationTimestamps.addElement ("");
	    // Folders are stripped: lastIndexOf returns -1 when there is no separator, so +1 keeps the
	    // whole name, e.g. /docs/guide.boo gives guide.boo.
	    theDocumentInstanceFileNames.addElement (fileName.substring (fileName.lastIndexOf (fsepChar)+1, fileName.length ()));
	    theDocumentInstanceKeywords.addElement ("");

	    // now need to find out what is the file's extension
	    String fileExtension = fileName.substring (fileName.lastIndexOf ('.')+1);
	    if (fileExtension.equalsIgnoreCase ("BOO")) 
	    {
		theDocumentInstanceMimeTypes.addElement("APPLICATION/X-BOO");
	    } 
	    else if (fileExtension.equalsIgnoreCase ("PDF")) 
	    {
		theDocumentInstanceMimeTypes.addElement("APPLICATION/PDF");
	    } 
	    else 
	    {
		theDocumentInstanceMimeTypes.addElement("");
	    }

	    // Drops folders and the last four characters, which for a .boo or .pdf name are the dot
	    // and extension: /docs/guide.boo gives guide, stored as GUIDE.
	    bookName = fileName.substring (fileName.lastIndexOf (fsepChar)+1, fileName.length ()-4);
	    theDocumentInstanceNames.addElement (bookName.toUpperCase ());

	    theDocumentInstanceSubjects.addElement ("");
	    theDocumentInstanceTitles.addElement (jb.jbGetjTitle ());
	    theDocumentInstanceUpdateComments.addElement ("");
	    theDocumentInstanceUpdateTimestamps.addElement (jb.jbGetjBuildDate ());

	    // Update the shelf file.
	    saveShelf (shelfFileName);
	} 
	else 
	{
	    // Show an error message if book could not be opened.
	    JOptionPane.showMessageDialog(null, "Book "+fileName+" could not be found.", "Library Viewer", JOptionPane.ERROR_MESSAGE);
	}
    }


    /*=============================================================================*/
    /*  */
    /*          METHOD: addPublications                  (public)                    */
    /*  */
    /*  */
    /*=============================================================================*/

    public void addPublications (Vector documentIDsIn, Vector authorsIn,
				 Vector expirationTimestampsIn, Vector fileNamesIn,
				 Vector mimeTypesIn, Vector keywordsIn, 
				 Vector lastModifiedTimestampsIn, Vector namesIn,
				 Vector subjectsIn, Vector titlesIn,
				 Vector updateCommentsIn)
	throws XKOopsException, IOException
    {
	// Each input Vector is appended to its matching row Vector, so all eleven inputs have to be of
	// equal length and in the same row order; nothing here checks their sizes. The whole shelf is
	// then rewritten.
	theDocumentIDs.addAll( documentIDsIn );
	theDocumentInstanceAuthors.addAll( authorsIn );
	theDocumentInstanceExpirationTimestamps.addAll( expirationTimestampsIn );
	theDocumentInstanceFileNames.addAll( fileNamesIn );
	theDocumentInstanceKeywords.addAll( keywordsIn );
	theDocumentInstanceMimeTypes.addAll( mimeTypesIn );
	theDocumentInstanceUpdateTimestamps.addAll( lastModifiedTimestampsIn );
	theDocumentInstanceNames.addAll( namesIn );
	theDocumentInstanceSubjects.addAll( subjectsIn );
	theDocumentInstanceTitles.addAll( titlesIn );
	theDocumentInstanceUpdateComments.addAll( updateCommentsIn );

	// now save shelf
	saveShelf( shelfFileName );
    }


    //============================================================================*/
    /*  */
    /*  METHOD: cutBooks               (public) */
    /*  */
    /*============================================================================*/
    public void cutBooks( Vector booksToCut ) throws XKOopsException, IOException
    {
	// Each element is a row Vector laid out by the column constants. The row is found by the first
	// equals match on file name, then name, then title, then ID, and if two stored rows share that
	// value the first is removed. Names are stored upper case, so the name column must be upper
	// case to match.
	for ( int i = 0; i < booksToCut.size(); i++ ) 
	{
	   // Find the index of the item to remove.
	   // Check the filename, document name, title, and ID to find the correct item.
	   int cutIndex = theDocumentInstanceFileNames.indexOf(((Vector)booksToCut.elementAt(i)).elementAt(DOCUMENT_INSTANCE_FILENAME_COLUMN));
	   // Each row must match a stored row by one of these fields; with no match cutIndex stays -1
	   // and removeElementAt throws, leaving earlier removals in memory but not saved.
	   if ( cutIndex < 0 ) 
	   {
	      cutIndex = theDocumentInstanceNames.indexOf(((Vector)booksToCut.elementAt(i)).elementAt(DOCUMENT_INSTANCE_NAME_COLUMN));
	   }
	   if ( cutIndex < 0 ) 
	   {
	      cutIndex = theDocumentInstanceTitles.indexOf(((Vector)booksToCut.elementAt(i)).elementAt(DOCUMENT_INSTANCE_TITLE_COLUMN));
	   }
	   if ( cutIndex < 0 ) 
	   {
	      cutIndex = theDocumentIDs.indexOf(((Vector)booksToCut.elementAt(i)).elementAt(DOCUMENT_ID_COLUMN));
	   }

	   // Now remove the item from each Vector.
	   theDocumentIDs.removeElementAt( cutIndex );
	   // Removing the same index from every Vector keeps rows aligned; later rows shift down by
	   // one, which is why each cut looks its row up again.
	   theDocumentInstanceAuthors.removeElementAt( cutIndex );
	   theDocumentInstanceExpirationTimestamps.removeElementAt( cutIndex );
	   theDocumentInstanceFileNames.removeElementAt( cutIndex );
	   theDocumentInstanceKeywords.removeElementAt( cutIndex );
	   theDocumentInstanceNames.removeElementAt( cutIndex );
	   theDocumentInstanceSubjects.removeElementAt( cutIndex );
	   theDocumentInstanceTitles.removeElementAt( cutIndex );
	   theDocumentInstanceUpdateComments.removeElementAt( cutIndex );
	   theDocumentInstanceUpdateTimestamps.removeElementAt( cutIndex );
	   theDocumentInstanceMimeTypes.removeElementAt( cutIndex );
	}

	// Update the shelf.
	saveShelf( shelfFileName );
    }


    //============================================================================*/
    /*  */
    /*  METHOD: pasteBooks               (public) */
    /*  */
    /*============================================================================*/
    public void pasteBooks( Vector booksToPaste ) throws XKOopsException, IOException
    {
	// Add the contents of booksToPaste to the document instance Vectors.
	for ( int i = 0; i < booksToPaste.size(); i++ ) 
	{
	    // Add the documents
	    theDocumentIDs.addElement( ((Vector)booksToPaste.elementAt(i)).elementAt(DOCUMENT_ID_COLUMN) );
	    theDocumentInstanceAuthors.addElement( ((Vector)booksToPaste.elementAt(i)).elementAt(DOCUMENT_INSTANCE_AUTHOR_COLUMN) );
	    theDocumentInstanceExpirationTimestamps.addElement( ((Vector)booksToPaste.elementAt(i)).elementAt(DOCUMENT_INSTANCE_EXPIRATION_TIMESTAMP_COLUMN) );
	    theDocumentInstanceFileNames.addElement( ((Vector)booksToPaste.elementAt(i)).elementAt(DOCUMENT_INSTANCE_FILENAME_COLUMN) );
	    theDocumentInstanceKeywords.addElement( ((Vector)booksToPaste.elementAt(i)).elementAt(DOCUMENT_INSTANCE_KEYWORDS_COLUMN) );
	    // The name alone is cast to String and upper-cased, so that column must hold a String.
	    String instanceName = (String)(((Vector)booksToPaste.elementAt(i)).elementAt(DOCUMENT_INSTANCE_NAME_COLUMN));
	    theDocumentInstanceNames.addElement( instanceName.toUpperCase() );
	    theDocumentInstanceSubjects.addElement( ((Vector)booksToPaste.elementAt(i)).elementAt(DOCUMENT_INSTANCE_SUBJECT_COLUMN) );
	    theDocumentInstanceTitles.addElement( ((Vector)booksToPaste.elementAt(i)).elementAt(DOCUMENT_INSTANCE_TITLE_COLUMN) );
	    theDocumentInstanceUpdateComments.addElement( ((Vector)booksToPaste.elementAt(i)).elementAt(DOCUMENT_INSTANCE_UPDATE_COMMENTS_COLUMN) );
	    theDocumentInstanceUpdateTimestamps.addElement( ((Vector)booksToPaste.elementAt(i)).elementAt(DOCUMENT_INSTANCE_UPDATE_TIMESTAMP_COLUMN) );
	    theDocumentInstanceMimeTypes.addElement(((Vector)booksToPaste.elementAt(i)).elementAt(DOCUMENT_INSTANCE_MIME_TYPES_COLUMN) );
	}

	// Update the shelf.
	saveShelf(shelfFileName);
    }


    /*============================================================================*/
    /*  */
    /*               METHOD: findFileForBook          (public)              */
    /*  */
    /*  This function finds a specific book, NOT just a shelf,                    */
    /*   even though it is inside of hlcjshelf.java                               */
    /* whichField will be either "NAME" or "DOC NUMBER" or "TITLE"              */
    /*  */
    /*============================================================================*/
    public String findFileForBook( Vector locations, String whichBook,
				   String whichField)
	throws IOException
    {
	String fileForBook = new String ();
	String nameForBook = new String ();

	String tfn = new String ();

	boolean found = false;

	// whichField is compared ignoring case, and the chosen field of each row is tested as a
	// case-insensitive prefix; the first match's instance name is kept. e.g. whichBook "gui" with
	// TITLE matches a title "Guide to X" and takes that row's name; an empty whichBook matches the
	// first row, and an unknown field matches nothing.
	if (whichField.toUpperCase ().equals ("NAME")) 
	{
	    // search the vector of names of books
	    for (int i = 0; i < theDocumentInstanceNames.size (); i++) 
	    {
		if (theDocumentInstanceNames.elementAt (i).toString ().toUpperCase ().startsWith (whichBook.toUpperCase ())) 
		{
		    nameForBook = theDocumentInstanceNames.elementAt (i).toString ();
		    break;
		}
	    }
	} 
	else if (whichField.toUpperCase ().equals ("TITLE")) 
	{
	    // search the vector of titles of books
	    for (int i = 0; i < theDocumentInstanceTitles.size (); i++) 
	    {
		if (theDocumentInstanceTitles.elementAt (i).toString ().toUpperCase ().startsWith (whichBook.toUpperCase ())) 
		{
		    nameForBook = theDocumentInstanceNames.elementAt (i).toString ();
		    break;
		}
	    }
	} 
	else if (whichField.toUpperCase ().equals ("DOC NUMBER")) 
	{
	    // search the vectors of book IDs
	    for (int i = 0; i < theDocumentIDs.size (); i++) 
	    {
		if (theDocumentIDs.elementAt (i).toString ().toUpperCase ().startsWith (whichBook.toUpperCase ())) 
		{
		    nameForBook = theDocumentInstanceNames.elementAt (i).toString ();
		    break;
		}
	    }
	}

	// Returns an empty string if the .boo file cannot be found.
	if (!fileForBook.equals ("")) 
	{
	    return fileForBook;
	}

	// if book name has been found, then look for book in different locations
	if (!nameForBook.equals ("")) 
	{
	    // Locations are tried in order, first as NAME.BOO with the stored name and then as
	    // name.boo in lower case, e.g. GUIDE gives /lib/GUIDE.BOO and then /lib/guide.boo; each
	    // location is joined through its toString and fsep.
	    for (int i = 0; i < locations.size () && !found; i++) 
	    {
		// look for .boo file
		tfn = new String (locations.elementAt (i)+fsep+nameForBook+".BOO");
		File tf = new File (tfn);
		if (tf.exists ()) 
		{
		    found = true;
		} 
		else 
		{
		    tfn = new String (locations.elementAt (i)+fsep+nameForBook.toLowerCase ()+".boo");
		    File tf1 = new File (tfn);
		    if (tf1.exists ()) 
		    {
			found = true;
		    } 
		}
	    }

	    // if we have found a .boo file
	    if (found) 
	    {
		// tfn holds the last path tried, which is the existing one because the loop stops as soon
		// as found is set.
		return tfn;
	    }
	    
	}
	// Reached when no row matched or no location holds the file.
	return  "";
	

    }


    /**
     * These getters return the live Vector, so changes made by the caller alter this shelf's rows.
     */
    public Vector getNames ()
    { 
	return theDocumentInstanceNames; 
    }

    public Vector getFileNames () 
    { 
	return theDocumentInstanceFileNames; 
    }

    public Vector getDates () 
    { 
	return theDocumentInstanceUpdateTimestamps; 
    }

    /**
     * Descriptions here are the instance titles.
     */
    public Vector getDescriptions () 
    { 
	return theDocumentInstanceTitles; 
    }

    public Vector getDocNumbers () 
    { 
	return theDocumentIDs; 
    }


    public Vector getDocumentInstanceMimeTypes() 
    {
	return theDocumentInstanceMimeTypes;
    }


    // Shelf Properties
    public void setShelfProperties( String selectedFile, String selectedName,
				    String selectedDescription, String selectedDate,
				    int NumRows, String selectedIndexFileName,
				    String selectedIndexDate, String selectedIndexNumberOfBooks,
				    String selectedIndexDictionary)
    {
	// The index date must be bks text, e.g. 03/15/04 13:05:09, or the timestamp becomes null;
	// unlike setShelfIndexDictionaryName, a null dictionary is stored as null.
	shelfFileName = selectedFile;
	shelfName = selectedName;
	shelfDescription = selectedDescription;
	shelfDate = selectedDate;
	theShelfIndexUpdateTimestamp
	    = bksTimestampFormatter.parse(selectedIndexDate, new ParsePosition(0));
	theShelfIndexName = selectedIndexFileName;
	indexNumberOfBooks = selectedIndexNumberOfBooks;
	theShelfIndexDictionaryName = selectedIndexDictionary;
    }


    public Vector getDocumentInstanceFileNames() 
    {
	return theDocumentInstanceFileNames;
    }


    public Vector getDocumentInstanceNames() 
    {
	return theDocumentInstanceNames;
    }


    public Vector getDocumentInstanceTitles() 
    {
	return theDocumentInstanceTitles;
    }


    public Vector getDocumentIDs() 
    {
	return theDocumentIDs;
    }


    public Vector getDocumentInstanceSubjects() 
    {
	return theDocumentInstanceSubjects;
    }


    public Vector getDocumentInstanceAuthors() 
    {
	return theDocumentInstanceAuthors;
    }


    public Vector getDocumentInstanceKeywords() 
    {
	return theDocumentInstanceKeywords;
    }


    public Vector getDocumentInstanceUpdateTimestamps() 
    {
	return theDocumentInstanceUpdateTimestamps;
    }


    public Vector getDocumentInstanceUpdateComments() 
    {
	return theDocumentInstanceUpdateComments;
    }


    public Vector getDocumentInstanceExpirationTimestamps() 
    {
	return theDocumentInstanceExpirationTimestamps;
    }


    /**
     * Each key is the ID followed directly by the MIME type, e.g. 12345 with APPLICATION/PDF gives
     * 12345APPLICATION/PDF, so one document as .boo and .pdf yields two keys while a repeated ID
     * and type yields one. The MIME type Vector must be at least as long as the ID Vector.
     */
    public HashSet getUniqueDocumentInstanceKeys() 
    {
	int size = theDocumentIDs.size();
	HashSet result = new HashSet( size );
	for ( int i = 0; i < size; i++ ) 
	{
	    result.add( (String)theDocumentIDs.elementAt(i) + theDocumentInstanceMimeTypes.elementAt(i) );
	}
	return result;
    }

  
    public void setName( String nameIn ) 
    {
	shelfName = nameIn;
    }


    public void setAuthor( String authorIn ) 
    {
	shelfAuthor = authorIn;
    }


    /**
     * The title is the shelfDescription field, written as BKSTITLE or passed to XKShelf.create.
     */
    public void setTitle( String titleIn ) 
    {
	shelfDescription = titleIn;
    }


    public void setDate( String dateIn ) 
    {
	shelfDate = dateIn;
    }


    /**
     * Each setter replaces one row Vector by reference; all eleven must keep the same length, or
     * the save and cut loops that index them together fall out of step.
     */
    public void setDocumentInstanceFileNames( Vector documentInstanceFileNamesIn ) 
    {
	theDocumentInstanceFileNames = documentInstanceFileNamesIn;
    }


    public void setDocumentInstanceNames( Vector documentInstanceNamesIn) 
    {
	theDocumentInstanceNames = documentInstanceNamesIn;
    }


    public void setDocumentInstanceTitles(Vector documentInstanceTitlesIn) 
    {
	theDocumentInstanceTitles = documentInstanceTitlesIn;
    }


    public void setDocumentIDs( Vector documentIDsIn ) 
    {
	theDocumentIDs = documentIDsIn;
    }


    public void setDocumentInstanceMimeTypes( Vector mimeTypesIn ) 
    {
	theDocumentInstanceMimeTypes = mimeTypesIn;
    }


    public void setDocumentInstanceSubjects( Vector documentInstanceSubjectsIn ) 
    {
	theDocumentInstanceSubjects = documentInstanceSubjectsIn;
    }


    public void setDocumentInstanceAuthors( Vector documentInstanceAuthorsIn ) 
    {
	theDocumentInstanceAuthors = documentInstanceAuthorsIn;
    }


    public void setDocumentInstanceKeywords( Vector documentInstanceKeywordsIn ) 
    {
	theDocumentInstanceKeywords = documentInstanceKeywordsIn;
    }


    public void setDocumentInstanceUpdateTimestamps( Vector documentInstanceUpdateTimestampsIn ) 
    {
	theDocumentInstanceUpdateTimestamps = documentInstanceUpdateTimestampsIn;
    }


    public void setDocumentInstanceUpdateComments( Vector documentInstanceUpdateCommentsIn ) 
    {
	theDocumentInstanceUpdateComments = documentInstanceUpdateCommentsIn;
    }


    public void setDocumentInstanceExpirationTimestamps( Vector documentInstanceExpirationTimestampsIn ) 
    {
	theDocumentInstanceExpirationTimestamps = documentInstanceExpirationTimestampsIn;
    }


    /*============================================================================*/
    /*  */
    /* saveXKShelf                        (private) */
    /*  */
    /*============================================================================*/

    private void saveXKShelf( String saveFileIn ) 
	throws XKOopsException, IOException
    {
	//  Write out the XKS file.
	boolean newFile = true;
	int c;
	HashMap uniqueDocuments;

	// Determine if the new file will be a new file, or will overwrite an existing file.
	File shelfFile = new File( saveFileIn);
	// When the target exists, the shelf is written under a new temporary name in the target's
	// folder, so that it can be renamed over the target. It is moved over the target only after
	// commitChanges, so the old file stays in place while the new one is built.
	if ( shelfFile.exists() ) 
	{
	    // createTempFile makes an empty file with an xks prefix; its path is kept and the file
	    // deleted so XKShelf starts from no file, and shelfFileName points at that temporary path
	    // until the rename below.
	    shelfFile = File.createTempFile( "xks", null, shelfFile.getAbsoluteFile().getParentFile());
	    shelfFileName = shelfFile.getCanonicalPath();
	    shelfFile.delete();
	    newFile = false;
	}
	else 
	{
	    shelfFileName = saveFileIn;
	    newFile = true;
	}

	// make all of these information as true for XKS
	bkidatetime = true;
	bksdatetime = true;
	bksindex = true;
	bksshelf = true;
	bkstitle = true;

	XKShelf shelf = new XKShelf( shelfFileName );

	// A null shelf name is replaced by BLANK and stays in shelfName after the save.
	if ( shelfName == null )
	{
	    shelfName = "BLANK";
	}

	shelf.create( shelfName, shelfDescription );
	// The shelf's update time is the moment of saving in xks form, e.g. 2004-03-15T13:05:09; the
	// shelfDate field is not written.
	SimpleDateFormat df = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss");
	shelf.setUpdateTimestamp( df.format( new Date() ) );
	shelf.setAuthor( shelfAuthor );

	//
	// If any of the parameters are null or are empty, don't create the index.
	//

	if  ( theShelfIndexName != null
	    && theShelfIndexDictionaryName != null
	    && theShelfIndexUpdateTimestamp != null
	    && theShelfIndexName.toString().length() > 0
	    && theShelfIndexDictionaryName.toString().length() > 0
	    && theShelfIndexUpdateTimestamp.toString().length() > 0 )
	{

	    // An index is written only when name, dictionary and timestamp are all non-null and
	    // non-empty; a .bks shelf read without BKSINDEX keeps an empty name, so no index is
	    // created.
	    shelf.createIndex( theShelfIndexName,
			       theShelfIndexDictionaryName, 
			       xksTimestampFormatter.format( theShelfIndexUpdateTimestamp ) );
	}

	// Add each document instance to the shelf.
	if ( theDocumentInstanceFileNames != null ) 
	{

	    // Instances sharing a document ID are appended to the same XKDocument;
	    // uniqueDocuments maps each document ID to its XKDocument.
	    uniqueDocuments = new HashMap();

	    String currentDocumentID = "";
	    boolean documentAlreadyExisted = false;
	    // The loop runs over the file name Vector's size but reads every row Vector at c, so all
	    // of them must be at least that long.
	    for ( c = 0; c < theDocumentInstanceFileNames.size(); c++ ) 
	    {
		currentDocumentID = (String)theDocumentIDs.elementAt(c);
		XKDocument d;
		if ( uniqueDocuments.containsKey( currentDocumentID ) )
		{
		    d = (XKDocument) uniqueDocuments.get( currentDocumentID );
		    documentAlreadyExisted = true;
		}
		else
		{
		    d = shelf.createDocument( currentDocumentID );
		    uniqueDocuments.put( currentDocumentID, d );
		    documentAlreadyExisted = false;
		}

		// Determine the instance file type and name and add an instance to the document.
		String fileName = (String)theDocumentInstanceFileNames.elementAt(c);
		fileName = fileName.toUpperCase();
		String fileType = "";

		// The type is written lower case and the name upper case; timestamps pass through
		// getXKSFormattedTimestamp, so an empty expiration stays empty and 03/15/04 13:05:09
		// becomes 2004-03-15T13:05:09.
		XKInstance i = d.createDocumentInstance( ((String)theDocumentInstanceMimeTypes.elementAt( c ) ).toLowerCase(),
							 ((String)theDocumentInstanceNames.elementAt( c ) ).toUpperCase(),
							 (String)theDocumentInstanceTitles.elementAt(c),
							 getXKSFormattedTimestamp( (String)theDocumentInstanceUpdateTimestamps.elementAt(c) ));
		i.setExpirationTimestamp( getXKSFormattedTimestamp( (String)theDocumentInstanceExpirationTimestamps.elementAt(c) ) ); 
		i.setKeywords( (String)theDocumentInstanceKeywords.elementAt(c) );
		i.setAuthor( (String)theDocumentInstanceAuthors.elementAt(c) );
		i.setSubject( (String)theDocumentInstanceSubjects.elementAt(c) );
		i.setUpdateComment( (String)theDocumentInstanceUpdateComments.elementAt(c) );

		d.appendInstance( i );
		// A document is appended to the shelf once, after its first instance; later instances with
		// the same ID go to the document already held in uniqueDocuments.
		if ( !documentAlreadyExisted ) 
		{
		    shelf.appendDocument( d );
		}
	    }
	} 
	isBKSInfo = true;
	// Changes are committed before the old file is touched, so an exception here leaves the
	// original shelf in place and shelfFileName pointing at the temporary path.
	shelf.commitChanges();   

    // Rename the newly created file for the instance that we are overwriting an existing file.
    if ( !newFile ) 
	{
	    File oldShelfFile = new File( saveFileIn );
	    oldShelfFile.delete();
	    shelfFile.renameTo( new File( saveFileIn ) );
	    // shelfFileName goes back to the caller's path, e.g. saving LIB.XKS over itself ends with
	    // shelfFileName LIB.XKS again.
	    shelfFileName = saveFileIn;
	}
    }


    /**
     * Saves the current shelf information to the file name that's passed in.
     */
    public void saveShelf( String saveFileIn ) 
	throws XKOopsException, IOException
    {
	// Same case-insensitive .XKS rule as the readers; a name such as LIB.txt is saved as .bks,
	// which saveBookshelf turns into LIB.txt.bks.
	if ( saveFileIn.toUpperCase().endsWith( ".XKS" )  )
	{
	    //  XKS shelf.
	    saveXKShelf( saveFileIn );
	}
	else
	{
	    //  BKS shelf.
	    saveBookshelf( saveFileIn );
	}
    }


    private void saveBookshelf (String saveFile)  throws IOException
    {
	File newBKS;
	PrintStream pos;
	int i, status;
	boolean okFlag;

	okFlag = true;

	status = -1;

	// .bks is appended unless the name already ends in .BKS in any case; shelfFileName is not
	// changed, so later saves still use the caller's name.
	if ( !saveFile.toUpperCase().endsWith( ".BKS" ) ) 
	{
	    saveFile = saveFile + ".bks";
	}
	newBKS = new File (saveFile);

	if (okFlag) 
	{
	    newBKS = new File (saveFile);
	    // FileOutputStream replaces any existing content. Header lines follow the order
	    // readBKSBookshelf expects, with BKIBOOKS last to end its header loop; a null field is
	    // written as the text null.
	    pos = new PrintStream (new FileOutputStream (newBKS));
	    pos.println ("BKSHELF="+shelfName);
	    pos.println ("BKSTITLE="+shelfDescription);
	    pos.println ("BKSDATETIME="+shelfDate);
	    pos.println ("BKSINDEX="+theShelfIndexName);
	    pos.println ("BKIDATETIME="+getIndexDate());
	    pos.println ("BKSLEXIS="+theShelfIndexDictionaryName);
	    pos.println ("BKIBOOKS="+indexNumberOfBooks);

	    // Each row becomes six lines, e.g. SH12345, "ST  Guide", BKNAME=GUIDE, BKDATETIME=03/15/04
	    // 13:05:09, DOSNAME=guide.boo and BKFLAG=I. On reading, readBKSBookshelf gives every SH
	    // row APPLICATION/X-BOO and rebuilds the file name from BKNAME, since DOSNAME is skipped.
	    for (i = 0; i < theDocumentInstanceFileNames.size (); i++) 
	    {
		String fileName = new String (theDocumentInstanceFileNames.elementAt (i).toString ());
		pos.println ("SH"+theDocumentIDs.elementAt (i).toString ());
		pos.println ("ST  "+theDocumentInstanceTitles.elementAt (i).toString ());
		pos.println ("BKNAME="+theDocumentInstanceNames.elementAt (i).toString ().toUpperCase ());
		pos.println ("BKDATETIME="+theDocumentInstanceUpdateTimestamps.elementAt (i).toString ());
		pos.println ("DOSNAME="+fileName);
		pos.println ("BKFLAG=I");
	    }
	    pos.close ();
	}
    }


}
