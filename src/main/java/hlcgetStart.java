/*
 * Shows an HTML help page in a read-only JEditorPane inside a non-modal 750 by 600 dialog that
 * opens as soon as an instance is built. Two constructors load a file named relative to the run
 * directory and pick the title from the file name's prefix. The third loads a given URI under a
 * given title. Both setup paths add the same link handling, which loads a clicked link into the
 * same pane, and the same Escape key handling, which closes the dialog and repaints the parent
 * window.
 */
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class hlcgetStart
{ 
	/**
	 * One pane per instance, shared by the setup code and the anonymous listeners that later
	 * change its page and cursor.
	 */
	JEditorPane helpbody = new JEditorPane();
	JDialog d;
	String runDir, helpFile;
	/**
	 * Held as a Window so that either a JFrame or a JDialog owner can be repainted when Escape
	 * closes the help dialog.
	 */
	Window parent;
	
	/**
	 * runDir and helpFile must be set before createGetStart runs, because it reads both to build
	 * the page address.
	 */
	public hlcgetStart(String helpFile, String rDir, JFrame parent)
	{
		runDir = new String(rDir);
		this.parent = parent;
		this.helpFile = helpFile;
		d = new JDialog(parent);
		createGetStart();		
	}
	
	public hlcgetStart(String helpFile, String rDir, JDialog parent)
	{
		runDir = new String(rDir);
		this.parent = parent;
		this.helpFile = helpFile;
		d = new JDialog(parent);
		createGetStart();
	}
	
	//used for html help pages
    public hlcgetStart(String helpFilePath, JDialog parent, String titleIn) 
    {
        this.parent = parent;
        this.helpFile = helpFile;
        d = new JDialog(parent);
        // The title and the page address come straight from the arguments, so the prefix-based
        // title choice and the run directory are not used on this path.
        createGetStart(helpFilePath, titleIn);
    }	
	
    private void createGetStart(String helpFileUriIn, String titleIn) 
	{
	
	       d.setTitle(titleIn);
	       d.setSize(750, 600);
	       d.setModal(false);
	       JScrollPane hsp = new JScrollPane(helpbody);
	       d.getContentPane().add(hsp);
	       helpbody.setEditable(false);
	       helpbody.setContentType("text/html");
	       try 
	       {
	           // If loading fails, an error box appears and the dialog still opens, with an empty
	           // pane.
	           helpbody.setPage(helpFileUriIn);
	       }
	       catch (IOException e) 
	       {
	           JOptionPane.showMessageDialog(null,"Help file " + helpFileUriIn
	                                + " could not be opened.", "IBM Softcopy Reader",JOptionPane.ERROR_MESSAGE);
	       }
	
	       // Event types are matched by their string names, so any type other than ENTERED, EXITED
	       // or ACTIVATED is ignored.
	       helpbody.addHyperlinkListener(new HyperlinkListener() 
	       {
	           public void hyperlinkUpdate(HyperlinkEvent evt) 
	           {
	               String eType = new String(evt.getEventType().toString());
	               if (eType.equals("ENTERED")) 
	               {
	                   helpbody.setCursor(new Cursor(Cursor.HAND_CURSOR));
	               } else if (eType.equals("EXITED")) 
	               {
	                   helpbody.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	               } else if (eType.equals("ACTIVATED")) 
	               {
	                   try 
	                   {
	                       URL newURL = new URL(helpbody.getPage(), evt.getDescription());
	                       try 
	                       {
	                           helpbody.setPage(newURL);
	                       }
	                       catch (IOException e) 
	                       {
	                           JOptionPane.showMessageDialog(null,"Cannot open Help file " +
	                                                 evt.getDescription(), "IBM Softcopy Reader",JOptionPane.WARNING_MESSAGE);
	                       }
	                   }
	                   catch (MalformedURLException e) 
	                   {
	                       JOptionPane.showMessageDialog(null,"Cannot open Help file " +
	                                                 evt.getDescription(), "IBM Softcopy Reader",JOptionPane.WARNING_MESSAGE);
	                   }
	               }
	           }
	        });
	
	        // Escape is seen only while the pane has keyboard focus; dispose frees the dialog, and
	        // it is not shown again.
	        helpbody.addKeyListener(new KeyAdapter()
	        {
	            public void keyPressed(KeyEvent evt)
	            {
	                if(evt.getKeyCode() == KeyEvent.VK_ESCAPE)
	                {
	                    d.setVisible(false);
	                    d.dispose();
	                    parent.repaint();
	                }
	            }
	        });
	
	        // Moves the caret back to the start so the page opens scrolled to the top.
	        helpbody.setCaretPosition(0);
	        d.setVisible(true);
    }
	
	private void createGetStart() 
	{
		// Each name is tested against a fixed prefix in turn, and the first match sets the title;
		// any file matching none of them gets the download title.
		if(helpFile.startsWith("BookshelfHelp"))
			d.setTitle("Help On Bookshelf Organizer");
		else if(helpFile.startsWith("SearchBookshelfHelp"))
			d.setTitle("Help On Searching Bookshelves");
		else if(helpFile.startsWith("SearchHelp"))
			d.setTitle("Help On Searching a Book");
		else if(helpFile.startsWith("NotesHelp"))
			d.setTitle("Help On Notes");
		else if(helpFile.startsWith("CreateBookshelfHelp"))
			d.setTitle("Help On Creating Bookshelves");
	    else if(helpFile.startsWith("ReaderHelp"))
	        d.setTitle("Help On Softcopy Reader");
        else
            d.setTitle("Download Softcopy Reader...");
		d.setSize(750, 600);
		d.setModal(false);
		JScrollPane hsp = new JScrollPane(helpbody);
		d.getContentPane().add(hsp);
		helpbody.setEditable(false);
		helpbody.setContentType("text/html");
	    try 
	    {
	        helpbody.setPage("file:///" + runDir + helpFile);
	    }
	    catch (IOException e) 
	    {
	        JOptionPane.showMessageDialog(null,"Help file " + helpFile
	                             + " could not be opened.", "IBM Softcopy Reader", JOptionPane.ERROR_MESSAGE);
	    }
	
	    // Same link handling as the URI-based setup: the hand cursor shows over links, and an
	    // activated link is resolved against the current page.
	    helpbody.addHyperlinkListener(new HyperlinkListener() 
	    {
	        public void hyperlinkUpdate(HyperlinkEvent evt) 
	        {
	            String eType = new String(evt.getEventType().toString());
	            if (eType.equals("ENTERED")) 
	            {
	                helpbody.setCursor(new Cursor(Cursor.HAND_CURSOR));
	            } else if (eType.equals("EXITED")) 
	            {
	                helpbody.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	            } else if (eType.equals("ACTIVATED")) 
	            {
	                try 
	                {
	                    URL newURL = new URL(helpbody.getPage(), evt.getDescription());
	                    try 
	                    {
	                        helpbody.setPage(newURL);
	                    }
	                    catch (IOException e) 
	                    {
	                        JOptionPane.showMessageDialog(null,"Cannot open Help file " +
	                                              evt.getDescription(), "IBM Softcopy Reader",JOptionPane.WARNING_MESSAGE);
	                    }
	                }
	                catch (MalformedURLException e) 
	                {
	                    JOptionPane.showMessageDialog(null,"Cannot open Help file " +
	                                              evt.getDescription(), "IBM Softcopy Reader",JOptionPane.WARNING_MESSAGE);
	                }
	            }
	        }
	    });
	
	    helpbody.addKeyListener(new KeyAdapter()
	    {
	        public void keyPressed(KeyEvent evt)
	        {
	            if(evt.getKeyCode() == KeyEvent.VK_ESCAPE)
	            {
	                d.setVisible(false);
	                d.dispose();
	                parent.repaint();
	            }
	        }
	    });
	
	    // The caret is reset before the dialog is shown, so the first view starts at the top of
	    // the help text.
	    helpbody.setCaretPosition(0);
	    d.setVisible(true);
	}
}
