import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "All Purchase Dates": while it is checked the date range is not used, so both date choosers are
 * disabled.
 */
final class AllDatesListener implements ActionListener {
    private TransactionSearchDialog owner;

    AllDatesListener(TransactionSearchDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        boolean enabled = !owner.allDatesCheckBox.isSelected();
        owner.fromDateChooser.setEnabled(enabled);
        owner.toDateChooser.setEnabled(enabled);
    }
}
