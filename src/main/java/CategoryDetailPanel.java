/*
 * Swing panel that shows one category's purchases and transfers for the session month, with a
 * title, navigation buttons, a total label and a budget label. Purchases appear either alone or in
 * a split pane above a transfer table, chosen by CardLayout, and both purchase tables share one
 * model. The panel registers with its database as a listener; onEvent builds row arrays on the
 * calling thread and posts the table updates to the Swing event thread. Each row array carries the
 * transaction id one cell past the visible columns, which the edit, modify and remove methods read
 * back to find records. The tables and split pane are static so the static helpers can reach them,
 * and each new panel replaces them.
 */
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.decorator.ColorHighlighter;

/**
 * displays the purchases and transfers of a category
 */
public class CategoryDetailPanel extends JXPanel implements AppEventListener {
	static Logger log = Logger.getLogger(CategoryDetailPanel.class);
	private JLabel summaryLabel = new JLabel();
	/**
	 * Reused by updateSummaryTitle, which clears it with setLength(0) before rebuilding the title.
	 */
	private StringBuffer summaryText = new StringBuffer();
	JLabel purchaseTotalLabel = new JLabel();
	private StringBuffer totalText = new StringBuffer("Total Purchases: $0.00");
	JLabel budgetLabel = new JLabel();
	private StringBuffer budgetText = new StringBuffer("Budget: $0.00");
	private JXButton todayButton = new JXButton("Today"), 
			nextButton = new JXButton("Next"), previousButton = new JXButton(
					"Previous");
	/**
	 * Static, so toModelRow, the width getters and removeTransferRow use whichever tables the most
	 * recently constructed panel created.
	 */
	static StripedTable purchaseTable, splitPurchaseTable, transferTable;
	private String categoryName;
	Category2 category = null;
	BudgetDatabase database = new BudgetDatabase();
	/**
	 * Replaced wholesale by each VECTOR event before the purchase rows are rebuilt.
	 */
	private Vector purchases;
	/**
	 * Must be non-null before a UIUPDATE event, findTransfer or removeTransfer, since all three
	 * iterate or modify it directly.
	 */
	Vector transfers;
	double amountTotal = 0, purchaseTotal = 0;
	final JPopupMenu purchasePopup = new JPopupMenu();
	private final JMenuItem deletePurchaseItem = new JMenuItem(new ProcessRowAction(this, "Delete Purchase")),
							modifyPurchaseItem = new JMenuItem(new DeleteCategoryAction(this, "Modify Purchase"));
	final JPopupMenu transferPopup = new JPopupMenu();
	private final JMenuItem deleteTransferItem = new JMenuItem(new CategoryDetailDeleteTransferAction(this, "Delete Transfer")),
			modifyTransferItem = new JMenuItem(new CategoryDetailModifyTransferAction(this, "Modify Transfer"));
	private JXPanel cardPanel;
	private static JSplitPane splitPane;
	/**
	 * Shared by purchaseTable and splitPurchaseTable, so one setRows refreshes both cards while
	 * each table keeps its own sort order and column model.
	 */
	ObjectTableModel purchaseModel;
	private TableMouseHandler mouseHandler = new TableMouseHandler(this);
	/**
	 * Each count is also the model index of the hidden transaction id cell: index 6 in purchase
	 * rows, index 5 in transfer rows.
	 */
	public static int purchaseColumnCount = 6, transferColumnCount = 5;

	/**
	 * setCategory skips reloading only when this is non-null and matches the session date.
	 */
	SimpleDate viewMode = null;
	
	/**
	 * Default constructor
	 */
	public CategoryDetailPanel() {
		// Registering here is what routes database updates into onEvent.
		database.addListener(this);
		summaryLabel.setFont(AppResources.titleFont);

		// Four columns and three rows; the middle row grows and holds the card panel, with a 25
		// pixel gap before the labels row.
		this.setLayout(new MigLayout("", "[center] [grow] [] []", "[] [grow]25 []"));
		this.add(summaryLabel, "center, span 3");
		
		JXPanel buttonPanel = new JXPanel(new MigLayout(
                "", "[] [] []", "[]"));
		todayButton.addActionListener(new ClearSessionListener(this));
		previousButton.addActionListener(new SaveListener(this));
		
		nextButton.addActionListener(new ApplyListener(this));
		
		buttonPanel.add(todayButton);
		buttonPanel.add(previousButton);
		buttonPanel.add(nextButton);
		
		this.add(buttonPanel, "right, wrap");

		String[] columns = {"Business", "Date", "Store", "Amount", "Payment Type", "Details"};
		purchaseModel = new ObjectTableModel(columns);
		purchaseTable = new StripedTable(purchaseModel);
		purchaseTable.setFont(AppResources.defaultFont);
		purchaseTable.setColumnControlVisible(false);
		purchaseTable.setShowGrid(false);	
		purchaseTable.addMouseListener(mouseHandler);
		// Column 1 holds date strings and column 3 amounts, so both need their own comparators to
		// sort by value rather than by text.
		purchaseTable.getColumnExt(1).setComparator(new DateComparator());
		purchaseTable.getColumnExt(3).setComparator(new AmountComparator());
		purchaseTable.getColumnExt(3).setCellRenderer(new CurrencyCellRenderer());
		purchaseTable.setFillsViewportHeight(true);
		// The same saved widths are applied to both purchase tables so switching cards keeps the
		// layout.
		ArrayList<Integer> colWidths = StateData.getSummaryColWidths();
		if (colWidths != null) {
			IncomeEntryDialog.applyColumnWidths(purchaseTable, colWidths);
		}
		JScrollPane scrollPane = new JScrollPane(purchaseTable);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// Built on the same model as purchaseTable, so the split card needs no separate data
		// refresh.
		splitPurchaseTable = new StripedTable(this.purchaseModel);
		splitPurchaseTable.setFont(AppResources.defaultFont);
		splitPurchaseTable.setColumnControlVisible(false);
		splitPurchaseTable.setShowGrid(false);	
		splitPurchaseTable.addMouseListener(mouseHandler);
		splitPurchaseTable.getColumnExt(1).setComparator(new DateComparator());
		splitPurchaseTable.getColumnExt(3).setComparator(new AmountComparator());
		splitPurchaseTable.getColumnExt(3).setCellRenderer(new CurrencyCellRenderer());
		splitPurchaseTable.setFillsViewportHeight(true);

		if (colWidths != null) {
			IncomeEntryDialog.applyColumnWidths(splitPurchaseTable, colWidths);
		}
		JScrollPane splitScrollPane = new JScrollPane(splitPurchaseTable);
		splitScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		// The card names added here must match the strings passed to showCard.
		cardPanel = new JXPanel(new CardLayout());
		cardPanel.add(scrollPane, "purchase panel");
		String[] transferColumns = {"Date", "To", "From", "Amount", "Details"};
		ObjectTableModel transferModel = new ObjectTableModel(transferColumns);
		transferTable = new StripedTable(transferModel);
		transferTable.setFont(AppResources.defaultFont);
		transferTable.setColumnControlVisible(false);
		transferTable.setShowGrid(false);
		transferTable.setFillsViewportHeight(true);

		TransferHighlightPredicate highlighter2 = new TransferHighlightPredicate();
		// Rows matched by the predicate get a red foreground both normally and when selected; the
		// null backgrounds leave the striping alone.
		transferTable.addHighlighter(new ColorHighlighter(highlighter2, null, Color.RED, null, Color.RED));
		transferTable.addMouseListener(new TransactionTableMouseListener(this));
		
		transferTable.getColumnExt(3).setComparator(new AmountComparator());
		transferTable.getColumnExt(3).setCellRenderer(new CurrencyCellRenderer());
		ArrayList<Integer> transferColWidths = StateData.getCatTransferColWidths();
		if (transferColWidths != null) {
			IncomeEntryDialog.applyColumnWidths(transferTable, transferColWidths);
		}
		JScrollPane scrollPane2 = new JScrollPane(transferTable);
		scrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		// Purchases on top, transfers below; the divider position is restored from saved state.
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, splitScrollPane, scrollPane2);
		splitPane.setDividerLocation(StateData.getCatSummaryDivLoc());
		cardPanel.add(splitPane, "split panel");
		
		this.add(cardPanel, "growx, growy, span, wrap");
		
		// The starting card follows the saved transfer visibility flag, the same flag toModelRow
		// and the row getters consult.
		if (StateData.isCatShowTransfers()) {
			showCard("split panel");			
		}else {
			showCard("purchase panel");
		}
		
		purchaseTotalLabel.setText(totalText.toString());
		purchaseTotalLabel.setFont(new Font("Arial", Font.BOLD, 12));
		
		budgetLabel.setText(budgetText.toString());
		budgetLabel.setFont(new Font("Arial", Font.BOLD, 12));
		
		this.add(purchaseTotalLabel, "left, span3");
		this.add(budgetLabel, "right");
		
		purchasePopup.add(modifyPurchaseItem);
		purchasePopup.add(deletePurchaseItem);

		transferPopup.add(modifyTransferItem);
		transferPopup.add(deleteTransferItem);
	}
	
	/**
	 * A VECTOR event supplies new purchases, while a UIUPDATE event rebuilds transfer rows from
	 * the current transfers vector; in both cases the table change is posted to the event thread.
	 */
	public final void onEvent(UpdateEvent event){
		Object[][] tableData;
		if (event.type == DataType.VECTOR){
			purchases = event.listData;			
			
			tableData = buildPurchaseRows();

			SwingUtilities.invokeLater(new RefreshSummaryTask(this, tableData));
				
		}else if (event.type == DataType.UIUPDATE) {
			tableData = this.buildTransferRows();
			SwingUtilities.invokeLater(new TableDataRefreshTask(tableData));
		}	
	}

	/**
	 * Each row has six cells although the model has five columns; cell 5 holds the transaction id
	 * that modifyTransfer reads. An empty vector yields a 0 by 0 array and the loop does not run.
	 */
	private Object[][] buildTransferRows() {
		Object[][] tableData = new Object[0][0];
		if (transfers.size() > 0) {
			tableData = new Object[transfers.size()][6];
		}
		String [] names, popupNames = null;
		Transaction2 transfer;
		String toName = null, fromName = null;
		
		for (int i=0;i<transfers.size();i++) {
			names = new String[2];
			toName = null;
			fromName = null;
			transfer = ((Transaction2)transfers.elementAt(i));
			try {
			// getCategoryId holds the target and getFromId the source; the transfer type decides
			// whether each id names a category or an account.
			switch (transfer.getTransferType()) {
			case CATEGORY_TO_CATEGORY:
				toName = this.database.getCategoryName2(transfer.getCategoryId());
				fromName = this.database.getCategoryName2(transfer.getFromId());
				break;
			case CATEGORY_TO_ACCOUNT:
				toName = this.database.getAccountName(transfer.getCategoryId());
				fromName = this.database.getCategoryName2(transfer.getFromId());
				break;
			case ACCOUNT_TO_CATEGORY:
				toName = this.database.getCategoryName2(transfer.getCategoryId());
				fromName = this.database.getAccountName(transfer.getFromId());
				break;
			case ACCOUNT_TO_ACCOUNT:
				toName = this.database.getAccountName(transfer.getCategoryId());
				fromName = this.database.getAccountName(transfer.getFromId());
				break;				
			}
			}catch(SQLException e) {
				log.error("getting to and from names failed!!", e);
			}
				// Names are stored only when both lookups succeed, otherwise both name cells stay
				// null.
				if (toName != null && fromName != null) {
					names[0] = toName;
					names[1] = fromName;
				}
			popupNames = names;
			tableData[i][0] = ((Transaction2)transfers.elementAt(i)).getDate().toString();
			tableData[i][1] = popupNames[0];
			tableData[i][2] = popupNames[1];
			double amount = ((Transaction2)transfers.elementAt(i)).getAmount();
			// A transfer that leaves this category is shown as negative: a 50.0 transfer from
			// category 3 while category 3 is displayed appears as -50.0; category must be set
			// before this runs.
			if ((((Transaction2)transfers.elementAt(i)).getTransferType() == TransferType.CATEGORY_TO_CATEGORY ||
					((Transaction2)transfers.elementAt(i)).getTransferType() == TransferType.CATEGORY_TO_ACCOUNT)
					&& 
					(((Transaction2)transfers.elementAt(i)).getFromId() == this.category.getId() )) {
				amount = -amount;
			}
			tableData[i][3] = amount;
			tableData[i][4] = ((Transaction2)transfers.elementAt(i)).getDetails();
			tableData[i][5] = ((Transaction2)transfers.elementAt(i)).getTransactionId();
		}
	
		return tableData;
	}

	/**
	 * Rows hold seven cells, one past the six columns, with the transaction id in cell 6;
	 * purchaseTotal is reset and then summed over every amount.
	 */
	private Object[][] buildPurchaseRows() {
		purchaseTotal = 0;
		Object[][] tableData = new Object[0][0];
		String accountName;
		if (purchases.size() > 0) {
			tableData = new Object[purchases.size()][purchaseColumnCount + 1];
		}
		for (int i=0;i<purchases.size();i++) {
			tableData[i][0] = ((Transaction2)purchases.elementAt(i)).isBusinessExpense();
			tableData[i][1] = ((Transaction2)purchases.elementAt(i)).getDate().toString();
			tableData[i][2] = ((Transaction2)purchases.elementAt(i)).getStore();
			tableData[i][3] = ((Transaction2)purchases.elementAt(i)).getAmount();
			purchaseTotal += ((Transaction2)purchases.elementAt(i)).getAmount();
			accountName = null;
			try {
				accountName = this.database.getAccountName(((Transaction2)purchases.elementAt(i)).getAcctId());
			}catch(SQLException e) {
				log.error("could not get account name for id: " + ((Transaction2)purchases.elementAt(i)).getAcctId(), e);
			}
			// The payment label grows in steps: the payment type's string, then " - " and the
			// account name if the lookup succeeded, then " - " and the check number for a CHECK
			// with a number above 0, for example "CHECK - <account> - 101".
			String accountLabel = ((Transaction2)purchases.elementAt(i)).getPaymentType().toString();
			if (accountName != null) {
				accountLabel += " - " + accountName;
			}
			if (((Transaction2)purchases.elementAt(i)).getPaymentType() == PaymentType.CHECK) {
				if (((Transaction2)purchases.elementAt(i)).getCheckNum() > 0) {
					accountLabel += " - " + ((Transaction2)purchases.elementAt(i)).getCheckNum();
				}
			}
			tableData[i][4] = accountLabel;
			tableData[i][5] = ((Transaction2)purchases.elementAt(i)).getDetails();
			tableData[i][6] = ((Transaction2)purchases.elementAt(i)).getTransactionId();
		}
		return tableData;
	}

	/**
	 * 
	 * @param category the category to show
	 */
	public final void setCategory(Category2 category) {
		//same category already shown for the session date: only bring its card to the front
		if (this.category != null && 
				category.getId() == this.category.getId() && viewMode != null && 
				viewMode.isSameDate(AppResources.session) && 
				!AppResources.sessionActive) {
			// The shortcut fires only when the id, viewMode date and an inactive session all
			// match; it brings the card forward and skips reloading. The passed category must be
			// non-null once one is shown.
			if (SummaryCards.isShowingCard("Category Summary") == false) {
				SummaryCards.showCard("Category Summary");
			}
			return;
		}
		//revert to current session
		AppResources.sessionActive = false;
		this.category = category;
		reloadTables();
	}
	
	/**
	 * Starts one purchase loader and one transfer loader, each given this panel.
	 */
	final void reloadTables() {
		new CategoryLoadTask(this).start();
		new TransferLoader(this).start();
	}
	
	/**
	 * Produces a title of the form "<name> Summary - <month name> <year>" from the session date.
	 */
	void updateSummaryTitle(String category) {
		this.categoryName = category;
		summaryText.setLength(0);
		summaryText.append(this.categoryName + " Summary - "
				+ AppResources.session.monthName() + " " + AppResources.session.getYear());
		this.summaryLabel.setText(summaryText.toString());
	}
	
	public final void updateCategoryView(Category2 current) {
		//show budget if month is current
		SimpleDate now = new SimpleDate((byte) 0);
		// The budget text changes only when the session month and year match those of now;
		// otherwise the label keeps its earlier text.
		if (now.getMonth() == AppResources.session.getMonth() &&
				now.getYear() == AppResources.session.getYear()) {
			budgetLabel.setText("Budget: " + 
					BudgetApplication.currencyFormat.format(current.getAmount()));
		}
		
		this.category = current;
		updateSummaryTitle(category.getDescription());
	}
	
	public final void reloadCategory(int categoryId) {
		try {
			category = this.database.getCategory(categoryId); 
			// Tables reload only when the fetched category carries the requested id.
			if (categoryId == category.getId()) {
				reloadTables();
			}
		}catch(SQLException e) {
			log.error("SQLError", e);
		}
	}
	
	
	/**
	 * Maps a view row, which sorting may reorder, to a model row, using the table on the card
	 * chosen by the saved flag.
	 */
	static int toModelRow(int convertedIndex){
		if (StateData.isCatShowTransfers() == true) {
			return splitPurchaseTable.convertRowIndexToModel(convertedIndex);
		}else {
			return purchaseTable.convertRowIndexToModel(convertedIndex);
		}
	}
	
	/**
	 * Linear search by transaction id; returns null when no loaded transfer matches.
	 */
	final Transaction2 findTransfer(int transactionId) {
		for (Transaction2 t: (Vector<Transaction2>) this.transfers) {
			if (t.getTransactionId() == transactionId) {
				return t;
			}
		}
		return null;
	}

	public final void showCard(String panel) {
		((CardLayout)this.cardPanel.getLayout()).show(cardPanel, panel);
	}
	
	public static int getSplitDividerLocation() {
		return splitPane.getDividerLocation();
	}

	/**
	 * Widths come from the split card's table when MainMenuBar reports transfers shown, and are
	 * read in the current column order of the view.
	 */
	public static ArrayList getPurchaseColumnWidths() {
		ArrayList list = new ArrayList();
		TableColumnModel colModel =purchaseTable.getColumnModel();
		if (MainMenuBar.isShowTransfers() == true) {
			colModel = splitPurchaseTable.getColumnModel();
		}
		for (int i=0;i<purchaseColumnCount;i++) {
			TableColumn col = colModel.getColumn(i);
			list.add(col.getWidth());
		}
		return list;
	}
	
	public static ArrayList getTransferColumnWidths() {
		ArrayList list = new ArrayList();
		TableColumnModel colModel = transferTable.getColumnModel();
		for (int i=0;i<transferColumnCount;i++) {
			TableColumn col = colModel.getColumn(i);
			list.add(col.getWidth());
		}
		return list;
	}

	static int getPurchaseRowCount() {
		if (StateData.isCatShowTransfers()) {
			return splitPurchaseTable.getRowCount();
		}
		return purchaseTable.getRowCount();
	}

	/**
	 * The view row is mapped to the model, and the hidden id in cell 6 is read; a purchase id of
	 * -1 means no purchase matches, so no dialog opens.
	 */
	void editPurchase(int row) {
		try {
			int modelRow = toModelRow(row);
			int transactionId = Integer.parseInt(this.purchaseModel.getValueAt(modelRow, purchaseColumnCount).toString());
			int purchaseId;
			if ((purchaseId = this.database.getPurchaseId(transactionId)) != -1) {
				new PurchaseDialog(purchaseId, true);
			}
		}catch(SQLException e) {
			log.error("Unexpected sql error occurred", e);
		}
	}

	/**
	 * The view row is mapped to the model and the id in cell 5 finds the loaded transfer; nothing
	 * happens if none matches.
	 */
	void modifyTransfer(int row) {
		Transaction2 transfer = findTransfer(Integer.parseInt(((ObjectTableModel) transferTable.getModel())
				.getValueAt(transferTable.convertRowIndexToModel(row), transferColumnCount).toString()));
		if (transfer != null) {
			try {
				Object source;
				Vector choices;
				String selected;
				// Transfers that start at an account offer credit account names, the rest offer
				// category names; either list gets a placeholder at index 0 ahead of the real
				// choices.
				if (transfer.getTransferType() != TransferType.CATEGORY_TO_CATEGORY
						&& transfer.getTransferType() != TransferType.CATEGORY_TO_ACCOUNT) {
					source = this.database.getAccount2(transfer.getFromId());
					choices = this.database.getAllAccountNames2(0, AccountKind.CREDIT);
					choices.insertElementAt("<Select Account>", 0);
					selected = ((Account) source).getAccountName();
				}else {
					source = this.database.getCategory(transfer.getFromId());
					choices = this.database.getAllCategoryNames();
					choices.insertElementAt("<Select Category>", 0);
					selected = ((Category2) source).getDescription();
				}
				new TransferDialog(EditMode.MOD, transfer, choices, source, selected);
			}catch(SQLException e) {
				//the dialog is not shown when loading fails
				log.error("loading transfer choices failed", e);
			}
		}
	}

	static int getSelectedPurchaseRow() {
		if (StateData.isCatShowTransfers()) {
			return splitPurchaseTable.getSelectedRow();
		}
		return purchaseTable.getSelectedRow();
	}

	void removeRowLater(int row) {
		SwingUtilities.invokeLater(new RemoveCategoryPurchaseRowTask(this, row));
	}

	/**
	 * From and to are each resolved as a category or an account by the transfer type, the transfer
	 * is deleted, and then each side is written back before the row is dropped from transfers and
	 * the view update is posted.
	 */
	void removeTransfer(Transaction2 transfer) {
		try {
			Object from;
			if (transfer.getTransferType() != TransferType.CATEGORY_TO_CATEGORY
					&& transfer.getTransferType() != TransferType.CATEGORY_TO_ACCOUNT) {
				from = this.database.getAccount2(transfer.getFromId());
			}else {
				from = this.database.getCategory(transfer.getFromId());
			}
			Object to;
			if (transfer.getTransferType() != TransferType.CATEGORY_TO_CATEGORY
					&& transfer.getTransferType() != TransferType.ACCOUNT_TO_CATEGORY) {
				to = this.database.getAccount2(transfer.getCategoryId());
			}else {
				to = this.database.getCategory(transfer.getCategoryId());
			}
			this.database.deleteTransferDeposit(transfer);
			//the source gets the amount back, the target loses it
			if (from.getClass().equals(Category2.class)) {
				this.database.updateCategory2((Category2) from);
			}else {
				Account account = (Account) from;
				account.setBalance(account.getBalance() + transfer.getAmount());
				this.database.updateAccount(account);
			}
			if (to.getClass().equals(Category2.class)) {
				this.database.updateCategory2((Category2) to);
			}else {
				Account account = (Account) to;
				account.setBalance(account.getBalance() - transfer.getAmount());
				this.database.updateAccount(account);
			}
			this.transfers.remove(transfer);
			SwingUtilities.invokeLater(new TransferRemovedTask(this, to, from));
		}catch(SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies every model row except the given one into an array one row shorter; removing index 1
	 * from four rows moves 0 to 0, 2 to 1 and 3 to 2.
	 */
	static void removeTransferRow(int row) {
		ObjectTableModel model = (ObjectTableModel) transferTable.getModel();
		Object[][] oldData = model.getRows();
		Object[][] newData = new Object[transferTable.getRowCount() - 1][6];
		boolean removed = false;
		//copy every row except the removed one
		for (int i=0;i<transferTable.getRowCount();i++) {
			if (i != row) {
				int target;
				if (removed) {
					target = i - 1;
				}else {
					target = i;
				}
				newData[target][0] = oldData[i][0];
				newData[target][1] = oldData[i][1];
				newData[target][2] = oldData[i][2];
				newData[target][3] = oldData[i][3];
				newData[target][4] = oldData[i][4];
				newData[target][5] = oldData[i][5];
			}else {
				removed = true;
			}
		}
		model.setRows(newData);
	}
	
}
