/*
 * Loads, edits and saves the user's notes for one book, kept in a text file named after the book
 * with the extension ".ntf". The constructor gets the notes directories from the configuration and
 * calls parseNoteFile. That method looks for the file in each configured directory and then in the
 * book's own directory, and reads every note entry after the header line holding the word
 * "Security". Each note sits at the same index in three parallel vectors: its title, a list entry
 * made of the title plus the body's first line, and its body. Each method that adds, edits or
 * removes a note updates all three together, and saveNoteFile writes the header and all notes
 * back, keeping the previous file as ".ntx".
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

//*******************************************************************
// DESCRIPTION             : Class is like the ".ntx" and ".ntf" file.
//*******************************************************************


public class hlcjnote
{
  /**
   * List entries shown to the user: the title, four spaces, then the first line of the body.
   */
  private Vector notesTitles = new Vector();
  private Vector notesListVec = new Vector();
  /**
   * Bodies read from the file are StringBuffers and added bodies are Strings, which is why readers
   * call toString.
   */
  private Vector notesBodies = new Vector();
  /**
   * Full path of the notes file found by parseNoteFile, or of where a new one would be written;
   * empty when no location is known, which makes saveNoteFile refuse to save.
   */
  private String inputFileName;
  private boolean notesFileExists;
  private hlcconfig configurations;
  private Vector noteDirs;
  static final String fsep = new String(System.getProperty("file.separator"));
  private String userDataDirectory = "";

  public hlcjnote(String runDir, String fileName, String userDataDirectoryIn)
    {
      userDataDirectory = new String(userDataDirectoryIn);
      configurations = new hlcconfig(runDir,userDataDirectory,"",null);
      // Copied into a new vector because parseNoteFile appends the book's own directory to the
      // vector it is given.
      noteDirs = new Vector(configurations.getNotesPath(true));
      parseNoteFile(noteDirs, fileName);
    }

  //**** accessor methods ****
  public String getNoteBody(int index)
    {
      return notesBodies.elementAt(index).toString();
    }

  public void setNoteBodyTitle(String bText, int index)
    {
      // Replaces the body and rebuilds the list entry from the stored title, e.g. title "T1" with
      // body "Line a", a line break, "Line b" gives the entry "T1    Line a".
      notesBodies.setElementAt(bText, index);

      int lineBreak = bText.indexOf("\n");
      if (lineBreak >= 0)
	{
	  notesListVec.setElementAt(notesTitles.elementAt(index)+"    " +
				    bText.substring(0, lineBreak), index);
	}
      else
	{
	  notesListVec.setElementAt(notesTitles.elementAt(index)+"    "+bText,
				    index);
	}

    }

  public String getNoteTitle(int index)
    {
      return notesTitles.elementAt(index).toString();
    }

  public String getNoteEntry(int index)
    {
      return notesListVec.elementAt(index).toString();
    }

  public int numNotes()
    {
      return notesListVec.size();
    }

  public Vector getNoteEntries()
    {
      // The internal vector itself is returned, so later additions and edits made through this
      // class show up in it.
      return notesListVec;
    }


  /**
   * Reads whole lines and splits them on whitespace until a token equals searchStr, leaving the
   * file pointer at the start of the next line so parsing resumes right after the matching line;
   * returns false if the file ends first.
   */
  private boolean searchFor(RandomAccessFile nFile, String searchStr)
    {
      String token = new String(" ");
      boolean end = false;
      String lineFromNotesFile = new String(" ");
      StringTokenizer tokens;
      try
	{
	  while (lineFromNotesFile != null && !end)
	    {
	      lineFromNotesFile = nFile.readLine();
	      if (lineFromNotesFile == null)
		break;
	      tokens = new StringTokenizer(lineFromNotesFile);
	      while (tokens.hasMoreTokens() && !end)
		{
		  token = tokens.nextToken().toString();
		  end = (token.equals(searchStr));
		}
	    }
	}
      catch (IOException e)
	{ JOptionPane.showMessageDialog(null,
				     "Could not read notes file.",
				     "IBM Softcopy Reader",
				     JOptionPane.INFORMATION_MESSAGE);
	}
      return end;
    }

  private String readOneLine(RandomAccessFile noteFile)
    {
      String oneLine = new String();

      try
	{
	  oneLine = noteFile.readLine();
	}
      catch (IOException e)
	{ JOptionPane.showMessageDialog(null,
				     "Could not read notes file.",
				     "IBM Softcopy Reader",
				     JOptionPane.INFORMATION_MESSAGE);
	}
      return oneLine;
    }


  public int[] hasNotes(String topicID)
    {
      // Collects the index of each note whose title equals topicID, in file order, e.g. titles A,
      // B, A give [0, 2] for A; the array is empty, not null, when none match.
      int[] nNotes = new int[0];
      Vector notesForTopic = new Vector();
      for (int i = 0; i < notesTitles.size(); i++)
	{
	  if(notesTitles.elementAt(i).equals(topicID))
	    {
	      notesForTopic.addElement(new Integer(i));
	    }
	}
      if (notesForTopic.size() > 0)
	{
	  nNotes = new int[notesForTopic.size()];
	  for(int jj = 0; jj < nNotes.length; jj++)
	    {
	      nNotes[jj] = ((Integer)notesForTopic.elementAt(jj)).intValue();
	    }
	}
      return nNotes;
    }


  //*
  //* Helpers for writing the notes file format
  //*
  public static String fixWidth2(int value)
    {
      // Pads to two digits for the date and time fields, e.g. 7 becomes "07"; values of ten or
      // more are returned unchanged.
      if (value == 0)
	return "00";
      else if (value < 10)
	return new StringBuffer().append("0").append(value).toString();
      else
	return Integer.toString(value, 10);
    }


  public static String fixWidth6(int value)
   {
     // Zero-pads to six digits, e.g. 42 becomes "000042"; values of 100000 and above are returned
     // without padding.
     if (value == 0) return "000000" ;
     if (value < 10) return new StringBuffer().append("00000").append(value).toString();
     if (value < 100)return new StringBuffer().append("0000").append(value).toString();
     if (value < 1000)return new StringBuffer().append("000").append(value).toString();
     if (value < 10000)return new StringBuffer().append("00").append(value).toString();
     if (value < 100000)return new StringBuffer().append("0").append(value).toString();
     return Integer.toString(value,10);
   }


  public static String convertedDate()
    {
      // Builds "Date: " plus the year, two-digit month and two-digit day with no separators, then
      // "; Time: " plus hours, minutes and seconds joined by colons and a closing semicolon; the
      // month needs +1 because Calendar counts months from zero.
      Calendar today = Calendar.getInstance();

      String dateBuf = new String(new StringBuffer().append("Date: ").append(today.get(Calendar.YEAR)).append("").append(fixWidth2(today.get(Calendar.MONTH)+1)).append("").append(fixWidth2(today.get(Calendar.DAY_OF_MONTH))).toString());
      dateBuf = new StringBuffer().append(dateBuf).append("; Time: ").append(fixWidth2(today.get(Calendar.HOUR_OF_DAY))).append(":").append(fixWidth2(today.get(Calendar.MINUTE))).append(":").append(fixWidth2(today.get(Calendar.SECOND))).append(";").toString();
      return dateBuf;
    }


  public boolean saveNoteFile(hlcjbook book)
    {
      // With no known file location there is nowhere to write.
      if(inputFileName.equals(""))
	{
	    return false;
	}
      String noteFileName = new String(inputFileName);
      // The backup keeps the base name with the extension .ntx, e.g. guide.ntf is backed up as
      // guide.ntx.
      String oldFileName = new String(inputFileName.substring(0,inputFileName.lastIndexOf('.'))+".ntx");
      try {
	File noteFile = new File(noteFileName);
	File oldFile = new File(oldFileName);
	// The existing file is moved to the backup name, so the previous version survives while a
	// fresh file is written in its place.
	if (noteFile.exists())
	  noteFile.renameTo(oldFile);

	FileOutputStream outStream = new FileOutputStream(noteFile);
	PrintStream out = new PrintStream(outStream);
	out.println("Internal Version 4.2;");
	out.println(new StringBuffer().append("NOTES: Document ").append(book.jbGetjStitle()).append("; Docnum ").append(book.jbGetjDocnum()).toString());
	out.println(new StringBuffer().append("       User PCWUSER; ").append(convertedDate()).append(" Node: READWIN").toString());
	// This header line holds the token that parseNoteFile searches for, so on the next load
	// reading starts right after it.
	out.println("Security  Copyright IBM Corp. 1994");
	for (int i=0; i<notesTitles.size(); i++)
	  writeNote(out, i, book);
	outStream.close();
	// the print stream keeps its write errors to itself
	if (out.checkError())
	  throw new IOException("Could not write " + noteFileName);
	return true;
      }
      catch (IOException e)
	{
	  JOptionPane.showMessageDialog(null,
				     "Could not save notes file.",
				     "IBM Softcopy Reader",
				     JOptionPane.ERROR_MESSAGE);
	  return false;
	}
    }

  public boolean deleteNote(hlcjbook book, int index)
   {
     // An index past the end deletes nothing and returns false.
     if (notesTitles.size() > index)
       {
         notesTitles.removeElementAt(index);
         notesListVec.removeElementAt(index);
         notesBodies.removeElementAt(index);
	 //if it is the last note
	 if (notesTitles.isEmpty()) {
	   //Remove it's file
	   File noteFile = new File(inputFileName);
	   // Once the last note is gone, the file itself is deleted instead of being rewritten with
	   // only a header, and the result of that deletion is returned.
	   try {
	     return noteFile.delete();
	   }
	   catch (SecurityException se) {
	     return false;
	   }
	 }
	 else {
	   // Otherwise the remaining notes are written back at once, so a delete takes effect on disk
	   // immediately.
	   return saveNoteFile(book);
	 }
       }
     else
       return false;
   }

  public static int nLines(String text)
   {
     // Counts line feeds plus one, so "a" gives 1, "a", a line feed, "b" gives 2, and an empty
     // string gives 1; writeNote stores this count and getNote reads back that many lines.
     int pos = text.indexOf("\n");
     int count = 0;
     int prev = 0;
     count++;
     while (pos > -1)
       {
         prev = pos;
         count++;
         pos = text.indexOf("\n", prev+1);
       }
     return count;
   }

  private String CRtoCRLF(String input)
   {
     // Inserts a carriage return before each line feed; after an insert the feed sits one place
     // further right, so the next search starts two past the old position, e.g. "a" LF "b" becomes
     // "a" CR LF "b", which RandomAccessFile.readLine splits back into two lines.
     StringBuffer tempStr = new StringBuffer(input);
     int i = 0;
     i = tempStr.toString().indexOf("\n");
     while (i<tempStr.length() & i>=0)
       {
         tempStr.insert(i,"\r");
         i = tempStr.toString().indexOf("\n", i+2);
       }
     return tempStr.toString();
   }

  private void writeNote(PrintStream out, int index, hlcjbook book)
   {
     int numLines = nLines(notesBodies.elementAt(index).toString());
     String thisTitle = notesTitles.elementAt(index).toString();
     int topicNum = book.getTopicMatchID(thisTitle);
     // Header line: title, three zero fields, the book's topic number and the line count, e.g. "T1
     // 000000.000000.000000.000012. 3" for topic 12 with three lines; getNote skips the first
     // three fields.
     out.println(new StringBuffer().append(thisTitle).append(" ").append(fixWidth6(0)).append(".").append(fixWidth6(0)).append(".").append(fixWidth6(0)).append(".").append(fixWidth6(topicNum)).append(". ").append(numLines).toString());
     out.println(CRtoCRLF(notesBodies.elementAt(index).toString()));
   }

  public boolean hasNotesFile()
    {
      return notesFileExists;
    }

  // method to search for and parse the "*.ntf" file containing any notes
  public boolean parseNoteFile(Vector searchDirs, String fileName)
    {
      File findFile = new File(fileName);
      String nFileName = findFile.getName();
      String nFilePath = findFile.getParent();
      // The book's own directory is appended to the search list, so it is tried after every
      // configured directory.
      if (nFilePath != null)
            searchDirs.addElement(nFilePath);
      // The notes name is the book's file name with its last extension replaced, e.g. guide.boo
      // becomes guide.ntf.
      String noteFileName = new String(nFileName.substring(0, nFileName.lastIndexOf('.'))+".ntf");
      int dirIndex = 0 ;
      notesFileExists = false;
      //*
      //* check if there is a ".ntf" file in any of the searchDirs
      //*
      while (dirIndex < searchDirs.size() && !notesFileExists)
	{
	  inputFileName = new StringBuffer().append(searchDirs.elementAt(dirIndex).toString()).append(fsep).append(noteFileName).toString();
	  findFile = new File(inputFileName);
	  if(findFile.exists())
	    {
	      notesFileExists = true;
	      noteFileName = inputFileName;
	    }
	  dirIndex++;
	}

      if (notesFileExists)
	{

	  RandomAccessFile nFile = null ;
	  boolean errFlag = false;
	  boolean end = false;
	  try
	    {
	      nFile = new RandomAccessFile(noteFileName, "r");

	      // Entries start after the "Security" header line; getNote returns true at the end of the
	      // file or on the first entry it cannot parse, which ends the loop.
	      if (searchFor(nFile, "Security"))
		while (!end)
		  {
		    end = getNote(nFile);
		  }
	      nFile.close();
	    }
	  catch (IOException e)
	    { JOptionPane.showMessageDialog(null,
					 "Could not read notes file.",
					 "IBM Softcopy Reader",
					 JOptionPane.INFORMATION_MESSAGE);
	    }
	}
      else
	{
	  //* If the ".ntf" file is not found, place it in the
	  //* first search directory.
	  if(searchDirs.size()>1)
	    {
	      // Used only when the search list has more than one directory; otherwise the name is
	      // cleared below and saveNoteFile returns false.
	      inputFileName = new StringBuffer().append(searchDirs.elementAt(0).toString()).append(fsep).append(noteFileName).toString();
	    }
	  else
	    inputFileName="";
	}
      return notesFileExists;
    }

  private boolean getNote(RandomAccessFile noteFile)
    {
      // Reads one note, a header line and then its body lines; returns true when reading should
      // stop, at the end of the file or on a malformed entry, and false after a note was added.
      String topicEntry = new String();
      String lineBuffer = new String();
      String topicTitle = new String();
      boolean success = false;

      lineBuffer = readOneLine(noteFile);
      if (lineBuffer != null)
	{
	  try
	    {
	      StringTokenizer lineTokens = new StringTokenizer(lineBuffer," ");
	      // The title is the first token, cut at the first '&' or ','.
	      StringTokenizer tokens = new StringTokenizer(lineTokens.nextToken(), "&,");
	      topicTitle = tokens.nextToken();
	      // The dotted field holds three skipped values, then the topic number and an optional
	      // fifth value; neither of those two is stored, but a non-numeric one ends parsing
	      // through NumberFormatException.
	      tokens = new StringTokenizer(lineTokens.nextToken(),".");
	      int nTokens = tokens.countTokens();
	      tokens.nextToken();                         //remove Window Pct Coor
	      tokens.nextToken();
	      tokens.nextToken();
	      try
		{
		  int topicNum = new Integer(tokens.nextToken()).intValue();
		  if (tokens.hasMoreTokens())
		    {
		      int lnsPerLine = new Integer(tokens.nextToken()).intValue();
		    }
		  int lineCount = new Integer(lineTokens.nextToken()).intValue();
		  // The first body line is read even when the count is zero or less; each further line is
		  // joined with a line feed, so a count of 3 reads three lines.
		  StringBuffer topicText = new StringBuffer(readOneLine(noteFile));
		  topicEntry = new StringBuffer().append(topicTitle).append("    ").append(topicText).toString();
		  for (int j=2;j<=lineCount;j++)
		    topicText.append(new StringBuffer().append("\n").append(readOneLine(noteFile)).toString());
		  // All three vectors get the note only after its whole body was read, which keeps them
		  // aligned.
		  notesListVec.addElement(topicEntry);
		  notesTitles.addElement(topicTitle);
		  notesBodies.addElement(topicText);
		  success = true;
		} //if try for getting the Topic Number and line count fail assume badly formated entry
	      catch (NumberFormatException nfe) { success = false; }
	    }  // if NoSuchElementException tried to read nonexistent token
	  catch (NoSuchElementException e)
	    { success = false;
	    // A header with too few tokens ends the load with an error message; notes read before it
	    // are kept.
	    JOptionPane.showMessageDialog(null, "Error parsing notes file.", "IBM Softcopy Reader", JOptionPane.ERROR_MESSAGE); }
	} // no more lines in the notes file
      else success = false;
      return !success;
    } //end getNote()

  public void addNote( String noteTitle, String noteText)
    {
      // Adds to all three vectors in memory only; nothing reaches the file until saveNoteFile is
      // called.
      int lineBreak = noteText.indexOf("\n");
      if (lineBreak >= 0)
	{
	  notesListVec.addElement(noteTitle + "    " +
				  noteText.substring(0, lineBreak));
	}
      else
	{
	  notesListVec.addElement(noteTitle + "    " + noteText);
	}
      notesTitles.addElement(noteTitle);
      notesBodies.addElement(noteText);
    }

}
