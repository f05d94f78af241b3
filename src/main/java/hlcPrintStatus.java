import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Non-modal window that tells which page is printing. The printing runs on the event thread, so
 * updateStatus paints the text at once instead of waiting for a repaint.
 */
public class hlcPrintStatus extends JDialog {
	private JLabel status = new JLabel("Printing ...", SwingConstants.CENTER);

	public hlcPrintStatus(JFrame f) {
		super(f, "IBM Softcopy Reader", false);
		getContentPane().add(status);
		setSize(220, 80);
		setLocationRelativeTo(f);
		setVisible(true);
	}

	public void updateStatus(int page) {
		status.setText("Printing page " + page);
		status.paintImmediately(0, 0, status.getWidth(), status.getHeight());
	}
}
