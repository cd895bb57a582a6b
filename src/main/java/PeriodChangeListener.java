/*
 * Reacts to the finalize dialog's month picker by storing the first day of the chosen month as the
 * owner's period. A future period disables finalizing, zeroes income and pay and refreshes the
 * labels. Any other period starts loading its data.
 */
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class PeriodChangeListener implements ChangeListener {
    private PayFinalizeDialog owner;

    PeriodChangeListener(PayFinalizeDialog owner){
        this.owner = owner;
    }
    public final void stateChanged(ChangeEvent e) {
        // parseMonth receives the first three letters of the month name in upper case.
        int selectedMonth = SimpleDate.parseMonth(new String(this.owner.periodPicker.getMonth().substring(0, 3).toUpperCase()));
        int selectedYear = this.owner.periodPicker.getYear();
        this.owner.period = new SimpleDate(selectedMonth, 1, selectedYear);

        if (SimpleDate.isAfterToday(this.owner.period)){
            this.owner.finalizeButton.setEnabled(false);

            this.owner.income = 0.0D;
            this.owner.pay = 0.0D;

            this.owner.updateLabels();
        }else{
            this.owner.startLoad();
        }
    }
}
