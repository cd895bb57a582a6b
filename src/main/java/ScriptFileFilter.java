/*
 * Filename filter that accepts names ending in .script or .properties. The directory argument is
 * ignored.
 */
import java.io.File;
import java.io.FilenameFilter;

public final class ScriptFileFilter implements FilenameFilter {
    public final boolean accept(File dir, String name) {
        return name.endsWith(".script") || name.endsWith(".properties");
    }
}
