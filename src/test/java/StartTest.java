import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
		Gui.timeout = 30000; // a first start creates the database
		File backups = new File(home, ".homebudgetpro/backups");
		backups.mkdirs();
		for (int i = 0; i < 12; i++) {
			File zip = new File(backups, "budget_backup_" + i + ".zip");
			zip.createNewFile();
			zip.setLastModified(1000000000000L + i * 60000L);
		}

		SwingUtilities.invokeLater(new MainStartupTask());
		// no data yet: the program asks for a folder; cancelling keeps the default location
		answer(Gui.waitDialog("Choose Data Folder"));
		answer(Gui.waitDialog("Open"));
		answer(Gui.waitDialog("Home Budget Pro"));
		JDialog wizard = Gui.waitDialog("");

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

}
