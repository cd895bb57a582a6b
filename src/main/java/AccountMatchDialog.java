/*
 * Lets the user choose which account an imported entry with the given description belongs to, or
 * cancel the import. The constructor registers this object on its own BudgetDatabase and starts an
 * AccountLoadTask with it, and any event later fired on that bus runs UnknownAccountTask on the
 * Swing event thread. showDialog builds the modal picker from the accounts vector, so accounts
 * must be filled before it runs. The Cancel and Continue listeners get this same object, and
 * isAccountSelected rejects the first combo entry.
 */
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.jdesktop.swingx.JXPanel;

public class AccountMatchDialog implements AppEventListener {
	static Logger LOG = Logger.getLogger(AccountMatchDialog.class);
	Document document;
	String description;
	Vector accounts;
	/**
	 * Each dialog gets a fresh BudgetDatabase, which the shown code uses only as an event source.
	 */
	BudgetDatabase eventBus = new BudgetDatabase();
	JDialog dialog;
	JComboBox accountCombo;

	public AccountMatchDialog(String description, Document document) {
		// Registering before the task starts means an event fired on this bus once the task runs
		// still reaches onEvent.
		eventBus.addListener(this);
		this.document = document;
		this.description = description;
		AccountLoadTask task = new AccountLoadTask(this);
		task.start();
	}

	@Override
	public final void onEvent(UpdateEvent event) {
		// Posts the work to the Swing event thread, whichever thread fired the event.
		SwingUtilities.invokeLater(new UnknownAccountTask(this));
	}

	static void showDialog(AccountMatchDialog matchDialog) {
		// Because it is modal, setVisible at the end blocks the caller until the dialog closes.
		matchDialog.dialog = new JDialog(BudgetApplication.getMainFrame(), true);
		matchDialog.dialog.setTitle("Match Account");
		matchDialog.dialog.setLayout(new MigLayout("", "[]", "[]50[]"));
		JXPanel inputPanel = new JXPanel(new MigLayout("ins 0 0 0 100", "[][]", "[]15[]"));
		JLabel descriptionLabel = new JLabel("Description:");
		JLabel descriptionValue = new JLabel(matchDialog.description);
		inputPanel.add(descriptionLabel, "align right");
		inputPanel.add(descriptionValue, "grow, span, wrap");
		inputPanel.add(new JLabel("Account:"), "align right");
		matchDialog.accountCombo = new JComboBox(matchDialog.accounts);
		inputPanel.add(matchDialog.accountCombo, "grow, wrap");
		JXPanel buttonPanel = new JXPanel(new MigLayout("ins 0", "[][]", "[]"));
		JButton cancelButton = new JButton("Cancel Import");
		cancelButton.addActionListener(new CancelImportListener(matchDialog));
		JButton continueButton = new JButton("Continue");
		continueButton.addActionListener(new OpenAccountListener(matchDialog));
		// Button order follows the platform convention reported by PlatformUtil.
		if (!PlatformUtil.isWindows()) {
			buttonPanel.add(cancelButton);
			buttonPanel.add(continueButton);
		} else {
			buttonPanel.add(continueButton);
			buttonPanel.add(cancelButton);
		}
		matchDialog.dialog.add(inputPanel, "span, grow, wrap");
		matchDialog.dialog.add(buttonPanel, "span, align right");
		matchDialog.dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		matchDialog.dialog.setResizable(false);
		matchDialog.dialog.pack();
		matchDialog.dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
		matchDialog.dialog.setVisible(true);
	}

	static boolean isAccountSelected(AccountMatchDialog matchDialog) {
		// index 0 is the placeholder entry of the combo
		if (matchDialog.accountCombo.getSelectedIndex() == 0) {
			JOptionPane.showMessageDialog(matchDialog.dialog, "No Account Selected.", "Input Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
}
