import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadListener implements ActionListener {

    private TransactionSearchDialog manager;

    ReloadListener(TransactionSearchDialog manager) {

        this.manager = manager;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {

        // A reload is handled as a fresh search on the manager.
        manager.startSearch();
    }
}
