import java.awt.Rectangle;
import javax.swing.JDialog;

// SKELETON
public class hlcjnotes extends JDialog {
	public hlcjnotes(Rectangle frameBounds, hlcjbook book, String bookName, int noteNumber, String runDir) {}
	public hlcjnotes(Rectangle frameBounds, hlcjbook book, String bookName, String runDir) {}
}
