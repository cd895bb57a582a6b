/*
 * Background thread that saves each downloaded transaction held by a MultiPurchaseDialog as a
 * purchase plus a linked expense transaction, all under the one category chosen in the dialog. For
 * each item it inserts the Purchase, then inserts a Transaction2 that carries the purchase id. It
 * then marks the downloaded item deleted and reloads the category.
 */
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.SwingUtilities;

final class SaveTransactionsTask extends LoggingThread {
  private MultiPurchaseDialog view;

  SaveTransactionsTask(final MultiPurchaseDialog view) {
    this.view = view;
  }
  
  @Override
  public final void run() {
    try {
      int categoryId = view.dataAccess.getCategoryId(view.categoryCombo.getSelectedItem().toString());

      for (IndexedTransaction transaction : (Vector<IndexedTransaction>) view.purchases) {
        Purchase purchase = new Purchase();
        purchase.setStore(transaction.getName());
        purchase.setAmount(transaction.getAmount().doubleValue());
        purchase.setDate(new SimpleDate(transaction.getDatePosted()));
        purchase.setPurchaseSplit(false);
        purchase.setBusinessExpense(view.businessExpenseBox.isSelected());
        purchase.setAcctId(view.store.getAccountId());

        // Only credit accounts set the payment type here; the transaction below copies whatever
        // type the purchase ends up with.
        if (view.store.getAccountType() == AccountKind.CREDIT) {
          purchase.setPaymentType(PaymentType.CREDIT);
        }
        view.dataAccess.insertPurchase(purchase);

        Transaction2 tr = new Transaction2();
        tr.setStore(transaction.getName());
        tr.setAmount(transaction.getAmount().doubleValue());
        tr.setDate(new SimpleDate(transaction.getDatePosted()));
        tr.setBusinessExpense(view.businessExpenseBox.isSelected());
        tr.setPaymentType(purchase.getPaymentType());
        tr.setAcctId(view.store.getAccountId());
        // This is read after insertPurchase, so any id that the insert assigned is the one linked
        // here.
        tr.setPurchaseId(purchase.getPurchaseId());
        tr.setType(TransactionType2.EXPENSE);
        tr.setCategoryId(categoryId);
        tr.setDetails("");
        view.dataAccess.insertTransaction(tr);

        view.dataAccess.markDownloadedTransactionDeleted(transaction);
        view.dataAccess.reloadCategory(categoryId);
        // The trial limit is checked after every saved row, not once at the end.
        BudgetApplication.checkTrialLimit();
      }
      view.dataAccess.notifyUiUpdate();
    }
    catch (SQLException e) {
      // A database error stops the loop: it is logged and shown, and the rows saved so far are
      // shown as the dialog closes.
      MultiPurchaseDialog.logger.error(e, e);
      SwingUtilities.invokeLater(new UnexpectedSqlErrorNotifier());
      view.dataAccess.notifyUiUpdate();
    }
  }
}
