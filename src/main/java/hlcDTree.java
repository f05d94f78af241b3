import java.awt.Cursor;
import java.io.File;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Tree of the file system's roots and their folders. A folder's subfolders are read the first time
 * it is expanded.
 */
public class hlcDTree extends JTree {
	private DefaultTreeModel model;

	// a folder node; its user object is the File, shown by its name (roots by their path)
	class folderNode extends DefaultMutableTreeNode {
		boolean read = false;

		folderNode(File f) {
			super(f, true);
		}

		public String toString() {
			File f = (File) getUserObject();
			return f.getName().length() > 0 ? f.getName() : f.getPath();
		}
	}

	public hlcDTree(final JDialog d) {
		DefaultMutableTreeNode top = new DefaultMutableTreeNode("");
		File[] roots = File.listRoots();
		for (int i = 0; i < roots.length; i++) {
			top.add(new folderNode(roots[i]));
		}
		model = new DefaultTreeModel(top, true);
		setModel(model);
		setRootVisible(false);
		setShowsRootHandles(true);

		addTreeWillExpandListener(new TreeWillExpandListener() {
			public void treeWillExpand(TreeExpansionEvent e) {
				Object o = e.getPath().getLastPathComponent();
				if (o instanceof folderNode && !((folderNode) o).read) {
					if (d != null) {
						d.setCursor(new Cursor(Cursor.WAIT_CURSOR));
					}
					readFolders((folderNode) o);
					if (d != null) {
						d.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					}
				}
			}

			public void treeWillCollapse(TreeExpansionEvent e) {
			}
		});
	}

	private void readFolders(folderNode node) {
		node.read = true;
		File[] files = ((File) node.getUserObject()).listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					node.add(new folderNode(files[i]));
				}
			}
		}
		model.nodeStructureChanged(node);
	}

	/**
	 * The selected folder's path without a trailing separator: a root gives "C:" on Windows (which
	 * hlcjloc refuses as a whole drive) and "" for "/" (which it ignores). hlcjloc calls it only
	 * with a folder selected.
	 */
	public String getPathToAdd() {
		String path = ((File) ((folderNode) getSelectionPath().getLastPathComponent()).getUserObject()).getPath();
		if (path.endsWith(File.separator)) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}
}
