import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Reads and rewrites bookmgr.ini in the user data directory, whose settings are lines of the form
 * name=value.
 */
public class hlcconfig {

	//configuration filename and file headings
	static final String fsep = new String(System.getProperty("file.separator"));	
	final String configFile;
	final String NOTES_SEARCH_PATH = new String("Notes Search Path");
	final String BOOK_SEARCH_PATH = new String("Book Search Path");

	protected String userDataDirectory = "";
	protected String runDir = "";
	String sDir = new String();
	String winRoot; 
		
	/**
	 * Copies the whole file in one transfer, overwriting any existing out file.
	 */
	public void copyFile(File in, File out) throws Exception 
	{
	        FileChannel sourceChannel = new FileInputStream(in).getChannel();
	        FileChannel destinationChannel = new FileOutputStream(out).getChannel();
	        sourceChannel.transferTo(0, sourceChannel.size(), destinationChannel);
	        sourceChannel.close();
	        destinationChannel.close();
	    }
		
	//constructor will create config file if it does not exist
	public hlcconfig(String runDir, String userDataDirectoryIn, String sDirectory, JFrame frame)
	{	
		// kept for createConfigFile, which passes it on
		this.runDir = runDir;
		userDataDirectory = userDataDirectoryIn;
		sDir = sDirectory;
		
		// Paths are joined by plain concatenation, so both directories must end with a separator.
		String defaultBookmgrIniFileName = runDir+"bookmgr.ini";
		String userBookmgrIniFileName = userDataDirectory+"bookmgr.ini";
		
		File cfile = new File(userBookmgrIniFileName);
		if(cfile.exists() == false)
		{
		    try 
		    {
		    	File defaultBookmgrIniFile = new File(defaultBookmgrIniFileName);
		    	if(defaultBookmgrIniFile.exists())
		    		copyFile(defaultBookmgrIniFile, cfile);
		    	else
		    		System.out.println("Cannot find default bookmgr.ini file.");
		    	
		    } 
		    catch (Exception e) 
		    {
		        System.out.println("Error copying default bookmgr.ini file to user data directory.");
		    	e.printStackTrace();
		    }
		}
		
		configFile = userDataDirectory+"bookmgr.ini";
		
		// Checked again because the default file may have been missing or the copy may have
		// failed.
		if (!cfile.exists())
		{
			//for some reason we do not have a configuration file
			//ask if the user would like to create:
			//pop up a yes/no button panel
			int selectedValue = JOptionPane.showConfirmDialog(frame,
					"Configuration file not found. \n" +
					"Would you like to create the file now?","IBM Softcopy Reader",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
			if(selectedValue == JOptionPane.YES_OPTION)
			{
				//try and create the configuration file
				if (!createConfigFile(cfile, userDataDirectory, frame))
				{
					//we cannot create the configuration file so quit
					JOptionPane.showMessageDialog(frame, "Could not create configuration file BOOKMGR.INI.",
						"IBM Softcopy Reader",
							JOptionPane.ERROR_MESSAGE);
					// Declining or a failed create ends the process, so construction returns only
					// once the file exists.
					System.exit(0);
				}
			}
			else //user does not want to make the file
			{
				JOptionPane.showMessageDialog(frame, "You first must create a configuration file.",
					"IBM Softcopy Reader",
						JOptionPane.ERROR_MESSAGE);
				System.exit(0);
			}
		}
	}

	//creates the configKeeper configuration file:
	//returns true if config file successfully created
	//exits the program if the file cannot be created
	private boolean createConfigFile(File configFile,
			String cDir, JFrame frame)
	{
		// Always true: every failure path exits the process instead of returning false.
		boolean success = true;
		//create file ? try for it
		try
		{	
			//create the file directory 
			File configDirectory = new File(cDir);
			if (!configDirectory.exists())
				configDirectory.mkdirs();
			//create the configuration file
			configFile.createNewFile();
			//initial config file contents
			FileWriter configWriter = new FileWriter(configFile);
			// A header line comes first, and both search paths start out as cDir.
			configWriter.write("IBM Softcopy Reader\n");
			configWriter.write(BOOK_SEARCH_PATH+"="+cDir+"\n");
			configWriter.write(NOTES_SEARCH_PATH+"="+cDir+"\n");
			configWriter.close();
			
			//make loc .lst file
			@SuppressWarnings("unused")
			hlcjloc user_loc = new hlcjloc(runDir, userDataDirectory, frame);
		}
		catch (IOException e)
		{
			//A helpful message to debugger
			System.out.println(e.toString());
			System.out.println("Error creating config file "+configFile.getAbsolutePath());
			JOptionPane.showMessageDialog(null,
				"Could not create configuration file BOOKMGR.INI.",
					"IBM Softcopy Reader",
						JOptionPane.ERROR_MESSAGE);
			//don't want to stay open so we'll self-terminate here
			System.exit(0);
		}
		return success;
	}//end createConfigFile()
	
	/* Method:	parsePath
	 * 
	 * Parameters:	allTogetherPath	A String that may contain one or more paths
	 * 					separated by ';'
	 * 				valid	if true, only paths that exist are
	 *     			appended to the return Vector
	 * Returns:		Vector containing unique canonical paths suited to 
	 * 				conditions given by parameter valid.
	 */
	private Vector parsePath(String allTogetherPath, boolean valid)
	{
		// Tokens are trimmed and blank ones skipped. Duplicates are compared by canonical path,
		// and the first occurrence keeps its place. A path is recorded as seen even when valid
		// drops it for not existing.
		StringTokenizer pathTokens = 
			new StringTokenizer(allTogetherPath, ";");
		
		//hash set where paths will be stored
		HashSet uniqueDirectories = new HashSet();
		//variables for this path analysis
		boolean isUnique = false;
		Vector pathVector = new Vector();
		
		int tokenCount = pathTokens.countTokens();
		// An empty string, or one of only ';', falls back to userDataDirectory. A string of only
		// spaces is one blank token and yields an empty Vector.
		if(tokenCount > 0)
		{
			//split this up as all shall be one normalized
			for (int index = 0; index < tokenCount; index++)
			{
				//trim for nice, clean look
				String nextPath = new String(pathTokens.nextToken().trim());
				//get rid of any nulls or spaces
				if (nextPath != null && !nextPath.equals(""))
				{
					File testFile = new File(nextPath);
					try
					{
						isUnique = 
							uniqueDirectories.add(testFile.getCanonicalPath());
						if (isUnique && (testFile.exists() || !valid))
							pathVector.addElement(testFile.getCanonicalPath());
					}
					catch(IOException e)
					{
						// A path whose canonical form cannot be resolved is left out.
						System.out.println("IO Exception while attempting to get canonical File");
						isUnique = false;
						continue;
					}
				}
			}
		} //Just return userDataDirectory as the path if there isn't one defined
		else
		{
			File testFile = new File(userDataDirectory);
			
			try
			{	
				String canonicalPath = testFile.getCanonicalPath();
				isUnique = uniqueDirectories.add(canonicalPath);
				if(isUnique && (testFile.exists() || !valid))
						pathVector.addElement(testFile.getCanonicalPath());
			}
			catch(IOException e)
			{
				System.out.println("IO Exception while attempting to get canonical File");
				isUnique = false;
			}
		}

		return pathVector;
	}//end parsePath()


	public boolean changeBookPath(String newPath)
	{
		return writeVar(BOOK_SEARCH_PATH, newPath);
	}
	
	public Vector getBookPath(boolean valid)
	{
		//Standard parse back routine:
		Vector confVector = parsePath(seekVar(BOOK_SEARCH_PATH), valid);
		if (sDir.length() > 0)
		{
			boolean found = false;
			int i = 0;
			// sDirPath is sDir up to its last separator.
			int index = sDir.lastIndexOf(fsep);
			if (index != -1)
			{
				String sDirPath = sDir.substring(0, index);
				while(found == false && i < confVector.size())
				{
					if (sDirPath.equalsIgnoreCase((String)confVector.elementAt(i)))
						found = true;
					i++;
				}
			}
		}
		return confVector;
	}//end getBookPath()

	public Vector getNotesPath(boolean valid)
	{
		//Standard parse back routine:
		return parsePath(seekVar(NOTES_SEARCH_PATH), valid);
	}//end getNotesPath()

	public String getNotesPathString()
	{
		return seekVar(NOTES_SEARCH_PATH);
	}
	
	public boolean changeNotesPath(String newPath)
	{
		return writeVar(NOTES_SEARCH_PATH, newPath);
	}

	/**
	 * Rewrites the file through bookmgr.ini.temp. Every line starting with configVar is replaced,
	 * so a setting whose name begins with configVar is replaced as well. If no line matches,
	 * nothing is added and true is still returned.
	 */
	public boolean writeVar(String configVar, String value)
	{
		String configLine = new String(".");
		
		try
		{
			//make both a temp and configuration file
			File iFile = new File(configFile);	
			String temporaryFileName = userDataDirectory+"bookmgr.ini.temp";
			File tFile = new File(temporaryFileName);
			//make a new print stream for writing
			FileOutputStream ostream =
				new FileOutputStream(tFile);
			PrintStream newConf = 
				new PrintStream(ostream, true);
			//to read through the old one
			RandomAccessFile oldConf = 
				new RandomAccessFile(iFile, "r");
			//find the line we want to change
			configLine = oldConf.readLine();
			//while we see more lines
			while (configLine != null)
			{
				//if it is the one we want to change
				if (configLine.startsWith(configVar))
				{//change by writing updated var
					newConf.println(configVar+"="+value);
				}
				//otherwise just copy what you see
				else
				{//into the new file
					newConf.println(configLine);
				}
				//get the next line
				configLine = oldConf.readLine();
			}
			//update the change
			newConf.close();
			oldConf.close();
			// The original is deleted first so the temp file can take its name.
			iFile.delete();
			tFile.renameTo(iFile);
			return true;
		}//end try to write
		catch (IOException doh)
		{
			JOptionPane.showMessageDialog(null,
				"Error writing to configuration file.", "IBM Softcopy Reader",JOptionPane.ERROR_MESSAGE);
			return false;
		}//end catch IOException
	}//end writeVar(...)
	
	/**
	 * Returns the text of the first line starting with configVar, minus the name and one separator
	 * character. Example: "Book Search Path=/books" gives "/books". A missing name, or a line
	 * equal to the name, gives an empty string.
	 */
	public String seekVar(String configVar)
	{
		String configLine = new String();
		try
		{
			RandomAccessFile myConf =
				new RandomAccessFile(configFile, "r");
			configLine = myConf.readLine();
			while (configLine != null && !configLine.startsWith(configVar))
			{
				configLine = myConf.readLine();
			}
			myConf.close();
		}
		catch (IOException doh)
		{
			doh.printStackTrace();
			JOptionPane.showMessageDialog(null,
				"Error reading from configuration file.", "IBM Softcopy Reader",JOptionPane.WARNING_MESSAGE);
		}
		
		//if we found the configuration variable we're looking for
		if (configLine != null && configLine.length() > configVar.length())
		{
			//return the configuration value
			return configLine.substring(configVar.length()+1);
		}
		else
		{
			//empty String
			return "";
		}
	}//end seekVar(...)

}//end class hlcconfig
