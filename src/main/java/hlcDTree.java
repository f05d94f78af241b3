import javax.swing.JDialog;
import javax.swing.JTree;

// SKELETON
public class hlcDTree extends JTree {
	public hlcDTree(JDialog d) {}
	public String getPathToAdd() { return ""; }
}
