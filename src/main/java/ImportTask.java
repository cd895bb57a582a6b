/*
 * Imports the document through the owner's event bus on its own thread, passing the account
 * callback along. If the import throws, it fires a UI update and then logs the exception.
 */
import org.dom4j.Document;

final class ImportTask extends LoggingThread {
    private Document document;
    private Account callback;
    private MainController owner;

    ImportTask(MainController owner, Document document, Account callback) {
        this.owner = owner;
        this.document = document;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            owner.eventBus.importDocument(document, callback);
        } catch (Exception e) {
            owner.eventBus.fireUiUpdate();
            MainController.logger.error(e, e);
        }
    }
}
