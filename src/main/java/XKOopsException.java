// SKELETON
public class XKOopsException extends Exception {
	public boolean noLocalDTD = false;
	public XKOopsException(String message) { super(message); }
}
