/*
 * Exports the report tab selected in the owning ReportsFrame to a CSV file. The file-chooser title
 * depends on the platform. A ".csv" suffix is added unless the name already ends in .csv or .CSV.
 * The tab's column names and row data are then written. A null name means the user cancelled, and
 * nothing is written. An IOException is logged and shown in an error box.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

final class SaveCsvListener implements ActionListener {
    private ReportsFrame owner;

    SaveCsvListener(ReportsFrame owner){
        this.owner = owner;
    }
    public final void actionPerformed(ActionEvent e) {
        try{
            String fileName;
            if (!PlatformUtil.isWindows()){
                fileName = FileUtil.chooseFileName(BudgetApplication.getMainFrame(), "Save CSV", ".csv");
            }else{
                fileName = FileUtil.chooseFileName(BudgetApplication.getMainFrame(), "CSV Files", ".csv");
            }

            if (fileName != null){
                if (!fileName.endsWith(".csv") && !fileName.endsWith(".CSV")){
                    fileName = fileName + ".csv";
                }

                ExpenseReportPanel temp = (ExpenseReportPanel) owner.tabs.getSelectedComponent();
                FileUtil.writeCsv(fileName, temp.getColumnNames(), temp.getRowData());
            }
        }catch(IOException ioe){
            ReportsFrame.logger.error("Error writing CSV File", ioe);
            JOptionPane.showMessageDialog(null, "Error writing CSV File to file system", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
