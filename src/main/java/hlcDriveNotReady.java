/**
 * Turns off the system's "drive not ready" message on Windows, through a native of hlcdrive.dll.
 * The reader calls it on Windows only.
 */
public class hlcDriveNotReady {
	public native void turnOffDriveNotReadyMessage();
}
