/*
 * Opens a new TransactionSearchDialog on every action and ignores the event itself.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NewItemAction extends AbstractAction {
    public NewItemAction(String text){
        super(text);
    }
    public final void actionPerformed(ActionEvent e) {
        new TransactionSearchDialog();
    }
}
