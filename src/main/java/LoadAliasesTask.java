/*
 * Background load for the alias dialog: it reads raw store names and all categories from the
 * dialog's alias store, puts a prompt entry at the head of the category list, fills the table with
 * the names and then has the store notify the UI.
 */
import java.sql.SQLException;

final class LoadAliasesTask extends LoggingThread {

   private ManageAliasesDialog2 dialog;
   
   LoadAliasesTask(ManageAliasesDialog2 aliasesDialog) {
      this.dialog = aliasesDialog;
   }

   @Override
   @SuppressWarnings({ "synthetic-access", "boxing" })
   public final void run() {
      try {
         this.dialog.aliases = this.dialog.aliasStore.getRawStoreNames();
         // get categories as well
         this.dialog.categories = 
            this.dialog.aliasStore.getAllCategories2(false);
         // prepend the first item as a prompt
         final Category2 category = new Category2();
         category.setDescription("<Select Category>");
         // Index 0 holds the prompt, a category with id 0 and no name, so real categories start at
         // index 1.
         this.dialog.categories.insertElementAt(category, 0);
         // populate table with names
         this.dialog.fillTableData(this.dialog.aliases);
         this.dialog.aliasStore.notifyUiUpdate();
      }
      catch (SQLException exception) {
         ManageAliasesDialog2.logger.error("Error fetching all alias info", exception);
         // On failure aliases is set to null before the UI notification, so the update sees no
         // alias list.
         this.dialog.aliases = null;
         this.dialog.aliasStore.notifyUiUpdate();
      }
   }
}
