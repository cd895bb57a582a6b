/*
 * Action handler that reloads the column selector with one of two column-name lists, chosen from
 * the find combo's current text; nothing happens when no selector exists.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportListener implements ActionListener {
    private CustomReportDialog dialog;

    ExportListener(final CustomReportDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(final ActionEvent e) {
        // Update the column names in the selection dialog
        if (dialog.columnSelector != null) {
            // The comparison uses the selected item's string form, so the combo must have a
            // selection; the exact text Transactions picks purchaseColumnNames, and any other text
            // picks transactionColumnNames.
            if (dialog.findCombo.getSelectedItem().toString().equals("Transactions")) {
                dialog.columnSelector.setColumns(dialog.purchaseColumnNames);
            } else {
                dialog.columnSelector.setColumns(dialog.transactionColumnNames);
            }
        }
    }
}
