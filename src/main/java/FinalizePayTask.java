import java.sql.SQLException;

import javax.swing.SwingUtilities;

/**
 * Posts the income and pay difference to the overflow account; equal income and pay write no rows
 * but still save the account and refresh the labels.
 */
final class FinalizePayTask extends LoggingThread {
final FinalizeButtonListener owner;

  FinalizePayTask(final FinalizeButtonListener x) {
    super();
    owner=x;
    }

  public final void run() {
    Account ovrAccount=null;
    Transaction2 xfr=null;

    try {
      // find the overflow account in the database
      if((ovrAccount=owner.owner.model.findOverflowAccount())==null) {
        // overflow doesn't exist, show error dialog and exit
        SwingUtilities.invokeLater(new NoOverflowMessage(this));
        return;
        }
      // process based on the difference between pay and income
      if(owner.owner.income>owner.owner.pay) {
        // remove from the overflow account balance the excess income
        ovrAccount.setBalance(ovrAccount.getBalance()-owner.owner.transfer);
        // insert an item into the finalized_pay table marking the transfer
        owner.owner.model.insertFinalizedPay(owner.owner.period,
                              owner.owner.transfer,-1);
        // create a transfer and insert
        xfr=new Transaction2();
        xfr.setType(TransactionType2.TRANSFER);
        xfr.setFromId(ovrAccount.getAccountId());
        xfr.setAmount(owner.owner.transfer);
        xfr.setDetails("Finalize Pay Transfer");
        xfr.setDate(new SimpleDate((byte)0));
        xfr.setTransferType(TransferType.FINALIZE_PAY);
        owner.owner.model.insertTransferDeposit(xfr);
        }
      else if(owner.owner.pay>owner.owner.income) {
        // add to the overflow account balance the shortfall
        ovrAccount.setBalance(ovrAccount.getBalance()+owner.owner.transfer);
        // insert an item into the finalized_pay table marking the deposit with the
        // overflow account id
        owner.owner.model.insertFinalizedPay(owner.owner.period,
                              owner.owner.transfer,ovrAccount.getAccountId());
        // create a deposit and insert to make it automatic
        xfr=new Transaction2();
        xfr.setType(TransactionType2.DEPOSIT);
        xfr.setCategoryId(ovrAccount.getAccountId());
        xfr.setAmount(owner.owner.transfer);
        xfr.setDetails("Finalize Pay Deposit");
        xfr.setDate(new SimpleDate((byte)0));
        owner.owner.model.insertTransferDeposit(xfr);
        }
      // update the table
      owner.owner.model.updateAccount(ovrAccount);
      // now update the labels
      owner.owner.updateLabels();
      // marks the dialog finalized, so the UI notice reports the transfer and closes it
      owner.owner.finalized=true;
      // notify
      owner.owner.model.notifyUiUpdate();
      }
    catch(SQLException e) {
      PayFinalizeDialog.LOG.error(e,e);
      // The UI is still notified after a database error.
      owner.owner.model.notifyUiUpdate();
      }
    }
}
