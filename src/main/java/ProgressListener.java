/*
 * Copies each "progress" property change into the static progress bar of DownloadDialog.
 */
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ProgressListener implements PropertyChangeListener {
   public final void propertyChange(PropertyChangeEvent evt) {
      if ("progress" == evt.getPropertyName()) {
         int prog = (Integer) evt.getNewValue();
         DownloadDialog.progressBar.setValue(prog);
      }

   }
}
