import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.UIManager;

/**
 * A tip showing a link's target at (x, y) while the pointer is on the link; the caller disposes it.
 */
public class hlctipWindow extends JWindow {
	public hlctipWindow(String text, int x, int y) {
		JLabel tip = new JLabel(text);
		tip.setOpaque(true);
		tip.setBackground(UIManager.getColor("ToolTip.background"));
		tip.setForeground(UIManager.getColor("ToolTip.foreground"));
		tip.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(java.awt.Color.black),
				BorderFactory.createEmptyBorder(1, 3, 1, 3)));
		getContentPane().add(tip);
		// the tip must not take the focus from the reader's window
		setFocusableWindowState(false);
		pack();
		setLocation(x, y);
		setVisible(true);
	}
}
