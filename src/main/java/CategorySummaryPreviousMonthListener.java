import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CategorySummaryPreviousMonthListener implements ActionListener {
   private CategorySummaryPanel panel;

   CategorySummaryPreviousMonthListener(CategorySummaryPanel dialog) {
      this.panel = dialog;
   }

   @SuppressWarnings("synthetic-access")
   public final void actionPerformed(ActionEvent event) {
      // step the session back a month and reload card info
      AppResources.session.previousMonth();
      // clear graph used on cards in container
      CardContentPanels.clearContainerGraph();
      this.panel.refresh();
   }
}
