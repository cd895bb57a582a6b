/*
 * Asks the owning transaction search dialog to start a search each time the attached control fires
 * an action event.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchButtonListener implements ActionListener {

    private TransactionSearchDialog manager;

    SearchButtonListener(TransactionSearchDialog manager) {

        this.manager = manager;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {

        manager.startSearch();
    }
}
