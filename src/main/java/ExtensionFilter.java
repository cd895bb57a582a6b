/*
 * Filename filter that accepts names ending in the extension in all-lowercase or all-uppercase.
 * For ".csv", "a.CSV" passes but "a.Csv" does not.
 */
import java.io.File;
import java.io.FilenameFilter;

final class ExtensionFilter implements FilenameFilter {
	
	private String extension;
	
	ExtensionFilter(final String extension) {
		this.extension = extension;
	}
	
	public final boolean accept(final File dir, final String name) {
		if (name.endsWith(extension.toLowerCase()) ||
			name.endsWith(extension.toUpperCase())) {
			return true;
		}
		return false;
		
	}
}
