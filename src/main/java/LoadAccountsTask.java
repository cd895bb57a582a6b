/*
 * Worker thread that fetches monthly category expenses and budget history for the owner panel's
 * account selection from its budgetData. It then passes both vectors to a DataRefreshTask queued
 * with invokeLater, so Swing components are updated on the event thread.
 */
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.SwingUtilities;

// Loads the monthly category expenses and budget history, then refreshes the display
final class LoadAccountsTask extends LoggingThread {

    final CategoryChartPanel owner;

    LoadAccountsTask(CategoryChartPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {

            owner.period = new SimpleDate(
                    AppResources.session);

            // Both queries start from day 1 of the month: one date is copied from the session, the
            // other from owner.period.
            SimpleDate monthStart = new SimpleDate(
                    AppResources.session);
            monthStart.setDay(1);

            Vector data = owner.budgetData
                    .getMonthlyCategoryExpenses(owner.accountSelection,
                            monthStart);

            SimpleDate startDate = new SimpleDate(owner.period);
            startDate.setDay(1);

            Vector history = owner.budgetData.getBudgetHistory(
                    owner.accountSelection, startDate);

            SwingUtilities.invokeLater(new DataRefreshTask(
                    this, data, history));

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
