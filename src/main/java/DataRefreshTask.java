import java.util.Vector;

//******************************************************************************
//
// DataRefreshTask class
//
//******************************************************************************

/**
* Hand the two lists of items over to the chart panel.
*/

final
class DataRefreshTask implements Runnable
{
    //**************************************************************************
    // Instance Attributes
    //**************************************************************************

    /**
     * Lists of items to pass on.
     */

    private Vector items;
    /**
     * The task keeps references to both lists, not copies. Changing them after construction
     * changes what run() passes on.
     */
    private Vector others;

    /**
     * Task that created us.
     */
    private LoadAccountsTask owner;

    //**************************************************************************
    // Constructor
    //**************************************************************************

    DataRefreshTask (LoadAccountsTask owner, Vector first, Vector second)
    {
        // The owning task is kept so that run() can reach its owner field.
        this.owner = owner;
        this.items = first;
        this.others = second;
    }

    //**************************************************************************
    // run
    //**************************************************************************

    /**
    * Update the chart panel with the items.
    */

    public final void
    run ()
    {
        // The chart panel receives both lists exactly as they were handed in.
        owner.owner.updateDataset(items, others);
    }
}
