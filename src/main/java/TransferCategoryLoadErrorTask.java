/*
 * Reports a SQLException from loading category names: it shows an error box first, then logs the
 * exception through TransferDialog's logger.
 */
import java.sql.SQLException;

import javax.swing.JOptionPane;

final class TransferCategoryLoadErrorTask implements Runnable {

	private SQLException error;

	TransferCategoryLoadErrorTask(SQLException e) {
		this.error = e;
	}

	public final void run() {

		JOptionPane.showMessageDialog(null,
				"An unexpected DB Error occurred while retrieving category names.",
				"DB Error", JOptionPane.ERROR_MESSAGE);
		// This runs only after the user closes the modal box.
		TransferDialog.log.error("DB Error!", error);
	}

}
