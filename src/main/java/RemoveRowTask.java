/*
 * Deletes a recurring expense through the target panel's database on its own thread, using the row
 * index given at construction. A SQLException is only printed.
 */
import java.sql.SQLException;

final class RemoveRowTask extends LoggingThread{
    private int rowIndex;
    private RecurringExpenseDeleteListener target;

    RemoveRowTask(RecurringExpenseDeleteListener target, int rowIndex){
        this.target = target;
        this.rowIndex = rowIndex;
    }
    @Override
    public final void run() {
        try {
            target.panel.database.deleteRecurringExpense(this.rowIndex);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
