/*
 * Manages raw store names with their aliases and categories in a modal table dialog. The
 * constructor registers as a database listener and starts LoadAliasesTask; fillTableData turns the
 * NamedItem vector into rows, and showDialog builds the window around tableData. Each update event
 * queues ShowAliasesTask on the Swing event thread, while refreshTable reloads from the database
 * only when refreshPending is set. Modify and Remove act on the selected row after mapping it from
 * view order to the model.
 */
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTable;

public class ManageAliasesDialog2 implements AppEventListener {
	static Logger logger = Logger.getLogger(ManageAliasesDialog2.class);
	BudgetDatabase aliasStore = new BudgetDatabase();
	JDialog manageDialog;
	JXTable aliasTable;
	/**
	 * One row per alias: raw name, alias, category description, and the NamedItem itself in column
	 * 3 so actions can recover it from a row; only the first three columns are named.
	 */
	Object[][] tableData;
	JButton modifyButton, removeButton;
	Vector aliases = null, categories = null;
	/**
	 * When true, the next refreshTable call reloads from the database; refreshTable clears it
	 * either way.
	 */
	boolean refreshPending = false;
	
	public ManageAliasesDialog2() {
		// Registered before the load thread starts, so an update fired during the first load still
		// reaches onEvent.
		aliasStore.addListener(this);
		
		try {
			// Only a failure to start the thread is caught here; errors inside the task's run
			// never reach this catch.
			new LoadAliasesTask(this).start();
		}
		catch (Exception e) {
			logger.error("error stating manage store alias dialog", e);
		}
	}
	
	void fillTableData(Vector aliasList) {
		// A null list leaves tableData as it was, so earlier rows stay in place.
		if (aliasList != null) {
			int i = 0;
			tableData = new Object[aliasList.size()][4];
			
			for (Object alias: aliasList) {
				NamedItem temp = (NamedItem)alias;
				
				tableData[i][0] = temp.getName();
				tableData[i][1] = temp.getAlias();
				// Items without a category show an empty string rather than null.
				if (temp.getCategory() != null) {
					tableData[i][2] = temp.getCategory().getDescription();
				} else {
					tableData[i][2] = "";
				}
				tableData[i][3] = temp;
				i++;
			}
		}
	}

	@Override
	public final void onEvent(final UpdateEvent event) {
		// The event is not inspected; every update queues the same task.
		SwingUtilities.invokeLater(new ShowAliasesTask(this));
	}
	
	void showDialog() {
		// Modal on the main frame, so setVisible at the end blocks until the dialog closes.
		manageDialog = new JDialog(BudgetApplication.getMainFrame(), true);
		manageDialog.setTitle("Manage Store Aliases");
		manageDialog.setLayout(new MigLayout("", "[]", "[]"));
		// Row gaps: 5 between buttons and table, 50 before the close button.
		JXPanel mainPanel = new JXPanel(new MigLayout("ins 0", "[]", "[]5[]50[]"));
		JXPanel editPanel = new JXPanel(new MigLayout("ins 0", "[][]", "[]"));
		modifyButton = new JButton("Modify");
		modifyButton.addActionListener(new ModifyAliasListener(this));
		// Both edit buttons start disabled because no row is selected yet.
		modifyButton.setEnabled(false);
		editPanel.add(modifyButton);
		removeButton = new JButton("Remove");
		removeButton.addActionListener(new RemoveAliasListener(this));
		removeButton.setEnabled(false);
		editPanel.add(removeButton);
		mainPanel.add(editPanel, "align left, span, grow, wrap");
		
		String[] columns = {"Raw Name", "Store Alias", "Category"};
		ObjectTableModel model = new ObjectTableModel(columns);
		aliasTable = new StripedTable(model);
		aliasTable.setColumnControlVisible(true);
		aliasTable.setShowGrid(false);
		ListSelectionModel selectionModel = aliasTable.getSelectionModel();
		selectionModel.addListSelectionListener(new AliasSelectionListener(this));
		// Single selection keeps Modify and Remove working on exactly one row index.
		selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		aliasTable.setSelectionModel(selectionModel);
		aliasTable.setFillsViewportHeight(true);
		aliasTable.addMouseListener(new AliasTableMouseListener(this));
		// Rows come from tableData as it stands when this is called.
		model.setRows(tableData);
		mainPanel.add(new JScrollPane(aliasTable), "width 650lp, height 300lp, span, wrap");
		
		JXPanel closePanel = new JXPanel(new MigLayout("ins 0", "[]", "[]"));
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new CloseAliasDialogListener(this));
		closePanel.add(closeButton);
		mainPanel.add(closePanel, "align right");
		
		manageDialog.add(mainPanel, "span, grow");
		manageDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		manageDialog.setResizable(false);
		manageDialog.pack();
		manageDialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
		manageDialog.setVisible(true);
	}
	
	void modifySelectedAlias() {
		// The view row is converted to the model index so a sorted table still picks the right
		// entry.
		int row = aliasTable.convertRowIndexToModel(aliasTable.getSelectedRow());
		Object[][] rows = ((ObjectTableModel)aliasTable.getModel()).getRows();
		String rawName = rows[row][0].toString();
		String alias = rows[row][1].toString();
		NamedItem item = (NamedItem)rows[row][3];
		
		// Child modal of the manage dialog, blocking until it is closed.
		JDialog dialog = new JDialog(manageDialog, true);
		dialog.setTitle("Modify Store Aliases");
		dialog.setLayout(new MigLayout("", "[]", "[]"));
		JXPanel panel = new JXPanel(new MigLayout("ins 0", "[][]", "[]5[]5[]50[]"));
		panel.add(new JLabel("Raw Name:"), "align right");
		JTextField rawNameField = new JTextField(20);
		rawNameField.setText(rawName);
		// The raw name is shown but can't be edited; only alias and category change.
		rawNameField.setEditable(false);
		panel.add(rawNameField, "grow, wrap");
		panel.add(new JLabel("Alias:"), "align right");
		JTextField aliasField = new JTextField(20);
		aliasField.setText(alias);
		panel.add(aliasField, "grow, wrap");
		JComboBox categoryBox = new JComboBox(categories);
		JLabel categoryLabel = new JLabel("Category");
		
		// A null item or category id -1 leaves the combo box on its default selection.
		if (item != null && item.getCategoryId() != -1) {
			categoryBox.setSelectedItem(item.getCategory());
		}
		
		panel.add(categoryLabel, "align right");
		panel.add(categoryBox, "grow, wrap");
		
		JXPanel buttonPanel = new JXPanel(new MigLayout("ins 0", "[][]", "[]"));
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new DisposeDialogListener(dialog));
		JButton saveButton = new JButton("Save");
		saveButton.addActionListener(new StoreAliasUpdateListener(this, aliasField, dialog, rows, row, categoryBox, item, rawName));
		
		// button order follows the platform convention
		if (!PlatformUtil.isWindows()) {
			buttonPanel.add(cancelButton);
			buttonPanel.add(saveButton);
		}
		else {
			buttonPanel.add(saveButton);
			buttonPanel.add(cancelButton);
		}
		
		panel.add(buttonPanel, "align right, span");
		dialog.add(panel, "span, grow");
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setResizable(false);
		dialog.pack();
		dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
		dialog.setVisible(true);
	}
	
	void refreshTable() {
		// Without a pending flag the call only resets it and leaves the table unchanged.
		if (refreshPending) {
			try {
				aliases = aliasStore.getRawStoreNames();
				fillTableData(aliases);
				((ObjectTableModel)aliasTable.getModel()).setRows(tableData);
			}
			catch (SQLException e) {
				logger.error("Error updating manage alias table", e);
			}
		}
		// Cleared even after an SQLException, so a failed reload is not retried until the flag is
		// set again.
		refreshPending = false;
	}
	
	void removeSelectedAlias() {
		int row = aliasTable.convertRowIndexToModel(aliasTable.getSelectedRow());
		NamedItem item = (NamedItem)((ObjectTableModel)aliasTable.getModel()).getRows()[row][3];
		
		try {
			// Delete, reload and rebuild run in this order so the table shows the store after
			// removal.
			aliasStore.deleteRawStoreName(item);
			aliases = aliasStore.getRawStoreNames();
			fillTableData(aliases);
			((ObjectTableModel)aliasTable.getModel()).setRows(tableData);
			// Both edit buttons are turned off once the rows are replaced.
			modifyButton.setEnabled(false);
			removeButton.setEnabled(false);
		}
		catch (Exception e) {
			logger.error("Error removing store alias: " + item.getName(), e);
			JOptionPane.showMessageDialog(manageDialog, 
					"Error removing store alias: " + item.getName() + ". See error log for details", 
					"Unexpected Error Occurred", JOptionPane.ERROR_MESSAGE);
		}
	}
}
