/*
 * Asks for a file name, adds a .csv extension when it is missing, and writes the search dialog's
 * column names and current table rows as CSV. A cancelled chooser writes nothing. A write failure
 * is logged and shown to the user.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

final class ExportCsvListener implements ActionListener
{
   private TransactionSearchDialog owner;
   
   ExportCsvListener(TransactionSearchDialog owner)
   {
      this.owner = owner;
   }
   
   public final void actionPerformed(ActionEvent event)
   {
      try
      {
    	  // Get the file name from the user.
		  String fileName = null;
         // Only the second argument given to the chooser differs by platform.
         if (PlatformUtil.isWindows())
         {
             fileName = FileUtil.chooseFileName(BudgetApplication.getMainFrame(), "CSV Files", ".csv");
         }
         else
         {
             fileName = FileUtil.chooseFileName(BudgetApplication.getMainFrame(), "Save CSV", ".csv");
         }
          // Check if the user cancelled the save
           if(fileName != null)
           {
        	   // Only an all-lower or all-upper extension counts, so a name ending in .Csv gets a
        	   // second .csv added.
        	   if (!(fileName.endsWith(".csv")) && !(fileName.endsWith(".CSV"))){
					  fileName += ".csv";
				}
              FileUtil.writeCsv(fileName,
            		  			owner.columnNames,  
            		  			owner.tableModel.getRows());
			  }
      }
      catch(IOException e)
      {
         TransactionSearchDialog.logger.error("Error writing CSV File",e);
         JOptionPane.showMessageDialog(owner.dialog, "Error writing CSV File to file system",
                                       "Error", JOptionPane.ERROR_MESSAGE);
      }
   }
}
