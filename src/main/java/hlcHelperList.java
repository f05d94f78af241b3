import javax.swing.JList;

/**
 * A JList whose owner can fire property changes from it (firePropertyChange is protected).
 */
public class hlcHelperList extends JList {
	public void firePropertyChangeEvent(String name, Object oldValue, Object newValue) {
		firePropertyChange(name, oldValue, newValue);
	}
}
