import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * ChangeListener interface to detect when user selects a month in panel
 * <p/>
 *
 */
final class CategoryChangeListener
        implements ChangeListener
{
    private PaycheckDialog2 owner;


    /**
     * Listener interface creator
     */
    CategoryChangeListener(PaycheckDialog2 owner)
    {
        // Save container's address so listener can call the container
        this.owner = owner;
    }


    /**
     * The month is parsed from the first three letters of the month name in upper case, e.g.
     * "September" gives "SEP". A name shorter than three characters throws. For a future month,
     * adding is disabled and the table is emptied. Otherwise the finalize state is updated before
     * the period is selected.
     */
    public final void stateChanged(ChangeEvent event)
    {
        int selectedMonth = SimpleDate.parseMonth(new String(
                owner.paycheckPanel.getMonth().substring(0, 3).toUpperCase()));
        int selectedYear = owner.paycheckPanel.getYear();

        owner.period = new SimpleDate(selectedMonth, 1, selectedYear);

        if (SimpleDate.isAfterToday(owner.period))
        {
            owner.addButton.setEnabled(false);
            owner.paychecks.removeAllElements();
            owner.updateTable();
        }

        else
        {
            owner.updateFinalizeState();
            owner.loadPaychecks(owner.period);
        }
    }
}
