import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCloseListener extends Object implements ActionListener {
    
    private RecurringExpenseDialog dialog;
    
    DialogCloseListener(RecurringExpenseDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    public final void actionPerformed(final ActionEvent e){
        // closed is set before dispose, so code that reads it after the modal dialog closes sees
        // true.
        dialog.closed = true;
        this.dialog.dialog.dispose();
    }

}
// end DialogCloseListener
