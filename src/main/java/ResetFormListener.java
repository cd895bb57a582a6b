/*
 * Returns the transaction search dialog to its starting state. Both date choosers are set to now
 * and enabled, the first category is selected and the text and checkbox filters are cleared. The
 * results table is emptied, modify and export are disabled, and the default column widths are
 * restored.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

final class ResetFormListener implements ActionListener {
    private TransactionSearchDialog form;

    ResetFormListener(TransactionSearchDialog form) {
        this.form = form;
    }

    public final void actionPerformed(ActionEvent e) {
        form.fromDateChooser.setDate(new Date());
        form.fromDateChooser.setEnabled(true);
        form.toDateChooser.setDate(new Date());
        form.toDateChooser.setEnabled(true);
        form.categoryComboBox.setSelectedIndex(0);
        form.matchExactlyCheckBox.setSelected(false);
        form.businessCheckBox.setSelected(false);
        form.detailsField.setText("");
        form.allDatesCheckBox.setSelected(false);
        form.tableModel.setRows(new Object[][]{});
        form.modifyButton.setEnabled(false);
        form.exportButton.setEnabled(false);
        form.restoreDefaultColumnWidths();
        // The total comes from the form's total field, which this listener leaves unchanged, so
        // the label shows whatever value that field already holds.
        form.totalLabel.setText("Total Purchases: " + BudgetApplication.currencyFormat.format(form.total));
    }
}
