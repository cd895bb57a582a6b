/*
 * Prepares and shows the setup dialog for one report type. The constructor listens on its own
 * BudgetDatabase and starts a ReportRefreshTask, and the events that follow arrive in onEvent. A
 * vector event builds the category list and queues ShowReportSetupDialogTask, and any other event
 * queues ExpensesSummaryTask. showDialog then lays out a modal dialog with one card for the chosen
 * type, plus Cancel and Generate buttons.
 */
import java.awt.CardLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

public class ReportSetupDialog implements AppEventListener {
    static Logger log = Logger.getLogger(ReportSetupDialog.class);

    JDialog dialog;
    JXPanel panel;
    JButton cancelButton;
    JButton generateButton;

    CategoryPanel expensesSetup;
    DateRangePanel budgetSetup = new DateRangePanel();
    DateRangePanel businessSetup = new DateRangePanel();
    SelectablePanel categorySetup;
    Vector categories;
    BudgetDatabase eventBus = new BudgetDatabase();

    SummaryType reportType;

    /**
     * The listener is registered before the task starts, so no event from the task can arrive
     * unheard.
     */
    public ReportSetupDialog(SummaryType type) {
        this.eventBus.addListener(this);
        this.reportType = type;
        new ReportRefreshTask(this, type).start();
    }

    public final void onEvent(UpdateEvent event) {
        // Events of other types are not inspected further; each one sends the flow to
        // ExpensesSummaryTask.
        if(event.type == DataType.VECTOR) {
            Vector items = event.listData;
            this.categories = new Vector();
            // The first entry is the "All Categories" choice, so category names start at index 1.
            this.categories.addElement("All Categories");
            for(String category : (Vector<String>)items) {
                this.categories.addElement(category);
            }
            // Swing components belong on the event thread, so building the dialog is queued there
            // rather than done inside onEvent.
            SwingUtilities.invokeLater(new ShowReportSetupDialogTask(this));
        } else {
            SwingUtilities.invokeLater(new ExpensesSummaryTask(this));
        }
    }

    // Builds and shows the modal setup dialog for the selected report type.
    static void showDialog(ReportSetupDialog setup) {
        setup.dialog = new JDialog(BudgetApplication.getMainFrame(), true);
        setup.panel = new JXPanel(new CardLayout());
        String title;
        // Only the card for the chosen type is added. The default case adds no card and uses a
        // generic title.
        switch (setup.reportType) {
            case EXPENSES_SUMMARY:
                title = "Expenses Summary Setup";
                setup.panel.add(setup.expensesSetup, SummaryType.EXPENSES_SUMMARY.toString());
                break;
            case BUDGET_SUMMARY:
                title = "Budget Summary Setup";
                setup.panel.add(setup.budgetSetup, SummaryType.BUDGET_SUMMARY.toString());
                break;
            case BUSINESS_SUMMARY:
                title = "Business Expenses Report Setup";
                setup.panel.add(setup.businessSetup, SummaryType.BUSINESS_SUMMARY.toString());
                break;
            case CATEGORY_SUMMARY:
                title = "Category Summary Report Setup";
                setup.panel.add(setup.categorySetup, SummaryType.CATEGORY_SUMMARY.toString());
                break;
            default:
                title = "Report Setup";
                break;
        }
        setup.dialog.setTitle(title);
        // There is one column: the card row grows, then a gap of 40 comes before the button row.
        setup.dialog.setLayout(new MigLayout("", "[]", "[grow]40[]"));
        setup.dialog.add(setup.panel, "grow, span, wrap");
        JXPanel buttonPanel = new JXPanel(new MigLayout("ins 0", "[][]", "[]"));
        setup.cancelButton = new JButton("Cancel");
        setup.cancelButton.addActionListener(new CancelButtonListener(setup));
        setup.generateButton = new JButton("Generate");
        setup.generateButton.addActionListener(new ReportOkListener(setup));
        // Generate comes first on Windows and Cancel comes first elsewhere, and the ok and cancel
        // tags mark each button's role for MigLayout.
        if (!PlatformUtil.isWindows()) {
            buttonPanel.add(setup.cancelButton, "tag cancel");
            buttonPanel.add(setup.generateButton, "tag ok");
        } else {
            buttonPanel.add(setup.generateButton, "tag ok");
            buttonPanel.add(setup.cancelButton, "tag cancel");
        }
        setup.dialog.add(buttonPanel, "align right, span");
        ((CardLayout) setup.panel.getLayout()).show(setup.panel, setup.reportType.toString());
        // Closing from the window frame disposes the dialog instead of only hiding it.
        setup.dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setup.dialog.setResizable(false);
        setup.dialog.pack();
        setup.dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
        // The dialog is modal, so this call blocks until the dialog is closed.
        setup.dialog.setVisible(true);
    }
}
