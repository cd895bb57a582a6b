/*
 * Accepts files whose path ends in ".qfx" in any letter case, such as "Stmt.QFX".
 */
import java.io.File;
import java.io.FileFilter;

final class WatchedFolderQfxFileFilter implements FileFilter {
	public final boolean accept(File f) {
    	if(f.toString().toLowerCase().endsWith(".qfx")) {
    		return true;
    	}
		return false;
	}
}
