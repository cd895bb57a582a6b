/*
 * Background thread that reads the income-dispersal total and the paycheck total for the owner's
 * period and stores both on the owner dialog. It sets the owner's transfer to their absolute
 * difference and then asks the model to notify the UI.
 */
import java.sql.SQLException;

final class AbsDiffTask extends LoggingThread {
    private PayFinalizeDialog owner;

    AbsDiffTask(PayFinalizeDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            this.owner.income = this.owner.model.getIncomeDispersalTotal(this.owner.period);
            this.owner.pay = this.owner.model.getPaycheckTotal(this.owner.period);
            // The difference is always non-negative. For example, income 500 and pay 800 give a
            // transfer of 300.
            if (this.owner.income >= this.owner.pay) {
                this.owner.transfer = this.owner.income - this.owner.pay;
            } else {
                this.owner.transfer = this.owner.pay - this.owner.income;
            }

            this.owner.model.notifyUiUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
