/*
 * Background thread that writes a purchase dialog's edits to the database. It deletes removed
 * items, rewrites the purchase's amount, split flag, business flag and, when editable, its store
 * and date. It then updates or inserts each remaining item, updates every category and notifies
 * the UI.
 */
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Vector;

final class PurchaseChangesSaveTask extends LoggingThread
{

    @Override
    public final void run()
    {
        try
        {
            // The total is taken from the field's value as text and parsed. A null value or
            // non-numeric text throws an unchecked exception that the SQLException catch does not
            // handle.
            double total = Double.parseDouble(owner.totalField.getValue().toString());
            // Exact comparison: only a total of exactly 0.0 takes this branch; 0.001 does not.
            if(total == 0.0D)
            {
                owner.db.deletePurchase2(owner.purchase.getPurchaseId());
                for(int i = 0; i < owner.removedItems.size(); i++)
                    owner.db.deleteTransaction(((Transaction2)owner.removedItems.elementAt(i)).getTransactionId());

                for(Category2 category : (Vector<Category2>)owner.categories)
                    owner.db.updateCategory2(category);
                owner.db.notifyUiUpdate();
            } else
            if(owner.removedItems.size() > 0)
            {
                for(int i = 0; i < owner.removedItems.size(); i++)
                    owner.db.deleteTransaction(((Transaction2)owner.removedItems.elementAt(i)).getTransactionId());

            }
            owner.itemsPanel.writeToTransaction(owner.purchase);
            // The purchase counts as split only with two or more items; zero or one item leaves it
            // unsplit.
            if(owner.purchaseItems.size() <= 1)
                owner.purchase.setPurchaseSplit(false);
            else
                owner.purchase.setPurchaseSplit(true);
            owner.purchase.setAmount(total);
            owner.purchase.setBusinessExpense(PurchaseDialog.isAllBusinessExpense(owner));
            // Store name and date come from the fields only when the dialog is editable; otherwise
            // the purchase keeps its current values.
            if(owner.editable)
            {
                owner.purchase.setStore(owner.storeField.getText());
                // The chooser's Date is turned into a Calendar because SimpleDate is built from a
                // Calendar here.
                Calendar cal = Calendar.getInstance();
                cal.setTime(owner.dateChooser.getDate());
                SimpleDate date = new SimpleDate(cal);
                owner.purchase.setDate(date);
            }
            // The purchase is saved before its items, and each item below takes the purchase's
            // date, so items stay on the same date as the purchase even when the dialog is not
            // editable.
            owner.db.updatePurchase(owner.purchase);
            for(int i = 0; i < owner.purchaseItems.size(); i++)
            {
                ((Transaction2)owner.purchaseItems.elementAt(i)).setDate(owner.purchase.getDate());
                // Items already stored have a positive id; new ones are inserted
                if(((Transaction2)owner.purchaseItems.elementAt(i)).getTransactionId() > 0)
                    owner.db.updateTransaction((Transaction2)owner.purchaseItems.elementAt(i));
                else
                    owner.db.insertTransaction((Transaction2)owner.purchaseItems.elementAt(i));
            }

            for(Category2 category : (Vector<Category2>)owner.categories)
                owner.db.updateCategory2(category);
            owner.db.notifyUiUpdate();
        }
        catch(SQLException sqle)
        {
            // A database error skips all remaining steps, including the UI notification, and is
            // only logged.
            PurchaseDialog.log.error("An error occurred saving changes", sqle);
        }
    }

    PurchaseChangesSaveTask(PurchaseDialog purchaseDialog)
    {
        super();
        owner = purchaseDialog;
    }

    /**
     * Dialog whose fields, item lists, categories and database this task reads and writes; set
     * once by the constructor.
     */
    private PurchaseDialog owner;    

}
