import javax.swing.JDialog;
import javax.swing.JFrame;

// SKELETON
public class hlcPrintStatus extends JDialog {
	public hlcPrintStatus(JFrame f) { super(f); }
	public void updateStatus(int page) {}
}
