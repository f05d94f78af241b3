/*
 * Opens its own hlcjbook and keeps it open until closeWindow. It turns the controls into a
 * nine-character string of '1' and '0' (getOptions) and back (setOptions), runs jbook.search with
 * that string and lists the "ID title" of every topic with hits. Listeners learn of each step
 * through property changes: RESET_SEARCH_PROPERTY before a search, SEARCH_RUN_PROPERTY with the
 * hit count, SEARCH_HIT_PROPERTY with the chosen hit's title text, and the three exit properties
 * when the window is closed. runSearch and showHit keep hits, titles and currHit in step. Closing
 * the window only hides it, so showSearch can bring it back with its results.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * The search window of a book: the words, the nine search options (as main's usage numbers them)
 * and the list of topics with hits. It searches its own hlcjbook; search tokens are global, so the
 * reader highlights the hits in its book with getSearchToken().
 */
public class hlcsearchBook extends JDialog implements ActionListener {

	private hlcjbook jbook;
	JTextField wordsField = new JTextField();
	JButton searchButton = new JButton("Search");
	private JButton closeButton = new JButton("Close");
	// options 1-3, 4-5, 6-8 and 9
	private JRadioButton[] matchButtons = { new JRadioButton("Exact matches only"), new JRadioButton("Exact, any case"),
			new JRadioButton("Fuzzy search") };
	private JRadioButton[] orderButtons = { new JRadioButton("In sequence"), new JRadioButton("By importance") };
	private JCheckBox[] whereBoxes = { new JCheckBox("Topic text"), new JCheckBox("Titles"), new JCheckBox("Indexed words") };
	private JCheckBox advancedBox = new JCheckBox("Show advanced search options");
	/**
	 * The grid has two columns; the constructor fills it with match options in the left column and
	 * the where boxes in the right.
	 */
	private JPanel advancedPanel = new JPanel(new GridLayout(0, 2));
	JList resultsList = new JList();

	/**
	 * 0 until the first search; otherwise it holds the token that jbook.search returned for the
	 * last search run.
	 */
	private int searchToken = 0;
	private Vector hits = new Vector();		// topic numbers with hits, in the list's order
	private Vector titles = new Vector();	// their "ID title", at the same indexes
	private int currHit = -1;				// the hit shown; -1 before the first

	public hlcsearchBook(JFrame f, String book, String runDir, String userDataDir, String options, String width, String height) {
		super(f, "Search");
		jbook = new hlcjbook(book, runDir, userDataDir);
		jbook.jbOpen();
		setTitle("Search - " + jbook.jbGetjStitle());
		// width and height come in as text; a value that is not a number throws
		// NumberFormatException here, before any control is placed.
		setSize(Integer.parseInt(width), Integer.parseInt(height));

		JPanel top = new JPanel();
		top.setLayout(new BoxLayout(top, BoxLayout.Y_AXIS));
		top.setBorder(BorderFactory.createEmptyBorder(4, 4, 0, 4));
		JPanel wordsPanel = new JPanel(new BorderLayout(4, 0));
		wordsPanel.add(new JLabel("Search for:"), BorderLayout.WEST);
		wordsPanel.add(wordsField, BorderLayout.CENTER);
		top.add(wordsPanel);

		ButtonGroup matchGroup = new ButtonGroup();
		ButtonGroup orderGroup = new ButtonGroup();
		// Adding matchButtons[i] and then whereBoxes[i] fills one grid row at a time, which places
		// the two groups side by side.
		for (int i = 0; i < 3; i++) {
			matchGroup.add(matchButtons[i]);
			advancedPanel.add(matchButtons[i]);
			advancedPanel.add(whereBoxes[i]);
		}
		top.add(advancedPanel);
		JPanel orderPanel = new JPanel(new GridLayout(0, 2));
		for (int i = 0; i < 2; i++) {
			orderGroup.add(orderButtons[i]);
			orderPanel.add(orderButtons[i]);
		}
		top.add(orderPanel);
		JPanel advancedRow = new JPanel(new BorderLayout());
		advancedRow.add(advancedBox, BorderLayout.WEST);
		top.add(advancedRow);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.add(searchButton);
		buttonPanel.add(closeButton);
		top.add(buttonPanel);

		resultsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(resultsList), BorderLayout.CENTER);
		// setOptions sets advancedPanel's visibility itself, because setSelected fires no action
		// event that could reach actionPerformed.
		setOptions(options);

		wordsField.addActionListener(this);
		searchButton.addActionListener(this);
		closeButton.addActionListener(this);
		advancedBox.addActionListener(this);
		resultsList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				// The index check skips a double click on an empty list, where getSelectedIndex
				// gives -1.
				if (evt.getClickCount() == 2 && resultsList.getSelectedIndex() >= 0) {
					showHit(resultsList.getSelectedIndex());
				}
			}
		});
		resultsList.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_ENTER && resultsList.getSelectedIndex() >= 0) {
					showHit(resultsList.getSelectedIndex());
				}
			}
		});
		// The window is not disposed, so closing it with the title bar, like the Close button,
		// hides it and reports through fireExit.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				setVisible(false);
				fireExit();
			}
		});
		setLocationRelativeTo(f);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent evt) {
		Object o = evt.getSource();
		if (o == searchButton || o == wordsField) {
			runSearch(getOptions(), wordsField.getText());
		} else if (o == closeButton) {
			setVisible(false);
			fireExit();
		} else if (o == advancedBox) {
			// validate lays the window out again once the panel is shown or hidden.
			advancedPanel.setVisible(advancedBox.isSelected());
			validate();
		}
	}

	// hlcBFrame adds its listener again each time the Search button is pressed
	public void addPropertyChangeListener(PropertyChangeListener l) {
		// Listeners are compared by identity. Without this check, each extra add would make every
		// event reach that listener once more.
		PropertyChangeListener[] ls = getPropertyChangeListeners();
		for (int i = 0; i < ls.length; i++) {
			if (ls[i] == l) {
				return;
			}
		}
		super.addPropertyChangeListener(l);
	}

	public void showSearch() {
		setVisible(true);
		toFront();
		wordsField.requestFocus();
	}

	public void showSearchResults() {
		setVisible(true);
		toFront();
		resultsList.requestFocus();
	}

	// another book is opened
	public void closeWindow() {
		// fireExit runs while jbook is still open, so listeners get the last hit count and options
		// before the book is closed.
		fireExit();
		jbook.jbClose();
		dispose();
	}

	// runs a search and shows the hits of the topic with the ID hitTopic, or of the first topic with hits
	public void execSearch(String options, String words, String hitTopic) {
		setOptions(options);
		wordsField.setText(words);
		runSearch(getOptions(), words);
		if (hits.size() > 0) {
			// The ID is matched to a topic number and looked up among the hits. For example, with
			// hits [5, 9, 12] and hitTopic matching topic 9, the index is 1. A topic without hits
			// gives -1 and falls back to the first hit.
			int n = hits.indexOf(Integer.valueOf(jbook.getTopicMatchID(hitTopic)));
			showHit(n < 0 ? 0 : n);
		}
	}

	public void gotoNextMatch() {
		if (nextMatchExists()) {
			// Before any hit is shown, currHit is -1, so the first call shows hit 0.
			showHit(currHit + 1);
		}
	}

	public void gotoPrevMatch() {
		if (prevMatchExists()) {
			showHit(currHit - 1);
		}
	}

	public boolean nextMatchExists() {
		// With 3 hits, the last one is at currHit 2, and 2 < 2 is false.
		return currHit < hits.size() - 1;
	}

	public boolean prevMatchExists() {
		// At 0, and at -1 before any hit is shown, there is no previous hit.
		return currHit > 0;
	}

	public int getSearchToken() {
		return searchToken;
	}

	private void runSearch(String options, String words) {
		// Blank words leave the last token, hits and list as they were, and fire nothing.
		if (words.trim().length() == 0) {
			return;
		}
		// Listeners hear of the new search before searchToken changes.
		firePropertyChange("RESET_SEARCH_PROPERTY", null, Boolean.TRUE);
		searchToken = jbook.search(options, words);
		hits = jbook.getSearchHits(searchToken);
		titles = new Vector();
		for (int i = 0; i < hits.size(); i++) {
			titles.addElement(jbook.getTopicTitleText(((Integer) hits.elementAt(i)).intValue()));
		}
		resultsList.setListData(titles);
		// After a new search, gotoNextMatch starts again from the first hit.
		currHit = -1;
		firePropertyChange("SEARCH_RUN_PROPERTY", null, Integer.valueOf(hits.size()));
		// execSearch can run while the window is hidden, and then no message box appears.
		if (hits.size() == 0 && isShowing()) {
			JOptionPane.showMessageDialog(this, "No matches found.", "IBM Softcopy Reader", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	private void showHit(int n) {
		currHit = n;
		resultsList.setSelectedIndex(n);
		resultsList.ensureIndexIsVisible(n);
		// The hit is passed on as its "ID title" text, not as its topic number.
		firePropertyChange("SEARCH_HIT_PROPERTY", null, titles.elementAt(n));
	}

	private void fireExit() {
		firePropertyChange("EXIT_SEARCH_PROPERTY", null, Integer.valueOf(hits.size()));
		firePropertyChange("EXIT_SIZE_PROPERTY_BOOK", null, getSize());
		firePropertyChange("SEARCH_OPTIONS_PROPERTY", null, getOptions());
	}

	// sets the controls from an options string; fuzzy when neither exact option is on
	private void setOptions(String o) {
		// A short string is padded with the defaults from its own length onward. For example, "1"
		// becomes "1" + "01101110" = "101101110". Characters after the ninth are never read.
		if (o.length() < 9) {
			o = o + "001101110".substring(o.length());
		}
		// Character 0 picks exact matches and character 1 exact, any case, with character 0 taking
		// precedence; if neither is '1', fuzzy is chosen. The default "001101110" gives fuzzy.
		matchButtons[o.charAt(0) == '1' ? 0 : (o.charAt(1) == '1' ? 1 : 2)].setSelected(true);
		// "By importance" is chosen only when character 3 is not '1' and character 4 is '1'. Both
		// '0' or both '1' give "In sequence", as does the default.
		orderButtons[(o.charAt(3) != '1' && o.charAt(4) == '1') ? 1 : 0].setSelected(true);
		for (int i = 0; i < 3; i++) {
			// Characters 5 to 7 set the three boxes in the order topic text, titles, indexed
			// words.
			whereBoxes[i].setSelected(o.charAt(5 + i) == '1');
		}
		advancedBox.setSelected(o.charAt(8) == '1');
		advancedPanel.setVisible(advancedBox.isSelected());
	}

	private String getOptions() {
		// The order of this array is the order in which setOptions reads the characters. There is
		// one character per control, so the result always has nine characters.
		AbstractButton[] b = { matchButtons[0], matchButtons[1], matchButtons[2], orderButtons[0], orderButtons[1], whereBoxes[0],
				whereBoxes[1], whereBoxes[2], advancedBox };
		StringBuffer o = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			o.append(b[i].isSelected() ? '1' : '0');
		}
		return o.toString();
	}
}
