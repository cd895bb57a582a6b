import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The program's start on an empty home: the old backups are pruned to the ten newest, the
 * database is created and the setup wizard opens.
 */
public class StartTest {

	@Test
	public void firstStartCreatesTheDatabasePrunesBackupsAndOpensTheWizard() throws Exception {
		File home = Gui.scratchHome("starttest");
		File backups = new File(home, ".homebudgetpro/backups");
		backups.mkdirs();
		for (int i = 0; i < 12; i++) {
			File zip = new File(backups, "budget_backup_" + i + ".zip");
			zip.createNewFile();
			zip.setLastModified(1000000000000L + i * 60000L);
		}

		SwingUtilities.invokeLater(new MainStartupTask());
		// no data yet: the program asks for a folder; cancelling keeps the default location
		answer(waitDialog("Choose Data Folder"));
		answer(waitDialog("Open"));
		answer(waitDialog("Home Budget Pro"));
		JDialog wizard = waitDialog("");

		assertTrue(Gui.find(wizard, SetupStepsPanel.class) != null);
		assertTrue(new File(home, ".homebudgetpro/data/budgetdb.properties").exists());
		String[] left = backups.list();
		Arrays.sort(left);
		assertEquals(10, left.length);
		assertFalse(Arrays.asList(left).contains("budget_backup_0.zip"));
		assertFalse(Arrays.asList(left).contains("budget_backup_1.zip"));
	}

	/** Closes a message box with OK, or a file chooser with Cancel. */
	static void answer(JDialog dialog) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JFileChooser chooser = Gui.find(dialog, JFileChooser.class);
			if (chooser != null) {
				chooser.cancelSelection();
			} else {
				Gui.find(dialog, JOptionPane.class).setValue(JOptionPane.OK_OPTION);
			}
		});
	}

	static JDialog waitDialog(String title) throws Exception {
		for (int i = 0; i < 300; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
					return (JDialog) w;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog " + title);
	}
}
