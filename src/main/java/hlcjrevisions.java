import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * Navigate > By Revisions: the topics that the book's revision records name, by their "ID title"
 * text. A double click, Enter or Go To fires REVISION_PROPERTY with the topic's number.
 */
public class hlcjrevisions extends JDialog implements ActionListener {
	public static final String REVISION_PROPERTY = "REVISION_PROPERTY";

	JList list;
	private Vector topics = new Vector();	// topic numbers at the same indexes as the rows of list

	public hlcjrevisions(JFrame f, hlcjbook book) {
		super(f, "Revisions");
		Vector rows = new Vector();
		Vector ids = book.getRevisions();
		for (int i = 0; i < ids.size(); i++) {
			Integer n = new Integer(book.getTopicMatchID((String) ids.elementAt(i)));
			// a topic revised under more than one revision character is named once for each
			if (n.intValue() > 0 && !topics.contains(n)) {
				topics.addElement(n);
				rows.addElement(book.getTopicTitleText(n.intValue()));
			}
		}
		list = new JList(rows);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if (rows.size() > 0) {
			list.setSelectedIndex(0);
		}
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					choose();
				}
			}
		});
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout());
		JButton go = new JButton("Go To");
		go.addActionListener(this);
		buttons.add(go);
		JButton close = new JButton("Close");
		close.addActionListener(this);
		buttons.add(close);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(go);
		getRootPane().registerKeyboardAction(this, "Close", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(420, 320);
		setLocationRelativeTo(f);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("Close")) {
			dispose();
		} else {
			choose();
		}
	}

	void choose() {
		int i = list.getSelectedIndex();
		if (i >= 0) {
			firePropertyChange(REVISION_PROPERTY, null, topics.elementAt(i));
		}
	}
}
