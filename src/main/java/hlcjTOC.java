import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The book's contents in a window of its own. A click on an item fires TOC_PROPERTY with the
 * item's text; closing the window fires EXIT_TOC_PROPERTY.
 */
public class hlcjTOC extends JDialog {
	public static final String TOC_PROPERTY = "TOC_PROPERTY";
	public static final String EXIT_TOC_PROPERTY = "EXIT_TOC_PROPERTY";

	public hlcjTOC(JFrame f, TreeModel model) {
		super(f);
		setTitle("Topics");
		setSize(400, 500);
		setLocation(f.getX() + 10, f.getY() + 10);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		final JTree tree = new JTree(model);
		tree.putClientProperty("JTree.lineStyle", "Angled");
		getContentPane().add(new JScrollPane(tree));

		tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent m) {
				TreePath p = tree.getPathForLocation(m.getX(), m.getY());
				// the root is the book's title, not a topic
				if (p != null && p.getPathCount() > 1)
					firePropertyChange(TOC_PROPERTY, null, p.getLastPathComponent().toString());
			}
		});

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				firePropertyChange(EXIT_TOC_PROPERTY, null, Boolean.TRUE);
			}
		});

		setVisible(true);
	}
}
