/*
 * Shows a modal dialog where the user builds the list of directories searched for publications,
 * shelves and indexes, picking folders from a directory tree on the right into a list on the left.
 * The constructor loads the current list from the configuration, lays out the components, wires
 * the buttons and then shows the dialog. Because the dialog is modal, the constructor returns only
 * after the dialog closes. Add and Remove edit a working copy and record each change in separate
 * add and remove vectors, and Save writes the whole list back to the configuration as one string.
 * Callers read the outcome afterwards through isUpdated, getAddDirs and getRemoveDirs.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class hlcjloc
{
  private hlcDTree  systemTree;
  private JList           bookPathsList;
  private Vector    bookPathsVector;
  private hlcconfig  config;
  /**
   * Set true by each successful Add or Remove and reset to false by Cancel or Escape; Save leaves
   * it unchanged.
   */
  boolean      updated;
  /**
   * Paths added during this dialog, in the order added; a path is recorded here only when it also
   * went into the working list.
   */
  private Vector addVector = new Vector();
  /**
   * Paths taken out of the working list by Remove, in removal order.
   */
  private Vector removeVector = new Vector();

  // returns true if books paths are updated
  // returns false if cancelled or no change
  public boolean isUpdated()
    {
      return updated;
    }

  public hlcjloc(String runDir, String userDataDirectoryIn, JFrame frame)
    {

      final Font labelFont = new Font("Dialog", Font.PLAIN, 10);
      final Font buttonFont = new Font("Dialog", Font.BOLD, 10);

      config = new hlcconfig(runDir,userDataDirectoryIn, "",frame);

      updated = false;

      // Working copy of the configured paths; the list view shows this vector and Save writes it
      // back, so edits reach the configuration only on Save.
      bookPathsVector = new Vector(config.getBookPath(false));

      final JDialog dialog = new JDialog(frame);
      // With no layout manager, each component below must set its own size and location, or it
      // would have zero size and not appear.
      dialog.getContentPane().setLayout(null);
      dialog.setSize(504,389);

      // Because the dialog is modal, the setVisible call at the end blocks the constructor until
      // one of the closing handlers disposes the dialog.
      dialog.setModal(true);
      dialog.setTitle("User Defined Directories for Publications, Shelves, and Shelf Indexes");

      JLabel bookPathLabel = new JLabel("Paths for Publications, Shelves and Indexes:");
      bookPathLabel.setForeground(Color.black);
      bookPathLabel.setSize(210,13);
      bookPathLabel.setLocation(16,32);
      bookPathLabel.setFont(labelFont);

      JLabel allPathsLabel = new JLabel("Available Folders and Drives:");
      allPathsLabel.setForeground(Color.black);
      allPathsLabel.setSize(160,13);
      allPathsLabel.setLocation(224,32);
      allPathsLabel.setFont(labelFont);


      systemTree = new hlcDTree(dialog);
      JScrollPane systemTreeSP = new JScrollPane(systemTree);
      systemTreeSP.setSize(257,257);
      systemTreeSP.setLocation(224,48);
      systemTree.putClientProperty("JTree.lineStyle", "Angled");


      bookPathsList = new JList();
      bookPathsList.setFont(labelFont);
      JScrollPane bookPathsListSP = new JScrollPane(bookPathsList);
      bookPathsListSP.setSize(200,257);
      bookPathsListSP.setLocation(16,48);
      // The list is not told when this vector changes, so each handler that edits the vector calls
      // setListData again to refresh the view.
      bookPathsList.setListData(bookPathsVector);



      JButton addBookPathButton = new JButton("Add");
      addBookPathButton.setSize(75,25);
      addBookPathButton.setLocation(30,320);
      addBookPathButton.setFont(buttonFont);

      JButton removeBookPathButton = new JButton("Remove");
      removeBookPathButton.setSize(75,25);
      removeBookPathButton.setLocation(118,320);
      removeBookPathButton.setFont(buttonFont);

      JButton saveButton = new JButton("Save");
      saveButton.setSize(75,25);
      saveButton.setLocation(272,320);
      saveButton.setFont(buttonFont);

      JButton cancelButton = new JButton("Cancel");
      cancelButton.setSize(75,25);
      cancelButton.setLocation(360,320);
      cancelButton.setFont(buttonFont);


      dialog.getContentPane().add(bookPathLabel);
      dialog.getContentPane().add(allPathsLabel);
      dialog.getContentPane().add(systemTreeSP);
      dialog.getContentPane().add(bookPathsListSP);
      dialog.getContentPane().add(addBookPathButton);
      dialog.getContentPane().add(removeBookPathButton);
      dialog.getContentPane().add(saveButton);
      dialog.getContentPane().add(cancelButton);

      // Escape cancels from whichever part of the dialog holds the focus
      KeyAdapter escape = new KeyAdapter()
			    {
			      public void keyPressed(KeyEvent evt)
				{
				  if (evt.getKeyCode() == KeyEvent.VK_ESCAPE)
				    {
				      updated = false;
				      dialog.setVisible(false);
				      dialog.dispose();
				    }
				}
			    };
      // Key events go to the component that has the focus, so the same listener is attached to the
      // dialog and to each control.
      for (java.awt.Component c : new java.awt.Component[] {dialog, systemTree, bookPathsList, addBookPathButton, removeBookPathButton, saveButton, cancelButton})
        c.addKeyListener(escape);

      cancelButton.addActionListener(new ActionListener()
				     {
				       public void actionPerformed (ActionEvent ev)
					 {
					   updated = false;
					   dialog.setVisible(false);
					   dialog.dispose();
					 }
				     });

      addBookPathButton.addActionListener(new ActionListener()
					  {
					    public void actionPerformed(ActionEvent ev)
					      {
						// Nothing is added unless the tree reports a selection; otherwise only a
						// console message is printed.
						if(systemTree.getSelectionCount()>0)
						  {
						    String newPath = new String(systemTree.getPathToAdd());

						    // A duplicate only gets a message here; the contains check below is
						    // what keeps it out of the list.
						    if (bookPathsVector.contains(newPath))
						      {
							JOptionPane.showMessageDialog(dialog,
											  "Path already defined " + newPath,
											  "IBM Softcopy Reader",
											  JOptionPane.ERROR_MESSAGE);
						      }
						    if ( newPath.length() > 0 )
						      {
							if ( !bookPathsVector.contains( newPath ) )
							  {
							    // A path ending in a colon names a bare drive such as "C:" and is
							    // refused; a directory on that drive must be picked instead.
							    if(newPath.endsWith(":"))
							      {
								JOptionPane.showMessageDialog(dialog,
											      "You need to specify a directory on drive "+ newPath,
											      "IBM Softcopy Reader",
											      JOptionPane.ERROR_MESSAGE);
							      }
							    else
							      {
								bookPathsVector.addElement(newPath);
								bookPathsList.setListData(bookPathsVector);
								addVector.addElement(newPath);
								updated = true;
							      }
							  }
						      }
						  }
						else
						  System.out.println("no dir selected !");
					      }
					  });

      removeBookPathButton.addActionListener(new ActionListener()
					  {
					    public void actionPerformed(ActionEvent ev)
					      {
						// Remove needs a selected row and refuses to take out the only remaining
						// path, so this button cannot empty the list.
						if ((bookPathsVector.size() > 1) &&
						    (bookPathsList.getSelectedIndex() >= 0))
						  {
						    // The selected path is recorded before it is removed, since its index
						    // no longer refers to it afterwards.
						    removeVector.addElement(bookPathsVector.elementAt(bookPathsList.getSelectedIndex()));
						    bookPathsVector.removeElementAt(bookPathsList.getSelectedIndex());
						    bookPathsList.setListData(bookPathsVector);
						    updated = true;
					      }
					    }
					  });

      // edit the text returned from the list
      // make ";" seperated string
      saveButton.addActionListener(new ActionListener()
				   {
				     public void actionPerformed(ActionEvent ev)
				       {
					 String bookPathString = new String();

					 // Joins the paths with a semicolon after each one, e.g. paths X and Y give
					 // "X;Y;", and the next step cuts the last semicolon to give "X;Y".
					 for (int i=0; i < bookPathsVector.size(); i++ )
					   {
					     bookPathString = bookPathString + bookPathsVector.elementAt(i) + ";";
					   }

					 // cut off the trailing ";" from string
					 bookPathString = bookPathString.substring(0,bookPathString.length()-1);

					 // If the configuration rejects the new string, the user is told, but the
					 // dialog still closes.
					 if( config.changeBookPath(bookPathString) == false)
					   {
					     JOptionPane.showMessageDialog(dialog,
									   "Path for books could not be changed",
									   "IBM Softcopy Reader",
									   JOptionPane.ERROR_MESSAGE);
					   }
					 dialog.setVisible(false);
					 dialog.dispose();
				       }
				   });


      dialog.setLocationRelativeTo(null);
      dialog.setVisible(true);
    }


  /**
   * Meant to be read after the constructor returns; the vector itself is returned, not a copy.
   */
  public Vector getAddDirs()
    {
      return addVector;
    }

  public Vector getRemoveDirs()
    {
      return removeVector;
    }
}
