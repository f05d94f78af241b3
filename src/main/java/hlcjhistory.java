import java.util.Vector;

/**
 * The topics seen, oldest first, as Integer topic numbers. Back and Forward move a place in the
 * list without changing it.
 */
public class hlcjhistory extends Vector {
	private int place = -1;

	// a topic already seen moves to the newest place
	public void addUnique(int tNo) {
		removeElement(new Integer(tNo));
		addElement(new Integer(tNo));
		place = size() - 1;
	}

	// 0 (no topic) while nothing has been seen
	public int goBack() {
		if (place > 0)
			place--;
		return place < 0 ? 0 : ((Integer) elementAt(place)).intValue();
	}

	public int goForward() {
		if (place < size() - 1)
			place++;
		return place < 0 ? 0 : ((Integer) elementAt(place)).intValue();
	}
}
