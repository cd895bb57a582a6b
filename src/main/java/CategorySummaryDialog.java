/*
 * Modal dialog that shows money totals for one chosen budget category. The constructor registers
 * with a BudgetDatabase and starts a CategoryLoader thread, and show builds the form from the
 * categories vector, so that vector must be filled first. Its Show, Clear and Close buttons, and
 * changes in the combo box, are handled by separate listener classes that are handed this object
 * and reach its package-private fields. loadSummary runs four database queries on the caller's
 * thread and then queues a BudgetUpdateTask on the event dispatch thread with the results.
 */
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

public class CategorySummaryDialog implements AppEventListener{
	static Logger logger = Logger.getLogger(CategorySummaryDialog.class);
	JDialog dialog;
	BudgetDatabase observerRegistry = new BudgetDatabase();
	JComboBox categoryCombo;
	Vector categories;
	JLabel accountNameLabel;
	JLabel budgetLabel;
	JLabel availableLabel;
	JLabel deletedLabel;
	JLabel purchasesLabel;
	JLabel disbursementsLabel;
	JLabel transfersInLabel;
	JLabel transfersOutLabel;
	JLabel totalLabel;
	public CategorySummaryDialog(){
		// Registering makes this object receive update events, but onEvent below is empty, so they
		// are ignored.
		observerRegistry.addListener(this);
		CategoryLoader task = new CategoryLoader(this);
		task.start();	
	}
	public void onEvent(UpdateEvent ue){
	}
	public void show(){
		this.dialog = new JDialog(BudgetApplication.getMainFrame(), true);
		this.dialog.setTitle("Show Category Summary");
		this.dialog.setLayout(new MigLayout("", "[]", "[]"));
		JXPanel mainPanel = new JXPanel(new MigLayout("ins 0", "[]", "[]15[]50[]"));
		JXPanel northPanel = new JXPanel(new MigLayout("ins 0", "[]1[]10[]2[]", "[]"));
		JLabel northLabel = new JLabel("Category:");
		mainPanel.add(northLabel, "right");
		// The combo box uses the categories vector as its model; setSelectedIndex(0) on the next
		// line throws if that vector is empty, so at least one category must be loaded before show
		// is called.
		this.categoryCombo = new JComboBox(this.categories);
		this.categoryCombo.setSelectedIndex(0);
		this.categoryCombo.addActionListener(new ZeroSelectionListener(this));
		northPanel.add(northLabel, "align right");
		northPanel.add(this.categoryCombo, "grow");
		JButton loadButton = new JButton("Show");
		loadButton.addActionListener(new CategoryLoadListener(this));
		northPanel.add(loadButton);
		JButton reloadButton = new JButton("Clear");
		reloadButton.addActionListener(new ReloadActionListener(this));
		loadButton.setSize(reloadButton.getSize());
		northPanel.add(reloadButton);
		// Nine rows: the four descriptive fields, then the four totals, then the total, with
		// 25-pixel gaps before the fifth and ninth rows to separate those groups.
		JXPanel fieldPanel = new JXPanel(new MigLayout("ins 0", "[]5[]", "[]2[]2[]2[]25[]2[]2[]2[]25[]"));
		JLabel accountNameLabel = new JLabel("Category Name:");
		this.accountNameLabel = new JLabel("");
		fieldPanel.add(accountNameLabel, "align right");
		fieldPanel.add(this.accountNameLabel, "wrap");
		JLabel budgetLabel = new JLabel("Current Budget:");
		this.budgetLabel = new JLabel("");
		fieldPanel.add(budgetLabel, "align right");
		fieldPanel.add(this.budgetLabel, "wrap");
		JLabel availableLabel = new JLabel("Current Available:");
		this.availableLabel = new JLabel("");
		fieldPanel.add(availableLabel, "align right");
		fieldPanel.add(this.availableLabel, "wrap");
		JLabel deletedLabel = new JLabel("Currently Deleted:");
		this.deletedLabel = new JLabel("");
		fieldPanel.add(deletedLabel, "align right");
		fieldPanel.add(this.deletedLabel, "wrap");
		JLabel purchasesLabel = new JLabel("Total Purchases:");
		// Money labels start at a formatted zero while the name, budget, available and deleted
		// labels start blank; clearFields restores this same state.
		this.purchasesLabel = new JLabel(BudgetApplication.currencyFormat.format(new Double(0)));
		fieldPanel.add(purchasesLabel, "align right");
		fieldPanel.add(this.purchasesLabel, "wrap");
		JLabel disbursementsLabel = new JLabel("Total Disperals:");
		this.disbursementsLabel = new JLabel(BudgetApplication.currencyFormat.format(new Double(0)));
		fieldPanel.add(disbursementsLabel, "align right");
		fieldPanel.add(this.disbursementsLabel, "wrap");
		JLabel transfersInLabel = new JLabel("Total Transfers In:");
		this.transfersInLabel = new JLabel(BudgetApplication.currencyFormat.format(new Double(0)));
		fieldPanel.add(transfersInLabel, "align right");
		fieldPanel.add(this.transfersInLabel, "wrap");
		JLabel transfersOutLabel = new JLabel("Total Transfers Out:");
		this.transfersOutLabel = new JLabel(BudgetApplication.currencyFormat.format(new Double(0)));
		fieldPanel.add(transfersOutLabel, "align Right");
		fieldPanel.add(this.transfersOutLabel, "wrap");
		JLabel totalLabel = new JLabel("Total:");
		this.totalLabel = new JLabel(BudgetApplication.currencyFormat.format(new Double(0)));
		fieldPanel.add(totalLabel, "align right");
		fieldPanel.add(this.totalLabel, "wrap");
		mainPanel.add(northPanel, "grow, span, wrap");
		mainPanel.add(fieldPanel, "grow, span, wrap");
		JXPanel southPanel = new JXPanel(new MigLayout("ins 0", "[]", "[]"));
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new CategorySummaryCloseListener(this));
		southPanel.add(closeButton);
		mainPanel.add(southPanel, "align right, span");
		this.dialog.add(mainPanel, "grow, span, wrap");
		// The dialog was created modal, so setVisible(true) at the end blocks the caller until it
		// is closed, and closing disposes it.
		this.dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.dialog.setResizable(false);
        this.dialog.pack();
        this.dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
        this.dialog.setVisible(true);
	}
	void clearFields(){
		// Resetting the combo to index 0 can fire its action listener, as for any selection
		// change.
		this.categoryCombo.setSelectedIndex(0);
		this.accountNameLabel.setText("");
		this.budgetLabel.setText("");
		this.availableLabel.setText("");
		this.deletedLabel.setText("");
		this.purchasesLabel.setText(BudgetApplication.currencyFormat.format(new Double(0)));
		this.disbursementsLabel.setText(BudgetApplication.currencyFormat.format(new Double(0)));
		this.transfersInLabel.setText(BudgetApplication.currencyFormat.format(new Double(0)));
		this.transfersOutLabel.setText(BudgetApplication.currencyFormat.format(new Double(0)));
		this.totalLabel.setText(BudgetApplication.currencyFormat.format(new Double(0)));
	}
	void loadSummary(Category2 category) throws SQLException{
		// EXPENSE transactions are shown as purchases and DEPOSIT transactions as disbursements;
		// the two transfer calls differ only in the boolean, true for transfers in and false for
		// transfers out.
		double purchases = this.observerRegistry.getTransactionTotal(category.getId(), TransactionType2.EXPENSE);
		double disbursements = this.observerRegistry.getTransactionTotal(category.getId(), TransactionType2.DEPOSIT);
		double transfersIn = this.observerRegistry.getTransferDepositTotal(category.getId(), true);
		double transfersOut = this.observerRegistry.getTransferDepositTotal(category.getId(), false);
		// Only label updates are queued onto the event dispatch thread; if any query throws
		// SQLException, nothing is queued and the labels keep their old text.
		SwingUtilities.invokeLater(new BudgetUpdateTask(this, category, purchases, disbursements, transfersIn, transfersOut));
	}
	/**
	 * The total is money in minus money out: with disbursements 100, transfers in 50, purchases 30
	 * and transfers out 20, it shows 150 − 50 = 100.
	 */
	void displaySummary(Category2 category, double purchases, double disbursements, double transfersIn, double transfersOut){
		this.accountNameLabel.setText(category.getName());
		this.budgetLabel.setText(BudgetApplication.currencyFormat.format(category.getAmount()));
		this.availableLabel.setText(BudgetApplication.currencyFormat.format(category.getBalance()));
		this.deletedLabel.setText(Boolean.toString(category.isDeleted()));
		this.purchasesLabel.setText(BudgetApplication.currencyFormat.format(purchases));
		this.disbursementsLabel.setText(BudgetApplication.currencyFormat.format(disbursements));
		this.transfersInLabel.setText(BudgetApplication.currencyFormat.format(transfersIn));
		this.transfersOutLabel.setText(BudgetApplication.currencyFormat.format(transfersOut));
		// money coming in minus money going out
		this.totalLabel.setText(BudgetApplication.currencyFormat.format(disbursements + transfersIn - (purchases + transfersOut)));
	}
}
// end CategorySummaryDialog
