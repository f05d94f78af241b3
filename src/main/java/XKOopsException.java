/**
 * A shelf file that cannot be read or written as a shelf.
 */
public class XKOopsException extends Exception {
	// the shelf names a DTD that is not a file on this machine
	public boolean noLocalDTD = false;

	public XKOopsException(String message) {
		super(message);
	}
}
