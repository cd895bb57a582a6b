/*
 * Handles OK in the report setup dialog. It picks the setup panel that matches the dialog's report
 * type and checks that panel's selection. If the selection is valid, it passes the values to
 * ReportManager and disposes the dialog; otherwise it shows an input error and leaves the dialog
 * open for correction. A report type matching none of the four branches does nothing.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Generates a financial report based upon the report type selected.
 */
final class ReportOkListener implements ActionListener {

    private ReportSetupDialog dialog;

    ReportOkListener(ReportSetupDialog reportDialog) {
        this.dialog = reportDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Holds whatever each branch compares against -1: a selected row, a month count or a
        // category id. -1 always means the selection is unusable.
        int month;

        if (this.dialog.reportType == SummaryType.EXPENSES_SUMMARY) {

            if ((month = this.dialog.expensesSetup.getSelectedRow()) != -1) {
                ReportManager.generateExpensesReport2(month, this.dialog.expensesSetup.getSelectedRecord(), this.dialog.expensesSetup.getSelectedCategory());
                this.dialog.dialog.dispose();
            } else {
                JOptionPane.showMessageDialog(this.dialog.dialog, "Invalid date range selected", "Input Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

        } else if (this.dialog.reportType == SummaryType.BUDGET_SUMMARY) {

            if ((month = this.dialog.budgetSetup.getMonths()) != -1) {
                ReportManager.generateBudgetSummaryReport(month, this.dialog.budgetSetup.getRange());
                this.dialog.dialog.dispose();
            } else {
                JOptionPane.showMessageDialog(this.dialog.dialog, "Invalid date range selected", "Input Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

        } else if (this.dialog.reportType == SummaryType.BUSINESS_SUMMARY) {

            if ((month = this.dialog.businessSetup.getMonths()) != -1) {
                ReportManager.generateBusinessSummaryReport(month, this.dialog.businessSetup.getRange());
                this.dialog.dialog.dispose();
            } else {
                JOptionPane.showMessageDialog(this.dialog.dialog, "Invalid date range selected", "Input Error", JOptionPane.ERROR_MESSAGE);
            }

        } else if (this.dialog.reportType == SummaryType.CATEGORY_SUMMARY) {

            // In this branch the value checked against -1 is a category id. It is passed as the
            // first argument, where the other branches pass a month value.
            if ((month = this.dialog.categorySetup.getSelectedCategoryId()) != -1) {
                SimpleDate dateRange = this.dialog.categorySetup.getSelectedDate();

                /**
                 * Get the selected categories
                 **/
                Object categories[] = this.dialog.categorySetup.getSelectedItems();
                // A null array means no categories were chosen. This message has no parent window,
                // unlike the others, and the dialog stays open.
                if (categories == null) {
                    JOptionPane.showMessageDialog(null, "No categories have been selected.", "Input Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                ReportManager.generateCategorySummaryReport(month, dateRange, categories);
                this.dialog.dialog.dispose();
            } else {
                JOptionPane.showMessageDialog(this.dialog.dialog, "Invalid date range selected", "Input Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
