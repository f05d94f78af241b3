/*
 * Builds one dialog from the book's index topic and passes each chosen link straight on to its
 * listeners, so the listener, not this class, decides where the link leads. Close and Escape only
 * dispose the dialog.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Navigate > By Index: the book's index topic. Choosing one of its links fires INDEX_PROPERTY with
 * the link, "TOCI:" and a topic ID.
 */
public class hlcjindex extends JDialog implements ActionListener {
	public static final String INDEX_PROPERTY = "INDEX_PROPERTY";

	JEditorPane indexPane;

	public hlcjindex(JFrame f, hlcjbook book, String runDir) {
		super(f, "Index");
		// getControlKey gives the ID stored under INDEX, and getTopicMatchID turns that ID into
		// the topic number that getTopicBody needs.
		int n = book.getTopicMatchID(book.getControlKey("INDEX"));
		// The topic body is wrapped in HTML and BODY tags so that the pane parses it as a whole
		// HTML page.
		indexPane = new JEditorPane("text/html", "<HTML><BODY>" + book.getTopicBody(n, false, false, false) + "</BODY></HTML>");
		indexPane.setEditable(false);
		// Moving the caret to 0 makes the pane open scrolled to its top.
		indexPane.setCaretPosition(0);
		indexPane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					// Only ACTIVATED events count, so passing the pointer over a link fires
					// nothing. getDescription gives the href text as written, because a "TOCI:"
					// link is not a URL the pane could build.
					firePropertyChange(INDEX_PROPERTY, null, e.getDescription());
				}
			}
		});
		getContentPane().add(new JScrollPane(indexPane), BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout());
		JButton close = new JButton("Close");
		close.addActionListener(this);
		buttons.add(close);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().registerKeyboardAction(this, "Close", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(480, 520);
		setLocationRelativeTo(f);
		setVisible(true);
	}

	/**
	 * The Close button and Escape, which is registered with the "Close" command, both end up here.
	 */
	public void actionPerformed(ActionEvent e) {
		dispose();
	}
}
