/*
 * Registers the application with a code checked against a remote PostgreSQL license database. The
 * constructor shows a notice and builds nothing when the software is already licensed. Otherwise,
 * or if that check throws, it builds a modal dialog with a code field and Register and Cancel
 * buttons, and shows it. The Register button's listener receives this object, and the static
 * register method reads its code field and uses its dialog as the parent of every message. On
 * success, register raises the key's activation count and records the code locally.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

public class RegistrationDialog
{
    static Logger log = Logger.getLogger(RegistrationDialog.class);
    
    /**
     * Package-visible so register and the button listeners can reach the dialog and the entered
     * code.
     */
    JDialog dialog;
	JTextField codeField;
	
	public RegistrationDialog()
	{

		try {
			if(BudgetApplication.isLicensed())
			{
			    JOptionPane.showMessageDialog(null, "This software is already registered.  Thank you for your business!", "Registration Complete", JOptionPane.INFORMATION_MESSAGE);
			    return;
			}
			else
			{
			    buildDialog();
			}
		} catch (Exception e) {
		    // A failed license check still opens the dialog so a code can be entered.
		    log.error("Error checking registration!", e);
		    buildDialog();
		}

	}

	private void buildDialog() {
		dialog = new JDialog(BudgetApplication.getMainFrame(), true);
		dialog.setTitle("Home Budget Pro Registration");
		dialog.setLayout(new MigLayout("", "[]", "[]50[]"));

		JLabel label = new JLabel("Registration Code:");

		dialog.add(label, "align right");

		codeField = new JTextField(20);

		dialog.add(codeField, "grow, span, wrap");

		JXPanel buttonPanel = new JXPanel(new MigLayout("ins 0", "[][]", "[]"));
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new CloseListener4(this));

		JButton submitButton = new JButton("Register");
		submitButton.addActionListener(new RegistrationCodeListener(this));
		
		// Register comes first on Windows and Cancel comes first on other platforms.
		if (!PlatformUtil.isWindows()) {
		    buttonPanel.add(cancelButton);
		    buttonPanel.add(submitButton);
		}
		else {
		    buttonPanel.add(submitButton);
		    buttonPanel.add(cancelButton);
		}

		dialog.add(buttonPanel, "align right, span");

		dialog.setDefaultCloseOperation(javax.swing.JDialog.DO_NOTHING_ON_CLOSE);
		dialog.setResizable(false);
		dialog.pack();
		dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
		dialog.setVisible(true); /* This call blocks until the dialog closes */
	}

	/* Checks the entered code against the license server and records the activation. */
	static void register(RegistrationDialog registration)
	{
		// The code is upper-cased, so a code typed in lower case is looked up in upper case.
		String code = registration.codeField.getText().toUpperCase();

		try {
			String url = "jdbc:postgresql://" + BudgetDatabase.licenseHost() + ":5432/budget_license?ssl=true";
			// A missing driver raises ClassNotFoundException, which is reported the same way as a
			// failed connection.
			Class.forName("org.postgresql.Driver");

			Connection connection = DriverManager.getConnection(url, "LICENSE_DB_USER", "LICENSE_DB_PASSWORD");
			// The connection must be writable because the same connection later updates the
			// activation count.
			connection.setReadOnly(false);

			PreparedStatement statement = connection.prepareStatement("select * from public.keys where key=?");
			statement.setString(1, code);

			ResultSet results;
			if ((results = statement.executeQuery()).next()) {
				int allowedActivations = results.getInt("num_activations");
				int activations = results.getInt("activations");

				// Unlimited keys skip the limit. With num_activations 3, a key with 3 activations
				// is refused, while a key with 2 is accepted and written back as 3.
				if (!results.getBoolean("unlimited") && allowedActivations <= activations) {
					JOptionPane.showMessageDialog(registration.dialog,
							"You have reached your limit of " + allowedActivations
							+ " activation(s) on this license key.\n Please purchase an additional license of Home Budget Pro.",
							"Max Activations Reached", JOptionPane.WARNING_MESSAGE);
					DownloadDialog.openUrl("http://www.vendor-store.example/Purchase.html");

					// After the limit message the application exits if the trial has expired or if
					// that check throws; a failing exit falls back to System.exit(1). Otherwise
					// the dialog stays open.
					try {
						if (BudgetApplication.isTrialExpired()) {
							try {
								BudgetApplication.exitApplication();
							} catch (Exception e) {
								System.exit(1);
							}
						}
					} catch (Exception e) {
						try {
							BudgetApplication.exitApplication();
						} catch (Exception e1) {
							System.exit(1);
						}
					}
					return;
				}

				try {
					activations++;

					PreparedStatement update = connection.prepareStatement("update public.keys set activations=? where key=?");
					update.setInt(1, activations);
					update.setString(2, code);
					update.executeUpdate();
					update.close();

					// Any local registration is cleared before the new code is saved, and the code
					// is also put into StateData.
					BudgetApplication.clearRegistration();
					BudgetApplication.saveRegistration(code);
					StateData.setRegCode(code);

					JOptionPane.showMessageDialog(registration.dialog, "Registration Successful!  Thank you for your business.",
							"Registration Complete", JOptionPane.INFORMATION_MESSAGE);
					new BudgetDatabase().setRegistered();

					if (BudgetApplication.trialEnabled) {
						new SaveFileTask2(code).start();
					}

					// The dialog closes only here; an unknown code, a reached limit or a failed
					// update leaves it open for another try.
					registration.dialog.dispose();
				} catch (Exception e) {
					JOptionPane.showMessageDialog(registration.dialog,
							"An unexpected error occurred updating the regisration information. See error logs for details.",
							"Error", JOptionPane.ERROR_MESSAGE);
					log.error("Error update registration info", e);
				}
				return;
			}

			JOptionPane.showMessageDialog(registration.dialog, "Invalid Registration Code Entered!", "Code Not Found", JOptionPane.ERROR_MESSAGE);
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(registration.dialog,
					"Connection to the license server failed.  Please check your internet connection and try again.",
					"Connection Failed", JOptionPane.ERROR_MESSAGE);
			log.error(e, e);
		} catch (ClassNotFoundException e) {
			JOptionPane.showMessageDialog(registration.dialog,
					"Connection to the license server failed.  Please check your internet connection and try again.",
					"Connection Failed", JOptionPane.ERROR_MESSAGE);
			log.error(e, e);
		}
	}
}
