import java.awt.Dimension;
import java.awt.Rectangle;
import javax.swing.JFrame;

// SKELETON
public class hlcjXPicture {
	public Rectangle picSize;
	public String errorMessage = "";
	public void setUserDataDirectory(String dir) {}
	public long getPicture(String book, String pictureName, Dimension frameSize) { errorMessage = "not written"; return -1; }
	public String getPictureLocName() { return ""; }
	public Rectangle scalePicSize(Rectangle min, Rectangle max, Rectangle size) { return new Rectangle(size); }
	public void showPic(JFrame f, Rectangle size) {}
	public boolean isOpen() { return false; }
}
