import javax.swing.JFrame;

// SKELETON
public class hlcaboutBook {
	public hlcaboutBook(JFrame f, String book, String runDir, String userDataDir) {}
}
