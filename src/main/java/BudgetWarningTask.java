import javax.swing.JOptionPane;

final class BudgetWarningTask
  implements Runnable
{

    public final void run()
    {
        // The warning appears only when modifying, but the fill runs in both modes.
        if(owner.mode == EditMode.MOD)
            JOptionPane.showMessageDialog(owner.dialog, "Your monthly budget exceeds your monthly income.\nDouble click on the categories to adjust their monthly budget.", "Budget Adjustment Required", JOptionPane.WARNING_MESSAGE);
        owner.buildDialog();
    }

    BudgetWarningTask(DispersalDialog dispersalDialog)
    {
        owner = dispersalDialog;
    }

    private DispersalDialog owner;    

}
