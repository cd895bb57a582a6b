/**
 * Defines the various types of summaries that can be requested
 * in a summary panel.
 *
 */
public enum SummaryType {
   /**
    * Each constant selects one kind of summary shown in a summary panel.
    */
   EXPENSES_SUMMARY, BUDGET_SUMMARY, BUSINESS_SUMMARY, CATEGORY_SUMMARY
}
