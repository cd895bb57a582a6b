import java.sql.SQLException;

/**
 * Defines the basic thread logic to load the currently selected
 * period from the database.
 *
 */
final class LoadPeriodTask extends LoggingThread {
   private PieChartPanel dialog;
   
   LoadPeriodTask(PieChartPanel pieChartPeriod) {
      this.dialog = pieChartPeriod;
   }
   
   @Override
   @SuppressWarnings("synthetic-access")
   public final void run() {
      try {
         // The data state takes the session date as it is, while the query starts from the first
         // of that month.
         this.dialog.dataState = new SimpleDate(AppResources.session);
         SimpleDate periodStart = new SimpleDate(AppResources.session);
         // default to first day of month
         periodStart.setDay(1);
         this.dialog.observerRegistry.loadTopCategories(
            this.dialog.currentSelection.getContainerId(), periodStart);
      } catch (SQLException e) {
         PieChartPanel.logger.error("SQL EXCEPTION", e);
      }
   }
}
