import com.toedter.calendar.JDateChooser;

import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

//
//	This dialog prompts the user for the start date
//
public class StartDateDialog  {
	//
	//	Logger declaration
	//
	static Logger log = Logger.getLogger(StartDateDialog.class);
	
	//
	//	Vector of items
	//
	Vector items;

	//
	//	Components used in the dialog display
	//
	JDialog dialog;
	BudgetDatabase eventBus = new BudgetDatabase();
	JDateChooser dateChooser;
	
	//
	//	Constructor
	//
	public StartDateDialog(Vector items) {
		// Set the local variable
		this.items = items;
		
		// Initialize the dialog
		dialog = new JDialog(BudgetApplication.getMainFrame(), true);
		dialog.setTitle("Select Start Date");
		dialog.setLayout(new MigLayout("", "[]", "[]"));
		
		// Layout and panel
		JXPanel mainPanel = new JXPanel(new MigLayout("ins 0", "[][]", "[]50[]"));
		
		// Dateselector
		mainPanel.add(new JLabel("Start Date:"), "right");
		// Pattern and mask are both ten characters and must keep the same layout; '_' fills empty
		// positions.
		dateChooser = new JDateChooser("MM/dd/yyyy", "##/##/####", '_');
		// Defaults to today, which passes the start date check.
		dateChooser.setDate(new Date());
		mainPanel.add(dateChooser, "width 300lp, height 25lp, wrap");
		
		JXPanel buttonPanel = new JXPanel(new MigLayout("ins 0", "[][]", "[]"));
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new StartDateCancelListener(this));
		
		// Create continue button
		JButton downloadButton = new JButton("Continue");
		downloadButton.addActionListener(new ConfirmDownloadListener(this));

		// Continue comes before Cancel on Windows and after it elsewhere.
		if(!PlatformUtil.isWindows()) {
			buttonPanel.add(cancelButton);
			buttonPanel.add(downloadButton);
		} else {
			buttonPanel.add(downloadButton);
			buttonPanel.add(cancelButton);
		}	
		mainPanel.add(buttonPanel, "span, align right");
		
		// Add main panel
		dialog.add(mainPanel, "span, grow, wrap");
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		// Resize to fit components
		dialog.setResizable(false);
		dialog.pack();
		dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
		// Modal, so the constructor blocks until the dialog closes.
		dialog.setVisible(true);
	}
	
	//
	//	Ensures the selected start date is not after today
	//
	static boolean validateStartDate(StartDateDialog owner) {
		// Both dates are compared by calendar day, not by time.
		SimpleDate startDate = new SimpleDate(owner.dateChooser.getDate());
		SimpleDate today = new SimpleDate((byte) 0);
		// Rejected only when today is neither after nor the same day as the start date, that is, a
		// later start date.
		if(!today.isAfter(startDate) && !today.isSameDate(startDate)) {
			JOptionPane.showMessageDialog(owner.dialog, "Start Date must be less than or equal to today's date.", "Invalid Input", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
}
