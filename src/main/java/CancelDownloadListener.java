/*
 * Cancel button of the download purchases dialog: it disposes the dialog window and does nothing
 * else.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelDownloadListener implements ActionListener {
    private DownloadPurchasesDialog dialog;

    CancelDownloadListener(DownloadPurchasesDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.dialog.dispose();
    }
}
