import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;

/**
 * Tools > Configure Folder Watcher: the folder the import folder watcher looks in for bank files.
 * Modal; built and shown from the constructor.
 */
public class FolderWatcherConfig {
	JDialog dialog;
	JTextField folderField;

	public FolderWatcherConfig() {
		dialog = new JDialog(BudgetApplication.getMainFrame(), true);
		dialog.setTitle("Configure Folder Watcher");
		dialog.setLayout(new MigLayout("", "[]", "[]50[]"));

		JXPanel panel = new JXPanel(new MigLayout("ins 0", "[][][]", "[]"));
		panel.add(new JLabel("Import Folder:"), "right");
		folderField = new JTextField(30);
		String location = StateData.getFolderWatcherLocation();
		folderField.setText(location == null ? "" : location);
		panel.add(folderField, "grow");
		JButton browseButton = new JButton("Browse...");
		browseButton.addActionListener(new BrowseFileListener(this));
		panel.add(browseButton);

		JXPanel buttonPanel = new JXPanel(new MigLayout("ins 0", "[][]", "[]"));
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ConfirmActionListener(this));
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new CloseDialogListener(this));
		// button order follows the platform convention
		if (!PlatformUtil.isWindows()) {
			buttonPanel.add(cancelButton);
			buttonPanel.add(okButton);
		} else {
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);
		}

		dialog.add(panel, "span, grow, wrap");
		dialog.add(buttonPanel, "span, align right");
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setResizable(false);
		dialog.pack();
		dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
		dialog.setVisible(true);
	}

	/**
	 * An empty field (no folder) or an existing folder is valid; anything else shows an error.
	 */
	static boolean isFolderValid(FolderWatcherConfig config) {
		String folder = config.folderField.getText();
		if (folder.length() > 0 && !new java.io.File(folder).isDirectory()) {
			JOptionPane.showMessageDialog(config.dialog, "The import folder does not exist.", "Invalid Input",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
}
