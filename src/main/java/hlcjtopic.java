import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

class hlcjtopic {

  private final int TOCIndent = 15;

  private String Title       = new String();
  private String tNumber     = new String();
  private String Parent      = new String();
  private String ForwardLevel = new String();
  private String BackLevel   = new String();
  private String Level       = new String();
  private String Text        = new String();
  private String TextHTML    = new String();
  private Vector Body        = new Vector(100,100);
  private String fontvar     = new String();
  private String selectvar   = new String();
  private String jCopyRight  = new String();
  private boolean pictureIn  = false;
  private boolean pictureScale = true;
  private boolean searchset   = false;
  private boolean fontset     = false;
  private boolean selectset   = false;
  private String indexDelimiter = new String();

  private Vector figVec      = new Vector();
  private Vector figNameVec  = new Vector();
  private Vector tabVec      = new Vector();
  private Vector tabNameVec  = new Vector();  

  String spaces = new String("                       ");
  StringBuffer unfBuf = new StringBuffer();
  StringBuffer unoBuf = new StringBuffer();

  // jCopyRight's first eleven characters
  String jCopyStr = new String();
  char copyR = '©';              // character used for copyright symbol
  
  private String bName;

  //Viewable Table, Figure lists
  private String ccontents = new String();
  private boolean tableRec = false;
  private boolean figureRec = false;
  private boolean tables = false;
  private boolean figures = false;
  private boolean fFigure = false;
  private boolean fScreen = false;

  public static String jMask = new String();
  
  private static String BookLine = new String();
  private static String TableLine = new String();
  
  public String        fontSize                  = new String("2");
  public String        fontFamily                = new String("Dialog");
  public boolean		DLCompactText = true;
  public boolean		oldBuildBook = false;
  
  private Stack	sokStack  = new Stack();
  private Vector listState = new Vector();
  private boolean listItem   = false;
  private boolean inTable    = false;    
  private boolean target     = false;
  private Vector targetName  = new Vector();
  private String footNoteRef = new String();
  
  private boolean preFormat  = false;
  private boolean offSignal  = false;
  private int DLTagLevel     = 0;
  private boolean DTStart    = false;
  private boolean DDStart    = false;
  private TagStack	tags	= new TagStack(this);
  
  private char revisionChar  = '\u0000';
  private boolean br4Revision = true;
  private short crcNum       = 0;
  private boolean crcTag     = false;
  private char[] revList     = new char[50];
  private boolean revFound   = false;
  private int sPARML         = 0;
  private boolean fPT        = false;
  private boolean OLStart	  = false;
  private boolean OLEnds     = true;
  private boolean ULStart    = false;
  private boolean paragraphOff = false;
  private int		lineType;
  protected final static int TEXT_LINE = 0;
  protected final static int CONTROL_LINE = 1;
  private int mod1, mod2;
  private int modstat;
  private int previousValue = 0;
  private int hitnum;
  
  int i = 0;
  private String indents = new String();
  
  private final String breakTag = new String("<BR><!-- MZ Break -->");
  
  private final String orderedList = new String("U");
  private final String unorderedList = new String("O");
  private final char[] initIndent = {0x03};
   
  private final Rectangle minSize = new Rectangle(10,10);
  private final Rectangle maxSize = new Rectangle(600,400);
  private hlcjXPicture jxp = new hlcjXPicture();
  private HashMap pictureDimensions = new HashMap(50, 0.75f);
  private Dimension parentFrameSize;
  private String userDataDirectory;

  private boolean debug = false;
  // Booleans stored as objects because Vectors require objects and not primitive data types.
  private Boolean tBool = new Boolean(true);
  private Boolean fBool = new Boolean(false);
  
  public String tableHTML = "";
  private boolean firstTableLine = true;
  
  public native short Wrap_Scm_Xout_Getln
    (int booktoken, int mode, short flags);
  public native short Wrap_Scm_Loctopic
    (int booktoken, short tnum);
  public native int Wrap_Scm_Settpcid
    (int booktoken, String topicid);
  public native short Wrap_Scm_Htmsk(int booktoken,int searchtoken);
  
  private native int getTableHTML(boolean preFormatted, int size);
  private native boolean insertTableText(String text, String syntax);
  private native void setIsInFigure(boolean inFigure);
  private native void setIsInLblbox(boolean inLabelBox);
  private native void insertAnchor(String anchor, int rowNumber);
  
  public hlcjtopic() {}

  public hlcjtopic(String bn, Dimension pFrameSize, String userDataDirectoryIn) {
    bName = new String(bn);
    parentFrameSize = pFrameSize;
    userDataDirectory = new String(userDataDirectoryIn);
    jxp.setUserDataDirectory(userDataDirectoryIn);
  }

  public void setValues(String bn, Dimension pFrameSize, String userDataDirectoryIn) {
    bName = new String(bn);
    parentFrameSize = pFrameSize;
    userDataDirectory = new String(userDataDirectoryIn);
    jxp.setUserDataDirectory(userDataDirectoryIn);
  }

  public void reset() {
    Title       = new String();
    tNumber     = new String();
    Parent      = new String();
    ForwardLevel = new String();
    BackLevel   = new String();
    Level       = new String();
    Text        = new String();
    TextHTML    = new String();
    Body.clear();
    fontvar     = new String();
    selectvar   = new String();
    pictureIn   = false;
    pictureScale = true;
    searchset   = false;
    fontset     = false;
    selectset   = false;
    indexDelimiter = new String();
    ccontents   = new String();
    tableRec = false;
    figureRec = false;
    tables = false;
    figures = false;
    jMask = new String();
    sokStack.clear();
    tags.clear();
    listState.clear();
    listItem   = false;
    inTable    = false;
    target     = false;
    targetName.clear();
    footNoteRef = new String();
    preFormat	= false;
    offSignal	= false;
    DLTagLevel	= 0;
    sPARML		= 0;
    fScreen	= false;
    OLEnds		= true;
    ULStart 	= false;
    paragraphOff= false;
    modstat	=	0;
    indents		= new String();
  }
  
  public void resetFontSize(String x ){
  	fontSize = x;
  }
  
   
  public void resetFontFamily(String x) {
  	fontFamily = x;
  }
  
  public void resetDLCompactText(boolean newDLCompactText) {
    DLCompactText = newDLCompactText;
  }
  
  public void resetOldBuildBook(boolean newOldBuildBook) {
    oldBuildBook = newOldBuildBook;
  }
  
  public void setDebug(boolean debug) {
    this.debug = debug;
  }

  public void getCurrPosTopic(int booktoken) {
    getCurrPosTopic(booktoken, true);
  }

  // Reads lines from the current book position, by default until the first text line.
  public void getCurrPosTopic(int booktoken, boolean stopOnText) {

    int    Tc;

    Tc = 0;

    /* Read internal control lines */
    boolean isHeader = true;
    while (Tc==0 && (isHeader || (stopOnText == false))) {
      Tc = this.Wrap_Scm_Xout_Getln(booktoken,0,(short)0);
      if (Tc== 0) {
        isHeader = (parseLine() == CONTROL_LINE);
      }
    }
  }

  public boolean hasTopicID(int booktoken, String tID) {
    int Rc = this.Wrap_Scm_Settpcid(booktoken, tID);
    if (Rc == 0) {
      getCurrPosTopic(booktoken,false);
      return true;
    }
    return false;
  }
  public Hashtable getControlIDs(int booktoken) {

    int    Tc;
    Tc = 0;
    Hashtable controlIDs = new Hashtable();
    Vector    Revs    = new Vector();
    String revString = new String();
    boolean fContents = false;
    boolean fFigures = false;
    boolean fTables = false;
    boolean fIndex = false;

    // set when the line that ended the revision records is still to be looked at
    boolean lineHeld = false;

    /* Read internal control lines */
    while (Tc==0) {
      if (!lineHeld) {
        Tc = this.Wrap_Scm_Xout_Getln(booktoken,0,(short)0);
      }
      lineHeld = false;
      if (debug) {
        unoBuf.append(BookLine);
      }
      if (BookLine.startsWith("CCONTENTS", 1)) {
        ccontents = ReturnLineAfter(11).trim();
        fContents = true;
        controlIDs.put("CONTENTS", ccontents);
      } else if (BookLine.startsWith("CFIGURES", 1)) {
        fFigures=true;
        controlIDs.put("FIGURES", ReturnLineAfter(10).trim());
      } else if (BookLine.startsWith("CTABLES",1)) {
        fTables=true;
        controlIDs.put("TABLES",ReturnLineAfter(9).trim());
      } else if (BookLine.startsWith("CINDEX",1)) {
        fIndex=true;
        controlIDs.put("INDEX",ReturnLineAfter(8).trim());
      } else if (BookLine.startsWith("CREVISIONS", 1)) {
        Tc = this.Wrap_Scm_Xout_Getln(booktoken,0,(short)0);

        while (BookLine.startsWith("CRC", 1)) {
          revisionChar = BookLine.charAt(5);
          for (int j = 0; j <= crcNum; j++) {
               if (revisionChar == revList[j]) { revFound = true; }}
          
          if (revFound == false) {
               revList[crcNum] = revisionChar;
               crcNum++;
               }
          revFound = false;

          // Collect the revision numbers in a vector.
          revString = ReturnLineAfter(7);
          StringTokenizer stok = new StringTokenizer(revString);
          while (stok.hasMoreTokens()) {
              Revs.addElement(stok.nextToken());
          }

          Tc = this.Wrap_Scm_Xout_Getln(booktoken,0,(short)0);
         }
        lineHeld = true;

      } else if (BookLine.startsWith("CCOPYRIGHT", 1)) {
        Text = ReturnLineAfter(13).trim();
        controlIDs.put("CCOPYRIGHT", Text);
      }
    }

    if (debug) {
      WriteUnfoldControlRecords writeControlRecords = new WriteUnfoldControlRecords(this);
      writeControlRecords.start();
    }

    controlIDs.put("REVISIONS",Revs);

    if (!fContents) {
      controlIDs.put("CONTENTS","CONTENTS");
    }
    if (!fTables) {
      controlIDs.put("TABLES","TABLES");
    }
    if (!fFigures) {
      controlIDs.put("FIGURES","FIGURES");
    }
    if (!fIndex) {
      controlIDs.put("INDEX","INDEX");
    }
    return controlIDs;
  }

  public Vector getFigures() {
  	return figVec;
  }
  
  public Vector getFigureNames() {
  	return figNameVec;
  }
  
  public Vector getTables() {
  	return tabVec;
  }
  
  public Vector getTableNames() {
  	return tabNameVec;
  }
  
  public boolean topicExists(int booktoken, short tnum) {
    
    int Rc = this.Wrap_Scm_Loctopic(booktoken,tnum);
    return (Rc == 0) ? true : false;
  }

  public int getTopic(int booktoken, short tnum, int searchtoken,
                      boolean picIn, boolean picScale) {
    int    Tc;
    
    hitnum = 0;
    pictureIn = picIn;
    pictureScale = picScale;
    decideAboutPRE();
    
    int Rc = this.Wrap_Scm_Loctopic(booktoken,tnum);
    
    // If successful, get HTML Search Mask
    if (Rc ==0) {
      // Read lines into memory as long as they exist
      Tc = this.Wrap_Scm_Xout_Getln(booktoken,0,(short)0);
      while (Tc ==0) {
      searchset = false;
      sokStack.removeAllElements();
      
      short Tsh = this.Wrap_Scm_Htmsk(booktoken,searchtoken);
      if (Tsh==0) {
      
          char state = '0';
          searchset = true;
          for (int i=0; i < jMask.length(); i++) {
            if (jMask.charAt(i) != state) {
              if (state == '0') {
                sokStack.push("<A NAME=\"JRSH"+(hitnum++)+"\"><FONT COLOR=\"#FF0000\"><EM><B><I><U>");
              } else {
                sokStack.push("</U></I></B></EM></FONT></A>");
              }
              sokStack.push(new Integer(i-2));
              state = jMask.charAt(i);
            }
          }
        }
      parseLine();
      Tc = this.Wrap_Scm_Xout_Getln(booktoken,0,(short)0);
      }
    }
    
    return Rc;
  }
  
  public int getNumHits() {
  	return hitnum;
  }
  
  private void decideAboutPRE() {
  	if (oldBuildBook) {
    	Body.addElement("<PRE><!-- MZ old book -->");
        tags.push("PRE"); 
        preFormat = true;
    } else {
    	preFormat = false;
  	}
  	return;
  } 
  
  public int getTopic(int booktoken, short tnum, boolean picIn, boolean picScale) {
    
    int    Tc;
    pictureIn = picIn;
    pictureScale = picScale;
    decideAboutPRE();
    
    int Rc = this.Wrap_Scm_Loctopic(booktoken,tnum);

    // If successful, read lines into memory as long as they exist
    if (Rc ==0) {
      Tc = this.Wrap_Scm_Xout_Getln(booktoken,0,(short)0);
      while (Tc ==0) {
        parseLine();
        
        Tc = this.Wrap_Scm_Xout_Getln(booktoken,0,(short)0);
        
        if (this.debug) {
          unfBuf.append(BookLine);
          Body.addElement("<!--"+BookLine+"-->");
        }
      }

      // Write the topic unfolded to a file.
      if (this.debug) {
        WriteUnfoldTopic writeUnfold = new WriteUnfoldTopic(this);
        writeUnfold.start();
      }

    } 
    return Rc;
  }
  
  public int getBodySize() {
  	return Body.size();
  }
  
  public String getBodyLine(int LineNo) {
    
    if (Body.size() > LineNo ) {
      return (String)Body.elementAt(LineNo);
    } else return "";

  }
  
  
  public String ReturnLineAfter(int Pos) {
    if (BookLine.length() > Pos) {
      return BookLine.substring(Pos);
    } else return "";
  }
  
  public boolean isPreformat() {
    return preFormat;	
  }
  
  public void setCopyRight(String CopyLn) {
  	
  jCopyRight = CopyLn;
  jCopyStr   = CopyLn.substring(0,11);

  	return;
  }
  
  
  private void CZtoHTML() {
         
       if (offSignal) {
       	  if (!Body.isEmpty() && (Body.lastElement().toString().equalsIgnoreCase("<BR><!-- MZ N -->") ||
       	    Body.lastElement().toString().equalsIgnoreCase("<!-- MZ N -->"))) {
       	  	Body.removeElementAt(Body.size()-1);
       	  } 
       	  
          while (modstat > 0 ) {
            if (fScreen == false) {
          	}
          	modstat--;
      	}   
      if (fScreen == false) {   
          Body.addElement("<PRE><!-- removed font -->");
          tags.push("PRE");
          preFormat = true;
          offSignal = false;
          paragraphOff = true;
      	
      	}
     }
        
      if (BookLine.indexOf("Copyright") > 0 ) {
        i =  BookLine.indexOf("Copyright");
	
        if (BookLine.indexOf(jCopyRight) < 0) {
          if ((BookLine.charAt(i-2) != ' ') &
              (BookLine.charAt(i-1) == ' ')) {
		    if ((BookLine.charAt(i-2) == 'i') || (BookLine.charAt(i-2) == (char)184 )) {

                String  oldCopyStr = BookLine.substring(i-2, i+9);
	            BookLine = BookLine.replaceFirst(oldCopyStr,jCopyStr);
		    }
          }           
        }
      }
    
    if ( (BookLine.length() >= 3 ) && (BookLine.charAt(2) != ' ') && (preFormat == false) ) {
    }
  }
  
  private void CZtoHTML(String CZLine) {
  
  String CZLineBuf = new String(CZLine);

  if (CZLineBuf.startsWith("FLOW")) {
      CZLineBuf = new String(CZLineBuf.substring(4).trim());
      
      if (offSignal && 
          !CZLineBuf.startsWith("P") &&
          !CZLineBuf.startsWith("UL") && !CZLineBuf.startsWith("SL") &&
          !CZLineBuf.startsWith("OL") && !CZLineBuf.startsWith("DL") && 
          !CZLineBuf.startsWith("LI") && !CZLineBuf.startsWith("DT") && 
          !CZLineBuf.startsWith("DD") && !CZLineBuf.startsWith("PARML") && 
          !CZLineBuf.startsWith("PT") && !CZLineBuf.startsWith("PD")) {
 
          if (tags.isInPRETag() == false) {
            Body.addElement("<BR><!-- MZ BR1 -->");
          } else
            Body.addElement("<!-- P1 -->");
      }
      
      offSignal = false;
      	      	
      if (preFormat && fScreen == false) {
              
           preFormat = false;
           
           // Backs up one entry and kills a blank line
           if (!Body.isEmpty() &&
           	  	Body.lastElement().toString().equals("")) {
           	  	Body.removeElementAt(Body.size()-1);
           } 
          tags.endTag("PRE");
          paragraphOff = true;
      } 
 
      if (CZLineBuf.startsWith("UL") || CZLineBuf.startsWith("SL")) {
      	     listState.addElement(unorderedList);
      	    
	         ULStart = true;
      } else if (CZLineBuf.startsWith("OL") || CZLineBuf.startsWith("NOTEL")) { 
	         listState.addElement(orderedList);
	         OLStart = true;
      } else 	if (CZLineBuf.startsWith("DL")) {
          Body.addElement("<DL>");
          DLTagLevel++;
          tags.push("DL");
          Body.addElement("<DT><!-- MZ1 -->");
          tags.push("DT");
      } else if (CZLineBuf.startsWith("DT")) {
        if (DLTagLevel == 0) 
        {
         DLTagLevel++;
         Body.addElement("<DL>");
         tags.push("DL");

       }
        if (DDStart == true) {
          DDStart = false;
        }   
        DTStart = true;
        StringTokenizer CZTok = new StringTokenizer(CZLineBuf.substring(2));
        try {
          if (CZTok.hasMoreTokens()){
              mod1 = (new Integer(CZTok.nextToken()).intValue());
          } else mod1 = -1;
          if (CZTok.hasMoreTokens()) {
              mod2 = (new Integer(CZTok.nextToken()).intValue());
          } else mod2 = -1;
        } catch (Exception e) {
          mod1 = -1;
          mod2 = -1;
        }
      } else if (CZLineBuf.startsWith("PARML") ) {
      	sPARML++;
      	Body.addElement("<DL><!--start PARML " + sPARML + "-->");
      	tags.push("DL");
      	DLTagLevel++;
      } else if (CZLineBuf.startsWith("PT")) {

	tags.prepare4Tag("DT");
	Body.addElement("<DT><!--PARML " + sPARML + "-->");
	fPT = true;
	tags.push("DT");

      } else if (CZLineBuf.startsWith("GD")) {
      	if (tags.isInPRETag() == false) {
            Body.addElement("<BR><!-- MZ BR2 -->");
          } else
            Body.addElement("<!-- P2 -->");

      } else if (CZLineBuf.startsWith("DD")) {
        DDStart = true;
	Body.addElement("<DD>");
        tags.push("DD");
      } else if (CZLineBuf.startsWith("LI")) {

        StringTokenizer CZTok = new StringTokenizer(CZLineBuf.substring(2));
        
        try {
          if (CZTok.hasMoreTokens()){
            mod1 = (new Integer(CZTok.nextToken()).intValue());
          } else mod1 = -1;
          if (CZTok.hasMoreTokens()) {
            mod2 = (new Integer(CZTok.nextToken()).intValue());
          } else mod2 = -1;
        } catch (Exception e) {
          mod1 = -1;
          mod2 = -1;
        }
        listItem = true;
      } else if (CZLineBuf.startsWith("P")) {
           
        StringTokenizer CZTok = new StringTokenizer(CZLineBuf);
        try { 
          CZTok.nextToken();
          if (CZTok.hasMoreTokens()) {
            mod1 = (new Integer(CZTok.nextToken()).intValue());
          } else mod1 = -1;
          if (CZTok.hasMoreTokens()) {
            mod2 = (new Integer(CZTok.nextToken()).intValue());
          } else mod2 = -1;
        } catch (Exception e) {
          
          mod1 = -1;
          mod2 = -1;
        }
        
        // Track the indent level of the paragraph in modstat
        if (mod1 > 0) {
        	int indidx = indents.indexOf((char)mod1);
        	if (indidx < 0) {  // adds it and sets
        		indents = indents + (char)mod1;
        		
        		// sort it
        		char[] indca = indents.toCharArray();
        		java.util.Arrays.sort(indca);
        		indents = new String(indca);
        		indidx = indents.indexOf((char)mod1);
        	}
    		while (modstat < indidx) {
    			modstat++;
    		} 

    		while (modstat > indidx) {
    			modstat--;
    		} 
    	}  
        
        if (paragraphOff == false) {
    	if (tags.isInPRETag() == false) {
              Body.addElement("<BR><!-- MZ 3 -->");
              } else {	
             Body.addElement("<!-- P3 -->");           
           }
        } else paragraphOff = false;
      }
  } else if (CZLineBuf.startsWith("OFF")) {
      CZLineBuf = new String(CZLineBuf.substring(3).trim());
      
      if (CZLineBuf.startsWith("EUL") || CZLineBuf.startsWith("ESL")) {
        	
        if (preFormat == true) {
        	tags.endTag("PRE");
        	Body.addElement("</UL><!-- eul esl -->");
        	preFormat = false;
        } else Body.addElement("</UL>");
          if (listState.size() > 0){
          listState.removeElementAt(listState.size()-1);
        }
        paragraphOff = true;
      } else if (CZLineBuf.startsWith("EOL") || CZLineBuf.startsWith("ENOTEL")) {
      	if (preFormat == true) {
      	  tags.endTag("PRE");
          Body.addElement("</OL><!-- eol enotel -->");
          preFormat = false;
        } else Body.addElement("</OL>");
        if (listState.size() > 0) {
          listState.removeElementAt(listState.size()-1);
        }
        paragraphOff = true;
      } else if (CZLineBuf.startsWith("EDL")) {
      	// end definition list.
      	if (DLTagLevel > 0) {
      	
          if (preFormat == true) {
          	tags.endTag("PRE");
          	preFormat = false;
   		Body.addElement("</DL><!-- T1 -->");
          	}  else tags.endTag("DL");
          	
          	paragraphOff = true;
          DLTagLevel--;
          if (DLTagLevel == 0) {
            DDStart = false;
            DTStart = false;
          }
          DDStart = false;
      	  
        } else {
          Body.addElement("<!-- T3 -->");
          DDStart = true;
        }
        DTStart = false;
      } else if (CZLineBuf.startsWith("EPARML")) {
      		
      	if (sPARML > 0) {
      		tags.endTag("DL");
      		paragraphOff = true;
      		sPARML--;	// The stack should handle this well.
        	offSignal = false;
          }
      } else if (preFormat == false) {
        offSignal = true; 
        
        if (CZLineBuf.startsWith("FIG") ||
            CZLineBuf.startsWith("TOC"))
                   CZtoHTML();
      } 
	} else if (CZLineBuf.startsWith("BREAK")) { 
      if (fPT) {
	    tags.endTag("DT");
        Body.addElement("<DD>");
        tags.push("DD");
        fPT = false;
      } else if (preFormat == false) {
      	Body.addElement(breakTag);
      }
	  
  	}
  }

  private String stripBullets(String s) {
  
  String romanNum = new String();
  
  char OLType;
  i = 0; 
   
  
  int value = 0;
  boolean valueSet;
  	StringTokenizer stringTokenTmp = new StringTokenizer(s);

  	if (listItem) {

    // do the ol and ll code.
    if ((mod1 > 0) && (mod2 > 0)) {
    	
      if (OLStart) {
	    OLType = s.trim().charAt(0);
            if ((OLType != 'i') && (OLType != 'v') && (OLType != 'x') &&
                (OLType != 'I') && (OLType != 'V') && (OLType != 'X')) {
              if ((OLType >= 'a') && (OLType <= 'h')) {
                value = (int) OLType - (int) 'a' + 1;
                OLType = 'a';
                Body.addElement("<OL TYPE=\"" + OLType + "\"><LI VALUE=\"" + value + "\">");
	        previousValue = value;
              } else if ((OLType >= 'A') && (OLType <= 'H')) {
                value = (int) OLType - (int) 'A' + 1;
                OLType = 'A';
                Body.addElement("<OL TYPE=\"" + OLType + "\"><LI VALUE=\"" + value + "\">");
	        previousValue = value;
              } else if ((OLType >= '0') && (OLType <= '9')){
			 String letter = stringTokenTmp.nextToken();
                int dotPos = letter.indexOf('.');
                int parenPos = letter.indexOf(')');
                int nBlank = letter.indexOf(' ');
                int nLowPos = lowPositiveInt ((lowPositiveInt (dotPos, parenPos)), nBlank);
                letter = letter.substring (0, nLowPos);
                OLType = '1';
                Body.addElement("<OL TYPE=\"" + OLType + "\"><LI VALUE=\"" + letter + "\">");
                Integer letterInt = new Integer(letter);
                previousValue = letterInt.intValue();
              }  else {
        	Body.addElement("<OL TYPE=\"1\" DBG=5>"+"<LI>"); 
        	br4Revision = false;
        	}
            } else { 
            romanNum = stringTokenTmp.nextToken();

      if (romanNum.endsWith(".")) {
            romanNum = romanNum.replace('.', ' ').trim();
      } else if (romanNum.endsWith(")")) {
            romanNum = romanNum.replace(')', ' ').trim();
      }
      if (romanNum.equals("i") || romanNum.equals("I")) {
      		OLType='i';
      		value = 1;
      	} else if (romanNum.equals("ii") || romanNum.equals("II")) { 
      		OLType='i';
      		value = 2; 
      	} else if (romanNum.equals("iii") || romanNum.equals("III")) { 
      		OLType='i';
      		value = 3; 
      	} else if (romanNum.equals("iv") || romanNum.equals("IV")) { 
      		OLType='i';
      		value = 4; 
      	} else if (romanNum.equals("v") || romanNum.equals("V")) { 
      		OLType='i';
      		value = 5; 
      	} else if (romanNum.equals("vi") || romanNum.equals("VI")) { 
      		OLType='i';
      		value = 6; 
      	} else if (romanNum.equals("vii") || romanNum.equals("VII")) { 
      		OLType='i';
      		value = 7; 
      	} else if (romanNum.equals("viii") || romanNum.equals("VIII")) { 
      		OLType='i';
      		value = 8; 
      	} else if (romanNum.equals("ix") || romanNum.equals("IX")) { 
      		OLType='i';
      		value = 9; 
      	} else if (romanNum.equals("x") || romanNum.equals("X")) { 
      		OLType='i';
      		value = 10; 
      	} else if (romanNum.equals("xi") || romanNum.equals("XI")) { 
      		OLType='i';
      		value = 11; 
      	} else if (romanNum.equals("xii") || romanNum.equals("XII")) { 
      		OLType='i';
      		value = 12; 
      	} else if (romanNum.equals("xiii") || romanNum.equals("XIII")) { 
      		OLType='i';
      		value = 13; 
      	} else if (romanNum.equals("xiv") || romanNum.equals("XIV")) { 
      		OLType='i';
      		value = 14; 
      	} else if (romanNum.equals("xv") || romanNum.equals("XV")) { 
      		OLType='i';
      		value = 15; 
      } 
      
      		Body.addElement("<OL TYPE=\"" + OLType + "\"><LI VALUE=\"" + value + "\">");
		previousValue = value;	
            } 
      OLStart = false;
    } else if (ULStart) {

  		Body.addElement("<UL><LI>");
  	  
  	br4Revision = false;
        ULStart = false;


    } else  {
    
      int dingbatEnd = 1;
      String sTrimmed;
      String sDingbat;
      if ((mod1 == 0) || (s.charAt(0) != ' ')) {
        sTrimmed = s.trim();
      }
      else {   
        sTrimmed = s.substring(mod1-1);
      }

      valueSet = true;
      if (mod1 != mod2) {
          int parenPos = sTrimmed.indexOf(')');
          int dotPos = sTrimmed.indexOf('.');
          int jBlank = sTrimmed.indexOf(' ');
          dingbatEnd = lowPositiveInt ((lowPositiveInt (parenPos, dotPos)), jBlank);
          sDingbat = sTrimmed.substring (0, dingbatEnd);

          if ((sDingbat.startsWith("i")) | (sDingbat.startsWith("v")) | 
             (sDingbat.startsWith("x")) | (sDingbat.startsWith("I")) | 
             (sDingbat.startsWith("V")) | (sDingbat.startsWith("X")) ) {
            
    	    if (sDingbat.equals("i") || sDingbat.equals("I")) { value = 1;
    	    } else if (sDingbat.equals("ii") || sDingbat.equals("II")) { value = 2;
    	    } else if (sDingbat.equals("iii") || sDingbat.equals("III")) { value = 3;
    	    } else if (sDingbat.equals("iv") || sDingbat.equals("IV")) { value = 4;
    	    } else if (sDingbat.equals("v") || sDingbat.equals("V")) { value = 5;
    	    } else if (sDingbat.equals("vi") || sDingbat.equals("VI")) { value = 6;
    	    } else if (sDingbat.equals("vii") || sDingbat.equals("VII")) { value = 7;
    	    } else if (sDingbat.equals("viii") || sDingbat.equals("VIII")) { value = 8;
    	    } else if (sDingbat.equals("ix") || sDingbat.equals("IX")) { value = 9;
    	    } else if (sDingbat.equals("x") || sDingbat.equals("X")) { value = 10;
    	    } else if (sDingbat.equals("xi") || sDingbat.equals("XI")) { value = 11;
    	    } else if (sDingbat.equals("xii") || sDingbat.equals("XII")) { value = 12;
    	    } else if (sDingbat.equals("xiii") || sDingbat.equals("XIII")) { value = 13;
    	    } else if (sDingbat.equals("xiv") || sDingbat.equals("XIV")) { value = 14;
    	    } else if (sDingbat.equals("xv") || sDingbat.equals("XV")) { value = 15;
    	    } else { value = 1;
    	    } 
   
          } else if ((sDingbat.charAt(0) >= 'a') && (sDingbat.charAt(0) <= 'h')) {
    	     value = (int) sDingbat.charAt(0) - (int) 'a' + 1;
          } else if ((sDingbat.charAt(0) >= 'A') && (sDingbat.charAt(0) <= 'H')) {
            value = (int) sDingbat.charAt(0) - (int) 'A' + 1;
          } else if ((sDingbat.charAt(0) >= '0') && (sDingbat.charAt(0) <= '9')){
            Integer letterInt = new Integer(sDingbat);
            value = letterInt.intValue();
          } else valueSet = false;
       } 
       if (valueSet) {
         Body.addElement("<LI VALUE=\"" + value + "\">");
       } else { 
         Body.addElement("<LI>");
         br4Revision = false;
       }
    } 
    int bulletEnd = mod1 - 1;
    if (mod1 != mod2) { 
      for (;bulletEnd < s.length(); bulletEnd++) {
      if (s.charAt(bulletEnd) == ' ') { break; }
      }        
      StringBuffer s_Buf = new StringBuffer(s); 
      i = ((mod1 <= 0) ? bulletEnd : mod1 - 1 );
      for (;i < bulletEnd; i++) {
         s_Buf = s_Buf.replace(i,i+1," ");
      }
      s = s_Buf.toString();
    }
    }
    listItem = false;
  }
  return s;
}

    protected String setStringTerminators(String line, String formattedLine) {

        int length = line.length();
        char[] lineArray = line.toCharArray();
        char[] formattedArray = formattedLine.toCharArray();
        char[] newArray = new char[length];
        for (int i = 0; i < length; i++) {
            switch (lineArray[i]) {
                case '\u0090':
                case '\u0092':
                case '\u0093':
                case '\u0094':
                case '\u0095':
                case '\u0096':
                case '\u0097':
                case '\u0098':
                case '\u0099':
                case '\u009A':
                    newArray[i] = '\u009C';
                    break;
                default:
                    newArray[i] = formattedArray[i];
                    break;
            }
        }

        return new String(newArray);

    }

  // Returns TEXT_LINE for text lines and CONTROL_LINE for control records.
  protected int parseLine() {
    lineType = CONTROL_LINE;

    if (BookLine.startsWith(" ",1) ) {
    
      CZtoHTML();

      String fmtLine = ReturnLineAfter(2);
      
      revisionChar = fmtLine.charAt(0);
      if (fmtLine.startsWith(" ")) {
      	crcTag = false;
      } else {
      	crcTag = true;
      }
      if (inTable == true) {
        if (this.TableLine.length() > 2) fmtLine = setStringTerminators(TableLine.substring(2), fmtLine);
        else fmtLine = setStringTerminators("", fmtLine);
      } 
      
      lineType = TEXT_LINE;

      if (listItem == true && !listState.isEmpty()) {
        fmtLine = stripBullets(fmtLine);
      }

      if (searchset | fontset | selectset) {   
      	if (DTStart) {
        	mod1 = (mod1 < 1)  ? 1 : mod1;
        	mod2 = mod2 > (BookLine.length()-1) ? (BookLine.length()-1) : mod2;

        	while (mod2 < BookLine.length()) {
          		mod2++;              
          		if (Character.isWhitespace(BookLine.charAt(mod2 - 1))) break;
        	}
        	try {
        		ExtractDTDD extractDTDD = new ExtractDTDD(BookLine, fontvar, fontset, selectvar, selectset, mod1, mod2, DLCompactText);

        		tags.prepare4Tag("DT");

				fontvar         = extractDTDD.getDTFontStr();
        		selectvar         = extractDTDD.getDTSelectStr();
        		fmtLine = "<DT>"+ this.formatLine(extractDTDD.getDTStr()) + "</DT>";
        		fontset            = extractDTDD.getFontFlag();
        		fontvar            = extractDTDD.getDDFontStr();
        		selectset            = extractDTDD.getSelectFlag();
        		selectvar           = extractDTDD.getDDSelectStr();
      
        		fmtLine = fmtLine + "<DD>" +this.formatLine(extractDTDD.getDDStr());
        		tags.push("DD", false);
        
        		DTStart = false;
        		DDStart = true;
        	} catch (StringIndexOutOfBoundsException e) {
        		Body.addElement("<!-- String Index Out of bounds Exception -->");
        		Body.addElement("<!--mod1="+mod1);
        		Body.addElement("<!--mod2="+mod2);
        		Body.addElement("<!--BookLine length="+BookLine.length());
        		Body.addElement("<!--BookLine="+BookLine);
        		e.printStackTrace();
			}
      	} else {
			fmtLine = formatLine(fmtLine);
		}

 	fontset = false;
      	fontvar = "";  
      	selectset = false;
      	selectvar = "";
      } else if (DTStart == true) {
        	DTStart = false;
        	mod1 = (mod1 < 1)  ? 1 : mod1;
        	mod2 = mod2 > (BookLine.length()-1) ? (BookLine.length()-1) : mod2;

        	while (mod2 < BookLine.length()) {
          		mod2++;              
          		if (Character.isWhitespace(BookLine.charAt(mod2 - 1))) break;
        	}
        	ExtractDTDD extractDTDD = new ExtractDTDD(BookLine, fontvar, fontset, selectvar, selectset, mod1, mod2, DLCompactText);

     
        	tags.prepare4Tag("DT");

			fontvar         = extractDTDD.getDTFontStr();
        	selectvar         = extractDTDD.getDTSelectStr();
        	fmtLine = "<DT>"+ this.formatLine(extractDTDD.getDTStr()) + "</DT>";
        	fontset            = extractDTDD.getFontFlag();
        	fontvar            = extractDTDD.getDDFontStr();
        	selectset            = extractDTDD.getSelectFlag();
        	selectvar           = extractDTDD.getDDSelectStr();
 
        	fmtLine = fmtLine + "<DD>" + this.formatLine(extractDTDD.getDDStr());
        	tags.push("DD", false);
        } 
        else if ((BookLine.charAt(2) != ' ') && (preFormat == false)) {
        fmtLine = formatLine(fmtLine);
      } else {
          fmtLine = specialChars(fmtLine,0);
      } 

      if (inTable == false) {
        if (target == true) {
          target = false;

          boolean inDLTag = tags.isInDLTag();

          if (inDLTag) {
            Body.addElement("<DT><!-- MZ N1 -->");
          }
          
          for (int jj=0; jj < this.targetName.size(); jj++) {
            if (Body.size() > 0) {
              Body.setElementAt(Body.lastElement().toString()
                +"<A NAME=\""+this.targetName.elementAt(jj)+
                "\"></A>",Body.size()-1);
            } else Body.addElement("<A NAME=\""+
                this.targetName.elementAt(jj)+"\"></A>");  

          } 
           
          if (inDLTag) {
            Body.addElement("</DT><!-- MZ N1 -->");
          }
          this.targetName.removeAllElements();
        } 
        if ((preFormat == false) && (br4Revision == true) && (crcTag == true)) {
          for (int i = 0; i < crcNum; i++) {	
            if (revisionChar == revList[i]) {
                fmtLine = "<BR><!-- MZ BREV -->"+fmtLine; break;
                }
          }
        } else if (br4Revision == false) { br4Revision = true; }
        Body.addElement(fmtLine);
	tags.pushBufferedTags();

      } else {
      	
        if (target == true) { 
        	target = false;
        	StringBuffer buf = new StringBuffer();
        	int i;
          if (firstTableLine) {

            boolean inDLTag = tags.isInDLTag();

            if (inDLTag) {
              Body.addElement("<DT><!-- MZ N2 -->");
            }

            for (i =0; i < this.targetName.size(); i++) {
              if (Body.size() > 0) {
                Body.setElementAt(Body.lastElement().toString()
                  +"<A NAME=\""+this.targetName.elementAt(i)+
                  "\"></A>",Body.size()-1);
              } else Body.addElement("<A NAME=\""+this.targetName.elementAt(i)+
                    "\"></A>");  
            } 

            if (inDLTag) {
              Body.addElement("</DT><!-- MZ N2 -->");
            }
          } else {
            for (i = 0; i < this.targetName.size(); i++) {
              buf.append("<A NAME=\"" + this.targetName.elementAt(i) + "\">");
            }

            insertAnchor(buf.toString(), i);

          }
          this.targetName.removeAllElements();
        } 
        firstTableLine = false;
        if (this.TableLine.length() > 2) {
          insertTableText(this.TableLine.substring(2), fmtLine);
        } else {
          insertTableText("", fmtLine);
        }
      }
    } else if (BookLine.startsWith("SH",1)) {
    
      Title = ReturnLineAfter(3).trim();

    } else if (BookLine.startsWith("SRETBL",1)) {
          if (inTable) {
            inTable = false;
            this.getTableHTML(this.preFormat,Integer.valueOf(fontSize).intValue());
            Body.addElement(this.tableHTML);
          } 
          
    } else if (BookLine.startsWith("SRFTN",1)) {

      footNoteRef = ReturnLineAfter(3).toUpperCase();

      this.targetName.addElement(ReturnLineAfter(3).toUpperCase());
      target = true;

	
    } else if (BookLine.startsWith("SR",1)) {

      this.targetName.addElement(ReturnLineAfter(3).toUpperCase());
      target = true;

	
    } else if (BookLine.startsWith("CZ",1)) {

      CZtoHTML(ReturnLineAfter(4).toUpperCase().trim());

      if (BookLine.startsWith("CZ OFF TABLE",1)) {
          inTable = true;
          firstTableLine = true;

		if (target == true) { 
        	target = false;
          
            boolean inDLTag = tags.isInDLTag();
          
          if (inDLTag) {
            Body.addElement("<DT><!-- MZ N3 -->");
          }
          for (int jj=0; jj < this.targetName.size(); jj++) {
            if (Body.size() > 0) {
              Body.setElementAt(Body.lastElement().toString()
                +"<A NAME=\""+this.targetName.elementAt(jj)+
                "\"></A>",Body.size()-1);
            } else Body.addElement("<A NAME=\""+this.targetName.elementAt(jj)+
                  "\"></A>");  
          } 
          
          if (inDLTag) {
            Body.addElement("</DT><!-- MZ N3 -->");
          }
        	this.targetName.removeAllElements();
        } 

      } else if (BookLine.startsWith("CZ OFF LBLBOX",1)) {
        setIsInLblbox(true);
      } else if (BookLine.startsWith("CZ OFF FIG",1)) {
        setIsInFigure(true);
      } else if (BookLine.startsWith("CZ OFF SCREEN",1)) {
          fScreen = true;
          if (preFormat == false) {
          
              if (!Body.isEmpty() &&
                  (Body.lastElement().toString().equalsIgnoreCase("<BR><!-- MZ N -->") ||
                  Body.lastElement().toString().equalsIgnoreCase("<!-- MZ N -->"))) {
      
              	  Body.removeElementAt(Body.size()-1);
           	  }
          	  
              Body.addElement("<PRE><!-- removed font -->");
              tags.push("PRE");
              preFormat = true;
          } 
      } else if (BookLine.startsWith("CZ OFF EFIG",1)) {
        setIsInFigure(false);
      } else if (BookLine.startsWith("CZ OFF ESCREEN",1)) {
           fScreen = false;
           tags.endTag("PRE");
           preFormat = false;
      } else if (BookLine.startsWith("CZ OFF ELBLBOX", 1)) {
        setIsInLblbox(false);
      }

    } else if (BookLine.startsWith("CTOPICN",1)) {
    
      tNumber = ReturnLineAfter(9).trim();
      indents = new String(initIndent);
      modstat = 0;
      
    } else if (BookLine.startsWith("CPARENT",1)) {
    
      Parent =  ReturnLineAfter(9).trim();
  
    } else if (BookLine.startsWith("CFORWARDLEVEL",1)) {
    
      ForwardLevel = ReturnLineAfter(15).trim();
  
    } else if (BookLine.startsWith("CBACKLEVEL",1)) {
    
      BackLevel = ReturnLineAfter(12).trim();
 
    } else if (BookLine.startsWith("CHDLEVEL",1)) {
    
      Level = ReturnLineAfter(10); 
      figureRec = tableRec = false;
      
      if (Level.equals(":FIGLIST")) {
      	figVec = new Vector();
      	figNameVec = new Vector();
      	figures = true;
      	figureRec = true;
      }
      
      if (Level.equals(":TLIST")) {
      	tabVec = new Vector();
      	tabNameVec = new Vector();
      	tables = true;   
      	tableRec = true;
      }

      
  
    } else if (BookLine.startsWith("ST",1)) {
    
      Text = ReturnLineAfter(3).trim();
      TextHTML = formatLine(" " + ReturnLineAfter(3));
      fontset  = false;
      fontvar  = "";  
      selectset  = false;
      selectvar  = "";  
    } else if (BookLine.startsWith("CFONT",1)) {

      if (fontset == false) {
        fontvar = "";     
      } 
      fontvar  += ReturnLineAfter(6);  
      fontset   = true;
    } else if (BookLine.startsWith("CSELECT",1)) {
  
      if (selectset == false) {
        selectvar = "";     
      } 
      selectvar  += ReturnLineAfter(8);  
      selectset   = true;
    } else if (BookLine.startsWith("CGPSEP",1)) {
    
      if (!preFormat ) {
        Body.addElement("<PRE>");
        tags.push("PRE");
        preFormat = true; 
      }
      Body.addElement(formatSItem(ReturnLineAfter(8)));

    } else if (BookLine.startsWith("CIDELM",1)) {
    
      indexDelimiter = ReturnLineAfter(8);
       
    } else if (BookLine.startsWith("CITERM",1)) {
      if (preFormat == false) {
        Body.addElement("<PRE>");
        tags.push("PRE");
        preFormat = true; 
      }
      Body.addElement(formatIItem(ReturnLineAfter(8))); 
      

    } else if (BookLine.startsWith("CMITEM",1)) {
      CZtoHTML("OFF");
      CZtoHTML();
      String fline = ReturnLineAfter(8);
      Body.addElement(formatMItem(fline));
  
    } else if (BookLine.startsWith("CTOCE",1)) {
      String fline2 = ReturnLineAfter(6);
      if (!preFormat) {
        Body.addElement("<PRE>");
        tags.push("PRE");
        preFormat = true;
      }
      Body.addElement(formatTOCItem(fline2));
  
    } else if (BookLine.equals("")) {
      CZtoHTML("OFF");
      lineType = TEXT_LINE;
      if (!inTable) Body.addElement((!preFormat) ? "<BR>" + "<!-- MZ N -->": "<!-- MZ N -->");
    }
    return lineType;
  }
    
    private String getDTTerm(String lineToParseIn) {
      String result = "";
      try {  
        char[] pad = new char[lineToParseIn.length()];
        Arrays.fill(pad, ' ');
        StringBuffer DefinitionTermLine = new StringBuffer(new String(pad));
        DefinitionTermLine.replace(mod1, mod2, lineToParseIn.substring(mod1 + 1, mod2));
        result = new String(DefinitionTermLine);
      } catch (StringIndexOutOfBoundsException e) {
        e.printStackTrace();
      }
      
      return result;
    }
    
  private String getDDTerm(String lineToParseIn) {
    String result = "";
    try {  
      char[] pad = new char[lineToParseIn.length()];
      Arrays.fill(pad, ' ');
      StringBuffer DefinitionDescriptionLine = new StringBuffer(new String(pad));
      DefinitionDescriptionLine.replace(mod2, lineToParseIn.length(), lineToParseIn.substring(mod2));
      result = new String(DefinitionDescriptionLine);
    } catch (StringIndexOutOfBoundsException e) {
      e.printStackTrace();
    } 
    return result; 
  }

  private String formatTOCItem(String lineToFormat) {

    StringTokenizer stok = new StringTokenizer(lineToFormat);
    stok.nextToken();                       // Skip the first token.
    int indent = new Integer(stok.nextToken()).intValue();
    String linkID      = new String(stok.nextToken());

    int linkPos = lineToFormat.indexOf(linkID, 0);
    StringBuffer lineBuffer = new StringBuffer(lineToFormat.substring(linkPos));

    int compindent = 2*indent+TOCIndent-linkID.length();
    if (compindent < 0) compindent = 0;
    lineBuffer.insert(linkID.length(),"</A>"+spaces.substring(0,compindent));
    lineBuffer.insert(0, "  <A HREF=\"TOCI:"+linkID+"\">");
    return lineBuffer.toString();
  }

  public Vector getTOCVector(int booktoken) {

    Vector TOC = new Vector();

    int Rc = this.Wrap_Scm_Settpcid(booktoken,ccontents);

    if (Rc == 0) {
      int    Tc;
      Tc = 0;

      while (Tc == 0) {
        // Read lines into memory as long as they exist
        Tc = this.Wrap_Scm_Xout_Getln(booktoken,0,(short)0);

        if (Tc ==0) {
          if (BookLine.startsWith("CTOCE",1)) {
            StringTokenizer stok = new StringTokenizer(ReturnLineAfter(6));
            stok.nextToken();                       // Skip the first token.
            int indent = new Integer(stok.nextToken()).intValue();
            String topicID = new String(stok.nextToken());
            topicID = topicID.trim();
            String topicText;

            if (stok.hasMoreTokens()) {
              topicText = new String(stok.nextToken(""));
              topicText = topicText.trim();
            } else {
            topicText = new String("");
            }
            hlcjitem tocEntry = new hlcjitem(topicID, topicText, indent);
            TOC.addElement(tocEntry);
          }
        }
      } 
    }
    return TOC;
  }

  private String formatIItem(String lineToFormat) {

  String spaces = new String("                                             ");
  String ItemLink = new String();
  String IItem = new String();
  int level = 0;
 
    StringTokenizer stok = new StringTokenizer(lineToFormat, indexDelimiter);
    IItem = stok.nextToken();
    try {
      level = new Integer(stok.nextToken()).intValue();
    } catch (Exception e) {
      level = 0;
    }
    StringBuffer lineBuffer = new StringBuffer();
    lineBuffer.append(spaces.substring(0,level*3) + IItem);

    while (stok.hasMoreTokens()) {
      ItemLink = stok.nextToken();
      lineBuffer.append("  <A HREF=\"TOCI:"+ItemLink+"\">"+ItemLink+"</A>");
    }
    return lineBuffer.toString();
  }  

  private String findBracketedToken(StringTokenizer st) {

    String ft = new String();

    if (st.hasMoreTokens()) {
      ft=new String(st.nextToken());
      while (ft.endsWith(">") == false && st.hasMoreTokens()) 
        ft = ft + " " + st.nextToken();
    }

    return ft;
  }

  private String formatSItem(String lineToFormat) {

    String SItem = new String();
    StringTokenizer stok = new StringTokenizer(lineToFormat, indexDelimiter);
    SItem = stok.nextToken();
    return "   <B>"+SItem+"</B>";

  }

  private String formatMItem(String lineToFormat) {

    StringBuffer lineBuffer = new StringBuffer(lineToFormat);
    StringTokenizer stok = new StringTokenizer(lineToFormat);
    String linkID = new String(stok.nextToken());
    lineBuffer.insert(linkID.length(), "</A>");
    lineBuffer.insert(0, "  <A HREF=\"MITEM:"+linkID+"\">");
    return lineBuffer.toString();
  }

  private String formatLine(String lineToFormat) {

  StringBuffer lineBuffer = new StringBuffer(lineToFormat);
  String linkID = new String();
  String finalString = new String();
  String underline = new String("5L_U");
  String bold = new String("2XEIPQK");
  String italic = new String("1CHVWG");
  String bolditalic = new String("J3");
  String italicunderline = new String("M");
  String monospace = new String("B478YDO069AZT");
  String warning  = new String("F");
  String reverse  = new String("R");
  
    lineBuffer.append(" ");

    // Process all off mask codes
    if (fontset) {

      int startPos, endPos;
      int lineBuffer_i, lineBuffer_j;
      char fontID;
      StringTokenizer stok = new StringTokenizer(fontvar);

      while (stok.hasMoreTokens()) {
        startPos = (new Integer(stok.nextToken())).intValue()      -1;
        endPos   = (new Integer(stok.nextToken())).intValue() + startPos;
        fontID   = stok.nextToken().charAt(0);
        if (underline.indexOf(fontID) != -1) {
          sokStack.push("<u>");
          sokStack.push(new Integer(startPos));
          lineBuffer_i          = startPos;
          sokStack.push("</u>");
          sokStack.push(new Integer(endPos));
          lineBuffer_j          = endPos;
          if (lineBuffer.length() < lineBuffer_j) {
            lineBuffer.append("                   ");}
          if (lineBuffer.substring(lineBuffer_i,lineBuffer_j).
              equalsIgnoreCase("                 ")) {
            java.util.Stack tmpStack = new java.util.Stack();
            tmpStack.push(sokStack.pop()); // endPos
            tmpStack.push(sokStack.pop()); // </u>
            tmpStack.push(sokStack.pop()); // startPos
            tmpStack.push(sokStack.pop()); // <u>
            tmpStack.pop();
            sokStack.push(" ");
            sokStack.push(tmpStack.pop());
            tmpStack.pop();
            sokStack.push(" ");
            sokStack.push(tmpStack.pop());
            lineBuffer = lineBuffer.replace(lineBuffer_i,
                                            lineBuffer_j,
                                            "_________________");
          }
        }
        if (bold.indexOf(fontID) != -1) {


          sokStack.push("<B>");
          sokStack.push(new Integer(startPos));
          sokStack.push("</B>");
          sokStack.push(new Integer(endPos));
        }
        if (italic.indexOf(fontID) != -1) {
          sokStack.push("<I>");
          sokStack.push(new Integer(startPos));
          sokStack.push("</I>");
          sokStack.push(new Integer(endPos));
        }
        if (bolditalic.indexOf(fontID) != -1) {
          sokStack.push("<B><I>");
          sokStack.push(new Integer(startPos));
          sokStack.push("</I></B>");
          sokStack.push(new Integer(endPos));
        }
        if (italicunderline.indexOf(fontID) != -1) {
          sokStack.push("<I><U>");
          sokStack.push(new Integer(startPos));
          sokStack.push("</U></I>");
          sokStack.push(new Integer(endPos));
        }
        if (monospace.indexOf(fontID) != -1) {
           sokStack.push("<TT COLOR=#8F8F8F><!-- MZ monospace -->");
          sokStack.push(new Integer(startPos));
          sokStack.push("</TT>");
          sokStack.push(new Integer(endPos));
        }
        if (warning.indexOf(fontID) != -1) {
          sokStack.push("<FONT COLOR=RED>");
          sokStack.push(new Integer(startPos));
          sokStack.push("</FONT>");
          sokStack.push(new Integer(endPos));
        }                    
        if (reverse.indexOf(fontID) != -1) {
          sokStack.push("<TT style=\"background-color: #000000;color: #ffffff\"><!-- MZ reverse -->");
          sokStack.push(new Integer(startPos));
          sokStack.push("</TT>");
          sokStack.push(new Integer(endPos));
        }                    
      }
    }
    // Process all on mask codes if selectset is true.
    if (selectset) {
      int startPos, endPos;
      sokStack.push("selectset");
      sokStack.push("DummyPos");
      StringTokenizer stok = new StringTokenizer(selectvar);
      while (stok.hasMoreTokens()) {
        startPos = (new Integer(stok.nextToken())).intValue()      -1;
        endPos   = (new Integer(stok.nextToken())).intValue() + startPos;
        linkID = stok.nextToken().toString();
        
	 // ASSUMES LINKTYPES to be the first argument to the 'on' parm.
        if (linkID.equals("LNK")) {
	        String linkType= new String(findBracketedToken(stok));
	        String linkType2= new String(findBracketedToken(stok));        
	        String linkLoc= new String(findBracketedToken(stok));
	        String linkLoc2= new String(findBracketedToken(stok));
	        // the last two tokens are skipped
	        findBracketedToken(stok);
	        findBracketedToken(stok);

	        if (linkType.equals("<BOOK>")) {
	                linkID = "BOOK="+linkLoc2.substring(1,linkLoc2.length()-1);
	              } else if (linkType.equals("<OTHER>")) {
	                if (linkType2.equals("<INTERNET>")) {
	                    linkID = linkLoc2.substring(1,linkLoc2.length()-1);
	                 }
	                 else linkID = "ERR=<OTHER> type "+linkLoc2.substring(1,linkLoc2.length()-1)+" not yet supported.";
	              } else if (linkType.equals("<HDR>")   ||
	   		             linkType.equals("<FIG>")   || 
	   		             linkType.equals("<TBL>")   ||
	   		             linkType.equals("<LIS>")   ||
	   		             linkType.equals("<SPT>")   ||
	   		             linkType.equals("<QUE>")   ||
	   		             linkType.equals("<ANS>")   ||
	   		             linkType.equals("<STP>")   ||
	   		             linkType.equals("<CMP>")) {
	       	         linkID = "BREF="+linkLoc2.substring(1,linkLoc2.length()-1)+"/"+linkType.substring(1,linkType.length()-1)+linkType2.substring(1,linkType2.length()-1);
	             	} else if (linkType.equals("<IMAGE>")) {
	                   if (linkType2.equals("<INTERNET>")) {
	               	     linkID = linkLoc.substring(1,linkLoc.length()-1);
	             		}
	             }

        } else if (linkID.equals("OUT")) {

	      String linkType = new String(findBracketedToken(stok));
	      String prog = new String(findBracketedToken(stok));
	      String param = new String(findBracketedToken(stok));        	
      	  if (linkType.equals("<PROGRAM>")) {
       	      linkID = "PROG:"+prog.substring(1,prog.length()-1)+ " " + param.substring(1, param.length()-1);
       	  } else {
       	      linkID = "ERR=Crosslink type not yet supported.";
       	  }

        } else linkID = "REF:"+linkID;

                
		if (linkID.startsWith("REF:PIC", 0) && this.pictureIn) {
			
			double picSizeFactor = new Float(fontSize).doubleValue()/14.0d;
			
			String pName = linkID.substring(7);
			
			long rc = jxp.getPicture(bName, pName, this.parentFrameSize);
			
			if (rc == 0) {
				sokStack.push("<A HREF=\""+linkID+"\">");
				sokStack.push(new Integer(startPos));
				
				// add the new picture to the vector pictureDimensions
				Vector info = new Vector(3);
				info.add((jxp.picSize == null) ? new Rectangle(0,0,400,400) : new Rectangle(jxp.picSize));
				info.add(tBool);
				pictureDimensions.put(pName, info);
				
				Rectangle picSize;
				
				if (this.pictureScale) {
					picSize = jxp.scalePicSize(minSize, maxSize, jxp.picSize);
				} else {
					picSize = jxp.picSize;
				}
				
				if (jxp.picSize == null) {
					sokStack.push("<IMG SRC=\"file:///"+jxp.getPictureLocName()+"\" HSPACE=20 BORDER=0></A>");
				} else {
					sokStack.push("<IMG SRC=\"file:///"+jxp.getPictureLocName()+"\" HEIGHT="+(int) (picSize.getHeight()*picSizeFactor)+
						" WIDTH="+(int) (picSize.getWidth()*picSizeFactor)+" HSPACE=20 BORDER=0></A>");
				}
				
				sokStack.push(new Integer(endPos));
			} else if (rc == 11) {
                Vector info = (Vector) pictureDimensions.get(pName);
                // check to make sure picture exists
                if (((Boolean)info.elementAt(1)).booleanValue()) {
                    sokStack.push("<A HREF=\""+linkID+"\">");
                    sokStack.push(new Integer(startPos));
                    Rectangle picSize;
                    if (pictureScale) {
                        picSize = jxp.scalePicSize(minSize, maxSize, (Rectangle) info.elementAt(0));
                    } else {
                        picSize = (Rectangle) info.elementAt(0);
                    }
                    sokStack.push("<IMG SRC=\"file:///"+jxp.getPictureLocName()+"\" HEIGHT="+(int) (picSize.getHeight()*picSizeFactor)+
                        " WIDTH="+(int) (picSize.getWidth()*picSizeFactor)+" HSPACE=20 BORDER=0></A>");
                    sokStack.push(new Integer(endPos));
                } else {  // Display broken image
                    sokStack.push("<IMG SRC=\"file:///"+userDataDirectory+"broken.gif\" HEIGHT=30 WIDTH=30 HSPACE=10 BORDER=0>"+
                        "<FONT COLOR=RED> Unable to display ");
                    sokStack.push(new Integer(startPos));
                    sokStack.push(": "+info.elementAt(2)+"</FONT>");
                    sokStack.push(new Integer(endPos));
                }
            } else {  // Display broken image and error message
				Vector info = new Vector(3);
				info.add("");
				info.add(fBool);
				info.add(jxp.errorMessage);
				pictureDimensions.put(pName, info);
				
				sokStack.push("<IMG SRC=\"file:///"+userDataDirectory+"broken.gif\" HEIGHT=30 WIDTH=30 HSPACE=10 BORDER=0>"+
					"<FONT COLOR=RED> Unable to display ");
				sokStack.push(new Integer(startPos));
				sokStack.push(": "+jxp.errorMessage+"</FONT>");
				sokStack.push(new Integer(endPos));
			}
			
		} else {
		
			sokStack.push("<A HREF=\""+linkID+"\">");
			sokStack.push(new Integer(startPos));
			sokStack.push("</A>");           
			sokStack.push(new Integer(endPos));
			
		} 
      }
			
      if (tableRec) { 
        this.tabVec.addElement(linkID);
        this.tabNameVec.addElement(BookLine.substring(1));
      } 
			
      if (figureRec) { 
        this.figVec.addElement(linkID);
        this.figNameVec.addElement(BookLine.substring(1));
      }
    }

    lineBuffer = new StringBuffer(specialChars(lineBuffer.toString(),1));
    finalString = new String (mergeStack(this.sokStack, lineBuffer));
    finalString = specialChars(finalString,2);     

    fontset        = false;
    selectset       = false;
    sokStack.removeAllElements();
    return finalString;
  }

  //Form options 0:Body  1:extractHTML  2:mergeStack
  private String specialChars(String fmtLine, int func) {
    if ((func == 0) || (func == 2)) {
        StringBuffer fmtLineBufferSpecials = new StringBuffer(fmtLine);
        char[] specialCharArray = {'&', '\001', '\002' };
        String[] specialStringArray = {"amp;", "lt;=", "gt;="};
    
        for (int i = 0; i < specialCharArray.length; i++) {
          int specialCharIndex = (i == 0) ? 0 : 1;
          while ((specialCharIndex = fmtLineBufferSpecials.toString().indexOf(specialCharArray[i], specialCharIndex)) >= 0) {
            fmtLineBufferSpecials.replace(specialCharIndex, specialCharIndex + 1, "&");
            specialCharIndex++;
            fmtLineBufferSpecials.insert(specialCharIndex,  specialStringArray[i]);
          }
    
        } 
    
        int bracketIndex = 0;
        char ctorepl = (func == 0) ? '<' : '\015';
        StringBuffer fmtLineBuffer = new StringBuffer(fmtLineBufferSpecials.toString());
        while (bracketIndex >=0) {
          bracketIndex = fmtLineBuffer.toString().indexOf(ctorepl);
          if (bracketIndex >= 0) {
          	fmtLineBuffer.replace(bracketIndex, bracketIndex+1, "&lt;");
      	}
        }
        
        return fmtLineBuffer.toString();
     } else if (func == 1) {
     
            return fmtLine.replace('<','\r');
     } else if (func == 3) {
            return fmtLine.replace('\221', '|').replace('\222', '-').replace('\220','+').replace('\217','+');
        
     } else return "ERROR";
  }

	private String mergeStack(Stack tagsPos, StringBuffer inBuf){
		
		String outBuf  ="";
		String tagStr;
		boolean selectSet = false;
		int i,tagPos;
		int inBufLen = inBuf.length();
		if (inBufLen <= 0) {
			return "<!-- MZ Note -->"; 
		}
		Vector insertedTags = new Vector(inBufLen);
		for (i=0; i< inBufLen; i++) {
			insertedTags.add(i,"");
		}
		for (i = 0; i < tagsPos.size();) {    // pairs of pushed elements {tag, position}
			tagStr = tagsPos.elementAt(i).toString();
			if ((tagStr.equalsIgnoreCase("selectset"))) {
				selectSet = true;
			} else {
				tagPos = ((Integer)tagsPos.elementAt(i+1)).intValue();
				// adjust to the INBUF length, since these both represent the same data
				tagPos = (tagPos >= inBufLen) ? inBufLen -1 : tagPos;
				insertedTags.set(tagPos,((selectSet && !tagStr.startsWith("</")) ? tagStr+insertedTags.elementAt(tagPos) : insertedTags.elementAt(tagPos)+tagStr));
			}
			i=i+2;
		}    
		for (i=0; i< inBufLen; i++) {
			outBuf = outBuf + insertedTags.elementAt(i) + inBuf.substring(i,i+1);
		}
		return outBuf;
	}
	
  private String mergeStack(Stack mstack, StringBuffer inBuff, int order) {

    //"mstack" matches the expression (tag-name, linePosition) repeated.
    String FmtStr = new String();
    int startPos;                           // position at which to insert a tag
    StringBuffer sb = new StringBuffer(inBuff.toString());
    Vector stackVec = sortCodes(mstack, order);
    for (int m = 0; m < stackVec.size(); m++) {
      FmtStr = stackVec.elementAt(m++).toString();         // Always have two parameters.
      startPos = ((Integer)stackVec.elementAt(m)).intValue();
      if (startPos <= sb.length()) {
        sb.insert(startPos, FmtStr);
      }
    }

    String finStr = new String(sb);
      finStr = new String(fixFormats(sb));
    return finStr;
  }

  /**
   * Insertion-sorts the (tag, position) pairs of vToSort by descending
   * position. Tags at the same position are ordered by tag name, the
   * direction depending on order.
   * @param vToSort The unsorted <code>Vector</code> of tags
   * @param order <code>0</code> or less and positive values sort tags at the
   * same position in opposite directions; when negative, only FONT tags
   * after the first pair are kept.
   */
  private Vector sortCodes (Vector vToSort, int order) {


  	Vector newCodes = new Vector();
  	int i = 0, j;
  	String itemi, itemj;
    int posi, posj;
  	boolean found = false;
  	
  	// do a straightforward insertion sort
  	if (vToSort.size() > 0) {
  	  // init the new vector.
  	
  	  newCodes.addElement(vToSort.elementAt(i++));
  	  newCodes.addElement(vToSort.elementAt(i++));
  	  // For the following items.
  	  while (i < vToSort.size()-1) {
  	    // the item to be inserted, and its position
        itemi = new String(vToSort.elementAt(i++).toString());
        posi = ((Integer)vToSort.elementAt(i++)).intValue();

  	    found = false;
  	    // position within the new vector.
  	    j = 0;
  	    if ((order < 0) && 
            (!itemi.startsWith("<FONT")) && 
            (!itemi.startsWith("</FONT"))) {
  	  
  	      found = true;

  	    }
        while ((j <= newCodes.size()) && (found == false)) {
          if (j == newCodes.size()) {
      	  	// then insert this right into the end.
      	  	newCodes.addElement(itemi);
      	  	newCodes.addElement(new Integer(posi));
      	    found = true;
      	  } else {
            posj= ((Integer)newCodes.elementAt(j+1)).intValue();
            if (posi == posj) {
              // then work with sorting them
  	        itemj = new String(newCodes.elementAt(j).toString());
  	        found = true;
  	        // closing tags sort by their name, opening tags by its negation
  	        int alphai;
  	        if (itemi.startsWith("</")) {
  	        alphai = (int)itemi.charAt(2);
  	        } else {
  	        alphai = -(int)itemi.charAt(1);
  	        }
  	        int alphaj;
  	        if (itemj.startsWith("</")) {
  	        alphaj = (int)itemj.charAt(2);
  	        } else {
  	        alphaj = -(int)itemj.charAt(1);
  	        }
  	        // make sure <f is sorted right after, then normal</f
  	        
  	        if (itemi.startsWith("<F")) {
  	          alphai = alphaj + 1;
  	        }
  	        if (itemi.startsWith("</F")) {
  	          alphai = alphaj -1;
  	        }
  	        
                boolean compOrder = false;
                if (order <= 0) { compOrder = alphai > alphaj; }
                else {
                    compOrder = alphai < alphaj;
                }
              
  	        if (compOrder) {
  	          j=j+2;
  	          newCodes.insertElementAt(new Integer(posi), j);
  	          newCodes.insertElementAt(itemi, j);
  	        } else {
  	          newCodes.insertElementAt(new Integer(posi), j);
  	          newCodes.insertElementAt(itemi, j);
  	        }
  	      }
  	      else if (posi > posj) {
  	        newCodes.insertElementAt(new Integer(posi), j);
  	        newCodes.insertElementAt(itemi, j);
  	        found = true;
  	      }
            }
  	      j = j+2;
  	    }

  	  }
  	} else newCodes = vToSort;
  	return newCodes;
  }

  private String fixFormats(StringBuffer inString) {

    int occPos = -1;
    occPos = inString.toString().lastIndexOf("</B><B>", inString.length()-1);
    while (occPos != -1) {
      inString.delete(occPos, occPos+7);
      occPos = inString.toString().lastIndexOf("</B><B>", inString.length()-1);
    } 

    occPos = -1;
    occPos = inString.toString().lastIndexOf("</B> <B>", inString.length()-1);
    while (occPos != -1) {
      inString.delete((occPos+5), (occPos+8));
      inString.delete(occPos, occPos+4);
      occPos = inString.toString().lastIndexOf("</B> <B>", inString.length()-1);
    } 

    occPos = -1;
    occPos = inString.toString().lastIndexOf("</I><I>", inString.length()-1);
    while (occPos != -1) {
      inString.delete(occPos, occPos+7);
      occPos = inString.toString().lastIndexOf("</I><I>", inString.length()-1);
    } 

    occPos = -1;
    occPos = inString.toString().lastIndexOf("</I> <I>", inString.length()-1);
    while (occPos != -1) {
      inString.delete((occPos + 5), (occPos + 8));
      inString.delete(occPos, occPos + 4);
      occPos = inString.toString().lastIndexOf("</I> <I>", inString.length()-1);
    } 

    occPos = -1;
    occPos = inString.toString().lastIndexOf("</U><U>", inString.length() -1);
    while (occPos != -1) {
      inString.delete(occPos, (occPos + 7));
      occPos = inString.toString().lastIndexOf("</U><U>", inString.length()-1);
    }   

    occPos = -1;
    occPos = inString.toString().lastIndexOf("</U> <U>", inString.length()-1);
    while (occPos != -1) {
      inString.delete((occPos+5), (occPos + 8));
      inString.delete(occPos, occPos + 4);
      occPos = inString.toString().lastIndexOf("</U> <U>", inString.length()-1);
    } 

    return inString.toString();
  } 

  // fontValidate is not called
  private boolean fontValidate(String valStr) {
    int ix = 0;
    int fsPos = 0;
    int fePos = 0;
    int BsPos = 0;
    int BePos = 0;
    int AsPos = 0;
    int AePos = 0;
    int IsPos = 0;
    int IePos = 0;
    int UsPos = 0;
    int UePos = 0;  


    while ((ix < valStr.length()) && (fePos >=0)) {
      fsPos = valStr.indexOf("<FONT", ix);
      fePos = valStr.indexOf("</FONT>", ix);         
      BsPos = valStr.indexOf("<B>", BePos);
      BePos = valStr.indexOf("</B>", BePos);         
      AsPos = valStr.indexOf("<A ", AePos);
      AePos = valStr.indexOf("</A>", AePos);         
      IsPos = valStr.indexOf("<I>", IePos);
      IePos = valStr.indexOf("</I>", IePos);         
      UsPos = valStr.indexOf("<U>", UePos);
      UePos = valStr.indexOf("</U>", UePos);   
      
      // if found an open code
      if (fsPos > 0) {
        // and no close code
        if ((fePos < 0) || (fePos < fsPos)) {
          return false; 
        }
        
        if (BsPos*BePos < 0) { return false; }

        if (AsPos*AePos < 0) { return false; }

        if (IsPos*IePos < 0) { return false; }

        if (UsPos*UePos < 0) { return false; }
      }

      ix = fePos + 7;
      BePos = BePos + 4;
      AePos = AePos + 4;
      IePos = IePos + 4;
      UePos = UePos + 4;       
    }
    return true;
  }  

  private int lowPositiveInt(int i, int ii) {
    if ((i < 0) && (ii < 0)) return 1;
    else if ((i < 0) && (ii > 0)) return ii;
    else if ((i > 0) && (ii < 0)) return i;
    else if (i > ii) return ii;
    else return i;
  }    
  
  public String getTitle() {
    return Title;
  }
  public String getNumber() {
    return tNumber;
  }
  public String getParent() {
    return Parent;
  }
  public String getForwardLevel() {
    return ForwardLevel;
  }
  public String getBackLevel() {
    return BackLevel;
  }
  public String getLevel() {
    return Level;
  }
  public String getText() {
    return Text;
  }
  public String getTextHTML() {
    return TextHTML;
  }

  public long getPicture(String bName, String pName, Dimension bookFrameSize) {
    long rc = jxp.getPicture(bName, pName, bookFrameSize);
    if (rc == 0) {
      Vector info = new Vector(3);
        info.add(new Rectangle(jxp.picSize));
        info.add(tBool);
        pictureDimensions.put(pName, info);
    } else if (rc == -1) {
      Vector info = new Vector(3);
        info.add("");
        info.add(fBool);
        info.add(jxp.errorMessage);
        pictureDimensions.put(pName, info);
    }
    return rc;
  }
  
  public void showPic(JFrame f, String pName) {
    Vector info = (Vector) pictureDimensions.get(pName);
    if (((Boolean)info.elementAt(1)).booleanValue()) {
      jxp.showPic(f,(Rectangle) info.elementAt(0));
    } else JOptionPane.showMessageDialog(f, "Unable to show picture: "+info.elementAt(2), "Error", JOptionPane.ERROR_MESSAGE);
  }

  static class TagStack extends java.util.Stack {

    private Vector bufferedTags;

    private final hlcjtopic owner;

    public TagStack(hlcjtopic owner) {
      this.owner = owner;
      bufferedTags = new Vector();
    }

    public void push(String tagStr) {
      push(tagStr, true);
    }

    public void push(String tagStr, boolean writtenTag) {
      if (writtenTag) {
        super.push(tagStr);
      } else {
        bufferedTags.addElement(tagStr);
      }
    }

    public void pushBufferedTags() {
      int size = bufferedTags.size();
      for (int i = 0; i < size; i++) {
        push(bufferedTags.elementAt(i).toString(), true);
      }
      bufferedTags.clear();
    }

    public void prepare4Tag(String nextTag) {
      int searchResult = search(nextTag);
      int DLNestLevel; 
      int DDNestLevel;
    
      if (searchResult >= 1) {
        
        // Same Tag Encountered.
        closeTags2(nextTag);
      } else if (nextTag == "DT") {
       
        DLNestLevel = search("DL");
        DDNestLevel = search("DD");
       
        // somewhere deep in the nest
        if ((DDNestLevel > 0) && 
            ((DDNestLevel < DLNestLevel) || (DLNestLevel == -1))) {

          // Encountered DD tag and a DT tag.
          closeTags2("DD");
        }
      }
    }
    
    public void endTag(String nextTag) {

     int searchResult = search(nextTag);
     
     if (searchResult >= 1) {
       // Same Tag Encountered.
       closeTags2(nextTag);
     }
    }
    
    // Pops and closes the stacked tags down to and including the given one.
    public void closeTags2(String tag) {

      String stackedTag;

      try {

        do {

          stackedTag = pop().toString();
          owner.Body.addElement("</"+stackedTag.toString()+
                   "><!-- MZ Auto -->");

        } while (stackedTag != tag);
          
      } catch (EmptyStackException Esc) {
      } 

    }
    
    // Stack.search returns the 1-based distance from the top,
    // i.e., 1 is the top most element, 2 is the second tag in.
    
    public boolean isInDLTag() {
      int DLNestLevel = search("DL");

      if (DLNestLevel == -1)
        return false;
      
      int DTNestLevel = search("DT");

      if (DTNestLevel != -1)
        return false;

      int DDNestLevel = search("DD");

      if (DDNestLevel == -1)
        return true;

      if (DDNestLevel < DLNestLevel)
        return false;

      return true;
    }
    
    public boolean isInDTTag() {
      if (search("DT") != -1)
        return true;
      else
        return false;
    }
    
    public boolean isInDDTag() {
      int DLNestLevel = search("DL");

      if (DLNestLevel == -1)
        return false;

      int DDNestLevel = search("DD");

      if (DDNestLevel == -1)
        return false;
        
      if (DDNestLevel < DLNestLevel)
        return true;
      else
        return false;
    }

    public boolean isInPRETag() {
      if (search("PRE") != -1)
        return true;
      else
        return false;
    }
    
    public void showStack(String comment) {
      
      int i = 0;
      int bodySize = this.owner.Body.size();
      String concatedStack;

      if (bodySize > 0) {
        concatedStack = this.owner.Body.elementAt(bodySize - 1).toString();
      } else {
        concatedStack = "";
      }

      concatedStack = concatedStack + "<!-- "+comment+" ";

      for (i = 0; i < elementCount; i++) {
        concatedStack = concatedStack + elementData[i].toString();
      }
 
      concatedStack = concatedStack+" -->";

      if (bodySize > 0) {
        this.owner.Body.setElementAt(concatedStack,bodySize - 1);
      } else {
        this.owner.Body.addElement(concatedStack);
      }
    }

  }

  class ExtractDTDD {

    private String DTStr, DDStr;
    private String DTFontStr, DDFontStr;
    private String DTSelectStr, DDSelectStr;
    private boolean fontFlag, selectFlag;
    
    public ExtractDTDD(String lineStr, String fontStr, boolean fontStrFlag, String selectStr, boolean selectStrFlag, int DTStart, int DTEnd, boolean compactFlag) {

      if (!compactFlag) {
        char[] pad = new char[lineStr.length()-1];
        Arrays.fill(pad, ' ');
        StringBuffer temp = new StringBuffer(new String(pad));
        temp.replace(DTStart - 1, DTEnd - 1, lineStr.substring(DTStart + 1, DTEnd));
        DTStr = new String(temp);

        temp = new StringBuffer(new String(pad));
        if (DTStart > 1) {
          temp.replace(0, DTStart - 1, lineStr.substring(2, DTStart + 1));
        }
        temp.replace(DTEnd - 2, lineStr.length() - 1, lineStr.substring(DTEnd));
        DDStr = new String(temp);

      } else {
        DTStr = new String("");
        DDStr = new String(lineStr.substring(2));
      }      
      
      fontFlag = fontStrFlag;
      if (fontFlag) {
        if (!compactFlag) {
          DTFontStr = new String (DTStr.trim().length() > 0 ? fontStr : "");
        } else {
          DTFontStr = new String ("");
        }
        DDFontStr = new String(fontStr);
      } else {
        DTFontStr = new String ("");
        DDFontStr = new String ("");
      }
      
      selectFlag = selectStrFlag;
      if (selectFlag) {
        if (!compactFlag) {
          DTSelectStr = new String (DTStr.trim().length() > 0 ? selectStr : "");
        } else {
          DTSelectStr = new String ("");
        }
        DDSelectStr = new String(selectStr);
      } else {
        DTSelectStr = new String ("");
        DDSelectStr = new String ("");
      }
      
    }
    
    public String getDDFontStr() {
      return DDFontStr;
    }
    
    public String getDDSelectStr() {
      return DDSelectStr;
    }
    
    public String getDDStr() {
      return DDStr;
    }
    
    public String getDTFontStr() {
      return DTFontStr;
    }
    
    public String getDTSelectStr() {
      return DTSelectStr;
    }
    
    public String getDTStr() {
      return DTStr;
    }
    
    public boolean getFontFlag() {
      return fontFlag;
    }
    
    public boolean getSelectFlag() {
      return selectFlag;
    }
  }

  /**
   * A thread for writing the unfolded lines for a topic to a file.
   */
  static class WriteUnfoldTopic extends Thread {

    private final hlcjtopic owner;
    private final StringBuffer lines;

    // The lines are taken on the reading thread, so what it reads next goes to a new buffer.
    public WriteUnfoldTopic(hlcjtopic owner) {
      this.owner = owner;
      lines = owner.unfBuf;
      owner.unfBuf = new StringBuffer();
    }

    public void run() {
      this.setPriority(Thread.MIN_PRIORITY);
      try {
        BufferedWriter writer = new BufferedWriter(new FileWriter(new StringBuffer().append(owner.userDataDirectory).append("unf.txt").toString()));
        writer.write(lines.toString());
        writer.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  }

  /**
   * A thread for writing the unfolded lines for the control records to a file.
   */
  static class WriteUnfoldControlRecords extends Thread {

    private final hlcjtopic owner;
    private final StringBuffer lines;

    // The lines are taken on the reading thread, so what it reads next goes to a new buffer.
    public WriteUnfoldControlRecords(hlcjtopic owner) {
      this.owner = owner;
      lines = owner.unoBuf;
      owner.unoBuf = new StringBuffer();
    }

    public void run() {
      this.setPriority(Thread.MIN_PRIORITY);
      try {
        BufferedWriter writer = new BufferedWriter(new FileWriter(new StringBuffer().append(owner.userDataDirectory).append("uno.txt").toString()));
        writer.write(lines.toString());
        writer.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  }

}
