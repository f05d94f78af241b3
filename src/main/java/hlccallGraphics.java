import java.awt.image.DataBufferUShort;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.JOptionPane;

/**
 * Extracts one picture from a book file into a file of its own, then converts it to GIF with the
 * native translators.
 */
public class hlccallGraphics {

	public static final int MET_TYPE = 1;
	public static final int GDF_TYPE = 2;
	public static final int GIF_TYPE = 3;
	public static final int WMF_TYPE = 4;
	private int picType;
	
	//EBCDIC to ASCII translation table
    byte ConvertToAscii[] = {'.', '.', '.', '.', '.', '.', '.', '.', '.', '.',
    '.', '.', '.', '.', '.', '.', '.', '.', '.', '.',
    '.', '.', '.', '.', '.', '.', '.', '.', '.', '.',
    '.', '.', '.', '.', '.', '.', '.', '.', '.', '.',
    '.', '.', '.', '.', '.', '.', '.', '.', '.', '.',
    '.', '.', '.', '.', '.', '.', '.', '.', '.', '.',
    '.', '.', '.', '.', ' ', '.', '.', '.', '.', '.',
    '.', '.', '.', '.', -101, '.', '<', '(', '+', '|',
    '&', '.', '.', '.', '.', '.', '.', '.', '.', '.',
    '!', '$', -2, ')', ';', -65, '-', '/', '.', '.',
    '.', '.', '.', '.', '.', '.', '|', ',', '%', '_',
    '>', '?', '.', '.', '.', '.', '.', '.', '.', '.',
    '.', '.', ':', '#', '@', '.', '=', '.', '.', 'a',
    'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', '.', '.',
    '.', '.', '.', '.', '.', 'j', 'k', 'l', 'm', 'n',
    'o', 'p', 'q', 'r', '.', '.', '.', '.', '.', '.',
    '.', '~', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
    '.', '.', '.', '.', '.', '.', '.', '.', '.', '.',
    '.', '.', '.', '.', '.', '.', '.', '.', '.', '.',
    '.', '.', '{', 'A', 'B', 'C', 'D', 'E', 'F', 'G',
    'H', 'I', '.', '.', '.', '.', '.', '.', '}', 'J',
    'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', '.', '.',
    '.', '.', '.', '.', '.', '.', 'S', 'T', 'U', 'V',
    'W', 'X', 'Y', 'Z', '.', '.', '.', '.', '.', '.',
    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
    '|', '.', '.', '.', '.', '.'};

    //BookManager file and name of picture to find
    String gifPic;
    String wmfPic;
    String bName;
    String pName;
    String basePic;
    String origPic;
    int picNum;
    long pInfoOffset;

	//translation method declarations
	public native int cdpds_convert(String fromFile, long size, String toFile, int toType);
	/**
	 * TranslateGraphics treats a return of 0 from these calls as success. Any other value is
	 * passed back to the caller unchanged.
	 */
	public native int gTranslate(String fromFile, String intermediateFile, int fromType, int toType);
	
	//this constructor handles the setting up of
	//all the initialization necessary to convert a picture
	public hlccallGraphics(String bN, String pN, String fixPName, int pNum, long offset)
    {
		//initializations for misc. variables
        bName = new String(bN);
        pName = new String(pN);
        basePic = new String(fixPName);
		gifPic = new String(basePic + ".gif");
		wmfPic = new String(basePic + ".wmf");
		picNum = pNum;
		pInfoOffset = offset;
    }//end constructor

	/**
	 * Scans up to picNum description blocks, starting at pInfoOffset, for one whose name equals
	 * pName. Returns the converter result, or 0 if the extracted file already exists. Returns -1
	 * if no picture matched or an I/O error occurred. pInfoOffset is not reset, so a later call
	 * resumes where this scan stopped.
	 */
	public long convertPicture()
	{
		//method variables
		long picloc = 0, size = 0;
		long newLoc;
		int picloc1 = 0;
		int picloc2 = 0;
		int picloc3 = 0;
		int picloc4 = 0;
		// This local hides the field of the same name, so the field is not updated here.
		int picType = 0;
		int sz1 = 0;
		int sz2 = 0;
		int sz3 = 0;
		long conversionResult = -1;
		
		//we need to do the following
    	//open the BookManager file for reading only; an error closes it too
    	try (RandomAccessFile myBook =
		        new RandomAccessFile(bName, "r"))
		{
    		//need to find picture to display
			boolean match = false;
			boolean supportedType = true;
			// Description blocks are 16 bytes apart: 8 name bytes, 1 type byte, 3 size bytes and 4
			// location bytes.
			int picIndex = 0;
			//search for matching picture in BookManager file
			while (match == false && picIndex < picNum && supportedType)
			{
				//move file pointer to start of current
				//picture description block
				myBook.seek(pInfoOffset);
				//the name is in ebcdic
				DataBufferUShort nameBuffer = new DataBufferUShort(8);
				String picName = new String();
				// readUnsignedByte gives 0..255, which always indexes inside the 256-entry table.
				for(int i = 0; i < 8; i++)
				{
					nameBuffer.setElem(i, myBook.readUnsignedByte());
					picName += (char)ConvertToAscii[nameBuffer.getElem(i)];
				}
				// Drops padding that translates to spaces, so names shorter than eight characters
				// can equal pName.
				picName = picName.trim();
				//compare strings 
				//if picture found break out of loop
				if (picName.equals(pName))
				{
					match = true;
					// This byte picks the extension of the extracted file, and TranslateGraphics
					// picks the converter from that extension.
					picType = myBook.read();
					//set the name of the original picture file
					switch(picType)
					{
						case 0xd4:
							origPic = new String(basePic + ".met");
							supportedType = true;
							break;
						case 0xc7:
							origPic = new String(basePic + ".gdf");
							supportedType = true;
							break;
						case 0xc9:
							origPic = new String(basePic + ".mmr");
							supportedType = true;
							break;
						//unsupported picture format: nothing to extract, and the loop ends
						default:
							supportedType = false;
							continue;
					}
					//get the size of the original picture,
					//stored as three bytes, high byte first
					sz1 = myBook.read();
					sz2 = myBook.read();
					sz3 = myBook.read();
					// Example: bytes 0x01 0x02 0x03 give 65536 + 512 + 3 = 66051.
					size = (sz1*65536)+(sz2*256)+sz3;
					//get high byte of integer giving
					//the image's location off the book
					picloc1 = myBook.read();
					//get next highest byte ...
					picloc2 = myBook.read();
					//get next highest byte
					picloc3 = myBook.read();
					//get least significant byte ...
					picloc4 = myBook.read();
					// The offset is stored high byte first, so bytes 0x00 0x01 0x00 0x10 give
					// 65536 + 16 = 65552.
					picloc = (picloc1*16777216)+(picloc2*65536)+(picloc3*256)+picloc4;
					//get location of the end of the image in the book
					newLoc = picloc+size;
									
					try
					{
						//we do not want to create this file many times
						//if it already exists then we're done
						File origPicFile = new File(origPic);
						// An existing extracted file counts as done and yields 0 without running a
						// converter. Deleting it forces a fresh extraction and conversion.
						if (!origPicFile.exists())
						{
							//move file pointer to start of picture
							myBook.seek(picloc);
							//read the picture!
							byte[] picBytes = new byte[(int)size];
							myBook.readFully(picBytes);
							//create the file referencing
							//the picture to save, read and write,
							//once the picture has been read whole
							RandomAccessFile myPic = new RandomAccessFile(origPic, "rw");
							//write the picture to file
							myPic.write(picBytes);
							myPic.close();
						
							//convert the picture to the new .gif
							conversionResult = TranslateGraphics(origPic, gifPic, wmfPic, size);							
						}
						else
						{
							conversionResult = 0;
						}
					}//end attempt to write
					catch (IOException doh)
					{
						JOptionPane.showMessageDialog(null,
		                    "Error creating picture file.", "IBM Softcopy Reader",JOptionPane.ERROR_MESSAGE);
					}
				}
				else//end if
				{
					//go to next picture
					pInfoOffset+=16;
					picIndex++;
				}
			}//end while(no match && more pics && supported)		
		}
		catch (IOException doh)
		{
			JOptionPane.showMessageDialog(null,
                "Error creating picture file.", "IBM Softcopy Reader",JOptionPane.ERROR_MESSAGE);
		}
		
		return conversionResult;
	}//end convertPicture()
	
	/**
	 * .met and .gdf go to the WMF file fItmd first, and on to fTo only if that step returned 0.
	 * .mmr goes straight to fTo. Any other extension returns -1.
	 */
	public long TranslateGraphics(String fFrom, String fTo, String fItmd, long psize)
	{
		//first, we'll see what picture type this is...
		if (fFrom.endsWith(".met"))
		{
			long result = gTranslate(fFrom, fItmd, MET_TYPE, WMF_TYPE);
			if (result == 0)
				result = gTranslate(fItmd, fTo, WMF_TYPE, GIF_TYPE);
			
			return result;
		}
		else if (fFrom.endsWith(".gdf"))
		{
			long result = gTranslate(fFrom, fItmd, GDF_TYPE, WMF_TYPE);
			if (result == 0)
				result = gTranslate(fItmd, fTo, WMF_TYPE, GIF_TYPE);
			
			return result;
		}
		else if (fFrom.endsWith(".mmr"))
		{
			// psize tells the converter how many bytes the extracted file holds.
			return cdpds_convert(fFrom, psize, fTo, 0);
		}
		
		return -1;
	}

}//end class
