import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.tree.TreeModel;

// SKELETON
public class hlcjTOC extends JDialog {
	public hlcjTOC(JFrame f, TreeModel model) { super(f); }
}
