import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * Gets the pictures of a book as GIF files in the cache folder of the user data folder, and shows
 * one in a window of its own.
 */
public class hlcjXPicture {

	public Rectangle picSize;
	public String errorMessage = "";

	private String userDataDirectory = "";
	private String picName = "";
	private String picLocName = "";
	// "book|picture" -> the GIF file this object gave for it
	private Hashtable given = new Hashtable();
	// one picture window at a time for all the objects
	private static boolean open = false;

	public void setUserDataDirectory(String dir) {
		userDataDirectory = new String(dir);
	}

	/**
	 * Returns 0 when the picture has just been extracted and converted (picSize is its size), 11
	 * when this object gave it before, -1 when it fails (errorMessage says why). Either way but -1,
	 * getPictureLocName() is the GIF file.
	 */
	public long getPicture(String book, String pictureName, Dimension frameSize) {
		String key = book + "|" + pictureName;
		if (given.containsKey(key)) {
			picName = pictureName;
			picLocName = (String) given.get(key);
			return 11;
		}
		int count, offset;
		try {
			// the stand-in header: picture directory offset at byte 24, number of pictures at 28
			RandomAccessFile f = new RandomAccessFile(book, "r");
			f.seek(24);
			offset = f.readInt();
			count = f.readInt();
			f.close();
		} catch (IOException e) {
			errorMessage = "Cannot read the book " + book;
			return -1;
		}
		if (count <= 0) {
			errorMessage = "The book holds no pictures";
			return -1;
		}
		File cache = new File(userDataDirectory + "cache");
		cache.mkdirs();
		String bookFile = new File(book).getName();
		if (bookFile.lastIndexOf('.') > 0) {
			bookFile = bookFile.substring(0, bookFile.lastIndexOf('.'));
		}
		String base = new File(cache, bookFile + "_" + pictureName).getPath();
		hlccallGraphics cg = new hlccallGraphics(book, pictureName, base, count, offset);
		if (cg.convertPicture() != 0) {
			errorMessage = "Picture " + pictureName + " is not in this book or cannot be converted";
			return -1;
		}
		BufferedImage img;
		try {
			img = ImageIO.read(new File(base + ".gif"));
		} catch (IOException e) {
			img = null;
		}
		if (img == null) {
			errorMessage = "Cannot read the converted picture " + pictureName;
			return -1;
		}
		picSize = new Rectangle(0, 0, img.getWidth(), img.getHeight());
		picName = pictureName;
		picLocName = base + ".gif";
		given.put(key, picLocName);
		return 0;
	}

	public String getPictureLocName() {
		return picLocName;
	}

	// size scaled, keeping its shape, to fit within max and to be no smaller than min where max allows
	public Rectangle scalePicSize(Rectangle min, Rectangle max, Rectangle size) {
		double w = size.getWidth(), h = size.getHeight();
		double f = 1.0;
		if (w < min.getWidth() || h < min.getHeight()) {
			f = Math.max(min.getWidth() / w, min.getHeight() / h);
		}
		f = Math.min(f, Math.min(max.getWidth() / w, max.getHeight() / h));
		return new Rectangle(size.x, size.y, (int) Math.round(w * f), (int) Math.round(h * f));
	}

	// shows the last picture given, at the given size, in a window that does not block the book
	public void showPic(JFrame f, Rectangle size) {
		final JDialog d = new JDialog(f, picName, false);
		d.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		JScrollPane sp = new JScrollPane(new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().createImage(picLocName))));
		sp.getViewport().setPreferredSize(size.getSize());
		d.getContentPane().add(sp);
		d.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				open = false;
			}
		});
		d.pack();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		d.setSize(Math.min(d.getWidth(), screen.width), Math.min(d.getHeight(), screen.height));
		d.setLocationRelativeTo(f);
		open = true;
		d.setVisible(true);
	}

	public boolean isOpen() {
		return open;
	}
}
