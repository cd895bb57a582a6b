/*
 * As a LoggingThread subclass, its run asks the search dialog's DAO to publish the category names.
 * A SQLException is logged through the dialog's logger and not rethrown.
 */
import java.sql.SQLException;

/**
 * Gets the category names from the database.
 */
final class TransactionSearchCategoryLoadTask extends LoggingThread {

    private TransactionSearchDialog manager;

    TransactionSearchCategoryLoadTask(TransactionSearchDialog manager) {

        super();
        this.manager = manager;
    }

    @Override
    public final void run() {

        try {
            manager.dao.publishCategoryNames();
        } catch (final SQLException ex) {
            TransactionSearchDialog.logger.error("Could not get category names", ex);
        }
    }
}
