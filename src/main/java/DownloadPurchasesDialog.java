/*
 * Modal dialog that collects a date range and an account for importing previous purchases.
 * Construction registers this object as a listener and starts a task that loads accounts, and a
 * UIUPDATE event queues a RefreshTaskRunnable on the event thread. buildDialog fills the combo
 * from accountList as it stands at that moment, so the accounts should be loaded before it runs.
 * Cancel and Import go to their own listener classes, and validateDates checks the chosen range.
 */
import com.toedter.calendar.JDateChooser;

import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

public class DownloadPurchasesDialog implements AppEventListener {

	static Logger logger = Logger.getLogger(DownloadPurchasesDialog.class);
	
	JDialog dialog;
	BudgetDatabase updater = new BudgetDatabase();
	JDateChooser fromDateChooser;
	JDateChooser toDateChooser;
	JComboBox accountCombo;
	Vector accounts;
	Vector accountList = new Vector();

	@SuppressWarnings("unchecked")
	public DownloadPurchasesDialog() {
		updater.addListener(this);

		(new DownloadPurchasesAccountLoadTask(this)).start();
	}


	public final void onEvent(final UpdateEvent envt) {
		if (envt.type == DataType.UIUPDATE) {
			SwingUtilities.invokeLater(new RefreshTaskRunnable(this));
		}
	}

	@SuppressWarnings("unchecked")
	void buildDialog() {
		// Modal, so setVisible(true) at the end of this method blocks until the dialog closes.
		dialog = new JDialog(BudgetApplication.getMainFrame(), true);
		dialog.setTitle("Download Previous Purchases");
		dialog.setLayout(new MigLayout("", "[]", "[]"));

		// Row gaps of 5 and 50 push the button row well below the account row.
		JXPanel panel = new JXPanel(new MigLayout("ins 0", "[][]", "[][]5[]50[]"));

		panel.add(new JLabel("From Date:"), "right");
		// Dates display as MM/dd/yyyy and are typed into a ##/##/#### mask with '_' as the
		// placeholder. Both choosers start at today.
		fromDateChooser = new JDateChooser("MM/dd/yyyy", "##/##/####", '_');
		fromDateChooser.setDate(new Date());
		panel.add(fromDateChooser, "width 300lp, height 25lp, wrap");

		panel.add(new JLabel("To Date:"), "right");
		toDateChooser = new JDateChooser("MM/dd/yyyy", "##/##/####", '_');
		toDateChooser.setDate(new Date());
		panel.add(toDateChooser, "width 300lp, height 25lp, wrap");

		panel.add(new JLabel("Account:"), "right");
		accountCombo = new JComboBox(accountList);

		// With exactly two accounts the second entry is preselected. With one, or with three or
		// more, the first is.
		if (accountList.size() != 1 && accountList.size() <= 2) {
			accountCombo.setSelectedIndex(1);
		} else {
			accountCombo.setSelectedIndex(0);
		}
		panel.add(accountCombo, "wrap");

		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new CancelDownloadListener(this));

		JButton importButton = new JButton("Import");
		importButton.addActionListener(new ImportPurchasesListener(this));

		JXPanel buttonPanel = new JXPanel(new MigLayout("ins 0", "[][]", "[]"));

		// button order follows the platform convention
		if (!PlatformUtil.isWindows()) {
			buttonPanel.add(cancelButton);
			buttonPanel.add(importButton);
		} else {
			buttonPanel.add(importButton);
			buttonPanel.add(cancelButton);
		}

		panel.add(buttonPanel, "align right, span");

		dialog.add(panel, "span, grow");
		// Closing from the title bar disposes the dialog rather than only hiding it.
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setResizable(false);
		// pack runs before centering so the dialog's final size is known when it is placed over
		// the main frame.
		dialog.pack();
		dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
		dialog.setVisible(true);
	}

	boolean validateDates() {
		SimpleDate fromDate = new SimpleDate(fromDateChooser.getDate());
		SimpleDate toDate = new SimpleDate(toDateChooser.getDate());

		// Accepts to-date equal to or after from-date. From 03/10 with to 03/09 shows the error
		// and returns false, while the same day passes.
		if (!toDate.isAfter(fromDate) && !toDate.isSameDate(fromDate)) {
			JOptionPane.showMessageDialog(dialog, "To Date must be greater than or equal to From Date.",
					"Invalid Input", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
}
