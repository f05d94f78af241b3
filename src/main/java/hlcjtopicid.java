/*
 * Shows a modal dialog over the given frame that asks for a topic ID, and keeps the typed text for
 * the caller to read through getTopicID. Because the dialog is modal, the constructor blocks at
 * setVisible(true) until one of the key or button handlers disposes the dialog. OK (clicked or
 * Enter) and Enter in the text field copy the field's text into topicEntered. Done and Escape
 * close the dialog without touching it.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class hlcjtopicid {
    JTextField tid;
    private JButton    OKButton;
    private JButton    CancelButton;
    /**
     * Starts empty, so a dialog closed with Done or Escape yields "" from getTopicID.
     */
    String     topicEntered = "";
    JDialog    d;
    
    public String getTopicID () {
            return topicEntered;
    }
    
    public hlcjtopicid(JFrame f) {
        // The true argument makes the dialog modal, so code after the constructor call runs only
        // once the dialog is closed.
        d = new JDialog (f, "Go To Topic ID ", true);
        d.setSize(205, 129);
        d.setResizable(false);
        // With no layout manager, each component below keeps the exact pixel size and location set
        // on it.
        d.getContentPane().setLayout( null );
        JLabel lb = new JLabel("Enter a Topic ID");
        lb.setForeground(Color.black);
        lb.setSize(100, 13);
        lb.setLocation(16, 16);
        d.getContentPane().add(lb);
        tid = new JTextField();
        tid.setSize(161, 21);
        tid.setLocation(16, 32);
        d.getContentPane().add(tid);
        OKButton = new JButton("OK");
        OKButton.setSize(75, 25);
        OKButton.setLocation(16, 64);
        d.getContentPane().add(OKButton);
        CancelButton = new JButton("Done");
        CancelButton.setSize(75, 25);
        CancelButton.setLocation(104, 64);
        d.getContentPane().add(CancelButton);
        
        OKButton.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                topicEntered = tid.getText();
                d.setVisible (false);
                d.dispose ();
            }
        });
        
        // Enter while the OK button holds the focus accepts the text just as a click does.
        OKButton.addKeyListener( new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    topicEntered = tid.getText();
                    d.setVisible (false);
                    d.dispose ();
                }
            }
        });
        
        // Enter typed in the field accepts the text directly, so the user need not move to OK.
        tid.addKeyListener( new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    topicEntered = tid.getText();
                    d.setVisible (false);
                    d.dispose ();
                }
            }
        });
        // The Done button closes without reading the field, whether it is clicked or Enter is
        // pressed on it.
        CancelButton.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                d.setVisible (false);
                d.dispose ();
            }
        });
        CancelButton.addKeyListener( new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    d.setVisible (false);
                    d.dispose ();
                }
            }
        });
        // Escape closes the dialog without setting topicEntered, whichever part holds the focus.
        KeyAdapter escape = new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    d.setVisible (false);
                    d.dispose ();
                }
            }
        };
        d.addKeyListener(escape);
        tid.addKeyListener(escape);
        OKButton.addKeyListener(escape);
        CancelButton.addKeyListener(escape);
        
        d.setLocationRelativeTo(f);
        d.setVisible(true);
        tid.grabFocus();
    }

}
