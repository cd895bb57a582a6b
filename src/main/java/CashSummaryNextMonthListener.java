/*
 * Steps the shared session month forward by one, then refreshes the current and trend panels and
 * calls the cash summary's refreshAsync.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CashSummaryNextMonthListener implements ActionListener {
   private CashSummaryPanel view;

   CashSummaryNextMonthListener(CashSummaryPanel vw) {
      this.view = vw;
   }

   public final void actionPerformed(ActionEvent evt) {
      AppResources.session.nextMonth();
      this.view.currentPanel.refresh();
      this.view.trendPanel.refresh();
      this.view.refreshAsync();
   }
}
