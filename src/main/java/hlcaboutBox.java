import javax.swing.JFrame;

// SKELETON
public class hlcaboutBox {
	public hlcaboutBox(JFrame f) {}
}
