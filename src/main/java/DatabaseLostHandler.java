/*
 * Shows a modal error dialog about the lost database connection, logs a fatal entry, then exits
 * the JVM with status 1.
 */
import javax.swing.JOptionPane;

final class DatabaseLostHandler implements Runnable {
	public final void run(){
		JOptionPane.showMessageDialog(null,
									"Database Connection Has Been Lost!  Home Budget Pro Exiting.",
									"Database Error",JOptionPane.ERROR_MESSAGE);
		BudgetDatabase.log.fatal("Exiting");
		System.exit(1);										
	}
}
