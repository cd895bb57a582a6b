/*
 * Saves an edited store alias and its optional category. The row is updated first: column 1 gets
 * the alias, column 2 the category description and column 3 the NamedItem. The row array is pushed
 * to the table model before the changes are written through the alias store. Because the table
 * changes first, an exception in a store call leaves the table showing the new values, while the
 * error is logged and the dialog closes.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

final class StoreAliasUpdateListener implements ActionListener {
    private NamedItem aliasRow;
	private JComboBox accountBox;
	private Object[][] rows;
	private JTextField aliasField;
	private int rowIndex;
	private ManageAliasesDialog2 storePanel;
	private JDialog dialog;
	private String rawName;
	
	StoreAliasUpdateListener(ManageAliasesDialog2 storePanel, JTextField aliasField, JDialog dialog, 
			Object[][] rows, int rowIndex, JComboBox accountBox, NamedItem aliasRow, String rawName) {
    	this.storePanel = storePanel;
    	this.aliasField = aliasField;
    	this.dialog = dialog;
    	this.rows = rows;
    	this.rowIndex = rowIndex;
    	this.accountBox = accountBox;
		this.aliasRow = aliasRow;
		this.rawName = rawName;
	}

    public final void actionPerformed(ActionEvent e) {
    	if (aliasField.getText().length() == 0) {
    		JOptionPane.showMessageDialog(dialog, "Alias is a required field.", "Input Error", JOptionPane.ERROR_MESSAGE);
    		return;
    	}
    	
    	try {
    		rows[rowIndex][1] = aliasField.getText();
    		aliasRow.setAlias(aliasField.getText());
    		
    		Category2 category = (Category2) accountBox.getSelectedItem();
    		
    		String categoryName = "";
    		
    		// Index 0 means no category: the item gets a null category and id -1, the description
    		// column is left empty, and -1 is also passed for the downloaded transactions.
    		if (accountBox.getSelectedIndex() == 0) {
    			aliasRow.setCategory((Category2) null);
    			aliasRow.setCategoryId(-1);
    		}
    		else {
    			categoryName = category.getDescription();
    			aliasRow.setCategory(category);
    			aliasRow.setCategoryId(category.getId());
    		}

    		rows[rowIndex][2] = categoryName;
    		rows[rowIndex][3] = aliasRow;

    		((ObjectTableModel) storePanel.aliasTable.getModel()).setRows(rows);    		
    		
    		storePanel.modifyButton.setEnabled(false);
    		storePanel.removeButton.setEnabled(false);

    		// Three writes in order: the raw store name, the alias, then the downloaded
    		// transactions, keyed by column 0's text with the new alias and category id.
    		storePanel.aliasStore.updateRawStoreName(aliasRow);
    		storePanel.aliasStore.updateStoreAlias(aliasRow);
    		storePanel.aliasStore.updateDownloadedTransactions(
    				rows[rowIndex][0].toString(), 
    				rows[rowIndex][1].toString(),
    				accountBox.getSelectedIndex() == 0 ? -1 : category.getId());

    		// Set only after all three store calls succeed.
    		storePanel.refreshPending = true;

    		dialog.dispose();
    	}
    	catch (Exception ex) {
    		ManageAliasesDialog2.logger.error("Error occurred updating store alias rawName: " + rawName + " alias: " + aliasField.getText(), ex);
    		JOptionPane.showMessageDialog(dialog, "Error update store alias, see log for details.", "Unexpected Error", JOptionPane.ERROR_MESSAGE);
    		dialog.dispose();
    	}
    }
}
