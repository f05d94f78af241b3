import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Help > About: a modal message that closes with OK or Escape.
 */
public class hlcaboutBox {
	public hlcaboutBox(JFrame f) {
		JOptionPane.showMessageDialog(f, "IBM Softcopy Reader", "IBM Softcopy Reader", JOptionPane.INFORMATION_MESSAGE);
	}
}
