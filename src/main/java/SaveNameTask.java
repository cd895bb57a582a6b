/**
 * Background thread that saves a name through the owner's event bus; on any exception it fires a
 * UI update and logs the error.
 */
final class SaveNameTask extends LoggingThread {
  private String name;
  private MainController owner;

  SaveNameTask(final MainController owner, final String name) {
    this.owner = owner;
    this.name = name;
  }

  @Override
  public final void run() {
    try {
      owner.eventBus.saveName(name);
    }
    catch(Exception e) {
      owner.eventBus.fireUiUpdate();
      MainController.logger.error(e, e);
    }
  }
}
