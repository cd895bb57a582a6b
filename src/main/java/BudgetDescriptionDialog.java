import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

/**
 * Modal dialog that asks for the budget description.
 */
public class BudgetDescriptionDialog
{
    static Logger log = Logger.getLogger(BudgetDescriptionDialog.class);

    JDialog dialog;

    /**
     * ADD when entering a new description, MOD when modifying the current one.
     */
    private EditMode mode;

    private String originalName = null;

    BudgetDatabase accountDao = new BudgetDatabase();

    JTextField descriptionField = new JTextField(20);

    /*-------------------------------------------------------------------------
     * Builds and shows the dialog for the given mode.
     *
     */
    public BudgetDescriptionDialog(EditMode mode)
    {
        this.mode = mode;

        // Only MOD reads the current name, to prefill the field. In ADD mode originalName stays
        // null.
        if (this.mode == EditMode.MOD)
            originalName = accountDao.getDbName();

        init();
    }

    private void init()
    {
        // Modal, so setVisible at the end of init blocks the constructor until the dialog is
        // hidden.
        dialog = new JDialog(BudgetApplication.getMainFrame(), true);

        if (mode == EditMode.ADD)
            dialog.setTitle("Enter Budget Description");
        else
        {
            dialog.setTitle("Modify Budget Description");

            descriptionField.setText(originalName);
        }

        dialog.setLayout(new MigLayout("", "[][]", "[grow]40[]"));

        JLabel label = new JLabel("Description:");

        dialog.add(label, "align right");
        dialog.add(descriptionField, "grow, span, wrap");

        JButton cancelButton = new JButton("Cancel");

        cancelButton
                .addActionListener(new BudgetDescriptionCancelListener(
                        this));

        JButton saveButton = new JButton("Save");

        saveButton.addActionListener(new BudgetNameSaveListener(this));

        JPanel buttonPanel = new JPanel();

        buttonPanel.add(cancelButton);
        buttonPanel.add(saveButton);

        // hide the cancel button if we are just adding a new budget.
        // if we are modifying, it will default to visible.
        if (mode == EditMode.ADD)
            cancelButton.setVisible(false);

        dialog.add(buttonPanel, "align right, span");
        // Closing the window is ignored, so the dialog ends only through its buttons.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setResizable(true);
        dialog.pack();
        dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());

        dialog.setVisible(true);
    }
}
