/*
 * Reads the from and to dates and the category choice from the purchase report dialog. It checks
 * that the range is in order, then either shows an error or asks the dialog to fetch the
 * purchases.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JOptionPane;

/**********************************************************************
 * Validates the date range in the report dialog and queries the
 * purchases for it.
 *********************************************************************/
final class ShowPurchasesListener implements ActionListener {
    private PurchaseDialog2 reportDialog;
    
    /**********************************************************************
     * Constructor, uses outer reference to access data members
     **********************************************************************/
    ShowPurchasesListener(PurchaseDialog2 reportDialog) {
        this.reportDialog = reportDialog;
    }
    
    /**********************************************************************
     * Respond to ActionEvent call backs for querying purchases.
     *********************************************************************/
    public final void actionPerformed(final ActionEvent e) {
        // If either chooser has no date, the click is ignored without any message.
        if (reportDialog.fromDate.getDate() == null || reportDialog.toDate.getDate() == null) {
            return;
        }
        // One Calendar is reused, and each setTime replaces its time, so fromDate must be built
        // before the second setTime call.
        Calendar c = Calendar.getInstance();
        c.setTime(reportDialog.fromDate.getDate());
        SimpleDate fromDate = new SimpleDate(c);
        c.setTime(reportDialog.toDate.getDate());
        SimpleDate toDate = new SimpleDate(c);
        
        // Zero is passed when the first box entry is chosen or nothing is selected. Box index n
        // maps to categoryItems element n-1; for example, index 3 gives the id of element 2.
        int category = 0;
        if (reportDialog.categoryBox.getSelectedIndex() > 0) {
            category = ((Category2)reportDialog.categoryItems.elementAt(
                reportDialog.categoryBox.getSelectedIndex()-1)).getId();
        }
        
        // Verify that the dates are in order
        if (!toDate.isAfter(fromDate) && !toDate.isSameDate(fromDate)) {
            // Equal dates pass, so a range whose from and to fall on the same day is accepted;
            // only a to date before the from date is rejected.
            JOptionPane.showMessageDialog(
                reportDialog.dialog,
                "To Date must be greater than or equal to From Date.",
                "Invalid Input",
                JOptionPane.ERROR_MESSAGE);
        } else {
            reportDialog.fetchPurchases(fromDate, toDate, category);
        }
    }
}
