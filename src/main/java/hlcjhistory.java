import java.util.Vector;

// SKELETON
public class hlcjhistory extends Vector {
	public void addUnique(int tNo) {}
	public int goBack() { return 0; }
	public int goForward() { return 0; }
}
