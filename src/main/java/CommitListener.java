import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Previous button of the cash summary: steps the shared session back a month and reloads the
 * charts and the purchase list.
 */
final class CommitListener implements ActionListener {
   private CashSummaryPanel view;

   CommitListener(CashSummaryPanel vw) {
      this.view = vw;
   }

   public final void actionPerformed(ActionEvent evt) {
      AppResources.session.previousMonth();
      this.view.currentPanel.refresh();
      this.view.trendPanel.refresh();
      this.view.refreshAsync();
   }
}
