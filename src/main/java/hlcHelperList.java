import javax.swing.JList;

// SKELETON
public class hlcHelperList extends JList {
	public void firePropertyChangeEvent(String name, Object oldValue, Object newValue) { firePropertyChange(name, oldValue, newValue); }
}
