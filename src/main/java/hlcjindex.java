import javax.swing.JDialog;
import javax.swing.JFrame;

// SKELETON
public class hlcjindex extends JDialog {
	public hlcjindex(JFrame f, hlcjbook book, String runDir) { super(f); }
}
