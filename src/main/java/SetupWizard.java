/*
 * Builds and shows a modal setup wizard over the main frame, with a steps panel on the left and a
 * CardLayout of pages: welcome, currency, accounts, income, containers, categories and finish. The
 * Cancel button's listener gets the dialog, while the Next and Previous listeners get the wizard.
 * The static save methods read each page's entries and insert them through the wizard's own
 * BudgetDatabase. startSave hands the wizard to a DisperseIncomeTask.
 */
import java.awt.CardLayout;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.ListModel;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

/**
 * The fields are package-private and are read by the static save methods below.
 */
public class SetupWizard {
  static Logger log = Logger.getLogger(SetupWizard.class);

  JDialog dialog;
  SetupStepsPanel setupPanel;
  JButton nextButton;
  JXPanel cardPanel;
  CurrencyPanel currencyPanel;
  AccountsPanel accountPanel;
  BudgetSetupPanel incomePanel;
  BudgetCategoriesPanel categoryPanel;
  BudgetContainerPanel containerPanel;
  BudgetDatabase database = new BudgetDatabase();
  public boolean completed = false;

  public SetupWizard() {
    BudgetApplication.refreshView();
    // The dialog is modal, so the final setVisible(true) blocks and the constructor returns only
    // after the dialog closes.
    dialog = new JDialog(BudgetApplication.getMainFrame(), true);

    JXPanel content = new JXPanel();
    content.setLayout(new MigLayout("", "[grow][right]", "[grow][]"));
    JXPanel setupHolder = new JXPanel(new MigLayout("insets 15 15 55 0", "[grow]", "[grow]"));
    setupPanel = new SetupStepsPanel();
    setupHolder.add(setupPanel, "span, grow");
    content.add(setupHolder, "dock west");
    JXPanel cardHolder = new JXPanel(new MigLayout("insets panel", "[grow]", "[grow]"));
    // Each page is added under a string key; CardLayout shows the first card added, the welcome
    // page, until another key is shown.
    cardPanel = new JXPanel(new CardLayout());
    SetupWelcomePanel welcome = new SetupWelcomePanel(false);
    cardPanel.add(welcome, "Setup");
    currencyPanel = new CurrencyPanel();
    cardPanel.add(currencyPanel, "currency panel");
    accountPanel = new AccountsPanel();
    cardPanel.add(accountPanel, "Account panel");
    incomePanel = new BudgetSetupPanel();
    cardPanel.add(incomePanel, "Income panel");
    containerPanel = new BudgetContainerPanel();
    cardPanel.add(containerPanel, "Container panel");
    categoryPanel = new BudgetCategoriesPanel();
    cardPanel.add(categoryPanel, "Category panel");
    SetupWelcomePanel finish = new SetupWelcomePanel(true);
    cardPanel.add(finish, "Finish panel");
    cardHolder.add(cardPanel, "span, grow");

    content.add(cardHolder, "width 600lp, height 650lp, span, grow");

    JXPanel buttons = new JXPanel();
    JButton exitButton = new JButton("Cancel");
    exitButton.addActionListener(new SetupExitListener(dialog));
    nextButton = new JButton("Next");
    nextButton.addActionListener(new WizardNextListener(this));
    JButton prevButton = new JButton("Previous");
    prevButton.addActionListener(new PreviousCardListener(this));
    nextButton.setSize(prevButton.getSize());
    buttons.add(exitButton);
    buttons.add(prevButton);
    buttons.add(nextButton);
    content.add(buttons, "cell 1 1");
    dialog.add(content);
    dialog.pack();
    dialog.setResizable(true);
    // Closing from the window frame does nothing; the dialog has to be disposed by code.
    dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
    dialog.setVisible(true);
  }

  /**
   * Stores the accounts entered in the wizard together with the general settings,
   * adding an overflow account when the income panel asks for one.
   */
  static void saveAccounts(SetupWizard wizard) throws SQLException {
    Vector<Account> accounts = wizard.accountPanel.getAccounts();
    // An empty list inserts no accounts, but the settings row is still stored.
    if (accounts.size() > 0) {
      for (Account account : accounts) {
        wizard.database.insertAccount(account);
      }
    }
    int keyValue = ReportColumnsDialog.toIntegerKey(BudgetApplication.appVersion);
    boolean registered = false;
    // Any failure while checking registration is swallowed, and registration is stored as false.
    try {
      registered = BudgetApplication.isRegistered();
    }
    catch (Exception e) {
      // leaves registered as false
    }
    // Example: if 10 days remain on day 360 of a 365-day year, the end date rolls over to day 5 of
    // the next year, so both expDay and expYear change.
    int expDay = -1, expYear = BudgetApplication.expirationYear;
    if (BudgetApplication.daysRemaining != -1) { // a date trial runs: store the day of the year it ends, as the trial file does
      Calendar end = Calendar.getInstance();
      end.add(Calendar.DAY_OF_YEAR, BudgetApplication.daysRemaining);
      expDay = end.get(Calendar.DAY_OF_YEAR);
      expYear = end.get(Calendar.YEAR);
    }
    wizard.database.insertBudgetSettings(wizard.accountPanel.getDefaultAccount(), wizard.incomePanel.hasVariableEntry(),
        keyValue, wizard.currencyPanel.getSelectedLocale().toString(), BudgetApplication.purchasesUsed,
        expDay, expYear, registered);
    // The overflow account is inserted after the settings row, in addition to any accounts the
    // user entered.
    if (wizard.incomePanel.hasVariableEntry()) {
      OverflowManager.initialize();
      Account overflow = new Account();
      overflow.setAccountName("Overflow Account");
      overflow.setAccountType(AccountKind.OVERFLOW);
      overflow.setOverflow(true);
      wizard.database.insertAccount(overflow);
    }
  }

  static void saveIncomes(SetupWizard wizard) {
    // The cast is unchecked, so getEntries must hold only LedgerEntry items or the loop throws
    // ClassCastException.
    for (LedgerEntry income : (Vector<LedgerEntry>) wizard.incomePanel.getEntries()) {
      wizard.database.insertIncome(income);
    }
  }

  /**
   * Only each list element's toString is kept as the container name; elements are inserted in list
   * order.
   */
  static void saveContainers(SetupWizard wizard) {
    ListModel model = wizard.containerPanel.getContainerList().getModel();
    for (int i = 0; i < model.getSize(); i++) {
      Container container = new Container();
      container.setContainerName(model.getElementAt(i).toString());
      wizard.database.insertContainer(container);
    }
  }

  /**
   * This uses the same unchecked cast as saveIncomes, so getAllocations must hold only Category2
   * items.
   */
  static void saveCategories(SetupWizard wizard) {
    for (Category2 category : (Vector<Category2>) wizard.categoryPanel.getAllocations()) {
      wizard.database.insertCategory(category);
    }
  }

  static void startSave(SetupWizard wizard) {
    new DisperseIncomeTask(wizard).start();
  }
}
