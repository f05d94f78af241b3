import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Lists visited topics, newest first. A double click fires SELECTED_PROPERTY with that row's topic
 * number.
 */
public class hlctopicHistory extends JDialog {
    private Vector historyList;
    hlcHelperList historyBox;
    private JScrollPane sp;
    /**
     * Holds topic numbers at the same indexes as the titles in historyList. Both must be changed
     * together.
     */
    Vector history = new Vector();
    
    public static final String SELECTED_PROPERTY = "SELECTED_PROPERTY";
    
    public hlctopicHistory (JFrame f,  hlcjbook J, Vector hist) {
        super(f);
        setTitle("Topics Seen");
        setSize(400, 450);
        
        //Put history in reverse order
        for (int j=hist.size()-1; j>=0; j--)
        history.addElement(hist.elementAt(j));
        //Now get list of the corresponding topic titles
        historyList = new Vector();
        
        // Titles are added in the same order, so a list row index also indexes history.
        for (int j=0; j<history.size(); j++)
        historyList.addElement (J.getTopicTitleText(
        ((Integer)history.elementAt(j)).intValue()
        )
        );
        
        historyBox = new hlcHelperList();
        historyBox.setListData(historyList);
        
        sp = new JScrollPane(historyBox);
        getContentPane().add(sp);
        
        //Place near the lower left corner of the frame
        Rectangle r = f.getBounds();
        int w = f.getSize().width;
        int h = f.getSize().height;
        int xFrame = (int)r.getX();
        int yFrame = (int)r.getY();
        // Places the dialog 10 pixels in from the frame's left edge and 10 above its bottom edge,
        // using the height of 450 set above.
        setLocation(xFrame+10, yFrame+h-getHeight()-10);
        setVisible(true);
        
        // the list holds the focus, so it hears Escape
        historyBox.addKeyListener(
        new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == evt.VK_ESCAPE) {
                    setVisible(false);
                    dispose();
                }
            }
        } );
        
        historyBox.addMouseListener(
        new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                    setCursor (new Cursor(Cursor.WAIT_CURSOR));
                    int selectedTopic = historyBox.getSelectedIndex();
                    if (selectedTopic >= 0)
                    
                    historyBox.firePropertyChangeEvent (SELECTED_PROPERTY, "", history.elementAt(selectedTopic));
                    setCursor (new Cursor(Cursor.DEFAULT_CURSOR));
                }
            }
        }
        );
    }
    
    public void addPropertyChangeListener (PropertyChangeListener l) {
        historyBox.addPropertyChangeListener (l);
    }
    public void removePropertyChangeListener (PropertyChangeListener l) {
        historyBox.removePropertyChangeListener(l);
    }
    /**
     * selectedTopic is an index from before the insert. After both vectors grow at index 0, the
     * same row is at selectedTopic+1. With no row selected (-1) there is no topic number to go
     * with the title, so neither vector changes.
     */
    public void addTopic (Object topic,  int selectedTopic) {
        if (selectedTopic < 0)
            return;
        historyList.insertElementAt (topic, 0);
        history.insertElementAt (history.elementAt(selectedTopic), 0);
        historyBox.setListData(historyList);
        historyBox.setSelectedIndex (selectedTopic+1); //scroll highlight to selected topic
    }
}
