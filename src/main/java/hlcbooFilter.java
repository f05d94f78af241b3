import java.io.File;
import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files whose names end in the extension, in any case.
 */
public class hlcbooFilter extends FileFilter {
	private String extension;
	private String description;

	public hlcbooFilter(String extension, String description) {
		this.extension = extension.toLowerCase();
		this.description = description;
	}

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(extension);
	}

	public String getDescription() {
		return description;
	}
}
