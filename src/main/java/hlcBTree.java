import javax.swing.JTree;

// SKELETON: filled under the contents tree issue
public class hlcBTree extends JTree {
	public void resetFontSize(float size) {}
	public void resetFontFamily(String family) {}
	public void clear() {}
	public void setRoot(String text) {}
	public void addNewItem(String text, int level) {}
	public void setBTreeModel() {}
	public void setSelectionMatch(String text) {}
	public void selectAll() {}
	public void deselectAll() {}
	public void expandAll() {}
	public void collapseAll() {}
}
