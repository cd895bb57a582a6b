/*
 * Runnable that shows an SQL error message box over the dialog of the income update task's owner.
 */
import javax.swing.JOptionPane;

final class SqlErrorNotifier implements Runnable {
	private IncomeUpdateTask source;
	SqlErrorNotifier(IncomeUpdateTask source) {
		this.source = source;
	}
	public final void run() {
		JOptionPane.showMessageDialog(source.owner.dialog, "An unexpected SQL error occurred, see log for details.", 
				"SQL ERROR", JOptionPane.ERROR_MESSAGE);
	}
}
