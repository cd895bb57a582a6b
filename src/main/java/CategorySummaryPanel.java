import java.awt.Font;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXPanel;

/**
 * Shows spending and budget per category for one container, with totals, and rebuilds its table
 * whenever its database reports a result set.
 */
public class CategorySummaryPanel extends JXPanel implements AppEventListener {
	static Logger							logger							= Logger.getLogger(CategorySummaryPanel.class);
	private JLabel							titleLabel						= new JLabel();
	/**
	 * StringBuffer for creating and updating the titleLabel
	 */
	private StringBuffer					titleText						= new StringBuffer();
	JLabel									totalPurchasesLabel				= new JLabel();
	/**
	 * StringBuffer for updating the totalPurchasesLabel
	 */
	private StringBuffer					totalPurchasesText				= new StringBuffer("Total Purchases: $0.00");
	JLabel									budgetLabel						= new JLabel();
	/**
	 * StringBuffer for updating the budgetLabel
	 */
	private StringBuffer					budgetText						= new StringBuffer("Budget: $0.00");
	private JXButton						todayButton						= new JXButton("Today");
	private JXButton						nextButton						= new JXButton("Next");
	private JXButton						previousButton					= new JXButton("Previous");
	StripedTable							table;
	/**
	 * Name of the container the panel displays summary data about
	 */
	private String							categoryName;
	Container								selectedContainer;
	BudgetDatabase							database						= new BudgetDatabase();
	/**
	 * Summary calculation for user's budget
	 */
	double									totalBudget						= 0.0;
	/**
	 * Summary calculation for user's spending
	 */
	double									totalSpent						= 0.0;
	/**
	 * The date range for which calculated values in the summary panel are valid.  When the summary panel is
	 * requested again, this is used to determine if the calculated data is still valid.  
	 */
	SimpleDate								dateRange						= null;

	public CategorySummaryPanel() {
		
		// Registered before any query runs so that the result of refresh() reaches onEvent.
		database.addListener(this);
		titleLabel.setFont(AppResources.titleFont);
		setLayout(new MigLayout("", "[center] [grow] [] []", "[] [grow]25 []"));
		add(titleLabel, "center, span 3");
		JXPanel navPanel = new JXPanel(new MigLayout("", "[] [] []", "[]"));
		todayButton.addActionListener(new ResetListener(this));
		previousButton.addActionListener(new CategorySummaryPreviousMonthListener(this));
		nextButton.addActionListener(new SaveAndCloseListener(this));
		navPanel.add(todayButton);
		navPanel.add(previousButton);
		navPanel.add(nextButton);
		add(navPanel, "right, wrap");
		
		/*
		 * Initialize empty table model and corresponding headers.
		 */
		
		String[] headers = new String[]{"Category Name", "Amount Spent", "Amount Budgeted", "# of Transactions"};
		ObjectTableModel model = new ObjectTableModel(headers);
		table = new StripedTable(model);
		table.setShowGrid(false);
		// These columns hold formatted strings, so the comparators replace plain text order, where
		// "10" would sort before "9".
		table.getColumnExt(1).setComparator(new AmountComparator());
		table.getColumnExt(2).setComparator(new AmountComparator());
		table.getColumnExt(3).setComparator(new NumericStringComparator());
		JScrollPane scroll = new JScrollPane(table);
		scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		add(scroll, "growx, growy, span, wrap");
		
		totalPurchasesLabel.setText(totalPurchasesText.toString());
		totalPurchasesLabel.setFont(new Font("Arial", Font.BOLD, 12));
		budgetLabel.setText(budgetText.toString());
		budgetLabel.setFont(new Font("Arial", Font.BOLD, 12));
		add(totalPurchasesLabel, "left, span3");
		add(budgetLabel, "right");
	}
	
	/**
	 * Updates the table model when the query is executed and the result set returned.
	 *  
	 * @param e  event containing the result set
	 */
	
	@Override
	public final void onEvent(final UpdateEvent e) {
		if (e.type == DataType.RESULTSET) {
			// Rows are built on the calling thread; only the model update is posted to the event
			// thread.
			Object[][] rows = loadRows((ResultSet) e.payload);
			SwingUtilities.invokeLater(new SummaryRefreshTask(this, rows));
		}
	}
	
	/**
	 * Processes the result set and 'fills' the table.
	 * 
	 * @param rs  the result set to process
	 */
	
	private Object[][] loadRows(ResultSet rs) {
		TransactionData purchase;
		double spent;
		double budgetAmount;
		// An empty result returns a 0x0 array, which empties the table.
		Object[][] data = new Object[0][0];

		// Totals are reset on every load so they cover only the latest result set.
		totalSpent = new Double(0.00);
		totalBudget = new Double(0.00);

		try {
			// The array is sized from the row count, so the loop below relies on the cursor still
			// being before the first row afterwards.
			int size = BudgetDatabase.countRows(rs);
			int i = 0;
			if (size > 0) {
				data = new Object[size][4];
			}

			while (rs.next()) {
				purchase = new TransactionData();
				purchase.id = rs.getInt("CATID");
				purchase.description = rs.getString("NAME");
				purchase.balance = rs.getDouble("BUDGET");
				// A NULL total means no purchases were counted and is shown as 0.
				purchase.amount = rs.getString("total") == null ? 0.00 : rs.getDouble("total");
				// The transaction count is only shown when something was spent; otherwise it is 0.
				purchase.categoryId = purchase.amount > 0 ? rs.getInt("count") : 0;
				// The income dispersal amount for the session takes precedence; 0 falls back to
				// the stored budget, so BUDGET 150 with no dispersal shows 150.
				budgetAmount = database.getIncomeDispersalAmount(purchase.id, AppResources.session);
				if (budgetAmount == 0) {
					budgetAmount = purchase.balance;
				}
				spent = purchase.amount;
				totalSpent += spent;
				totalBudget += budgetAmount;

				/*
				 * Build the master row.
				 */
				data[i][0] = purchase.description;
				data[i][1] = BudgetApplication.currencyFormat.format(spent);
				data[i][2] = BudgetApplication.currencyFormat.format(budgetAmount);
				// categoryId here carries the transaction count, not an id.
				data[i][3] = purchase.categoryId + "";
				i++;
			}
		} catch (SQLException e) {
			// On error, no rows are returned, the totals are cleared and the user is told.
			logger.error("SQLException caught!", e);
			data = new Object[0][0];
			totalSpent = 0.0;
			totalBudget = 0.0;
			SwingUtilities.invokeLater(new UnexpectedDbErrorNotifier());
		}

		return data;
	}

	/**
	 * Causes this panel to appear when the user selects a container in the CategoryTree and
	 * initiates a get data request.
	 */
	
	public final void showContainer(Container container) {

		if (selectedContainer != null && container.getContainerId() == selectedContainer.getContainerId() && dateRange != null) {

			/*
			 * If the user didn't request a change to the date range, the calculated values in this panel are still valid -
			 * if those calculation are already visible, do nothing.
			 */

			if (dateRange.isSameDate(AppResources.session) && !AppResources.sessionActive) {
				// Cached values are still valid, so only the card is brought to the front.
				if (!SummaryCards.isShowingCard("Container Summary")) {
					SummaryCards.showCard("Container Summary");
				}

				return;
			}
		}

		// Clearing the flag lets a later request for the same container reuse these values while
		// the date range still matches.
		AppResources.sessionActive = false;
		selectedContainer = container;
		refresh();
	}

	/**
	 * Starts the queries that will populate this panel.
	 */
	
	final void refresh() {
		// Queries run on a separate thread; results arrive later through onEvent.
		new SaveJournalTask(this).start();
	}
	
	/**
	 * Updates the title label with the container name and the session's month and year.
	 */

	void updateTitle(String name) {
		categoryName = name;
		// The buffer is reused, so it is cleared before the "<name> Summary - <month> <year>"
		// title is rebuilt.
		titleText.setLength(0);
		titleText.append(categoryName + " Summary - " + AppResources.session.monthName() + " " + AppResources.session.getYear());
		titleLabel.setText(titleText.toString());
	}

	public final void setContainer(Container container) {
		selectedContainer = container;
		updateTitle(selectedContainer.getContainerName());
	}

	public final void onContainerUpdated(int container) {
		// selectedContainer must already be set, or this throws.
		if (container == selectedContainer.getContainerId()) {
			CardContentPanels.clearContainerGraph();
			refresh();
		}
	}

	static void refreshTitle(CategorySummaryPanel panel, String name) {
		panel.updateTitle(name);
	}
}
