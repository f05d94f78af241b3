import javax.swing.JDialog;
import javax.swing.JFrame;

// SKELETON
public class hlcsearchBook extends JDialog {
	public hlcsearchBook(JFrame f, String book, String runDir, String userDataDir, String options, String width, String height) { super(f); }
	public void showSearch() {}
	public void showSearchResults() {}
	public void closeWindow() {}
	public void execSearch(String options, String words, String hitTopic) {}
	public void gotoNextMatch() {}
	public void gotoPrevMatch() {}
	public boolean nextMatchExists() { return false; }
	public boolean prevMatchExists() { return false; }
	public int getSearchToken() { return 0; }
}
