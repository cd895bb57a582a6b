/*
 * Runnable that finishes a budget fill by refreshing the category tree, telling the user that the
 * categories now hold this month's amounts, adding a note when income is variable, and then
 * closing the parent task's owner dialog. Each showMessageDialog call is modal, so the dialog
 * closes only after the user dismisses the messages.
 */
import javax.swing.JOptionPane;

final class BudgetFilledTask implements Runnable {
    private boolean variableIncome;
    private DisperseIncomeTask parent;

    BudgetFilledTask ( DisperseIncomeTask parent, boolean variableIncome ) {
        this.parent = parent;
        this.variableIncome = variableIncome;
    }

    public final void run () {
        // The first run loads the tree, and later runs update the tree that is already loaded.
        if ( CategoryTree.treeLoaded )
            CategoryTree.updateCategoryTree();
        else
            CategoryTree.loadCategories();
        JOptionPane.showMessageDialog( this.parent.owner.dialog, "Your categories have been filled with your budgeted amount for this month.\n\nEach month you have to manually \"Disperse Income\" to allocate that month's budget amount to each category.\nYour goal should be for your total budget not to exceed your total income.\n\nIn future months your can refill you budget categories by selecting Disperse Income from the Actions Menu.", "Home Budget Pro", JOptionPane.INFORMATION_MESSAGE );
        if ( this.variableIncome )
            JOptionPane.showMessageDialog( this.parent.owner.dialog, "You have entered variable income.  You will need to use the Add/Change Paychecks option from\nthe Actions Menu to enter in ALL of your pay each month.  Once all of your pay has been entered\nremember to finalize your pay to ensure the overflow income is distributed properly.", "Home Budget Pro", JOptionPane.INFORMATION_MESSAGE );
        this.parent.owner.dialog.dispose();
    }
}
