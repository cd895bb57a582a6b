import java.util.Vector;

//******************************************************************************
//
// TableRefreshTask class
//
//******************************************************************************

/**
* Hand the loaded rows over to the line chart panel.
*/

final
class TableRefreshTask implements Runnable
{
    //**************************************************************************
    // Instance Attributes
    //**************************************************************************

    /**
     * Rows to pass on.
     */

    private Vector rows;

    /**
     * Task that created us.
     */
    private LoadTransactionsTask owner;

    //**************************************************************************
    // Constructor
    //**************************************************************************

    TableRefreshTask (LoadTransactionsTask owner, Vector rowList)
    {
        // Only references are stored. The row list is passed on later, when run() executes.
        this.owner = owner;
        this.rows = rowList;
    }

    //**************************************************************************
    // run
    //**************************************************************************

    /**
    * Update the line chart panel with the rows.
    */

    public final void
    run ()
    {
        // The request comes from the owning load task, paired with the rows it loaded.
        CategoryLineChartPanel.updateDataset(owner.request, rows);
    }
}
