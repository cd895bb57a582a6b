/*
 * Exercises BudgetApplication's trial bookkeeping through its static state. Each test gets a fresh
 * shared folder and database and resets the trial fields. It then calls saveTrialState,
 * checkTrialLimit or the registration dialog, and checks the static fields, the stored values and
 * isTrialExpired. The licence host points at the loopback address before any test runs, so a
 * registration can only fail to connect.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

/**
 * The trial count (days or purchases) and registration against the licence server, which is not
 * there: budget.license.host points at this machine, where every connection is refused.
 */
public class TrialTest {

    /**
     * Created once, when the class loads; every test's folders sit inside it, and removeHome
     * deletes it all after the last test.
     */
    private static File home = Gui.scratchHome("trialtest-home");

    static {
        System.setProperty("budget.license.host", "127.0.0.1");
    }

    private String dir;
    private BudgetDatabase db;

    @Before
    public void setUp() throws Exception {
        // The trailing slash matters because the trial file's path is built by appending a bare
        // file name to sharedDataDir.
        BudgetApplication.sharedDataDir = Files.createTempDirectory(home.toPath(), "shared") + "/";
        dir = Files.createTempDirectory(home.toPath(), "data").toString();
        db = new BudgetDatabase();
        db.openDatabase(dir, false);
        db.insertBudgetSettings(false, false, 266, "en_us", 0, 0, 0, false);
        // The trial fields are static and outlive each test, so they are reset here. With -1 and
        // no stored expiration, saveTrialState grants the whole trial, as the first test shows.
        BudgetApplication.trialType = SortKey.DATE;
        BudgetApplication.daysRemaining = -1;
        BudgetApplication.purchasesUsed = -1;
    }

    @After
    public void tearDown() {
        BudgetDatabase.shutdownDatabase(dir);
    }

    @AfterClass
    public static void removeHome() {
        org.apache.commons.io.FileUtils.deleteQuietly(home);
    }

    @Test
    public void firstStartGivesTheWholeTrialAndStoresItsEnd() throws Exception {
        BudgetApplication.saveTrialState();

        assertEquals(BudgetApplication.trialDayLimit, BudgetApplication.daysRemaining);
        Calendar end = Calendar.getInstance();
        // The expected end is today plus trialDayLimit days; comparing day of year and year lets
        // Calendar carry it past a year end.
        end.add(Calendar.DAY_OF_MONTH, BudgetApplication.trialDayLimit);
        assertEquals(end.get(Calendar.DAY_OF_YEAR), db.getExpirationDay());
        assertEquals(end.get(Calendar.YEAR), db.getExpirationYear());
        assertTrue(new File(BudgetApplication.sharedDataDir + "hbtmpas44.hbp").length() > 0);
        assertFalse(BudgetApplication.isTrialExpired());
    }

    @Test
    public void daysLeftWithinTheYear() throws Exception {
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.DAY_OF_YEAR);
        // Keeps the expiration within this year: on day 360 of a 365-day year, 370 would overflow,
        // so k is -10 and the end lies ten days back.
        int k = today + 10 <= now.getActualMaximum(Calendar.DAY_OF_YEAR) ? 10 : -10;
        db.setExpiration(today + k, now.get(Calendar.YEAR));

        BudgetApplication.saveTrialState();

        assertEquals(k, BudgetApplication.daysRemaining);
    }

    @Test
    public void daysLeftAcrossAYearEnd() throws Exception {
        LocalDate today = LocalDate.now();
        // Day 5 of next year is January 5; from December 30 that is 6 days.
        db.setExpiration(5, today.getYear() + 1);
        BudgetApplication.saveTrialState();
        assertEquals(ChronoUnit.DAYS.between(today, LocalDate.of(today.getYear() + 1, 1, 5)),
                BudgetApplication.daysRemaining);
        assertFalse(BudgetApplication.isTrialExpired());

        // An end in an earlier year has passed: the trial is over.
        db.setExpiration(354, today.getYear() - 1);
        BudgetApplication.saveTrialState();
        assertEquals(ChronoUnit.DAYS.between(today, LocalDate.ofYearDay(today.getYear() - 1, 354)),
                BudgetApplication.daysRemaining);
        assertTrue(BudgetApplication.isTrialExpired());
    }

    @Test
    public void purchaseCountAgainstTheLimit() throws Exception {
        BudgetApplication.trialType = SortKey.PURCHASE;
        // Two below the limit: one checkTrialLimit call raises the count by one, and only at the
        // limit itself does isTrialExpired turn true.
        BudgetApplication.purchasesUsed = BudgetApplication.trialPurchaseLimit - 2;

        BudgetApplication.checkTrialLimit();

        assertEquals(BudgetApplication.trialPurchaseLimit - 1, BudgetApplication.purchasesUsed);
        assertFalse(BudgetApplication.isTrialExpired());
        BudgetApplication.saveTrialState();
        // saveTrialState also writes the purchase count into the database.
        assertEquals(BudgetApplication.trialPurchaseLimit - 1, db.getTrialPurchases());
        BudgetApplication.purchasesUsed = BudgetApplication.trialPurchaseLimit;
        assertTrue(BudgetApplication.isTrialExpired());
    }

    @Test
    public void registrationIsRefusedWithoutTheLicenceServer() throws Exception {
        BudgetApplication.trialType = SortKey.PURCHASE;
        BudgetApplication.purchasesUsed = 0;
        // invokeLater does not wait for the dialog, so the test thread goes on to find it by its
        // title.
        SwingUtilities.invokeLater(() -> new RegistrationDialog());
        final JDialog reg = Gui.waitDialog("Home Budget Pro Registration");

        // An empty field never reaches the server.
        Gui.click(reg, "Register");
        Gui.closeOptionPane("Invalid Input");

        // Any non-empty key passes the input check, and the dialog then tries the licence host,
        // where the connection is refused.
        Gui.onEdt(() -> Gui.find(reg, JTextField.class).setText("abcd1234efgh5678"));
        Gui.click(reg, "Register");
        Gui.closeOptionPane("Connection Failed");

        Gui.onEdt(() -> Gui.button(reg, "Cancel").doClick());
        assertFalse(reg.isShowing());
        // Cancelling closes the dialog and leaves the program unlicensed.
        assertFalse(BudgetApplication.isLicensed());
    }
}
