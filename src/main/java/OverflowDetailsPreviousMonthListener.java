/*
 * Steps the shared session back one month and then reloads the summary panel, so the reload runs
 * after the month has changed.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OverflowDetailsPreviousMonthListener implements ActionListener {
   private SummaryPanel2 target;
   
   OverflowDetailsPreviousMonthListener(SummaryPanel2 target) {
      this.target = target;
   }
   
   public final void actionPerformed(ActionEvent e) {
      AppResources.session.previousMonth();
      target.reload();
   }
}
