/*
 * Runs the transaction search for the search dialog on a background thread. It builds a join of
 * transactions and purchases from the dialog's controls and binds the chosen values as parameters
 * in the same order the conditions were appended. It then reads each row into a Transaction2 kept
 * in the dialog's purchases vector. On success the data source is told to update the UI; on a SQL
 * error the failure is logged and an error runnable is queued on the event thread.
 */
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.SwingUtilities;

final class SearchTransactionsTask extends LoggingThread {
   final TransactionSearchDialog panel;
   
   SearchTransactionsTask(TransactionSearchDialog gui) {
      this.panel = gui;
   }
   
   @Override
   @SuppressWarnings("synthetic-access")
   public final void run() {
      try {
         // build query based on user selections
         String query = "SELECT TRANSACTIONS.TRANSACTIONID, TRANSACTIONS.AMOUNT, TRANSACTIONS.TRANSACTIONTYPE, TRANSACTIONS.CATEGORYID, TRANSACTIONS.FROMID, TRANSACTIONS.DATE, TRANSACTIONS.DETAILS, TRANSACTIONS.PURCHASEID, TRANSACTIONS.BUSINESSEXP, PURCHASE.STORE, PURCHASE.CHECK_NUM, PURCHASE.PAYMENT_TYPE, PURCHASE.ACCTID FROM TRANSACTIONS, PURCHASE WHERE TRANSACTIONS.PURCHASEID=PURCHASE.PURCHASEID";
         // Each optional condition added here must be matched, in the same order, by a binding
         // further down; the date filter adds two placeholders.
         if (!this.panel.allDatesCheckBox.isSelected()) {
            query += " AND TRANSACTIONS.DATE BETWEEN ? AND ?";
         }
         // Only a selection past index 0 adds a category filter.
         if (this.panel.categoryComboBox.getSelectedIndex() > 0) {
            query += " AND TRANSACTIONS.CATEGORYID=?";
         }
         // An exact match compares details as stored; otherwise the lowercased column is compared
         // with LIKE, which together with the lowercased, percent-wrapped text bound later gives a
         // case-insensitive substring match.
         if (this.panel.detailsField.getText().length() > 0) {
            if (this.panel.matchExactlyCheckBox.isSelected()) {
               query += " AND TRANSACTIONS.DETAILS=?";
            } else {
               // match incomplete string
               query += " AND LOWER(TRANSACTIONS.DETAILS) LIKE ?";
            }
         }
         if (this.panel.businessCheckBox.isSelected()) {
            // business purchases
            query += " AND BUSINESSEXP=?";
         }
         // Results come back in date order.
         query += " ORDER BY DATE";
         PreparedStatement statement = 
            this.panel.dao.getConnection().prepareStatement(query);
         try {
         // paramCount is the next placeholder; with dates and a category chosen, the dates bind 1
         // and 2 and the category binds 3.
         int paramCount = 1;
         if (!this.panel.allDatesCheckBox.isSelected()) {
            // add date range
            final Calendar calendar = Calendar.getInstance();
            // Both chooser dates go through a Calendar into SimpleDate and are bound as ISO
            // strings.
            calendar.setTime(this.panel.fromDateChooser.getDate());
            SimpleDate fromDate = new SimpleDate(calendar);
            calendar.setTime(this.panel.toDateChooser.getDate());
            SimpleDate toDate = new SimpleDate(calendar);
            statement.setString(paramCount++, fromDate.toIsoString());
            statement.setString(paramCount++, toDate.toIsoString());
         }
         if (this.panel.categoryComboBox.getSelectedIndex() > 0) {
            // get category name and add lookup to statement
            try {
               // The category id is looked up from the combo's display text; a lookup failure is
               // logged with that text and rethrown to the outer handler.
               statement.setInt(paramCount, 
                  this.panel.dao.getCategoryId(
                     this.panel.categoryComboBox.getSelectedItem().toString()));
               paramCount++;
            } catch (SQLException e) {
               TransactionSearchDialog.logger.error("could not get category id for cat: " + 
                  this.panel.categoryComboBox.getSelectedItem());
               throw e;
            }
         }
         if (this.panel.detailsField.getText().length() > 0) {
            // search for detail info next
            if (this.panel.matchExactlyCheckBox.isSelected()) {
               // specified details exactly
               statement.setString(paramCount++, 
                  this.panel.detailsField.getText());
            } else {
               // set partial match prefix/suffix on details string
               statement.setString(paramCount++, 
                  "%" + this.panel.detailsField.getText().toLowerCase() + "%");
            }
         }
         // Only true is ever bound, so an unchecked box means no business filter at all, not
         // non-business rows only.
         if (this.panel.businessCheckBox.isSelected()) {
            statement.setBoolean(paramCount++, true);
         }
         // The purchases vector is replaced with a fresh one only after the query runs, so a
         // failed query leaves the old list in place.
         ResultSet rs = BudgetDatabase.executeQuery2(statement);
         // clear old purchases from list
         this.panel.purchases = new Vector<Transaction2>();
         // Each row becomes one Transaction2; the stored type and payment type text must match
         // enum constant names, since valueOf throws otherwise.
         while (rs.next()) {
            Transaction2 transaction = new Transaction2();
            transaction.setTransactionId(rs.getInt("TRANSACTIONID"));
            transaction.setAmount(rs.getDouble("AMOUNT"));
            transaction.setType(TransactionType2.valueOf(rs.getString(
                  "TRANSACTIONTYPE")));
            transaction.setCategoryId(rs.getInt(
               "CATEGORYID"));
            transaction.setFromId(rs.getInt("FROMID"));
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(rs.getDate("DATE"));
            transaction.setDate(new SimpleDate(calendar));
            transaction.setDetails(rs.getString(
               "DETAILS"));
            transaction.setPurchaseId(
               rs.getInt("PURCHASEID"));
            transaction.setStore(rs.getString(
               "STORE"));
            transaction.setCheckNum(
               rs.getInt("CHECK_NUM"));
            transaction.setPaymentType(PaymentType.valueOf(rs.getString(
               "PAYMENT_TYPE")));
            transaction.setAcctId(
               rs.getInt("ACCTID"));
            transaction.setBusinessExpense(
               rs.getBoolean("BUSINESSEXP"));
            this.panel.purchases.addElement(transaction);
         }
         // Signalled only after every row has been read; a SQL error skips it.
         this.panel.dao.notifyUiUpdate();
         } finally {
            // Closes the statement whether binding, querying or reading succeeded or threw.
            statement.close();
         }
      } catch (SQLException e) {
         TransactionSearchDialog.logger.error("Search Transactions sql exception", e);
         // The error is shown through invokeLater because this code runs off the event thread.
         SwingUtilities.invokeLater(new ShowTransactionErrorRunnable(this));
      }
   }
}
