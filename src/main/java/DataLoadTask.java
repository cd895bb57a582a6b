/**
 * Downloads one path through the controller's event bus; any exception fires a UI update before
 * being logged.
 */
final class DataLoadTask extends LoggingThread {
private MainController controller;
private String path;

DataLoadTask(MainController c, String p) {
  super();
  controller=c;
  path=p;
  }

public final void run() {
  try { controller.eventBus.downloadPath(path); }
  catch(Exception e) {
    controller.eventBus.fireUiUpdate();
    MainController.logger.error(e,e);
    }
  }
}
