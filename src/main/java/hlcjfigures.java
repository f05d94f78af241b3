import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * Navigate > By Figures: the entries of the book's figure list topic, gathered by the
 * hlcjbook.hasThisTopic call made before. A double click, Enter or Go To fires FIGURE_PROPERTY
 * with the entry's link, "REF:" and the figure's target. hlcjtables and hlcjrevisions are the same
 * window for tables and revisions.
 */
public class hlcjfigures extends JDialog implements ActionListener {
	public static final String FIGURE_PROPERTY = "FIGURE_PROPERTY";

	JList list;
	private Vector links;	// at the same indexes as the rows of list
	private String property;

	public hlcjfigures(JFrame f, hlcjbook book) {
		this(f, "Figures", book.getFigureNames(), book.getFigures(), FIGURE_PROPERTY);
	}

	hlcjfigures(JFrame f, String title, Vector names, Vector links, String property) {
		super(f, title);
		this.links = links;
		this.property = property;
		Vector rows = new Vector();
		for (int i = 0; i < names.size(); i++) {
			rows.addElement(names.elementAt(i).toString().trim());
		}
		list = new JList(rows);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if (rows.size() > 0) {
			list.setSelectedIndex(0);
		}
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					choose();
				}
			}
		});
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout());
		JButton go = new JButton("Go To");
		go.addActionListener(this);
		buttons.add(go);
		JButton close = new JButton("Close");
		close.addActionListener(this);
		buttons.add(close);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(go);
		getRootPane().registerKeyboardAction(this, "Close", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(420, 320);
		setLocationRelativeTo(f);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("Close")) {
			dispose();
		} else {
			choose();
		}
	}

	void choose() {
		int i = list.getSelectedIndex();
		if (i >= 0) {
			firePropertyChange(property, null, links.elementAt(i));
		}
	}
}
