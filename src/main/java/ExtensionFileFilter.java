/*
 * File chooser filter that always lets directories through so the user can browse. It also accepts
 * files whose path ends with the given extension, ignoring case.
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;

final class ExtensionFileFilter extends FileFilter {
   private String extension;
   private String description;

   ExtensionFileFilter(String extension, String description) {
      this.extension = extension;
      this.description = description;
   }

   @Override
   public final boolean accept(File file) {
      // Both sides are lowercased, so an extension of ".csv" accepts "Data.CSV". The test checks
      // the end of the whole path string.
      if (file.isDirectory() || file.toString().toLowerCase().endsWith(this.extension.toLowerCase())) {
         return true;
      }
      return false;
   }

   @Override
   public final String getDescription() {
      return this.description;
   }
}
