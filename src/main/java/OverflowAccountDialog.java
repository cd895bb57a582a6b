import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

/**
 * Lets the user choose an overflow account for a given account. The constructor registers this
 * object on the BudgetDatabase listener list and starts an AccountListLoader thread. When a
 * UIUPDATE event arrives, a DownloadRunner is queued on the Swing event thread, and showDialog
 * builds the modal chooser from overflowOptions and the account's type. The OK and Cancel
 * listeners receive this object, so they share its dialog, combo and option fields.
 */
public class OverflowAccountDialog implements AppEventListener {
	//
	//	Logger declaration
	//
	static Logger log = Logger.getLogger(OverflowAccountDialog.class);
	
	//
	//	Components used in the dialog display
	//
	JDialog dialog;
	Account account;
	BudgetDatabase eventBus = new BudgetDatabase();
	Vector items;
	Vector overflowOptions = new Vector();
	JComboBox overflowCombo;
	
	//
	//	Overridden event method
	//
	public final void onEvent(UpdateEvent e) {
		// Events of any other type are ignored. invokeLater moves the work onto the event thread,
		// where Swing components must be built.
		if(e.type == DataType.UIUPDATE) {
			SwingUtilities.invokeLater(new DownloadRunner(this));
		}
	}
	
	//
	//	Constructor
	//
	public OverflowAccountDialog(Account account) {
		// Add this as a listener
		eventBus.addListener(this);
		
		// Initialize the member variable
		this.account = account;
		
		// Launch list loader
		new AccountListLoader(this).start();
	}
	
	//
	//	Builds and shows the overflow account selection dialog
	//
	static void showDialog(OverflowAccountDialog owner) {
		// Initialize the dialog
		owner.dialog = new JDialog(BudgetApplication.getMainFrame(), true);
		owner.dialog.setTitle("Select Overflow Account");
		owner.dialog.setLayout(new MigLayout("", "[]", "[]50[]"));
		
		// Account selection
		JXPanel selectPanel = new JXPanel(new MigLayout("ins 0", "[][]", "[]"));
		selectPanel.add(new JLabel("Select Overflow Account:"), "align right");
		// Savings accounts get a dedicated-overflow choice appended after whatever the vector
		// already holds.
		if(owner.account.getAccountType() == AccountKind.SAVINGS) {
			owner.overflowOptions.addElement("Dedicated Overflow");
		}
		owner.overflowCombo = new JComboBox(owner.overflowOptions);
		// With exactly two options the second is preselected. For example, one existing entry plus
		// the savings entry gives size 2, so index 1 is chosen.
		if(owner.overflowOptions.size() == 2) {
			owner.overflowCombo.setSelectedIndex(1);
		}
		selectPanel.add(owner.overflowCombo, "grow, wrap");
		
		// Buttons
		JXPanel buttonPanel = new JXPanel(new MigLayout("ins 0", "[][]", "[]"));
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new CancelOverflowListener(owner));
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new OverflowAccountListener(owner));
		if(PlatformUtil.isWindows()) {
			buttonPanel.add(okButton, "tag ok");
			buttonPanel.add(cancelButton, "tag cancel");
		} else {
			buttonPanel.add(cancelButton, "tag cancel");
			buttonPanel.add(okButton, "tag ok");
		}
		
		owner.dialog.add(selectPanel, "grow, wrap");
		owner.dialog.add(buttonPanel, "align right, span");
		owner.dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		// Resize to fit components
		owner.dialog.setResizable(false);
		owner.dialog.pack();
		owner.dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
		owner.dialog.setVisible(true);
	}
}
