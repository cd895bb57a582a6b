/*
 * Accepts directories, so the chooser can browse into them, and accepts files ending in .qfx in
 * any letter case.
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;

final class QfxFileFilter extends FileFilter
{

    public final boolean accept(File f)
    {
    String tmpFile = f.toString().toLowerCase();
        if(tmpFile.endsWith(".qfx") || f.isDirectory())
                return true;
        else
                return false;
    }

    public final String getDescription()
    {
        return "QFX Files";
    }

}
