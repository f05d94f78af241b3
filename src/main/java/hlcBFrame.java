/*
 * Runs a desktop reader for book files: a Swing frame with a table-of-contents tree on the left
 * and an HTML topic pane on the right, backed by an hlcjbook object that renders topics as HTML.
 * Startup reads user settings from br.ini, builds the menus and toolbar, then opens the book named
 * on the command line or the user's guide. A topic is written to an HTML file in a per-user cache
 * folder and loaded into the pane from there, and navigation from menus, toolbar, hyperlinks and
 * helper windows ends in displayTopic or displayTopicScroll, which keep the cache, tree selection,
 * history and next/previous controls in step. Printing and anchor scrolling are finished by the
 * pane's "page" property event, so the fields print and target must be set before a page load
 * starts. Settings, recent files and bookmarks go back to br.ini when the frame closes.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.tree.TreePath;

/**
 * The frame is its own ActionListener for the menu items and toolbar buttons registered in
 * createInterface, and its own PropertyChangeListener for the note, search, TOC, index, figure,
 * table and revision helper windows, which report the user's choice through named property events
 * handled in propertyChange.
 */
public class hlcBFrame extends JFrame implements PropertyChangeListener, ActionListener, FocusListener {

	/**
	 * Shown only while a constructor runs; its progress bar is stepped to 100, 200, 500 and 800
	 * inside createInterface and to 1000 just before the window is disposed.
	 */
	JFrame progressWin = new javax.swing.JFrame("Loading IBM Softcopy Reader ...");
	/**
	 * Appended to userDataDirectory by both constructors to locate the cache folder, which they
	 * create when it is missing.
	 */
	final String cacheDir = new String(fsep + "cache");

	/**
	 * Full path of the open book; it also names cache files, keys bookmark entries and fills the
	 * recent-files list, so it must be set before a topic is displayed.
	 */
	String BookName = new String("");
	/**
	 * Filled by openBook from hlcJBook.getToc(); each element is cast to hlcjitem and its title
	 * text and level become one tree node.
	 */
	Vector TOC = new Vector();
	hlcjhistory history;
	hlcjbook hlcJBook;
	hlctopicHistory jHistory;
	hlcjnotes jNote;
	hlcsearchBook searchWindow;
	int currTopic = 1;
	hlcpEditorPane topicbody;
	JEditorPane topicbody1;
	JSplitPane sp;
	JMenuBar mb;
	hlcBTree tocont;
	JMenu fileMenu;
	JMenuItem openItem;
	JMenuItem bookDescItem;
	JMenuItem saveHTMLItem;
	JMenuItem printItem;
	JMenuItem exitItem;
	JMenu editMenu;
	JMenuItem copyItem;
	JMenuItem placeBookMarkItem;
	JMenuItem removeBookMarkItem;
	JMenuItem selectAllItem;
	JMenuItem deselectAllItem;
	JMenuItem preferenceItem;
	JMenu viewMenu;
	JMenuItem expandAllItem;
	JMenuItem collapseAllItem;
	JMenu imagesMenu;
	JCheckBoxMenuItem viewPicInTextItem;
	JCheckBoxMenuItem scalePicItem;
	JMenu DLMenu;
	JCheckBoxMenuItem DLCompactItem;
	JMenu buildMenu;
	JCheckBoxMenuItem oldBuildBookItem;
	JMenu navigateMenu;
	JMenuItem byTopicsItem;
	JMenuItem byTopicsSeenItem;
	JMenuItem byRevisionsItem;
	JMenuItem byFiguresItem;
	JMenuItem byTablesItem;
	JMenuItem byIndexItem;
	JMenuItem goToTopicIDItem;
	JMenuItem goToBookMarkItem;
	JMenuItem goToPreviousTopicItem;
	JMenuItem goToNextTopicItem;
	JMenu searchMenu;
	JMenuItem searchBookItem;
	JMenuItem dispSearchResultsItem;
	JMenuItem goToPrevMatchItem;
	JMenuItem goToNextMatchItem;
	JMenuItem goToPrevTopicMatchItem;
	JMenuItem goToNextTopicMatchItem;
	JMenu notesMenu;
	JMenuItem newNoteItem;
	JMenuItem displayNotesItem;
	JMenu helpMenu;
	JMenuItem getStartItem;
	JMenuItem usersGuideItem;
	JMenuItem aboutItem;
	JToolBar toolbar;
	JButton topicsButton;
	JButton revisionsButton;
	JButton topicsSeenButton;
	JButton backButton;
	JButton forwardButton;
	JButton previousTopicButton;
	JButton nextTopicButton;
	JButton searchButton;
	JButton searchResultsButton;
	JButton prevMatchButton;
	JButton nextMatchButton;
	JButton newNoteButton;
	JButton notesListButton;
	JButton printButton;
	JButton helpButton;
	/**
	 * Its isOpen state is checked before a picture link is shown, so a new picture opens only
	 * while no picture window is open.
	 */
	hlcjXPicture jxp = new hlcjXPicture();
	String callingBookshelf = new String();
	String thisBookPath = new String();
	Vector pDir;
	/**
	 * Last folder used in the Open dialog; read from and written to br.ini so the dialog reopens
	 * there.
	 */
	String openDialogDir;
	hlctipWindow tw;
	/**
	 * Last mouse position inside the topic pane, kept by the motion listener so the link tip
	 * window can be placed near the pointer.
	 */
	Point mousePos = new Point();
	/**
	 * Set together with targetRef when a REF link is followed; the next "page" event scrolls to
	 * targetRef and clears this flag, so the scroll happens once, after the new page has loaded.
	 */
	boolean target = false;
	/**
	 * Topic number to restore after printing; -1 means no print is pending. The "page" listener
	 * prints only when this is above zero and then resets it to -1.
	 */
	int print = -1;
	String targetRef = new String();
	/**
	 * True for frames made with the argument-array constructor; closing such a frame disposes it
	 * without ending the JVM.
	 */
	boolean API = false;
	/**
	 * When false, openBook does not show topic 1 itself, because -h, -t or -r in parseArgs will
	 * pick the topic to show.
	 */
	boolean initTopic = true;
	/**
	 * System file separator; paths are built by concatenation and cache file names are made by
	 * replacing it with '_'.
	 */
	final static String fsep = new String(System.getProperty("file.separator"));
	final static char fsepChar = fsep.charAt(0);
	String usersGuide;
	/**
	 * Folder holding the native libraries, icons, help pages and default br.ini; set by main from
	 * -d or by the argument-array constructor and shared by every frame as a static.
	 */
	static String runDir = new String();
	String brININame = new String("br.ini");

	boolean DLCompactText = true;
	boolean oldBuildBook = false;
	/**
	 * Defaults used to initialise the Pictures check boxes; readBRIni overwrites them from the PO=
	 * line before the menus are built.
	 */
	boolean picturesInText = true;
	boolean scalePictures = true;
	/**
	 * The user's scale-images preference kept apart from the check box, because openBook unticks
	 * and removes that box for some books; saveCustom writes this value, not the box state.
	 */
	boolean scalePicturesOrg = true;
	/**
	 * Becomes true the first time a book with the removed scale option is opened, so
	 * scalePicturesOrg is captured from the check box only once.
	 */
	boolean book14 = false;
	/**
	 * Nine 0/1 search flags in the order printed by main's usage text; saved as SO= in br.ini and
	 * passed to new search windows.
	 */
	String sOptions = new String("001101110");
	/**
	 * Menu items for recent files, built only from the ROF= block of br.ini at startup; books
	 * opened later are added to roFiles and appear in the menu after the next start.
	 */
	Vector rofMenuItems = new Vector();
	Vector roFiles = new Vector();
	/**
	 * Topic number bookmarked in the current book, or -1 when none; reset by openBook and used to
	 * find the matching "book,topic" entry in bookmarkInfo.
	 */
	int bookmarkedTopic = -1;
	/**
	 * Entries of the form "<book path>,<topic number>", newest first, capped at MAX_BOOKMARK and
	 * persisted under BOOKMARKS= in br.ini.
	 */
	Vector bookmarkInfo = new Vector();
	/**
	 * Caps the recent-files list and the bookmark list; the oldest recent file and the last
	 * bookmark entry are dropped when a cap is exceeded.
	 */
	final int MAX_ROF = 6;
	final int MAX_BOOKMARK = 4;

	/**
	 * Shared by the topic-size and TOC-size combo boxes; values are parsed as numbers when passed
	 * to the tree and as text when passed to the book.
	 */
	String[] fontSizes = { "6", "7", "8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72" };

	JComboBox fontSizeChoices = new JComboBox(fontSizes);
	/**
	 * The combo-box selection and the persisted value are kept as two fields; both constructors
	 * copy fontSize into newSelection after readBRIni so the tree and book start with the saved
	 * size.
	 */
	String newSelection = "6";
	String fontSize = "14";

	JComboBox fontSizeChoicesTOC = new JComboBox(fontSizes);
	String newSelectionTOC = "6";
	String fontSizeTOC = "14";

	/**
	 * Names of installed font families, offered in the font combo box.
	 */
	String[] fontFamilies = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

	JComboBox fontFamilyChoices = new JComboBox(fontFamilies);
	String newFontFamily = "Dialog";
	String fontFamily = "Dialog";

	/**
	 * Window bounds and divider location used on startup; readBRIni replaces them and saveCustom
	 * records the live values at close.
	 */
	int width = 850;
	int height = 600;
	int xPos = 0;
	int yPos = 0;
	int dividerLocation = 250;
	/**
	 * Search window size as text, as stored in br.ini and passed to hlcsearchBook; updated from
	 * EXIT_SIZE_PROPERTY_BOOK events.
	 */
	String searchWIDTH = "328";
	String searchHEIGHT = "338";

	static boolean toWarn = true;
	private JProgressBar progressBar;
	private Font menuFont = new Font("Dialog", java.awt.Font.PLAIN, 12);
	JFrame frame = this;
	private boolean debug = false;
	java.awt.Cursor waitCursor = new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR);
	java.awt.Cursor defaultCursor = new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR);
	/**
	 * Static so that every frame in the JVM sees whether the user's guide is already open; the
	 * Help menu item opens it only while this is false.
	 */
	static boolean usersGuideOpened = false;
	static boolean LINUX = false;
	static boolean lowResolution = false;
	/**
	 * Filled on Windows by the constructors from the SYSTEMROOT variable, or from the user's home
	 * folder on Windows 98, with a trailing separator.
	 */
	static String winRoot = "NULL";

	/**
	 * Fired on the topic pane when a frame showing the user's guide closes, so listeners
	 * registered through this frame learn of it.
	 */
	public static final String EXIT_PROPERTY = "EXIT_PROPERTY";
	/**
	 * Per-user folder for br.ini and the cache, ending with a separator; main sets it from -c,
	 * otherwise a constructor builds it under the user's home folder.
	 */
	protected static String userDataDirectory = "";

	/**
	 * Builds the frame for a direct start from main: it sets up OS-specific paths, the cache
	 * folder and the progress window, loads settings and builds the interface, but opens no book;
	 * main calls parseArgs afterwards.
	 */
	public hlcBFrame(String bTitle) {
		// Every OS name that does not start with LINUX takes the Windows path, including the
		// system-root lookup and the drive message call.
		if (!System.getProperty("os.name").toUpperCase().startsWith("LINUX")) {
			if (userDataDirectory.equals("")) {
				userDataDirectory = System.getProperty("user.home") + fsep + "Application Data" + fsep + "IBM" + fsep + "SCR" + fsep;
			}
			if (!System.getProperty("os.name").toUpperCase().startsWith("WINDOWS 98")) {
				try {
					// Runs the shell to echo SYSTEMROOT and reads the first output line; a failure
					// is only printed, leaving winRoot at "NULL".
					Process process = Runtime.getRuntime().exec("cmd /c echo %SYSTEMROOT%");
					BufferedReader stream = new BufferedReader(new InputStreamReader(process.getInputStream()));
					String s = stream.readLine();
					stream.close();
					winRoot = s + "\\";
				} catch (IOException FindingWinRootError) {
					System.out.println("Error finding the system root in windows");
				}
			} else {
				// Windows 98 uses the home folder instead, with a separator appended when missing.
				winRoot = System.getProperty("user.home");
				if (!winRoot.endsWith(File.separator)) {
					winRoot += File.separator;
				}
			}
			// turn off the drive not ready message
			hlcDriveNotReady hlcDriveNotReady = new hlcDriveNotReady();
			hlcDriveNotReady.turnOffDriveNotReadyMessage();

		} else {
			LINUX = true;
			if (userDataDirectory.equals("")) {
				userDataDirectory = System.getProperty("user.home") + fsep + ".IBM" + fsep + "SCR" + fsep;
			}
		}
		// The cache must exist before topics are written to it; a failed mkdirs is only reported,
		// and the "Creating" line is printed whether or not it succeeded.
		File cacheLoc = new File(userDataDirectory + cacheDir);
		if (!cacheLoc.exists()) {
			if (!cacheLoc.mkdirs())
				System.out.println("Could not create " + cacheLoc.getAbsolutePath());
			System.out.println("Creating directory " + cacheLoc.getAbsolutePath());
		} else {
			System.out.println("Cache exists as " + cacheLoc.getAbsolutePath());
		}

		// Progress runs from 0 to 1000 so the step values in createInterface read as tenths of the
		// total.
		progressBar = new JProgressBar(0, 1000);
		progressBar.setValue(0);
		progressBar.setStringPainted(true);
		progressWin.setSize(400, 90);
		progressWin.setLocation(300, 300);
		progressWin.setVisible(true);

		JPanel contentPane = new javax.swing.JPanel();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(progressBar, BorderLayout.CENTER);
		contentPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		progressWin.setContentPane(contentPane);
		// Painted directly through paintAll so the bar shows at once while the constructor keeps
		// the thread busy.
		progressWin.paintAll(progressWin.getGraphics());

		// The user's guide is a book file in runDir; its path is compared with BookName when a
		// frame closes and when the Help item is chosen.
		usersGuide = runDir + "HLCRUG20.boo";

		jxp.setUserDataDirectory(userDataDirectory);
		// Settings must be read before createInterface, because the menus, combo boxes, tree font,
		// window bounds and recent-files items are built from the values it loads.
		readBRIni();
		newSelection = fontSize;
		newSelectionTOC = fontSizeTOC;
		newFontFamily = fontFamily;
		// Builds and shows the full window; by this point settings are loaded and the font
		// selections copied.
		createInterface();

		progressBar.setValue(1000);
		progressWin.paintAll(progressWin.getGraphics());
		progressWin.dispose();
		// The title set here is replaced by openBook with the book path and short title once a
		// book opens.
		super.setTitle(bTitle);
		paintAll(getGraphics());
	}

	/**
	 * Builds a frame from an argument array, used by BOOK/BREF links and the User's Guide item; it
	 * scans for -d and -debug, loads the native libraries, sets API so closing does not exit, then
	 * builds the interface and calls parseArgs to open the book.
	 */
	public hlcBFrame(String[] entryArgs) {

		// Only -d and -debug are read here; the remaining arguments are handled by parseArgs after
		// the interface exists. Example: {"a.boo", "-d", "lib"} sets runDir to "lib" plus a
		// separator.
		for (int k = 0; k < entryArgs.length; k++) {
			if (entryArgs[k].equals("-d")) {
				k++;
				if (k < entryArgs.length && k > 0) {
					runDir = new String(entryArgs[k] + fsep);
				}
			} else if (entryArgs[k].equalsIgnoreCase("-debug")) {
				debug = true;
			}
		}

		if (System.getProperty("os.name").toUpperCase().startsWith("LINUX")) {
			// Native libraries are loaded from runDir before any book is opened; a missing file
			// throws an UnsatisfiedLinkError out of the constructor.
			Runtime.getRuntime().load(runDir + "libhlcwam.so");
			Runtime.getRuntime().load(runDir + "libhlctable.so");
			LINUX = true;
			if (userDataDirectory.equals("")) {
				System.out.println(" userData:" + userDataDirectory + "*");
				userDataDirectory = System.getProperty("user.home") + fsep + ".IBM" + fsep + "SCR" + fsep;
			}
		} else {
			if (userDataDirectory.equals("")) {
				userDataDirectory = System.getProperty("user.home") + fsep + "Application Data" + fsep + "IBM" + fsep + "SCR" + fsep;
			}
			if (!System.getProperty("os.name").toUpperCase().startsWith("WINDOWS 98")) {
				try {
					Process process = Runtime.getRuntime().exec("cmd /c echo %SYSTEMROOT%");
					BufferedReader stream = new BufferedReader(new InputStreamReader(process.getInputStream()));
					String s = stream.readLine();
					stream.close();
					System.out.println("\n systemRoot is--:" + s + "*");
					winRoot = s + "\\";
				} catch (IOException FindingWinRootError) {
					System.out.println("Error finding the system root in windows");
				}
			} else {
				winRoot = System.getProperty("user.home");
				if (!winRoot.endsWith(File.separator)) {
					winRoot += File.separator;
				}
			}
			// Windows loads four libraries here, while main also loads hlcdrive.dll.
			Runtime.getRuntime().load(runDir + "hlcwam.dll");
			Runtime.getRuntime().load(runDir + "hlcmet.dll");
			Runtime.getRuntime().load(runDir + "hlcimage.dll");
			Runtime.getRuntime().load(runDir + "hlctable.dll");
		}

		// Recomputed because -d may have changed runDir above.
		usersGuide = runDir + "HLCRUG20.boo";

		File cacheLoc = new File(userDataDirectory + cacheDir);
		if (!cacheLoc.exists()) {
			if (!cacheLoc.mkdirs())
				System.out.println("Could not create " + cacheLoc.getAbsolutePath());
			System.out.println("Creating directory " + cacheLoc.getAbsolutePath());
		} else {
			System.out.println("Cache exists as " + cacheLoc.getAbsolutePath());
		}

		progressBar = new JProgressBar(0, 1000);
		progressBar.setValue(0);
		progressBar.setStringPainted(true);
		progressWin.setSize(400, 90);
		progressWin.setVisible(true);
		progressWin.setLocation(300, 300);

		JPanel contentPane = new javax.swing.JPanel();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(progressBar, BorderLayout.CENTER);
		contentPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		progressWin.setContentPane(contentPane);

		jxp.setUserDataDirectory(userDataDirectory);
		readBRIni();
		newSelection = fontSize;
		newSelectionTOC = fontSizeTOC;
		newFontFamily = fontFamily;
		// Marks this frame as launched from another frame, so its close handlers skip System.exit
		// and the other frames stay open.
		API = true;
		createInterface();
		// Opens the book and applies -t, -r, -h and -s; it must follow createInterface because it
		// enables and uses the menus and panes.
		parseArgs(entryArgs);
		progressBar.setValue(1000);
		progressWin.paintAll(progressWin.getGraphics());
		progressWin.dispose();
		paintAll(getGraphics());
	}

	/**
	 * Called by parseArgs before openBook to stop the default display of topic 1 when a start
	 * topic was requested.
	 */
	public void setInitTopic(boolean init) {
		initTopic = init;
	}

	/**
	 * Shelf path passed on to the book finder and to frames opened from BOOK/BREF links.
	 */
	public void setCallingBookshelf(String bs) {
		callingBookshelf = new String(bs);
	}

	public void setBookName(String bn) {
		BookName = new String(bn);
	}

	public String getBookName() {
		return BookName;
	}

	/**
	 * Folder searched first when a BOOK/BREF link looks up another book; openBook sets it to the
	 * book's parent folder.
	 */
	public void setBookPath(String bp) {
		thisBookPath = new String(bp);
	}

	/**
	 * Builds the whole window: key binding, configured book paths, tree icons, the tree, toolbar,
	 * menus, topic pane and split pane, then the listeners for the pane, tree, combo boxes and
	 * window, and finally applies the saved bounds and shows the frame. Menus and toolbar must
	 * exist before the addActionListener calls, since those calls reference the items they create.
	 */
	private void createInterface() {

		// Ctrl+Shift+D flips the debug flag and passes it to the open book, if one exists.
		getRootPane().registerKeyboardAction(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent ae) {
				if (debug) {
					debug = false;
				} else {
					debug = true;
				}
				if (hlcJBook != null) {
					hlcJBook.setDebug(debug);
				}
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);

		progressBar.setValue(100);
		progressWin.paintAll(progressWin.getGraphics());

		// The configured book folders in pDir are searched, after the current book's folder, when
		// a BOOK/BREF link names another book.
		hlcconfig configurations = new hlcconfig(runDir, userDataDirectory, "", this);
		pDir = new Vector(configurations.getBookPath(true));

		// Tree icons are placed in the UIManager defaults before the tree is created, so the new
		// tree picks them up.
		UIManager.put("Tree.collapsedIcon", new javax.swing.ImageIcon(runDir + "bmdnx.gif"));
		UIManager.put("Tree.expandedIcon", new javax.swing.ImageIcon(runDir + "mldnx.gif"));
		UIManager.put("Tree.openIcon", new javax.swing.ImageIcon(runDir + "cdnx.gif"));
		UIManager.put("Tree.closedIcon", new javax.swing.ImageIcon(runDir + "cdnx.gif"));
		UIManager.put("Tree.leafIcon", new javax.swing.ImageIcon(runDir + "noDot.gif"));
		progressBar.setValue(200);
		progressWin.paintAll(progressWin.getGraphics());

		// The tree font is set from newSelectionTOC and newFontFamily, which the constructors
		// copied from the br.ini values.
		tocont = new hlcBTree();
		toolbar = new JToolBar();
		// setToolBar selects the saved values in the font combo boxes; their listeners are added
		// later in this method, so that setup does not trigger a redisplay while no book is open.
		setToolBar();
		tocont.resetFontSize(new Float(newSelectionTOC).floatValue());
		tocont.resetFontFamily(newFontFamily);

		JScrollPane sptree = new JScrollPane(tocont);

		mb = new JMenuBar();

		mb.add(setFileMenu());
		mb.add(setEditMenu());
		progressBar.setValue(500);
		progressWin.paintAll(progressWin.getGraphics());
		mb.add(setViewMenu());
		mb.add(setNavigateMenu());
		mb.add(setSearchMenu());
		mb.add(setNotesMenu());
		mb.add(setHelpMenu());

		//for main screen: viewable java editor to display topic
		// and control what it looks like

		topicbody = new hlcpEditorPane();
		// Autoscroll is off for the topic viewport, and the pane goes into the right side of the
		// split pane.
		JScrollPane sptbody = new JScrollPane();

		sptbody.setAutoscrolls(false);
		sptbody.setViewportView(topicbody);

		JPanel p = new JPanel(true);
		p.setLayout(new GridLayout(1, 1, 2, 2));
		// Tree on the left and topic on the right, with the divider placed at the saved
		// dividerLocation.
		sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, sptree, sptbody);
		sp.setOneTouchExpandable(true);
		sp.setDividerLocation(dividerLocation);
		p.add(sp);

		// Only movement is tracked, to remember where the pointer is for placing link tips.
		topicbody.addMouseMotionListener(new java.awt.event.MouseMotionListener() {

			public void mouseMoved(java.awt.event.MouseEvent me) {
				mousePos = me.getPoint();
			}

			public void mouseDragged(java.awt.event.MouseEvent me) {
			}

		});

		// The pane fires "page" after a new page loads, and displayTopic fires it by hand when the
		// requested topic is already shown; either way this listener finishes a pending print or a
		// pending anchor scroll.
		topicbody.addPropertyChangeListener(new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals("page")) {
					System.out.println("In page-property event hashcode=" + evt.hashCode());

					// A pending print has priority over a pending scroll; print holds the topic
					// shown before printing so it can be restored.
					if (print > 0) {

						PrinterJob job = PrinterJob.getPrinterJob();
						job.setPrintable(topicbody);
						job.setPageable(topicbody);
						if (job.printDialog()) {
							try {
								// The status window is handed to the pane during printing and
								// disposed after job.print returns.
								hlcPrintStatus ps = new hlcPrintStatus((JFrame) null);
								topicbody.openPrintStatus(ps);
								job.print();
								ps.dispose(); // a page range that stops early never reaches the page past the end
							} catch (Exception e) {
								JOptionPane.showMessageDialog(frame, "Printer Exception", "IBM Softcopy Reader", JOptionPane.WARNING_MESSAGE);
							}
						}
						// After printing, the original topic is reloaded by force so the pane
						// returns from the temporary print page, and print goes back to -1 to end
						// the cycle.
						topicbody.turnOnDoubleBuffering();
						displayTopic(print, true, false);
						print = -1;
					} else if (target) {
						target = false;
						topicbody.scrollTo(targetRef);
					}

				}
			}

		});

		// Links are told apart by the prefix of their description: NOTE, TOCI:, "/", HTTP, PROG,
		// MITEM:, REF:, BOOK, BREF and ERR.
		topicbody.addHyperlinkListener(new HyperlinkListener() {

			public void hyperlinkUpdate(HyperlinkEvent evt) {
				// The event type's text form is compared with ENTERED, EXITED and ACTIVATED.
				String eType = new String(evt.getEventType().toString());
				if (eType.equals("ENTERED")) {
					Rectangle tbr = topicbody.getVisibleRect();

					// Screen position for the tip: the frame's right edge minus the visible width
					// and offset gives the pane's left edge, then the mouse offset is added.
					// Example: frame x 100, width 850, visible width 590, offset 0 and mouse x 40
					// give 400.
					int tx1 = (int) (getX() + getWidth() - tbr.getWidth() - tbr.getX());
					int twx = tx1 + (int) mousePos.getX();
					int ty1 = getY() + getHeight() - (int) tbr.getHeight() - (int) tbr.getY();

					int twy = ty1 + (int) mousePos.getY();

					// A tip is shown for web and path links and for program links; other link
					// kinds only change the cursor.
					if (evt.getDescription().toUpperCase().startsWith("HTTP") || evt.getDescription().startsWith("/")) {
						tw = new hlctipWindow(evt.getDescription(), twx, twy);
					} else if (evt.getDescription().startsWith("PROG")) {
						// substring(5) drops the four-letter prefix and the character after it,
						// leaving the command for display.
						tw = new hlctipWindow("Program: " + evt.getDescription().substring(5), twx, twy);
					}
					topicbody.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
				} else if (eType.equals("EXITED")) {
					// Only the most recent tip window is disposed; tw keeps its last value after
					// disposal.
					if (tw != null) {
						tw.dispose();
					}
					topicbody.setCursor(defaultCursor);
				}
				// The prefix checks below are separate if statements, so a description matching
				// several prefixes runs each matching handler.
				if (eType.equals("ACTIVATED")) {
					if (evt.getDescription().startsWith("NOTE")) {
						Rectangle r = getBounds();
						// NOTE is followed directly by the note number, which must parse as an
						// integer; it opens that note in a notes window that reports back to this
						// frame.
						Integer noteNum = new Integer(evt.getDescription().substring(4));
						jNote = new hlcjnotes(r, hlcJBook, BookName, noteNum.intValue(), runDir);
						jNote.addPropertyChangeListener(hlcBFrame.this);
					}
					// The text after "TOCI:" is a topic ID; a positive match is shown, -1 means
					// the book could not be opened, and 0 is ignored.
					if (evt.getDescription().startsWith("TOCI:")) {
						int m = hlcJBook.getTopicMatchID(evt.getDescription().substring(5));
						if (m > 0) {
							displayTopic(m);
						} else if (m == -1) {
							JOptionPane.showMessageDialog(frame, "Unable to open book:\n" + BookName, "Error", JOptionPane.ERROR_MESSAGE);
						}
					}
					// A path link is resolved against the current page URL; if it cannot be parsed
					// or loaded, the current topic is redisplayed so the pane is not left blank.
					if (evt.getDescription().startsWith("/")) {
						try {
							URL newURL = new URL(topicbody.getPage(), evt.getDescription());
							try {
								topicbody.setPage(newURL);
							} catch (IOException e) {
								JOptionPane.showMessageDialog(frame, "Cannot open URL " + evt.getDescription(), "IBM Softcopy Reader",
										JOptionPane.WARNING_MESSAGE);
								displayTopic(hlcJBook.getCurrTopic(), false, false);
							}
						} catch (MalformedURLException e) {
							JOptionPane.showMessageDialog(frame, "Cannot open URL " + evt.getDescription(), "IBM Softcopy Reader", JOptionPane.WARNING_MESSAGE);
							displayTopic(hlcJBook.getCurrTopic(), false, false);
						}
					}
					// Web links are handed to the system: a small redirect page with a script is
					// written to the cache, then a batch file naming that page is written and run.
					if (evt.getDescription().toUpperCase().startsWith("HTTP")) {
						try {
							FileWriter redirect = new FileWriter(userDataDirectory + "cache" + fsep + "redirect.html");
							// The script opens the link in a new window and steps the helper
							// window back, or loads the link in place when there is no history.
							redirect.write("<HTML><SCRIPT LANGUAGE=\"JavaScript\">" + "if(top.history.length > 0){ window.open(\"");
							redirect.write(evt.getDescription() + "\");");
							redirect.write(" top.history.back();}else{self.location.href=\"" + evt.getDescription() + "\";}</SCRIPT></HTML>");
							redirect.close();

							FileWriter bat = new FileWriter(userDataDirectory + "cache" + fsep + "redirect.bat");
							bat.write("\"" + userDataDirectory + "cache" + fsep + "redirect.html\"");
							bat.close();
							Runtime runtime = Runtime.getRuntime();
							runtime.exec("\"" + userDataDirectory + "cache" + fsep + "redirect.bat" + "\"");

						} catch (IOException e) {
							System.out.println(e);
							JOptionPane.showMessageDialog(frame, "Cannot open URL " + evt.getDescription(), "IBM Softcopy Reader", JOptionPane.WARNING_MESSAGE);
							displayTopic(hlcJBook.getCurrTopic(), false, false);
						}
					}
					// substring(5) removes the four-letter prefix and the character after it
					// before the command is split.
					if (evt.getDescription().startsWith("PROG")) {
						try {
							// the program and its parameter, as the link gives them, each one argument
							Runtime.getRuntime().exec(evt.getDescription().substring(5).trim().split(" ", 2));
						} catch (IOException e) {
							JOptionPane.showMessageDialog(frame, "Cannot start program " + evt.getDescription().substring(5), "IBM Softcopy Reader", JOptionPane.WARNING_MESSAGE);
						}
					}
					// Handled like TOCI:, with a six-character prefix.
					if (evt.getDescription().startsWith("MITEM:")) {
						int m = hlcJBook.getTopicMatchID(evt.getDescription().substring(6));
						if (m > 0) {
							displayTopic(m);
						} else if (m == -1) {
							JOptionPane.showMessageDialog(frame, "Unable to open book:\n" + BookName, "Error", JOptionPane.ERROR_MESSAGE);
						}
					}
					// REF:PIC followed by a name shows a picture; any other REF: text is a
					// reference whose topic is opened and then scrolled to.
					if (evt.getDescription().startsWith("REF:")) {
						String nextSubstr = new String(evt.getDescription().substring(4));
						if (nextSubstr.startsWith("PIC")) {
							String pName = new String(nextSubstr.substring(3));
							if (!jxp.isOpen()) {
								// Set before the picture is fetched at the frame's current size.
								lowResolution = true;
								hlcJBook.getPicture(BookName, pName, getSize());
								hlcJBook.showPic((JFrame) topicbody.getRootPane().getParent(), pName);
							}
						} else {
							// target and targetRef are set before displayTopic so the "page" event
							// after loading scrolls to the reference.
							target = true;
							targetRef = nextSubstr;
							int m = hlcJBook.getTopicMatchRef(nextSubstr);
							if (m > 0) {
								displayTopic(m);
							} else if (m == -1) {
								JOptionPane.showMessageDialog(frame, "Unable to open book:\n" + BookName, "Error", JOptionPane.ERROR_MESSAGE);
							}
						}
					}
					// Opens another book in a new frame: the document number is looked up first in
					// this book's folder, then in the configured folders, and if not found the
					// user may search other shelves.
					if (evt.getDescription().startsWith("BOOK") || evt.getDescription().startsWith("BREF")) {
						try {
							// Parses the calling shelf; its failures reach the catch blocks below.
							hlcjshelf js = new hlcjshelf(callingBookshelf, true, runDir, userDataDirectory);
							String bDocNum = new String();
							String refPoint = new String();
							boolean ignoreLink = false;
							// BREF carries a document number and a reference after the last '/'.
							// Example: "BREF:AB12/R7" gives bDocNum "AB12" and refPoint "R7".
							if (evt.getDescription().startsWith("BREF")) {
								int lsep = evt.getDescription().lastIndexOf('/');
								refPoint = new String(evt.getDescription().substring(lsep + 1));
								bDocNum = new String(evt.getDescription().substring(5, lsep));
							} else {
								bDocNum = new String(evt.getDescription().substring(5));
							}
							// The folder list is cloned so inserting this book's folder in front
							// does not change pDir.
							Vector sDir = (Vector) pDir.clone();
							sDir.insertElementAt(thisBookPath, 0);
							// An empty result means no book with that document number was found in
							// these folders.
							String fileToRun = new String(js.findFileForBook(sDir, bDocNum, "DOC NUMBER"));
							if (fileToRun.length() == 0) {
								if (JOptionPane.showConfirmDialog(frame, "Book with Document No = " + bDocNum + " not found in current shelf:\n(" + callingBookshelf
										+ ").\n Do you want to search other shelves?", "IBM Softcopy Reader", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

									hlcBookFinder tempBookFinder = new hlcBookFinder(sDir, bDocNum + "*", "*", "*", frame);
									fileToRun = tempBookFinder.getSelectedFile();
									// When the finder listed several books and the user chose
									// none, no further message is shown.
									if (fileToRun.length() == 0 && tempBookFinder.getSelectionNo() > 1) {
										ignoreLink = true;
									}
								} else {
									ignoreLink = true;
								}
							}
							// The new frame gets -b so it can follow links in turn, and -r when a
							// reference point was given.
							if (fileToRun.length() != 0) {
								try {
									if (refPoint.length() == 0) {
										String[] xargs = { fileToRun, "-b", callingBookshelf };
										new hlcBFrame(xargs);
									} else {
										String[] xargs = { fileToRun, "-r", refPoint, "-b", callingBookshelf };
										new hlcBFrame(xargs);
									}
								} catch (Exception e) {
									JOptionPane.showMessageDialog(frame, "Publication " + fileToRun + " could not be opened.",
											"IBM Softcopy Reader", JOptionPane.ERROR_MESSAGE);
								}
							} else {
								if (!ignoreLink) {
									JOptionPane.showMessageDialog(frame, "Could not open book. Book must be in an active shelf.",
											"IBM Softcopy Reader", JOptionPane.WARNING_MESSAGE);
								}
							}
						} catch (XKOopsException e) {
							// The shelf parser signals a missing local DTD separately from other
							// shelf errors.
							if (e.noLocalDTD) {
								JOptionPane.showMessageDialog(frame, "No local DTD was found", "XKS Read Error", JOptionPane.ERROR_MESSAGE);
							} else {
								JOptionPane.showMessageDialog(frame, "If the shelf is not corrupted, and upgrading your software to the latest SCR does not resolve the problem,then report the problem to the owner of the shelf", "XKS Error", JOptionPane.ERROR_MESSAGE);
							}
						} catch (IOException e) {
							JOptionPane.showMessageDialog(null, e.toString(), "XKS Error", JOptionPane.ERROR_MESSAGE);
						} catch (Exception e) {
							JOptionPane.showMessageDialog(null, e.toString(), "XKS Error", JOptionPane.ERROR_MESSAGE);
						}
					}
					// substring(4) drops the ERR prefix and shows the rest as the message.
					if (evt.getDescription().startsWith("ERR")) {
						JOptionPane.showMessageDialog(frame, evt.getDescription().substring(4), "IBM Softcopy Reader", JOptionPane.WARNING_MESSAGE);
					}
				}
			}

		});

		// Cached topic files were rendered with the old size, so HTML is cleared and the current
		// topic forced to re-render.
		fontSizeChoices.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();
				newSelection = (String) cb.getSelectedItem();
				fontSize = newSelection;
				cleanUpCache("html");
				hlcJBook.resetFontSize(newSelection);
				displayTopic(hlcJBook.getCurrTopic(), true, false);
			}
		});

		// The TOC size affects only the tree, so no cache clearing or redisplay is needed.
		fontSizeChoicesTOC.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();
				newSelectionTOC = (String) cb.getSelectedItem();
				fontSizeTOC = newSelectionTOC;
				tocont.resetFontSize(new Float(newSelectionTOC).floatValue());
			}
		});

		// Family changes affect both the topic HTML and the tree, so both are reset and the topic
		// re-rendered.
		fontFamilyChoices.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();
				newFontFamily = (String) cb.getSelectedItem();
				fontFamily = newFontFamily;
				cleanUpCache("html");
				hlcJBook.resetFontFamily(newFontFamily);
				tocont.resetFontFamily(newFontFamily);
				displayTopic(hlcJBook.getCurrTopic(), true, false);
			}
		});

		// These items and buttons are dispatched by reference in actionPerformed; the recent-files
		// items get their own listeners in setFileMenu.
		exitItem.addActionListener(this);

		placeBookMarkItem.addActionListener(this);
		removeBookMarkItem.addActionListener(this);
		goToBookMarkItem.addActionListener(this);
		newNoteItem.addActionListener(this);
		expandAllItem.addActionListener(this);
		collapseAllItem.addActionListener(this);

		nextTopicButton.addActionListener(this);
		previousTopicButton.addActionListener(this);
		goToPreviousTopicItem.addActionListener(this);
		goToNextTopicItem.addActionListener(this);

		aboutItem.addActionListener(this);

		printButton.addActionListener(this);
		printItem.addActionListener(this);
		bookDescItem.addActionListener(this);
		searchBookItem.addActionListener(this);
		searchButton.addActionListener(this);
		dispSearchResultsItem.addActionListener(this);
		searchResultsButton.addActionListener(this);

		prevMatchButton.addActionListener(this);
		nextMatchButton.addActionListener(this);
		goToPrevTopicMatchItem.addActionListener(this);
		goToNextTopicMatchItem.addActionListener(this);
		goToPrevMatchItem.addActionListener(this);
		goToNextMatchItem.addActionListener(this);
		byTopicsSeenItem.addActionListener(this);

		backButton.addActionListener(this);
		forwardButton.addActionListener(this);
		topicsSeenButton.addActionListener(this);
		selectAllItem.addActionListener(this);
		getStartItem.addActionListener(this);
		usersGuideItem.addActionListener(this);

		helpButton.addActionListener(this);

		deselectAllItem.addActionListener(this);

		byFiguresItem.addActionListener(this);
		byTablesItem.addActionListener(this);
		byIndexItem.addActionListener(this);
		byRevisionsItem.addActionListener(this);
		revisionsButton.addActionListener(this);
		goToTopicIDItem.addActionListener(this);
		notesListButton.addActionListener(this);
		displayNotesItem.addActionListener(this);
		newNoteButton.addActionListener(this);
		copyItem.addActionListener(this);
		preferenceItem.addActionListener(this);

		topicsButton.addActionListener(this);
		byTopicsItem.addActionListener(this);
		openItem.addActionListener(this);
		viewPicInTextItem.addActionListener(this);
		scalePicItem.addActionListener(this);
		DLCompactItem.addActionListener(this);
		oldBuildBookItem.addActionListener(this);
		saveHTMLItem.addActionListener(this);
		// Draws connecting lines between tree nodes.
		tocont.putClientProperty("JTree.lineStyle", "Angled");

		Container c = getContentPane();
		// The tree stays disabled until openBook enables it.
		tocont.setEnabled(false);

		// A click opens the topic named by the selected row; the label text carries the topic ID
		// before its first space.
		tocont.addMouseListener(new java.awt.event.MouseListener() {
			public void mouseClicked(java.awt.event.MouseEvent m) {
				String SelItem;
				if (tocont.getSelectionCount() > 0) {
					java.awt.Rectangle tbpath = tocont.getPathBounds(tocont.getSelectionPath());

					// ignore clicks below the selected row
					if (m.getPoint().getY() <= tbpath.getY() + tbpath.getHeight()) {
						SelItem = tocont.getSelectionPath().getLastPathComponent().toString();
					} else {
						return;
					}
				} else {
					return;
				}
				displayMatchingTopic(SelItem);
			}

			public void mousePressed(java.awt.event.MouseEvent m) {
			}

			public void mouseEntered(java.awt.event.MouseEvent m) {
			}

			public void mouseExited(java.awt.event.MouseEvent m) {
			}

			public void mouseReleased(java.awt.event.MouseEvent m) {
			}

		});
		// Closing the window clears cached HTML, saves settings, and ends the JVM only for a frame
		// started from main.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				// Only HTML is removed here, while the Close item clears the whole cache.
				cleanUpCache("html");
				saveCustom();
				// When the user's guide closes, listeners on the topic pane are told and the
				// shared flag is reset so the guide can be opened again.
				if (BookName.equals(usersGuide)) {
					topicbody.firePropertyChange(EXIT_PROPERTY, false, true);
					usersGuideOpened = false;
				}
				dispose();
				if (!API) {
					System.exit(0);
				}
			}
		});
		// Space pages down and Shift+Space pages up in the topic pane; displayTopic grabs focus
		// for the pane so these keys reach it.
		topicbody.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent key) {
				if (key.getKeyCode() == KeyEvent.VK_SPACE) {
					if (key.isShiftDown()) {
						topicbody.pageUp();
					} else {
						topicbody.pageDown();
					}
				}
			}
		});

		progressBar.setValue(800);
		progressWin.paintAll(progressWin.getGraphics());

		setJMenuBar(mb);
		c.add(toolbar, BorderLayout.NORTH);
		c.add(p, BorderLayout.CENTER);

		// Bounds come from br.ini, or from the field defaults when no values were read.
		setBounds(xPos, yPos, width, height);
		setIconImage(Toolkit.getDefaultToolkit().getImage((runDir + "abook" + ".gif")));

		setVisible(true);
		toFront();

	}

	/**
	 * Handles every menu item and toolbar button registered with this frame by comparing the event
	 * source with each field in turn; the wait cursor is set for the whole handler and restored at
	 * the end.
	 */
	public void actionPerformed(ActionEvent e) {

		setCursor(waitCursor);
		Object o = e.getSource();

		// Both picture options change the rendered HTML, so the cache is cleared and the current
		// topic re-rendered; the scale choice is also kept in scalePicturesOrg for saving.
		if (o == viewPicInTextItem || o == scalePicItem) {
			cleanUpCache("html");
			if (o == scalePicItem) {
				scalePicturesOrg = scalePicItem.getState();
			}
			if (hlcJBook != null) {
				displayTopic(hlcJBook.getCurrTopic(), true, false);
			}
		} else if (o == DLCompactItem) {
			cleanUpCache("html");
			if (hlcJBook != null) {
				DLCompactText = DLCompactItem.isSelected();
				hlcJBook.resetDLCompactText(DLCompactText);
				displayTopic(hlcJBook.getCurrTopic(), true, false);
			}
		} else if (o == oldBuildBookItem) {
			cleanUpCache("html");
			if (hlcJBook != null) {
				oldBuildBook = oldBuildBookItem.getState();
				hlcJBook.resetOldBuildBook(oldBuildBook);
				displayTopic(hlcJBook.getCurrTopic(), true, false);
			}
		} else if (o == openItem) {
			hlcbooFilter bookFilter = new hlcbooFilter(".boo", "BookManager Books");
			// The hard-coded start folder is replaced by openDialogDir when one is known.
			JFileChooser chooser = new JFileChooser("D:\\books\\books");
			chooser.setDialogTitle("Open Book");
			chooser.addChoosableFileFilter(bookFilter);
			chooser.setFileFilter(bookFilter);
			chooser.setMultiSelectionEnabled(false);
			if (openDialogDir != null && !openDialogDir.equals("")) {
				chooser.setCurrentDirectory(new File(openDialogDir));
			}
			int option = chooser.showOpenDialog(this);
			if (option == JFileChooser.APPROVE_OPTION) {
				// An open search window belongs to the old book, so it is closed and dropped
				// before the new book opens.
				if (searchWindow != null) {
					searchWindow.closeWindow();
					searchWindow = null;
				}
				BookName = chooser.getSelectedFile() != null ? (chooser.getSelectedFile()).getPath() : ("nothing");
				openDialogDir = chooser.getCurrentDirectory().toString();
				openBook(BookName);
				// Restores the saved divider position, which the TOC window may have collapsed to
				// 0.
				sp.setDividerLocation(dividerLocation);
			}
		} else if (o == byTopicsItem || o == topicsButton) {
			sp.setDividerLocation(0);
			hlcjTOC jtok = new hlcjTOC(this, tocont.getModel());
			jtok.addPropertyChangeListener(this);
		} else if (o == preferenceItem) {
			new hlcjloc(runDir, userDataDirectory, this);
		} else if (o == copyItem) {
			topicbody.copy();
		} else if (o == newNoteItem || o == newNoteButton) {
			Rectangle r = getBounds();
			jNote = new hlcjnotes(r, hlcJBook, BookName, -1, runDir);
			jNote.addPropertyChangeListener(this);
		} else if (o == displayNotesItem || o == notesListButton) {
			Rectangle r = getBounds();
			jNote = new hlcjnotes(r, hlcJBook, BookName, runDir);
			jNote.addPropertyChangeListener(this);
		} else if (o == goToTopicIDItem) {
			hlcjtopicid jtid = new hlcjtopicid(this);
			if (!jtid.getTopicID().equals("")) {
				String tID = jtid.getTopicID();
				int m = hlcJBook.getTopicMatchID(tID);
				if (m > 0) {
					displayTopic(m);
				} else {
					JOptionPane.showMessageDialog(frame, "Topic " + tID + " not found.", "IBM Softcopy Reader", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		} else if (o == revisionsButton || o == byRevisionsItem) {
			hlcjrevisions jr = new hlcjrevisions(this, hlcJBook);
			jr.addPropertyChangeListener(this);
		} else if (o == byTablesItem) {
			hlcJBook.hasThisTopic(hlcJBook.getControlKey("TABLES"));
			hlcjtables jt = new hlcjtables(this, hlcJBook);
			jt.addPropertyChangeListener(this);
		} else if (o == byIndexItem) {
			hlcjindex jx = new hlcjindex(this, hlcJBook, runDir);
			jx.addPropertyChangeListener(this);
		} else if (o == byFiguresItem) {
			hlcJBook.hasThisTopic(hlcJBook.getControlKey("FIGURES"));
			hlcjfigures fg = new hlcjfigures(this, hlcJBook);
			fg.addPropertyChangeListener(this);
		} else if (o == deselectAllItem) {
			tocont.deselectAll();
		} else if (o == helpButton || o == getStartItem) {
			new hlcgetStart("ReaderHelp.html", runDir, this);
		} else if (o == usersGuideItem && !usersGuideOpened) {
			usersGuideOpened = true;
			String[] args = { usersGuide };
			new hlcBFrame(args);
		} else if (o == selectAllItem) {
			tocont.selectAll();
		} else if (o == topicsSeenButton || o == byTopicsSeenItem) {
			jHistory = new hlctopicHistory(this, hlcJBook, history);
			jHistory.addPropertyChangeListener(this);
		} else if (o == backButton) {
			displayTopic(history.goBack(), false, false);
		} else if (o == forwardButton) {
			displayTopic(history.goForward(), false, false);
		} else if (o == goToNextTopicMatchItem || o == nextMatchButton) {
			if (searchWindow != null) {
				searchWindow.gotoNextMatch();
				goToPrevTopicMatchItem.setEnabled(searchWindow.prevMatchExists());
				prevMatchButton.setEnabled(searchWindow.prevMatchExists());
				goToNextTopicMatchItem.setEnabled(searchWindow.nextMatchExists());
				nextMatchButton.setEnabled(searchWindow.nextMatchExists());
			}

		} else if (o == goToNextMatchItem) {
			if (searchWindow != null) {
				int hitval = hlcJBook.getNextHitValue();
				if (hitval >= 0) {
					String srchHitRef = new String("JRSH" + hitval);
					topicbody.scrollTo(srchHitRef);
					goToNextMatchItem.setEnabled(hitval < hlcJBook.getLastHitIndex());
					goToPrevMatchItem.setEnabled(hitval > 0);
				}
			}
		} else if (o == goToPrevTopicMatchItem || o == prevMatchButton) {
			if (searchWindow != null) {
				searchWindow.gotoPrevMatch();
				goToPrevTopicMatchItem.setEnabled(searchWindow.prevMatchExists());
				prevMatchButton.setEnabled(searchWindow.prevMatchExists());
				goToNextTopicMatchItem.setEnabled(searchWindow.nextMatchExists());
				nextMatchButton.setEnabled(searchWindow.nextMatchExists());
			}
		} else if (o == goToPrevMatchItem) {
			if (searchWindow != null) {
				int hitval = hlcJBook.getPrevHitValue();
				if (hitval >= 0) {
					String srchHitRef = new String("JRSH" + hitval);
					topicbody.scrollTo(srchHitRef);
					goToNextMatchItem.setEnabled(hitval < hlcJBook.getLastHitIndex());
					goToPrevMatchItem.setEnabled(hitval > 0);
				}
			}
		} else if (o == searchResultsButton || o == dispSearchResultsItem) {
			if (searchWindow != null) {
				searchWindow.showSearchResults();
			}
			dispSearchResultsItem.setEnabled(false);
			searchResultsButton.setEnabled(false);
		} else if (o == searchButton || o == searchBookItem) {
			if (searchWindow != null) {
				searchWindow.showSearch();
			} else {
				searchWindow = new hlcsearchBook(this, BookName, runDir, userDataDirectory, sOptions, searchWIDTH, searchHEIGHT);
			}
			searchWindow.addPropertyChangeListener(this);
			dispSearchResultsItem.setEnabled(false);
			searchResultsButton.setEnabled(false);
		} else if (o == bookDescItem) {
			new hlcaboutBook(this, BookName, runDir, userDataDirectory);
		} else if (o == printButton || o == printItem) {
			doPrint();
		} else if (o == aboutItem) {
			new hlcaboutBox(this);
		} else if (o == goToNextTopicItem || o == nextTopicButton) {
			displayTopic(hlcJBook.getCurrTopic() + 1);
		} else if (o == goToPreviousTopicItem || o == previousTopicButton) {
			displayTopic(hlcJBook.getCurrTopic() - 1);
		} else if (o == collapseAllItem) {
			tocont.collapseAll();
		} else if (o == expandAllItem) {
			tocont.expandAll();
		} else if (o == goToBookMarkItem) {
			int markTopic = hlcJBook.getBookMark();
			if (markTopic > -1) {
				displayTopic(markTopic);
			}
		} else if (o == removeBookMarkItem) {
			hlcJBook.removeBookMark();
			cleanUpCache("html");
			displayTopic(hlcJBook.getCurrTopic(), true, false);
			removeBookMarkItem.setEnabled(false);
			goToBookMarkItem.setEnabled(false);
			String removeBookmarkInfo = new String(BookName + "," + bookmarkedTopic);
			if (bookmarkInfo.indexOf(removeBookmarkInfo) >= 0) {
				bookmarkInfo.removeElementAt(bookmarkInfo.indexOf(removeBookmarkInfo));
			}
		} else if (o == placeBookMarkItem) {
			if (bookmarkedTopic > 0) {
				String removeBookmarkInfo = new String(BookName + "," + bookmarkedTopic);
				if (bookmarkInfo.indexOf(removeBookmarkInfo) >= 0) {
					bookmarkInfo.removeElementAt(bookmarkInfo.indexOf(removeBookmarkInfo));
				}
			}

			cleanUpCache("html");
			hlcJBook.setBookMark();
			displayTopic(hlcJBook.getCurrTopic(), true, false);
			removeBookMarkItem.setEnabled(true);
			goToBookMarkItem.setEnabled(true);
			bookmarkedTopic = hlcJBook.getCurrTopic();
			String newBookmarkInfo = new String(BookName + "," + bookmarkedTopic);
			if (!bookmarkInfo.contains(newBookmarkInfo)) {
				bookmarkInfo.insertElementAt(newBookmarkInfo, 0);
				if (bookmarkInfo.size() > MAX_BOOKMARK) {
					while (bookmarkInfo.size() > MAX_BOOKMARK) {
						bookmarkInfo.removeElementAt(bookmarkInfo.size() - 1);
					}
				}
			}
		} else if (o == exitItem) {
			cleanUpCache("*");
			saveCustom();
			if (BookName.equals(usersGuide)) {
				topicbody.firePropertyChange(EXIT_PROPERTY, false, true);
				usersGuideOpened = false;
			}
			dispose();
			if (!API) {
				System.exit(0);
			}
		} else if (o == saveHTMLItem) {
			hlcbooFilter htmlFilter = new hlcbooFilter(".htm", "HTML Files");
			JFileChooser chooser = new JFileChooser();
			chooser.setDialogTitle("Save Topic HTML");
			chooser.addChoosableFileFilter(htmlFilter);
			chooser.setFileFilter(htmlFilter);
			chooser.setMultiSelectionEnabled(false);
			if (openDialogDir != null) {
				chooser.setCurrentDirectory(new File(openDialogDir));
			}
			// The suggested name is the topic number and the book path with separators turned into
			// '_'. Example on Linux: topic 5 of "/home/u/a.boo" gives "5_home_u_a.boo.htm", the
			// leading '_' being dropped; on Windows the first ':' is removed.
			String topicURL = new String(BookName.replace(fsepChar, '_'));
			String topicURLFileName = "";
			if (LINUX) {
				topicURLFileName = topicURL.substring(1);
			} else if (topicURL.indexOf(":") >= 0) {
				topicURLFileName = topicURL.substring(0, topicURL.indexOf(":")) + topicURL.substring(topicURL.indexOf(":") + 1);
			} else {
				topicURLFileName = topicURL;
			}
			topicURLFileName = hlcJBook.getCurrTopic() + "_" + topicURLFileName + ".htm";
			chooser.setSelectedFile(new File(topicURLFileName));
			int option = chooser.showSaveDialog(this);
			if (option == JFileChooser.APPROVE_OPTION) {

				String topicFile = chooser.getSelectedFile() != null ? (chooser.getSelectedFile()).getPath() : ("nothing");
				// The .htm suffix is added unless the name already ends in .htm or .html, in any
				// case.
				if (!(topicFile.toUpperCase().endsWith(".HTM") || topicFile.toUpperCase().endsWith(".HTML"))) {
					topicFile += ".htm";
				}

				File topicToSave = new File(topicFile);
				// An existing file is overwritten only after a Yes; No or Cancel saves nothing.
				if (topicToSave.exists()) {
					int choice = JOptionPane.showConfirmDialog(null, "File exists. OK to overwrite?", "Save Topic", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
					if (choice == JOptionPane.YES_OPTION) {
						try {
							FileOutputStream otopic = new FileOutputStream(topicToSave);
							PrintStream untopic = new PrintStream(otopic);
							untopic.print(hlcJBook.getTopicBody(hlcJBook.getCurrTopic(), viewPicInTextItem.getState(), scalePicItem.getState()));
							untopic.close();
							otopic.close();
						} catch (IOException x) {
							JOptionPane.showMessageDialog(frame, "Error saving HTML - make sure you have write permission", "IBM Softcopy Reader", JOptionPane.WARNING_MESSAGE);
						}
					}
				} else {
					try {
						FileOutputStream otopic = new FileOutputStream(topicToSave);
						PrintStream untopic = new PrintStream(otopic);
						untopic.print(hlcJBook.getTopicBody(hlcJBook.getCurrTopic(), viewPicInTextItem.getState(), scalePicItem.getState()));
						untopic.close();
						otopic.close();
					} catch (IOException x) {
						JOptionPane.showMessageDialog(frame, "Error saving HTML - make sure you have write permission", "IBM Softcopy Reader", JOptionPane.WARNING_MESSAGE);
					}
				}
			}

		}

		setCursor(defaultCursor);
		System.gc();
	}

	/**
	 * Opens the topic holding a reference and records it in history; 0 means not found and -1 that
	 * the book could not be opened.
	 */
	public void displayTopicRef(String ref) {
		int m = hlcJBook.getTopicMatchRef(ref);
		if (m > 0) {
			displayTopic(m, false, true);
		} else if (m == 0) {
			JOptionPane.showMessageDialog(frame, "Unable to locate topic for reference " + ref, "Error", JOptionPane.ERROR_MESSAGE);
		} else if (m == -1) {
			JOptionPane.showMessageDialog(frame, "Unable to open book:\n" + BookName, "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Shows a topic from the cache when possible and records it in history.
	 */
	public void displayTopic(int tNo) {
		displayTopic(tNo, false, true);
	}

	/**
	 * Shows topic tNo through the cache file userDataDirectory/cache/<tNo>_<flattened book
	 * path>.html. Not forced: a missing file is rendered and written, an existing one is reused.
	 * Forced: the file is rewritten so option changes, notes, bookmarks and search highlights
	 * show. Afterwards the next/previous controls follow the book's current topic.
	 */
	public void displayTopic(int tNo, boolean force, boolean record) {

		// Re-requesting the shown topic loads nothing; firing "page" by hand still runs a pending
		// print or anchor scroll.
		if (hlcJBook.getCurrTopic() == tNo && !force) {
			topicbody.firePropertyChange("page", false, true);
		} else {
			try {
				if (hlcJBook.topicExists(tNo)) {
					// Example: "C:\books\a.boo" becomes "C:_books_a.boo", then "C_books_a.boo"
					// with the first ':' removed, so topic 12 is cached as
					// "12_C_books_a.boo.html".
					String topicURL = new String(BookName.replace(fsepChar, '_'));
					String topicURLFileName = new String(topicURL);
					if (topicURL.indexOf(":") >= 0) {

						topicURLFileName = topicURL.substring(0, topicURL.indexOf(":")) + topicURL.substring(topicURL.indexOf(":") + 1);

					}
					topicURL = userDataDirectory + "cache" + fsep + tNo + "_" + topicURLFileName + ".html";

					File topicHTMLFile = new File(topicURL);
					if (!topicHTMLFile.exists() && !force) {// topic not cached yet
						FileOutputStream otopic = new FileOutputStream(topicHTMLFile);
						PrintStream untopic = new PrintStream(otopic);
						untopic.print(hlcJBook.getTopicBody(tNo, viewPicInTextItem.getState(), scalePicItem.getState()));
						untopic.close();
						otopic.close();
						String topicURL2 = new String("file:///" + topicURL.replace(fsepChar, '/'));
						topicbody.setPage(new URL(topicURL2));
					} else if (force) {
						// A placeholder page is loaded first because the editor pane does not
						// reload a URL it is already showing; the rewritten file then loads as a
						// new page.
						topicbody.setPage(new URL("file:///" + runDir.replace('\\', '/') + "unf.htm"));
						if (topicHTMLFile.exists()) {
							topicHTMLFile.delete();
						}
						FileOutputStream otopic = new FileOutputStream(topicHTMLFile);
						PrintStream untopic = new PrintStream(otopic);
						untopic.print(hlcJBook.getTopicBody(tNo, viewPicInTextItem.getState(), scalePicItem.getState()));
						untopic.close();
						otopic.close();
						String topicURL2 = new String("file:///" + topicURL.replace(fsepChar, '/'));
						// The JRSH0 anchor puts the first search hit in view when the topic was
						// forced after a search.
						topicbody.setPage(new URL(topicURL2 + "#JRSH0"));
					} else {
						// When the file is already cached, the book is still moved to tNo so its
						// current topic matches the page shown.
						hlcJBook.setTopic(tNo, viewPicInTextItem.getState(), scalePicItem.getState());
						topicbody.setPage(new URL("file:///" + topicURL));
					}
					// Keeps the tree selection on the topic just shown.
					tocont.setSelectionMatch(hlcJBook.getTopicTitleText());
					// Focus moves to the pane so its Space key handling works at once.
					topicbody.grabFocus();
				}

			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(this, "Error Encountered opening topic", "Error", JOptionPane.ERROR_MESSAGE);
			}
			// Topics are recorded only when asked and only for numbers above zero; addUnique keeps
			// the history from listing a topic twice.
			if (record && tNo > 0) {
				history.addUnique(tNo);
			}
		}
		boolean nextExists = hlcJBook.topicExists(hlcJBook.getCurrTopic() + 1);
		boolean prevExists = hlcJBook.topicExists(hlcJBook.getCurrTopic() - 1);
		goToNextTopicItem.setEnabled(nextExists);
		nextTopicButton.setEnabled(nextExists);
		goToPreviousTopicItem.setEnabled(prevExists);
		previousTopicButton.setEnabled(prevExists);
		System.gc();
	}

	/**
	 * Same caching scheme as displayTopic, but the page opens at the anchor named by scroll, and
	 * re-requesting the shown topic scrolls to it instead of firing "page".
	 */
	public void displayTopicScroll(int tNo, boolean force, boolean record, String scroll) {

		if (hlcJBook.getCurrTopic() == tNo && !force) {
			topicbody.scrollTo(scroll);
		} else {
			try {
				if (hlcJBook.topicExists(tNo)) {
					String topicURL = new String(BookName.replace(fsepChar, '_'));
					String topicURLFileName = new String(topicURL);
					if (topicURL.indexOf(":") >= 0) {

						topicURLFileName = topicURL.substring(0, topicURL.indexOf(":")) + topicURL.substring(topicURL.indexOf(":") + 1);

					}
					topicURL = userDataDirectory + "cache" + fsep + tNo + "_" + topicURLFileName + ".html";
					File topicHTMLFile = new File(topicURL);
					if (!topicHTMLFile.exists() && !force) {
						FileOutputStream otopic = new FileOutputStream(topicHTMLFile);
						PrintStream untopic = new PrintStream(otopic);
						untopic.print(hlcJBook.getTopicBody(tNo, viewPicInTextItem.getState(), scalePicItem.getState()));
						untopic.close();
						otopic.close();
						String topicURL2 = new String("file:///" + topicURL.replace(fsepChar, '/'));
						topicbody.setPage(new URL(topicURL2 + "#" + scroll));
					} else if (force) {
						topicbody.setPage(new URL("file:///" + runDir.replace('\\', '/') + "unf.htm"));
						if (topicHTMLFile.exists()) {
							topicHTMLFile.delete();
						}
						FileOutputStream otopic = new FileOutputStream(topicHTMLFile);
						PrintStream untopic = new PrintStream(otopic);
						untopic.print(hlcJBook.getTopicBody(tNo, viewPicInTextItem.getState(), scalePicItem.getState()));
						untopic.close();
						otopic.close();
						String topicURL2 = new String("file:///" + topicURL.replace(fsepChar, '/'));
						topicbody.setPage(new URL(topicURL2 + "#" + scroll));
					} else {
						hlcJBook.setTopic(tNo, viewPicInTextItem.getState(), scalePicItem.getState());
						topicbody.setPage(new URL("file:///" + topicURL + "#" + scroll));
					}
					tocont.setSelectionMatch(hlcJBook.getTopicTitleText());
					topicbody.grabFocus();

				}

			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(this, "Error Encountered opening topic", "Error", JOptionPane.ERROR_MESSAGE);
			}
			if (record && tNo > 0) {
				history.addUnique(tNo);
			}

		}

		boolean nextExists = hlcJBook.topicExists(hlcJBook.getCurrTopic() + 1);
		boolean prevExists = hlcJBook.topicExists(hlcJBook.getCurrTopic() - 1);
		goToNextTopicItem.setEnabled(nextExists);
		nextTopicButton.setEnabled(nextExists);
		goToPreviousTopicItem.setEnabled(prevExists);
		previousTopicButton.setEnabled(prevExists);
		System.gc();
	}

	/**
	 * Shows the topic named by a tree label or topic ID and records it in history.
	 */
	final int displayMatchingTopic(String topicName) {
		return displayMatchingTopic(topicName, false, true);
	}

	/**
	 * Only the text before the first space is used as the topic ID. Example: "1.2 Installing"
	 * looks up "1.2". A positive result is shown, -1 is reported as an unopenable book, 0 is
	 * ignored, and the value is returned either way.
	 */
	private int displayMatchingTopic(String topicName, boolean force, boolean record) {
		int m;
		if (topicName.indexOf(" ") < 0) {
			m = hlcJBook.getTopicMatchID(topicName);
		} else {
			m = hlcJBook.getTopicMatchID(topicName.substring(0, topicName.indexOf(" ")));
		}
		if (m > 0) {
			displayTopic(m, force, record);
		} else if (m == -1) {
			JOptionPane.showMessageDialog(frame, "Unable to open book:\n" + BookName, "Error", JOptionPane.ERROR_MESSAGE);
		}
		return m;
	}

	/**
	 * Handles the named events sent by helper windows; the checks are separate ifs, so an event is
	 * matched against every name.
	 */
	public void propertyChange(PropertyChangeEvent evt) {

		// Asked for by the notes window, which is replaced by a fresh one for a new note.
		if (evt.getPropertyName().equals("NEW_PROPERTY")) {
			Rectangle r = getBounds();
			jNote = new hlcjnotes(r, hlcJBook, BookName, -1, runDir);
			jNote.addPropertyChangeListener(this);
		}

		// After a note is saved, the topic is re-rendered so the note shows, and the notes-list
		// controls follow whether the book has notes.
		if (evt.getPropertyName().equals("SAVE_PROPERTY")) {
			displayTopic(hlcJBook.getCurrTopic(), true, false);
			displayNotesItem.setEnabled(hlcJBook.hasNotes());
			notesListButton.setEnabled(hlcJBook.hasNotes());
		}

		if (evt.getPropertyName().equals("TOC_PROPERTY")) {
			String SelItem = (String) evt.getNewValue();
			displayMatchingTopic(SelItem);
		}

		if (evt.getPropertyName().equals("EXIT_TOC_PROPERTY")) {
			sp.setDividerLocation(sp.getLastDividerLocation());
		}

		// The search window reports its hit count as it closes; results can be shown again only
		// when there were hits.
		if (evt.getPropertyName().equals("EXIT_SEARCH_PROPERTY")) {
			int hitCount = ((Integer) evt.getNewValue()).intValue();
			boolean hasHits = hitCount > 0;
			dispSearchResultsItem.setEnabled(hasHits);
			searchResultsButton.setEnabled(hasHits);
		}

		// The closing search window's size is kept so saveCustom writes it to br.ini.
		if (evt.getPropertyName().equals("EXIT_SIZE_PROPERTY_BOOK")) {
			searchWIDTH = ((new Integer(((Dimension) evt.getNewValue()).width)).toString());
			searchHEIGHT = ((new Integer(((Dimension) evt.getNewValue()).height)).toString());
		}

		if (evt.getPropertyName().equals("SEARCH_OPTIONS_PROPERTY")) {
			sOptions = (String) evt.getNewValue();
		}

		// A new search resets match navigation from the hit count; with hits, highlighting is
		// turned on and the current topic forced to re-render.
		if (evt.getPropertyName().equals("SEARCH_RUN_PROPERTY")) {
			int hitCount = ((Integer) evt.getNewValue()).intValue();
			boolean hasHits = hitCount > 0;
			nextMatchButton.setEnabled(hasHits);
			goToNextTopicMatchItem.setEnabled(hasHits);
			if (hasHits) {
				hlcJBook.setSearchHighlight(true, searchWindow.getSearchToken());
				displayTopic(hlcJBook.getCurrTopic(), true, false);
				goToNextMatchItem.setEnabled(hlcJBook.getLastHitIndex() > 0);
			}
		}

		// Index entries beginning with "TOCI:" open the topic whose ID follows.
		if (evt.getPropertyName().equals("INDEX_PROPERTY")) {
			if (((String) evt.getNewValue()).startsWith("TOCI:")) {
				int topicID = hlcJBook.getTopicMatchID(((String) evt.getNewValue()).substring(5));
				if (topicID > 0) {
					displayTopic(topicID);
				} else if (topicID == -1) {
					JOptionPane.showMessageDialog(frame, "Unable to open book:\n" + BookName, "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}

		// A chosen hit turns highlighting on and forces the topic to re-render, then refreshes the
		// match controls from the search window and book.
		if (evt.getPropertyName().equals("SEARCH_HIT_PROPERTY")) {
			String SelItem = (String) evt.getNewValue();
			if (SelItem != null) {
				hlcJBook.setSearchHighlight(true, searchWindow.getSearchToken());
				displayMatchingTopic(SelItem, true, true);
				prevMatchButton.setEnabled(searchWindow.prevMatchExists());
				nextMatchButton.setEnabled(searchWindow.nextMatchExists());
				goToPrevTopicMatchItem.setEnabled(searchWindow.prevMatchExists());
				goToNextTopicMatchItem.setEnabled(searchWindow.nextMatchExists());
				goToNextMatchItem.setEnabled(hlcJBook.getLastHitIndex() > 0);
			}
		}

		// A cleared search disables all six match controls.
		if (evt.getPropertyName().equals("RESET_SEARCH_PROPERTY")) {
			prevMatchButton.setEnabled(false);
			nextMatchButton.setEnabled(false);
			goToPrevTopicMatchItem.setEnabled(false);
			goToNextTopicMatchItem.setEnabled(false);
			goToNextMatchItem.setEnabled(false);
			goToPrevMatchItem.setEnabled(false);
		}

		// Carries a topic number directly; it is shown without being recorded in history.
		if (evt.getPropertyName().equals("SELECTED_PROPERTY")) {
			int tnumber = ((Integer) evt.getNewValue()).intValue();
			displayTopic(tnumber, false, false);
		}

		// Carries a topic ID to re-render by force after a change, not recorded in history.
		if (evt.getPropertyName().equals("REFRESH_PROPERTY")) {
			int m = hlcJBook.getTopicMatchID((String) evt.getNewValue());
			if (m > 0) {
				displayTopic(m, true, false);
			} else if (m == -1) {
				JOptionPane.showMessageDialog(frame, "Unable to open book:\n" + BookName, "Error", JOptionPane.ERROR_MESSAGE);
			}
		}

		if (evt.getPropertyName().equals("NOTE_PROPERTY")) {
			int m = hlcJBook.getTopicMatchID((String) evt.getNewValue());
			if (m > 0) {
				displayTopic(m);
			} else if (m == -1) {
				JOptionPane.showMessageDialog(frame, "Unable to open book:\n" + BookName, "Error", JOptionPane.ERROR_MESSAGE);
			}
		}

		// After a deletion the topic is re-rendered and the notes-list controls disabled.
		if (evt.getPropertyName().equals("DELETE_PROPERTY")) {
			int m = hlcJBook.getTopicMatchID((String) evt.getNewValue());
			if (m > 0) {
				displayTopic(m, true, false);
			} else if (m == -1) {
				JOptionPane.showMessageDialog(frame, "Unable to open book:\n" + BookName, "Error", JOptionPane.ERROR_MESSAGE);
			}
			displayNotesItem.setEnabled(false);
			notesListButton.setEnabled(false);
		}

		// The value is parsed from its text form; only positive topic numbers are shown.
		if (evt.getPropertyName().equals("REVISION_PROPERTY")) {
			int tnumber = new Integer(evt.getNewValue().toString()).intValue();
			if (tnumber > 0) {
				displayTopic(tnumber);
			}
		}

		// The first four characters of the value are dropped to get the reference, which both
		// finds the topic and names the anchor to scroll to.
		if (evt.getPropertyName().equals("FIGURE_PROPERTY")) {
			String figRef = evt.getNewValue().toString();
			int refTopic = hlcJBook.getTopicMatchRef(figRef.substring(4));
			if (refTopic > 0) {
				displayTopicScroll(refTopic, false, true, figRef.substring(4));
			} else if (refTopic == -1) {
				JOptionPane.showMessageDialog(frame, "Unable to open book:\n" + BookName, "Error", JOptionPane.ERROR_MESSAGE);
			}
		}

		if (evt.getPropertyName().equals("TABLE_PROPERTY")) {
			String tabRef = evt.getNewValue().toString();
			int refTopic = hlcJBook.getTopicMatchRef(tabRef.substring(4));
			if (refTopic > 0) {
				displayTopicScroll(refTopic, false, true, tabRef.substring(4));
			} else if (refTopic == -1) {
				JOptionPane.showMessageDialog(frame, "Unable to open book:\n" + BookName, "Error", JOptionPane.ERROR_MESSAGE);
			}
		}

	}

	/**
	 * Asks which topics to print and starts printing by loading a page with print set: the current
	 * topic is printed by firing "page", while a selection is first joined into one temporary HTML
	 * file whose load fires "page". With two or more tree rows selected, a Range choice also
	 * prints the topics lying between selected ones.
	 */
	private void doPrint() {
		// With fewer than two rows selected the dialog offers Current, Selected and Cancel; the
		// returned index matches YES_OPTION for Current and NO_OPTION for Selected, and Cancel
		// does nothing.
		if (tocont.getSelectionCount() < 2) {

			Object[] options = { "Current", "Selected", "Cancel" };
			int selectedValue = JOptionPane.showOptionDialog(null, "Print which topics?", "Print", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
			if (selectedValue == JOptionPane.YES_OPTION) {
				print = hlcJBook.getCurrTopic();
				topicbody.setFooters(BookName.substring(BookName.lastIndexOf(fsepChar) + 1), " ");
				topicbody.firePropertyChange("page", false, true);
			} else if (selectedValue == JOptionPane.NO_OPTION) {
				topicbody.setFooters(BookName.substring(BookName.lastIndexOf(fsepChar) + 1), " ");

				if (tocont.getSelectionCount() > 0) {
					print = hlcJBook.getCurrTopic();
					TreePath[] highlightedTopics = tocont.getSelectionPaths();
					String SelItem = new String();
					// A timestamp to the second makes the temporary file name differ between print
					// runs.
					java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyyMMddhhmmss");
					java.util.Date currentTime = new java.util.Date();
					String addUniqueness = formatter.format(currentTime);
					try {
						String tempfileName = new String(userDataDirectory + "cache" + fsep + "temp" + addUniqueness + ".html");
						FileOutputStream ptopic = new FileOutputStream(tempfileName);
						PrintStream uptopic = new PrintStream(ptopic);
						for (int m = 0; m < highlightedTopics.length; m++) {
							SelItem = highlightedTopics[m].getLastPathComponent().toString();
							int q = hlcJBook.getTopicMatchID(SelItem.substring(0, SelItem.indexOf(" ")));
							if (q > 0) {
								// The first topic opens the HTML body with the chosen font size
								// and family, the last closes it, and topics are separated by
								// horizontal rules.
								if (m == 0) {
									uptopic.print("<HTML><BODY style=\"font-size:" + fontSize + ";font-family:" + fontFamily + "\">" + hlcJBook.getTopicBody(q, viewPicInTextItem.getState(), scalePicItem.getState(), false));
								} else if (m == highlightedTopics.length - 1) {
									uptopic.print("\n<HR>\n" + hlcJBook.getTopicBody(q, viewPicInTextItem.getState(), scalePicItem.getState(), false) + "</BODY></HTML>");
								} else {
									uptopic.print("\n<HR>\n" + hlcJBook.getTopicBody(q, viewPicInTextItem.getState(), scalePicItem.getState(), false));
								}
							}
						}
						uptopic.close();
						ptopic.close();
						topicbody.setPage("file:///" + tempfileName);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// With four buttons, index 2 equals CANCEL_OPTION, so that branch handles Range, and
			// the last button, Cancel, does nothing.
			Object[] options = { "Current", "Selected", "Range", "Cancel" };
			int selectedValue = JOptionPane.showOptionDialog(null, "Print which topics?", "Print", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
			if (selectedValue == JOptionPane.YES_OPTION) {
				print = hlcJBook.getCurrTopic();
				topicbody.setFooters(BookName.substring(BookName.lastIndexOf(fsepChar) + 1), " ");
				topicbody.firePropertyChange("page", false, true);
			} else if (selectedValue == JOptionPane.NO_OPTION) {
				print = hlcJBook.getCurrTopic();
				topicbody.setFooters(BookName.substring(BookName.lastIndexOf(fsepChar) + 1), " ");

				if (tocont.getSelectionCount() > 0) {
					TreePath[] highlightedTopics = tocont.getSelectionPaths();

					Vector topicIDVector = new Vector();
					for (int i = 0; i < highlightedTopics.length; i++) {
						String topicString = highlightedTopics[i].getLastPathComponent().toString();
						topicIDVector.addElement(new Integer(hlcJBook.getTopicMatchID(topicString.split(" ", 2)[0])));
					}
					// Sorting by topic number prints topics in book order, whatever order the rows
					// were selected in.
					topicIDVector = sortTopics(topicIDVector);

					java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyyMMddhhmmss");
					java.util.Date currentTime = new java.util.Date();
					String addUniqueness = formatter.format(currentTime);

					try {
						String tempfileName = new String(userDataDirectory + "cache" + fsep + "temp" + addUniqueness + ".html");
						FileOutputStream ptopic = new FileOutputStream(tempfileName);
						PrintStream uptopic = new PrintStream(ptopic);
						for (int m = 0; m < topicIDVector.size(); m++) {
							int q = ((Integer) topicIDVector.elementAt(m)).intValue();
							if (q > 0) {
								if (m == 0) {
									uptopic.print("<HTML><BODY style=\"font-size:" + fontSize + ";font-family:" + fontFamily + "\">" + hlcJBook.getTopicBody(q, viewPicInTextItem.getState(), scalePicItem.getState(), false));
								} else if (m == highlightedTopics.length - 1) {
									uptopic.print("\n<HR>\n" + hlcJBook.getTopicBody(q, viewPicInTextItem.getState(), scalePicItem.getState(), false) + "</BODY></HTML>");
								} else {
									uptopic.print("\n<HR>\n" + hlcJBook.getTopicBody(q, viewPicInTextItem.getState(), scalePicItem.getState(), false));
								}
							}
						}
						uptopic.close();
						ptopic.close();
						topicbody.setPage("file:///" + tempfileName);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (selectedValue == JOptionPane.CANCEL_OPTION) {
				print = hlcJBook.getCurrTopic();
				topicbody.setFooters(BookName.substring(BookName.lastIndexOf(fsepChar) + 1), " ");

				if (tocont.getSelectionCount() > 0) {
					TreePath[] highlightedTopics = tocont.getSelectionPaths();
					Vector topicIDVector = new Vector();
					for (int i = 0; i < highlightedTopics.length; i++) {
						String topicString = highlightedTopics[i].getLastPathComponent().toString();
						topicIDVector.addElement(new Integer(hlcJBook.getTopicMatchID(topicString.split(" ", 2)[0])));
					}
					topicIDVector = sortTopics(topicIDVector);
					java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyyMMddhhmmss");
					java.util.Date currentTime = new java.util.Date();
					String addUniqueness = formatter.format(currentTime);

					try {
						String tempfileName = new String(userDataDirectory + "cache" + fsep + "temp" + addUniqueness + ".html");
						FileOutputStream ptopic = new FileOutputStream(tempfileName);
						PrintStream uptopic = new PrintStream(ptopic);
						for (int m = 0; m < topicIDVector.size(); m++) {
							int q = ((Integer) topicIDVector.elementAt(m)).intValue();
							int qq;
							if (m + 1 < topicIDVector.size()) {
								qq = ((Integer) topicIDVector.elementAt(m + 1)).intValue();
							} else {
								qq = q;
							}
							if (q > 0) {
								if (m == 0) {
									uptopic.print("<HTML><BODY style=\"font-size:" + fontSize + ";font-family:" + fontFamily + "\">" + hlcJBook.getTopicBody(q, viewPicInTextItem.getState(), scalePicItem.getState(), false));
									q++;
									for (; q < qq; q++) {
										uptopic.print("\n<HR>\n" + hlcJBook.getTopicBody(q, viewPicInTextItem.getState(), scalePicItem.getState(), false));
									}
								} else if (m == highlightedTopics.length - 1) {
									uptopic.print("\n<HR>\n" + hlcJBook.getTopicBody(q, viewPicInTextItem.getState(), scalePicItem.getState(), false) + "</BODY></HTML>");
								} else {
									uptopic.print("\n<HR>\n" + hlcJBook.getTopicBody(q, viewPicInTextItem.getState(), scalePicItem.getState(), false));
									q++;
									for (; q < qq; q++) {
										uptopic.print("\n<HR>\n" + hlcJBook.getTopicBody(q, viewPicInTextItem.getState(), scalePicItem.getState(), false));
									}
								}
							}
						}
						uptopic.close();
						ptopic.close();
						topicbody.setPage("file:///" + tempfileName);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Used when the book was opened with -s: a new search window is made with the given settings
	 * and runs the search at once.
	 */
	private void searchFor(String settings, String arguments, String topichit) {
		searchWindow = new hlcsearchBook(this, BookName, runDir, userDataDirectory, settings, searchWIDTH, searchHEIGHT);
		searchWindow.addPropertyChangeListener(this);
		searchWindow.execSearch(settings, arguments, topichit);
		dispSearchResultsItem.setEnabled(false);
		searchResultsButton.setEnabled(false);
	}

	/**
	 * Deletes cached files: "*" removes every file in the cache folder, and any other value
	 * removes only files whose path ends in "html", which covers cached topics, print pages and
	 * the redirect page.
	 */
	final void cleanUpCache(String what) {
		File cacheDir = new File(userDataDirectory + "cache");
		if (cacheDir.exists()) {
			if (what.equals("*")) {
				//remove all
				File cacheFiles[] = cacheDir.listFiles();
				for (int i = 0; i < cacheFiles.length; i++) {
					cacheFiles[i].delete();
				}
			} else {
				//clean html only
				File cacheFiles[] = cacheDir.listFiles();
				for (int i = 0; i < cacheFiles.length; i++) {
					if (cacheFiles[i].toString().endsWith("html")) {
						cacheFiles[i].delete();
					}

				}
			}
		}
	}

	/**
	 * Creates the toolbar buttons with their icons and tooltips and lays them out in groups; the
	 * font panel on the right holds the family and the two size combo boxes, which start at the
	 * values read from br.ini.
	 */
	private void setToolBar() {
		toolbar.setFloatable(false);
		//buttons
		topicsButton = new javax.swing.JButton();
		topicsButton.setIcon(new ImageIcon(runDir + "listotop.gif"));
		topicsButton.setToolTipText("All Topics");
		revisionsButton = new javax.swing.JButton();
		revisionsButton.setIcon(new ImageIcon(runDir + "revision.gif"));
		revisionsButton.setToolTipText("Revisions");
		topicsSeenButton = new javax.swing.JButton();
		topicsSeenButton.setIcon(new ImageIcon(runDir + "topsseen.gif"));
		topicsSeenButton.setToolTipText("Topics Seen");
		backButton = new javax.swing.JButton();
		backButton.setIcon(new ImageIcon(runDir + "left3white.gif"));
		backButton.setToolTipText("Back");
		forwardButton = new javax.swing.JButton();
		forwardButton.setIcon(new ImageIcon(runDir + "right3white.gif"));
		forwardButton.setToolTipText("Forward");
		previousTopicButton = new javax.swing.JButton();
		previousTopicButton.setIcon(new ImageIcon(runDir + "prevtop.gif"));
		previousTopicButton.setToolTipText("Previous Topic");
		nextTopicButton = new javax.swing.JButton();
		nextTopicButton.setIcon(new ImageIcon(runDir + "nexttop.gif"));
		nextTopicButton.setToolTipText("Next Topic");
		searchButton = new javax.swing.JButton();
		searchButton.setIcon(new ImageIcon(runDir + "smallsearch.gif"));
		searchButton.setToolTipText("Search");
		searchResultsButton = new javax.swing.JButton();
		searchResultsButton.setIcon(new ImageIcon(runDir + "srchres.gif"));
		searchResultsButton.setToolTipText("Search Results");
		prevMatchButton = new javax.swing.JButton();
		prevMatchButton.setIcon(new ImageIcon(runDir + "prevsrch.gif"));
		prevMatchButton.setToolTipText("Previous Search Match");
		nextMatchButton = new javax.swing.JButton();
		nextMatchButton.setIcon(new ImageIcon(runDir + "nextsrch.gif"));
		nextMatchButton.setToolTipText("Next Search Match");
		newNoteButton = new javax.swing.JButton();
		newNoteButton.setIcon(new ImageIcon(runDir + "creatnot.gif"));
		newNoteButton.setToolTipText("New Note");
		notesListButton = new javax.swing.JButton();
		notesListButton.setIcon(new ImageIcon(runDir + "notelist.gif"));
		notesListButton.setToolTipText("Notes List");
		printButton = new javax.swing.JButton();
		printButton.setIcon(new ImageIcon(runDir + "prnttext.gif"));
		printButton.setToolTipText("Print");
		helpButton = new javax.swing.JButton();
		helpButton.setIcon(new ImageIcon(runDir + "help.gif"));
		helpButton.setToolTipText("Help");
		// disabled at startup
		topicsButton.setEnabled(false);
		revisionsButton.setEnabled(false);
		topicsSeenButton.setEnabled(false);
		backButton.setEnabled(false);
		forwardButton.setEnabled(false);
		previousTopicButton.setEnabled(false);
		nextTopicButton.setEnabled(false);
		searchButton.setEnabled(false);
		searchResultsButton.setEnabled(false);
		prevMatchButton.setEnabled(false);
		nextMatchButton.setEnabled(false);
		newNoteButton.setEnabled(false);
		notesListButton.setEnabled(false);
		printButton.setEnabled(false);
		//add to toolbar
		fontSizeChoices.setEditable(false);
		fontSizeChoices.setSelectedItem(fontSize);
		fontSizeChoices.setAlignmentX(Component.LEFT_ALIGNMENT);
		fontSizeChoices.setPreferredSize(new Dimension(45, 22));

		fontSizeChoicesTOC.setEditable(false);
		fontSizeChoicesTOC.setSelectedItem(fontSizeTOC);
		fontSizeChoicesTOC.setAlignmentX(Component.LEFT_ALIGNMENT);
		fontSizeChoicesTOC.setPreferredSize(new Dimension(45, 22));

		fontFamilyChoices.setEditable(false);
		fontFamilyChoices.setSelectedItem(fontFamily);
		fontFamilyChoices.setAlignmentX(Component.LEFT_ALIGNMENT);
		fontFamilyChoices.setPreferredSize(new Dimension(150, 22));

		toolbar.add(topicsButton);
		toolbar.add(revisionsButton);
		toolbar.add(topicsSeenButton);

		toolbar.addSeparator();

		toolbar.add(backButton);
		toolbar.add(forwardButton);

		toolbar.addSeparator();

		toolbar.add(previousTopicButton);
		toolbar.add(nextTopicButton);

		toolbar.addSeparator();

		toolbar.add(searchButton);
		toolbar.add(searchResultsButton);
		toolbar.add(prevMatchButton);
		toolbar.add(nextMatchButton);

		toolbar.addSeparator();

		toolbar.add(newNoteButton);
		toolbar.add(notesListButton);

		toolbar.addSeparator();

		toolbar.add(printButton);

		toolbar.addSeparator();

		toolbar.add(helpButton);

		JPanel fontPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));

		JLabel fontFamilyLabel = new JLabel("          Font  ");
		fontPanel.add(fontFamilyLabel);
		fontPanel.add(fontFamilyChoices);
		JLabel fontSizeLabelTOC = new JLabel("  TOC Size  ");
		fontPanel.add(fontSizeLabelTOC);
		fontPanel.add(fontSizeChoicesTOC);
		JLabel fontSizeLabel = new JLabel("  Topic Size  ");
		fontPanel.add(fontSizeLabel);
		fontPanel.add(fontSizeChoices);

		toolbar.add(fontPanel);

	}

	/**
	 * Opens a book file in this frame: it resets per-book state, creates and configures a new
	 * hlcjbook, checks a version marker in the file, and on success fills the tree, restores a
	 * saved bookmark or shows topic 1, and enables the controls. Returns the book's open code, 0
	 * meaning success, or -1 when the file header cannot be read.
	 */
	public int openBook(String Name) {
		cleanUpCache("*"); // clear the whole cache before loading a new book
		bookmarkedTopic = -1;

		setBookName(Name);
		setBookPath(new File(Name).getAbsoluteFile().getParent()); // the folder BOOK links look in first
		if (Name.equals(usersGuide)) {
			usersGuideOpened = true;
		} else {
			usersGuideOpened = false;
		}

		System.out.println("Name is " + Name + "\nrunDir -->" + runDir);
		// The book is created with the saved font, list and build settings before jbOpen, so
		// topics render with them.
		hlcJBook = new hlcjbook(Name, getSize(), runDir, userDataDirectory);
		hlcJBook.resetFontSize(fontSize);
		hlcJBook.resetFontFamily(fontFamily);
		hlcJBook.resetDLCompactText(DLCompactText);
		hlcJBook.resetOldBuildBook(oldBuildBook);
		hlcJBook.setDebug(debug);
		System.out.println("1 book name is " + Name + " Version is " + hlcJBook.jbGetjVersion());
		tocont.clear();
		// The open code is kept for the check below; the file header is read whatever its value.
		int openCode = hlcJBook.jbOpen();
		System.out.println("2 book name is " + Name + " Version is " + hlcJBook.jbGetjVersion());

		// The first unsigned short, times 4096, gives the offset of version data; after skipping
		// nine bytes, two bytes are compared. Example: a first short of 3 seeks to 12288.
		try (RandomAccessFile myBook = new RandomAccessFile(Name, "r")) {
			int locVersionInfo = myBook.readUnsignedShort();
			locVersionInfo = locVersionInfo * 4096;
			myBook.getFilePointer();
			myBook.seek(locVersionInfo);
			myBook.readLong();
			myBook.readUnsignedByte();
			int t3 = myBook.readUnsignedByte();
			int t4 = myBook.readUnsignedByte();
			// For these books the scale option is unticked and taken out of the menu, and the
			// user's choice is saved once in scalePicturesOrg; other books get the item back with
			// that saved choice.
			if (t3 == 1 && t4 == 0) {
				if (!book14) {
					scalePicturesOrg = scalePicItem.getState();
					book14 = true;
				}
				scalePicItem.setSelected(false);
				imagesMenu.remove(scalePicItem);
			} else {
				imagesMenu.add(scalePicItem);
				scalePicItem.setSelected(scalePicturesOrg);
			}
		} catch (IOException doh) {
			JOptionPane.showMessageDialog(null, "Error reading book information.", "IBM Softcopy Reader", JOptionPane.ERROR_MESSAGE);
			doh.printStackTrace();
			return -1;
		}

		if (openCode == 0) {
			hlcJBook.jbExport();
			TOC = hlcJBook.getToc();

			// The build setting follows the book's version, replacing any menu choice made for the
			// previous book.
			oldBuildBook = isOldBuildBook();
			oldBuildBookItem.setSelected(oldBuildBook);
			hlcJBook.resetOldBuildBook(oldBuildBook);

			String STitle = hlcJBook.jbGetjStitle();
			super.setTitle(Name + ": " + STitle + " - IBM Softcopy Reader");
			// The tree is rebuilt from the TOC entries with their levels, then its model is set.
			tocont.setRoot(STitle);
			for (int k = 0; k < TOC.size(); k++) {
				tocont.addNewItem(((hlcjitem) (TOC.elementAt(k))).getTitleText(), ((hlcjitem) (TOC.elementAt(k))).getLevel());
			}
			tocont.setBTreeModel();
			history = new hlcjhistory();
			// Row 1 is selected, the first entry below the root.
			tocont.setSelectionRow(1);
			// The last saved entry whose text starts with this book's path, ignoring case,
			// supplies the bookmarked topic number after the comma.
			if (bookmarkInfo.size() > 0) {
				String tempBI = new String();
				for (int i = 0; i < bookmarkInfo.size(); i++) {
					tempBI = bookmarkInfo.elementAt(i).toString();
					if (tempBI.toUpperCase().startsWith(BookName.toUpperCase())) {
						bookmarkedTopic = new Integer(tempBI.substring(tempBI.indexOf(',') + 1)).intValue();
					}
				}
			}
			// A bookmark is restored only when the exact "book,topic" entry exists; then the book
			// opens at the bookmark instead of topic 1.
			if (bookmarkedTopic > -1) {
				String checkBookmark = new String(BookName + "," + bookmarkedTopic);
				if (bookmarkInfo.contains(checkBookmark)) {
					hlcJBook.setBookMark(bookmarkedTopic);
					displayTopic(bookmarkedTopic, true, false);
					removeBookMarkItem.setEnabled(true);
					goToBookMarkItem.setEnabled(true);
				}
			} else if (initTopic) {
				hlcJBook.resetFontSize(fontSize);
				hlcJBook.resetFontFamily(fontFamily);
				displayTopic(1);
			}
			bookDescItem.setEnabled(true);
			placeBookMarkItem.setEnabled(true);
			expandAllItem.setEnabled(true);
			collapseAllItem.setEnabled(true);
			byTopicsSeenItem.setEnabled(true);
			topicsSeenButton.setEnabled(true);
			backButton.setEnabled(true);
			forwardButton.setEnabled(true);
			searchBookItem.setEnabled(true);
			searchButton.setEnabled(true);
			nextTopicButton.setEnabled(true);
			goToNextTopicItem.setEnabled(true);
			selectAllItem.setEnabled(true);
			deselectAllItem.setEnabled(true);
			topicsButton.setEnabled(true);
			byTopicsItem.setEnabled(true);
			saveHTMLItem.setEnabled(true);
			// These items are enabled only when the book has a figures, tables or index topic, or
			// revisions.
			byFiguresItem.setEnabled(hlcJBook.hasThisTopic(hlcJBook.getControlKey("FIGURES")));
			byTablesItem.setEnabled(hlcJBook.hasThisTopic(hlcJBook.getControlKey("TABLES")));
			byIndexItem.setEnabled(hlcJBook.hasThisTopic(hlcJBook.getControlKey("INDEX")));
			byRevisionsItem.setEnabled(hlcJBook.hasRevisions());
			revisionsButton.setEnabled(hlcJBook.hasRevisions());
			goToTopicIDItem.setEnabled(true);
			// A new book starts with no search, so the result and match controls are disabled.
			dispSearchResultsItem.setEnabled(false);
			searchResultsButton.setEnabled(false);
			prevMatchButton.setEnabled(false);
			nextMatchButton.setEnabled(false);
			goToPrevTopicMatchItem.setEnabled(false);
			goToNextTopicMatchItem.setEnabled(false);
			goToPrevMatchItem.setEnabled(false);
			goToNextMatchItem.setEnabled(false);
			notesListButton.setEnabled(hlcJBook.hasNotes());
			newNoteItem.setEnabled(true);
			newNoteButton.setEnabled(true);
			displayNotesItem.setEnabled(hlcJBook.hasNotes());
			copyItem.setEnabled(true);
			tocont.setEnabled(true);
			printButton.setEnabled(true);
			printItem.setEnabled(true);
			// A book not yet listed is appended; past MAX_ROF the oldest entries at the front are
			// dropped.
			if (!roFiles.contains(BookName)) {
				roFiles.addElement(BookName);

				if (roFiles.size() > MAX_ROF) {
					while (roFiles.size() > MAX_ROF) {
						roFiles.removeElementAt(0);
					}
				}
			}
		} else {
			JOptionPane.showMessageDialog(frame, "Publication " + Name + " could not be opened.", "IBM Softcopy Reader", JOptionPane.ERROR_MESSAGE);
		}
		return openCode;
	}

	/**
	 * Books with a version string sorting before "1.3.1" count as old builds; the comparison is by
	 * characters, so "1.2.9" is older.
	 */
	private boolean isOldBuildBook() {
		return hlcJBook.jbGetjVersion().compareTo("1.3.1") < 0;
	}

	/**
	 * Builds the File menu; recent-file items from br.ini follow a separator after Close.
	 */
	private JMenu setFileMenu() {
		fileMenu = new JMenu("File");
		fileMenu.setMnemonic(KeyEvent.VK_F);
		fileMenu.setFont(menuFont);

		openItem = new JMenuItem("Open...", KeyEvent.VK_O);
		openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
		openItem.setFont(menuFont);
		bookDescItem = new JMenuItem("Book Description", KeyEvent.VK_D);
		bookDescItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK));
		bookDescItem.setFont(menuFont);
		saveHTMLItem = new JMenuItem("Save Topic as HTML");
		saveHTMLItem.setFont(menuFont);
		saveHTMLItem.setEnabled(false);
		printItem = new JMenuItem("Print...", KeyEvent.VK_P);
		printItem.setEnabled(false);
		printItem.setFont(menuFont);
		exitItem = new JMenuItem("Close", KeyEvent.VK_C);
		exitItem.setFont(menuFont);
		bookDescItem.setEnabled(false);

		fileMenu.add(openItem);
		fileMenu.addSeparator();
		fileMenu.add(bookDescItem);
		fileMenu.add(saveHTMLItem);
		fileMenu.addSeparator();
		fileMenu.add(printItem);

		fileMenu.addSeparator();	
		fileMenu.add(exitItem);

		if(rofMenuItems.size()>0){
			fileMenu.addSeparator();
			for(int i=0;i<rofMenuItems.size();i++){
				((JMenuItem)rofMenuItems.elementAt(i)).setFont(menuFont);
				((JMenuItem)rofMenuItems.elementAt(i)).addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						// A menu item's action command is its text by default, which here is the
						// file path read from br.ini.
						openBook(e.getActionCommand());
						sp.setDividerLocation(dividerLocation);
					}
				});
				fileMenu.add((JMenuItem)rofMenuItems.elementAt(i));
			}
		}
		return fileMenu;
	}

	/**
	 * Builds the Edit menu; the items depending on an open book start disabled and are enabled by
	 * openBook.
	 */
	private JMenu setEditMenu() {
		editMenu = new JMenu("Edit");
		editMenu.setMnemonic(KeyEvent.VK_E);
		editMenu.setFont(menuFont);

		copyItem = new JMenuItem("Copy", KeyEvent.VK_C);
		copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
		copyItem.setFont(menuFont);
		placeBookMarkItem = new JMenuItem("Place Bookmark", KeyEvent.VK_B);
		placeBookMarkItem.setFont(menuFont);
		removeBookMarkItem = new JMenuItem("Remove Bookmark", KeyEvent.VK_R);
		removeBookMarkItem.setFont(menuFont);
		selectAllItem = new JMenuItem("Select All", KeyEvent.VK_S);
		selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_SLASH, InputEvent.CTRL_MASK));
		selectAllItem.setFont(menuFont);
		deselectAllItem = new JMenuItem("Deselect All", KeyEvent.VK_D);
		deselectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SLASH, InputEvent.CTRL_MASK));
		deselectAllItem.setFont(menuFont);
		preferenceItem = new JMenuItem("User Defined Directories...", KeyEvent.VK_F);
		preferenceItem.setFont(menuFont);
		//disabled at startup
		copyItem.setEnabled(false);
		placeBookMarkItem.setEnabled(false);
		removeBookMarkItem.setEnabled(false);
		selectAllItem.setEnabled(false);
		deselectAllItem.setEnabled(false);
		//add to menu
		editMenu.add(copyItem);

		editMenu.addSeparator();

		editMenu.add(placeBookMarkItem);
		editMenu.add(removeBookMarkItem);

		editMenu.addSeparator();

		editMenu.add(selectAllItem);
		editMenu.add(deselectAllItem);

		editMenu.addSeparator();

		editMenu.add(preferenceItem);

		return editMenu;
	}

	/**
	 * Builds the View menu with tree expand and collapse items and submenus for pictures,
	 * definition lists and build version.
	 */
	private JMenu setViewMenu() {
		viewMenu = new JMenu("View");
		viewMenu.setMnemonic(KeyEvent.VK_V);
		viewMenu.setFont(menuFont);

		expandAllItem = new JMenuItem("Expand all", KeyEvent.VK_X);
		expandAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, InputEvent.CTRL_MASK));
		expandAllItem.setFont(menuFont);
		collapseAllItem = new JMenuItem("Collapse All", KeyEvent.VK_C);
		collapseAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.CTRL_MASK));
		collapseAllItem.setFont(menuFont);
		imagesMenu = new JMenu("Pictures");
		imagesMenu.setFont(menuFont);
		// The check boxes start from the values readBRIni loaded, which is why the settings are
		// read before the menus are built.
		viewPicInTextItem = new JCheckBoxMenuItem("Show Pictures in Text", picturesInText);
		viewPicInTextItem.setFont(menuFont);
		scalePicItem = new JCheckBoxMenuItem("Scale Images", scalePictures);
		scalePicItem.setFont(menuFont);

		imagesMenu.add(viewPicInTextItem);
		imagesMenu.add(scalePicItem);

		DLMenu = new JMenu("Definition Lists");
		DLMenu.setFont(menuFont);
		DLCompactItem = new JCheckBoxMenuItem("Compact if possible", DLCompactText);
		DLCompactItem.setFont(menuFont);

		DLMenu.add(DLCompactItem);

		buildMenu = new JMenu("Build");
		buildMenu.setFont(menuFont);
		oldBuildBookItem = new JCheckBoxMenuItem("Older version", oldBuildBook);
		oldBuildBookItem.setFont(menuFont);

		buildMenu.add(oldBuildBookItem);
		//disabled at startup
		expandAllItem.setEnabled(false);
		collapseAllItem.setEnabled(false);
		//add to menu		
		viewMenu.add(expandAllItem);
		viewMenu.add(collapseAllItem);

		viewMenu.addSeparator();	

		viewMenu.add(imagesMenu);

		viewMenu.add(DLMenu);

		viewMenu.add(buildMenu);

		return viewMenu;
	}

	/**
	 * Builds the Navigate menu, disabled until a book opens.
	 */
	private JMenu setNavigateMenu() {
		JMenu navigateMenu = new JMenu("Navigate");
		navigateMenu.setMnemonic(KeyEvent.VK_A);
		navigateMenu.setFont(menuFont);

		byTopicsItem = new JMenuItem("By Topics", KeyEvent.VK_T);
		byTopicsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK));
		byTopicsItem.setFont(menuFont);
		byTopicsSeenItem = new JMenuItem("By Topics Seen", KeyEvent.VK_S);
		byTopicsSeenItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_MASK));
		byTopicsSeenItem.setFont(menuFont);
		byRevisionsItem = new JMenuItem("By Revisions", KeyEvent.VK_R);
		byRevisionsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK));
		byRevisionsItem.setFont(menuFont);
		byFiguresItem = new JMenuItem("By Figures", KeyEvent.VK_F);
		byFiguresItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK));
		byFiguresItem.setFont(menuFont);
		byTablesItem = new JMenuItem("By Tables", KeyEvent.VK_B);
		byTablesItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK));
		byTablesItem.setFont(menuFont);
		byIndexItem = new JMenuItem("By Index", KeyEvent.VK_X);
		byIndexItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
		byIndexItem.setFont(menuFont);
		goToTopicIDItem = new JMenuItem("Go To Topic ID...", KeyEvent.VK_G);
		goToTopicIDItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK));
		goToTopicIDItem.setFont(menuFont);
		goToBookMarkItem = new JMenuItem("Go To Bookmark", KeyEvent.VK_M);
		goToBookMarkItem.setFont(menuFont);
		goToPreviousTopicItem = new JMenuItem("Go To Previous Topic", KeyEvent.VK_V);
		goToPreviousTopicItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK));
		goToPreviousTopicItem.setFont(menuFont);
		goToNextTopicItem = new JMenuItem("Go To Next Topic", KeyEvent.VK_X);
		goToNextTopicItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK));
		goToNextTopicItem.setFont(menuFont);
		//disabled at startup
		byTopicsItem.setEnabled(false);
		byTopicsSeenItem.setEnabled(false);
		byRevisionsItem.setEnabled(false);
		byFiguresItem.setEnabled(false);
		byTablesItem.setEnabled(false);
		byIndexItem.setEnabled(false);
		goToTopicIDItem.setEnabled(false);
		goToBookMarkItem.setEnabled(false);
		goToPreviousTopicItem.setEnabled(false);
		goToNextTopicItem.setEnabled(false);
		//add to menu

		navigateMenu.add(byTopicsItem);
		navigateMenu.add(byTopicsSeenItem);
		navigateMenu.add(byRevisionsItem);
		navigateMenu.add(byFiguresItem);
		navigateMenu.add(byTablesItem);
		navigateMenu.add(byIndexItem);

		navigateMenu.addSeparator();

		navigateMenu.add(goToTopicIDItem);
		navigateMenu.add(goToBookMarkItem);
		navigateMenu.add(goToPreviousTopicItem);
		navigateMenu.add(goToNextTopicItem);

		return navigateMenu;
	}

	/**
	 * Builds the Search menu; F2 and F3 step through hits inside the topic.
	 */
	private JMenu setSearchMenu() {
		JMenu searchMenu = new JMenu("Search");
		searchMenu.setMnemonic(KeyEvent.VK_C);
		searchMenu.setFont(menuFont);

		searchBookItem = new JMenuItem("Search Book...", KeyEvent.VK_S);
		searchBookItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
		searchBookItem.setFont(menuFont);
		dispSearchResultsItem = new JMenuItem("Display Search Results", KeyEvent.VK_R);
		dispSearchResultsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK));
		dispSearchResultsItem.setFont(menuFont);
		goToPrevMatchItem = new JMenuItem("Go To Previous Match", KeyEvent.VK_P);
		goToPrevMatchItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
		goToPrevMatchItem.setFont(menuFont);
		goToNextMatchItem = new JMenuItem("Go To Next Match", KeyEvent.VK_N);
		goToNextMatchItem.setFont(menuFont);
		goToNextMatchItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
		goToPrevTopicMatchItem = new JMenuItem("Go To Previous Topic Match", KeyEvent.VK_T);
		goToPrevTopicMatchItem.setFont(menuFont);
		goToNextTopicMatchItem = new JMenuItem("Go To Next Topic Match", KeyEvent.VK_X);
		goToNextTopicMatchItem.setFont(menuFont);
		//disabled at startup
		searchBookItem.setEnabled(false);
		dispSearchResultsItem.setEnabled(false);
		goToPrevMatchItem.setEnabled(false);
		goToNextMatchItem.setEnabled(false);
		goToPrevTopicMatchItem.setEnabled(false);
		goToNextTopicMatchItem.setEnabled(false);
		//add to menu

		searchMenu.add(searchBookItem);
		searchMenu.add(dispSearchResultsItem);

		searchMenu.addSeparator();

		searchMenu.add(goToPrevMatchItem);
		searchMenu.add(goToNextMatchItem);
		searchMenu.add(goToPrevTopicMatchItem);
		searchMenu.add(goToNextTopicMatchItem);

		return searchMenu;
	}

	/**
	 * Builds the Notes menu, disabled until a book opens.
	 */
	private JMenu setNotesMenu() {
		JMenu notesMenu = new JMenu("Notes");
		notesMenu.setMnemonic(KeyEvent.VK_O);
		notesMenu.setFont(menuFont);

		newNoteItem = new JMenuItem("New...", KeyEvent.VK_N);
		newNoteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
		newNoteItem.setFont(menuFont);
		displayNotesItem = new JMenuItem("Display Notes List", KeyEvent.VK_L);
		displayNotesItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK));
		displayNotesItem.setFont(menuFont);
		//disabled at startup
		newNoteItem.setEnabled(false);
		displayNotesItem.setEnabled(false);
		// add to menu
		notesMenu.add(newNoteItem);
		notesMenu.add(displayNotesItem);
		return notesMenu;
	}

	/**
	 * Builds the Help menu; its items do not depend on an open book.
	 */
	private JMenu setHelpMenu() {
		JMenu helpMenu = new JMenu("Help");
		helpMenu.setMnemonic(KeyEvent.VK_H);
		helpMenu.setFont(menuFont);

		getStartItem = new JMenuItem("Getting Started", KeyEvent.VK_G);
		getStartItem.setFont(menuFont);
		usersGuideItem = new JMenuItem("User's Guide", KeyEvent.VK_U);
		usersGuideItem.setFont(menuFont);
		aboutItem = new JMenuItem("About Softcopy Reader", KeyEvent.VK_A);
		aboutItem.setFont(menuFont);

		helpMenu.add(getStartItem);
		helpMenu.add(usersGuideItem);

		helpMenu.addSeparator();

		helpMenu.add(aboutItem);

		return helpMenu;
	}

	/**
	 * Reads start-up options, opens the named book or the user's guide, then applies -t, -r and -s
	 * when the open succeeded; returns the open code.
	 */
	public int parseArgs(String[] args) {
		boolean searchOption = false;
		boolean locTopicOption = false;
		boolean locRefOption = false;
		String searchSet = new String();
		String searchArg = new String();
		String hitTopic = new String();
		String openTopic = new String();
		String openRef = new String();
		int openReturn = -1;

		for (int k = 0; k < args.length; k++) {

			// -h names the topic for a search hit and stops the default display of topic 1.
			if (args[k].equals("-h")) {
				k++;
				if (k < args.length && k > 0) {
					setInitTopic(false);
					hitTopic = new String(args[k]);
				}
			} else if (args[k].equals("-s")) {
				k++;
				if (k < args.length - 1 && k > 0) {
					searchOption = true;
					searchSet = new String(args[k++]);
					searchArg = new String(args[k]);
				}
			} else if (args[k].equals("-t")) {
				k++;
				if (k < args.length && k > 0) {
					setInitTopic(false);
					locTopicOption = true;
					openTopic = new String(args[k]);
				}
			} else if (args[k].equals("-r")) {
				k++;
				if (k < args.length && k > 0) {
					setInitTopic(false);
					locRefOption = true;
					openRef = new String(args[k]);
				}
			} else if (args[k].equals("-b")) {
				k++;
				if (k < args.length && k > 0) {
					setCallingBookshelf(args[k]);
				}
			} else if (args[k].equals("-d") || args[k].equals("-c")) {
				k++;
			} else if (args[k].equals("-debug")) {
				debug = true;
			} else if (args[k] != null) {
				String trimmedName = args[k].trim();
				if (trimmedName.length() > 0) {
					System.out.println("Setting book name to @@" + trimmedName + "@@");
					setBookName(trimmedName);
				}
			}
		}

		openReturn = 0;
		if (!BookName.equals("")) {
			File bf = new File(getBookName());
			if (bf.exists()) {
				// The path set here is replaced with the book's parent folder inside openBook.
				setBookPath(bf.getAbsolutePath());
			}
			openReturn = openBook(getBookName());

		} else {
			setBookName(usersGuide);
			File bf = new File(getBookName());
			if (bf.exists()) {
				setBookPath(bf.getAbsolutePath());
			}
			openReturn = openBook(getBookName());
		}

		// The start options are applied only when the book opened with code 0.
		if (openReturn == 0) {

			if (locTopicOption) {
				this.displayMatchingTopic(openTopic);
			}

			if (locRefOption) {
				this.displayTopicRef(openRef);
			}

			if (searchOption) {
				if (hitTopic.length() != 0) {
					char searchSetTemp[] = searchSet.toCharArray();
					// With a hit topic given, if flags 6 and 7 of the usage list (topic text and
					// titles) are both off, topic-text search is turned on. Example: "001000000"
					// becomes "001001000".
					if (searchSetTemp[5] == '0' && searchSetTemp[6] == '0') {
						searchSetTemp[5] = '1';
						searchSet = new String(searchSetTemp);
					}
				}
				searchFor(searchSet, searchArg, hitTopic);
			}
		}

		return openReturn;
	}

	/**
	 * Copies a whole file through channels; used to seed the user's br.ini from the default one.
	 */
	public void copyFile(File in, File out) throws Exception {
		FileChannel sourceChannel = new FileInputStream(in).getChannel();
		FileChannel destinationChannel = new FileOutputStream(out).getChannel();
		sourceChannel.transferTo(0, sourceChannel.size(), destinationChannel);
		sourceChannel.close();
		destinationChannel.close();
	}

	/**
	 * Loads settings from the user's br.ini, first copying the default from runDir when the user
	 * has none. Each line is tested against every key; ROF= and BOOKMARKS= give a count, and that
	 * many following lines are consumed as list entries. saveCustom writes the same layout, so
	 * both must change together.
	 */
	private void readBRIni() {
		String defaultBrIniFileName = runDir + brININame;
		String userBrIniFileName = userDataDirectory + brININame;
		File brINIFile = new File(userBrIniFileName);

		if (!brINIFile.exists()) {
			try {
				File defaultBrIniFile = new File(defaultBrIniFileName);
				if (defaultBrIniFile.exists()) {
					copyFile(defaultBrIniFile, brINIFile);
				} else {
					System.out.println("Cannot find default br.ini file.");
				}
			} catch (Exception e) {
				System.out.println("Error copying default br.ini file to user data directory.");
				e.printStackTrace();
			}
		}

		String brINIPath = userBrIniFileName;

		if (brINIFile.exists()) {
			try {

				RandomAccessFile brINI = new RandomAccessFile(brINIPath, "r");
				String line = brINI.readLine();
				int lctr = 0;
				while (line != null) {
					System.out.println("line " + (++lctr) + ">>" + line + "<<");
					// A three-digit value sets pictures, scaling and compact lists; any other
					// length takes the last digit as scaling, the digits before it as pictures,
					// and turns compact lists on. Example: "101" shows pictures, does not scale,
					// compacts lists.
					if (line.toUpperCase().startsWith("PO=")) {
						String POTemp = line.substring(3);
						if (POTemp.length() != 3) {
							picturesInText = POTemp.substring(0, POTemp.length() - 1).equals("1") ? true : false;
							scalePictures = POTemp.substring(POTemp.length() - 1, POTemp.length()).equals("1") ? true : false;
							DLCompactText = true;
						} else {
							picturesInText = POTemp.substring(0, 1).equals("1") ? true : false;
							scalePictures = POTemp.substring(1, 2).equals("1") ? true : false;
							DLCompactText = POTemp.substring(2, 3).equals("1") ? true : false;
						}
						scalePicturesOrg = scalePictures;
					}
					if (line.toUpperCase().startsWith("SO=")) {
						sOptions = line.substring(3);
					}
					// The count must match the number of path lines that follow, or later lines
					// are read as paths or skipped.
					if (line.toUpperCase().startsWith("ROF=")) {
						int rofNum = new Integer(line.substring(4));
						String tempFileName = new String();
						if (rofNum > 0) {
							for (int i = 0; i < rofNum; i++) {
								tempFileName = brINI.readLine();
								rofMenuItems.addElement(new JMenuItem(tempFileName));
								roFiles.addElement(tempFileName);
							}
						}
					}
					if (line.toUpperCase().startsWith("TOPICFONTSIZE=")) {
						fontSize = line.substring(14);
					}
					if (line.toUpperCase().startsWith("TOCFONTSIZE=")) {
						fontSizeTOC = line.substring(12);
					}
					if (line.toUpperCase().startsWith("FAMILYFONT=")) {
						fontFamily = line.substring(11);
					}
					// These keys are matched with exact case, while the keys above ignore case.
					if (line.startsWith("WIDTH=")) {
						width = new Integer(line.substring(6)).intValue();
					}
					if (line.startsWith("HEIGHT=")) {
						height = new Integer(line.substring(7)).intValue();
					}
					if (line.startsWith("XPOS=")) {
						xPos = new Integer(line.substring(5)).intValue();
					}
					if (line.startsWith("YPOS=")) {
						yPos = new Integer(line.substring(5)).intValue();
					}
					if (line.startsWith("DIVLOC=")) {
						dividerLocation = new Integer(line.substring(7)).intValue();
					}
					if (line.startsWith("searchWIDTH=")) {
						searchWIDTH = line.substring(12);
					}
					if (line.startsWith("searchHEIGHT=")) {
						searchHEIGHT = line.substring(13);
					}
					// Each following line is one "book,topic" entry, kept in file order.
					if (line.toUpperCase().startsWith("BOOKMARKS=")) {
						int bookmarkNum = new Integer(line.substring(10));
						if (bookmarkNum > 0) {
							for (int i = 0; i < bookmarkNum; i++) {
								bookmarkInfo.addElement(brINI.readLine());
							}
						}
					}
					if (line.startsWith("openDialogDir=")) {
						openDialogDir = line.substring(14);
					}
					line = brINI.readLine();
				}
				brINI.close();
				// A start folder is supplied when br.ini had none.
				if (openDialogDir == null) {
					openDialogDir = "C:\\books\\";
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the settings, window bounds, divider position, search window size, recent files and
	 * bookmarks to the user's br.ini, replacing the file.
	 */
	final void saveCustom() {

		String brINIPath = userDataDirectory + brININame;
		File brINIFile = new File(brINIPath);
		try {
			FileWriter configWriter = new FileWriter(brINIFile);
			configWriter.write("SO=" + sOptions);		
			configWriter.write("\n");
			configWriter.write("PO=");
			if (viewPicInTextItem.getState()) {
				configWriter.write("1");
			} else {
				configWriter.write("0");
			}
			// The saved scaling preference is written instead of the check box, which may be
			// unticked and hidden for the current book.
			if (scalePicturesOrg) {
				configWriter.write("1");
			} else {
				configWriter.write("0");
			}
			if (DLCompactItem.isSelected()) {
				configWriter.write("1");
			} else {
				configWriter.write("0");
			}
			configWriter.write("\n");
			configWriter.write("TOPICFONTSIZE" + "=" + fontSize + "\n");
			configWriter.write("TOCFONTSIZE" + "=" + fontSizeTOC + "\n");
			configWriter.write("FAMILYFONT" + "=" + fontFamily + "\n");
			// The live window size, position and divider are stored in the fields as well as
			// written.
			width = this.getSize().width;
			height = this.getSize().height;
			xPos = this.getX();
			yPos = this.getY();
			dividerLocation = sp.getDividerLocation();
			String widthString = new String((new Integer(width)).toString());
			String heightString = new String((new Integer(height)).toString());
			String xPosString = new String((new Integer(xPos)).toString());
			String yPosString = new String((new Integer(yPos)).toString());
			String dividerLocationString = new String((new Integer(dividerLocation)).toString());

			configWriter.write("WIDTH" + "=" + widthString + "\n");
			configWriter.write("HEIGHT" + "=" + heightString + "\n");
			configWriter.write("XPOS" + "=" + xPosString + "\n");
			configWriter.write("YPOS" + "=" + yPosString + "\n");
			configWriter.write("DIVLOC" + "=" + dividerLocationString + "\n");
			configWriter.write("searchWIDTH" + "=" + searchWIDTH + "\n");
			configWriter.write("searchHEIGHT" + "=" + searchHEIGHT + "\n");

			// Written as a count line followed by one path per line, the layout readBRIni expects.
			configWriter.write("ROF=" + roFiles.size());
			configWriter.write("\n");
			for(int i=0;i<roFiles.size();i++){
				configWriter.write(roFiles.elementAt(i).toString());	
				configWriter.write("\n");
			}
			configWriter.write("BOOKMARKS=" + bookmarkInfo.size());
			configWriter.write("\n");
			for (int i = 0; i < bookmarkInfo.size(); i++) {
				configWriter.write(bookmarkInfo.elementAt(i).toString());
				configWriter.write("\n");
			}
			// The final line has no newline; readBRIni still reads it as a line.
			if (openDialogDir == null) {
				openDialogDir = ".";
			}
			configWriter.write("openDialogDir=" + openDialogDir);

			configWriter.close();

		} catch (IOException e) {
			System.out.println("Error writing to br.ini");
		}
	}

	/**
	 * Returns a new vector of the Integer topic numbers in ascending order, built by binary
	 * insertion of each element.
	 */
	private Vector sortTopics(Vector unsortedVector) {
		int size = unsortedVector.size();
		Vector sortedVector = new Vector(size);
		for (int i = 0; i < size; i++) {
			insertInOrder(sortedVector, unsortedVector.elementAt(i), 0, sortedVector.size());
		}

		return sortedVector;
	}

	/**
	 * Inserts element into the sorted range [startPos, endPos) by halving the range. Example:
	 * inserting 8 into [3, 7, 9] narrows to index 1, finds 7 not greater than 8, and inserts at 2,
	 * giving [3, 7, 8, 9]; equal values go after their match.
	 */
	private void insertInOrder(Vector sortedVector, Object element, int startPos, int endPos) {
		int diff = endPos - startPos;
		if (diff == 0) {
			sortedVector.insertElementAt(element, startPos);
		} else if (diff == 1) {
			if (((Integer) sortedVector.elementAt(startPos)).compareTo(((Integer) element)) > 0) {
				sortedVector.insertElementAt(element, startPos);
			} else {
				sortedVector.insertElementAt(element, endPos);
			}
		} else {
			int middle = (startPos + endPos) / 2;
			int compare = ((Integer) sortedVector.elementAt(middle)).compareTo(((Integer) element));
			if (compare < 0) {
				insertInOrder(sortedVector, element, middle, endPos);
			} else {
				insertInOrder(sortedVector, element, startPos, middle);
			}
		}
	}

	/**
	 * Public entry to the protected firePropertyChange, so other classes can fire events on this
	 * frame.
	 */
	public void firePropertyChangeEvent(String name, Object oldValue, Object newValue) {
		firePropertyChange(name, oldValue, newValue);
	}

	/**
	 * Listeners added through this frame are attached to the topic pane, so they receive the
	 * pane's "page" and EXIT_PROPERTY events.
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		topicbody.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		topicbody.removePropertyChangeListener(l);
	}

	/**
	 * Repaints the whole frame when it gains focus.
	 */
	public void focusGained(FocusEvent e) {
		paintAll(getGraphics());
	}

	public void focusLost(FocusEvent e) {
	}

	/**
	 * main application code
	 */
	public static void main(String[] args) {
		if (args.length == 0) { // no arguments: Linux defaults to the working directory
			if (System.getProperty("os.name").toUpperCase().startsWith("LINUX")) {
				LINUX = true;
				runDir = System.getProperty("user.dir");
			} else {
				System.out.println("Usage:  hlcb <filename> -d <sourcepath> <options>");
				System.out.println("\nWhere:");
				System.out.println("  All flags must be surrounded by at least one blank character");
				System.out.println("  <filename>\t\t\tOptional book name");
				System.out.println("  <sourcepath>\t\t\tRequired field, path hlcb is being executed from");
				System.out.println("\nWhere <options> include:");
				System.out.println("  -t <topic>\t\t\tOpen book to a topic");
				System.out.println("  -r <reference>\t\tOpen book to a reference");
				System.out.println("  -s <s_options> <arguments>\tOpen book to a search");
				System.out.println("  -h <topic> -s ...\t\tOpen book to a topic and search");
				System.out.println("\nWhere <s_options> are 0 (off) or 1 (on) for the following:");
				System.out.println("  1: Exact matches only");
				System.out.println("  2: Exact matches ignoring case");
				System.out.println("  3: Fuzzy search");
				System.out.println("  4: List results in sequence");
				System.out.println("  5: List results in order of importance");
				System.out.println("  6: Search in topic text");
				System.out.println("  7: Search in titles");
				System.out.println("  8: Search indexed words");
				System.out.println("  9: show advanced search options");
				System.out.println("\nExamples:");
				System.out.println("  hlcb \"c:\\books\\book.boo\" -d \"c:\\Program Files\\IBM\\SCR\\sys\" -t \"1.1\"");
				System.out.println("  hlcb \"c:\\books\\book.boo\" -d \"c:\\Program Files\\IBM\\SCR\\sys\" -s \"001011000\" \"Table 13-1\"");
				System.exit(0);
			}
		}

		// Only -d and -c are read here, since runDir and userDataDirectory must be known before
		// the frame is built; parseArgs handles the rest afterwards.
		try {
			for (int k = 0; k < args.length; k++) {
				if (args[k].equals("-d")) {
					k++;
					if (k < args.length && k > 0) {
						runDir = new String(args[k]);
					}
				} else if (args[k].equals("-c")) {
					k++;
					if (k < args.length && k > 0) {
						userDataDirectory = new String(args[k]) + fsep;
					}
				}
			}

			// A trailing quote, left when the folder argument ends in a backslash before its
			// closing quote, is replaced by a separator. Example: C:\SCR\sys" becomes C:\SCR\sys\
			// ; otherwise a missing separator is appended.
			if (runDir.endsWith("\"")) {
				runDir = runDir.replace('"', fsepChar);
			} else if (!runDir.endsWith(fsep)) {
				runDir = runDir + fsep;
			}

			// The main native library must be in runDir, or the program prints a hint and exits
			// before building any window.
			File testRunDir = null;
			if (System.getProperty("os.name").toUpperCase().startsWith("LINUX")) {
				testRunDir = new File(runDir + "libhlcwam.so");
			} else {
				testRunDir = new File(runDir + "hlcwam.dll");
			}
			if (!testRunDir.exists()) {
				System.out.println("\nERROR: Unable to open runtime library " + testRunDir);
				System.out.println("\nPossible cause: Incorrect system path.");
				System.out.println("  Correct:\tjava -jar hlcb -d \"c:\\Program Files\\IBM\\SCR\\sys\"");
				System.out.println("  correct:\tjava -jar hlcb -d \"c:\\Program Files\\IBM\\SCR\\sys\\\"");
				System.exit(0);
			}
			// On Windows the drive library is checked too; on Linux the library already checked is
			// tested again.
			if (!System.getProperty("os.name").toUpperCase().startsWith("LINUX")) {
				testRunDir = new File(runDir + "hlcdrive.dll");
			}
			if (!testRunDir.exists()) {
				System.out.println("\nERROR: Unable to open library " + testRunDir);
				System.out.println("\nPossible cause: Incorrect system path.");
				System.out.println("  Correct:\tjava -jar hlcs -d \"c:\\Program Files\\IBM\\SCR\\sys\"");
				System.out.println("  Incorrect:\tjava -jar hlcs -d \"c:\\Program Files\\IBM\\SCR\\sys\\\"");
				System.exit(0);
			}
			// The table file must be in runDir as well; without it an error dialog is shown and
			// the program exits with status 1.
			File unicodePage = new File(runDir + "EJRW850.TAB");

			if (!unicodePage.exists()) {
				System.out.println("\nERROR: Unable to open UNICODE Page, please make sure it is in the package.");
				JOptionPane.showMessageDialog(null, "ERROR: Unable to open UNICODE Page!", "Alert!", JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			}

			// The libraries are loaded before the frame is built, since the book and drive classes
			// depend on them.
			if (System.getProperty("os.name").toUpperCase().startsWith("LINUX")) {
				Runtime.getRuntime().load(runDir + "libhlcwam.so");
				Runtime.getRuntime().load(runDir + "libhlctable.so");
			} else {
				Runtime.getRuntime().load(runDir + "hlcwam.dll");
				Runtime.getRuntime().load(runDir + "hlcmet.dll");
				Runtime.getRuntime().load(runDir + "hlcimage.dll");
				Runtime.getRuntime().load(runDir + "hlcdrive.dll");
				Runtime.getRuntime().load(runDir + "hlctable.dll");
			}

			// The title constructor opens no book; parseArgs then opens the named one or the
			// user's guide.
			hlcBFrame f = new hlcBFrame("IBM Softcopy Reader");
			f.parseArgs(args);
			f.show();
			System.gc();
		} catch (Exception e) {
			System.out.println(e + "-- exception from hlcBFrame.java");
			e.printStackTrace();
		}
	}

	/**
	 * Writes a string to a file on its own thread at the lowest priority; the owner reference is
	 * held alongside the file name and text.
	 */
	static class WriteTopicToCashThread extends Thread {
		private String fileName;
		private String buf;
		private final hlcBFrame owner;

		public WriteTopicToCashThread(hlcBFrame owner, String fileName, String buf) {
			this.owner = owner;
			this.fileName = fileName;
			this.buf = buf;
		}

		public void run() {

			// Lowest priority lets the write yield to other threads; write errors are printed and
			// not passed on.
			setPriority(Thread.MIN_PRIORITY);

			try {
				BufferedWriter writer = new BufferedWriter(new FileWriter(fileName));
				writer.write(buf);
				writer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}	

}
