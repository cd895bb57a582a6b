/*
 * Accepts files whose name ends in ".qfx" in any case, e.g. "Stmt.QFX". The directory argument is
 * not used.
 */
import java.io.File;
import java.io.FilenameFilter;

final class QfxImportFilenameFilter implements FilenameFilter {
   public final boolean accept(File dir, String name) {
      if(name.toString().toLowerCase().endsWith(".qfx"))
         return true;
      else
         return false;
   }

}
