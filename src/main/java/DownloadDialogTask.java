/*
 * Builds and shows the modal download dialog on the shared static DownloadDialog components and
 * starts the file download. First the database named by fileName is shut down. Then a status
 * label, a 0–100 progress bar and a disabled OK button are laid out. The OK button is wired to
 * OpenFileAndExitListener with this task. A FileDownloader for url and targetFile is started with
 * a ProgressListener attached before the dialog is shown.
 */
import java.io.File;

import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;

final class DownloadDialogTask implements Runnable
{
	private String fileName;
	private String url;
	final File targetFile;
		
	DownloadDialogTask(String url, File targetFile, String target)
	{
		this.url = url;
		this.targetFile = targetFile;
		this.fileName = target;
	}
		
	public final void run()
	{
		new BudgetDatabase();
		BudgetDatabase.shutdownDatabase(fileName);
		
		DownloadDialog.dialog.setLayout(new MigLayout("", "[]", "[]10[]25[]"));
		DownloadDialog.dialog.setModal(true);
		DownloadDialog.dialog.setTitle("Download");
		
		// The bar's range is 0 to 100 and it draws its value as text, so it reads as a percentage.
		DownloadDialog.progressBar = new JProgressBar(0, 100);
		DownloadDialog.progressBar.setValue(0);
		DownloadDialog.progressBar.setStringPainted(true);
		
		JXPanel labelPanel = new JXPanel(new MigLayout("ins 0", "[]", "[]"));
		
		DownloadDialog.statusLabel.setText("Downloading new Home Budget Pro installer....");
		labelPanel.add(DownloadDialog.statusLabel, "grow, span, wrap");
		
		DownloadDialog.dialog.add(labelPanel, "grow, span, wrap");
		
		JXPanel progressPanel = new JXPanel(new MigLayout("ins 0", "[]", "[]"));
		progressPanel.add(DownloadDialog.progressBar, "width 300lp, height 25lp, grow, span, wrap");
		DownloadDialog.dialog.add(progressPanel, "grow, span, wrap");
		
		JXPanel buttonPanel = new JXPanel(new MigLayout("ins 0", "[]", "[]"));
		// OK starts disabled; when pressed it hands this task to OpenFileAndExitListener.
		DownloadDialog.okButton.setEnabled(false);
		DownloadDialog.okButton.addActionListener(new OpenFileAndExitListener(this));
		buttonPanel.add(DownloadDialog.okButton, "tag ok");
		DownloadDialog.dialog.add(buttonPanel, "align right, span");
		
		// The window's close control does nothing, so the buttons are the dialog's only exit.
		DownloadDialog.dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		DownloadDialog.dialog.setResizable(false);
		DownloadDialog.dialog.pack();
		DownloadDialog.dialog.setLocationRelativeTo(null);
		
		// The download must start before setVisible, because setVisible(true) on a modal dialog
		// blocks this thread until the dialog closes.
		FileDownloader task = new FileDownloader(url, targetFile);
		task.addPropertyChangeListener(new ProgressListener());
		task.execute();
		DownloadDialog.dialog.setVisible(true);
	}

}
