/*
 * Tests BudgetDatabase on a real HSQLDB file database. Before each test a new temp data folder is
 * created inside the scratch home and opened, and after each test it is shut down, so no test sees
 * another's rows. The tests check that a fresh open creates the schema and keeps its data across a
 * shutdown and reopen, that the schema patches bring an older-looking database up to the current
 * columns and version, and which recurring expenses come back as due. The helpers run raw SQL over
 * the database's own connection and count columns in HSQLDB's system catalog.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Vector;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

/**
 * BudgetDatabase against a real HSQLDB file database in a scratch folder.
 */
public class BudgetDatabaseTest {

    private static File home = Gui.scratchHome("bdtest-home");

    @AfterClass
    public static void removeHome() {
        org.apache.commons.io.FileUtils.deleteQuietly(home);
    }

    private String dir;
    private BudgetDatabase db;

    @Before
    public void open() throws Exception {
        dir = Files.createTempDirectory(new File(System.getProperty("user.home")).toPath(), "data").toString();
        db = new BudgetDatabase();
        db.openDatabase(dir, false);
    }

    @After
    public void close() {
        // Shutdown is keyed by folder path; the first test shuts down and reopens the same folder,
        // so this closes whichever open is current.
        BudgetDatabase.shutdownDatabase(dir);
    }

    private boolean columnExists(String table, String column) throws Exception {
        // queryJoined turns the single COUNT(*) row into the string "0" when no row matches; any
        // other count means the column exists. Callers pass upper-case names, the form HSQLDB
        // stores unquoted identifiers in.
        return !"0".equals(Gui.queryJoined(db,
                "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SYSTEM_COLUMNS WHERE TABLE_NAME=? AND COLUMN_NAME=?", table, column));
    }

    private void exec(String sql) throws Exception {
        Statement st = db.getConnection().createStatement();
        st.executeUpdate(sql);
        st.close();
    }

    @Test
    public void newDatabaseGetsSchemaAndSurvivesShutdownAndReopen() throws Exception {
        // The static flag reports that the open at 36 found an empty folder; after the reopen at
        // 67 it is false.
        assertTrue(BudgetDatabase.databaseCreated);
        assertTrue(new File(dir, "budgetdb.script").exists());
        assertTrue(columnExists("RECURRINGEXPENSES", "MAXTIMES"));
        assertTrue(columnExists("RAW_STORE_NAMES", "RAWNAME"));
        Container c = new Container();
        c.setContainerName("Home");
        db.insertContainer(c);

        BudgetDatabase.shutdownDatabase(dir);
        // The lock file is gone after shutdown and back once the folder is opened again (70).
        assertFalse(new File(dir, "budgetdb_LOCKED.txt").exists());
        db.openDatabase(dir, false);

        assertFalse(BudgetDatabase.databaseCreated);
        assertTrue(new File(dir, "budgetdb_LOCKED.txt").exists());
        Vector containers = db.getAllContainers();
        assertEquals(1, containers.size());
        assertEquals("Home", ((Container) containers.get(0)).getContainerName());
    }

    @Test
    public void applySchemaPatchesBringsOlderDatabaseUpToDate() throws Exception {
        // The settings row carries version 262, which is what getDbVersion reads at 85.
        db.insertBudgetSettings(false, false, 262, "en_us", 0, 0, 0, false);
        // Make it look like a version 262 database: drop what the 263-265 patches add.
        exec("DROP TABLE PUBLIC.RAW_STORE_NAMES");
        exec("DROP TABLE PUBLIC.STORE_ALIAS");
        exec("ALTER TABLE PUBLIC.DOWNLOADED_TRANSACTIONS DROP COLUMN CATEGORYID");
        exec("ALTER TABLE PUBLIC.BUDGET_SETTINGS DROP COLUMN EXPIRATION_DAY");
        exec("ALTER TABLE PUBLIC.BUDGET_SETTINGS DROP COLUMN EXPIRATION_YEAR");
        assertEquals(262, db.getDbVersion());

        // Patching starts at 262 + 1 = 263; the dropped tables and columns come back and the
        // stored version becomes 265.
        db.applySchemaPatches(db.getDbVersion() + 1);

        assertTrue(columnExists("BUDGET_SETTINGS", "EXPIRATION_DAY"));
        assertTrue(columnExists("DOWNLOADED_TRANSACTIONS", "CATEGORYID"));
        assertTrue(columnExists("STORE_ALIAS", "ALIAS"));
        assertTrue(columnExists("RAW_STORE_NAMES", "RAWNAME"));
        assertEquals(265, db.getDbVersion());
        // The next start patches from 266: nothing is applied twice.
        db.applySchemaPatches(db.getDbVersion() + 1);
        // The version still moves up to the start value, 266, though no table or column changes.
        assertEquals(266, db.getDbVersion());
    }

    /**
     * A monthly cash expense of 10.0; only the store and first purchase date vary between callers.
     */
    private RecurringExpense recurring(String store, Calendar firstPurchase) {
        RecurringExpense r = new RecurringExpense();
        r.setStore(store);
        r.setAmount(10.0);
        r.setPaymentType(PaymentType.CASH);
        r.setTarget(Frequency.MONTHLY);
        r.setDate(new SimpleDate(firstPurchase));
        return r;
    }

    @Test
    public void monthlyDueExpensesReturnsOnlyDueOnes() throws Exception {
        Calendar longAgo = Calendar.getInstance();
        longAgo.add(Calendar.MONTH, -3);
        // The day is taken off after the months, so the start is three months and one day before
        // now.
        longAgo.add(Calendar.DAY_OF_MONTH, -1);
        db.insertRecurringExpense(recurring("Gym", longAgo));
        db.insertRecurringExpense(recurring("Phone", Calendar.getInstance()));

        Vector due = db.getMonthlyDueExpenses();

        assertEquals(1, due.size());
        RecurringExpense r = (RecurringExpense) due.get(0);
        assertEquals("Gym", r.getStore());
        // For that start the test expects 3 from getFromId2, while the Phone expense, first bought
        // now, is not returned at all.
        assertEquals(3, r.getFromId2());
    }
}
