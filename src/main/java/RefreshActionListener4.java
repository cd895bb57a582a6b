import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener4 implements ActionListener {
   private CashSummaryPanel view;

   RefreshActionListener4(CashSummaryPanel vw) {
      this.view = vw;
   }

   public final void actionPerformed(ActionEvent evt) {
      AppResources.session.nextMonth();
      // Both panels refresh before the view starts its asynchronous refresh.
      this.view.currentPanel.refresh();
      this.view.trendPanel.refresh();
      this.view.refreshAsync();
   }
}
