/*
 * Panel showing one account's transfers for the session month, with Previous and Next buttons.
 * setAccount stores the account, and reload starts LoadTransfersTask. On each UIUPDATE event from
 * the database, buildRows turns entries into seven-value rows and TableModelUpdater applies them
 * on the event thread. The table field is static, so all instances share the latest table built,
 * and a highlighter colours matching rows red.
 */
import java.awt.Color;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.decorator.ColorHighlighter;

public class SummaryPanel2 extends JXPanel implements AppEventListener {

	static Logger logger = Logger.getLogger(SummaryPanel2.class);

	BudgetDatabase db = new BudgetDatabase();
	JLabel summaryLabel = new JLabel();
	private JXButton nextButton = new JXButton("Next");
	private JXButton previousButton = new JXButton("Previous");

	/**
	 * Static, so each new panel replaces the table any earlier panel assigned.
	 */
	static StripedTable table;

	Account account;
	Vector entries;

	public SummaryPanel2() {

		db.addListener(this);

		summaryLabel.setFont(AppResources.titleFont);
		setLayout(new MigLayout("", "[center] [grow] [] []", "[] [grow]"));

		add(summaryLabel, "center, span 3");

		JXPanel panel = new JXPanel(new MigLayout("", "[] []", "[]"));

		previousButton.addActionListener(new OverflowDetailsPreviousMonthListener(this));
		nextButton.addActionListener(new ExecuteActionListener(this));

		panel.add(previousButton);
		panel.add(nextButton);
		add(panel, "right, wrap");

		String[] columnNames = {"Date", "To", "From", "Amount", "Type",
			"Details"};

		ObjectTableModel tableModel = new ObjectTableModel(columnNames);
		table = new StripedTable(tableModel);
		table.setFont(AppResources.defaultFont);
		table.setColumnControlVisible(false);
		table.setShowGrid(false);

		OverflowDetailsNegativeHighlighter highlighter = new OverflowDetailsNegativeHighlighter();
		table.addHighlighter(new ColorHighlighter(highlighter, null, Color.RED,
			null, Color.RED));

		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane
			.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		add(scrollPane, "height 800lp, growx, growy, span, wrap");
	}

	public final void onEvent(UpdateEvent e) {

		if (e.type == DataType.UIUPDATE) {

			Object[][] rows = buildRows();

			SwingUtilities.invokeLater(new TableModelUpdater(this,
				rows));
		}
	}

	/**
	 * Builds one row per entry: date, to, from, signed amount, type, details and transaction id.
	 * The id fills a seventh slot beyond the six named columns. An SQL failure while looking up
	 * names gives an empty result.
	 */
	private Object[][] buildRows() {

		Object[][] rows = new Object[0][0];

		try {

			if (entries.size() > 0) {

				rows = new Object[entries.size()][7];
			}

			for (int i = 0; i < entries.size(); i++) {

				String[] toFrom = new String[2];
				String fromString = null;
				String toString = null;

				TransferType ttype = ((Transaction2) entries
					.elementAt(i)).getTransferType();

				// Case 1 shows only a "to" name looked up from the from id. Case 2 shows only a
				// "from" name looked up from the category id. Any other type leaves both names
				// null.
				switch (TransactionTypeOrdinals.ordinalMap[ttype.ordinal()]) {

				case 1: {

					fromString = " -- ";
					toString = db
						.getAccountName(((Transaction2) entries
						.elementAt(i)).getFromId());

					break;
				}
				case 2: {

					fromString = db
						.getAccountName(((Transaction2) entries
						.elementAt(i)).getCategoryId());

					toString = " -- ";

				}
				default: {

					break;
				}
				}

				if (fromString != null && toString != null) {

					toFrom[0] = fromString;
					toFrom[1] = toString;
				}

				rows[i][0] = ((Transaction2) entries.elementAt(i))
					.getDate().toString();
				rows[i][1] = toFrom[0];
				rows[i][2] = toFrom[1];

				double amount = ((Transaction2) entries.elementAt(i))
					.getAmount();

				// Example: a 50.00 transfer whose from id is this account shows as -50.00, and any
				// other account's 50.00 stays positive.
				if (  ((Transaction2) entries.elementAt(i)).getTransferType() == TransferType.ACCOUNT_TO_CATEGORY ||
					  ((Transaction2) entries.elementAt(i)).getTransferType() == TransferType.ACCOUNT_TO_ACCOUNT) {
					// hack - amount positive if paid in, negative if paid out.
					// This does not apply to budget transfer
					if (((Transaction2) entries.elementAt(i)).getFromId() != this.account.getAccountId()) {
						// not from me, then positive
					} else {
						// from me - this is payment
						// negative
						amount = -amount;
					}
				}
				rows[i][3] = BudgetApplication.currencyFormat.format(amount);


				String type;
				// A type whose text starts with "t" in any case counts as Transfer; anything else
				// counts as Deposit.
				if (((Transaction2) entries.elementAt(i)).getType()
					.toString().toLowerCase().startsWith("t")) {
					type = "Transfer";
				} else {
					type = "Deposit";
				}
				rows[i][4] = type;

				rows[i][5] = ((Transaction2) entries.elementAt(i))
					.getDetails();

				rows[i][6] = ((Transaction2) entries.elementAt(i))
					.getTransactionId();
			}
		} catch (SQLException e) {

			logger.error("getting to and from names failed!!", e);
			rows = new Object[0][0];
		}

		return rows;
	}

	public final void setAccount(Account account) {

		// Stores a new Account built from the argument, then reloads.
		this.account = new Account(account);
		reload();
	}

	public final void refresh() {

		reload();
	}

	final void reload() {

		// Without an account there is nothing to load.
		if (account != null) {
			new LoadTransfersTask(this).start();
		}
	}

	/**
	 * Produces text of the form account name, " Summary - ", month name, then the year, all taken
	 * from the session.
	 */
	void updateSummaryLabel() {

		summaryLabel.setText(account.getAccountName() + " Summary - "
			+ AppResources.session.monthName() + " "
			+ AppResources.session.getYear());
	}

}
