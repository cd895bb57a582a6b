/*
 * Modal dialog that lists account aliases in a table with Modify and Remove buttons. It also holds
 * static helpers that act on the selected row. The constructor loads the aliases first; when the
 * store returns null, it shows only an information message and builds no dialog. The button,
 * selection, double-click and close listeners each receive this dialog as owner and reach its
 * table, buttons and JDialog through package-private fields. The static helpers read the same
 * fields.
 */
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTable;

/**
 * The helpers read the selected row from the model, so they need a selection. They expect each row
 * to carry the alias id at index 2, after the two visible columns.
 */
public final class ManageAliasesDialog
{
	static Logger log = Logger.getLogger(ManageAliasesDialog2.class);
	JDialog dialog;
	JXTable table;
	private Object[][] aliases;
	JButton modifyButton;
	JButton removeButton;

	public ManageAliasesDialog()
	{
		// construct the manage aliases dialog
		try
		{
			// Only null counts as no aliases; an empty array still builds the dialog with an empty
			// table.
			aliases = AccountAliasStore.loadAliases();

			if(aliases != null)
			{
				dialog = new JDialog(BudgetApplication.getMainFrame(), true);
				dialog.setTitle("Manage Account Aliases");
				dialog.setLayout(new MigLayout("", "[]", "[]"));
				// Create panel 
				JXPanel panel = new JXPanel(new MigLayout("ins 0", "[]", "[]5[]50[]"));
				// ------- Button Panel ------------------------------------------------
				// Construct a button panel with a modify alias
				// and remove alias button
				JXPanel buttonPanel = new JXPanel(new MigLayout("ins 0", "[][]", "[]"));
				// create modify button
				modifyButton = new JButton("Modify");
				modifyButton.addActionListener(new PrimaryActionListener(this));
				// Both buttons start disabled, and SelectionEnableListener turns them on when a
				// row is selected.
				modifyButton.setEnabled(false);
				buttonPanel.add(modifyButton);
				// create delete button
				removeButton = new JButton("Remove");
				removeButton.addActionListener(new RemoveAccountAliasListener(this));
				removeButton.setEnabled(false);
				buttonPanel.add(removeButton);
				panel.add(buttonPanel, "align left, span, grow, wrap");
				
				// ------------ Table ------------------------------------------
				// create table model
				String[] columnNames = { "Account Name", "Alias"};
				
				ObjectTableModel model = new ObjectTableModel(columnNames);
				table = new StripedTable(model);
				table.setColumnControlVisible(true);
				table.setShowGrid(false);
				// set up selection model and add it to the table
				ListSelectionModel selectionModel = table.getSelectionModel();
				selectionModel.addListSelectionListener(
						new SelectionEnableListener(this));
				// Single selection keeps the helpers acting on exactly one row.
				selectionModel.setSelectionMode(
						ListSelectionModel.SINGLE_SELECTION);
				table.setSelectionModel(selectionModel);
				table.setFillsViewportHeight(true);
				table.addMouseListener(
						new AccountAliasDoubleClickListener(this));
				// The loaded array becomes the model's rows, which the helpers later read back
				// through getRows.
				model.setRows(aliases);
				// add table inside scroll pane to panel
				panel.add(new JScrollPane(table),"width 650lp, height 300lp, span, wrap");
				// create close button
				JXPanel closePanel = new JXPanel(new MigLayout("ins 0", "[]", "[]"));
				JButton button = new JButton("Close");
				button.addActionListener(new ManageAliasesCloseListener(this));
				closePanel.add(button);
				panel.add(closePanel, "align right");
				// add panel to dialog
				dialog.add(panel, "span, grow");
				// show dialog
				dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				dialog.setResizable(false);
				dialog.pack();
				dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
				// The dialog is modal, so this call blocks until it is closed, and the constructor
				// returns only afterwards.
				dialog.setVisible(true);
			}
			else
			{
				JOptionPane.showMessageDialog(null, "No Account Aliases Exist", "No Aliases", JOptionPane.INFORMATION_MESSAGE);
			}
		}
		catch(Exception e)
		{
			// Any failure, including loading, is logged and reported in an error message.
			log.error("Error loading account aliases", e);
			JOptionPane.showMessageDialog(BudgetApplication.getMainFrame(), "Error loading account aliases. See error log for details",
					"Unexpected Error Occurred", JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Opens an editor for the selected alias, with the account name read-only and the alias
	 * editable. Save hands the field, the editor, the alias id, the old alias, the row array, the
	 * model row and the account name to AccountAliasUpdateListener. Cancel disposes the editor.
	 */
	static void modifySelectedAlias(ManageAliasesDialog owner)
	{
		// read the selected alias row (account name, alias, id)
		int modelRow = owner.table.convertRowIndexToModel(owner.table.getSelectedRow());
		Object[][] rows = ((ObjectTableModel)owner.table.getModel()).getRows();
		String accountName = rows[modelRow][0].toString();
		String aliasId = rows[modelRow][2].toString();
		String alias = rows[modelRow][1].toString();
		// The editor is owned by the aliases dialog and is modal, so it blocks that dialog until
		// it is saved, cancelled or closed.
		JDialog modifyDialog = new JDialog(owner.dialog, true);
		modifyDialog.setTitle("Modify Account Aliases");
		modifyDialog.setLayout(new MigLayout("", "[]", "[]"));
		JXPanel panel = new JXPanel(new MigLayout("ins 0", "[][]", "[]5[]50[]"));
		panel.add(new JLabel("Account:"), "align right");
		JTextField accountField = new JTextField(20);
		accountField.setText(accountName);
		accountField.setEditable(false);
		panel.add(accountField, "grow, wrap");
		panel.add(new JLabel("Alias:"), "align right");
		JTextField aliasField = new JTextField(20);
		aliasField.setText(alias);
		panel.add(aliasField, "grow, wrap");
		JXPanel buttonPanel = new JXPanel(new MigLayout("ins 0", "[][]", "[]"));
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new DisposeDialogListener(modifyDialog));
		JButton saveButton = new JButton("Save");
		saveButton.addActionListener(new AccountAliasUpdateListener(owner, aliasField, modifyDialog, aliasId, alias, rows, modelRow, accountName));
		// button order follows the platform convention
		if(!PlatformUtil.isWindows())
		{
			buttonPanel.add(cancelButton);
			buttonPanel.add(saveButton);
		}
		else
		{
			buttonPanel.add(saveButton);
			buttonPanel.add(cancelButton);
		}
		panel.add(buttonPanel, "align right, span");
		modifyDialog.add(panel, "span, grow");
		modifyDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		modifyDialog.setResizable(false);
		modifyDialog.pack();
		modifyDialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
		modifyDialog.setVisible(true);
	}

	/**
	 * Removes the selected alias from the store, then reloads every alias instead of dropping one
	 * row, so the table shows what the store now holds.
	 */
	static void removeSelectedAlias(ManageAliasesDialog owner)
	{
		int modelRow = owner.table.convertRowIndexToModel(owner.table.getSelectedRow());
		Object[][] rows = ((ObjectTableModel)owner.table.getModel()).getRows();
		String aliasId = rows[modelRow][2].toString();
		String alias = rows[modelRow][1].toString();
		try
		{
			// If the removal or the reload throws, the button reset is skipped and the table keeps
			// its old rows.
			AccountAliasStore.removeAlias(aliasId, alias);
			// reload the table with the remaining aliases
			Object[][] remaining = AccountAliasStore.loadAliases();
			((ObjectTableModel)owner.table.getModel()).setRows(remaining);
			// Both buttons are turned off after the reload, so they wait for a new selection.
			owner.modifyButton.setEnabled(false);
			owner.removeButton.setEnabled(false);
		}
		catch(Exception e)
		{
			log.error("Error removing account alias: " + alias + " id: " + aliasId, e);
			JOptionPane.showMessageDialog(owner.dialog, "Error removing account alias: " + alias + ". See error log for details",
					"Unexpected Error Occurred", JOptionPane.ERROR_MESSAGE);
		}
	}
    
}
