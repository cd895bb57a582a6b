import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts files whose names end in .zip
 */

final class ZipFileFilter implements FilenameFilter {
	@Override
	public final boolean accept(File file, String name) {
		// The match ignores case, so "DATA.ZIP" is accepted.
		if (name.toString().toLowerCase().endsWith(".zip")) {
			return true;
		}
		return false;
	}
}
