import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * File > Book Description: a modal message with the book's facts, read from the book itself.
 * OK or Escape closes it.
 */
public class hlcaboutBook {
	public hlcaboutBook(JFrame f, String book, String runDir, String userDataDir) {
		hlcjbook jb = new hlcjbook(book, runDir, userDataDir);
		if (jb.jbOpen() != 0) {
			JOptionPane.showMessageDialog(f, "Unable to open book:\n" + book, "IBM Softcopy Reader", JOptionPane.ERROR_MESSAGE);
			return;
		}
		jb.jbClose();
		String[] lines = { "Title: " + jb.jbGetjTitle(), "Short title: " + jb.jbGetjStitle(), "Document number: " + jb.jbGetjDocnum(),
				"Version: " + jb.jbGetjVersion(), "Build date: " + jb.jbGetjBuildDate(), "File: " + book };
		JOptionPane.showMessageDialog(f, lines, "IBM Softcopy Reader", JOptionPane.INFORMATION_MESSAGE);
	}
}
