/*
 * Builds an account summary screen: a header label, three buttons, a three-column account table in
 * a vertical split pane above a trend chart, and a total label at the bottom. The panel registers
 * itself as a listener on its BudgetDatabase, and only vector-type update events are passed to
 * SummaryTableUpdater, which runs on the Swing event thread. loadPeriod stores the period
 * description and starts an AccountSummaryPeriodLoadTask with the description's first word in
 * upper case. refresh repeats the last loaded period. The table and split pane are static, so
 * getSplitDividerLocation reports on whichever panel was constructed most recently.
 */
import java.awt.Font;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXPanel;

public class AccountSummaryPanel extends JXPanel implements AppEventListener {
	BudgetDatabase budgetData = new BudgetDatabase();
	JLabel headerLabel = new JLabel();

	private JXButton todayButton = new JXButton("Today");
	private JXButton nextButton = new JXButton("Next");
	private JXButton previousButton = new JXButton("Previous");

	/**
	 * Static, so constructing another panel replaces the table for every instance.
	 */
	private static StripedTable accountTable;
	ObjectTableModel tableModel;
	JLabel totalLabel = new JLabel();
	private StringBuffer totalText = new StringBuffer("Total Purchases: $0.00");
	double totalPurchases = 0.0;

	/**
	 * Static so getSplitDividerLocation can read it without an instance; it stays null until the
	 * first panel is constructed.
	 */
	private static JSplitPane splitPane;

	TrendChartPanel detailPanel = new TrendChartPanel();

	static Logger logger = Logger.getLogger(AccountSummaryPanel.class);

	String currentPeriod = null;
	Map valueMap;

	public AccountSummaryPanel() {
		budgetData.addListener(this);
		headerLabel.setFont(AppResources.titleFont);
		// Four columns and three rows: the header spans three columns and the button panel takes
		// the fourth before wrapping; the middle row grows and holds the split pane, with a
		// 25-unit gap before the total row.
		this.setLayout(new MigLayout("", "[center] [grow] [] []",
				"[] [grow]25 []"));

		this.add(headerLabel, "center, span 3");
		// Create Button Panel
		JXPanel buttonPanel = new JXPanel(new MigLayout("", "[] [] []", "[]"));

		// Set listeners for the buttons
		todayButton.addActionListener(new ClearFormListener(this));
		previousButton.addActionListener(new ReloadPanelListener(this));
		nextButton.addActionListener(new RefreshActionListener(this));

		// Add buttons to panel
		buttonPanel.add(todayButton);
		buttonPanel.add(previousButton);
		buttonPanel.add(nextButton);

		this.add(buttonPanel, "right, wrap");

		String[] columnHeaders = {"Account Name", "Amount Spent", "# of Transactions"};
		tableModel = new ObjectTableModel(columnHeaders);
		accountTable = new StripedTable(tableModel);

		accountTable.setFont(AppResources.defaultFont);
		accountTable.setColumnControlVisible(false);
		accountTable.setShowGrid(false);
		
		JScrollPane tableScrollPane = new JScrollPane(accountTable);
		tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tableScrollPane,
				detailPanel);
		// The divider position is restored from StateData rather than left at the split pane's
		// default.
		splitPane.setDividerLocation(StateData.getAcctOverviewDivLoc());
		
		add(splitPane, "growx, growy, span, wrap");

		totalLabel.setText(totalText.toString());
		totalLabel.setFont(new Font("Arial", Font.BOLD, 12));
		this.add(totalLabel, "left, span");
	}

	@Override
	public final void onEvent(UpdateEvent event) {
		// Any other event type is ignored.
		if (event.type == DataType.VECTOR) {
			SwingUtilities.invokeLater(new SummaryTableUpdater(this, event));
		}
	}

	public final void loadPeriod(String periodDesc) {
		currentPeriod = periodDesc;
		// Keeps only the text before the first space, for example "week 3" gives "WEEK"; a
		// description with no space makes indexOf return -1, so substring throws, and
		// currentPeriod has already been set to that value.
		String label = periodDesc.substring(0, periodDesc.indexOf(" "))
				.toUpperCase();
		new AccountSummaryPeriodLoadTask(this, label).start();
	}

	public final void refresh() {
		// Nothing happens until loadPeriod has been called at least once.
		if (currentPeriod != null) {
			loadPeriod(currentPeriod);
		}
	}

	public static int getSplitDividerLocation() {
		return splitPane.getDividerLocation();
	}

}
