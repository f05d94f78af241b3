import javax.swing.JDialog;
import javax.swing.JFrame;

// SKELETON
public class hlcjrevisions extends JDialog {
	public hlcjrevisions(JFrame f, hlcjbook book) { super(f); }
}
