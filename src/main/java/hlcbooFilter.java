import java.io.File;
import javax.swing.filechooser.FileFilter;

// SKELETON
public class hlcbooFilter extends FileFilter {
	public hlcbooFilter(String extension, String description) {}
	public boolean accept(File f) { return true; }
	public String getDescription() { return ""; }
}
