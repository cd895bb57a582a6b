/*
 * Loads the top stores into the chart's summary model on its own thread, from a date built from
 * the session with its day set to 1. Credit loads for the chart's account, cash uses the overload
 * with no account, and any other payment type loads nothing. SQL errors are logged.
 */
import java.sql.SQLException;

final class PaymentTask extends LoggingThread {
    private CategoryPieChart owner;

    PaymentTask(CategoryPieChart owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            SimpleDate s = new SimpleDate(AppResources.session);
            SimpleDate start = new SimpleDate(AppResources.session);
            start.setDay(1);

            if(owner.paymentType == PaymentType.CREDIT) {
                owner.summaryModel.loadTopStores(owner.account, start);
            } else if(owner.paymentType == PaymentType.CASH) {
                owner.summaryModel.loadTopStores(start);
            }

        } catch (SQLException e) {
            CategoryPieChart.logger.error("SQL EXCEPTION", e);
        }
    }
}
