/*
 * Account summary panel that lists an account's purchases, its transfers and deposits, and
 * category charts. setAccount stores the account and calls reloadData, which starts two load
 * threads; the panel is registered as a listener on its database object, and onEvent turns the
 * update events into row arrays that are installed through invokeLater. The three tables are
 * static, so every instance shares them, and the purchase and credit tables share one model whose
 * rows carry the purchase id after the six named columns. The modify and delete methods map
 * selected view rows to model rows, look up the objects by their stored ids, write to the database
 * and then queue UI updates.
 */
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.decorator.ColorHighlighter;

public class TransactionPanel extends JXPanel implements AppEventListener {
	static Logger log = Logger.getLogger(TransactionPanel.class);

	/**
	 * Database object this panel registers with in the constructor; its update events arrive in
	 * onEvent.
	 */
	BudgetDatabase db = new BudgetDatabase();

	JLabel summaryLabel = new JLabel();
	private JXButton todayButton = new JXButton("Today");
	private JXButton nextButton = new JXButton("Next");
	private JXButton previousButton = new JXButton("Previous");
	/**
	 * Static, so every panel instance shares these three tables; the static column-width getters
	 * and removeTransferRow read them directly.
	 */
	static StripedTable purchaseTable;
	static StripedTable creditTable;
	static StripedTable transferTable;
	JLabel totalLabel = new JLabel();
	private StringBuffer totalText = new StringBuffer("Total Purchases: $0.00");
	Account account;
	/**
	 * Purchases from the latest VECTOR event; onEvent and findPurchase read it.
	 */
	Vector purchases;
	/**
	 * Sum of purchase amounts, reset to zero and accumulated on each VECTOR event.
	 */
	double totalPurchases = 0.00;

	final JPopupMenu purchasePopup = new JPopupMenu();
	
	private final JMenuItem deletePurchaseItem = new JMenuItem(new TransactionPanelDeletePurchaseAction(this, "Delete Purchase"));
	private final JMenuItem modifyPurchaseItem = new JMenuItem(new ControllerAction(this, "Modify Purchase"));
	
	/**
	 * Shared by purchaseTable and creditTable, so both show the same rows; each row holds seven
	 * values, the last being the purchase id.
	 */
	ObjectTableModel purchaseModel;
	private ReconciledUpdateListener modelListener = new ReconciledUpdateListener(this);
	private TableMouseListener mouseHandler = new TableMouseListener(this);

	private JXPanel cardPanel;
	private JXPanel transferCardPanel;
	CategoryPieChart currentSummary = new CategoryPieChart(PaymentType.CREDIT);
	
	CategoryLineChartPanel trendChart = new CategoryLineChartPanel(PaymentType.CREDIT);
	
	private JTabbedPane tabbedPane;
	private static JSplitPane splitPane;
	/**
	 * When true, the next UIUPDATE event runs BudgetTransferDeletedEventConsumer instead of
	 * rebuilding transfer rows, and the flag is cleared.
	 */
	boolean needsRefresh = false;
	/**
	 * Transfers and deposits for the account; buildTransferRows and findTransfer read it, and
	 * deleteTransfer removes from it.
	 */
	Vector transfers;

	final JPopupMenu transferPopup = new JPopupMenu();
	final JMenuItem deleteTransferItem = new JMenuItem(new DeleteTransferAction(this, "Delete Transfer"));
	final JMenuItem modifyTransferItem = new JMenuItem(new TransactionPanelModifyTransferAction(this, "Modify Transfer"));
	final JMenuItem modifyDepositItem = new JMenuItem(new DeleteRowAction(this, "Modify Deposit"));
	final JMenuItem deleteDepositItem = new JMenuItem(new DeleteDepositAction(this, "Delete Deposit"));
	
	/**
	 * Number of named purchase columns, which is also the index of the hidden purchase id in each
	 * row.
	 */
	public static int purchaseColumnCount = 6;
	/**
	 * Number of named transfer columns, which is also the index of the hidden transaction id in
	 * each transfer row.
	 */
	public static int transferColumnCount = 6;
	
	/**
	 * Nothing loads here; rows appear only after setAccount starts the load threads.
	 */
	public TransactionPanel() {
		db.addListener(this);
		layoutComponent();
	}

	/**
	 * Builds the header, the purchase/credit/transfer tables, the summary
	 * charts and the popup menus.
	 */
	private void layoutComponent() {
		summaryLabel.setFont(AppResources.titleFont);
		// Four columns and three rows; the middle row grows to hold the card panel, with a
		// 25-pixel gap below it.
		setLayout(new MigLayout("", "[center] [grow] [] []", "[] [grow]25 []"));
		add(summaryLabel, "center, span 3");

		JXPanel buttonPanel = new JXPanel(new MigLayout("", "[] [] []", "[]"));
		todayButton.addActionListener(new TodayListener(this));
		previousButton.addActionListener(new PreviousListener(this));
		nextButton.addActionListener(new NextListener(this));
		buttonPanel.add(todayButton);
		buttonPanel.add(previousButton);
		buttonPanel.add(nextButton);
		add(buttonPanel, "right, wrap");

		String[] purchaseColumns = {"", "Business", "Date", "Store", "Amount", "Payment Type"};
		// Only column 0, the reconciled checkbox, is editable; its edits reach the model listener.
		Integer[] editableColumns = {0};
		purchaseModel = new ObjectTableModel(purchaseColumns);
		purchaseModel.setEditableColumns(editableColumns);

		purchaseTable = new StripedTable(purchaseModel);
		purchaseTable.setFont(AppResources.tableFont);
		purchaseTable.setColumnControlVisible(false);
		purchaseTable.setShowGrid(false);
		purchaseTable.addMouseListener(mouseHandler);
		// Because both tables share purchaseModel, this registration and the creditTable one
		// attach the listener to the same model.
		purchaseTable.getModel().addTableModelListener(modelListener);
		// Column 4 holds the amounts, so the comparator sorts it and the currency renderer draws
		// it.
		purchaseTable.getColumnExt(4).setComparator(new AmountComparator());
		purchaseTable.getColumnModel().getColumn(4).setCellRenderer(new CurrencyCellRenderer());
		// Saved widths apply to both purchase-style tables; without them only the checkbox column
		// is narrowed to 5 pixels.
		ArrayList widths = StateData.getAcctSummaryColWidths();
		if (widths != null) {
			IncomeEntryDialog.applyColumnWidths(purchaseTable, widths);
		} else {
			purchaseTable.getColumnModel().getColumn(0).setPreferredWidth(5);
		}
		JScrollPane purchaseScroll = new JScrollPane(purchaseTable);
		purchaseScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		// the credit table shares the purchase model and is shown in the split view
		creditTable = new StripedTable(purchaseModel);
		creditTable.setFont(AppResources.tableFont);
		creditTable.setColumnControlVisible(false);
		creditTable.setShowGrid(false);
		creditTable.addMouseListener(mouseHandler);
		creditTable.getModel().addTableModelListener(modelListener);
		creditTable.getColumnExt(4).setComparator(new AmountComparator());
		creditTable.getColumnModel().getColumn(4).setCellRenderer(new CurrencyCellRenderer());
		if (widths != null) {
			IncomeEntryDialog.applyColumnWidths(creditTable, widths);
		} else {
			creditTable.getColumnModel().getColumn(0).setPreferredWidth(5);
		}
		JScrollPane creditScroll = new JScrollPane(creditTable);
		creditScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		// Switches between the purchase-only view and the split view; showCard takes these card
		// names.
		cardPanel = new JXPanel(new CardLayout());
		cardPanel.add(purchaseScroll, "purchase panel");

		String[] transferColumns = {"Date", "To", "From", "Amount", "Type", "Details"};
		ObjectTableModel transferModel = new ObjectTableModel(transferColumns);
		transferTable = new StripedTable(transferModel);
		transferTable.setFont(AppResources.tableFont);
		transferTable.setColumnControlVisible(false);
		transferTable.setShowGrid(false);
		TransferHighlightPredicate predicate = new TransferHighlightPredicate();
		// Rows that match TransferHighlightPredicate get red text, selected or not, while the
		// background stays as it is.
		transferTable.addHighlighter(new ColorHighlighter(predicate, null, Color.RED, null, Color.RED));
		transferTable.addMouseListener(new TransferMouseListener(this));
		// Amounts sit in column 3 here, not column 4 as in the purchase tables.
		transferTable.getColumnExt(3).setComparator(new AmountComparator());
		transferTable.getColumnModel().getColumn(3).setCellRenderer(new CurrencyCellRenderer());
		ArrayList transferWidths = StateData.getAcctTransferColWidths();
		// Unlike the purchase tables, no default width is set when none are saved.
		if (transferWidths != null) {
			IncomeEntryDialog.applyColumnWidths(transferTable, transferWidths);
		}

		transferCardPanel = new JXPanel(new CardLayout());
		JScrollPane transferScroll = new JScrollPane(transferTable);
		transferScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		// The lower card shows either the transfer table or the chart tabs; showTransferCard picks
		// one by these names.
		transferCardPanel.add(transferScroll, "lower transfer");

		tabbedPane = new JTabbedPane();
		tabbedPane.addTab("Current", currentSummary.getChartPanel());
		tabbedPane.addTab("Trend", trendChart);
		// Restores the saved chart tab; getSelectedTabIndex reads it back.
		tabbedPane.setSelectedIndex(StateData.getSelectedCreditTab());
		transferCardPanel.add(tabbedPane, "lower graph");

		// Split view with the credit table on top and the transfer/chart card below; the divider
		// position is restored from saved state and exposed through getSplitDividerLocation.
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, creditScroll, transferCardPanel);
		splitPane.setDividerLocation(StateData.getAcctSummaryDivLoc());
		cardPanel.add(splitPane, "split panel");
		add(cardPanel, "growx, growy, span, wrap");

		// The saved show-transfers flag picks the starting card.
		if (StateData.isAcctShowTransfers()) {
			showCard("split panel");
		} else {
			showCard("purchase panel");
		}

		totalLabel.setText(totalText.toString());
		totalLabel.setFont(new Font("Arial", Font.BOLD, 12));
		add(totalLabel, "left, span");

		purchasePopup.add(modifyPurchaseItem);
		purchasePopup.add(deletePurchaseItem);
		transferPopup.add(modifyTransferItem);
		transferPopup.add(deleteTransferItem);
	}
	
	/**
	 * VECTOR events carry purchases that become table rows; UIUPDATE events trigger the transfer
	 * table update; other types are ignored. Rows are built before the task that installs them is
	 * queued with invokeLater.
	 */
	public final void onEvent(UpdateEvent e) {
		if (e.type == DataType.VECTOR) {
			purchases = e.listData;
			totalPurchases = 0.00;
			// An empty list leaves a 0x0 array, so the loop below does not run.
			Object[][] rows = new Object[0][0];
			if (purchases.size() > 0) {
				rows = new Object[purchases.size()][TransactionPanel.purchaseColumnCount + 1]; // +1 is for the key
			}
			for (int i = 0; i < purchases.size(); i++) {
				// Row layout: reconciled, business flag, date text, store, amount, payment text
				// and purchase id.
				rows[i][0] = new Boolean(((Purchase) purchases.elementAt(i)).isReconciled());
				rows[i][1] = ((Purchase) purchases.elementAt(i)).isBusinessExpense();
				rows[i][2] = ((Purchase) purchases.elementAt(i)).getDate().toString();
				rows[i][3] = ((Purchase) purchases.elementAt(i)).getStore();
				rows[i][4] = ((Purchase) purchases.elementAt(i)).getAmount();

				// For example, amounts 10.50 and 4.25 give a totalPurchases of 14.75.
				totalPurchases += ((Purchase) purchases.elementAt(i)).getAmount();
				
				String tempText;
				// account must be set before a VECTOR event arrives, because its name is read for
				// every row.
				String accountText = account.getAccountName();
				tempText = ((Purchase) purchases.elementAt(i)).getPaymentType().toString();
				if (accountText != null) {
					tempText += " - " + accountText;
				}
				// Check numbers are appended only when positive: check 1042 on an account named
				// Savings gives "<type text> - Savings - 1042".
				if (((Purchase) purchases.elementAt(i)).getPaymentType() == PaymentType.CHECK) {
					if (((Purchase) purchases.elementAt(i)).getCheckNum() > 0) {
						tempText += " - " + ((Purchase) purchases.elementAt(i)).getCheckNum();
					}
				}
				rows[i][5] = tempText;		// payment column - check# with account info too
				
				rows[i][6] = ((Purchase) purchases.elementAt(i)).getPurchaseId();
			}
			// RefreshPurchasesTask receives the finished array on the event dispatch thread.
			SwingUtilities.invokeLater(new RefreshPurchasesTask(this, rows));
		} else if (e.type == DataType.UIUPDATE) {
			if (needsRefresh) {
				needsRefresh = false;
				SwingUtilities.invokeLater(new BudgetTransferDeletedEventConsumer(this));
			} else {
				// Transfer rows are built from the transfers field before TableDataUpdater is
				// queued with them.
				Object[][] rows = buildTransferRows();
				SwingUtilities.invokeLater(new TableDataUpdater(rows));
			}
		}
	}
	
	/**
	 * Builds the transfer table rows from the loaded transfers.
	 */
  private Object[][] buildTransferRows() {
    // Stays 0x0 when there are no transfers.
    Object[][] transferRows = new Object[0][0];
    try {
      if (transfers.size() > 0) {
        transferRows = new Object[transfers.size()][7];	// six columns plus the key
      }
      // If a name lookup throws, the loop stops and an empty row array is returned.
      for (int i = 0; i < transfers.size(); i ++) {
        Transaction2 temp = (Transaction2) transfers.elementAt(i);
        // get from and to name based on id and type
        String[] fromToNames = getToAndFromNames(temp);
        // Row layout: date, to name, from name, signed amount, Deposit or Transfer, details and
        // transaction id.
        transferRows[i][0] = ((Transaction2) transfers.elementAt(i)).getDate().toString();
        transferRows[i][1] = fromToNames[0];	// to name
        transferRows[i][2] = fromToNames[1];	// from name
        double amount = ((Transaction2) transfers.elementAt(i)).getAmount();
        
        // if transfer type is a transfer from the account
        if (((((Transaction2) transfers.elementAt(i)).getTransferType() ==
          TransferType.ACCOUNT_TO_CATEGORY) || (((Transaction2) transfers.elementAt(i)).
            getTransferType() == TransferType.ACCOUNT_TO_ACCOUNT)) &&
            (((Transaction2) transfers.elementAt(i)).getFromId() == account.getAccountId())) {
          // Money leaving this account shows as negative: a 50.00 account-to-category transfer
          // from it appears as -50.00, while transfers into it stay positive.
          amount = -amount;
        }
        transferRows[i][3] = amount;
        String transactionType = "Deposit";
        // Type text starting with t in any case is labelled Transfer, anything else Deposit; the
        // modify and delete methods upper-case this label for TransactionType2.valueOf, so the
        // labels must match constant names.
        if (((Transaction2) transfers.elementAt(i)).getType().toString().toLowerCase().startsWith("t")) {
          transactionType = "Transfer";
        }
        transferRows[i][4] = transactionType;
        transferRows[i][5] = ((Transaction2) transfers.elementAt(i)).getDetails();
        // The key sits at index transferColumnCount, where the modify and delete methods read it
        // back.
        transferRows[i][6] = ((Transaction2) transfers.elementAt(i)).getTransactionId();
      }

    } catch (SQLException e) {
      log.error("getting to and from names failed!!", e);
      // This also discards any rows filled before the failure.
      transferRows = new Object[0][0];
    }
    return transferRows;
  }

  /**
   * Looks up the names of the destination and the source of a transfer.
   * @param transfer the transfer to look up
   * @return the to name and the from name, both null for other transfer types
   */
  private String[] getToAndFromNames(Transaction2 transfer) throws SQLException {
    // Stays {null, null} unless both names are found.
    String[] names = new String[2];
    String toName = null;
    String fromName = null;
    switch (transfer.getTransferType()) {
      // For every type, getCategoryId holds the destination id and getFromId the source id; the
      // type decides whether each one names an account or a category.
      case ACCOUNT_TO_ACCOUNT:
        toName = db.getAccountName(transfer.getCategoryId());
        fromName = db.getAccountName(transfer.getFromId());
        break;
      case ACCOUNT_TO_CATEGORY:
        toName = db.getCategoryName2(transfer.getCategoryId());
        fromName = db.getAccountName(transfer.getFromId());
        break;
      case CATEGORY_TO_ACCOUNT:
        toName = db.getAccountName(transfer.getCategoryId());
        fromName = db.getCategoryName2(transfer.getFromId());
        break;
      case CATEGORY_TO_CATEGORY:
        toName = db.getCategoryName2(transfer.getCategoryId());
        fromName = db.getCategoryName2(transfer.getFromId());
        break;
      // NONE looks up only the destination account and uses a fixed " -- " source.
      case NONE:
        toName = db.getAccountName(transfer.getCategoryId());
        fromName = " -- ";
        break;
      default:
        break;
    }
    // If either lookup returns null, both slots are left null.
    if (toName != null && fromName != null) {
      names[0] = toName;
      names[1] = fromName;
    }
    return names;
  }

  /**
   * Sets the account value and refreshes
   * the content pane
   * @param currentAccount
   */
	public final void setAccount(Account currentAccount) {
		// set the account
		this.account = new Account(currentAccount);
		// set the account on the summary screen
		currentSummary.setAccount(currentAccount);
		// The panel keeps a new Account built from the argument, while the charts receive the
		// argument itself.
		trendChart.setCategory(currentAccount);
		// refresh the content pane
		reloadData();
	}
	
	public final void refresh() {
		reloadData();
	}

	/**
	 * Starts the purchase and transfer load threads
	 * when an account is set
	 */
	final void reloadData() {
	  // Without an account nothing loads; start() runs each task on its own thread, so the two
	  // loads finish in no fixed order.
	  if (account != null) {
	    new AccountPurchasesLoadTask(this).start();
	    new LoadBudgetTransfersTask(this).start();
	  }
	}
	
	/**
	 * Valid names are "purchase panel" and "split panel"; CardLayout does nothing for an unknown
	 * name.
	 */
	public final void showCard(String cardName) {
		((CardLayout) this.cardPanel.getLayout()).show(cardPanel, cardName);
	}

	/**
	 * Valid names are "lower transfer" and "lower graph".
	 */
	public final void showTransferCard(String cardName) {
		((CardLayout) this.transferCardPanel.getLayout()).show(this.transferCardPanel, cardName);
	}

	/**
	 * Static, and reads the one shared split pane, which exists only once a panel has been laid
	 * out.
	 */
	public static int getSplitDividerLocation() {
		return splitPane.getDividerLocation();
	}
	
	/**
	 * Credit accounts and the show-transfers mode both display creditTable; only non-credit
	 * accounts in purchase-only mode use purchaseTable. toModelRow, getSelectedRowIndex and
	 * removePurchaseRow make the same choice.
	 */
	final int getVisibleRowCount() {
		int rowCount;
		if (account.getAccountType() == AccountKind.CREDIT){
			rowCount = creditTable.getRowCount();
		} else {
			if (StateData.isAcctShowTransfers()) {
				rowCount = creditTable.getRowCount();
			} else {
				rowCount = purchaseTable.getRowCount();
			}
		}
		return rowCount;
	}
	
	/**
	 * Converts a view index on the visible purchase-style table into a purchaseModel index, which
	 * undoes any sorting.
	 */
	int toModelRow(int rowIndex) {
		int modelRow;
		if (this.account.getAccountType() == AccountKind.CREDIT) {
			modelRow = creditTable.convertRowIndexToModel(rowIndex);
		} else if (StateData.isAcctShowTransfers()) {
		  modelRow = creditTable.convertRowIndexToModel(rowIndex);
		} else {
		  modelRow = purchaseTable.convertRowIndexToModel(rowIndex);
		}
		return modelRow;
	}

	/**
	 * Returns -1 when nothing is selected in the visible table.
	 */
	final int getSelectedRowIndex() {
		int result;
		if (this.account.getAccountType() == AccountKind.CREDIT) {
			result = creditTable.getSelectedRow();
		} else if (StateData.isAcctShowTransfers()) {
		  result = creditTable.getSelectedRow();
		} else {
		  result = purchaseTable.getSelectedRow();
		}
		return result;
	}
	/**
	 * Searches transfers in order; both the id and the type must match, and null is returned when
	 * nothing does.
	 */
	final Transaction2 findTransfer(int id, TransactionType2 type) {
		Transaction2 transfer = null;
		
		Iterator iter = transfers.iterator();
		while (iter.hasNext()) {
			Transaction2 trans2 = (Transaction2) iter.next();
			if ((trans2.getTransactionId() == id) && (trans2.getType() == type)) {
				transfer = trans2;
				break; // found it
			}
		}
		return transfer;
	}

	/**
	 * Reads from the table that the menu's show-transfers setting makes visible and returns six
	 * Integer widths in view column order.
	 */
	public static ArrayList getPurchaseColumnWidths() {
		ArrayList result = new ArrayList();
		TableColumnModel colModel = purchaseTable.getColumnModel();
		if (MainMenuBar.isShowTransfersAndDeposits()) {
			colModel = creditTable.getColumnModel();
		}
		for (int i = 0; i < TransactionPanel.purchaseColumnCount; i++) {
			TableColumn col = colModel.getColumn(i);
			result.add(Integer.valueOf(col.getWidth()));
		}
		return result;
	}
	
	/**
	 * Returns the six transfer column widths as Integers in view column order.
	 */
	public static ArrayList getTransferColumnWidths() {
		ArrayList result = new ArrayList();
		TableColumnModel colModel = transferTable.getColumnModel();
		for (int i = 0; i < transferColumnCount; i++) {
			TableColumn col = colModel.getColumn(i);
			result.add(Integer.valueOf(col.getWidth()));
		}
		return result;
	}

	public final void refreshSummaries() {
		currentSummary.refresh();
		trendChart.refresh();
	}
	
	public final int getSelectedTabIndex() {
		return tabbedPane.getSelectedIndex();
	}

	/**
	 * Title format: "<account name> Summary - <month name> <year>", taken from the session.
	 */
	void updateSummaryTitle() {
		summaryLabel.setText(account.getAccountName() + " Summary - " + AppResources.session.monthName() + " "
				+ AppResources.session.getYear());
	}

	/**
	 * Removes a purchase row from the table model and clears the selection.
	 * @param rowIndex row to remove
	 */
	void removePurchaseRow(int rowIndex) {
		// Copies every row except rowIndex into an array one shorter, moving later rows up:
		// removing row 1 from rows 0 to 3 puts rows 0, 2 and 3 at positions 0, 1 and 2. rowIndex
		// is compared against model rows, and the count comes from the visible table.
		Object[][] data = purchaseModel.getRows();
		// Seven slots per row: six columns plus the purchase id.
		Object[][] newData = new Object[getVisibleRowCount() - 1][purchaseColumnCount + 1];
		boolean removed = false;
		for (int row = 0; row < getVisibleRowCount(); row++) {
			if (row != rowIndex) {
				int target;
				if (removed) {
					target = row - 1;
				} else {
					target = row;
				}
				newData[target][0] = data[row][0];
				newData[target][1] = data[row][1];
				newData[target][2] = data[row][2];
				newData[target][3] = data[row][3];
				newData[target][4] = data[row][4];
				newData[target][5] = data[row][5];
				newData[target][6] = data[row][6];
			} else {
				removed = true;
			}
		}
		purchaseModel.setRows(newData);
		// The selection is cleared on the same table that getVisibleRowCount reads.
		if (account.getAccountType() == AccountKind.CREDIT) {
			creditTable.clearSelection();
		} else if (StateData.isAcctShowTransfers()) {
			creditTable.clearSelection();
		} else {
			purchaseTable.clearSelection();
		}
		// Only credit accounts refresh the charts after a removal.
		if (account.getAccountType() == AccountKind.CREDIT) {
			currentSummary.refresh();
			trendChart.refresh();
		}
	}

	/**
	 * Opens PurchaseDialog for the selected row; with no selection, or an id of -1, nothing
	 * happens.
	 */
	void modifySelectedPurchase() {
		int selected = getSelectedRowIndex();
		if (selected >= 0) {
			int modelRow = toModelRow(selected);
			// The id comes from the hidden column at index purchaseColumnCount of the model row.
			int purchaseId = Integer.parseInt(purchaseModel.getValueAt(modelRow, purchaseColumnCount).toString());
			if (purchaseId != -1) {
				new PurchaseDialog(purchaseId, true);
			}
		}
	}

	/**
	 * Searches the last loaded purchases in order and returns null when the id is absent.
	 */
	Purchase findPurchase(int id) {
		for (Purchase purchase : (Vector<Purchase>) purchases) {
			if (purchase.getPurchaseId() == id) {
				return purchase;
			}
		}
		return null;
	}

	/**
	 * Deletes a transfer and writes back the account balances it changed.
	 * @param transfer the transfer to delete
	 */
	void deleteTransfer(Transaction2 transfer) {
		try {
			Object from;
			// The source is a category for the category-to-category and category-to-account types,
			// and an account for all others, NONE included.
			if (transfer.getTransferType() != TransferType.CATEGORY_TO_CATEGORY
					&& transfer.getTransferType() != TransferType.CATEGORY_TO_ACCOUNT) {
				from = db.getAccount2(transfer.getFromId());
			} else {
				from = db.getCategory(transfer.getFromId());
			}
			Object to;
			// The destination is a category for the two to-category types, and an account
			// otherwise.
			if (transfer.getTransferType() != TransferType.CATEGORY_TO_CATEGORY
					&& transfer.getTransferType() != TransferType.ACCOUNT_TO_CATEGORY) {
				to = db.getAccount2(transfer.getCategoryId());
			} else {
				to = db.getCategory(transfer.getCategoryId());
			}
			// Both ends are loaded before the delete so that their records can be written back
			// afterwards.
			db.deleteTransferDeposit(transfer);
			// Also drops the transfer from the in-memory list, so findTransfer no longer finds it.
			transfers.remove(transfer);
			if (from.getClass().equals(Category2.class)) {
				Category2 category = (Category2) from;
				db.updateCategory2(category);
			} else {
				Account fromAccount = (Account) from;
				// Undoes the transfer: a source balance of 200 with a 50 transfer becomes 250, and
				// a destination account loses the same 50.
				fromAccount.setBalance(fromAccount.getBalance() + transfer.getAmount());
				db.updateAccount(fromAccount);
			}
			if (to.getClass().equals(Category2.class)) {
				Category2 category = (Category2) to;
				db.updateCategory2(category);
			} else {
				Account toAccount = (Account) to;
				toAccount.setBalance(toAccount.getBalance() - transfer.getAmount());
				db.updateAccount(toAccount);
			}
			// TransferRemovedUpdater receives both ends on the event thread.
			SwingUtilities.invokeLater(new TransferRemovedUpdater(this, to, from));
		} catch (SQLException e) {
			log.error("ERROR deleting transfer", e);
			// A failure at any step logs and queues an error dialog; database writes made before
			// it stay in place.
			SwingUtilities.invokeLater(new DeleteErrorDialog());
		}
	}

	/**
	 * Static counterpart of removePurchaseRow for the shared transfer table: it copies every row
	 * except rowIndex into a seven-slot array one row shorter and installs it.
	 */
	static void removeTransferRow(int rowIndex) {
		ObjectTableModel model = (ObjectTableModel) transferTable.getModel();
		Object[][] data = model.getRows();
		Object[][] newData = new Object[transferTable.getRowCount() - 1][transferColumnCount + 1];
		boolean removed = false;
		for (int row = 0; row < transferTable.getRowCount(); row++) {
			if (row != rowIndex) {
				int target;
				if (removed) {
					target = row - 1;
				} else {
					target = row;
				}
				newData[target][0] = data[row][0];
				newData[target][1] = data[row][1];
				newData[target][2] = data[row][2];
				newData[target][3] = data[row][3];
				newData[target][4] = data[row][4];
				newData[target][5] = data[row][5];
				newData[target][6] = data[row][6];
			} else {
				removed = true;
			}
		}
		model.setRows(newData);
	}

	void modifyTransfer(int rowIndex) {
		ObjectTableModel model = (ObjectTableModel) transferTable.getModel();
		int modelRow = transferTable.convertRowIndexToModel(rowIndex);
		// The label Transfer or Deposit becomes TRANSFER or DEPOSIT for valueOf; a label with no
		// matching constant throws IllegalArgumentException.
		Transaction2 transfer = findTransfer(Integer.parseInt(model.getValueAt(modelRow, transferColumnCount).toString()),
				TransactionType2.valueOf(model.getValueAt(modelRow, 4).toString().toUpperCase()));
		if (transfer != null) {
			try {
				Object from;
				Vector choices;
				String fromName;
				// An account source offers account names with a placeholder at index 0; a category
				// source offers category names with its own placeholder.
				if (transfer.getTransferType() != TransferType.CATEGORY_TO_CATEGORY
						&& transfer.getTransferType() != TransferType.CATEGORY_TO_ACCOUNT) {
					from = db.getAccount2(transfer.getFromId());
					choices = db.getAllAccountNames2(0, AccountKind.CREDIT);
					choices.insertElementAt("<Select Account>", 0);
					fromName = ((Account) from).getAccountName();
				} else {
					from = db.getCategory(transfer.getFromId());
					choices = db.getAllCategoryNames();
					choices.insertElementAt("<Select Category>", 0);
					fromName = ((Category2) from).getName();
				}
				// The dialog receives the transfer, the choice list, the loaded source object and
				// its name.
				new TransferDialog(EditMode.MOD, transfer, choices, from, fromName);
			} catch (SQLException e) {
				// On an SQL failure the error is only logged and no dialog opens.
				log.error("ERROR modifying transfer", e);
			}
		}
	}

	/**
	 * Uses the same row-to-key lookup as modifyTransfer, then opens DepositDialog in modify mode
	 * for the panel's account.
	 */
	void modifyDeposit(int rowIndex) {
		ObjectTableModel model = (ObjectTableModel) transferTable.getModel();
		int modelRow = transferTable.convertRowIndexToModel(rowIndex);
		Transaction2 deposit = findTransfer(Integer.parseInt(model.getValueAt(modelRow, transferColumnCount).toString()),
				TransactionType2.valueOf(model.getValueAt(modelRow, 4).toString().toUpperCase()));
		if (deposit != null) {
			new DepositDialog(EditMode.MOD, account, deposit);
		}
	}

	/**
	 * Deletes the selected deposit and takes its amount off the account balance.
	 */
	void deleteSelectedDeposit() {
		try {
			// Reloads the account so the balance change starts from the stored balance, not the
			// panel's earlier one.
			account = db.getAccount2(account.getAccountId());
			ObjectTableModel model = (ObjectTableModel) transferTable.getModel();
			// Works on the transfer table's selected row, mapped to its model row.
			int modelRow = transferTable.convertRowIndexToModel(transferTable.getSelectedRow());
			Transaction2 deposit = findTransfer(Integer.parseInt(model.getValueAt(modelRow, transferColumnCount).toString()),
					TransactionType2.valueOf(model.getValueAt(modelRow, 4).toString().toUpperCase()));
			if (deposit != null) {
				// For example, a balance of 500 with a 120 deposit leaves 380; the balance is
				// saved before the deposit record is deleted.
				account.setBalance(account.getBalance() - deposit.getAmount());
				db.updateAccount(account);
				db.deleteTransferDeposit(deposit);
				// DepositDeletedTask receives the deposit on the event thread.
				SwingUtilities.invokeLater(new DepositDeletedTask(this, deposit));
			}
		} catch (SQLException e) {
			// The error is logged and an error dialog is queued; a balance already saved stays
			// saved.
			log.error("Error deleting deposit", e);
			SwingUtilities.invokeLater(new DeleteErrorDialog());
		}
	}

}
