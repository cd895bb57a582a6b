import com.jgoodies.looks.LookUtils;
import com.jgoodies.looks.Options;

import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Budget Startup Class
 *
 * This class is started if you are running Home Budget Pro on a OS X Platform. It sets up the screen menu bar
 * and subsequently starts the main program.
 */
public class BudgetStartMac
{
    private static Logger logger = Logger.getLogger(BudgetStartMac.class);
	private static String appDataDir;
	static {
		// Every properties path below is relative to this per-user directory.
		appDataDir = System.getProperty("user.home") + "/.homebudgetpro";
	}

	/**
	 * Entry point of the application on OS X.
	 */
    public static void main(String[] args)
    {
		try
		{
			File file = null;
            // The log4j settings are stored enciphered and written out as plain text only until
            // configure reads them. A failure here is only printed, and startup goes on with
            // whatever utils.prop exists.
            try {
                String contextName = appDataDir + "/properties/hbpl4j.props";
                File contextNameFile = new File(contextName);
                byte[] objByte = FileUtil.readFileBytes(contextName, contextNameFile.length());
                String fileContent = Rc4Cipher.decrypt(new String(objByte));
                file = new File(appDataDir + "/properties/utils.prop");
                FileUtil.writeFileBytes(fileContent.getBytes(), file);
            } catch (Exception e) {
                e.printStackTrace();
            }

            PropertyConfigurator.configure(appDataDir + "/properties/utils.prop");
            // file is still null when reading or deciphering failed, and then nothing is deleted.
            if (file != null) file.delete();
			// Must be set before Swing builds any menu bar, or menus stay inside the window.
			System.setProperty("apple.laf.useScreenMenuBar", "true");
			// The system look and feel is installed first so its menu delegates can be captured
			// below.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

			// remember the system menu UI delegates so they survive the look and feel change
			Object menuBar = UIManager.get("MenuBarUI");
			Object menu = UIManager.get("MenuUI");
			Object menuItem = UIManager.get("MenuItemUI");
			Object checkBoxMenuItem = UIManager.get("CheckBoxMenuItemUI");
			Object radioButtonMenuItem = UIManager.get("RadioButtonMenuItemUI");
			Object popupMenuItem = UIManager.get("PopupMenuItemUI");

			// On OS X the XP flag is false, so the JGoodies Options choice is used.
			String lafName = LookUtils.IS_OS_WINDOWS_XP ? UIManager.getSystemLookAndFeelClassName() : Options.getSystemLookAndFeelClassName();
			try
			{
                logger.info("Look and feel name:" + lafName);
				UIManager.setLookAndFeel(lafName);
			} 
			catch (Exception e)
			{
				// A failed switch keeps the system look and feel and startup continues.
				System.err.println("Can't set look & feel:" + e);
			}

			// restore the system menu UI delegates
			UIManager.put("MenuBarUI", menuBar);
			UIManager.put("MenuUI", menu);
			UIManager.put("MenuItemUI", menuItem);
			UIManager.put("CheckBoxMenuItemUI", checkBoxMenuItem);
			UIManager.put("RadioButtonMenuItemUI", radioButtonMenuItem);
			UIManager.put("PopupMenuItemUI", popupMenuItem);

			new SplashScreen(); //show a splash screen

			try
			{
				// Keeps the splash visible for two seconds before the startup task is queued.
				Thread.sleep(2000);
			} 
			catch (InterruptedException e) {}

			MainStartupTask task = new MainStartupTask();

			// run the startup task on the Swing event thread
			Object o[] = new Object[1];
			o[0] = Boolean.TRUE;
			// main returns without waiting for the task.
			SwingUtilities.invokeLater(task);
		}
		catch (ClassNotFoundException e)
		{
            if (logger.isDebugEnabled()) {
                logger.debug("BudgetStart - exception logged\n" + e.toString());
            }

            logger.error(e, e);
		}
		catch (InstantiationException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("BudgetStart - exception logged\n" + e.toString());
            }

            logger.error(e, e);
		}
		catch (IllegalAccessException e)
		{
			if (logger.isDebugEnabled()) {
				logger.debug("BudgetStart - exception logged\n" + e.toString());
            }

			logger.error(e, e);
		}
		catch (Throwable t)
		{
            if (logger.isDebugEnabled()) {
            	logger.debug("BudgetStart - throwable logged\n" + t.toString());
            }

            logger.error("BudgetStart - throwable logged", t);
        }
	}
}
