import java.io.File;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Looks through the .boo books in the folders for those whose document number, name (file name
 * without .boo) and title match the patterns ('*' matches any text, case is ignored). One match is
 * chosen at once; when several match, the reader chooses one in a modal list.
 */
public class hlcBookFinder {
	private String selectedFile = "";
	private Vector foundFiles = new Vector();

	public hlcBookFinder(Vector folders, String docNumberPattern, String namePattern, String titlePattern, JFrame f) {
		Vector foundLines = new Vector();
		for (int i = 0; i < folders.size(); i++) {
			File folder = new File(folders.elementAt(i).toString());
			if (!folder.isDirectory()) {
				continue;
			}
			File[] files = folder.listFiles();
			java.util.Arrays.sort(files);
			for (int j = 0; j < files.length; j++) {
				String name = files[j].getName();
				if (!name.toUpperCase().endsWith(".BOO") || !matches(namePattern, name.substring(0, name.length() - 4))) {
					continue;
				}
				hlcjbook jb = new hlcjbook(files[j].getPath(), hlcBFrame.runDir, hlcBFrame.userDataDirectory);
				if (jb.jbOpen() == 0) {
					jb.jbClose();
					if (matches(docNumberPattern, jb.jbGetjDocnum()) && matches(titlePattern, jb.jbGetjTitle())) {
						foundFiles.addElement(files[j].getPath());
						foundLines.addElement(jb.jbGetjDocnum() + "  " + jb.jbGetjTitle() + "  (" + files[j].getPath() + ")");
					}
				}
			}
		}

		if (foundFiles.size() == 1) {
			selectedFile = (String) foundFiles.elementAt(0);
		} else if (foundFiles.size() > 1) {
			JList list = new JList(foundLines);
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			list.setSelectedIndex(0);
			Object[] message = { "Several books match. Choose one:", new JScrollPane(list) };
			if (JOptionPane.showConfirmDialog(f, message, "IBM Softcopy Reader", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION
					&& list.getSelectedIndex() >= 0) {
				selectedFile = (String) foundFiles.elementAt(list.getSelectedIndex());
			}
		}
	}

	// '*' matches any text; the rest is compared ignoring case
	static boolean matches(String pattern, String text) {
		String[] parts = pattern.toUpperCase().split("\\*", -1);
		String regex = "";
		for (int i = 0; i < parts.length; i++) {
			regex += (i > 0 ? ".*" : "") + java.util.regex.Pattern.quote(parts[i]);
		}
		return text.toUpperCase().matches(regex);
	}

	// the path of the chosen book, "" when none was chosen
	public String getSelectedFile() {
		return selectedFile;
	}

	// how many books matched
	public int getSelectionNo() {
		return foundFiles.size();
	}
}
