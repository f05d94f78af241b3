import javax.swing.JWindow;

// SKELETON
public class hlctipWindow extends JWindow {
	public hlctipWindow(String text, int x, int y) {}
}
