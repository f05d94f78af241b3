import java.awt.Font;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The contents tree of the open book. The root is the book's short title, the items are the
 * "ID title" texts of the contents in book order.
 */
public class hlcBTree extends JTree {
	private DefaultMutableTreeNode top;
	// the last item added at each depth, top first; Integer levels alongside
	private Vector openNodes = new Vector();
	private Vector openLevels = new Vector();

	public hlcBTree() {
		super(new DefaultTreeModel(null));
	}

	public void resetFontSize(float size) {
		setFont(getFont().deriveFont(size));
	}

	public void resetFontFamily(String family) {
		Font f = getFont();
		setFont(new Font(family, f.getStyle(), 1).deriveFont(f.getSize2D()));
	}

	public void clear() {
		top = null;
		openNodes.removeAllElements();
		openLevels.removeAllElements();
		setModel(new DefaultTreeModel(null));
	}

	public void setRoot(String text) {
		top = new DefaultMutableTreeNode(text);
		openNodes.removeAllElements();
		openLevels.removeAllElements();
		openNodes.addElement(top);
		openLevels.addElement(new Integer(Integer.MIN_VALUE));
	}

	/**
	 * The item goes under the last item added with a lower level, so levels need not start at 1
	 * nor step by 1.
	 */
	public void addNewItem(String text, int level) {
		while (((Integer) openLevels.lastElement()).intValue() >= level) {
			openNodes.removeElementAt(openNodes.size() - 1);
			openLevels.removeElementAt(openLevels.size() - 1);
		}
		DefaultMutableTreeNode item = new DefaultMutableTreeNode(text);
		((DefaultMutableTreeNode) openNodes.lastElement()).add(item);
		openNodes.addElement(item);
		openLevels.addElement(new Integer(level));
	}

	public void setBTreeModel() {
		setModel(new DefaultTreeModel(top));
		setRootVisible(true);
	}

	public void setSelectionMatch(String text) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
		if (root == null)
			return;
		Enumeration e = root.preorderEnumeration();
		e.nextElement();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			if (text.equals(n.getUserObject())) {
				TreePath p = new TreePath(n.getPath());
				setSelectionPath(p);
				scrollPathToVisible(p);
				return;
			}
		}
		clearSelection();
	}

	// every item but the root, in book order (File > Print reads them in this order)
	public void selectAll() {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
		if (root == null)
			return;
		Vector paths = new Vector();
		Enumeration e = root.preorderEnumeration();
		e.nextElement();
		while (e.hasMoreElements())
			paths.addElement(new TreePath(((DefaultMutableTreeNode) e.nextElement()).getPath()));
		TreePath[] all = new TreePath[paths.size()];
		paths.copyInto(all);
		setSelectionPaths(all);
	}

	public void deselectAll() {
		clearSelection();
	}

	public void expandAll() {
		// rows grow as they open, so this reaches every level
		for (int row = 0; row < getRowCount(); row++)
			expandRow(row);
	}

	public void collapseAll() {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
		if (root == null)
			return;
		Enumeration e = root.depthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			if (n != root && !n.isLeaf())
				collapsePath(new TreePath(n.getPath()));
		}
		expandPath(new TreePath(root));
	}
}
