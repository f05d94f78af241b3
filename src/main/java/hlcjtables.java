import javax.swing.JDialog;
import javax.swing.JFrame;

// SKELETON
public class hlcjtables extends JDialog {
	public hlcjtables(JFrame f, hlcjbook book) { super(f); }
}
