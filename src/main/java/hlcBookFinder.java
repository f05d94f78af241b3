import java.util.Vector;
import javax.swing.JFrame;

// SKELETON
public class hlcBookFinder {
	public hlcBookFinder(Vector folders, String docNumberPattern, String namePattern, String titlePattern, JFrame f) {}
	public String getSelectedFile() { return ""; }
	public int getSelectionNo() { return 0; }
}
