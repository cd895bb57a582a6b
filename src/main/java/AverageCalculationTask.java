import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;

//******************************************************************************
//
// AverageCalculationTask class
//
//******************************************************************************

/**
* Handles calctions of averages over a period of time. The calculations are
* performed in a separate thread so we don't make the UI unresponsive.
*/

final
class AverageCalculationTask extends LoggingThread
{
    //**************************************************************************
    // Instance Attributes
    //**************************************************************************

    /**
     * Panel for which the averages are calculated.
     */
    private ExpenseReportPanel owner;

    //**************************************************************************
    // Constructor
    //**************************************************************************

    AverageCalculationTask (ExpenseReportPanel owner)
    {
        this.owner = owner;
    }

    //**************************************************************************
    // run
    //**************************************************************************

    /**
    * Retrieve and calculate the monthly values and their averages.
    */

    public final void
    run ()
    {
        // The data store calls and fillRowData all run on this worker thread.
        try
        {
            // Clone the date so that we can walk it along.

            SimpleDate  cursor = new SimpleDate(owner.cursor);

            // Use a map to track the rows we will send to the widget.

            Map<String, Vector>   map = new LinkedHashMap<String, Vector>();

            // Loop for the selected time period.

            double  totalDisp = 0.0D;
            double  totalDeposited = 0.0D;
            double  totalPurchases = 0.0D;

            // This walks owner.periodCount consecutive months from owner.cursor. The cursor is
            // copied first so the panel's own date does not move.
            for (int i = 0; i < owner.periodCount; i++)
            {
                double          value;
                Vector rowData = new Vector();

                value = owner.dataStore.getDispersedIncome(cursor);
                rowData.addElement(value);

                totalDisp += value;

                value = owner.dataStore.getIncomeDispersalTotal(cursor);
                rowData.addElement(value);

                totalDeposited += value;

                value = owner.dataStore.getPurchaseTotal3(cursor);
                rowData.addElement(value);

                totalPurchases += value;

                // Add the data we have calculated in this list to the map.

                map.put(cursor.monthName() + " " + cursor.getYear(), rowData);

                // Go to the next month so that we can make calculations for a
                // later date.

                cursor.nextMonth();
            }

            // Do a final calculation of averages for the window. That is total
            // divided by the time period.

            Vector rowData = new Vector();

            // Each average is total divided by period count. For example, 300.0 over 3 months
            // gives 100.0. With periodCount 0 the loop is skipped and each average is 0.0/0, which
            // is NaN.
            rowData.addElement(totalDisp / owner.periodCount );
            rowData.addElement(totalDeposited / owner.periodCount);
            rowData.addElement(totalPurchases / owner.periodCount);
            map.put("Averages", rowData);

            owner.fillRowData(map);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            ExpenseReportPanel.logger.error(e, e);
            // On an SQL error no rows are sent to the panel. The error dialog is put on the UI
            // thread instead.
            SwingUtilities.invokeLater(new DbErrorDialogRunnable());
        }
    }
}
