import javax.swing.JDialog;
import javax.swing.JFrame;

// SKELETON
public class hlcjfigures extends JDialog {
	public hlcjfigures(JFrame f, hlcjbook book) { super(f); }
}
