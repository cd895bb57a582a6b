/*
 * Confirms the start date for downloads. Each account in the owner dialog that has no parent value
 * gets the chosen date and is saved through the event bus. A purchase download then starts and the
 * dialog closes. Any exception is logged, reported in an error box, and also closes the dialog.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Iterator;

import javax.swing.JOptionPane;

final class ConfirmDownloadListener implements ActionListener {
    private StartDateDialog owner;

    ConfirmDownloadListener(StartDateDialog owner){
        this.owner = owner;
    }
    public final void actionPerformed(ActionEvent e) {
        // Nothing happens unless StartDateDialog.validateStartDate returns true.
        if(StartDateDialog.validateStartDate(owner)){
           try{
               for(Iterator iterator = owner.items.iterator(); iterator.hasNext();){
                   Account account;
                   // Accounts that already have a value keep it, and only unset ones take the date
                   // from the chooser.
                   if((account = (Account)iterator.next()).getParent() == null){
                       account.setParent(new SimpleDate(owner.dateChooser.getDate()));
                       owner.eventBus.updateAccount(account);
                   }
               }

               (new MainController()).downloadPurchases();

               owner.dialog.dispose();
           }catch(Exception sqle){
               StartDateDialog.log.error("Error getting start download date", sqle);
               JOptionPane.showMessageDialog(owner.dialog, "An unexpected DB Error Occurred.  See error logs for details.",
                       "DB Error", JOptionPane.ERROR_MESSAGE);
               owner.dialog.dispose();
           }
        }
    }
}
