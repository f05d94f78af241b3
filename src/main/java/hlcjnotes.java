import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * The notes of a book, in a non-modal window: one note (a new one on the current topic, or the
 * note of that number to read, change or delete), or the list of the book's notes. Listeners get
 * SAVE_PROPERTY, REFRESH_PROPERTY (a note deleted, others remain) and DELETE_PROPERTY (the last
 * note deleted) with the note's topic ID; from the list also NOTE_PROPERTY (show the note's topic,
 * its ID) and NEW_PROPERTY. The notes are read anew from the notes file before each change.
 */
public class hlcjnotes extends JDialog implements ActionListener, PropertyChangeListener {

	private hlcjbook book;
	private String bookName;
	private String runDir;
	private Rectangle frameBounds;
	private int noteNumber;		// -1 until a new note is saved
	private String topicID;
	private JTextArea noteText;
	private JList notesList;	// null in a note window

	public hlcjnotes(Rectangle frameBounds, hlcjbook book, String bookName, int noteNumber, String runDir) {
		super((Frame) null, "Note", false);
		this.book = book;
		this.noteNumber = noteNumber;
		hlcjnote notes = book.getNotes();
		topicID = (noteNumber < 0) ? book.getTopicID() : notes.getNoteTitle(noteNumber);
		setTitle("Note - " + topicID);
		noteText = new JTextArea((noteNumber < 0) ? "" : notes.getNoteBody(noteNumber));
		noteText.setLineWrap(true);
		noteText.setWrapStyleWord(true);
		getContentPane().add(new JScrollPane(noteText), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(button("Save"));
		buttons.add(button("Delete")).setEnabled(noteNumber >= 0);
		buttons.add(button("Cancel"));
		place(frameBounds, buttons, 400, 300);
		noteText.requestFocusInWindow();
	}

	public hlcjnotes(Rectangle frameBounds, hlcjbook book, String bookName, String runDir) {
		super((Frame) null, "Notes List", false);
		this.book = book;
		this.bookName = bookName;
		this.runDir = runDir;
		this.frameBounds = frameBounds;
		notesList = new JList(book.getNotes().getNoteEntries());
		notesList.setSelectedIndex(0);
		notesList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && notesList.getSelectedIndex() >= 0) {
					open(notesList.getSelectedIndex());
				}
			}
		});
		getContentPane().add(new JScrollPane(notesList), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(button("Open"));
		buttons.add(button("Show Topic"));
		buttons.add(button("Delete"));
		buttons.add(button("New"));
		buttons.add(button("Close"));
		// the notes file may have changed through other note windows
		addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) {
				refresh();
			}
		});
		place(frameBounds, buttons, 480, 300);
	}

	private JButton button(String label) {
		JButton b = new JButton(label);
		b.addActionListener(this);
		return b;
	}

	// centred in the frame, Escape closes
	private void place(Rectangle frameBounds, JPanel buttons, int width, int height) {
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().registerKeyboardAction(this, "Cancel", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(width, height);
		setLocation(frameBounds.x + Math.max(0, (frameBounds.width - width) / 2), frameBounds.y + Math.max(0, (frameBounds.height - height) / 2));
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		int n = (notesList == null) ? noteNumber : notesList.getSelectedIndex();
		if (cmd.equals("Save")) {
			save(noteText.getText());
		} else if (cmd.equals("New")) {
			firePropertyChange("NEW_PROPERTY", null, "");
		} else if (cmd.equals("Cancel") || cmd.equals("Close")) {
			dispose();
		} else if (n < 0) {
			return;		// no note chosen in the list
		} else if (cmd.equals("Open")) {
			open(n);
		} else if (cmd.equals("Show Topic")) {
			firePropertyChange("NOTE_PROPERTY", null, book.getNotes().getNoteTitle(n));
		} else if (cmd.equals("Delete")) {
			if (JOptionPane.showConfirmDialog(this, "Delete this note?", "IBM Softcopy Reader", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				delete(n);
			}
		}
	}

	void save(String text) {
		hlcjnote notes = book.getNotes();
		if (noteNumber < 0) {
			notes.addNote(topicID, text);
			noteNumber = notes.numNotes() - 1;
		} else {
			notes.setNoteBodyTitle(text, noteNumber);
		}
		if (notes.saveNoteFile(book)) {
			firePropertyChange("SAVE_PROPERTY", null, topicID);
		}
		dispose();
	}

	void delete(int n) {
		hlcjnote notes = book.getNotes();
		String id = notes.getNoteTitle(n);
		if (notes.deleteNote(book, n)) {
			firePropertyChange((notes.numNotes() == 0) ? "DELETE_PROPERTY" : "REFRESH_PROPERTY", null, id);
		}
		if (notesList == null || notes.numNotes() == 0) {
			dispose();
		} else {
			refresh();
		}
	}

	// a note window opened from the list passes its changes on to the list's listeners
	void open(int n) {
		new hlcjnotes(frameBounds, book, bookName, n, runDir).addPropertyChangeListener(this);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().endsWith("_PROPERTY")) {
			firePropertyChange(evt.getPropertyName(), null, evt.getNewValue());
			if (evt.getPropertyName().equals("DELETE_PROPERTY")) {
				dispose();
			} else {
				refresh();
			}
		}
	}

	private void refresh() {
		int selected = notesList.getSelectedIndex();
		notesList.setListData(book.getNotes().getNoteEntries());
		notesList.setSelectedIndex(Math.min(selected, notesList.getModel().getSize() - 1));
	}
}
