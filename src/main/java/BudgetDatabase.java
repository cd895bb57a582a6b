/*
 * Wraps one shared HSQLDB file database for a household budget: opening or creating it, upgrading
 * old schemas, and reading and writing containers, categories, budget changes, purchases,
 * transactions, transfers, incomes, accounts, paychecks, recurring expenses and store aliases. The
 * JDBC connection, its directory and the lock-file names are static, so every instance and every
 * static helper works on the same connection. Most data methods start with ensureConnection, which
 * reopens the last directory, or the default one, when the connection is null or closed. Reads
 * either return Vectors of domain objects or wrap them in an UpdateEvent that notifyListeners
 * hands to each registered AppEventListener. Checked exceptions are mostly turned unchecked
 * through rethrow, sneakyThrow or Lombok's SneakyThrows, and a separate PostgreSQL connection
 * records trial and registration checkpoints.
 */
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * Instances share the static connection, directory and lock-file fields, but each instance keeps
 * its own listener list, so an event reaches only the listeners added to the instance whose method
 * produced it.
 */
public class BudgetDatabase {
	
    static Logger log = Logger.getLogger(BudgetDatabase.class);
    /**
     * The single JDBC connection used by every method and static helper. Null means never opened
     * or already shut down, which is what ensureConnection and isConnectionClosed test; the static
     * table-creation helpers assume it is open.
     */
    private static Connection connection;
    /**
     * Directory of the default database, always ending in a slash. openDefaultDatabase sets it and
     * builds both the JDBC URL and the lock-file path from it.
     */
    private static String cachedFilePath = null;

    /**
     * Raw list of AppEventListener objects in registration order. notifyListeners walks a copy, so
     * adding a listener while an event is being delivered does not disturb the loop in progress.
     */
    private List listeners = new ArrayList();
    /**
     * Password the schema builder sets on a new database and the open methods use for an existing
     * one; a database created with an empty password only gets this one at the end of
     * createTables2.
     */
    private static String dbPassword = "<db-password>";
    /**
     * Root folder of the default database inside the user's home directory; openDefaultDatabase
     * appends a data subfolder to it.
     */
    private static String dataDir = System.getProperty("user.home") +"/.homebudgetpro";
    /**
     * Written by both open methods on every successful open: true only when no .script file
     * existed and the tables were just built, false when an existing database was opened.
     */
    public static boolean databaseCreated = false; //did we have to create the database this time?
    
    /**
     * Base name of the HSQLDB files. The .script file under this name decides whether a database
     * exists, the JDBC URL ends in it, and the lock-file name is derived from it.
     */
    private static String dbName = "budgetdb";
    /**
     * Directory of the open database with a trailing slash, not a full JDBC URL. shutdownDatabase
     * uses it to find the lock file and ensureConnection uses it to reopen the same directory;
     * null means the default database is used.
     */
    private static String connectionUrl = null;
    
    /**
     * Its bytes are written into the lock file each time a database is opened, replacing any
     * earlier content.
     */
    private static String lockedMessage = "The Budget DB is LOCKED!!"; //this is the message we write to our lock file
    /**
     * The lock file sits next to the database files in the open directory and is deleted again by
     * shutdownDatabase before the SHUTDOWN command.
     */
    private static String lockFileName = dbName +"_LOCKED.txt"; //the name of the lock file
        
    /**
     * Connects to the database in the given directory. To connect to the default db, use openDefaultDatabase().
     */
    public final void openDatabase(String dbPath, boolean updateUI) throws SQLException {
        // Every Throwable except a missing driver class ends in the last catch and is passed to
        // rethrow, which throws the same object unchecked; a SQLException from connecting
        // therefore still reaches the caller.
        try {
            log.debug(dbPath);

            // An already recorded database is shut down first, which also deletes its lock file,
            // so switching directories closes the previous connection before the new one is made.
            if (connectionUrl != null) {
                shutdownDatabase(connectionUrl);
            }

            // Loading the HSQLDB driver class registers it with DriverManager. If the class is
            // missing, the catch below shows an error dialog and ends the process with exit status
            // 1.
            Class.forName("org.hsqldb.jdbcDriver");

            boolean databaseExists = true;
            // The stored password applies only to an existing file; the new-database branch below
            // connects with an empty password instead and createTables2 sets this password at its
            // end.
            String password = dbPassword; //by default the password is set. But if it's a new db then we need to have a blank password when creating the db

            // File names are appended directly to the path, so it must end in a slash. For example
            // /home/u/budget becomes /home/u/budget/ and the script file checked next is
            // /home/u/budget/budgetdb.script.
            if (!dbPath.endsWith("/")) {
                dbPath += "/";
            }

            // Existence is judged by the .script file alone; a directory holding other HSQLDB
            // files but no .script file is treated as a new database and gets a fresh schema.
            File dbFile = new File(dbPath + dbName + ".script");
            if (!dbFile.exists()) {
                databaseExists = false;
            }
            /**
             * if the database doesn't exist then we need to create it with a blank
             * password. After it's created we can then set the password.
             */
            if (!databaseExists) {
                // A new database also gets a backups subfolder inside its directory. mkdir makes
                // only that one level and its result is not checked, so a failure here does not
                // stop the open.
                File backupFile = new File(dbPath + "backups");
                if (!backupFile.exists()) {
                    backupFile.mkdir();
                }

                // A new database is opened as sa with an empty password. The shutdown=true
                // property asks HSQLDB to shut the database down when its last connection closes.
                connection = DriverManager.getConnection("jdbc:hsqldb:file:" + dbPath + dbName + ";shutdown=true", "sa", "");

                // Builds every table on the fresh connection and ends by setting the stored
                // password, so the next open of this directory must take the password branch
                // below.
                createTables2();

                // Set only after createTables2 returned; if building the schema fails the flag
                // keeps its previous value and the exception leaves the method.
                databaseCreated = true;
            } else {
                // An existing database is opened with the stored password; if the file carries a
                // different password the connection fails here and the SQLException is rethrown.
                connection = DriverManager.getConnection("jdbc:hsqldb:file:" + dbPath + dbName + ";shutdown=true", "sa", password);
                connection.setReadOnly(false);

                // Re-sent on every open of an existing database, so the binary script format is in
                // force whatever the file was written with.
                setBinaryScriptFormat();

                databaseCreated = false;
            }

            //write human-readable message to our lock file
            try {
                // The lock file is written after connecting. A failure to write it is printed and
                // logged but the connection stays open and the method carries on.
                File lockFile = new File(dbPath + lockFileName);
                FileUtil.writeFileBytes(lockedMessage.getBytes(), lockFile);
            } catch (IOException ex) {
                ex.printStackTrace();
                log.error("error writing lock file: " + dbPath + lockFileName + ".", ex);
            }

            // Recorded only after a successful connection, so ensureConnection later reopens this
            // directory. The stored value keeps the trailing slash added above.
            connectionUrl = dbPath;

            // ensureConnection reopens with false so a silent reconnect does not make listeners
            // reload; explicit opens can pass true to refresh the UI.
            if (updateUI) {
                notifyUiUpdate();
            }
        } catch (ClassNotFoundException ex) {
            log.error("ClossNotFoundException occurred", ex);
            JOptionPane.showMessageDialog(null, "Home Budget Pro is unable to start because the Database Driver has failed.", "Database Connection Failed", JOptionPane.ERROR_MESSAGE);
            log.fatal("Exiting");
            // The process ends after the dialog, so nothing after this call runs and the method
            // never returns normally for a missing driver.
            System.exit(1);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Opens or creates the database in the data folder under dataDir and always sends a UI update
     * afterwards. It clears connectionUrl while connecting and sets it to the default directory
     * only at the end, so ensureConnection falls back to this method while the open is unfinished.
     */
    public final void openDefaultDatabase() {
        try {
            // Builds the default directory from dataDir plus data and a trailing slash, because
            // file names are appended to it without a separator.
            String filePath = dataDir + "/data";
            filePath += "/";
            cachedFilePath = filePath;
            log.debug(filePath);

            // Tests the connection rather than connectionUrl, so any open connection is shut down
            // before reconnecting; shutdownDatabase receives connectionUrl to locate the lock file
            // it deletes.
            if (connection != null) {
                shutdownDatabase(connectionUrl);
            }

            Class.forName("org.hsqldb.jdbcDriver");

            // Existence is judged by the .script file alone, under the same dbName the URLs below
            // use.
            File dbFile = new File(filePath + dbName + ".script");
            // Same existence test as openDatabase: only the .script file under dbName counts.
            boolean databaseExists = true;
            String password = dbPassword; //by default the password is set. But if it's a new db then we need to have a blank password when creating the db

            if (!dbFile.exists()) {
                databaseExists = false;
            }

            /**
             * if the database doesn't exist then we need to create it with a blank
             * password. After it's created we can then set the password.
             */
            connectionUrl = null;
            // Same credential choice as openDatabase: the stored password for an existing file, an
            // empty one for a new file that createTables2 will then protect.
            if (databaseExists) {
                connection = DriverManager.getConnection("jdbc:hsqldb:file:" + cachedFilePath + dbName + ";shutdown=true", "sa", password);
            } else {
                connection = DriverManager.getConnection("jdbc:hsqldb:file:" + cachedFilePath + dbName + ";shutdown=true", "sa", "");
            }
            // Read-only is cleared on both branches here, while openDatabase clears it only for an
            // existing database.
            connection.setReadOnly(false);
            /**
             * if the database doesn't exist then set everything up.
             */
            if (!databaseExists) {
                // A new database gets its full schema, which ends with the password change; an
                // existing one only has the binary script format re-applied.
                createTables2();
            } else {
                setBinaryScriptFormat();
            }
            // Mirrors whether this call built the schema, the same meaning openDatabase gives the
            // flag.
            databaseCreated = !databaseExists;

            //write human-readable message to our lock file
            try {
                // The lock file goes into the cached default directory; as in openDatabase a write
                // failure is only logged.
                File lockFile = new File(cachedFilePath + lockFileName);
                FileUtil.writeFileBytes(lockedMessage.getBytes(), lockFile);
            } catch (IOException ex) {
                ex.printStackTrace();
                log.error("error writing lock file: " + cachedFilePath + lockFileName + ".", ex);
            }

            // From now on ensureConnection reopens this directory through openDatabase instead of
            // calling this method again.
            connectionUrl = cachedFilePath;
            // Always sends a UIUPDATE event, so even a reconnect triggered by ensureConnection
            // before connectionUrl was set makes listeners reload.
            notifyUiUpdate();

        } catch (ClassNotFoundException ex) {
            log.error("ClossNotFoundException occurred", ex);
            JOptionPane.showMessageDialog(null, "Home Budget Pro is unable to start because the Database Driver has failed.", "Database Connection Failed", JOptionPane.ERROR_MESSAGE);
            log.fatal("Exiting");
            System.exit(1);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    /**
     * Deletes the lock file in conUrl, sends SHUTDOWN so HSQLDB writes its files and closes
     * cleanly, then closes and nulls the connection whatever happened. Does nothing when no
     * connection is open; errors from the lock file or SHUTDOWN are logged, not thrown, and
     * connectionUrl is left as it was.
     */
    public static void shutdownDatabase(String conUrl) {
        if (connection != null) {
            try {
            	//remove the lock file before shutting down the db
                if (!conUrl.endsWith("/")) {
                    conUrl += "/";
                }
                File lockFile = new File(conUrl + lockFileName);
                (lockFile).delete();

                // SHUTDOWN is sent before close so the database files are written out; closing
                // alone would leave the shutdown to the shutdown=true property or to program exit.
                Statement st = connection.createStatement();

                // db writes out to files and performs clean shuts down otherwise there will be an unclean shutdown
                // when program ends
                st.executeUpdate("SHUTDOWN");


            } catch (Exception ex) {
                log.error("shudown error", ex);
            } finally {
                // Runs even when SHUTDOWN failed. The connection field is nulled whether close
                // succeeds or throws, so isConnectionClosed reports true afterwards and the next
                // data call reconnects.
                if (connection != null) {
                    try {
                        connection.close();
                        connection = null;
                    } catch (SQLException ex) {
                        connection = null;
                    }
                }
            }
        }
    }
    
    /**
     * Returns the shared connection after ensureConnection has tried to reopen it. If reopening
     * failed the field may still be null or closed, because ensureConnection only logs the failure
     * and queues DatabaseLostHandler.
     */
    public final Connection getConnection() {
    	ensureConnection();
        
        return connection;
    }

    
    /**
     * Reconnects lazily. A null or closed connection is reopened from the last directory through
     * openDatabase without a UI refresh, or from the default database when no directory was
     * recorded. A SQLException is logged as fatal and DatabaseLostHandler is queued, and the
     * caller then carries on with whatever connection is left.
     */
    private void ensureConnection() {
    	try {
    		if(connection == null || connection.isClosed()) {
	            if(connectionUrl != null) {
	            	// openDatabase shuts down the stale connection first, which deletes the lock
	            	// file, and then writes a new one.
	            	openDatabase(connectionUrl, false);
	            } else {
	            	openDefaultDatabase();
	            }
            }
        }catch(SQLException sqle) {
            log.fatal("DB Connection has been lost.", sqle);
            // invokeLater runs the handler on the Swing event thread, even when the lost
            // connection is noticed on another thread.
            SwingUtilities.invokeLater(new DatabaseLostHandler());
        }
    }
    
    /**
     * Listeners are kept in registration order; adding the same listener twice makes it receive
     * every event twice.
     */
    public final void addListener(AppEventListener listener){
        listeners.add(listener);
    }
    
    /**
     * Delivers the event synchronously on the calling thread, calling onEvent of each listener in
     * registration order; an exception from one listener stops delivery to the rest and propagates
     * to the data method that sent it.
     */
    private void notifyListeners(UpdateEvent event) {
        //iterate over a copy of the listener list
        List listenersCopy = new ArrayList(listeners);
        for(Iterator iter = listenersCopy.iterator(); iter.hasNext(); ) {
            AppEventListener listener = (AppEventListener)iter.next();
            
            listener.onEvent(event);
        }
    }
    
    /**
     * Sends an event of type UIUPDATE with no data attached; the open methods use it to make
     * listeners reload everything they show.
     */
    public final void notifyUiUpdate() {
        UpdateEvent event = new UpdateEvent();
        event.type = DataType.UIUPDATE;
        
        notifyListeners(event);
    }
    
    /**
     * Sends HSQLDB's SET SCRIPTFORMAT BINARY command over the shared connection. Static because it
     * touches only static state; the caller must already have opened the connection.
     */
    private static void setBinaryScriptFormat() throws SQLException {
        Statement binaryStatement = connection.createStatement();
        String binaryScript = "SET SCRIPTFORMAT BINARY";
        binaryStatement.executeUpdate(binaryScript);
        binaryStatement.close();
    }
    
    /**
     * Builds the whole schema of a new database in a fixed order and sets the database password
     * last. Each CREATE runs on its own statement closed in a finally block; the first failure is
     * rethrown unchecked and leaves the tables made so far in place. The eight tables made by the
     * static helpers near the end are the same ones applySchemaPatches adds to older databases.
     */
    private void createTables2() {
        try {
            // The binary script format is set before any table exists.
            setBinaryScriptFormat();

            if (log.isDebugEnabled()) {
                log.debug("createTables() called");
            }

            // The connection was opened just before this method runs, so this call normally finds
            // it open and does nothing.
            ensureConnection();

            // TRANSACTIONS references CATEGORY, so CATEGORY is created first.

            if (log.isDebugEnabled()) {
                log.debug("createCategoryContainerTable() called");
            }
            Statement categoryContainerStatement = null;
            // Containers group categories. ID is an identity column, so inserts omit it and
            // insertContainer reads the new value back with nextId.
            String categoryContainersSql = "CREATE TABLE PUBLIC.CATEGORY_CONTAINER ("
                    + "ID INTEGER GENERATED BY DEFAULT AS IDENTITY (START WITH 1, INCREMENT BY 1) NOT NULL, "
                    + "NAME VARCHAR(40), "
                    + "PRIMARY KEY (ID))";
            try {
                categoryContainerStatement = connection.createStatement();
                int count = categoryContainerStatement.executeUpdate(categoryContainersSql);
                // executeUpdate returns 0 for a CREATE TABLE; the -1 test only adds a debug
                // message and never stops the build.
                if (count == -1) {
                    log.debug("createCategoryContainerTable() failed");
                }
            } finally {
                if(categoryContainerStatement != null) {
                    categoryContainerStatement.close();
                }
            }

            log.debug("createCategoryTable() called. ");
            Statement categoryStatement = null;
            // BUDGET holds the planned amount and AMOUNT the computed balance. CONTAINERID points
            // at CATEGORY_CONTAINER and RANK orders categories inside their container;
            // toCategories maps these columns back onto Category2.
            String categoryTableSql = "CREATE TABLE PUBLIC.CATEGORY("
                    + "CATID INTEGER GENERATED BY DEFAULT AS IDENTITY (START WITH 1, INCREMENT BY 1) NOT NULL, "
                    + "NAME VARCHAR(40),"
                    + "BUDGET DOUBLE DEFAULT 0 NOT NULL,"
                    + "AMOUNT DOUBLE DEFAULT 0 NOT NULL,"
                    + "DELETED BOOLEAN,"
                    + "CONTAINERID INTEGER,"
                    + "RANK INTEGER,"
                    + "PRIMARY KEY (CATID))";
            try {
                categoryStatement = connection.createStatement();
                categoryStatement.executeUpdate(categoryTableSql);
            } finally {
                if(categoryStatement != null) {
                    categoryStatement.close();
                }
            }

            log.debug("createCategoryBudgetChangesTable() called");
            Statement categoryBudgetChangesStatement = null;
            // Budget history: insertCategory and updateCategory2 write here through
            // saveBudgetChange, which keeps at most one row per category and calendar month, and
            // getBudgetAmount2 reads the amount in force for a month.
            String categoryBudgetChangesSql = "CREATE TABLE PUBLIC.CATEGORY_BUDGET_CHANGES ("
                    + "ID INTEGER GENERATED BY DEFAULT AS IDENTITY (START WITH 1, INCREMENT BY 1) NOT NULL, "
                    + "CATEGORYID INTEGER, "
                    + "NEWAMOUNT DOUBLE, "
                    + "DATEEFFECTIVE DATE, "
                    + "PRIMARY KEY (ID))";
            try {
                categoryBudgetChangesStatement = connection.createStatement();
                categoryBudgetChangesStatement.executeUpdate(categoryBudgetChangesSql);
            } finally {
                if(categoryBudgetChangesStatement != null) {
                    categoryBudgetChangesStatement.close();
                }
            }

            log.debug("createGoalTable() called");
            Statement goalStatement = null;
            // Goals carry a target date and a DELETED flag; getAllGoals2 returns only the rows
            // whose flag is false.
            String goalTableSql = "CREATE TABLE PUBLIC.GOAL ("
                    + "GOALID INTEGER GENERATED BY DEFAULT AS IDENTITY (START WITH 1, INCREMENT BY 1) NOT NULL, "
                    + "NAME VARCHAR(40), "
                    + "AMOUNT DOUBLE DEFAULT 0, "
                    + "BUDGET DOUBLE DEFAULT 0.0, "
                    + "GOALDATE DATE, "
                    + "DELETED BOOLEAN, "
                    + "PRIMARY KEY (GOALID))";
            try {
                goalStatement = connection.createStatement();
                goalStatement.executeUpdate(goalTableSql);
            } finally {
                if(goalStatement != null) {
                    goalStatement.close();
                }
            }

            log.debug("createAccountsTable() called");
            Statement accountsStatement = null;
            // DEFAULT marks the preferred account of its type group and OVERFLOW marks an account
            // that takes income differences in findOverflowAccount. FINANCIALINSTITUTIONS and
            // DOWNLOADED_TRANSACTIONS reference ACCOUNTID, so this table must exist before them.
            String accountsTableSql = "CREATE TABLE PUBLIC.ACCOUNTS ("
                    + "ACCOUNTID INTEGER GENERATED BY DEFAULT AS IDENTITY (START WITH 1, INCREMENT BY 1) NOT NULL, "
                    + "NAME VARCHAR(40), "
                    + "ACCTTYPE VARCHAR(25), "
                    + "BALANCE DOUBLE, "
                    + "DELETED BOOLEAN, "
                    + "DEFAULT BOOLEAN, "
                    + "ACCTNUM VARCHAR(255), "
                    + "USERNAME VARCHAR(255), "
                    + "PASSWORD VARCHAR(255), "
                    + "ROUTINGNUMBER VARCHAR(255), "
                    + "FIVALIDATED BOOLEAN DEFAULT FALSE, "
                    + "LASTTRANSACTION DATE DEFAULT NULL, "
                    + "OVERFLOW BOOLEAN DEFAULT FALSE, "
                    + "PRIMARY KEY (ACCOUNTID))";
            try {
                accountsStatement = connection.createStatement();
                accountsStatement.executeUpdate(accountsTableSql);
            } finally {
                if(accountsStatement != null) {
                    accountsStatement.close();
                }
            }

            log.debug("createPurchaseTable() called");
            Statement purchaseStatement = null;
            // A purchase is the header of one or more TRANSACTIONS rows sharing its PURCHASEID.
            // PURCHASE_SPLIT marks a purchase spread over several transactions, and
            // reducePurchaseAmount clears it when one remains.
            String purchaseTableSql = "CREATE TABLE PUBLIC.PURCHASE ("
                    + "PURCHASEID INTEGER GENERATED BY DEFAULT AS IDENTITY (START WITH 1, INCREMENT BY 1) NOT NULL, "
                    + "STORE VARCHAR(45), "
                    + "DATE DATE, "
                    + "AMOUNT DOUBLE, "
                    + "PAYMENT_TYPE VARCHAR(25), "
                    + "CHECK_NUM INTEGER, "
                    + "PURCHASE_SPLIT BOOLEAN, "
                    + "RECONCILED BOOLEAN, "
                    + "ACCTID INTEGER DEFAULT 0 NOT NULL, "
                    + "BUSINESSEXP BOOLEAN, "
                    + "PRIMARY KEY (PURCHASEID))";
            try {
                purchaseStatement = connection.createStatement();
                purchaseStatement.executeUpdate(purchaseTableSql);
            } finally {
                if(purchaseStatement != null) {
                    purchaseStatement.close();
                }
            }

            log.debug("createTransactionTable() called");
            Statement transactionStatement = null;
            // Deleting a category cascades to its transactions, which is why deleteCategory only
            // marks a category deleted while non-deposit transactions remain. PURCHASEID 0 marks a
            // transaction without a purchase, the case getTransactionByCategory looks up.
            String transactionTableSql = "CREATE TABLE PUBLIC.TRANSACTIONS ("
                    + "TRANSACTIONID INTEGER GENERATED BY DEFAULT AS IDENTITY (START WITH 1, INCREMENT BY 1) NOT NULL, "
                    + "AMOUNT DOUBLE, "
                    + "TRANSACTIONTYPE VARCHAR(25), "
                    + "CATEGORYID INTEGER, "
                    + "FROMID INTEGER, "
                    + "DATE DATE, "
                    + "DETAILS VARCHAR(90), "
                    + "PURCHASEID INTEGER DEFAULT 0, "
                    + "BUSINESSEXP BOOLEAN, "
                    + "PRIMARY KEY (TRANSACTIONID), "
                    + "FOREIGN KEY (CATEGORYID) REFERENCES PUBLIC.CATEGORY(CATID) ON DELETE CASCADE"
                    + ")";
            try {
                transactionStatement = connection.createStatement();
                transactionStatement.executeUpdate(transactionTableSql);
            } finally {
                if(transactionStatement != null) {
                    transactionStatement.close();
                }
            }

            log.debug("createIncomeTable() called");
            Statement incomeStatement = null;
            // getAllIncomes2 reads INCOMEID into a LedgerEntry's category id and ACCOUNTID into
            // its row index, and insertIncome and updateIncome write the same pairing back.
            String incomeTableSql = "CREATE TABLE PUBLIC.INCOME ("
                    + "INCOMEID INTEGER GENERATED BY DEFAULT AS IDENTITY (START WITH 1, INCREMENT BY 1) NOT NULL, "
                    + "DESCRIPTION VARCHAR(25), "
                    + "AMOUNT DOUBLE, "
                    + "VARIABLEAMT BOOLEAN, "
                    + "ACCOUNTID INTEGER, "
                    + "PRIMARY KEY (INCOMEID))";
            try {
                incomeStatement = connection.createStatement();
                incomeStatement.executeUpdate(incomeTableSql);
            } finally {
                if(incomeStatement != null) {
                    incomeStatement.close();
                }
            }

            log.debug("createMonthlySummaryTable() called");
            Statement monthlySummaryStatement = null;
            // Monthly per-category summary rows with allowance and amount spent, keyed by an
            // identity SUMMARYID.
            String monthlySummarySql = "CREATE TABLE PUBLIC.MONTHLYSUMMARY ("
                    + "SUMMARYID INTEGER GENERATED BY DEFAULT AS IDENTITY (START WITH 1, INCREMENT BY 1) NOT NULL, "
                    + "CATEGORYID INTEGER, "
                    + "ALLOWANCE DOUBLE, "
                    + "AMOUNTSPENT DOUBLE, "
                    + "PRIMARY KEY (SUMMARYID))";
            try {
                monthlySummaryStatement = connection.createStatement();
                monthlySummaryStatement.executeUpdate(monthlySummarySql);
            } finally {
                if(monthlySummaryStatement != null) {
                    monthlySummaryStatement.close();
                }
            }


            if (log.isDebugEnabled()) {
                log.debug("createIncomeDispersalTable() called.");
            }
            Statement incomeDispersalStatement = null;
            // One row per dispersed month, keyed by MONTH and YEAR integers rather than a date.
            // INCOMETOTAL and AMOUNT are the total and dispersed sums, and VARIABLE records
            // whether any income was variable at the time.
            String incomeDispersalSql = "CREATE TABLE PUBLIC.INCOME_DISPERSAL ("
                    + "ID INTEGER GENERATED BY DEFAULT AS IDENTITY (START WITH 1, INCREMENT BY 1) NOT NULL, "
                    + "MONTH INTEGER, "
                    + "YEAR INTEGER, "
                    + "INCOMETOTAL DOUBLE, "
                    + "AMOUNT DOUBLE, "
                    + "VARIABLE BOOLEAN, "
                    + "PRIMARY KEY (ID))";
            try {
                incomeDispersalStatement = connection.createStatement();
                incomeDispersalStatement.executeUpdate(incomeDispersalSql);
            } finally {
                if(incomeDispersalStatement != null) {
                    incomeDispersalStatement.close();
                }
            }

            /**
             * This table helps us store miscelaneou settings throughout the app
             */
            Statement budgetSettingsStatement = null;
            // Every reader and writer of settings uses the row with ID 1, so the first row
            // insertBudgetSettings adds is the only one the getters ever see.
            String budgetSettingsSql = "CREATE TABLE PUBLIC.BUDGET_SETTINGS ("
                    + "ID INTEGER GENERATED BY DEFAULT AS IDENTITY (START WITH 1, INCREMENT BY 1) NOT NULL, "
                    + "USE_ACCTS BOOLEAN, "
                    + "VARIABLE_INCOME BOOLEAN, "
                    + "DBVERSION INTEGER, "
                    + "CURRENCY VARCHAR(50), "
                    + "TRIAL_PURCHASES INTEGER DEFAULT 0, "
                    + "EXPIRATION_DAY INTEGER, "
                    + "EXPIRATION_YEAR INTEGER, "
                    + "REGISTERED BOOLEAN, "
                    + "DBNAME VARCHAR(60), "
                    + "PRIMARY KEY (ID))";
            try {
                budgetSettingsStatement = connection.createStatement();
                budgetSettingsStatement.executeUpdate(budgetSettingsSql);
                if (log.isDebugEnabled()) {
                    log.debug("Budget_Settings table created");
                }
            } finally {
                if(budgetSettingsStatement != null) {
                    budgetSettingsStatement.close();
                }
            }

            /*
             * This table contains the information for Transfer transaction types
             */
            Statement transferDepositStatement = null;
            // Each row fills only the ids that fit its TRANSFERTYPE and leaves the others 0;
            // readTransferDeposits folds them back into one source id and one destination id.
            String transferDepositSql = "CREATE TABLE PUBLIC.TRANSFER_DEPOSIT ("
                    + "ID INTEGER GENERATED BY DEFAULT AS IDENTITY (START WITH 1, INCREMENT BY 1) NOT NULL, "
                    + "TOCATID INTEGER, "
                    + "FROMCATID INTEGER, "
                    + "TOACCTID INTEGER, "
                    + "FROMACCTID INTEGER, "
                    + "TRANSACTIONTYPE VARCHAR(25), "
                    + "TRANSFERTYPE VARCHAR(25), "
                    + "DATE DATE, "
                    + "AMOUNT DOUBLE, "
                    + "DETAILS VARCHAR(90), "
                    + "PRIMARY KEY (ID))";
            try {
                transferDepositStatement = connection.createStatement();
                transferDepositStatement.executeUpdate(transferDepositSql);
                if (log.isDebugEnabled()) {
                    log.debug("TransferDeposit table created");
                }
            } finally {
                if(transferDepositStatement != null) {
                    transferDepositStatement.close();
                }
            }

            // These tables come from static helpers shared with applySchemaPatches. The first two
            // reference ACCOUNTS, which was created above.
            createFinancialInstitutionsTable();
            createDownloadedTransactionsTable();
            createPaycheckTable();
            createIncomeChangesTable();
            createFinalizedPayTable();
            createRecurringExpensesTable();
            createStoreAliasTable();
            createRawStoreNamesTable();

            Statement passStatement = null;
            // Runs last: SET PASSWORD changes the sa password from empty to the stored one, so
            // every later open of this file must use openDatabase's password branch.
            String passwordSql = "SET PASSWORD \"" + dbPassword + "\"";
            try {
                passStatement = connection.createStatement();
                passStatement.executeUpdate(passwordSql);
            } finally {
                if(passStatement != null) {
                    passStatement.close();
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    /**
     * Inserts a container by name and writes the new ID back into it. The ID is read as the table
     * maximum right after the insert, which matches the new row only while no other insert into
     * this table happens in between.
     */
    public final void insertContainer(Container container) {
        try {
            PreparedStatement ps = null;
            String sql = "INSERT INTO PUBLIC.CATEGORY_CONTAINER (NAME) VALUES(?)";
            
            try {
            	ensureConnection();
            	
                ps = connection.prepareStatement(sql);
                ps.setString(1, container.getContainerName());
                
                ps.executeUpdate();
                
                // nextId returns the highest ID in the table; identity values only grow, so with
                // rows 1 to 6 present the insert gets 7 and 7 is read back.
                container.setContainerId(nextId("ID", "CATEGORY_CONTAINER"));
                
                if(log.isDebugEnabled()) {
                    log.debug("Container inserted: "+container.toString());
                }
            } finally {
                if(ps != null) {
                	ps.close();
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    /**
     * Renames the container with the matching ID; an unknown ID changes no row and raises no
     * error.
     */
    public final void updateContainer(Container container) {
        try {
            PreparedStatement ps = null;
            String sql = "UPDATE PUBLIC.CATEGORY_CONTAINER SET NAME=? WHERE ID=?";
            
            try {
            	ensureConnection();
            	
                ps = connection.prepareStatement(sql);
                ps.setString(1, container.getContainerName());
                ps.setInt(2, container.getContainerId());
                ps.executeUpdate();

                if(log.isDebugEnabled()) {
                    log.debug("Updated container: "+container.toString());
                }
            } finally {
                if(ps != null) {
                	ps.close();
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    /**
     * Looks a container up by exact, case-sensitive name and returns its ID, or -1 when no row
     * matches; with several matches the first row returned wins.
     */
    public final int getContainerId(String containerName) {
        try {
            PreparedStatement ps = null;
            int id = -1;
            String sql = "SELECT ID FROM PUBLIC.CATEGORY_CONTAINER WHERE NAME=?";
            
            try {
            	ensureConnection();
            	
                ps = connection.prepareStatement(sql);
                ps.setString(1, containerName);
                
                ResultSet rs = ps.executeQuery();
                
                if(rs.next()) {
                    id = rs.getInt("ID");
                }
                
            } finally {
                if(ps != null) {
                	ps.close();
                }
            }
            
            if(log.isDebugEnabled()) {
                log.debug("getContainerID returning "+id+" for container: "+containerName);
            }
            
            return id;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    /**
     * Deletes only the container row; categories whose CONTAINERID pointed at it keep that value.
     */
    public final void deleteContainer(Container container) throws SQLException {
        try {
            PreparedStatement ps = null;
            String sql = "DELETE FROM PUBLIC.CATEGORY_CONTAINER WHERE ID=?";
            
            try {
            	ensureConnection();
            	
                ps = connection.prepareStatement(sql);
                ps.setInt(1, container.getContainerId());
                ps.executeUpdate();

                if(log.isDebugEnabled()) {
                    log.debug("Deleted container: "+container.toString());
                }
            } finally {
                if(ps != null) {
                	ps.close();
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    /**
     * Case-insensitive existence check: both the stored NAME and the argument are lower-cased
     * before comparing, so 'Bills' matches 'bills'. A null name fails on toLowerCase before any
     * query runs.
     */
    public final boolean containerExists2(String containerName) throws SQLException {
        try {
            PreparedStatement ps = null;
            boolean retval = false;
            String sql = "SELECT COUNT(*) AS \"COUNT\" FROM PUBLIC.CATEGORY_CONTAINER WHERE LOWER(NAME)=?";
            
            try {
            	ensureConnection();
            	
                ps = connection.prepareStatement(sql);
                ps.setString(1, containerName.toLowerCase());
                
                ResultSet rs = ps.executeQuery();
                
                if(rs.next()) {
                    int count = rs.getInt("COUNT");
                    
                    if(log.isDebugEnabled()) {
                        log.debug("containerExists() found "+count+" matches for "+containerName);
                    }
                    
                    if(count > 0) {
                        retval = true;
                    }
                }
            } finally {
                if(ps != null) {
                	ps.close();
                }
            }
            
            return retval;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    /**
     * Returns every container, in the order the database yields them, as Container objects holding
     * ID and name; an empty table gives an empty Vector.
     */
    public final Vector getAllContainers() throws SQLException {
        try {
            PreparedStatement ps = null;
            Vector containers = new Vector();
            String sql = "SELECT * FROM PUBLIC.CATEGORY_CONTAINER";
            
            try {
            	ensureConnection();
            	
                ps = connection.prepareStatement(sql);
                ResultSet rs = ps.executeQuery();
                
                while(rs.next()) {
                    Container tmp = new Container();
                    
                    //id
                    tmp.setContainerId(rs.getInt("ID"));
                    //name
                    tmp.setContainerName(rs.getString("NAME"));
                  
                    containers.addElement(tmp);
                }
                
            } finally {
                if(ps != null) {
                	ps.close();
                }
            }
            
            if(log.isDebugEnabled()) {
                log.debug("getAllContainers returned "+containers.size()+" containers.");
            }
            
            return containers;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    /**
     * Inserts a category, or reuses an existing row of the same name. The container is looked up
     * by getName() when parentId is not positive. On the insert path the new CATID is written back
     * and a budget change for today is saved; on the reuse path updateCategory2 writes the
     * caller's values over the existing row.
     */
    public final void insertCategory(Category2 category) {
        try {
            PreparedStatement ps = null;
            String sql = "INSERT INTO PUBLIC.CATEGORY (NAME, BUDGET, AMOUNT, DELETED, "
                       + "CONTAINERID, RANK) VALUES(?, ?, ?, ?, ?, ?)";
            
            try {
            	ensureConnection();

                // getName() names the container here, while getDescription() is the category's own
                // name stored in NAME.
                if (category.getParentId() <= 0) {
                    category.setParentId(getContainerId(category.getName()));
                }

                //a category with this name already exists: update it instead of inserting a new one
                if (categoryNameExists(category.getDescription(), true)) {
                    // The existing row is reused: its id is copied in, the container is looked up
                    // again by getName() (overriding any parentId set above), and the category is
                    // marked not deleted before updateCategory2 writes it.
                    int catId = getCategoryId(category.getDescription());
                    int contId = getContainerId(category.getName());
                    // Only the id of the existing row is taken from this copy; the caller's name,
                    // budget and rank overwrite the rest when updateCategory2 writes.
                    Category2 existingCategory = new Category2(getCategory(catId));
                    category.setDeleted(false);
                    category.setParentId(contId);
                    category.setId(existingCategory.getId());
                    
                    // updateCategory2 recomputes the balance from the transaction tables and
                    // records a budget change for the current month, so the reused row ends up
                    // consistent with its history.
                    updateCategory2(category);
                }
                else {
                	// Same field-to-column mapping as updateCategory2: description to NAME, amount
                	// to BUDGET, balance to AMOUNT, deleted to DELETED, parentId to CONTAINERID
                	// and typeId to RANK.
                	ps = connection.prepareStatement(sql);
    	            ps.setString(1, category.getDescription());
    	            ps.setDouble(2, category.getAmount());
    	            ps.setDouble(3, category.getBalance());
    	            ps.setBoolean(4, category.isDeleted());
    	            ps.setInt(5, category.getParentId());
    	            ps.setInt(6, category.getTypeId());

    	            ps.executeUpdate();

    	            // CATID is read back as the table maximum right after the insert.
    	            category.setId(nextId("CATID", "CATEGORY"));
                    // Seeds the budget history with the starting budget dated today, the same date
                    // value updateCategory2 names today, so getBudgetAmount2 finds an amount for
                    // the current month.
                    saveBudgetChange(category.getId(), category.getAmount(), new SimpleDate((byte) 0));

    	            if(log.isDebugEnabled()) {
    	                log.debug("Insering Category\n"+category.toString());
    	            }
                }
            } finally {
                if(ps != null) {
                	ps.close();
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    /**
     * Reads the category and writes it straight back, which makes updateCategory2 recompute the
     * stored balance and check the current month's budget change. An unknown id yields a null
     * category, which fails inside updateCategory2.
     */
    public final void reloadCategory(int categoryID) throws SQLException {
        Category2 category = getCategory(categoryID);    
        this.updateCategory2(category);
    }

    /**
     * Recomputes the stored balance from the transaction tables before writing, so the AMOUNT
     * column never keeps a caller-supplied balance. Columns map as description to NAME, amount to
     * BUDGET, balance to AMOUNT, isDeleted() to DELETED, parentId to CONTAINERID and typeId to
     * RANK, the same mapping toCategories reads back.
     */
    public final void updateCategory2(Category2 category) throws SQLException {
        try {
            PreparedStatement preparedStatement = null;

            final String sql = "UPDATE PUBLIC.CATEGORY SET NAME=?, BUDGET=?, AMOUNT=?, DELETED=?, " +
                             "CONTAINERID=?, RANK=? WHERE CATID=?";

            try {
                ensureConnection();
                preparedStatement = connection.prepareStatement(sql);


                //set values
                preparedStatement.setString (1, category.getDescription());
                preparedStatement.setDouble (2, category.getAmount());

                int catId = category.getId();

                // The balance covers all dates: deposits plus transfers in, minus expenses and
                // transfers out. For example deposits 500, transfers in 50, expenses 320 and
                // transfers out 30 give 550 - 350 = 200.
                double expense = getTransactionTotal(catId, TransactionType2.EXPENSE);
                double deposit = getTransactionTotal(catId, TransactionType2.DEPOSIT);
                double transferInto = getTransferDepositTotal(catId, true);
                double transferOut = getTransferDepositTotal(catId, false);
                double balance = deposit + transferInto - (expense + transferOut);

                // The computed balance replaces whatever the caller set, both in the row written
                // and in the caller's object.
                category.setBalance(balance);

                preparedStatement.setDouble (3, category.getBalance());
                preparedStatement.setBoolean  (4, category.isDeleted()); //DELETED
                preparedStatement.setInt  (5, category.getParentId());
                preparedStatement.setInt  (6, category.getTypeId());
                preparedStatement.setInt (7, category.getId());

                //execute
                preparedStatement.executeUpdate ();

                if (log.isDebugEnabled())
                    log.debug("updateCategory() - update completed\n"+category.toString());

                //if category is not deleted, ensure the budget change entry
                //for the current month matches its budget
                if (!category.isDeleted()) {
                    // The budget history is kept only for categories not marked deleted; a deleted
                    // category keeps its last entries unchanged.
                    SimpleDate today = new SimpleDate((byte) 0);
                    // getLastBudgetChange2 returns {date, amount, id} of the latest change dated
                    // strictly before today, or the first change ever saved when none is earlier,
                    // or null when the category has no change rows.
                    Object changeData[] = getLastBudgetChange2(category.getId(), today);
                    if (changeData != null) {
                        SimpleDate changeDate = (SimpleDate) changeData[0];
                        double changeAmount = ((Double) changeData[1]).doubleValue();

                        // Nothing is written when the budget is unchanged. A change dated in the
                        // current month is rewritten in place; an older one leads to a new row.
                        // For example a last change in March at 100 and a budget of 120 in May
                        // adds a May row with 120.
                        if (changeAmount != category.getAmount()) {
                            if (changeDate.getMonth() == today.getMonth() &&
                                    changeDate.getYear() == today.getYear())
                                updateBudgetChange(((Integer) changeData[2]).intValue(), category.getAmount(), today);
                            else
                                saveBudgetChange(category.getId(), category.getAmount(), today);
                        }
                    }
                    else {
                        //no budget change recorded yet, save one for the
                        //current month
                        saveBudgetChange(category.getId(), category.getAmount(), today);
                    }
                }

            } finally {
                if (preparedStatement != null)
                    preparedStatement.close();
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /** getCategoryID()
     *
     * @param nameOfCategory this is the name of the category we are looking for
     * @return the id of the category name, or -1 if not found
     */
    public final int getCategoryId(String nameOfCategory) throws SQLException {
        // Case-insensitive match on NAME, whatever the DELETED flag; with several matching rows
        // the first one returned wins.
        try {
            int categoryId = -1;
            PreparedStatement preparedStatement = null;

            final String sql = "SELECT CATID FROM PUBLIC.CATEGORY WHERE LOWER(NAME)=?";

            try {
                ensureConnection();

                preparedStatement = connection.prepareStatement(sql);
                preparedStatement.setString(1,  nameOfCategory.toLowerCase());

                final ResultSet rs = preparedStatement.executeQuery();
                if (rs.next()) {
                    categoryId = rs.getInt("CATID");

                    if (log.isDebugEnabled())
                        log.debug("getCategoryID() returned id: " + categoryId +
                                " for category: " + nameOfCategory);
                }

            } finally {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
            }
            return categoryId;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /*
     * getCategoryName() - takes a category id and returns the
     * name of the category
     */
    public final String getCategoryName2(int categoryId) throws SQLException {
        // Returns the exact stored NAME for the id, or null when no row has that CATID.
        try {
            String categoryName = null;
            PreparedStatement preparedStatement = null;

            final String sql = "SELECT NAME FROM PUBLIC.CATEGORY WHERE CATID=?";

            try {
                ensureConnection();

                preparedStatement = connection.prepareStatement(sql);
                preparedStatement.setInt(1, categoryId);

                final ResultSet rs = preparedStatement.executeQuery();
                if (rs.next()) {
                    categoryName = rs.getString("NAME");
                }
            } finally {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
            }

            if (log.isDebugEnabled())
                log.debug("getCategoryName() returned " + categoryName +
                        " for categoryID: " + categoryId);

            return categoryName;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Sets RANK for the category with this exact name inside one container; the name comparison is
     * case-sensitive, unlike getCategoryId. Checked exceptions are thrown directly, not through
     * rethrow.
     */
    public final void updateCategoryRank(String name, int containerId, int rank)
            throws SQLException {

        PreparedStatement preparedStatement = null;

        final String sql = "UPDATE PUBLIC.CATEGORY SET RANK=? WHERE NAME=? " +
                "AND CONTAINERID=?";
        try {
            ensureConnection();
            preparedStatement = connection.prepareStatement(sql);

            /* parameter index starts at 1 */
            preparedStatement.setInt (1, rank);
            preparedStatement.setString(2, name);
            preparedStatement.setInt(3, containerId);

            preparedStatement.executeUpdate();

        } finally {
            if (preparedStatement != null)
                preparedStatement.close();
        }
    }

    /** deleteCategory() - removes a category from the database, or only
     *  marks it deleted if it still has transactions.
     */
    public final void deleteCategory(Category2 category) {
        try {
            PreparedStatement preparedStatement = null;

            final String sql = "DELETE FROM PUBLIC.CATEGORY WHERE CATID=?";

            try {
                ensureConnection();

                //a category with transactions is only marked deleted
                //and detached from its container
                if (transactionsExist2(category.getId())) {
                    // The deleted flag is what gets written to DELETED, so true here marks the
                    // row deleted; parentId -1 and typeId 0 detach it from its container and rank.
                    category.setDeleted(true);
                    category.setParentId(-1);
                    category.setTypeId(0);

                    // Goes through updateCategory2, so the balance is recomputed; with the deleted
                    // flag set no budget change is recorded.
                    updateCategory2(category);
                } else {

                    // Hard delete happens only when no non-deposit transaction references the
                    // category; the ON DELETE CASCADE foreign key then removes its deposit
                    // transactions along with it.
                    preparedStatement = connection.prepareStatement(sql);
                    preparedStatement.setInt (1, category.getId());
                    preparedStatement.executeUpdate ();

                    if (log.isDebugEnabled()) {
                        log.debug("Category Deleted:\n" + category.toString());
                    }
                }

            } finally {
                if (preparedStatement != null)
                    preparedStatement.close();
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /*
     * categoryNameExists() - checks catName against category names and
     * returns true if a category with the same name exists
    */
    public final boolean categoryNameExists(String catName, boolean allCategories)
            throws SQLException {
        // Counts rows whose lower-cased NAME equals the lower-cased argument and whose DELETED
        // column equals allCategories; returns true for a positive count. Passing true therefore
        // looks among rows marked deleted and false among live ones, as insertCategory relies on.
        PreparedStatement preparedStatement = null;

        final String sql=
                "SELECT COUNT(*) AS \"COUNT\" FROM PUBLIC.CATEGORY WHERE LOWER(NAME)=?" +
                " AND DELETED=?";

        try {
            ensureConnection();

            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, catName.toLowerCase());
            preparedStatement.setBoolean(2, allCategories);

            final ResultSet rs = preparedStatement.executeQuery();
            if (rs.next() && rs.getInt("COUNT") > 0)
                return true;

        } finally {

            if (preparedStatement != null)
                preparedStatement.close();
        }

        return false;
    }


    /** getBudgetTotal() - returns the total of all budgets
     */
    public final double getBudgetTotal2() throws SQLException {
        // Sums BUDGET over categories not marked deleted. A SUM over no rows is SQL NULL, which
        // getDouble reads as 0.
        try {
            double total = 0.00d;
            PreparedStatement preparedStatement = null;

            final String sql =
                    "SELECT SUM(BUDGET) AS \"BUDGET_TOTAL\" FROM PUBLIC." +
                    "CATEGORY WHERE DELETED=?";

            try {
                ensureConnection();

                preparedStatement = connection.prepareStatement(sql);
                preparedStatement.setBoolean(1, false);

                final ResultSet rs = preparedStatement.executeQuery();
                if (rs.next()) {
                    total = rs.getDouble("BUDGET_TOTAL");

                    if (log.isDebugEnabled())
                        log.debug("getBudgetTotal() returned: "+total);
                }

            } finally {
                if (preparedStatement != null)
                    preparedStatement.close();
            }

            return total;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /** getIncomeTotal() - calculates the total of all incomes
     */
    public final double getIncomeTotal() throws SQLException {
        // Sums AMOUNT over every income row. rs.next() is not tested because an aggregate always
        // yields one row; an empty table gives NULL, which getDouble reads as 0.
        try {
            PreparedStatement preparedStatement = null;
            final String sql = "SELECT SUM(AMOUNT) AS \"INCOME_TOTAL\" FROM PUBLIC.INCOME";

            try {
                ensureConnection();
                preparedStatement = connection.prepareStatement(sql);

                final ResultSet rs =  preparedStatement.executeQuery();
                rs.next();

                final double total = rs.getDouble("INCOME_TOTAL");

                if (log.isDebugEnabled())
                    log.debug("getIncomeTotal returned: " + total);

                return total;

            } finally {
                if (preparedStatement != null)
                    preparedStatement.close();
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /** publishIncomes() - gets vector of incomes and
     *  notifies listeners
     */
    public final void publishIncomes() throws SQLException {
        // Sends all incomes, ordered by INCOMEID, to the listeners as a VECTOR event instead of
        // returning them.
        final Vector allIncomes = getAllIncomes2();

        final UpdateEvent event=new UpdateEvent();
        event.type=DataType.VECTOR;
        event.listData=allIncomes;
        notifyListeners(event);
    }

    /** getAllIncomes() - returns a vector List of the entries
     *  contained in income table
     */
    private Vector getAllIncomes2() {
        // Reads every INCOME row in INCOMEID order into a LedgerEntry, with INCOMEID in the
        // category id and ACCOUNTID in the row index; hasVariableIncome, publishIncomes and the
        // schema patches all build on this list.
        try {
            PreparedStatement preparedStatement = null;

            final String sql = "SELECT * FROM PUBLIC.INCOME ORDER BY INCOMEID";
            final Vector incomes;

            try {
                ensureConnection();
                preparedStatement = connection.prepareStatement(sql);

                final ResultSet rs =  preparedStatement.executeQuery();
                incomes = new Vector();

                while (rs.next()) {
                    final LedgerEntry entry=new LedgerEntry();
                    entry.setCategoryId(rs.getInt("INCOMEID"));
                    entry.setDescription(rs.getString("DESCRIPTION"));
                    entry.setAmount(rs.getDouble("AMOUNT"));
                    entry.setVariable(rs.getBoolean("VARIABLEAMT"));
                    entry.setRowIndex(rs.getInt("ACCOUNTID"));

                    incomes.addElement(entry);
                }

                if (log.isDebugEnabled())
                    log.debug("getAllIncomes() returned " + incomes.size() +
                            " income(s).");
            } finally {
                if (preparedStatement != null)
                    preparedStatement.close();
            }

            return incomes;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Income total minus the budget total of live categories. For example incomes of 3000 and
     * budgets of 2750 leave 250; budgeting more than the income gives a negative result.
     */
    public final double getAvailableBudget() throws SQLException {

        double totalIncomeExpenses = getIncomeTotal();

        double budgetTotal = getBudgetTotal2();

        double availableBudget = totalIncomeExpenses - budgetTotal;

        if (log.isDebugEnabled())
            log.debug("getAvailableBudget returned: " + availableBudget);

        return availableBudget;
    }

    /**
     * @param monthAndYear the month and year for which we want the total
     * @return the total income insertion/dispersal collected from account
     */
    public final double getIncomeDispersalTotal(SimpleDate monthAndYear) throws SQLException {

        // Sums TRANSACTIONS rows whose DETAILS is exactly 'Income Dispersal' and whose date falls
        // in the calendar month of monthAndYear; the day part of the argument is ignored.
        final String sql = "SELECT SUM(AMOUNT) AS \"TOTAL\" FROM " +
                "PUBLIC.TRANSACTIONS WHERE DETAILS=? AND DATE BETWEEN ? AND ?";

        PreparedStatement preparedStatement = null;


        try {
            ensureConnection();

            preparedStatement = connection.prepareStatement(sql);

            //set the start and end dates
            SimpleDate startDate = new SimpleDate (monthAndYear.getMonth(),
                    1,
                    monthAndYear.getYear());

            // The end bound is the same month with the day from SimpleDate.daysInMonth, so for
            // April the range runs from the 1st to the 30th and BETWEEN includes both ends.
            SimpleDate endDate = new SimpleDate (startDate);
            endDate.setDay(SimpleDate.daysInMonth(monthAndYear.getMonth(),
                    monthAndYear.getYear()));

            preparedStatement.setString (1, "Income Dispersal");

            preparedStatement.setDate (2, startDate.toSqlDate());
            preparedStatement.setDate (3, endDate.toSqlDate());

            final ResultSet rs = preparedStatement.executeQuery();

            // An aggregate always returns one row, so the 0 branch is a guard; a month with no
            // matching rows still yields 0 through getDouble reading NULL.
            if (!rs.next())
                return 0.00d;
            else
                return rs.getDouble("TOTAL");

        } finally {
            if (preparedStatement != null) {
                preparedStatement.close();
            }
        }
    }

    /**
     * @param monthAndYear the month and year for which we want the total
     * @return the total of the paychecks for that month
     */
    public final double getPaycheckTotal(SimpleDate monthAndYear) throws SQLException {

        // PAYCHECK stores month and year as integers, so the match is on those two columns rather
        // than on a date range.
        final String sql = "SELECT SUM(AMOUNT) AS \"TOTAL\" FROM " +
                "PUBLIC.PAYCHECK WHERE MONTH=? AND YEAR=?";

        PreparedStatement preparedStatement = null;


        try {
            ensureConnection();

            preparedStatement = connection.prepareStatement(sql);

            //set the month and year
            preparedStatement.setInt (1, monthAndYear.getMonth());
            preparedStatement.setInt (2, monthAndYear.getYear());

            final ResultSet rs = preparedStatement.executeQuery();

            if (!rs.next())
                return 0.00d;
            else
                return rs.getDouble("TOTAL");

        } finally {
            if (preparedStatement != null) {
                preparedStatement.close();
            }
        }
    }

    /*
     * getPurchaseTotal() - total of the purchases in the month of date
     */
    public final double getPurchaseTotal3(SimpleDate date) throws SQLException {
        // Sums PURCHASE.AMOUNT over purchases dated in the calendar month of date, across every
        // account and payment type.
        PreparedStatement preparedStatement = null;

        final String sql = "SELECT SUM(AMOUNT) AS \"TOTAL\" FROM " +
                "PUBLIC.PURCHASE WHERE DATE BETWEEN ? AND ?";

        try {
            ensureConnection();

            preparedStatement = connection.prepareStatement(sql);

            //set the start and end dates
            SimpleDate startDate = new SimpleDate (date.getMonth(),
                    1,
                    date.getYear());

            SimpleDate endDate = new SimpleDate (startDate);
            endDate.setDay(SimpleDate.daysInMonth(date.getMonth(), date.getYear()));

            preparedStatement.setDate (1, startDate.toSqlDate());
            preparedStatement.setDate (2, endDate.toSqlDate());

            final ResultSet rs = preparedStatement.executeQuery();

            if (!rs.next())
                return 0.00d;
            else
                return rs.getDouble("TOTAL");

        } finally {
            if (preparedStatement != null) {
                preparedStatement.close();
            }
        }

    }

    /**
     * getTransactionTotal() - gets the total of the transactions of one
     *  type for a category, regardless of date.
     *  @param categoryId the category to total
     *  @param transType the type of transaction to total
     *  @return amount of all matching transactions
     */
    public final double getTransactionTotal(int categoryId, TransactionType2 transType)
            throws SQLException {

        // TRANSACTIONTYPE holds the enum's toString text, so the match depends on that text
        // equalling what insertTransaction stored.
        final String sql = "SELECT SUM(AMOUNT) AS \"TOTAL\" FROM " +
                "PUBLIC.TRANSACTIONS WHERE CATEGORYID=? AND TRANSACTIONTYPE=?";

        PreparedStatement preparedStatement = null;

        try {
            ensureConnection();

            preparedStatement = connection.prepareStatement(sql);

            //set the category and transaction type
            preparedStatement.setInt (1, categoryId);
            preparedStatement.setString(2, transType.toString());

            final ResultSet rs = preparedStatement.executeQuery();

            if (!rs.next())
                return 0.00d;
            else
                return rs.getDouble("TOTAL");

        } finally {
            if (preparedStatement != null) {
                preparedStatement.close();
            }
        }

    }

    /**
     * getTransferDepositTotal()
     * @param categoryId account to check
     * @param depositDestination true to check deposits into this account,
     * false to check transfers out of account
     * @return total of either transfer deposits into or out of account
     * @throws SQLException
     */
    public final double getTransferDepositTotal(int categoryId, boolean depositDestination)
            throws SQLException {

        // Uses TOCATID for money moving into the category and FROMCATID for money moving out; only
        // rows of type TRANSFER are summed.
        String sql;

        if (depositDestination) {
            sql = "SELECT SUM(AMOUNT) AS \"TOTAL\" FROM " +
                "PUBLIC.TRANSFER_DEPOSIT WHERE TOCATID=? AND TRANSACTIONTYPE=?";
        } else {
            sql = "SELECT SUM(AMOUNT) AS \"TOTAL\" FROM " +
                "PUBLIC.TRANSFER_DEPOSIT WHERE FROMCATID=? AND TRANSACTIONTYPE=?";
        }
        PreparedStatement preparedStatement = null;

        try {
            ensureConnection();

            preparedStatement = connection.prepareStatement(sql);

            //set the category and transaction type
            preparedStatement.setInt (1, categoryId);
            preparedStatement.setString(2, TransactionType2.TRANSFER.toString());

            final ResultSet rs = preparedStatement.executeQuery();

            if (!rs.next())
                return 0.00d;
            else
                return rs.getDouble("TOTAL");

        } finally {
            if (preparedStatement != null) {
                preparedStatement.close();
            }
        }

    }

    /**
     * getAllCategoriesForContainer()
     * @param containerId the container category for which you want subcategory
     *                    vector
     * @return vector of subcategories for containerId
     */
    public final Vector getCategoriesForContainer(int containerId) throws SQLException {
        // Live categories of one container ordered by RANK, the order updateCategoryRank
        // maintains; an unknown container gives an empty Vector.
        try {
            PreparedStatement preparedStatement = null;
            Vector categories = new Vector();

            final String sql = "SELECT * FROM PUBLIC.CATEGORY WHERE CONTAINERID=? " +
                    "AND DELETED=? ORDER BY RANK";

            try {
                ensureConnection();
                preparedStatement = connection.prepareStatement(sql);

                preparedStatement.setInt(1, containerId);
                preparedStatement.setBoolean(2, false);

                categories = toCategories(preparedStatement.executeQuery());

            } finally {
                if (preparedStatement != null)
                    preparedStatement.close();
            }

            if (log.isDebugEnabled()) {
                log.debug("getAllCategoriesForContainer returned " + categories.size() +
                            " for container id: " + containerId);
            }

            return categories;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /** getAllCategories() - returns a vector List of Category2 objects
     * from the DB CATEGORY table
     * @param includeDeleted if false only includes non deleted categories
     */
    public final Vector getAllCategories2(boolean includeDeleted) throws SQLException {
        // Without deleted rows the result is ordered by CATID; with them it is ordered by NAME, so
        // the two modes return different orders.
        try {
            PreparedStatement preparedStatement = null;
            Vector categories = new Vector();
            final String sql;

            if (!includeDeleted)
                sql = "SELECT * FROM PUBLIC.CATEGORY WHERE DELETED=? ORDER BY CATID";
            else
                sql = "SELECT * FROM PUBLIC.CATEGORY ORDER BY NAME";

            try {
                ensureConnection();
                preparedStatement = connection.prepareStatement(sql);

                // Only the first query has a parameter; binding includeDeleted, which is false in
                // this branch, selects rows not marked deleted.
                if (!includeDeleted)
                    preparedStatement.setBoolean(1, includeDeleted);

                final ResultSet rs =  preparedStatement.executeQuery();

                categories = toCategories(rs);
                if (log.isDebugEnabled())
                    log.debug("getAllCategories() returned " + categories.size() + " categories.");
            } finally {
                if (preparedStatement != null)
                    preparedStatement.close();
            }

            return categories;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Maps each CATEGORY row onto a Category2: NAME to description, BUDGET to amount, AMOUNT to
     * balance, DELETED, CONTAINERID to parentId and RANK to typeId. It consumes the result set, so
     * callers must not read it again.
     */
    private static Vector toCategories(ResultSet rs)
            throws SQLException {
        final Vector v = new Vector();

        while (rs.next()) {
            final Category2 cat = new Category2();
            cat.setId(rs.getInt("CATID"));
            cat.setDescription(rs.getString("NAME"));
            cat.setAmount(rs.getDouble("BUDGET"));
            cat.setBalance(rs.getDouble("AMOUNT"));
            cat.setDeleted(rs.getBoolean("DELETED"));
            cat.setParentId(rs.getInt("CONTAINERID"));
            cat.setTypeId(rs.getInt("RANK"));

            v.addElement(cat);
        }

        return v;
    }

    /** publishCategoryNames() - gets vector of category names and
     *  notifies listeners
     */
    public final void publishCategoryNames() throws SQLException {
        // Sends the names of live categories, sorted case-insensitively, as a VECTOR event.
        final UpdateEvent event=new UpdateEvent();
        final Vector allCategoryNames = getAllCategoryNames();

        event.type=DataType.VECTOR;
        event.listData=allCategoryNames;

        notifyListeners(event);

    }

    /** getAllCategoryNames() - returns a vector List of all category names
     *  from database Categories table.
     */
    public final Vector getAllCategoryNames() throws SQLException {
        // Names of categories not marked deleted, ordered by lower-cased name, so 'apple' comes
        // before 'Banana'.
        try {
            PreparedStatement preparedStatement = null;

            final Vector allCategoryNames = new Vector();

            final String sql =
                    "SELECT NAME FROM PUBLIC.CATEGORY WHERE DELETED=? ORDER BY LOWER(NAME)";

            try {
                ensureConnection();

                preparedStatement = connection.prepareStatement(sql);
                preparedStatement.setBoolean (1, false);

                final ResultSet rs = preparedStatement.executeQuery();


                while (rs.next()) {
                    allCategoryNames.addElement(rs.getString("NAME"));
                }

                if (log.isDebugEnabled())
                    log.debug("getAllCatNames() returned " + allCategoryNames.size() +
                            " category names.");
            } finally {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
            }

            return allCategoryNames;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Returns the category only when exactly one row matches; CATID is the primary key, so an
     * unknown id is the only way to get null.
     */
    public final Category2 getCategory(int catId)
            throws SQLException {
        Category2 category = null;
        PreparedStatement preparedStatement = null;

        final String sql =
                "SELECT * FROM PUBLIC.CATEGORY WHERE CATID=?";

        try {
            ensureConnection();

            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setInt (1, catId);

            final ResultSet rs = preparedStatement.executeQuery();
            final Vector temp = toCategories(rs);
            if (temp.size() == 1)
                category = (Category2) temp.elementAt(0);
        } finally {
            if (preparedStatement != null) {
                preparedStatement.close();
            }
        }

        return category;
    }

    /** saveBudgetChange() - inserts a change index line, or updates the
     *  one already saved for that month
     */
    public final void saveBudgetChange(int categoryId, double newAmount, SimpleDate dateEffective) {
        // Keeps at most one change row per category and calendar month. getChangeId looks for a
        // row dated in the same month; if found, updateBudgetChange overwrites its amount and
        // date, otherwise a row is inserted. For example saving 120 on the 5th and 150 on the 20th
        // leaves one row dated the 20th holding 150.
        try {
            PreparedStatement preparedStatement = null;
            final String sql =
                    "INSERT INTO PUBLIC.CATEGORY_BUDGET_CHANGES (" +
                    "CATEGORYID, NEWAMOUNT, DATEEFFECTIVE) VALUES(?, ?, ?)";

            try {
                int changeId = getChangeId(categoryId, dateEffective);

                if (changeId == -1) {
                    ensureConnection();

                    preparedStatement = connection.prepareStatement(sql);
                    preparedStatement.setInt (1, categoryId);
                    preparedStatement.setDouble(2, newAmount);
                    preparedStatement.setDate (3, dateEffective.toSqlDate());


                    //execute
                    preparedStatement.executeUpdate ();

                    if (log.isDebugEnabled()) {
                        log.debug("Category Budget Change Inserted.  id: " + categoryId + " NewBudget: " +
                                    newAmount + " date: " + dateEffective.toString());
                    }
                } else {
                    updateBudgetChange(changeId, newAmount, dateEffective);
                }
            } finally {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Overwrites the amount and effective date of one change row, chosen by its ID.
     */
    private void updateBudgetChange(int id, double newAmount, SimpleDate dateEffective) {
        try {
            PreparedStatement preparedStatement = null;
            final String sql = "UPDATE PUBLIC.CATEGORY_BUDGET_CHANGES " +
                    "SET NEWAMOUNT=?, DATEEFFECTIVE=? " +
                    "WHERE ID=?";

            try {
                ensureConnection();

                preparedStatement = connection.prepareStatement(sql);
                preparedStatement.setDouble(1, newAmount);
                preparedStatement.setDate(2, dateEffective.toSqlDate());
                preparedStatement.setInt(3, id);

                //execute
                preparedStatement.executeUpdate ();

                if (log.isDebugEnabled()) {
                    log.debug("Category budget change updated for id: " + id +
                            " newamount: " + newAmount + " date: " + dateEffective.toString());
                }
            } finally {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Finds the change row of a category dated anywhere in dateEffective's calendar month; returns
     * -1 when there is none and the first row returned when there are several.
     */
    private int getChangeId(int categoryId, SimpleDate dateEffective) {
        try {
            int changeId = -1;
            PreparedStatement preparedStatement = null;
            final String sql = "SELECT ID FROM PUBLIC.CATEGORY_BUDGET_CHANGES " +
                    "WHERE CATEGORYID=? AND DATEEFFECTIVE BETWEEN ? AND ?";

            try {
                ensureConnection();

                preparedStatement = connection.prepareStatement(sql);
                SimpleDate startDate = new SimpleDate(dateEffective);
                startDate.setDay(1);
                SimpleDate endDate = new SimpleDate(dateEffective);
                endDate.setDay(SimpleDate.daysInMonth(endDate.getMonth(), endDate.getYear()));

                preparedStatement.setInt(1, categoryId);
                preparedStatement.setDate(2, startDate.toSqlDate());
                preparedStatement.setDate(3, endDate.toSqlDate());

                final ResultSet rs = preparedStatement.executeQuery();

                if (rs.next()) {
                    changeId = rs.getInt("ID");
                }

                if (log.isDebugEnabled())
                    log.debug("getChangeID() found id: " + changeId + " for catid: " +
                            categoryId + " and date: " + dateEffective.toString());

            } finally {

                if (preparedStatement != null)
                    preparedStatement.close();
            }

            return changeId;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * getBudgetForPeriod() - cycles through budget database and returns
     * total budget amounts for a specific period, starting at startDate
     * and covering numberOfMonths months.
     */
    public final Double getBudgetForPeriod(Category2 category, SimpleDate startDate,
                                           int numberOfMonths) {

        // Adds the budget of each month starting at startDate. For example three months from
        // January sum the January, February and March amounts. A copy of startDate is advanced, so
        // the caller's date does not move; zero or negative months give 0.
        double value = 0.00d;
        SimpleDate currentDate = new SimpleDate(startDate);

        for (int i=0; i<numberOfMonths; i++) {
            value += getBudgetAmount2(category.getId(), currentDate);
            currentDate.nextMonth();
        }

        return value;
     }

    /**
     * getBudgetHistory()
     * @param category the category for which you want the vector
     * @param latestDate the latest date for which you want data.
     * @return vector of DatedAmounts for category over the six months
     * ending at latestDate, latest first
     */
    public final Vector getBudgetHistory(Category2 category, SimpleDate latestDate) {
        // Walks back from latestDate for six months, latest first. latestDate itself is moved back
        // in place, so the caller's date ends six months earlier; each DatedAmount receives a copy
        // of the date as it was for that month.
        Vector budgetHistory = new Vector();

        for (int i=0; i<6; i++) {
            double budgetAmount = getBudgetAmount2(category.getId(), latestDate);
            DatedAmount da = new DatedAmount(new SimpleDate(latestDate), budgetAmount);

            budgetHistory.addElement(da);
            latestDate.previousMonth();
        }

        return budgetHistory;
    }

    /**
     * getIncomeDispersalAmount() - returns the amount of the income
     * dispersal transaction for a category in the month of refDate
     * @param refDate a date in the month to check
     * @return amount of the income dispersal, or 0 if there is none
     */
    public final double getIncomeDispersalAmount(int categoryId, SimpleDate refDate)
            throws SQLException {

        // Returns the amount of the first matching row rather than a sum, or 0 when the category
        // has no 'Income Dispersal' transaction in that month.
        PreparedStatement preparedStatement = null;
        double idAmount = 0.00d;

        final String sql = "SELECT AMOUNT FROM PUBLIC.TRANSACTIONS WHERE CATEGORYID=? " +
                "AND DATE BETWEEN ? AND ? AND DETAILS=?";

        try {
            ensureConnection();
            preparedStatement = connection.prepareStatement(sql);

            preparedStatement.setInt(1, categoryId);

            SimpleDate startDate = new SimpleDate(refDate);
            startDate.setDay(1);

            SimpleDate endDate = new SimpleDate(refDate);
            endDate.setDay(SimpleDate.daysInMonth(endDate.getMonth(), endDate.getYear()));

            preparedStatement.setDate(2, startDate.toSqlDate());
            preparedStatement.setDate(3, endDate.toSqlDate());
            preparedStatement.setString(4, "Income Dispersal");

            final ResultSet rs = preparedStatement.executeQuery();
            if (rs.next()) {
                idAmount = rs.getDouble("AMOUNT");
            }

        } finally {
            if (preparedStatement != null) {
                preparedStatement.close();
            }
        }

        return idAmount;
    }


   /**
    *  Method retrieves the first account that is an instance of the
    *  AcctType passed in and is flagged as the default account by
    *  the user.
    *
    * @param TYPE type of account to search for
    * @return instance of the account type as a String (name of the account)
    * @throws SQLException
    */
   public final String getAccountNameByType(AccountKind TYPE)
           throws SQLException
   {
      // Finds the name of a live default account of the given kind; a SAVINGS request also accepts
      // a CHECKING default. Returns the first match or null.
      PreparedStatement ps = null;
      ResultSet rs = null;
      String sql = "SELECT NAME FROM PUBLIC.ACCOUNTS WHERE DELETED=? AND DEFAULT=? AND ";

      if (TYPE == AccountKind.SAVINGS)
         sql += "(ACCTTYPE=? OR ACCTTYPE=?)";
      else
         sql += "ACCTTYPE=?";

      try
      {
         ensureConnection();
         ps = connection.prepareStatement(sql);

         ps.setBoolean(1, false);
         ps.setBoolean(2, true);
         ps.setString(3, TYPE.toString());

         // check for checking account for savings type search
         if (TYPE == AccountKind.SAVINGS)
            ps.setString(4, AccountKind.CHECKING.toString());

         rs = ps.executeQuery();
         if (rs.next())
         {
            return rs.getString("NAME");
         }

         else
         {
            return null;
         }
      }

      finally
      {
         if (ps != null) ps.close();
      }
   }

   /**
    *  Method retrieves the corresponding account for the account id
    *  passed in.  If no account is found, null is returned.
    *
    * @param acctId id of the account to retrieve
    * @return Account Database object
    */
   @SneakyThrows
   public final Account getAccount2(int acctId) throws SQLException
   {
      // Returns the live account with this id, with its financial institution loaded by
      // readAccounts; a deleted or unknown id gives null.
      PreparedStatement ps = null;
      String sql = "SELECT * FROM PUBLIC.ACCOUNTS WHERE ACCOUNTID=? AND DELETED=?";
      Vector accts;

      Account tmpAcct = null;

      try
      {
         ensureConnection();
         ps = connection.prepareStatement(sql);

         ps.setInt(1, acctId);
         ps.setBoolean(2, false);

         accts = readAccounts(ps.executeQuery());

         if (accts.size() == 1)
            tmpAcct = (Account) accts.elementAt(0);
      }

      finally
      {
         if (ps != null) ps.close();
      }

      return tmpAcct;
   }

   /**
    *  Method checks to see if there are any purchases linked to the
    *  account whose ID is passed in.
    *
    * @param acctId account id to check for
    * @return boolean value to indicate whether any purchases on record exist for the account
    * 			id that was passed in
    * @throws SQLException
    */
   public final boolean hasPurchases(int acctId)
           throws SQLException
   {
      // True when any purchase row carries this ACCTID; deleted accounts are not filtered because
      // only the id is compared.
      PreparedStatement ps = null;
      ResultSet rs = null;
      String sql = "SELECT COUNT(*) AS \"COUNT\" FROM PUBLIC.PURCHASE WHERE " +
              "ACCTID=?";

      try
      {
         ensureConnection();
         ps = connection.prepareStatement(sql);

         ps.setInt(1, acctId);
         rs = ps.executeQuery();

         if (rs.next())
         {
            if (rs.getInt("COUNT") > 0)
               return true;
            else
               return false;
         }

         else
         {
            return false;
         }
      }

      finally
      {
         if (ps != null) ps.close();
      }
   }

   /**
    *  Checks to see if a purchase exists that has a store/amount/date/acctId
    *  the same as what is passed into this method
    *
    * @param acctId account to search under
    * @param store the store name to search for
    * @param date the transacation date to search for
    * @param amount the amount to search for
    * @return boolean value that indicates whether the specified purchase already exists
    */
   @SneakyThrows
   public final boolean purchaseExists(int acctId, String store, SimpleDate date,
                                       double amount)
   {
      // Duplicate check on exact account, store, date and amount. Store text is compared
      // case-sensitively, and the amount is compared as a double, so 12.30 and 12.3 match.
      PreparedStatement ps = null;
      ResultSet rs = null;
      String sql = "SELECT COUNT(*) AS \"COUNT\" FROM PUBLIC.PURCHASE WHERE " +
              "ACCTID=? AND STORE=? AND DATE=? AND AMOUNT=?";

      try
      {
         ensureConnection();
         ps = connection.prepareStatement(sql);

         ps.setInt(1, acctId);
         ps.setString(2, store);
         ps.setDate(3, date.toSqlDate());
         ps.setDouble(4, amount);
         rs = ps.executeQuery();

         if (rs.next())
         {
            if (rs.getInt("COUNT") > 0)
            {
               if (log.isDebugEnabled())
                  log.debug("Purchases exist for acct id: " + acctId + ", store: " + store +
                          ", date: " + date.toString() + ", amount: " + amount);
               return true;
            }
         }
      }

      finally
      {
         if (ps != null) ps.close();
      }

      if (log.isDebugEnabled())
         log.debug("NO Purchases exist for acct id: " + acctId + ", store: " + store +
                 ", date: " + date.toString() + ", amount: " + amount);

      return false;
   }

   /**
    *  Checks to see if a downloaded transaction already exists in the database
    *
    * @param acctId acct id to search under
    * @param transaction the transaction object to compare
    * @return boolean value that indicates whether the specified transaction already exists
    */
   @SneakyThrows
   public final boolean downloadedTransactionExists(net.sf.ofx4j.domain.data.common.Transaction transaction,
                                                    int acctId)
   {
      // Duplicate check for imported rows on account, posted date, amount and name. Rows marked
      // deleted still count, so a downloaded transaction the user removed is not imported again.
      PreparedStatement ps = null;
      ResultSet rs = null;
      String sql = "SELECT COUNT(*) AS \"COUNT\" FROM PUBLIC.DOWNLOADED_TRANSACTIONS WHERE " +
              "ACCTID=? AND DATE=? AND AMOUNT=?" +
              "AND NAME=?";

      try
      {
         ensureConnection();
         ps = connection.prepareStatement(sql);

         ps.setInt(1, acctId);
         ps.setDate(2, new SimpleDate(transaction.getDatePosted()).toSqlDate());
         ps.setDouble(3, transaction.getAmount());
         ps.setString(4, transaction.getName());
         rs = ps.executeQuery();

         if (rs.next())
         {
            if (rs.getInt("COUNT") > 0)
            {
               return true;
            }
         }
      }

      finally
      {
         if (ps != null) ps.close();
      }

      return false;
   }

   /**
    *  Method will retrieve the latest downloaded transaction date that exists in
    *  the database.
    *
    * @param acctId the account id to search under
    * @return the latest downloaded transaction date for the account, or null
    * 			if the account has no downloaded transactions
    */
   @SneakyThrows
   public final SimpleDate getLatestDownloadedDate(int acctId)
   {
      // Newest posted date among the account's downloaded transactions not marked deleted, or null
      // when it has none; only the first row of the descending order is read.
      PreparedStatement ps = null;
      ResultSet rs = null;
      String sql = "select date from DOWNLOADED_TRANSACTIONS where ACCTID=? and DELETED=? order by date desc";

      try
      {
         ensureConnection();
         ps = connection.prepareStatement(sql);
         ps.setInt(1, acctId);
         ps.setBoolean(2, false);

         rs = ps.executeQuery();

         if (rs.next())
         {
            // convert the date that was given to an instance of SimpleDate
            Calendar cal = Calendar.getInstance();
            cal.setTime(rs.getDate("DATE"));
            return new SimpleDate(cal);
         }

         else
         {
            return null;
         }
      }

      finally
      {
         if (ps != null) ps.close();
      }
   }

   /**
    *  Method iterates over all existing accounts in the ACCOUNTS table and
    *  all their respecitve downloaded transactions from the DOWNLOADED_TRANSACTIONS
    *  table and returns the combined set of downloaded transactions to the caller.
    *  Transactions are mapped to the account id so the consumer knows which
    *  account it belongs to.
    *
    * @throws SQLException
    */
   public final Map getDownloadedTransactionsByAccount()
           throws SQLException
   {
      // Returns a HashMap from account id to a Vector of that account's live downloaded
      // transactions in date order; accounts without any are left out. One prepared statement is
      // re-executed for each account, which closes the previous result set, so each set is fully
      // read before the next execution.
      PreparedStatement ps = null;
      ResultSet rs = null;
      Vector tmpListData = null;
      Vector newData = null;
      Map returnMap = null;
      Iterator it = null;

      // Every account is visited: a QFX file import may store rows for an account without an
      // institution.
      tmpListData = getAllAccounts();
      returnMap = new HashMap();

      String sql = "SELECT * FROM PUBLIC.DOWNLOADED_TRANSACTIONS WHERE ACCTID=? AND DELETED=? " +
              "ORDER BY DATE";

      try
      {
         ensureConnection();
         ps = connection.prepareStatement(sql);

         // read each account in from the ACCTS vector, and then get
         // all the downloaded transactions for that account
         it = tmpListData.iterator();

         while (it.hasNext())
         {
            // get the vector of downloaded transactions
            Account acct = (Account) it.next();
            ps.setInt(1, acct.getAccountId());
            ps.setBoolean(2, false);
            rs = ps.executeQuery();

            newData = readDownloadedTransactions(rs);

            // return the vector that was just retrieved
            if (newData != null)
            {
               // Empty Vectors are skipped, so a key's presence means the account has at least one
               // live downloaded transaction.
               if (newData.size() > 0)
                  returnMap.put(acct.getAccountId(), newData);
            }
         }
      }

      finally
      {
         if (ps != null) ps.close();
      }

      return returnMap;
   }

   /**
    *  Method renames the downloaded transactions carrying either name that was passed in
    *  to the new name and associates them with the category id (categoryid) that is passed in.
    *
    * @param origName original name of the downloaded transaction
    * @param newName new name to change the original name to
    * @param categoryid categoryid to associate with the downloaded transaction
    */
   @SneakyThrows
   public final void updateDownloadedTransactions(String origName, String newName,
                                                  int categoryid)
   {
      // Renames every downloaded transaction named origName or already named newName to newName
      // and sets its category. Running it twice with the same arguments gives the same result.
      // Each row is then written back by its ID through a separate statement.
      PreparedStatement ps = null;
      ResultSet rs = null;
      String sql = "select * from public.downloaded_transactions where name=? or name=?";
      Vector data = null;
      IndexedTransaction it = null;

      try
      {
         ensureConnection();
         ps = connection.prepareStatement(sql);
         ps.setString(1, origName);
         ps.setString(2, newName);

         rs = ps.executeQuery();
         data = readDownloadedTransactions(rs);

         for (int i = 0; i < data.size(); i++)
         {
            it = (IndexedTransaction) data.elementAt(i);
            it.setName(newName);
            // index is where IndexedTransaction keeps the CATEGORYID, as
            // readDownloadedTransactions fills it.
            it.index = categoryid;

            // send the data back to the database
            PreparedStatement updatePs = null;
            String updateSql = "update public.downloaded_transactions set name=?, categoryid=? where id=?";

            try
            {
               ensureConnection();
               updatePs = connection.prepareStatement(updateSql);
               updatePs.setString(1, it.getName());
               updatePs.setInt(2, it.index);
               updatePs.setString(3, it.getId());

               updatePs.executeUpdate();
            }

            finally
            {
               if (updatePs != null) updatePs.close();
            }
         }
      }

      finally
      {
         if (ps != null) ps.close();
      }
   }

   /**
    *  Reads all downloaded transactions in from the current result set
    *
    * @param rs result set object
    * @return vector of downloaed transaction objects
    */
   @SneakyThrows
   private static Vector readDownloadedTransactions(ResultSet rs)
   {
      // Maps each DOWNLOADED_TRANSACTIONS row onto an IndexedTransaction. TYPE must hold a
      // constant name of ofx4j's TransactionType, as insertDownloadedTransaction writes it; any
      // other text makes valueOf throw IllegalArgumentException.
      Vector data = new Vector();
      IndexedTransaction trans = null;

      while (rs.next())
      {
         trans = new IndexedTransaction();

         trans.setId(rs.getString("ID"));
         trans.setName(rs.getString("NAME"));
         trans.setAmount(rs.getDouble("AMOUNT"));
         trans.setDatePosted(rs.getDate("DATE"));
         trans.setTransactionType(net.sf.ofx4j.domain.data.common.TransactionType.valueOf(rs.getString("TYPE")));

         trans.index = rs.getInt("CATEGORYID");

         data.addElement(trans);
      }

      return data;
   }

   /**
    *  Method checks to see if there is at least one downloaded transaction
    *
    * @return boolean value indicating whether or not the DOWNLOADED_TRANSACTION table
    * 		has at least one transaction in it
    * @throws SQLException
    */
   public final boolean hasDownloadedTransactions()
           throws SQLException
   {
      // True when at least one downloaded transaction is not marked deleted; ID>0 matches every
      // identity value.
      PreparedStatement ps = null;
      ResultSet rs = null;
      String sql = "SELECT COUNT(*) AS \"COUNT\" FROM PUBLIC.DOWNLOADED_TRANSACTIONS " +
              "WHERE ID>0 AND DELETED=?";

      try
      {
         ensureConnection();
         ps = connection.prepareStatement(sql);
         ps.setBoolean(1, false);

         rs = ps.executeQuery();

         if (rs.next())
         {
            if (rs.getInt("COUNT") > 0)
               return true;
            else
               return false;
         }

         else
         {
            return false;
         }
      }

      finally
      {
         if (ps != null) ps.close();
      }
   }

   /**
    *  Method retrieves the downloaded transaction corresponding to the id passed in
    *
    * @param id the id of the downloaded transaction to return
    * @return the corresponding downloaded transaction object for the id passed in
    * @throws SQLException
    */
   public final IndexedTransaction getDownloadedTransaction(String id)
           throws SQLException
   {
      // Returns the row with this ID, or null when none matches.
      PreparedStatement ps = null;
      ResultSet rs = null;
      String sql = "SELECT * FROM PUBLIC.DOWNLOADED_TRANSACTIONS WHERE ID=?";

      try
      {
         ensureConnection();
         ps = connection.prepareStatement(sql);
         ps.setString(1, id);

         rs = ps.executeQuery();
         Vector trans = readDownloadedTransactions(rs);

         if (trans.size() > 0)
            return (IndexedTransaction) trans.elementAt(0);

         else
            return null;
      }

      finally
      {
         if (ps != null) ps.close();
      }
   }

   /**
    *  Method retrieves the total expense amount for a category id
    *  during the passed in month.
    *
    * @param catId Category ID to retrieve the purchase total for
    * @param start date to retrieve the purchase total for
    * @return total purchase amount of all the transactions for a
    * 			given month against the categoryID that is passed in
    */
   @SneakyThrows
   private double getPurchaseTotal2(int catId, SimpleDate start)
   {
      // Although the javadoc speaks of purchases, this sums EXPENSE rows of TRANSACTIONS for one
      // category over start's calendar month; 0 when nothing matches.
      double total = 0.0;
      PreparedStatement ps = null;
      ResultSet rs = null;
      String sql = "SELECT SUM(AMOUNT) AS \"TOTAL\" FROM PUBLIC.TRANSACTIONS " +
              "WHERE CATEGORYID=? AND DATE BETWEEN ? AND ? AND TRANSACTIONTYPE=?";

      SimpleDate[] dates = new SimpleDate[2];

      try
      {
         // create two SimpleDate objects that house the first and last
         // date for the passed in month/year combination
         dates[0] = new SimpleDate(start.getMonth(), 1, start.getYear());
         // dates[0] is the 1st and dates[1] the last day of start's month as given by
         // SimpleDate.daysInMonth, for example 1 June to 30 June.
         dates[1] = new SimpleDate(start.getMonth(),
                 SimpleDate.daysInMonth(start.getMonth(), start.getYear()),
                 start.getYear());

         ensureConnection();
         ps = connection.prepareStatement(sql);

         ps.setInt(1, catId);
         ps.setDate(2, dates[0].toSqlDate());
         ps.setDate(3, dates[1].toSqlDate());
         ps.setString(4, TransactionType2.EXPENSE.toString());

         rs = ps.executeQuery();

         if (rs.next())
            total = rs.getDouble("TOTAL");

         if (log.isDebugEnabled())
            log.debug("getPurchaseTotal() returned " + total + " for catID: "
                    + catId + " month: " + start.getMonth() + "/" + start.getYear());

         return total;
      }

      finally
      {
         if (ps != null) ps.close();
      }
   }

   /**
    *  Method retrieves the total expense amount for each category id
    *  for x months
    *
    * @param catIds categories to retrieve totals for
    * @param firstMonth first month to retrieve totals for
    * @param numberOfMonths number of months to retrieve totals for
    * 			(so if firstMonth is 1/04 and numberOfMonths is 5, then totals
    * 			will be included for months 1/04, 2/04, 3/04, 4/04, and 5/04
    */
   public final void loadCategoryTotals(Vector catIds, SimpleDate firstMonth,
                                        int numberOfMonths)
   {
      // Builds a LinkedHashMap from each category id, in catIds order, to a Vector of monthly
      // expense totals, then sends it as a HASHTABLE event in mapData. For example ids 3 and 5
      // over two months from January give {3: [Jan, Feb], 5: [Jan, Feb]}.
      Map map = new LinkedHashMap();
      Vector monthTotals = null;
      SimpleDate date = null;

      // iterate through all the category ids
      for (int catId : (Vector<Integer>) catIds)
      {
         // Each category restarts from a fresh copy of firstMonth, so firstMonth is never moved.
         date = new SimpleDate(firstMonth);
         monthTotals = new Vector();

         // now get the total expenses for the specified month
         // for the specified category
         for (int i = 1; i <= numberOfMonths; i++)
         {
            monthTotals.addElement(getPurchaseTotal2(catId, date));
            date.nextMonth();
         }

         // add the monthly totals for the category id
         // to the map
         map.put(catId, monthTotals);
      }

      // send the category totals to the interested observers
      UpdateEvent updateEvent = new UpdateEvent();
      updateEvent.type = DataType.HASHTABLE;
      updateEvent.mapData = map;
      notifyListeners(updateEvent);
   }

   /**
    *  Method retrieves all the category IDs available to the to the caller
    *
    * @return Vector of category IDs returned to the caller
    * @throws SQLException
    */
   public final Vector getCategoryIds()
           throws SQLException
   {
      // Ids of live categories above 0, ordered by name, as boxed Integers.
      Vector data = new Vector();
      PreparedStatement ps = null;
      ResultSet rs = null;
      String sql = "SELECT CATID FROM PUBLIC.CATEGORY WHERE CATID>? AND DELETED=? " +
              "ORDER BY NAME";

      try
      {
         ensureConnection();
         ps = connection.prepareStatement(sql);
         ps.setInt(1, 0);
         ps.setBoolean(2, false);

         rs = ps.executeQuery();

         while (rs.next())
         {
            data.addElement(rs.getInt("CATID"));
         }
      }

      finally
      {
         if (ps != null) ps.close();
      }

      return data;
   }

   /**
    *  Method retrieves the account name for the account id passed in
    *
    * @param acctId Account id to retrieve the name for
    * @return the account name
    */
   @SneakyThrows
   public final String getAccountName(int acctId) throws SQLException
   {
      // An id of 0 or less skips the query and returns null. Otherwise the name is returned even
      // for an account marked deleted, or null for an unknown id.
      String name = null;
      PreparedStatement ps = null;
      ResultSet rs = null;
      String sql = "SELECT NAME FROM PUBLIC.ACCOUNTS WHERE ACCOUNTID=?";

      try
      {
         if (acctId > 0)
         {
            ensureConnection();
            ps = connection.prepareStatement(sql);

            ps.setInt(1, acctId);

            rs = ps.executeQuery();

            if (rs.next())
            {
               name = rs.getString("NAME");
            }

            if (log.isDebugEnabled())
               log.debug("getAccountName returned " + name + " for acctid: " + acctId);
         }
      }

      finally
      {
         if (ps != null) ps.close();
      }

      return name;
   }

   /**
    *  Method converts the rows of the given result set into Account objects.
    *
    * @param rs Result set having to be processed and converted to Account objects
    * @return Vector of account objects to be returned to the caller
    * @throws SQLException
    */
   private Vector readAccounts(ResultSet rs)
           throws SQLException
   {
      // Maps each ACCOUNTS row onto an Account and loads its financial institution with a separate
      // query per row. Column pairs match insertAccount and updateAccount: USERNAME to bankCode,
      // PASSWORD to branch, ROUTINGNUMBER to description and FIVALIDATED to hidden.
      Vector data = new Vector();
      Account tmpAcct = null;

      while (rs.next())
      {
         // create an account object out of the given
         // info in the result set
         tmpAcct = new Account();
         tmpAcct.setAccountId(rs.getInt("ACCOUNTID"));
         tmpAcct.setAccountName(rs.getString("NAME"));
         // ACCTTYPE must hold an AccountKind constant name, as the writers store it; other text
         // makes valueOf throw.
         tmpAcct.setAccountType(AccountKind.valueOf(rs.getString("ACCTTYPE")));
         tmpAcct.setBalance(rs.getDouble("BALANCE"));
         tmpAcct.setDeleted(rs.getBoolean("DELETED"));
         tmpAcct.setDefaultAccount(rs.getBoolean("DEFAULT"));
         tmpAcct.setAccountNumber(rs.getString("ACCTNUM"));
         tmpAcct.setBankCode(rs.getString("USERNAME"));
         tmpAcct.setBranch(rs.getString("PASSWORD"));
         tmpAcct.setDescription(rs.getString("ROUTINGNUMBER"));
         tmpAcct.setHidden(rs.getBoolean("FIVALIDATED"));
         tmpAcct.setOverflow(rs.getBoolean("OVERFLOW"));

         // A NULL LASTTRANSACTION gives a null parent date instead of reaching Calendar.setTime
         // with null.
         if (rs.getDate("LASTTRANSACTION") != null)
         {
            // convert the date that was given to an instance of SimpleDate
            Calendar cal = Calendar.getInstance();
            cal.setTime(rs.getDate("LASTTRANSACTION"));
            tmpAcct.setParent(new SimpleDate(cal));
         }

         else
         {
            tmpAcct.setParent((SimpleDate) null);
         }

         // lastly, insert the financial institution object into the account
         tmpAcct.setInstitution(findFinancialInstitutionByAccount(tmpAcct.getAccountId()));

         // add the account to the Vector object
         data.addElement(tmpAcct);
      }

      return data;
   }

   /**
    *  Method inserts a purchase into the database.
    *
    * @param purchase purchase to insert
    */
   @SneakyThrows
   public final void insertPurchase(Purchase purchase)
   {
      // Inserts the purchase and writes back the new PURCHASEID, read as the table maximum. The
      // payment type is stored as its toString text, which readPurchases parses with
      // PaymentType.valueOf.
      PreparedStatement ps = null;
      String sql = "INSERT INTO PUBLIC.PURCHASE (STORE, DATE, AMOUNT, PAYMENT_TYPE, " +
              "CHECK_NUM, PURCHASE_SPLIT, RECONCILED, ACCTID, BUSINESSEXP) " +
              "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)";

      try
      {
         ensureConnection();
         ps = connection.prepareStatement(sql);

         ps.setString(1, purchase.getStore());
         ps.setDate(2, purchase.getDate().toSqlDate());
         ps.setDouble(3, purchase.getAmount());
         ps.setString(4, purchase.getPaymentType().toString());
         ps.setInt(5, purchase.getCheckNum());
         ps.setBoolean(6, purchase.isPurchaseSplit());
         ps.setBoolean(7, purchase.isReconciled());
         ps.setInt(8, purchase.getAcctId());
         ps.setBoolean(9, purchase.isBusinessExpense());

         ps.executeUpdate();

         // retrieve the purchase id and save it in the object
         purchase.setPurchaseId(nextId("PURCHASEID", "PURCHASE"));

         if (log.isDebugEnabled())
            log.debug("Purchase Inserted: " + purchase.toString());
      }

      finally
      {
         if (ps != null) ps.close();
      }
   }

   /**
    *  Method updates a purchase record in the database for the supplied
    *  purchase object.
    *
    * @param purchase purchase to update
    */
   @SneakyThrows
   public final void updatePurchase(Purchase purchase)
   {
      // Rewrites every column of the purchase chosen by PURCHASEID, using the same parameter order
      // as insertPurchase with the id last.
      PreparedStatement ps = null;

      String sql = "UPDATE PUBLIC.PURCHASE SET STORE=?, DATE=?, AMOUNT=?, " +
              "PAYMENT_TYPE=?, CHECK_NUM=?, PURCHASE_SPLIT=?, RECONCILED=?, " +
              "ACCTID=?, BUSINESSEXP=? WHERE PURCHASEID=?";

      try
      {
         ensureConnection();
         ps = connection.prepareStatement(sql);
         ps.setString(1, purchase.getStore());
         ps.setDate(2, purchase.getDate().toSqlDate());
         ps.setDouble(3, purchase.getAmount());
         ps.setString(4, purchase.getPaymentType().toString());
         ps.setInt(5, purchase.getCheckNum());
         ps.setBoolean(6, purchase.isPurchaseSplit());
         ps.setBoolean(7, purchase.isReconciled());
         ps.setInt(8, purchase.getAcctId());
         ps.setBoolean(9, purchase.isBusinessExpense());
         ps.setInt(10, purchase.getPurchaseId());

         ps.executeUpdate();

         if (log.isDebugEnabled())
            log.debug("Purchase Updated: " + purchase.toString());
      }

      finally
      {
         if (ps != null) ps.close();
      }
   }

   /**
    *  Method checks the database for the given purchase ID to see
    *  if the PURCHASE_SPLIT flag is set.
    *
    * @param purchaseId purchaseID to check the split flag against
    * @return boolean value indicating if the purchase given is split
    * @throws SQLException
    */
   public final boolean isPurchaseSplit(int purchaseId)
           throws SQLException
   {
      // Returns the stored split flag, or false for an unknown purchase id.
      PreparedStatement ps = null;
      ResultSet rs = null;
      String sql = "SELECT PURCHASE_SPLIT FROM PUBLIC.PURCHASE WHERE PURCHASEID=?";

      try
      {
         ensureConnection();
         ps = connection.prepareStatement(sql);
         ps.setInt(1, purchaseId);

         rs = ps.executeQuery();

         if (rs.next())
            return rs.getBoolean("PURCHASE_SPLIT");

         else
            return false;
      }

      finally
      {
         if (ps != null) ps.close();
      }
   }

   /**
    *  Method deletes the purchase whose id is passed in.
    *
    * @param purchaseId purchaseID of the purchase to delete
    */
   @SneakyThrows
   public final void deletePurchase2(int purchaseId) throws SQLException
   {
      // Deletes only the PURCHASE row; its TRANSACTIONS rows remain unless
      // deletePurchaseTransactions2 is called as well.
      PreparedStatement ps = null;
      String sql = "DELETE FROM PUBLIC.PURCHASE WHERE PURCHASEID=?";

      try
      {
         ensureConnection();
         ps = connection.prepareStatement(sql);

         ps.setInt(1, purchaseId);

         ps.executeUpdate();
         if (log.isDebugEnabled())
            log.debug("deletePurchase() successful for purchaseID: " + purchaseId);
      }

      finally
      {
         if (ps != null) ps.close();
      }
   }

   /**
    *  Method deletes money from a given purchase.  If the purchase has no
    *  more linked transactions, then the purchase will be deleted.
    *
    * @param purchaseId purchaseId of the purchase to remove the money from
    * @param amount amount to remove from the purchase
    */
   public final void reducePurchaseAmount(int purchaseId, double amount) throws SQLException
   {
      // Subtracts amount from the purchase, then counts the transactions still linked to it:
      // exactly one clears the split flag, none deletes the purchase. The count is taken as it
      // stands, so the caller removes the transaction first. For example a 50 purchase split 30/20
      // whose 20 part is gone becomes 30 and unsplit.
      Purchase purchase = getPurchase2(purchaseId);

      // decrement the purchase amount
      purchase.setAmount(purchase.getAmount() - amount);

      // check to see if there are any linked transactions to this purchase
      // in the event that we're removing the last transaction from the
      // purchase, delete the purchase altogether.
      int trans = countTransactionsByPurchase(purchaseId);

      // With several transactions left the purchase stays split and only its amount changes.
      if (trans == 1)
      {
         purchase.setPurchaseSplit(false);
      }

      else if (trans == 0)
      {
         // delete the purchase cuz it has no more transactions linked
         deletePurchase2(purchaseId);
      }

      // update the purchase
      updatePurchase(purchase);
   }

   /**
    *  Method retrieves the purchase object for the given purchaseId
    *
    * @param purchaseId purchaseID of the purchase to return
    * @return the purchase object contained in the database
    */
   @SneakyThrows
   public final Purchase getPurchase2(int purchaseId) throws SQLException
   {
      // Returns the purchase only when exactly one row has this PURCHASEID, otherwise null, and
      // logs which case occurred.
      PreparedStatement ps = null;
      String sql = "SELECT * FROM PUBLIC.PURCHASE WHERE PURCHASEID=?";
      Vector purchases = null;

      Purchase tmpPurchase = null;

      try
      {
         ensureConnection();
         ps = connection.prepareStatement(sql);
         ps.setInt(1, purchaseId);

         purchases = readPurchases(ps.executeQuery());
         if (purchases.size() == 1)
            tmpPurchase = (Purchase) purchases.elementAt(0);
      }

      finally
      {
         if (ps != null) ps.close();
      }

      if (tmpPurchase != null)
      {
         if (log.isDebugEnabled())
            log.debug("getPurchase() returned " + tmpPurchase.toString() +
                    " for purchase id: " + purchaseId);
      }
      else
      {
         if (log.isDebugEnabled())
            log.debug("getPurchase() returned null for purchaseID: " + purchaseId);
      }

      return tmpPurchase;
   }

   /**
    *  Method will retrieve a list of purhases for
    *  the date range passed in and return the purchases to the observer.
    *
    * @param startDate start date of purchase search
    * @param endDate end date of purchase search
    */
   @SneakyThrows
   public final void findPurchasesBetween(SimpleDate startDate, SimpleDate endDate) throws SQLException
   {
      // Sends the purchases dated from startDate to endDate inclusive, ordered by date, as a
      // VECTOR event instead of returning them.
      PreparedStatement ps = null;
      String sql = "SELECT * FROM PUBLIC.PURCHASE WHERE DATE BETWEEN ? AND ? " +
              "ORDER BY DATE";

      Vector purchases = null;

      try
      {
         ensureConnection();
         ps = connection.prepareStatement(sql);
         ps.setDate(1, startDate.toSqlDate());
         ps.setDate(2, endDate.toSqlDate());

         // retrieve all the purchases from the database
         purchases = readPurchases(ps.executeQuery());

         if (log.isDebugEnabled())
            log.debug("findPurchases returned " + purchases.size() + " for date: " +
                    startDate.toString() + " to " + endDate.toString());
      }

      finally
      {
         if (ps != null) ps.close();
      }

      UpdateEvent ue = new UpdateEvent();
      ue.type = DataType.VECTOR;
      ue.listData = purchases;
      notifyListeners(ue);
   }

   /** Method will retrieve a list of purchases for the date range and
    *  category id passed in, and return the purchases to the observer.
    *
    * @param startDate Start date to search between
    * @param endDate  End date to search between
    * @param catId  Category ID to restrict transactions to
    */
   @SneakyThrows
   public final void findPurchasesBetweenForCategory(SimpleDate startDate,
                                                     SimpleDate endDate, int catId) throws SQLException
   {
      // Joins each purchase to its transactions, so a purchase with two transactions in the
      // category appears twice in the Vector sent to listeners.
      PreparedStatement ps = null;

      String sql = "SELECT * FROM PUBLIC.PURCHASE, PUBLIC.TRANSACTIONS " +
              "WHERE PURCHASE.DATE BETWEEN ? AND ? AND " +
              "PURCHASE.PURCHASEID=TRANSACTIONS.PURCHASEID AND " +
              "TRANSACTIONS.CATEGORYID=? ORDER BY PURCHASE.DATE";

      Vector purchases = null;

      try
      {
         ensureConnection();
         ps = connection.prepareStatement(sql);
         ps.setDate(1, startDate.toSqlDate());
         ps.setDate(2, endDate.toSqlDate());
         ps.setInt(3, catId);

         purchases = readPurchases(ps.executeQuery());

         if (log.isDebugEnabled())
            log.debug("findPurchases returned " + purchases.size() + " for date: " +
                    startDate.toString() + " to " + endDate.toString() +
                    " for categoryID: " + catId);
      }

      finally
      {
         if (ps != null) ps.close();
      }

      UpdateEvent ue = new UpdateEvent();
      ue.type = DataType.VECTOR;
      ue.listData = purchases;
      notifyListeners(ue);
   }

   /**
    *  Method gets all the purchases for a given account
    *  in the given month and returns
    *  the purchases to the observers
    *
    * @param currAcct account to look under
    * @param monthAndYear month and year to look for
    * 			purchases for
    */
   @SneakyThrows
   public final void findPurchasesForAccount(Account currAcct,
                                             SimpleDate monthAndYear) throws SQLException
   {
      // Sends the account's purchases dated in monthAndYear's calendar month, ordered by date, as
      // a VECTOR event.
      PreparedStatement ps = null;
      Vector purchases = new Vector();
      String sql = "SELECT * FROM PUBLIC.PURCHASE WHERE ACCTID=? AND DATE BETWEEN ? " +
              "AND ? ORDER BY DATE";

      UpdateEvent ue = null;
      SimpleDate startDate = null;
      SimpleDate endDate = null;


      try
      {
         ensureConnection();
         ps = connection.prepareStatement(sql);
         ps.setInt(1, currAcct.getAccountId());

         // build specific date to search for, given the
         // date that was passed in, transaction date must
         // fall between the first and last of the month
         // given to this search method
         startDate = new SimpleDate(monthAndYear);
         startDate.setDay(1);

         endDate = new SimpleDate(monthAndYear);
         endDate.setDay(SimpleDate.daysInMonth(endDate.getMonth(),
                 endDate.getYear()));

         // given the two dates that have just been built
         // complete the SQL for the given month/year
         ps.setDate(2, startDate.toSqlDate());
         ps.setDate(3, endDate.toSqlDate());

         // execute the query and place the data in the vector
         purchases = readPurchases(ps.executeQuery());

         if (log.isDebugEnabled())
            log.debug("getPurchasesForAccount() returned " + purchases.size() +
                    " for account: " + currAcct.getAccountId() +
                    " month: " + monthAndYear.getMonth() + "/" +
                    monthAndYear.getYear());
      }

      finally
      {
         if (ps != null) ps.close();
      }

      ue = new UpdateEvent();
      ue.type = DataType.VECTOR;
      ue.listData = purchases;
      notifyListeners(ue);
   }

    /**
     * Sends the CASH purchases of date's calendar month, ordered by date, as a VECTOR event.
     */
    public final void getCashPurchases2(SimpleDate date) throws SQLException
    {
        try
        {
            Vector vector = new Vector();
            PreparedStatement preparedstatement = null;
            String s = "SELECT * FROM PUBLIC.PURCHASE WHERE PAYMENT_TYPE=? AND DATE BETWEEN ? AND ? ORDER BY DATE";
            try
            {
                ensureConnection();
                preparedstatement = connection.prepareStatement(s);
                SimpleDate firstDay = new SimpleDate(date);
                firstDay.setDay(1);
                SimpleDate lastDay = new SimpleDate(date);
                lastDay.setDay(SimpleDate.daysInMonth(lastDay.getMonth(), lastDay.getYear()));
                preparedstatement.setString(1, PaymentType.CASH.toString());
                preparedstatement.setDate(2, firstDay.toSqlDate());
                preparedstatement.setDate(3, lastDay.toSqlDate());
                ResultSet resultset=preparedstatement.executeQuery();
                vector = readPurchases(resultset);

                if(log.isDebugEnabled()) { log.debug("getCashPurchases() returned " + vector.size() + "for month: " + date.getMonth() + "/" + date.getYear()); }
            }
            finally
            {
                if(preparedstatement != null) { preparedstatement.close(); }
            }

            UpdateEvent update=new UpdateEvent();
            update.type= DataType.VECTOR;
            update.listData = vector;
            notifyListeners(update);
        }
        catch(Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    /**
     * The int argument is the PURCHASEID whose RECONCILED flag is set to the boolean; an unknown
     * id changes nothing.
     */
    public final void setReconciled(int i, boolean flag)
    {
        try
        {
            PreparedStatement preparedstatement = null;
            String s = "UPDATE PUBLIC.PURCHASE SET RECONCILED=? WHERE PURCHASEID=?";

            try
            {
                ensureConnection();
                preparedstatement = connection.prepareStatement(s);
                preparedstatement.setBoolean(1, flag);
                preparedstatement.setInt(2, i);
                preparedstatement.executeUpdate();

                if(log.isDebugEnabled()) { log.debug("setReconciled set reconciled = " + flag + " for purchaseID: " + i); }
            }

            finally
            {
                if(preparedstatement != null) { preparedstatement.close(); }
            }
        }
        catch(Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }


    /**
     * Maps purchase rows onto Purchase objects. Every row needs a DATE, because Calendar.setTime
     * is handed the value directly, and PAYMENT_TYPE must name a PaymentType constant.
     */
    private static Vector readPurchases(ResultSet resultset) throws SQLException
    {
        Vector vector = new Vector();

        while(resultset.next())
        {
            Purchase purchase = new Purchase();
            purchase.setPurchaseId(resultset.getInt("PURCHASEID"));
            purchase.setStore(resultset.getString("STORE"));

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(resultset.getDate("DATE"));
            purchase.setDate(new SimpleDate(calendar));

            purchase.setAmount(resultset.getDouble("AMOUNT"));
            purchase.setPaymentType(PaymentType.valueOf(resultset.getString("PAYMENT_TYPE")));
            purchase.setCheckNum(resultset.getInt("CHECK_NUM"));
            purchase.setAcctId(resultset.getInt("ACCTID"));
            purchase.setPurchaseSplit(resultset.getBoolean("PURCHASE_SPLIT"));
            purchase.setReconciled(resultset.getBoolean("RECONCILED"));
            purchase.setBusinessExpense(resultset.getBoolean("BUSINESSEXP"));
            vector.addElement(purchase);


        }
        return vector;
    }


    /**
     * Removes one transaction by TRANSACTIONID; the stored category balance stays as it is until
     * updateCategory2 recomputes it.
     */
    public final void deleteTransaction(int i) throws SQLException
    {
        PreparedStatement preparedstatement = null;
        String s = "DELETE FROM PUBLIC.TRANSACTIONS WHERE TRANSACTIONID=?";
        try
        {
            ensureConnection();
            preparedstatement = connection.prepareStatement(s);
            preparedstatement.setInt(1, i);
            preparedstatement.executeUpdate();
        }


        finally
        {
            if(preparedstatement != null) { preparedstatement.close(); }
        }
    }

    /**
     * Removes every transaction linked to the given PURCHASEID; the purchase row itself is left
     * alone.
     */
    public final void deletePurchaseTransactions2(int i)
    {
        try
        {
            PreparedStatement preparedstatement = null;
            String s = "DELETE FROM PUBLIC.TRANSACTIONS WHERE PURCHASEID=?";
            try
            {
                ensureConnection();
                preparedstatement = connection.prepareStatement(s);
                preparedstatement.setInt(1, i);
                preparedstatement.executeUpdate();
                if(log.isDebugEnabled()) { log.debug("deletePurchaseTransactions() deleted all transactions for purchaseID: " + i); }
            }
            finally
            {
                if(preparedstatement!=null) { preparedstatement.close(); }
            }
        }
        catch(Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }


    // Returns the highest value of the given id column, i.e. the id of the row inserted last.
    private int nextId(String fieldName, String tableName)
    {
        // Column and table names are concatenated into the SQL, and every call in this class
        // passes fixed names. An empty table gives MAX of NULL, which getInt reads as 0.
        try
        {
            int i = 0;
            PreparedStatement preparedstatement = null;
            String s = "SELECT MAX(" + fieldName + ") AS \"MAX\" FROM PUBLIC." + tableName;

            try
            {
                ensureConnection();
                preparedstatement = connection.prepareStatement(s);
                ResultSet resultset = preparedstatement.executeQuery();
                if(resultset.next()) { i = resultset.getInt("MAX"); }
                if(log.isDebugEnabled()) { log.debug("New MaxID from table: " + tableName + " = " + i); }

            }

            finally
            {
                if(preparedstatement != null) { preparedstatement.close();}
            }

            return i;
        }
        catch(Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }




    /**
     * Distinct store names across all purchases, sorted. The for loop has no body: each step of
     * its update part adds the next name.
     */
    public final List getAllStores2() throws SQLException
    {
        try
        {
            List list = new ArrayList();
            PreparedStatement preparedstatement=null;
            String s="SELECT DISTINCT STORE FROM PUBLIC.PURCHASE ORDER BY STORE";

            try
            {
                ensureConnection();
                preparedstatement = connection.prepareStatement(s);
                ResultSet resultset=preparedstatement.executeQuery();
                for(; resultset.next(); list.add(resultset.getString("STORE")));
                if(log.isDebugEnabled()) { log.debug("getAllStores() returned " + list.size() + " store(s)."); }
            }
            finally
            {
                if(preparedstatement!=null) { preparedstatement.close(); }
            }

            return list;
        }
        catch(Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    /**
     * Inserts a transaction and writes back the new TRANSACTIONID read as the table maximum; the
     * type is stored as its toString text.
     */
    public final void insertTransaction(Transaction2 transaction) throws SQLException
    {
        try
        {
            PreparedStatement preparedstatement = null;
            String s = "INSERT INTO PUBLIC.TRANSACTIONS (AMOUNT, TRANSACTIONTYPE, CATEGORYID, FROMID, DATE, DETAILS, PURCHASEID, BUSINESSEXP) VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
            try
            {
                ensureConnection();
                preparedstatement = connection.prepareStatement(s);
                preparedstatement.setDouble(1, transaction.getAmount());
                preparedstatement.setString(2, transaction.getType().toString());
                preparedstatement.setInt(3, transaction.getCategoryId());
                preparedstatement.setInt(4, transaction.getFromId());
                preparedstatement.setDate(5, transaction.getDate().toSqlDate());
                preparedstatement.setString(6, transaction.getDetails());
                preparedstatement.setInt(7, transaction.getPurchaseId());
                preparedstatement.setBoolean(8, transaction.isBusinessExpense());
                preparedstatement.executeUpdate();
                transaction.setTransactionId(nextId("TRANSACTIONID", "TRANSACTIONS"));
                if(log.isDebugEnabled()) { log.debug("Inserted Transaction: " + transaction.toString()); }
            }
            finally
            {
                if(preparedstatement != null) { preparedstatement.close();}
            }
        }
        catch(Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    /**
     * Rewrites every column of the transaction chosen by TRANSACTIONID, in the same order as
     * insertTransaction.
     */
    public final void updateTransaction(Transaction2 transaction) throws SQLException
    {
        try
        {
            PreparedStatement preparedstatement = null;
            String s = "UPDATE PUBLIC.TRANSACTIONS SET AMOUNT=?, TRANSACTIONTYPE=?, CATEGORYID=?, FROMID=?, DATE=?, DETAILS=?, PURCHASEID=?, BUSINESSEXP=? WHERE TRANSACTIONID=?";
            try
            {
                ensureConnection();
                preparedstatement = connection.prepareStatement(s);
                preparedstatement.setDouble(1, transaction.getAmount());
                preparedstatement.setString(2, transaction.getType().toString());
                preparedstatement.setInt(3, transaction.getCategoryId());
                preparedstatement.setInt(4, transaction.getFromId());
                preparedstatement.setDate(5, transaction.getDate().toSqlDate());
                preparedstatement.setString(6, transaction.getDetails());
                preparedstatement.setInt(7, transaction.getPurchaseId());
                preparedstatement.setBoolean(8, transaction.isBusinessExpense());
                preparedstatement.setInt(9, transaction.getTransactionId());
                preparedstatement.executeUpdate();
                if(log.isDebugEnabled()) { log.debug("Updated Transaction: " + transaction.toString()); }
            }

            finally
            {
                if(preparedstatement != null) { preparedstatement.close(); }
            }
        }
        catch(Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    /**
     * Counts transactions of the category whose type text is not 'DEPOSIT'. Deposits alone
     * therefore do not count, which lets deleteCategory hard-delete a category that holds only
     * deposits.
     */
    private boolean transactionsExist2(int i)
    {
        try
        {
            PreparedStatement preparedstatement = null;
            String s = "SELECT COUNT(*) AS \"COUNT\" FROM PUBLIC.TRANSACTIONS WHERE CATEGORYID=? AND TRANSACTIONTYPE!=?";

            try
            {
                ensureConnection();
                preparedstatement = connection.prepareStatement(s);
                preparedstatement.setInt(1, i);
                preparedstatement.setString(2, "DEPOSIT");
                ResultSet resultset = preparedstatement.executeQuery();
                if(resultset.next())
                {
                    int j = resultset.getInt("COUNT");
                    if(log.isDebugEnabled()) { log.debug("transactionsExist() found " + j + " transactions for ID: " + i); }
                    return j>0;
                }

                return false;
            }

            finally
            {
                if(preparedstatement != null) { preparedstatement.close();}
            }
        }
        catch(Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }


    /**
     * The month's transactions of one category, each joined with its purchase for store, check
     * number, payment type and account. The inner join leaves out transactions without a matching
     * purchase, such as those with PURCHASEID 0.
     */
    private Vector getCategoryTransactions(Category2 category, SimpleDate date)
    {
        try
        {
            Vector vector = null;
            PreparedStatement preparedstatement = null;

            String s = "SELECT TRANSACTIONS.TRANSACTIONID, TRANSACTIONS.AMOUNT, TRANSACTIONS.TRANSACTIONTYPE, TRANSACTIONS.CATEGORYID, TRANSACTIONS.FROMID, TRANSACTIONS.DATE, " +
                    "TRANSACTIONS.DETAILS, TRANSACTIONS.PURCHASEID, TRANSACTIONS.BUSINESSEXP, PURCHASE.STORE, PURCHASE.CHECK_NUM, PURCHASE.PAYMENT_TYPE, PURCHASE.ACCTID " +
                    "FROM TRANSACTIONS, PURCHASE WHERE TRANSACTIONS.CATEGORYID=? AND DATE BETWEEN ? AND ? AND TRANSACTIONS.PURCHASEID=PURCHASE.PURCHASEID ORDER BY DATE";
            try
            {
                ensureConnection();
                preparedstatement = connection.prepareStatement(s);
                preparedstatement.setInt(1, category.getId());
                SimpleDate firstDay = new SimpleDate(date);
                firstDay.setDay(1);
                SimpleDate lastDay = new SimpleDate(date);
                lastDay.setDay(SimpleDate.daysInMonth(lastDay.getMonth(), lastDay.getYear()));
                if(log.isDebugEnabled()) { log.debug("firstDay: " + firstDay.toString() + " lastDay: " + lastDay.toString()); }
                preparedstatement.setDate(2, firstDay.toSqlDate());
                preparedstatement.setDate(3, lastDay.toSqlDate());
                ResultSet resultset = preparedstatement.executeQuery();
                vector = new Vector();
                while(resultset.next())
                {
                    Transaction2 transaction = new Transaction2();
                    transaction.setTransactionId(resultset.getInt("TRANSACTIONID"));
                    transaction.setAmount(resultset.getDouble("AMOUNT"));
                    transaction.setType(TransactionType2.valueOf(resultset.getString("TRANSACTIONTYPE")));
                    transaction.setCategoryId(resultset.getInt("CATEGORYID"));
                    transaction.setFromId(resultset.getInt("FROMID"));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(resultset.getDate("DATE"));
                    transaction.setDate(new SimpleDate(calendar));
                    transaction.setDetails(resultset.getString("DETAILS"));
                    transaction.setPurchaseId(resultset.getInt("PURCHASEID"));
                    transaction.setStore(resultset.getString("STORE"));
                    transaction.setCheckNum(resultset.getInt("CHECK_NUM"));
                    transaction.setPaymentType(PaymentType.valueOf(resultset.getString("PAYMENT_TYPE")));
                    transaction.setAcctId(resultset.getInt("ACCTID"));
                    transaction.setBusinessExpense(resultset.getBoolean("BUSINESSEXP"));
                    vector.addElement(transaction);
                }

                if(log.isDebugEnabled()) {log.debug("getTransactions() returned " + vector.size() + " transactions for catid: " + category.getId() + " date: " + date.toString()); }
            }
            finally
            {
                if(preparedstatement != null) { preparedstatement.close();}
            }
            return vector;
        }
        catch(Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }


    /**
     * Business-expense transactions joined with their purchases. The end date comes first in the
     * signature, but the query binds startDate then endDate, so callers pass them in that order.
     */
    public final Vector getBusinessTransactions2(SimpleDate endDate, SimpleDate startDate) throws SQLException
    {
        try
        {
            Vector vector = null;
            PreparedStatement preparedstatement = null;
            String s = "SELECT TRANSACTIONS.TRANSACTIONID, TRANSACTIONS.AMOUNT, TRANSACTIONS.TRANSACTIONTYPE, TRANSACTIONS.CATEGORYID, TRANSACTIONS.FROMID, TRANSACTIONS.DATE, " +
                    "TRANSACTIONS.DETAILS, TRANSACTIONS.PURCHASEID, TRANSACTIONS.BUSINESSEXP, PURCHASE.STORE, PURCHASE.CHECK_NUM, PURCHASE.PAYMENT_TYPE, PURCHASE.ACCTID " +
                    "FROM TRANSACTIONS, PURCHASE WHERE TRANSACTIONS.BUSINESSEXP=? AND DATE BETWEEN ? AND ? AND TRANSACTIONS.PURCHASEID=PURCHASE.PURCHASEID ORDER BY DATE";
            try
            {
                ensureConnection();
                preparedstatement = connection.prepareStatement(s);
                preparedstatement.setBoolean(1, true);
                preparedstatement.setDate(2, startDate.toSqlDate());
                preparedstatement.setDate(3, endDate.toSqlDate());
                ResultSet resultset = preparedstatement.executeQuery();
                vector = new Vector();
                while(resultset.next())
                {
                    Transaction2 transaction = new Transaction2();
                    transaction.setTransactionId(resultset.getInt("TRANSACTIONID"));
                    transaction.setAmount(resultset.getDouble("AMOUNT"));
                    transaction.setType(TransactionType2.valueOf(resultset.getString("TRANSACTIONTYPE")));
                    transaction.setCategoryId(resultset.getInt("CATEGORYID"));
                    transaction.setFromId(resultset.getInt("FROMID"));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(resultset.getDate("DATE"));
                    transaction.setDate(new SimpleDate(calendar));
                    transaction.setDetails(resultset.getString("DETAILS"));
                    transaction.setPurchaseId(resultset.getInt("PURCHASEID"));
                    transaction.setStore(resultset.getString("STORE"));
                    transaction.setCheckNum(resultset.getInt("CHECK_NUM"));
                    transaction.setPaymentType(PaymentType.valueOf(resultset.getString("PAYMENT_TYPE")));
                    transaction.setAcctId(resultset.getInt("ACCTID"));
                    transaction.setBusinessExpense(resultset.getBoolean("BUSINESSEXP"));
                    vector.addElement(transaction);
                }

                if(log.isDebugEnabled()) { log.debug("getBusinessTransactions() returned " + vector.size());}
            }
            finally
            {
                if(preparedstatement != null) { preparedstatement.close(); }
            }
            return vector;
        }
        catch(Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    /**
     * Sends, for every category, its id, name, budget, expense total and row count for the month
     * as a RESULTSET event. The join conditions sit in the ON clause of a left outer join, so
     * every category appears; one with no matching expense shows a NULL total and a count of 1.
     */
    public final void getCategorySummary(int i, SimpleDate date) throws SQLException
    {
        String s = "select category.catid, category.name, category.budget, sum(transactions.amount) as \"total\", count(*) as \"count\" from CATEGORY left outer join transactions on TRANSACTIONS.CATEGORYID=CATEGORY.CATID AND CATEGORY.CONTAINERID=? AND DATE BETWEEN ? AND ? AND TRANSACTIONS.TRANSACTIONTYPE=? group by category.catid, category.name, category.budget order by category.name asc";
        PreparedStatement preparedstatement = null;
        try
        {
            ensureConnection();

            SimpleDate firstDay = new SimpleDate(date);
            firstDay.setDay(1);
            SimpleDate lastDay = new SimpleDate(date);
            lastDay.setDay(SimpleDate.daysInMonth(lastDay.getMonth(), lastDay.getYear()));
            // Listeners must read the result inside onEvent: the finally block closes the
            // statement, and with it the result set, once notifyListeners returns.
            preparedstatement = connection.prepareStatement(s, 1004, 1007);
            preparedstatement.setInt(1, i);
            preparedstatement.setDate(2, firstDay.toSqlDate());
            preparedstatement.setDate(3, lastDay.toSqlDate());
            preparedstatement.setString(4, TransactionType2.EXPENSE.toString());
            ResultSet resultset = preparedstatement.executeQuery();

            UpdateEvent update=new UpdateEvent();
            update.type=DataType.RESULTSET;
            update.payload=resultset;
            notifyListeners(update);

        }
        finally
        {
            if(preparedstatement != null)
            {
                preparedstatement.close();
            }
        }
    }

    /**
     * Sums the account's purchases dated in date's month; the last day comes from
     * date.daysInMonth() and a month without purchases gives 0.
     */
    private double getAccountSum(Account account, SimpleDate date) throws SQLException
    {
        String s = "select sum(amount) as \"sum\" from public.purchase where date between ? and ? and purchase.acctid=?";
        SimpleDate firstDay = new SimpleDate(date);
        firstDay.setDay(1);
        SimpleDate lastDay = new SimpleDate(firstDay);
        lastDay.setDay(date.daysInMonth());
        PreparedStatement preparedstatement = null;
        double d = 0.0D;

        try
        {
            ensureConnection();
            preparedstatement = connection.prepareStatement(s);
            preparedstatement.setDate(1, firstDay.toSqlDate());
            preparedstatement.setDate(2, lastDay.toSqlDate());
            preparedstatement.setInt(3, account.getAccountId());
            ResultSet resultset = preparedstatement.executeQuery();

            if(resultset.next())
            {
                d = resultset.getDouble("sum");
            }
        }
        finally
        {
            if(preparedstatement != null) { preparedstatement.close(); }
        }

        return d;


    }

    // Collects the purchase totals of the given month and the five months before it.
    public final Vector getMonthlySummaries(Account account, SimpleDate date) throws SQLException
    {

        // Collects six monthly totals, latest first, and moves the caller's date back six months
        // in place; each DatedAmount keeps its own copy of the date.
        Vector vector = new Vector();
        for(int i = 0; i < 6; i++)
        {
            DatedAmount summary=new DatedAmount();
            double sum = getAccountSum(account, date);
            summary.setDate(new SimpleDate(date));
            summary.setAmount(sum);
            vector.addElement(summary);
            date.previousMonth();
        }

        return vector;
    }

    /**
     * Packs the account, its month's purchase total and purchase count into the payload fields of
     * an UpdateEvent and returns it without sending. The type stays unset; an empty month gives a
     * total of 0 and a count of 0.
     */
    private UpdateEvent getAccountSummary(Account account, SimpleDate date) throws SQLException
    {
        String s = "select sum(amount) as \"sum\", count(*) as \"count\" from public.purchase where date between ? and ? and purchase.acctid=?";
        SimpleDate firstDay = new SimpleDate(date);
        firstDay.setDay(1);
        SimpleDate lastDay = new SimpleDate(firstDay);
        lastDay.setDay(date.daysInMonth());
        PreparedStatement preparedstatement = null;
        UpdateEvent update=new UpdateEvent();
        try
        {
            ensureConnection();
            preparedstatement = connection.prepareStatement(s);
            preparedstatement.setDate(1, firstDay.toSqlDate());
            preparedstatement.setDate(2, lastDay.toSqlDate());
            preparedstatement.setInt(3, account.getAccountId());
            ResultSet resultset = preparedstatement.executeQuery();
            if(resultset.next())
            {
                update.payload=account;
                update.payload2=resultset.getDouble("sum");
                update.payload3=resultset.getInt("count");
            }
        }
        finally
        {
            if(preparedstatement != null)
            {
                preparedstatement.close();
            }
        }

        return update;
    }

    /**
     * Builds one summary event per account and sends the Vector of them as a single VECTOR event.
     */
    public final void getAccountSummaries(Vector vector, SimpleDate date) throws SQLException
    {
        Vector vector1 = new Vector();
        for(Iterator iterator = vector.iterator(); iterator.hasNext();)
        {
            Account account = (Account)iterator.next();
            UpdateEvent update = getAccountSummary(account, date);
            vector1.addElement(update);
        }

        UpdateEvent update1=new UpdateEvent();
        update1.listData=vector1;
        update1.type=DataType.VECTOR;

        notifyListeners(update1);
    }

    /**
     * TRANSFER rows of the month in which the category is the source or the destination, ordered
     * by date.
     */
    public final Vector getCategoryTransfers2(Category2 category, SimpleDate date) throws SQLException
    {
        try
        {
            Vector vector = null;
            PreparedStatement preparedstatement = null;
            String s = "SELECT * FROM PUBLIC.TRANSFER_DEPOSIT WHERE TRANSACTIONTYPE=? AND (FROMCATID=? OR TOCATID=?) AND DATE BETWEEN ? AND ? ORDER BY DATE";

            try
            {
                ensureConnection();
                preparedstatement = connection.prepareStatement(s);
                SimpleDate firstDay = new SimpleDate(date);
                firstDay.setDay(1);
                SimpleDate lastDay = new SimpleDate(date);
                lastDay.setDay(SimpleDate.daysInMonth(lastDay.getMonth(), lastDay.getYear()));
                preparedstatement.setString(1, TransactionType2.TRANSFER.toString());
                preparedstatement.setInt(2, category.getId());
                preparedstatement.setInt(3, category.getId());
                preparedstatement.setDate(4, firstDay.toSqlDate());
                preparedstatement.setDate(5, lastDay.toSqlDate());
                ResultSet resultset = preparedstatement.executeQuery();
                vector = readTransferDeposits(resultset);

                if(log.isDebugEnabled()) { log.debug("getCategoryTransfers() found " + vector.size() + " for catid: " + category.getId() + " date:" + date.toString()); }
            }
            finally
            {
                if(preparedstatement != null)
                {
                    preparedstatement.close();
                }
            }

            return vector;
        }
        catch(Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    /**
     * TRANSFER or DEPOSIT rows of the month in which the account is the source or the destination,
     * ordered by date.
     */
    public final Vector getTransfersForAccount2(Account account, SimpleDate date) throws SQLException
    {
        try
        {
            Vector result = null;
            PreparedStatement preparedstatement = null;
            String s = "SELECT * FROM PUBLIC.TRANSFER_DEPOSIT WHERE (TRANSACTIONTYPE=? OR TRANSACTIONTYPE=?) AND (FROMACCTID=? OR TOACCTID=?) AND DATE BETWEEN ? AND ? ORDER BY DATE";

            try
            {
                ensureConnection();
                preparedstatement = connection.prepareStatement(s);
                SimpleDate firstDay = new SimpleDate(date);
                firstDay.setDay(1);
                SimpleDate lastDay = new SimpleDate(date);
                lastDay.setDay(SimpleDate.daysInMonth(lastDay.getMonth(), lastDay.getYear()));
                preparedstatement.setString(1, TransactionType2.TRANSFER.toString());
                preparedstatement.setString(2, TransactionType2.DEPOSIT.toString());
                preparedstatement.setInt(3, account.getAccountId());
                preparedstatement.setInt(4, account.getAccountId());
                preparedstatement.setDate(5, firstDay.toSqlDate());
                preparedstatement.setDate(6, lastDay.toSqlDate());
                ResultSet resultset = preparedstatement.executeQuery();
                result = readTransferDeposits(resultset);
                if(log.isDebugEnabled()) { log.debug("getTransfersForAccount() found " + result.size() + " for acctid: " + account.getAccountId() + " date:" + date.toString()); }
            }

            finally
            {
                if(preparedstatement != null)
                { preparedstatement.close(); }
            }

            return result;
        }
        catch(Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }


    // Returns the single "Finalize Pay..." transfer of the account in the given month, or null.
    public final Transaction2 findFinalizePayment(Account account, SimpleDate date) throws SQLException
    {
        // DETAILS LIKE 'Finalize Pay%' matches any text starting with those words. The row is
        // returned only when exactly one matches; none or several give null.
        String s = "SELECT * FROM PUBLIC.TRANSFER_DEPOSIT WHERE (FROMACCTID=? OR TOACCTID=?) AND DATE BETWEEN ? AND ? AND DETAILS LIKE ?";
        PreparedStatement preparedstatement = null;
        try
        {
            ensureConnection();
            SimpleDate firstDay=new SimpleDate(date);
            firstDay.setDay(1);
            SimpleDate lastDay=new SimpleDate(date);
            lastDay.setDay(SimpleDate.daysInMonth(lastDay.getMonth(), lastDay.getYear()));
            preparedstatement=connection.prepareStatement(s);
            preparedstatement.setInt(1, account.getAccountId());
            preparedstatement.setInt(2, account.getAccountId());
            preparedstatement.setDate(3, firstDay.toSqlDate());
            preparedstatement.setDate(4, lastDay.toSqlDate());
            preparedstatement.setString(5, "Finalize Pay%");
            ResultSet resultset=preparedstatement.executeQuery();
            Vector vector=readTransferDeposits(resultset);
            if(vector.size()==1)
            { return (Transaction2)vector.elementAt(0); }
        }

        finally
        {
            if(preparedstatement!=null)
            { preparedstatement.close(); }
        }

        return null;
    }

/** PUBLIC
 * updateTransferDeposit3() changes the amount of the transfer deposit found
 * for the given account and month by adding or subtracting newAmount.
 */
public final void updateTransferDeposit3(Account account, SimpleDate date, double newAmount, boolean subtractPayment) throws SQLException
{ PreparedStatement pstmt = null;
    final String setAcct =    "UPDATE PUBLIC.TRANSFER_DEPOSIT SET AMOUNT=? WHERE ID=?";
    try { 
        // Only the month's single finalize-pay transfer is adjusted, and nothing happens when
        // there is none. The connection is checked inside findFinalizePayment before this
        // statement is prepared.
        Transaction2	transfer = findFinalizePayment(account, date);
        if(transfer != null)
        {   double newValue = 0.0, currentAmount;
            pstmt = connection.prepareStatement(setAcct);
            currentAmount = transfer.getAmount();
            // For a TRANSFER row subtractPayment adds newAmount, for any other type it subtracts.
            // For example a transfer of 200 with newAmount 50 becomes 250 when subtractPayment is
            // true and 150 when it is false.
            if(transfer.getType() == TransactionType2.TRANSFER)
                if(subtractPayment)
                    newValue = currentAmount + newAmount;
                else
                    newValue = currentAmount - newAmount;
            else
                if(subtractPayment)
                    newValue = currentAmount - newAmount;
                else
                    newValue = currentAmount + newAmount;	
            pstmt.setDouble(1, newValue); pstmt.setInt(2, transfer.getTransactionId());
            pstmt.executeUpdate();
        }
    } finally {
        if(pstmt != null) pstmt.close();
    } 
} // updateTransferDeposit3()

/**
 * Sends the category's transactions of the given month, joined with their purchases, as a VECTOR
 * event.
 */
public final	void				sendTransactionsForCategory(Category2 cat, SimpleDate month)
{ Vector data;
    data = getCategoryTransactions(cat, month);
    UpdateEvent event = new UpdateEvent();
    event.type = DataType.VECTOR;

    event.listData = data;
    notifyListeners(event);
} // sendTransactionsForCategory()

/** PUBLIC 
 * Finds a transaction without a purchase based on the categoryID, month and description
 * of the transaction.
 */
@SneakyThrows
public final	Transaction2			getTransactionByCategory(int catID, SimpleDate month, String details)
{ Transaction2			trans = null;
    PreparedStatement   pstmt = null;
    Vector 				data;
    // Only transactions with PURCHASEID 0, exactly this DETAILS text and a date in month's
    // calendar month qualify; one is returned only when exactly one matches.
    final String 		getTrans = "SELECT * FROM PUBLIC.TRANSACTIONS WHERE CATEGORYID=? AND PURCHASEID=? AND DETAILS=? AND DATE BETWEEN ? AND ?";
    try { 
        SimpleDate	begin, end;
        begin = new SimpleDate(month); begin.setDay(1);
        end = new SimpleDate(month);
        end.setDay(SimpleDate.daysInMonth(month.getMonth(), month.getYear()));
        ensureConnection();
        pstmt = connection.prepareStatement(getTrans);
        pstmt.setInt(1, catID); pstmt.setInt(2, 0); pstmt.setString(3, details);
        pstmt.setDate(4, begin.toSqlDate()); pstmt.setDate(5, end.toSqlDate());
    data = readTransactions(pstmt.executeQuery());
        if(data.size() == 1)
            trans = (Transaction2) data.firstElement();
        if(trans != null)
        {
            if(log.isDebugEnabled()) log.debug("getTransaction() returning "+trans.toString());
        }
        else
        {
            if(log.isDebugEnabled()) log.debug("getTransactions() returning null");
        }
    } finally {
        if(pstmt != null) pstmt.close();
    } 
    return trans;
}

/** PUBLIC
 * returns all the transactions that belong to a purchase.
 */
@SneakyThrows
public final	Vector				getTransactionsByPurchase(int purchID)
{ PreparedStatement   pstmt = null;
    Vector 				trans = new Vector();
    // All transactions linked to the purchase, read without purchase columns; an unknown id gives
    // an empty Vector.
    final String 		getTransByPurch = "SELECT * FROM PUBLIC.TRANSACTIONS WHERE PURCHASEID=?"; 
    try {           
    ensureConnection();
        pstmt = connection.prepareStatement(getTransByPurch);
    pstmt.setInt(1, purchID); 
    trans = readTransactions(pstmt.executeQuery());
}finally {
    if(pstmt != null) pstmt.close();
} 
    if(log.isDebugEnabled()) log.debug("getTransactions() returned "+trans.size()+" transaction(s) for purchaseID: "+purchID);
    return trans;
}

/** PUBLIC
 * send all the transactions for a given purchase
 */
public final	void				sendTransactionsByPurchase(int purchaseID) throws SQLException
{ UpdateEvent event = new UpdateEvent();
    event.type = DataType.VECTOR;

    event.listData = getTransactionsByPurchase(purchaseID);

    notifyListeners(event);
}//sendTransactionsByPurchase()

/** PUBLIC
 * getPurchaseID() returns the PurchaseID for the given TransactionID
 * -1 is returned when the transaction is not found
 */
@SneakyThrows
public final	int					getPurchaseId(int transID) throws SQLException
{ int						purchID = -1;
    // Returns -1 for an unknown transaction and 0 for one that has no purchase.
    PreparedStatement   pstmt = null;
    final String 		getPurchID = "SELECT PURCHASEID FROM PUBLIC.TRANSACTIONS WHERE TRANSACTIONID=?"; 
    try {           
    ensureConnection();
        pstmt = connection.prepareStatement(getPurchID);
    pstmt.setInt(1, transID); 
    ResultSet rs = pstmt.executeQuery();
    if(rs.next())	purchID = rs.getInt("PURCHASEID");
    if(log.isDebugEnabled()) log.debug("getPurchaseID() returned id: "+purchID+" for transactionid: "+transID);
}finally {
    if(pstmt != null) pstmt.close();
} 
    return purchID;
} // getPurchaseId()

/** PRIVATE
 * countTransactionsByPurchase() returns the number of transactions
 * that belong to a given purchaseID.
 */
@SneakyThrows
private	int					countTransactionsByPurchase(int purchID)
{ PreparedStatement   pstmt = null;
    // Number of transactions linked to the purchase; reducePurchaseAmount uses it to decide
    // between unsplitting and deleting.
    int					count = 0;
    final String 		getTransByPurch = "SELECT COUNT(*) as \"COUNT\" FROM PUBLIC.TRANSACTIONS WHERE PURCHASEID=?"; 
    try {           
    ensureConnection();
        pstmt = connection.prepareStatement(getTransByPurch);
    pstmt.setInt(1, purchID); 
    ResultSet rs = pstmt.executeQuery();
    if(rs.next())	count = rs.getInt("COUNT");
}finally {
    if(pstmt != null) pstmt.close();
} 
    if(log.isDebugEnabled()) log.debug("getNumberOfTransactions returnning "+count+" for purchaseID: "+purchID);
    return count;
} // countTransactionsByPurchase()

/**
 * Reads only TRANSACTIONS columns, so store, check number, payment type and account stay unset,
 * unlike the joined readers above.
 */
private static  Vector          readTransactions(ResultSet rs) throws SQLException
{ Vector 					data = new Vector();
    Transaction2			trans;
    Calendar 			cal;

    while(rs.next()) {
        trans = new Transaction2();

        trans.setTransactionId(rs.getInt("TRANSACTIONID"));
        trans.setAmount(rs.getDouble("AMOUNT"));
        trans.setType(TransactionType2.valueOf(rs.getString("TRANSACTIONTYPE")));
        trans.setCategoryId(rs.getInt("CATEGORYID"));
        trans.setFromId(rs.getInt("FROMID"));
        cal = Calendar.getInstance();
        cal.setTime(rs.getDate("DATE"));
        trans.setDate(new SimpleDate(cal));
        trans.setDetails(rs.getString("DETAILS"));	
        trans.setPurchaseId(rs.getInt("PURCHASEID"));
        trans.setBusinessExpense(rs.getBoolean("BUSINESSEXP"));
        data.addElement(trans);
    }

    return data;
} // readTransactions()

@SneakyThrows
public final	void				insertIncome(LedgerEntry income)
{ PreparedStatement   pstmt = null;
    final String 		addIncome = "INSERT INTO PUBLIC.INCOME (DESCRIPTION, AMOUNT, VARIABLEAMT, ACCOUNTID) VALUES(?, ?, ?, ?)";
    try {           
    ensureConnection();
        pstmt = connection.prepareStatement(addIncome);
    // Every apostrophe in the description is doubled.
    // ex: it's -> it''s
    String desc = income.getDescription();
    int oldIndex = 0;
    int index = 0;
    String newDesc = null;
    while (index != -1) 
    { 
    	index = desc.indexOf("'", oldIndex);
		if (index != -1) 
		{	String piece = desc.substring(oldIndex, index + 1);
			newDesc = (oldIndex == 0) ? piece + "'" : newDesc + piece + "'";
			oldIndex = index + 1;
    	}
		else if (oldIndex != 0) 
		{	
			newDesc += desc.substring(oldIndex, desc.length());
		}
    }
    if (newDesc == null) { newDesc = desc; }
    pstmt.setString(1, desc); 
    pstmt.setDouble(2, income.getAmount()); pstmt.setBoolean(3, income.isVariable());
    // ACCOUNTID receives the entry's row index, the same pairing getAllIncomes2 reads back.
    pstmt.setInt(4, income.getRowIndex());
    pstmt.executeUpdate();
    // The new INCOMEID, read as the table maximum, is written into the entry's category id, where
    // updateIncome and deleteIncome2 expect it.
    income.setCategoryId(nextId("INCOMEID", "INCOME"));
    if(log.isDebugEnabled()) log.debug("inserting income "+"\n"+income.toString());
} finally {
    if(pstmt != null) pstmt.close();
} 
} // insertIncome()

/**
 * Rewrites an income chosen by INCOMEID, taken from the entry's category id.
 */
public final	void				updateIncome(LedgerEntry income) throws SQLException
{ PreparedStatement   pstmt = null;
    final String 		updateIncome = "UPDATE PUBLIC.INCOME SET DESCRIPTION=?, AMOUNT=?, VARIABLEAMT=?, ACCOUNTID=? " +
            "WHERE INCOMEID=?";
    try {           
        ensureConnection();
        pstmt = connection.prepareStatement(updateIncome);
        pstmt.setString(1, income.getDescription()); pstmt.setDouble(2, income.getAmount());
        pstmt.setBoolean(3, income.isVariable());
        pstmt.setInt(4, income.getRowIndex()); pstmt.setInt(5, income.getCategoryId());
        pstmt.executeUpdate();
    } finally {
        if(pstmt != null) pstmt.close();
    } 
} // updateIncome()

/**
 * deleteIncome2() deletes the income from the INCOME table
 */
@SneakyThrows
public final	void				deleteIncome2(int incomeID)
{ PreparedStatement   pstmt = null;
    // Deletes one income row; its INCOME_CHANGES rows are left in place.
    final String 		delIncome = "DELETE FROM PUBLIC.INCOME WHERE INCOMEID=?";
    try {           
    ensureConnection();
        pstmt = connection.prepareStatement(delIncome);
    pstmt.setInt(1, incomeID); 
    pstmt.executeUpdate();
    if(log.isDebugEnabled()) log.debug("deleteIncome() deleted incomeID: "+incomeID);
} finally {
    if(pstmt != null) pstmt.close();
} 
} // deleteIncome2()

/** PUBLIC
 * returns true if any or all of the entered income is variable
 */
public final	boolean				hasVariableIncome() throws SQLException
{
    // True as soon as one income is variable; false when there are no incomes at all.
    Vector      incomeData;

        incomeData = getAllIncomes2();
    for(LedgerEntry aLedger : (Vector<LedgerEntry>) incomeData)
        if(aLedger.isVariable())
            return true;

    return false;
}

/** PUBLIC
 * inserts a new received income in the INCOME_DISPERSAL table.
 * The date determines the month and year. 
 */
@SneakyThrows
public final	void				insertIncomeDispersal(double totalAmount, double dispersedAmount, SimpleDate month) throws SQLException
{ PreparedStatement   pstmt = null;
    // A null month records the current month. VARIABLE is taken from hasVariableIncome at insert
    // time, which later decides whether getDispersedIncome prefers the paycheck total.
    final String 		addIncome = "INSERT INTO PUBLIC.INCOME_DISPERSAL (MONTH, YEAR, INCOMETOTAL, " +
            "AMOUNT, VARIABLE) VALUES(?, ?, ?, ?, ?)";
    try {           
        ensureConnection();
        pstmt = connection.prepareStatement(addIncome);

        SimpleDate app = new SimpleDate((byte)0);
        if(month != null) app = new SimpleDate(month);
        pstmt.setInt(1, app.getMonth()); pstmt.setInt(2, app.getYear());
        pstmt.setDouble(3, totalAmount); 
        pstmt.setDouble(4,dispersedAmount);
        pstmt.setBoolean(5, hasVariableIncome());
        pstmt.executeUpdate();

        if(log.isDebugEnabled()) log.debug("Income dispersal inserted for "+app.getMonth()+
                "/"+app.getYear());
    } finally {
        if(pstmt != null) pstmt.close();
    } 
} // insertIncomeDispersal()

/** PUBLIC
 * isIncomeDispersed2() checks if the income for the given month has been
 * dispersed yet.
 */
@SneakyThrows
public final	boolean 			isIncomeDispersed2(SimpleDate month) throws SQLException
{ PreparedStatement   pstmt = null;
    // True when at least one dispersal row exists for month's month and year.
    final String strIsIncomeDisp = "SELECT COUNT(*) AS \"COUNT\" FROM PUBLIC.INCOME_DISPERSAL WHERE MONTH=? AND YEAR=?";
    try {           
    ensureConnection();
        pstmt = connection.prepareStatement(strIsIncomeDisp);
    pstmt.setInt(1, month.getMonth());
    pstmt.setInt(2, month.getYear());

    ResultSet rs = pstmt.executeQuery();
    if(rs.next() && (rs.getInt("COUNT")) > 0) 
    {
        if(log.isDebugEnabled()) log.debug("isIncomeDispersed() returning true for "+month.getMonth()+
                "/"+month.getYear());
        return true;
    }
    else
    {
        if(log.isDebugEnabled()) log.debug("isIncomeDispersed() returning false for "+month.getMonth()+
                "/"+month.getYear());
        return false;
    }

} 
finally 
{   if(pstmt != null) pstmt.close(); }
} // isIncomeDispersed2()

public final	SimpleDate 			getLastIncomeDispersal() throws SQLException
{
    // Sorting by YEAR then MONTH and jumping to the last row picks the latest month, for example
    // 1/2024 after 12/2023; an empty table makes last() false and gives null. The scrollable
    // statement type is what permits last().
    final String strGetLastIncDisp = "SELECT MONTH, YEAR FROM PUBLIC.INCOME_DISPERSAL ORDER BY YEAR, MONTH";
    Statement state = null;
    try {
        ensureConnection();
        state = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ResultSet rs = state.executeQuery(strGetLastIncDisp);
        if(!rs.last()) return null;
        int month = rs.getInt("MONTH"), year = rs.getInt("YEAR");
        return new SimpleDate(month, 1, year);
    } finally {
        if(state != null) state.close();
    }
}

/** PUBLIC
 * isIncomeDispersedForCategory() checks whether income dispersed transactions have
 * been posted for the given month and category. 
 */
@SneakyThrows
public final	boolean 			isIncomeDispersedForCategory(SimpleDate date, int catID)
{ PreparedStatement   			pstmt = null;
    // True when the category has at least one 'Income Dispersal' transaction dated in date's
    // month.
    final String strIsIncomeDisp = "SELECT COUNT(*) AS \"COUNT\" FROM PUBLIC.TRANSACTIONS " +
            "WHERE DATE BETWEEN ? AND ? AND CATEGORYID=? AND DETAILS=?";
    try {           
        SimpleDate begin = new SimpleDate(date.getMonth(), 1, date.getYear());
        SimpleDate end = new SimpleDate(date.getMonth(), 
                SimpleDate.daysInMonth(date.getMonth(), date.getYear()), date.getYear());

        ensureConnection();
        pstmt = connection.prepareStatement(strIsIncomeDisp);
        pstmt.setDate(1, begin.toSqlDate());
        pstmt.setDate(2, end.toSqlDate());
        pstmt.setInt(3, catID);
        pstmt.setString(4, "Income Dispersal");

        ResultSet rs = pstmt.executeQuery();
        if(rs.next() && (rs.getInt("COUNT")) > 0) 
        {
            if(log.isDebugEnabled()) log.debug("isIncomeDispersedForCat() returning true for "+
                    date.getMonth()+"/"+date.getYear()+" catID: "+catID);
            return true;
        }
        else
        {
            if(log.isDebugEnabled()) log.debug("isIncomeDispersed() returning false for "+
                    date.getMonth()+"/"+date.getYear()+" catID: "+catID);
            return false;
        }
    } 
    finally 
    {   if(pstmt != null) pstmt.close(); }
} // isIncomeDispersedForCategory()

/**
 * isDispersalVariable() returns whether the income dispersal of the
 * given month is variable, false if there is none
 */
private	boolean			isDispersalVariable(SimpleDate date) throws SQLException
{ PreparedStatement   pstmt = null;
    // Returns the VARIABLE flag of the month's first dispersal row, or false when there is none.
    final String strGetIncDispTotal = "SELECT VARIABLE FROM PUBLIC.INCOME_DISPERSAL " +
            "WHERE MONTH=? AND YEAR=?";
    boolean result = false;
    try {
        ensureConnection();
        pstmt = connection.prepareStatement(strGetIncDispTotal);
        pstmt.setInt(1, date.getMonth());
        pstmt.setInt(2, date.getYear());

        ResultSet rs = pstmt.executeQuery();
        if(rs.next()) result = rs.getBoolean("VARIABLE");
    } finally {
        if(pstmt != null) pstmt.close();
    }
    return result;
} // isDispersalVariable()

/**
 * Returns 0 when nothing was dispersed. A variable dispersal with paychecks recorded returns the
 * paycheck total instead; otherwise the dispersal total. For example dispersed 2000, variable,
 * paychecks 2150 gives 2150, while a non-variable month gives 2000.
 */
public final	double				getDispersedIncome(SimpleDate month) throws SQLException
{ double			dispIncome = getIncomeDispersalTotal(month);

    if(dispIncome == 0.0)	return dispIncome;
    if(isDispersalVariable(month))	{
        double paycheckTotal = getPaycheckTotal(month);
        if(paycheckTotal == 0.0)	return dispIncome;
        else					return paycheckTotal;
    }
    else						return dispIncome;
} // getDispersedIncome()

public final	Locale				getCurrencyLocale() throws SQLException
{ Locale		app = null;
    ResultSet rs;
    // Reads the currency text of settings row 1; returns null when the row is missing or the
    // column is NULL.
    String strRetrieveCurrency = "select currency from public.budget_settings where id=1";  
    String currency = null;

    ensureConnection();
    rs = connection.createStatement().executeQuery(strRetrieveCurrency);
    if(rs.next())
        currency = rs.getString("CURRENCY");  
    if(currency != null)
    {
        // Splits on underscores: two parts become language and country, as en_US, three parts add
        // a variant, and any other count falls back to en with country us.
        String[] result = currency.split("_");
        if (result.length == 2) app = new Locale(result[0], result[1]);
else if(result.length == 3) app = new Locale(result[0], result[1], result[2]);
else app = new Locale("en", "us");
    }      
    return app;
}

/**
 * Inserts a settings row without checking for an existing one. The getters only read ID 1, which
 * the identity column gives to the first insert into an empty table.
 */
public final	void				insertBudgetSettings(boolean useAccounts, boolean variable, 
    int DBVersion, String currency, int trialPurchases, int expDay, int expYear, boolean registered)
throws SQLException
{
    PreparedStatement	    			pstmt = null;
    final String 		insertSettings = "INSERT INTO PUBLIC.BUDGET_SETTINGS (USE_ACCTS, VARIABLE_INCOME, DBVERSION, CURRENCY, " +
            "TRIAL_PURCHASES, EXPIRATION_DAY, EXPIRATION_YEAR, REGISTERED) VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
    try {
        ensureConnection();
        pstmt = connection.prepareStatement(insertSettings);
        pstmt.setBoolean(1, useAccounts); pstmt.setBoolean(2, variable);
        pstmt.setInt(3, DBVersion);
        pstmt.setString(4, currency);
        pstmt.setInt(5, trialPurchases);
        pstmt.setInt(6, expDay);
        pstmt.setInt(7, expYear);
        pstmt.setBoolean(8, registered);

        pstmt.executeUpdate();
    } finally {
        if(pstmt != null) pstmt.close();
    } 
} // insertBudgetSettings()

@SneakyThrows
public final	void				updateAccountSettings(boolean useAccounts, boolean variable)
{ PreparedStatement   pstmt = null;
    // Updates only settings row 1; with no such row nothing changes.
    final String 		updateSettings = "UPDATE PUBLIC.BUDGET_SETTINGS SET USE_ACCTS=?, VARIABLE_INCOME=? WHERE ID=1";
    try {
    ensureConnection();
        pstmt = connection.prepareStatement(updateSettings);
    pstmt.setBoolean(1, useAccounts); pstmt.setBoolean(2, variable);
    pstmt.executeUpdate();
} finally {
    if(pstmt != null) pstmt.close();
} 
} // updateAccountSettings()

/**
 * Updates only settings row 1, like the other setters below; without that row nothing changes.
 */
public final void setTrialPurchases(int tp) throws SQLException
{ final String strTP = "UPDATE PUBLIC.BUDGET_SETTINGS SET TRIAL_PURCHASES=? " +
        "WHERE ID=1";
    ensureConnection();
    PreparedStatement pstmt;
    pstmt = connection.prepareStatement(strTP);
    pstmt.setInt(1, tp);
    pstmt.executeUpdate();
    pstmt.close();
}

public final void setExpiration(int day, int year) throws SQLException
{
    final String exp = "UPDATE PUBLIC.BUDGET_SETTINGS SET EXPIRATION_DAY=?, EXPIRATION_YEAR=? WHERE ID=1";
    ensureConnection();
    PreparedStatement pstmt;
    pstmt = connection.prepareStatement(exp);
    pstmt.setInt(1, day);
    pstmt.setInt(2, year);
    pstmt.executeUpdate();
    pstmt.close();
}

public final void setRegistered() throws SQLException
{
    final String reg = "UPDATE PUBLIC.BUDGET_SETTINGS SET REGISTERED=? WHERE ID=1";
    ensureConnection();
    PreparedStatement pstmt;
    pstmt = connection.prepareStatement(reg);
    pstmt.setBoolean(1, true);
    pstmt.executeUpdate();
    pstmt.close();
}

public final void setDbName(String name) throws SQLException
{
    final String dbName = "UPDATE PUBLIC.BUDGET_SETTINGS SET DBNAME=? WHERE ID=1";
    ensureConnection();
    PreparedStatement pstmt;
    pstmt = connection.prepareStatement(dbName);
    pstmt.setString(1, name);
    pstmt.executeUpdate();
    pstmt.close();
}

/**
 * Returns the name stored in settings row 1, or null when the row is missing.
 */
@SneakyThrows
public final String getDbName()
{
    final String dbName = "SELECT DBNAME FROM PUBLIC.BUDGET_SETTINGS WHERE ID=1";

    ensureConnection();
    ResultSet rs = connection.createStatement().executeQuery(dbName);
    if(rs.next())
        return rs.getString("DBNAME");
    return null;
}

/**
 * getInt yields 0 for NULL and the boxed value is never null, so both a NULL column and a missing
 * row end in 0.
 */
public final int getTrialPurchases() throws SQLException
{
    final String trial = "SELECT TRIAL_PURCHASES FROM BUDGET_SETTINGS WHERE ID=1";
    ensureConnection();
    ResultSet rs = connection.createStatement().executeQuery(trial);
    Integer app;
    if(rs.next()) {
        app = rs.getInt("TRIAL_PURCHASES");
        if(app != null) return Integer.parseInt(app.toString());
    }
    return 0;
}

/**
 * Same pattern as getTrialPurchases: 0 for a NULL column or a missing settings row.
 */
public final int getExpirationDay() throws SQLException
{
    final String expDay = "SELECT EXPIRATION_DAY FROM BUDGET_SETTINGS WHERE ID=1";
    ensureConnection();
    ResultSet rs = connection.createStatement().executeQuery(expDay);
    Integer app;
    if(rs.next()) {
        app = rs.getInt("EXPIRATION_DAY");
        if(app != null) 
            return Integer.parseInt(app.toString());
    }
    return 0;
}

/**
 * Same pattern as getExpirationDay for the year column.
 */
public final int getExpirationYear() throws SQLException
{
    final String expYear = "SELECT EXPIRATION_YEAR FROM BUDGET_SETTINGS WHERE ID=1";
    ensureConnection();
    ResultSet rs = connection.createStatement().executeQuery(expYear);
    Integer app;
    if(rs.next()) {
        app = rs.getInt("EXPIRATION_YEAR");
        if(app != null)
            return Integer.parseInt(app.toString());
    }
    return 0;
}

@SneakyThrows
public final	boolean				isAccountsUsed()
{   Statement state = null;
    final String strUse = "SELECT USE_ACCTS FROM PUBLIC.BUDGET_SETTINGS WHERE ID=1";
    try {
        ensureConnection();
        state = connection.createStatement();
        ResultSet rs = state.executeQuery(strUse);

        if(!rs.next()) // no settings row
            return false;
        else
        { boolean value = rs.getBoolean("USE_ACCTS");
            if(log.isDebugEnabled()) log.debug("getAccountsUsed() returned "+value);
            return value;
        }
    } finally {
        if(state != null) state.close();
    }

} // isAccountsUsed()

/**
 * Returns -1 for a missing settings row and also for any SQL failure, such as a schema from before
 * the DBVERSION column was added; that exception is discarded.
 */
public final	int					getDbVersion()
{   Statement state = null;
    final String strDBVersion = "SELECT DBVERSION FROM PUBLIC.BUDGET_SETTINGS WHERE ID=1";
    try {
        ensureConnection();
        state = connection.createStatement();
        ResultSet rs = state.executeQuery(strDBVersion);
        if(!rs.next())
            return -1;
        else
        {    int version = rs.getInt("DBVERSION");
            if(log.isDebugEnabled()) log.debug("getDBVersion() returned "+version);
        return version;
        }
    } catch (SQLException e1) {   
    } finally { 
        try { if(state != null) state.close(); } catch (SQLException e2) {}
    }
    return -1;
}

@SneakyThrows
public final	void				setDbVersion(int version)
{ PreparedStatement   pstmt = null;
    // Sets DBVERSION in settings row 1; applySchemaPatches calls it once all patches ran.
    final String 		dbVersion = "UPDATE BUDGET_SETTINGS SET DBVERSION=? WHERE ID=1";
    try {
    ensureConnection();
        pstmt = connection.prepareStatement(dbVersion);
    pstmt.setInt(1, version);
    pstmt.executeUpdate();

    if(log.isDebugEnabled()) log.debug("DB Version updated to "+version);
} finally {
    if(pstmt != null) pstmt.close();
} 
} // setDbVersion()



    /**
     * Returns the VARIABLE_INCOME flag of settings row 1, or false when the row is missing.
     */
    public final boolean isVariableIncome() {
        try {
            boolean variableIncome;
            Statement stmt = null;
            String query = "SELECT VARIABLE_INCOME FROM PUBLIC.BUDGET_SETTINGS WHERE ID=1";

            try {
                ensureConnection();

                stmt = connection.createStatement();
                ResultSet rs = stmt.executeQuery(query);


                if (rs.next()) {
                    variableIncome = rs.getBoolean("VARIABLE_INCOME");

                    if (log.isDebugEnabled())
                        log.debug("getVariableIncome() returned " + variableIncome);
                } else {
                    variableIncome = false;
                }
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
            return variableIncome;
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * inserts a transfer or deposit
     *
     * @param transfer th transfer to insert
     */


    public final void insertTransferDeposit(Transaction2 transfer) throws SQLException {
        // Stores a transfer or deposit with only the ids its transfer type needs. The same switch
        // appears in updateTransferDeposit2, and both must agree so that readTransferDeposits
        // reads back what was written.
        PreparedStatement stmt = null;
        String insertStatement = "INSERT INTO PUBLIC.TRANSFER_DEPOSIT " +
                "(TOCATID, FROMCATID, TOACCTID, FROMACCTID, TRANSACTIONTYPE, TRANSFERTYPE, " +
                "DATE, AMOUNT, DETAILS) VALUES" +
                "(?, ?, ?, ?, ?, ?, ?, ?, ?)";


        try {
            ensureConnection();

            stmt = connection.prepareStatement(insertStatement);


            int toCatId = 0;
            int fromCatId = 0;
            int toAcctId = 0;
            int fromAcctId = 0;

            // Only the ids that apply to the transfer type are set, and the rest stay 0, which
            // readTransferDeposits treats as absent. A deposit (NONE) fills only the destination
            // account and FINALIZE_PAY only the source account. getCategoryId carries the destination id
            // whether it names a category or an account.
            switch (transfer.getTransferType()) {
                case NONE:
                    toAcctId = transfer.getCategoryId();
                    break;
                case ACCOUNT_TO_ACCOUNT:
                    fromAcctId = transfer.getFromId();
                    toAcctId = transfer.getCategoryId();
                    break;
                case ACCOUNT_TO_CATEGORY:
                    fromAcctId = transfer.getFromId();
                    toCatId = transfer.getCategoryId();
                    break;
                case CATEGORY_TO_ACCOUNT:
                    fromCatId = transfer.getFromId();
                    toAcctId = transfer.getCategoryId();
                    break;
                case CATEGORY_TO_CATEGORY:
                    fromCatId = transfer.getFromId();
                    toCatId = transfer.getCategoryId();
                    break;
                case FINALIZE_PAY:
                    fromAcctId = transfer.getFromId();
                    break;
                default:
                    break;
            }

            stmt.setInt(1, toCatId);
            stmt.setInt(2, fromCatId);
            stmt.setInt(3, toAcctId);
            stmt.setInt(4, fromAcctId);
            // TRANSACTIONTYPE and TRANSFERTYPE hold enum toString text that readTransferDeposits
            // parses with valueOf.
            stmt.setString(5, transfer.getType().toString());
            stmt.setString(6, transfer.getTransferType().toString());
            stmt.setDate(7, transfer.getDate().toSqlDate());
            stmt.setDouble(8, transfer.getAmount());
            stmt.setString(9, transfer.getDetails());

            stmt.executeUpdate();
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }


    /**
     * update an existing transfer
     *
     * @param transfer the transfer to update
     */


    public final void updateTransferDeposit2(Transaction2 transfer) {
        // Rewrites every column of the row whose ID equals the transfer's transaction id, placing
        // ids as insertTransferDeposit does. For example CATEGORY_TO_ACCOUNT with from 4 and to 9
        // stores FROMCATID 4 and TOACCTID 9 and leaves the other two 0.
        try {
            PreparedStatement stmt = null;
            String updateStmt = "UPDATE PUBLIC.TRANSFER_DEPOSIT SET TOCATID=?, FROMCATID=?, " +
                    "TOACCTID=?, FROMACCTID=?, TRANSACTIONTYPE=?, TRANSFERTYPE=?, DATE=?, AMOUNT=?, DETAILS=? WHERE " +
                    "ID=?";

            try {
                ensureConnection();

                stmt = connection.prepareStatement(updateStmt);

                int toCatId = 0;
                int fromCatId = 0;
                int toAcctId = 0;
                int fromAcctId = 0;

                switch (transfer.getTransferType()) {
                    case NONE:
                        toAcctId = transfer.getCategoryId();
                        break;
                    case ACCOUNT_TO_ACCOUNT:
                        fromAcctId = transfer.getFromId();
                        toAcctId = transfer.getCategoryId();
                        break;
                    case ACCOUNT_TO_CATEGORY:
                        fromAcctId = transfer.getFromId();
                        toCatId = transfer.getCategoryId();
                        break;
                    case CATEGORY_TO_ACCOUNT:
                        fromCatId = transfer.getFromId();
                        toAcctId = transfer.getCategoryId();
                        break;
                    case CATEGORY_TO_CATEGORY:
                        fromCatId = transfer.getFromId();
                        toCatId = transfer.getCategoryId();
                        break;
                    case FINALIZE_PAY:
                        fromAcctId = transfer.getFromId();
                        break;
                    default:
                        break;
                }

                stmt.setInt(1, toCatId);
                stmt.setInt(2, fromCatId);
                stmt.setInt(3, toAcctId);
                stmt.setInt(4, fromAcctId);
                stmt.setString(5, transfer.getType().toString());
                stmt.setString(6, transfer.getTransferType().toString());
                stmt.setDate(7, transfer.getDate().toSqlDate());
                stmt.setDouble(8, transfer.getAmount());
                stmt.setString(9, transfer.getDetails());
                stmt.setInt(10, transfer.getTransactionId());

                stmt.executeUpdate();

                if (log.isDebugEnabled())
                    log.debug("updateTransferDeposit(), transfer = " + transfer.toString());
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * delete a transfer
     *
     * @param transfer the transfer to delete
     */


    public final void deleteTransferDeposit(Transaction2 transfer) throws SQLException {
        // Deletes the row whose ID equals the transfer's transaction id.
        try {
            PreparedStatement stmt = null;
            String deleteStmt =
                    "DELETE FROM PUBLIC.TRANSFER_DEPOSIT WHERE ID=?";

            try {
                ensureConnection();
                stmt = connection.prepareStatement(deleteStmt);
                stmt.setInt(1, transfer.getTransactionId());
                stmt.executeUpdate();

                if (log.isDebugEnabled())
                    log.debug("deleteTransferDeposit called for id: " + transfer.getTransactionId());
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * helper function to read any results into a vector of transfers and deposits
     *
     * @param rs the resul4t of any query
     * @return a vector of transfers and deposits
     * @throws java.sql.SQLException any exceptions from the SQL Driver are passed to the calling function
     */
    private static Vector readTransferDeposits(ResultSet rs) throws SQLException {
        Vector<Transaction2> result = new Vector<>();

        while (rs.next()) {
            // create a new Transaction2 and set the appropriate fields
            // a category id > 0 takes precedence over the account id
            int fromCatId = rs.getInt("FROMCATID");
            int toCatId = rs.getInt("TOCATID");
            int toAcctId = rs.getInt("TOACCTID");
            int fromAcctId = rs.getInt("FROMACCTID");
            Transaction2 transaction = new Transaction2();
            transaction.setTransactionId(rs.getInt("ID"));
            // A positive category id wins over the account id, for example TOCATID 0 and TOACCTID
            // 9 give 9; a FINALIZE_PAY row, which stores no destination, gets 0.
            transaction.setCategoryId(toCatId > 0 ? toCatId : toAcctId);
            transaction.setFromId(fromCatId > 0 ? fromCatId : fromAcctId);
            transaction.setType(TransactionType2.valueOf(rs.getString("TRANSACTIONTYPE")));
            transaction.setTransferType(TransferType.valueOf(rs.getString("TRANSFERTYPE")));

            Calendar cal = Calendar.getInstance();
            cal.setTime(rs.getDate("DATE"));
            transaction.setDate(new SimpleDate(cal));

            transaction.setAmount(rs.getDouble("AMOUNT"));
            transaction.setDetails(rs.getString("DETAILS"));

            result.addElement(transaction);
        }

        return result;
    }

    /**
     * Static and without ensureConnection, so it needs the connection already open, as it is
     * inside createTables2 and applySchemaPatches; creating an existing table throws.
     */
    private static void createFinancialInstitutionsTable() {
        try {
            Statement stmt = null;
            String createTableStatement =
                    "CREATE TABLE PUBLIC.FINANCIALINSTITUTIONS (" +
                            "DBID INTEGER GENERATED BY DEFAULT AS IDENTITY (START WITH 1, INCREMENT BY 1) NOT NULL, " +
                            "ACCTID INTEGER, " +
                            "BROKERID VARCHAR(255), " +
                            "ID VARCHAR(255), " +
                            "FIID VARCHAR(255), " +
                            "URL VARCHAR(255), " +
                            "NAME VARCHAR(255), " +
                            "ORG VARCHAR(255), " +
                            "PRIMARY KEY (DBID), " +
                            "FOREIGN KEY (ACCTID) " +
                            "REFERENCES PUBLIC.ACCOUNTS (ACCOUNTID) " +
                            "ON DELETE CASCADE)";

            try {
                stmt = connection.createStatement();
                stmt.executeUpdate(createTableStatement);

                if (log.isDebugEnabled())
                    log.debug("FinancialInstitutions table created");
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * The ACCTID foreign key removes an account's downloaded rows when the account row is deleted.
     * DELETED and CATEGORYID are part of the table from the start, which applySchemaPatches checks
     * before adding them.
     */
    private static void createDownloadedTransactionsTable() {
        try {
            Statement stmt = null;
            String createTableStatement =
                    "CREATE TABLE PUBLIC.DOWNLOADED_TRANSACTIONS (" +
                            "ID INTEGER GENERATED BY DEFAULT AS IDENTITY (START WITH 1, INCREMENT BY 1) NOT NULL, " +
                            "ACCTID INTEGER, " +
                            "TRANSID VARCHAR(255), " +
                            "AMOUNT DOUBLE, " +
                            "DATE DATE, " +
                            "TYPE VARCHAR(25), " +
                            "NAME VARCHAR(255), " +
                            "DELETED BOOLEAN, " +
                            "CATEGORYID INTEGER, " +
                            "FOREIGN KEY (ACCTID) " +
                            "REFERENCES PUBLIC.ACCOUNTS (ACCOUNTID) " +
                            "ON DELETE CASCADE)";

            try {
                stmt = connection.createStatement();
                stmt.executeUpdate(createTableStatement);

                if (log.isDebugEnabled())
                    log.debug("DownloadedTransactions table created");
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Stores the ofx4j transaction id in TRANSID, the account id in ACCTID, DELETED as false and
     * the category held in index; the row's own ID comes from the identity column.
     */
    public final void insertDownloadedTransaction(IndexedTransaction trans, Account account) {
        try {
            PreparedStatement stmt = null;
            String insertStatement = "INSERT INTO PUBLIC.DOWNLOADED_TRANSACTIONS " +
                    "(ACCTID, TRANSID, AMOUNT, DATE, TYPE, NAME, DELETED, CATEGORYID) VALUES" +
                    "(?, ?, ?, ?, ?, ?, ?, ?)";

            try {
                ensureConnection();

                stmt = connection.prepareStatement(insertStatement);

                stmt.setInt(1, account.getAccountId());
                stmt.setString(2, trans.getId());
                stmt.setDouble(3, trans.getAmount());
                stmt.setDate(4, new SimpleDate(trans.getDatePosted()).toSqlDate());
                stmt.setString(5, trans.getTransactionType().toString());
                stmt.setString(6, trans.getName());
                stmt.setBoolean(7, false);
                stmt.setInt(8, trans.index);

                stmt.executeUpdate();

                if (log.isDebugEnabled())
                    log.debug("Downloaded Transaction inserted for account id: " + account.getAccountId());
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Matches the table's ID against transaction.getId(); readDownloadedTransactions sets that id
     * from the ID column, so transactions read from this table carry the right value.
     */
    public final void markDownloadedTransactionDeleted(net.sf.ofx4j.domain.data.common.Transaction transaction) throws SQLException {
        try {
            PreparedStatement stmt = null;
            String updateStatement = "UPDATE PUBLIC.DOWNLOADED_TRANSACTIONS " +
                    "SET DELETED=?" +
                    " WHERE ID=?";

            try {
                ensureConnection();

                stmt = connection.prepareStatement(updateStatement);

                stmt.setBoolean(1, true);
                stmt.setString(2, transaction.getId());

                stmt.executeUpdate();

                if (log.isDebugEnabled())
                    log.debug("Downloaded Transaction marked as deleted.  TransID: " + transaction.getId());
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * AccountRecord fields go to columns as id to ACCTID, name to BROKERID, institution to ID,
     * number to FIID, routing to URL, memo to NAME and balance to ORG; the new DBID is stored in
     * type. findFinancialInstitutionByAccount reads them back the same way.
     */
    private void insertFinancialInstitution(AccountRecord account) {
        try {
            PreparedStatement stmt = null;
            String insertStatement = "INSERT INTO PUBLIC.FINANCIALINSTITUTIONS " +
                    "(ACCTID, BROKERID, ID, FIID, URL, NAME, ORG) VALUES" +
                    "(?, ?, ?, ?, ?, ?, ?)";

            try {
                ensureConnection();

                stmt = connection.prepareStatement(insertStatement);

                stmt.setInt(1, account.getId());
                stmt.setString(2, account.getName());
                stmt.setString(3, account.getInstitution());
                stmt.setString(4, account.getNumber());
                stmt.setString(5, account.getRouting());
                stmt.setString(6, account.getMemo());
                stmt.setString(7, account.getBalance());

                stmt.executeUpdate();

                account.setType(nextId("DBID", "FINANCIALINSTITUTIONS"));

                if (log.isDebugEnabled())
                    log.debug("Financial Institution inserted for account id: " + account.getId());
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Returns the account's first institution row mapped onto an AccountRecord, or null when it
     * has none.
     */
    private AccountRecord findFinancialInstitutionByAccount(int accountId) throws SQLException {
        AccountRecord account = null;
        PreparedStatement stmt = null;
        String queryStatement = "SELECT * FROM PUBLIC.FINANCIALINSTITUTIONS WHERE ACCTID=?";

        try {
            ensureConnection();

            stmt = connection.prepareStatement(queryStatement);
            stmt.setInt(1, accountId);
            ResultSet rs = stmt.executeQuery();

            if (rs.next()) {
                account = new AccountRecord();

                account.setType(rs.getInt("DBID"));
                account.setId(rs.getInt("ACCTID"));
                account.setName(rs.getString("BROKERID"));
                account.setInstitution(rs.getString("ID"));
                account.setNumber(rs.getString("FIID"));
                account.setRouting(rs.getString("URL"));
                account.setMemo(rs.getString("NAME"));
                account.setBalance(rs.getString("ORG"));
            }

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }

        return account;
    }

    /**
     * query the database for the spending totals for each store in the given category
     * the notifyListeners function will notify listeners using a hashtable of name->value pairs
     * the stores are the names
     *
     * @param category  the category for which to load the totals
     * @param startDate the first day of the month to report
     * @throws java.sql.SQLException
     */


    public final void loadStoreTotals(Category2 category, SimpleDate startDate) throws SQLException {
        // Sums transaction amounts per store for the category's purchases in startDate's month,
        // drops totals of 0 or less, and sends the map as a HASHTABLE event in payload. startDate
        // is the lower bound as given, so its day should be the 1st.
        String query = "SELECT" +
                " PURCHASE.STORE," +
                " SUM(TRANSACTIONS.AMOUNT) AS \"TOTAL\"" +
                " FROM PURCHASE, TRANSACTIONS" +
                " WHERE DATE BETWEEN ? AND ?" +
                " AND PURCHASE.PURCHASEID=TRANSACTIONS.PURCHASEID" +
                " AND TRANSACTIONS.CATEGORYID=?" +
                " GROUP BY STORE";

        PreparedStatement stmt = null;
        Map<String, Double> result;

        try {
            ensureConnection();

            stmt = connection.prepareStatement(query);
            stmt.setDate(1, startDate.toSqlDate());
            // Upper bound: the last day of startDate's month, built from its month and year.
            stmt.setDate(2, new SimpleDate(startDate.getMonth(), SimpleDate.daysInMonth(startDate.getMonth(), startDate.getYear()), startDate.getYear()).toSqlDate());
            stmt.setInt(3, category.getId());

            ResultSet rs = stmt.executeQuery();

            String store;
            result = new HashMap<String, Double>();

            // get a listing of each store and its total spent in this category for a specific period
            while (rs.next()) {
                store = rs.getString("STORE");
                double total = rs.getDouble("TOTAL");

                // only add nonzero entries to make the listing shorter
                if (total > 0)
                    result.put(store, total);
            }

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }

        UpdateEvent update = new UpdateEvent();

        // fill in the update with the storetotals table and notify listeners
        update.type = DataType.HASHTABLE;
        update.payload = result;

        notifyListeners(update);
    }

    /**
     * query the database for a container expense
     *
     * @param container - value of the container to test
     * @param date      - a month in the containing the month which will be reported >> note, only the month/year
     *                  >> values are used, the day is ignored
     * @throws java.sql.SQLException - any error passed from the database driver
     */


    private Double getContainerExpense(Container container, SimpleDate date) throws SQLException {
        // EXPENSE total of all categories in the container for date's month; the day of date is
        // ignored.
        String query = "select sum(transactions.amount) as \"total\" from TRANSACTIONS, CATEGORY " +
                "WHERE TRANSACTIONS.CATEGORYID=CATEGORY.CATID AND CATEGORY.CONTAINERID=? AND " +
                "DATE BETWEEN ? AND ? AND TRANSACTIONS.TRANSACTIONTYPE=?";

        PreparedStatement stmt = null;
        double result = 0;
        SimpleDate startDate = new SimpleDate(date);
        startDate.setDay(1);

        SimpleDate endDate = new SimpleDate(date);
        endDate.setDay(date.daysInMonth());


        try {
            ensureConnection();

            stmt = connection.prepareStatement(query);
            stmt.setInt(1, container.getContainerId());
            stmt.setDate(2, startDate.toSqlDate());
            stmt.setDate(3, endDate.toSqlDate());
            stmt.setString(4, TransactionType2.EXPENSE.toString());

            ResultSet rs = stmt.executeQuery();

            // without a result return 0
            if (rs.next()) {
                result = rs.getDouble("total");
            }

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }

        return result;

    }

    /**
     * query the database for a given month plus the 5 preceding months
     *
     * @param container - value of the container to test
     * @param date      - a month in the containing the month which will be reported as the upper bound of the range of
     *                  >> note, only the month/year
     *                  >> values are used, the day is ignored
     * @throws java.sql.SQLException - any error passed from the database driver
     */
    public final Vector getMonthlyContainerExpenses(Container container, SimpleDate date) throws SQLException {
        // Six monthly totals for the container, latest first. The caller's date is moved back six
        // months in place.
        Vector result = new Vector<DatedAmount>();

        for (int i = 0; i < 6; i++) {
            DatedAmount da = new DatedAmount();
            double amount = getContainerExpense(container, date);
            da.setDate(new SimpleDate(date));
            da.setAmount(amount);
            result.addElement(da);

            date.previousMonth();
        }

        return result;
    }

    /**
     * query the database for the given category and the following n months
     * where n is specified by the months parameter
     *
     * @param category the category to query for
     * @param date     the starting date
     * @param months   number of months to include in the total
     * @return the sum of the category expenses over these months
     * @throws java.sql.SQLException passes any SQL errors from the driver to the calling function
     */
    public final Double getCategoryExpenseOverMonths(Category2 category, SimpleDate date, int months) throws SQLException {
        // Adds monthly expense totals forward from a copy of date for the given number of months,
        // for example 3 from October sums October, November and December; 0 months give 0.
        Double result = 0.0;
        int currentMonth = 0;
        SimpleDate startDate = new SimpleDate(date);

        while (currentMonth < months) {
            double amount = getCategoryExpense(category, startDate);
            result += amount;

            startDate.nextMonth();
            currentMonth++;
        }

        return result;
    }


    /**
     * EXPENSE total of one category for date's month, 0 when nothing matches.
     */
    private Double getCategoryExpense(Category2 category, SimpleDate date) throws SQLException {
        String query = "select sum(transactions.amount) as \"total\" from TRANSACTIONS " +
                "where transactiontype=? and categoryid=? and DATE between ? and ?";

        PreparedStatement stmt = null;
        double result = 0;
        SimpleDate startDate = new SimpleDate(date);
        startDate.setDay(1);

        SimpleDate endDate = new SimpleDate(date);
        endDate.setDay(date.daysInMonth());


        try {
            ensureConnection();

            stmt = connection.prepareStatement(query);
            stmt.setString(1, "EXPENSE");
            stmt.setInt(2, category.getId());
            stmt.setDate(3, startDate.toSqlDate());
            stmt.setDate(4, endDate.toSqlDate());
            ResultSet rs = stmt.executeQuery();

            // without a result return 0
            if (rs.next()) {
                result = rs.getDouble("total");
            }

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }

        return result;

    }

    /**
     * query the database for the expenses of an account in the month of the given date
     *
     * @param account - value of the account to test
     * @param date    - a month in the containing the month which will be reported
     *                >> note, only the month/year
     *                >> values are used, the day is ignored
     * @throws java.sql.SQLException - any error passed from the database driver
     */


    private Double getAccountExpense(Account account, SimpleDate date) throws SQLException {
        // EXPENSE transactions reach the account through their purchase, so transactions without a
        // purchase are not counted.
        String query = "select sum(transactions.amount) as \"total\" " +
                "from TRANSACTIONS, PURCHASE where " +
                "transactiontype=? and transactions.purchaseid=purchase.purchaseid and purchase.acctid=? and DATE " +
                "between ? and ?";

        PreparedStatement stmt = null;
        double result = 0;
        SimpleDate startDate = new SimpleDate(date);
        startDate.setDay(1);

        SimpleDate endDate = new SimpleDate(date);
        endDate.setDay(date.daysInMonth());


        try {
            ensureConnection();

            stmt = connection.prepareStatement(query);
            stmt.setString(1, "EXPENSE");
            stmt.setInt(2, account.getAccountId());
            stmt.setDate(3, startDate.toSqlDate());
            stmt.setDate(4, endDate.toSqlDate());

            ResultSet rs = stmt.executeQuery();

            // without a result return 0
            if (rs.next()) {
                result = rs.getDouble("total");
            }

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }

        return result;

    }

    /**
     * Six monthly account expense totals, latest first; the caller's date is moved back six months
     * in place.
     */
    public final Vector getMonthlyAccountExpenses(Account account, SimpleDate date) throws SQLException {
        Vector result = new Vector<DatedAmount>();

        for (int i = 0; i < 6; i++) {
            DatedAmount da = new DatedAmount();
            double amount = getAccountExpense(account, date);
            da.setDate(new SimpleDate(date));
            da.setAmount(amount);
            result.addElement(da);

            date.previousMonth();
        }

        return result;
    }

    /**
     * Six monthly cash expense totals, latest first; the caller's date is moved back six months in
     * place.
     */
    public final Vector getMonthlyCashExpenses(SimpleDate date) throws SQLException {
        Vector result = new Vector<DatedAmount>();

        for (int i = 0; i < 6; i++) {
            DatedAmount da = new DatedAmount();
            double amount = getCashExpense(date);
            da.setDate(new SimpleDate(date));
            da.setAmount(amount);
            result.addElement(da);

            date.previousMonth();
        }

        return result;
    }


    /**
     * EXPENSE transactions whose purchase was paid in CASH, over date's month.
     */
    private Double getCashExpense(SimpleDate date) throws SQLException {
        String query = "select sum(transactions.amount) as \"total\" " +
                "from TRANSACTIONS, PURCHASE where " +
                "transactiontype=? and transactions.purchaseid=purchase.purchaseid and purchase.payment_type=? and " +
                "DATE " +
                "between ? and ?";

        PreparedStatement stmt = null;
        double result = 0;
        SimpleDate startDate = new SimpleDate(date);
        startDate.setDay(1);

        SimpleDate endDate = new SimpleDate(date);
        endDate.setDay(date.daysInMonth());


        try {
            ensureConnection();

            stmt = connection.prepareStatement(query);

            stmt.setString(1, "EXPENSE");
            stmt.setString(2, PaymentType.CASH.toString());
            stmt.setDate(3, startDate.toSqlDate());
            stmt.setDate(4, endDate.toSqlDate());

            ResultSet rs = stmt.executeQuery();

            // without a result return 0
            if (rs.next()) {
                result = rs.getDouble("total");
            }

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }

        return result;

    }


    /**
     * query the database for a given month plus the 5 preceding months
     *
     * @param category the category to select
     * @param date     a month in the containing the month which will be reported as the upper bound of the range of
     *                 >> note, only the month/year
     *                 >> values are used, the day is ignored
     * @throws java.sql.SQLException - any error passed from the database driver
     */
    public final Vector getMonthlyCategoryExpenses(Category2 category, SimpleDate date) throws SQLException {
        // Six monthly category expense totals, latest first; the caller's date is moved back six
        // months in place.
        Vector result = new Vector<DatedAmount>();

        for (int i = 0; i < 6; i++) {
            DatedAmount da = new DatedAmount();
            double amount = getCategoryExpense(category, date);
            da.setDate(new SimpleDate(date));
            da.setAmount(amount);
            result.addElement(da);

            date.previousMonth();
        }

        return result;
    }

    /**
     * query the database for the top 5 spending categories of a container for the given month and notify listeners
     *
     * @param containerId the container whose categories are queried
     * @param date        the first day of the month to query
     * @throws java.sql.SQLException any errors passed from the driver
     */


    public final void loadTopCategories(int containerId, SimpleDate date) throws SQLException {
        // LIMIT 5 keeps the five largest category totals of the container for the month, counting
        // only transactions tied to a purchase. Putting them into a HashMap drops that order, so
        // listeners receive up to five entries in no set order.
        String query = "SELECT" +
                " CATEGORY.NAME," +
                " SUM(TRANSACTIONS.AMOUNT) AS \"TOTAL\"" +
                " FROM TRANSACTIONS, CATEGORY, PURCHASE" +
                " WHERE TRANSACTIONS.DATE BETWEEN ? AND ?" +
                " AND PURCHASE.PURCHASEID=TRANSACTIONS.PURCHASEID" +
                " AND TRANSACTIONS.CATEGORYID=CATEGORY.CATID" +
                " AND CATEGORY.CONTAINERID=?" +
                " GROUP BY CATEGORY.NAME" +
                " ORDER BY TOTAL DESC" +
                " LIMIT 5";

        PreparedStatement stmt = null;
        Map<String, Double> result;

        try {
            ensureConnection();

            stmt = connection.prepareStatement(query);
            stmt.setDate(1, date.toSqlDate());
            stmt.setDate(2, new SimpleDate(date.getMonth(), 
            		SimpleDate.daysInMonth(date.getMonth(), date.getYear()), date.getYear()).toSqlDate());
            stmt.setInt(3, containerId);

            ResultSet rs = stmt.executeQuery();

            String purpose;
            result = new HashMap<String, Double>();

            // get a listing of each category and its total spent in this container for a specific period
            while (rs.next()) {
                purpose = rs.getString("NAME");
                double total = rs.getDouble("TOTAL");

                // only add nonzero entries to make the listing shorter
                if (total > 0)
                    result.put(purpose, total);
            }

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }

        UpdateEvent update = new UpdateEvent();

        // fill in the update with the totals table and notify listeners
        update.type = DataType.HASHTABLE;
        update.payload = result;

        notifyListeners(update);
    }

    /**
     * query the database for the top 10 spending stores of an account for the given month and notify listeners
     *
     * @param account the account whose purchases are queried
     * @param date    the first day of the month to query
     * @throws java.sql.SQLException any errors passed from the driver
     */


    public final void loadTopStores(Account account, SimpleDate date) throws SQLException {

        // Top ten stores by purchase total for the account in date's month; date is the lower
        // bound, and the map drops the ranking order.
        String query = "SELECT" +
                " PURCHASE.STORE," +
                " SUM(PURCHASE.AMOUNT) AS \"TOTAL\"" +
                " FROM PURCHASE" +
                " WHERE PURCHASE.DATE BETWEEN ? AND ?" +
                " AND PURCHASE.ACCTID=?" +
                " GROUP BY PURCHASE.STORE" +
                " ORDER BY TOTAL DESC" +
                " LIMIT 10";

        PreparedStatement stmt = null;
        Map<String, Double> result;

        try {
            ensureConnection();

            stmt = connection.prepareStatement(query);
            stmt.setDate(1, date.toSqlDate());
            stmt.setDate(2, new SimpleDate(date.getMonth(), 
            		SimpleDate.daysInMonth(date.getMonth(), date.getYear()), date.getYear()).toSqlDate());
            stmt.setInt(3, account.getAccountId());


            ResultSet rs = stmt.executeQuery();
            String store;
            result = new HashMap<String, Double>();

            // get a listing of each store and its total spent from this account for a specific period
            while (rs.next()) {
                store = rs.getString("STORE");
                double total = rs.getDouble("TOTAL");

                // only add nonzero entries to make the listing shorter
                if (total > 0)
                    result.put(store, total);
            }

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }

        UpdateEvent update = new UpdateEvent();

        // fill in the update with the totals table and notify listeners
        update.type = DataType.HASHTABLE;
        update.payload = result;

        notifyListeners(update);
    }

	/**
	 * The same top-ten report for CASH purchases across all accounts.
	 */
	public final void loadTopStores(SimpleDate lab) throws SQLException {
		String sql = "SELECT PURCHASE.STORE, SUM(PURCHASE.AMOUNT) AS \"TOTAL\" FROM PURCHASE WHERE PURCHASE.DATE BETWEEN ? AND ? AND PURCHASE.PAYMENT_TYPE=? GROUP BY PURCHASE.STORE ORDER BY TOTAL DESC LIMIT 10";
		PreparedStatement statement = null;

		Map totals;
		try {
			ensureConnection();
			statement = connection.prepareStatement(sql);
			statement.setDate(1, lab.toSqlDate());
			statement.setDate(2, (new SimpleDate(lab.getMonth(), SimpleDate.daysInMonth(lab.getMonth(), lab.getYear()), lab.getYear())).toSqlDate());
			statement.setString(3, PaymentType.CASH.toString());
			ResultSet results = statement.executeQuery();
			totals = new HashMap();

			while(results.next()) {
				String store = results.getString("STORE");
				double amt;
				if((amt = results.getDouble("TOTAL")) > 0.0D) {
					totals.put(store, Double.valueOf(amt));
				}
			}
		} finally {
			if (statement != null) {
				statement.close();
			}

		}

		UpdateEvent event = new UpdateEvent();
		event.type = DataType.HASHTABLE;
		event.payload = totals;
		notifyListeners(event);
	}

	@SneakyThrows
	private static void createPaycheckTable() {
		// Paychecks are stored per month and year as integers, matching getPaycheckTotal and
		// loadPaychecks.
		String sql = "CREATE TABLE PUBLIC.PAYCHECK (ID INTEGER GENERATED BY DEFAULT AS IDENTITY (START WITH 1, INCREMENT BY 1) NOT NULL, DESCRIPTION VARCHAR(255), AMOUNT DOUBLE, MONTH INTEGER, YEAR INTEGER, PRIMARY KEY (ID))";
		Statement statement = null;

		try {
			statement = connection.createStatement();
			statement.executeUpdate(sql);
		} finally {
			if (statement != null) {
				statement.close();
			}

		}

	}

	/**
	 * The paycheck travels in a Category object: name is DESCRIPTION, frequency is MONTH and rank
	 * is YEAR. The new ID is read back as the table maximum.
	 */
	public final void insertPaycheck(Category q) throws SQLException {
		String sql = "insert into public.paycheck (description, amount, month, year) values (?, ?, ?, ?)";
		PreparedStatement statement = null;

		try {
			ensureConnection();
			statement = connection.prepareStatement(sql);
			statement.setString(1, q.getName());
			statement.setDouble(2, q.getAmount());
			statement.setInt(3, q.getFrequency());
			statement.setInt(4, q.getRank());
			statement.executeUpdate();
			q.setId(nextId("ID", "PAYCHECK"));
		} finally {
			if (statement != null) {
				statement.close();
			}

		}

	}

	/**
	 * Rewrites the paycheck chosen by ID with the same field pairing as insertPaycheck.
	 */
	public final void updatePaycheck(Category q) throws SQLException {
		String sql = "update public.paycheck set description=?, amount=?, month=?, year=? where id=?";
		PreparedStatement statement = null;

		try {
			ensureConnection();
			statement = connection.prepareStatement(sql);
			statement.setString(1, q.getName());
			statement.setDouble(2, q.getAmount());
			statement.setInt(3, q.getFrequency());
			statement.setInt(4, q.getRank());
			statement.setInt(5, q.getId());
			statement.executeUpdate();
		} finally {
			if (statement != null) {
				statement.close();
			}

		}

	}

	public final void deletePaycheck(Category q) throws SQLException {
		String sql = "delete from public.paycheck where id=?";
		PreparedStatement statement = null;

		try {
			ensureConnection();
			statement = connection.prepareStatement(sql);
			statement.setInt(1, q.getId());
			statement.executeUpdate();
		} finally {
			if (statement != null) {
				statement.close();
			}

		}

	}

	/**
	 * Sends the month's paychecks in ID order as a VECTOR event; the for loop's update part adds
	 * each paycheck once its fields are read.
	 */
	public final void loadPaychecks(SimpleDate lab) throws SQLException {
		String sql = "select * from public.paycheck where month=? and year=? order by id";
		PreparedStatement statement = null;

		try {
			ensureConnection();
			statement = connection.prepareStatement(sql);
			statement.setInt(1, lab.getMonth());
			statement.setInt(2, lab.getYear());
			ResultSet results = statement.executeQuery();

			Vector paychecks;
			Category paycheck;
			for(paychecks = new Vector(); results.next(); 
				paychecks.addElement(paycheck)) {
				paycheck = new Category();
				paycheck.setId(results.getInt("ID"));
				paycheck.setName(results.getString("DESCRIPTION"));
				paycheck.setAmount(results.getDouble("AMOUNT"));
				paycheck.setFrequency(results.getInt("MONTH"));
				paycheck.setRank(results.getInt("YEAR"));
			}

			Vector loaded = paychecks;
			UpdateEvent event;
			(event = new UpdateEvent()).type = DataType.VECTOR;
			event.listData = loaded;
			notifyListeners(event);
		} finally {
			if (statement != null) {
				statement.close();
			}

		}

	}

	@SneakyThrows
	private static void createFinalizedPayTable() {
		// One row per finalized month with the amount moved and the receiving account.
		String sql = "CREATE TABLE PUBLIC.FINALIZEDPAY (ID INTEGER GENERATED BY DEFAULT AS IDENTITY (START WITH 1, INCREMENT BY 1) NOT NULL, MONTH INTEGER, YEAR INTEGER, TRANSFERAMT DOUBLE, TOACCTID INTEGER, PRIMARY KEY (ID))";
		Statement statement = null;

		try {
			statement = connection.createStatement();
			statement.executeUpdate(sql);
		} finally {
			if (statement != null) {
				statement.close();
			}

		}

	}

	/**
	 * Records a finalized month with the amount and the receiving account; -1 for the account is
	 * the value findFinalizedAccount treats as none.
	 */
	public final void insertFinalizedPay(SimpleDate lab, double d, int i) throws SQLException {
		String sql = "INSERT INTO PUBLIC.FINALIZEDPAY (MONTH, YEAR, TRANSFERAMT, TOACCTID) VALUES(?, ?, ?, ?)";
		PreparedStatement statement = null;

		try {
			ensureConnection();
			statement = connection.prepareStatement(sql);
			statement.setInt(1, lab.getMonth());
			statement.setInt(2, lab.getYear());
			statement.setDouble(3, d);
			statement.setInt(4, i);
			statement.executeUpdate();
		} finally {
			if (statement != null) {
				statement.close();
			}

		}

	}

	/**
	 * True when any FINALIZEDPAY row exists for lab's month and year.
	 */
	public final boolean hasFinalizedPay(SimpleDate lab) throws SQLException {
		String sql = "SELECT COUNT(*) AS \"COUNT\" FROM PUBLIC.FINALIZEDPAY WHERE MONTH=? AND YEAR=?";
		PreparedStatement statement = null;

		try {
			ensureConnection();
			statement = connection.prepareStatement(sql);
			statement.setInt(1, lab.getMonth());
			statement.setInt(2, lab.getYear());
			ResultSet results;
			if((results = statement.executeQuery()).next()) {
				return results.getInt("COUNT") > 0;
			}
		} finally {
			if (statement != null) {
				statement.close();
			}

		}

		return false;
	}

	/**
	 * Undoes a month's finalization. The gap between dispersed income and paycheck total is added
	 * to the overflow account when no account was recorded, otherwise subtracted from the recorded
	 * account; then the month's FINALIZEDPAY rows are deleted.
	 */
	public final void reverseFinalizedPay(SimpleDate lab) throws SQLException {
		String sql = "SELECT TOACCTID FROM PUBLIC.FINALIZEDPAY WHERE MONTH=? AND YEAR=?";
		PreparedStatement statement = null;

		try {
			ensureConnection();
			statement = connection.prepareStatement(sql);
			statement.setInt(1, lab.getMonth());
			statement.setInt(2, lab.getYear());
			ResultSet results = statement.executeQuery();
			Account account = null;
			int accountId = -1;
			if(results.next()) {
				accountId = results.getInt("TOACCTID");
			}

			double dispersalTotal = getIncomeDispersalTotal(lab);
			double paycheckTotal = getPaycheckTotal(lab);
			// Absolute difference: 2000 against 2300 and 2300 against 2000 both give 300.
			double difference = dispersalTotal >= paycheckTotal?dispersalTotal - paycheckTotal:paycheckTotal - dispersalTotal;
			if(accountId == -1) {
				if((account = findOverflowAccount()) != null) {
					account.setBalance(account.getBalance() + difference);
					updateAccount(account);
				}
			} else if((account = getAccount2(accountId)) != null) {
				account.setBalance(account.getBalance() - difference);
				updateAccount(account);
			}

			SimpleDate date = lab;
			BudgetDatabase database = this;
			String deleteSql = "DELETE FROM PUBLIC.FINALIZEDPAY WHERE MONTH=? AND YEAR=?";
			PreparedStatement deleteStatement = null;

			try {
				database.ensureConnection();
				deleteStatement = connection.prepareStatement(deleteSql);
				deleteStatement.setInt(1, date.getMonth());
				deleteStatement.setInt(2, date.getYear());
				deleteStatement.executeUpdate();
			} finally {
				if (deleteStatement != null) {
					deleteStatement.close();
				}
			}
		} finally {
			if (statement != null) {
				statement.close();
			}

		}

	}

	/**
	 * Returns null when the month has no row or its TOACCTID is -1; otherwise the live account, or
	 * null when that account is deleted.
	 */
	public final Account findFinalizedAccount(SimpleDate lab) throws SQLException {
		String sql = "SELECT TOACCTID FROM PUBLIC.FINALIZEDPAY WHERE MONTH=? AND YEAR=?";
		PreparedStatement statement = null;

		try {
			ensureConnection();
			statement = connection.prepareStatement(sql);
			statement.setInt(1, lab.getMonth());
			statement.setInt(2, lab.getYear());
			ResultSet results;
			if(!(results = statement.executeQuery()).next()) {
				return null;
			}

			int accountId;
			if((accountId = results.getInt("TOACCTID")) != -1) {
				return getAccount2(accountId);
			}
		} finally {
			if (statement != null) {
				statement.close();
			}

		}

		return null;
	}

	@SneakyThrows
	private static void createIncomeChangesTable() {
		// One row per income per month: amount, effective date, the INCOMEID it belongs to and the
		// variable flag.
		String sql = "CREATE TABLE PUBLIC.INCOME_CHANGES (ID INTEGER GENERATED BY DEFAULT AS IDENTITY (START WITH 1, INCREMENT BY 1) NOT NULL, INCOME INTEGER, DATEEFFECTIVE DATE, INCOMEID INTEGER, VARIABLE BOOLEAN, PRIMARY KEY (ID))";
		Statement statement = null;

		try {
			statement = connection.createStatement();
			statement.executeUpdate(sql);
		} finally {
			if (statement != null) {
				statement.close();
			}

		}

	}

	@SneakyThrows
	public final void saveIncomeChange(double d, SimpleDate lab, int i, boolean b) {
		String sql = "insert into public.income_changes (income, dateeffective, incomeid, variable) values (?, ?, ?, ?)";
		PreparedStatement statement = null;

		try {
			int changeId;
			if((changeId = findIncomeChangeId(lab, i)) == -1) {
				ensureConnection();
				statement = connection.prepareStatement(sql);
				statement.setDouble(1, d);
				statement.setDate(2, lab.toSqlDate());
				statement.setInt(3, i);
				statement.setBoolean(4, b);
				statement.executeUpdate();
				if (log.isDebugEnabled()) {
					log.debug("Income Change Inserted. amount: " + d + " date: " + lab.toString());
				}
			} else {
				SimpleDate date = lab;
				double amount = d;
				int existingId = changeId;
				BudgetDatabase database = this;
				PreparedStatement updateStatement = null;
				String updateSql = "UPDATE PUBLIC.INCOME_CHANGES SET INCOME=?, DATEEFFECTIVE=?, INCOMEID=?, VARIABLE=? WHERE ID=?";

				try {
					database.ensureConnection();
					updateStatement = connection.prepareStatement(updateSql);
					updateStatement.setDouble(1, amount);
					updateStatement.setDate(2, date.toSqlDate());
					updateStatement.setInt(3, i);
					updateStatement.setBoolean(4, b);
					updateStatement.setInt(5, existingId);
					updateStatement.executeUpdate();
					if (log.isDebugEnabled()) {
						log.debug("income change updated for id: " + existingId + " income: " + amount + " date: " + date.toString());
					}
				} finally {
					if (updateStatement != null) {
						updateStatement.close();
					}
				}
			}
		} finally {
			if (statement != null) {
				statement.close();
			}

		}

	}

	@SneakyThrows
	private int findIncomeChangeId(SimpleDate lab, int incomeId) {
		int changeId = -1;
		PreparedStatement statement = null;
		String sql = "SELECT ID FROM PUBLIC.INCOME_CHANGES WHERE DATEEFFECTIVE BETWEEN ? AND ? AND INCOMEID=?";

		try {
			ensureConnection();
			statement = connection.prepareStatement(sql);
			SimpleDate monthStart;
			(monthStart = new SimpleDate(lab)).setDay(1);
			// monthEnd and endCopy are the same object, moved to the month's last day before it is
			// bound.
			SimpleDate endCopy = new SimpleDate(lab);
			SimpleDate monthEnd = endCopy;
			endCopy.setDay(SimpleDate.daysInMonth(endCopy.getMonth(), monthEnd.getYear()));
			statement.setDate(1, monthStart.toSqlDate());
			statement.setDate(2, monthEnd.toSqlDate());
			statement.setInt(3, incomeId);
			ResultSet results;
			if((results = statement.executeQuery()).next()) {
				changeId = results.getInt("ID");
			}

			if (log.isDebugEnabled()) {
				log.debug("getIncomeChangeID() found id: " + changeId + " for date: " + lab.toString());
			}
		} finally {
			if (statement != null) {
				statement.close();
			}

		}

		return changeId;
	}

	/**
	 * True when a live account of kind OVERFLOW exists.
	 */
	public final boolean hasOverflowAccount() throws SQLException {
		String sql = "SELECT COUNT(*) AS \"COUNT\" FROM PUBLIC.ACCOUNTS WHERE ACCTTYPE=? AND DELETED=?";
		PreparedStatement statement = null;

		try {
			ensureConnection();
			statement = connection.prepareStatement(sql);
			statement.setString(1, AccountKind.OVERFLOW.toString());
			statement.setBoolean(2, false);
			ResultSet results;
			if((results = statement.executeQuery()).next()) {
				return results.getInt("COUNT") > 0;
			}
		} finally {
			if (statement != null) {
				statement.close();
			}

		}

		return false;
	}

	/**
	 * Returns an account only when exactly one row matches the query; otherwise null.
	 */
	public final Account getOverflowAccount() throws SQLException {
		String sql = "SELECT * FROM PUBLIC.ACCOUNTS WHERE ACCTTYPE=? AND DELETED=?";
		PreparedStatement statement = null;

		try {
			ensureConnection();
			statement = connection.prepareStatement(sql);
			statement.setString(1, AccountKind.OVERFLOW.toString());
			statement.setBoolean(2, true);
			Vector accounts;
			if((accounts = readAccounts(statement.executeQuery())).size() == 1) {
				return (Account)accounts.elementAt(0);
			}
		} finally {
			if (statement != null) {
				statement.close();
			}

		}

		return null;
	}

	/**
	 * Counts live accounts flagged OVERFLOW whose kind is not OVERFLOW, such as a savings account
	 * chosen to take overflow money.
	 */
	public final boolean hasSavingsAccount() throws SQLException {
		String sql = "SELECT COUNT(*) AS \"COUNT\" FROM PUBLIC.ACCOUNTS WHERE ACCTTYPE!=? AND OVERFLOW=? AND DELETED=?";
		PreparedStatement statement = null;

		try {
			ensureConnection();
			statement = connection.prepareStatement(sql);
			statement.setString(1, AccountKind.OVERFLOW.toString());
			statement.setBoolean(2, true);
			statement.setBoolean(3, false);
			ResultSet results;
			if((results = statement.executeQuery()).next()) {
				return results.getInt("COUNT") > 0;
			}
		} finally {
			if (statement != null) {
				statement.close();
			}

		}

		return false;
	}

	/**
	 * Prefers the first live OVERFLOW-kind account by name. Failing that, when another kind
	 * carries the overflow flag, returns the first flagged live SAVINGS account, which may be
	 * null; otherwise null.
	 */
	public final Account findOverflowAccount() throws SQLException {
		return this.hasOverflowAccount()?(Account)this.getAccountsOfType(AccountKind.OVERFLOW).elementAt(0):(this.hasSavingsAccount()?this.getOverflowAccount(AccountKind.SAVINGS):null);
	}

	// Cases fall through, so every patch newer than the given version is applied in order.
	public final void applySchemaPatches(int i) throws SQLException {
		// These flags remember tables created earlier in this same call, so later blocks skip
		// ALTERs for columns those new tables already have.
		boolean recurringTableCreated = false;
		boolean downloadedTableCreated = false;
		boolean incomeChangesTableCreated = false;
		Vector statements = new Vector();
		switch(i) {
		// Versions 105 and 107 start here: DETAILS in TRANSACTIONS and TRANSFER_DEPOSIT is widened
		// to 90 characters.
		case 105:
		case 107:
			if (log.isDebugEnabled()) {
				log.debug("Applying patches for version: 107");
			}

			statements.addElement("ALTER TABLE PUBLIC.TRANSACTIONS ALTER COLUMN DETAILS VARCHAR(90)");
			statements.addElement("ALTER TABLE PUBLIC.TRANSFER_DEPOSIT ALTER COLUMN DETAILS VARCHAR(90)");
			executeStatements(statements);
			statements.removeAllElements();
		// Adds BUSINESSEXP, default false, to purchases and transactions.
		case 108:
		case 150:
			if (log.isDebugEnabled()) {
				log.debug("Applying patches for version: 150");
			}

			statements.addElement("ALTER TABLE PUBLIC.PURCHASE ADD BUSINESSEXP BOOLEAN DEFAULT FALSE");
			statements.addElement("ALTER TABLE PUBLIC.TRANSACTIONS ADD BUSINESSEXP BOOLEAN DEFAULT FALSE");
			executeStatements(statements);
			statements.removeAllElements();
		// Adds the banking columns to ACCOUNTS and creates FINANCIALINSTITUTIONS and
		// DOWNLOADED_TRANSACTIONS; the latter already has DELETED and CATEGORYID, which is what
		// downloadedTableCreated records.
		case 151:
		case 158:
		case 159:
		case 200:
			if (log.isDebugEnabled()) {
				log.debug("Applying patches for version: 200");
			}

			statements.addElement("ALTER TABLE PUBLIC.ACCOUNTS ADD ACCTNUM VARCHAR(255)");
			statements.addElement("ALTER TABLE PUBLIC.ACCOUNTS ADD USERNAME VARCHAR(255)");
			statements.addElement("ALTER TABLE PUBLIC.ACCOUNTS ADD PASSWORD VARCHAR(255)");
			statements.addElement("ALTER TABLE PUBLIC.ACCOUNTS ADD ROUTINGNUMBER VARCHAR(255)");
			statements.addElement("ALTER TABLE PUBLIC.ACCOUNTS ADD FIVALIDATED BOOLEAN DEFAULT FALSE");
			statements.addElement("ALTER TABLE PUBLIC.ACCOUNTS ADD LASTTRANSACTION DATE DEFAULT NULL");
			executeStatements(statements);
			statements.removeAllElements();
			createFinancialInstitutionsTable();
			createDownloadedTransactionsTable();
			downloadedTableCreated = true;
		// Adds OVERFLOW to accounts and VARIABLE_INCOME to settings. If any income is variable,
		// settings switch to variable income and an overflow account is inserted.
		case 201:
		case 202:
		case 203:
			if (log.isDebugEnabled()) {
				log.debug("Applying patches for version: 203");
			}

			statements.addElement("ALTER TABLE PUBLIC.ACCOUNTS ADD OVERFLOW BOOLEAN DEFAULT FALSE");
			statements.addElement("ALTER TABLE PUBLIC.BUDGET_SETTINGS ADD VARIABLE_INCOME BOOLEAN DEFAULT FALSE");
			executeStatements(statements);
			Vector incomes = getAllIncomes2();
			boolean hasVariableIncome = false;
			Iterator incomeIterator = incomes.iterator();

			// Walks incomes until the first variable one or the end, then runs its tail once; the
			// break leaves only this loop, so control falls through into the 204 block.
			while(true) {
				LedgerEntry income;
				if(incomeIterator.hasNext()) {
					if(!(income = (LedgerEntry)incomeIterator.next()).isVariable()) {
						continue;
					}

					hasVariableIncome = true;
				}

				if(hasVariableIncome) {
					// isAccountsUsed keeps the current accounts setting while VARIABLE_INCOME is
					// set to true.
					updateAccountSettings(isAccountsUsed(), true);
					Account overflowAccount;
					(overflowAccount = new Account()).setAccountName("Overflow Account");
					overflowAccount.setOverflow(true);
					overflowAccount.setAccountType(AccountKind.OVERFLOW);
					// insertAccount reuses a deleted account of the same name if one exists,
					// instead of adding a second row.
					insertAccount(overflowAccount);
				}

				statements.removeAllElements();
				// INCOME_CHANGES is created with INCOMEID and VARIABLE, so the 256 block must not
				// add them again.
				createPaycheckTable();
				createIncomeChangesTable();
				incomeChangesTableCreated = true;
				createFinalizedPayTable();
				break;
			}
		// Adds the DBVERSION column that getDbVersion and setDbVersion use.
		case 204:
		case 250:
			if (log.isDebugEnabled()) {
				log.debug("Applying patches for version: 250");
			}

			statements.addElement("ALTER TABLE PUBLIC.BUDGET_SETTINGS ADD DBVERSION INTEGER");
			executeStatements(statements);
			statements.removeAllElements();
		// tableExists guards the create because RECURRINGEXPENSES may already exist in these
		// versions; a table made here already has MAXTIMES.
		case 251:
		case 252:
		case 253:
		case 254:
		case 255:
			if(!this.tableExists("RECURRINGEXPENSES")) {
				createRecurringExpensesTable();
				recurringTableCreated = true;
			}
		// Adds currency with default en_us, the income-change columns when that table predates
		// this call, and the trial and registration columns; then clears all income changes and
		// rebuilds them from the current incomes.
		case 256:
			statements.addElement("ALTER TABLE PUBLIC.BUDGET_SETTINGS ADD CURRENCY VARCHAR(50) DEFAULT \'en_us\'");
			if (!incomeChangesTableCreated) {
				statements.addElement("ALTER TABLE PUBLIC.INCOME_CHANGES ADD INCOMEID INTEGER");
				statements.addElement("ALTER TABLE PUBLIC.INCOME_CHANGES ADD VARIABLE BOOLEAN");
			}
			// Every existing income change is dropped before migrateIncomeChanges writes one fresh
			// row per income dated today.
			statements.addElement("DELETE FROM PUBLIC.INCOME_CHANGES WHERE ID>0");
			statements.addElement("ALTER TABLE PUBLIC.INCOME_DISPERSAL ADD VARIABLE BOOLEAN DEFAULT FALSE");
			statements.addElement("ALTER TABLE PUBLIC.BUDGET_SETTINGS ADD TRIAL_PURCHASES INTEGER");
			statements.addElement("ALTER TABLE PUBLIC.BUDGET_SETTINGS ADD REGISTERED BOOLEAN");
			executeStatements(statements);
			statements.removeAllElements();
			this.migrateIncomeChanges();
		// Removes a jar from the lib folder below the working directory when present; a failure is
		// only logged and the patches continue.
		case 257:
			File oldLibrary;
			if((oldLibrary = new File("./lib/iText-5.0.3.jar")).exists()) {
				try {
					oldLibrary.delete();
				} catch (Exception e) {
					log.error(e, e);
				}
			}
		// Adds DBNAME to settings and, for a downloaded-transactions table that predates this
		// call, the DELETED column.
		case 258:
		case 259:
		case 260:
			statements.addElement("ALTER TABLE PUBLIC.BUDGET_SETTINGS ADD DBNAME VARCHAR(60)");
			if (!downloadedTableCreated) {
				statements.addElement("ALTER TABLE PUBLIC.DOWNLOADED_TRANSACTIONS ADD DELETED BOOLEAN DEFAULT FALSE");
			}
			executeStatements(statements);
			statements.removeAllElements();
		// A recurring-expenses table created in this call already has MAXTIMES, so the column is
		// added only to an older table.
		case 261:
		case 262:
			if (!recurringTableCreated) {
				statements.addElement("ALTER TABLE PUBLIC.RECURRINGEXPENSES ADD MAXTIMES INTEGER DEFAULT 5");
				executeStatements(statements);
				statements.removeAllElements();
			}
		// Rewrites every category, deleted ones included, so updateCategory2 recomputes balances
		// and records budget changes; then adds the expiration columns to settings.
		case 263:
		case 264:
			Vector categories = getAllCategories2(true);
			Iterator categoryIterator = categories.iterator();

			while(categoryIterator.hasNext()) {
				Category2 category = (Category2)categoryIterator.next();
				this.updateCategory2(category);
			}

			statements.addElement("Alter table public.budget_settings add expiration_day integer");
			statements.addElement("alter table puBlic.budget_settings add expiration_year integer");
			executeStatements(statements);
			statements.removeAllElements();
		// Creates the alias tables, adds CATEGORYID to an older downloaded table and imports
		// aliases; a failed import is printed to standard error and the statements still run.
		case 265:
			createStoreAliasTable();
			createRawStoreNamesTable();
			if (!downloadedTableCreated) {
				statements.addElement("ALTER TABLE PUBLIC.DOWNLOADED_TRANSACTIONS ADD CATEGORYID INTEGER DEFAULT -1");
			}
			try {
				AliasImporter.importAliases();
			} catch (Exception e) {
				e.printStackTrace();
			}
			executeStatements(statements);
			statements.removeAllElements();
			break;
		// A version not listed, such as 0 or 266, skips every block.
		default:
			break;
		}

		// The blocks fall through to the last one (265), so the database now stands at 265, or at
		// the version passed in when that is higher. A zero or negative value leaves the stored
		// version untouched.
		if(i > 0) {
			if (log.isDebugEnabled()) {
				log.debug("Applied patches up to version: " + Math.max(i, 265));
			}

			// For example a database at 203 is stamped 265 and one at 300 keeps 300; an unlisted
			// version such as 206 runs no patch yet is stamped 265. An ALTER that fails, for
			// instance on a column that already exists, throws out of executeStatements before
			// this stamp is written.
			this.setDbVersion(Math.max(i, 265));
		}

	}

	/**
	 * Probes by counting rows: any SQLException, such as a missing table, means absent. The name
	 * is concatenated into the SQL and the statement is left to the connection.
	 */
	private boolean tableExists(String s) {
		String sql = "select count(*) from public." + s;

		try {
			ensureConnection();
			return connection.createStatement().executeQuery(sql).next();
		} catch (SQLException e) {
			return false;
		}
	}

	/**
	 * Writes one income change per income, dated today, with its amount, INCOMEID and variable
	 * flag; saveIncomeChange overwrites rather than duplicates within the month.
	 */
	private void migrateIncomeChanges() {
		Vector incomes = getAllIncomes2();
		Iterator incomeIterator = incomes.iterator();

		while(incomeIterator.hasNext()) {
			LedgerEntry income = (LedgerEntry)incomeIterator.next();
			this.saveIncomeChange(income.getAmount(), new SimpleDate((byte)0), income.getCategoryId(), income.isVariable());
		}

	}

    @SneakyThrows
    private static void executeStatements(Vector statements) {
        for (Iterator it = statements.iterator(); it.hasNext(); ) {
            Statement statement;
            statement = connection.createStatement();

            statement.executeUpdate((String)it.next());
            statement.close();
        }
    }

    /**
     * Runs the given prepared statement and returns its result set; the caller owns both and must
     * close them.
     */
    public static ResultSet executeQuery2(PreparedStatement sql) throws
            SQLException {

        return sql.executeQuery();
    }

    /**
     * Needs a scrollable result set: it jumps to the last row to read its number, then rewinds
     * before the first row so the caller can still iterate from the start. An empty set gives 0
     * because there is no current row.
     */
    public static int countRows(ResultSet rs) throws SQLException {
        rs.last();
        int count = rs.getRow();
        rs.beforeFirst();
        return count;
    }

    @SneakyThrows
    private static void createRecurringExpensesTable() {
        String createTableSQL = null;

        Statement stmt = null;
        createTableSQL = "CREATE TABLE PUBLIC.RECURRINGEXPENSES (EXPID INTEGER GENERATED BY DEFAULT AS IDENTITY (START WITH 1, INCREMENT BY 1) NOT NULL, ";
        createTableSQL += "STORE VARCHAR(255), ";
        createTableSQL += "AMOUNT DOUBLE, ";

        createTableSQL += "CATID INTEGER, ";

        createTableSQL += "ACCTID INTEGER, ";
        createTableSQL += "PAYMENTTYPE VARCHAR(25), ";

        createTableSQL += "BUSINESSEXP BOOLEAN, ";

        createTableSQL += "FREQUENCY VARCHAR(25), ";

        createTableSQL += "LASTNOTIFICATION DATE, ";

        createTableSQL += "FIRST_PURCHASE_DATE DATE, ";

        createTableSQL += "DETAILS VARCHAR(255), ";

        createTableSQL += "MAXTIMES INTEGER, ";

        createTableSQL += "PRIMARY KEY (EXPID))";

        try {

            stmt = connection.createStatement();

            stmt.executeUpdate(createTableSQL);
            stmt.close();
            if (log.isDebugEnabled())
                log.debug("Recurring Expenses Table Created!");
        }
        catch (SQLException e) {
            throw e;
        }

    }

    @SneakyThrows
    public final void insertRecurringExpense(RecurringExpense trans) {
        PreparedStatement pstmt = null;
        String sql = null;
        sql = "INSERT INTO PUBLIC.RECURRINGEXPENSES (STORE, AMOUNT, CATID, ACCTID, PAYMENTTYPE, BUSINESSEXP, FREQUENCY, FIRST_PURCHASE_DATE, DETAILS, MAXTIMES) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        try {
            ensureConnection();

            pstmt = connection.prepareStatement(sql);

            pstmt.setString(1, trans.getStore());
            pstmt.setDouble(2, trans.getAmount());

            pstmt.setInt(3, trans.getCategoryId());

            pstmt.setInt(4, trans.getAcctId());
            pstmt.setString(5, trans.getPaymentType().toString());

            pstmt.setBoolean(6, trans.isBusinessExpense());
            pstmt.setString(7, trans.getTarget().toString());

            pstmt.setDate(8, trans.getDate().
                          toSqlDate());

            pstmt.setString(9, trans.getDetails());

            pstmt.setInt(10, trans.getKind());
            pstmt.executeUpdate();
            trans.setSequence(nextId("EXPID", "RECURRINGEXPENSES"));
            if (log.isDebugEnabled())
                log.debug("Recurring Expense inserted: id = " + trans.getSequence());
        }
        finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }

    }

    @SneakyThrows
    public final void updateRecurringExpense2(RecurringExpense expense) {
        PreparedStatement pstmt = null;
        String sql = null;
        sql =
            "UPDATE PUBLIC.RECURRINGEXPENSES SET STORE=?, AMOUNT=?, CATID=?, ACCTID=?, PAYMENTTYPE=?, BUSINESSEXP=?, FREQUENCY=?, LASTNOTIFICATION=?, FIRST_PURCHASE_DATE=?, DETAILS=?, MAXTIMES=? WHERE EXPID=?";
        try {
            ensureConnection();
            pstmt = connection.prepareStatement(sql);
            pstmt.setString(1, expense.getStore());
            pstmt.setDouble(2, expense.getAmount());
            pstmt.setInt(3, expense.getCategoryId());

            pstmt.setInt(4, expense.getAcctId());

            pstmt.setString(5, expense.getPaymentType().toString());

            pstmt.setBoolean(6, expense.isBusinessExpense());
            pstmt.setString(7, expense.getTarget().toString());
            // A missing notification date is written as SQL NULL.
            pstmt.setDate(8, expense.getDate2() == null ? null :
                          expense.getDate2().toSqlDate());
            pstmt.setDate(9, expense.getDate().toSqlDate());
            pstmt.setString(10, expense.getDetails());

            pstmt.setInt(11, expense.getKind());

            pstmt.setInt(12, expense.getSequence());
            pstmt.executeUpdate();
            if (log.isDebugEnabled())
                log.debug("updateRecurringExpense() - update completed.  ID: " +
                          expense.getSequence());

        }
        finally {

            if (pstmt != null) {
                pstmt.close();
            }
        }

    }

    /**
     * Deletes one recurring expense by EXPID; the statement is closed after the update.
     */
    public final void deleteRecurringExpense(int id) throws SQLException {
        String sql = "delete from public.recurringexpenses where expid=?";
        PreparedStatement pstmt = null;

        ensureConnection();
        pstmt = connection.prepareStatement(sql);
        pstmt.setInt(1, id);
        pstmt.executeUpdate();

        pstmt.close();

    }

    @SneakyThrows
    public final Vector getRecurringExpenses() throws SQLException {
        Statement stmt = null;
        String sql = null;
        sql = "select * from public.recurringexpenses";
        try {
            ensureConnection();

            stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            Vector schedExpenses = new Vector();
            while (rs.next()) {
                RecurringExpense expense = new RecurringExpense();
                expense.setSequence(rs.getInt("EXPID"));
                expense.setStore(rs.getString("STORE"));
                expense.setAmount(rs.getDouble("AMOUNT"));

                expense.setCategoryId(rs.getInt("CATID"));

                expense.setAcctId(rs.getInt("ACCTID"));

                expense.setPaymentType(PaymentType.valueOf(rs.getString(
                        "PAYMENTTYPE")));

                expense.setBusinessExpense(rs.getBoolean("BUSINESSEXP"));

                expense.setTarget(Frequency.valueOf(rs.getString("FREQUENCY")));
                // One Calendar is reused: set first to the notification date when there is one,
                // then to the first purchase date.
                Calendar cal = Calendar.getInstance();

                if (rs.getDate("LASTNOTIFICATION") != null) {
                    cal.setTime(rs.getDate("LASTNOTIFICATION"));
                    SimpleDate notificationDate = new SimpleDate(cal);
                    expense.setDate2(notificationDate);
                }
                // FIRST_PURCHASE_DATE must not be NULL, since the value goes straight into
                // Calendar.setTime.
                cal.setTime(rs.getDate("FIRST_PURCHASE_DATE"));
                SimpleDate fpdate = new SimpleDate(cal);
                expense.setDate(fpdate);

                expense.setDetails(rs.getString("DETAILS"));

                expense.setKind(rs.getInt("MAXTIMES"));
                schedExpenses.addElement(expense);
            }
            return schedExpenses;
        }

        finally {

            if (stmt != null) {
                stmt.close();
            }
        }

    }

    /**
     * Returns the recurring expenses with at least one whole period passed since the last
     * notification, or since the first purchase when never notified, storing the count with
     * setFromId2.
     */
    public final Vector getMonthlyDueExpenses() {
      try {
        final Vector schedExpenses = this.getRecurringExpenses();
        Vector dueExpenses = new Vector();

        RecurringExpense expense;
        SimpleDate lastNotification;
        SimpleDate nextDueDate;
        SimpleDate fpurchase;

        for (Iterator it = schedExpenses.iterator(); it.hasNext(); ) {
            expense = (RecurringExpense)it.next();

            lastNotification = expense.getDate2();

            fpurchase = expense.getDate();

            // Count periods from the last notification, or from the first purchase if never notified
            if (lastNotification != null) {
                // Periods are counted from the last notification, or from the first purchase when
                // the expense was never notified.
                nextDueDate = new SimpleDate(lastNotification);

            }
            else {
                nextDueDate = new SimpleDate(fpurchase);

            }
            SimpleDate today = new SimpleDate((byte) 0);

            int difference = 0;

            switch (expense.getTarget()) {
                case WEEKLY: {
                    difference = today.weeksBetween(nextDueDate);
                    break;
                }
                case MONTHLY: {
                    // Monthly expenses use the month count from SimpleDate.fullMonthsUntil as it
                    // is.
                    difference = today.fullMonthsUntil(nextDueDate);

                    break;
                }
                case QUARTERLY: {

                    difference = today.fullMonthsUntil(nextDueDate);
                    // Integer division: a month count of 7 gives 2 quarters and 0 years, so a
                    // yearly expense is not yet due.
                    difference = difference / 3;
                    break;
                }
                case YEARLY: {

                    difference = today.fullMonthsUntil(nextDueDate);
                    difference = difference / 12;
                    break;
                }
                default:
                    break;
            }
            // Only a positive count marks an expense due; frequencies outside the four cases keep
            // 0 and are never due.
            if (difference > 0) {

                expense.setFromId2(difference);
                dueExpenses.addElement(expense);
            }
        }
        return dueExpenses;
      } catch (Throwable undeclared) {
        throw rethrow(undeclared);
      }
    }

    /**
     * Tests only for null; a connection closed by the driver but still referenced reports open,
     * and ensureConnection checks isClosed for that case.
     */
    public static boolean isConnectionClosed() {
        if (connection == null) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Inserts a row into trialchk on the licence server with today's date and a text of the
     * remaining count, ' of ', the length and a suffix chosen by trialType. The new id is read as
     * the table maximum and written through Rc4Cipher.encrypt into regFile. Any failure is only
     * logged.
     */
    public static void recordTrialStart(File regFile, int daysRemainingTrial,
                                        int trialLength, SortKey trialType) {
        try {
            Connection con = openConnection();

            PreparedStatement st = con.prepareStatement("insert into public.trialchk (startdate, triallength) values (?, ?)");
            st.setDate(1, new SimpleDate((byte) 0).toSqlDate());

            if (trialType == SortKey.PURCHASE) {
                st.setString(2, daysRemainingTrial + " of " + trialLength +
                             "used");
            }
            else {
                st.setString(2, daysRemainingTrial + " of " + trialLength +
                             " days");
            }

            st.executeUpdate();

            st.close();

            Statement st2 = con.createStatement();
            ResultSet rs = st2.executeQuery(
                    "SELECT MAX(id) AS \"MAX\" FROM PUBLIC.trialchk");
            if (rs.next()) {
                // The new row id is stored encrypted in the registration file
                int id = rs.getInt("MAX");
                // The text passed to Rc4Cipher.encrypt has the form ID:<id>, the form readTrialId
                // splits at the colon.
                String encryptedId = Rc4Cipher.encrypt("ID:" + id);
                FileUtil.writeFileBytes(encryptedId.getBytes(), regFile);
            }
            st2.close();

        }
        catch (Exception ex) {
            log.error("log initial system check failed.", ex);

        }

    }

    /**
     * Stores a checkpoint text in chk1 of the row whose id readTrialId takes from regFile.
     */
    public static void recordCheckPointOne(File regFile,
                                           int daysRemainingTrial,
                                           SortKey trialType) {
        String sql = "UPDATE public.trialchk set chk1=? where id=?";
        updateTrialCheckPoint(regFile, daysRemainingTrial, sql, trialType);
    }

    /**
     * Same as recordCheckPointOne but writes chk2.
     */
    public static void recordCheckPointTwo(File regFile,
                                           int daysRemainingTrial,
                                           SortKey trialType) {
        String sql = "UPDATE public.trialchk set chk2=? where id=?";
        updateTrialCheckPoint(regFile, daysRemainingTrial, sql, trialType);
    }

    /**
     * For PURCHASE trials the text is the remaining count, a colon and today's ISO date, otherwise
     * the count followed by ' days rem'. Failures, including an unreadable regFile, are only
     * logged.
     */
    private static void updateTrialCheckPoint(File regFile,
                                              int daysRemainingTrial, String sql,
                                              SortKey trialType) {
        try {
            Connection con = openConnection();

            int rowId = readTrialId(regFile);

            PreparedStatement st = con.prepareStatement(sql);
            if (trialType == SortKey.PURCHASE) {
                st.setString(1,
                             daysRemainingTrial + ":" + new SimpleDate((byte) 0).toIsoString());
            }
            else {
                st.setString(1, daysRemainingTrial + " days rem");
            }

            st.setInt(2, rowId);

            st.executeUpdate();

            st.close();

        }
        catch (Exception ex) {
            log.error("Log system check point failed", ex);

        }

    }

    /**
     * Writes today's date and the registration code into the row named by regFile; failures are
     * only logged.
     */
    public static void recordRegistration(File regFile,
                                          String regCode) {
        try {
            String sql = "UPDATE public.trialchk set regdate=?, regcode=? where id=?";
            Connection con = openConnection();
            int rowId = readTrialId(regFile);

            PreparedStatement st = con.prepareStatement(sql);
            st.setDate(1, new SimpleDate((byte) 0).toSqlDate());
            st.setString(2, regCode);

            st.setInt(3, rowId);

            st.executeUpdate();
        }
        catch (Exception ex) {
            log.error("Log Reg failed", ex);

        }

    }

    /**
     * Opens a new PostgreSQL connection over SSL to the budget_license database on licenseHost()
     * at port 5432 on each call; the shared HSQLDB connection is not involved.
     */
    private static Connection openConnection() throws ClassNotFoundException, SQLException {
        final String ConnectionString = "jdbc:postgresql://" + licenseHost() + ":5432/budget_license?ssl=true&sslfactory=org.postgresql.ssl.DefaultJavaSSLFactory";
        Connection con = null;

        Class.forName("org.postgresql.Driver");

        con = DriverManager.getConnection(ConnectionString, "licenseuser",
                                          "<DB_PASSWORD>");
        con.setReadOnly(false);
        return con;
    }

    /**
     * The licence server's host: the system property budget.license.host, by default the address
     * the program was built with. RegistrationDialog connects to the same host.
     */
    static String licenseHost() {
        // Read on every call, so a property set after start-up takes effect for the next licence
        // connection.
        return System.getProperty("budget.license.host", "203.0.113.10");
    }

    // The registration file holds the encrypted text "ID:<row id>"
    private static int readTrialId(File regFile) throws IOException {
        // Reads the whole file and passes it through Rc4Cipher.decrypt, then parses everything
        // after the first colon, so ID:42 gives 42. Text with no number there throws
        // NumberFormatException.
        String encryptedId = new String(FileUtil.readFileBytes(regFile.getAbsolutePath(),
                regFile.length()));
        String decrypedId = Rc4Cipher.decrypt(encryptedId);

        int colonLoc = decrypedId.indexOf(":");
        int idStart = colonLoc + 1;
        int rowId = Integer.parseInt(decrypedId.substring(idStart));
        return rowId;
    }

    @SneakyThrows
    private static void createStoreAliasTable() {
        String createTableSQL = null;

        Statement stmt = null;
        // Aliases map a cleaned store name to a category id; RAW_STORE_NAMES points at these rows
        // by ALIASID.
        createTableSQL = "CREATE TABLE PUBLIC.STORE_ALIAS (ID INTEGER GENERATED BY DEFAULT AS IDENTITY (START WITH 1, INCREMENT BY 1) NOT NULL, ";
        createTableSQL += "ALIAS VARCHAR(255), ";
        createTableSQL += "CATEGORYID INTEGER, ";
        createTableSQL += "PRIMARY KEY (ID))";

        try {

            stmt = connection.createStatement();

            stmt.executeUpdate(createTableSQL);

        }

        finally {

            if (stmt != null) {
                stmt.close();
            }
        }

    }

    /**
     * Inserts alias and category and stores the new ID, read as the table maximum, into aliasId.
     */
    public final void insertStoreAlias(Payee store) throws SQLException {

        String sql = null;

        PreparedStatement pstmt = null;
        sql = "insert into public.store_alias (ALIAS, CATEGORYID) VALUES(?, ?)";

        try {
            ensureConnection();

            pstmt = connection.prepareStatement(sql);

            pstmt.setString(1, store.alias);
            pstmt.setInt(2, store.categoryId);
            pstmt.executeUpdate();
            store.aliasId = nextId("ID", "STORE_ALIAS");
        }
        finally {

            if (pstmt != null) {

                pstmt.close();
            }
        }

    }

    /**
     * Case-insensitive check: both ALIAS and the argument are lower-cased before comparing.
     */
    public final boolean storeAliasExists(Payee store) throws SQLException {

        String sql = "SELECT COUNT(*) AS \"COUNT\" FROM PUBLIC.STORE_ALIAS WHERE LOWER(ALIAS)=?";

        PreparedStatement pstmt = null;
        try {
            ensureConnection();

            pstmt = connection.prepareStatement(sql);
            pstmt.setString(1, store.alias.toLowerCase());
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                int count = rs.getInt("COUNT");
                if (count > 0)
                    return true;
                else
                    return false;
            }
            return false;

        }

        finally {
            if (pstmt != null) {

                pstmt.close();
            }
        }

    }

    /**
     * Rewrites alias and category of the row chosen by aliasId.
     */
    public final void updateStoreAlias(Payee store) throws SQLException  {

        String sql = null;

        PreparedStatement pstmt = null;
        sql =
                "update public.store_alias set alias=?, categoryid=? where id=?";

        try {

            ensureConnection();

            pstmt = connection.prepareStatement(sql);

            pstmt.setString(1, store.alias);
            pstmt.setInt(2, store.categoryId);
            pstmt.setInt(3, store.aliasId);
            pstmt.executeUpdate();

        }
        finally {

            if (pstmt != null) {

                pstmt.close();
            }
        }

    }

    /**
     * Exact, case-sensitive match, unlike storeAliasExists; returns the first match or null.
     */
    public final Payee findStoreAliasByName(String alias) throws SQLException {

        String sql = null;
        sql = "SELECT * FROM PUBLIC.STORE_ALIAS WHERE ALIAS=?";

        PreparedStatement pstmt = null;
        try {
            ensureConnection();

            pstmt = connection.prepareStatement(sql);

            pstmt.setString(1, alias);
            ResultSet rs = pstmt.executeQuery();

            Vector aliases = readStoreAliases(rs);
            if (aliases != null) {
                if (aliases.size() > 0) {
                    Payee alias2 = (Payee)aliases.firstElement();
                    return alias2;
                }
            }
            return null;

        }

        finally {

            if (pstmt != null) {

                pstmt.close();
            }
        }

    }

    /**
     * Returns the alias row with this ID, or null when none exists.
     */
    private Payee findStoreAliasById(int aliasId) throws
            SQLException {

        String sql = null;

        PreparedStatement pstmt = null;
        sql =
                "SELECT * FROM PUBLIC.STORE_ALIAS WHERE ID=?";
        try {

            ensureConnection();

            pstmt = connection.prepareStatement(sql);

            pstmt.setInt(1, aliasId);

            ResultSet rs = pstmt.executeQuery();

            Vector aliases = readStoreAliases(rs);

            if (aliases != null) {

                if (aliases.size() > 0) {

                    Payee alias = (Payee)aliases.firstElement();

                    return alias;

                }

            }

            return null;

        }

        finally {

            if (pstmt != null) {

                pstmt.close();

            }

        }

    }

    /**
     * Maps each STORE_ALIAS row onto a Payee with its id, alias and category.
     */
    private static Vector readStoreAliases(ResultSet rs) throws SQLException {
        Vector v = new Vector();

        while (rs.next()) {
            Payee alias = new Payee();
            alias.aliasId = rs.getInt("ID");
            alias.alias = rs.getString("ALIAS");

            alias.categoryId = rs.getInt("CATEGORYID");

            v.addElement(alias);
        }
        return v;
    }

    /**
     * Looks the raw name up exactly and follows its ALIASID to the alias row. Returns null when
     * the raw name is unknown, and also when the alias row it points at is gone.
     */
    @SneakyThrows
    public final Payee findAliasForRawName(String rawName) {

        PreparedStatement pstmt = null;
        String sql = null;

        sql = "SELECT * FROM PUBLIC.RAW_STORE_NAMES WHERE RAWNAME=?";
        try {
            ensureConnection();

            pstmt = connection.prepareStatement(sql);

            pstmt.setString(1, rawName);
            ResultSet rs;
            rs = pstmt.executeQuery();

            if (rs.next()) {

                new Payee();

                int aliasId = rs.getInt("ALIASID");

                Payee alias = findStoreAliasById(
                        aliasId);
                return alias;

            }
            else

            {

                return null;

            }

        }

        finally {

            if (pstmt != null) {

                pstmt.close();
            }
        }

    }

    @SneakyThrows
    private static void createRawStoreNamesTable() {

        String createTableSQL = null;

        Statement stmt = null;
        createTableSQL =
                "CREATE TABLE PUBLIC.RAW_STORE_NAMES (ID INTEGER GENERATED BY DEFAULT AS IDENTITY (START WITH 1, INCREMENT BY 1) NOT NULL, ";

        createTableSQL += "ALIASID INTEGER, ";

        createTableSQL += "RAWNAME VARCHAR(255), ";

        createTableSQL += "PRIMARY KEY (ID))";

        try {

            stmt = connection.createStatement();

            stmt.executeUpdate(createTableSQL);

        }

        finally {

            if (stmt != null) {

                stmt.close();
            }
        }

    }

    /**
     * The new row id is stored in rawStore.number, the field updateRawStoreName and
     * deleteRawStoreName use as the key.
     */
    public final void insertRawStoreName(NamedItem rawStore) throws
            SQLException {

        String sql = null;

        PreparedStatement pstmt = null;
        sql = "insert into public.raw_store_names (aliasid, rawname) values(?, ?)";

        try {
            ensureConnection();

            pstmt = connection.prepareStatement(sql);

            pstmt.setInt(1, rawStore.aliasId);
            pstmt.setString(2, rawStore.name);

            pstmt.executeUpdate();
            rawStore.number = nextId("ID", "RAW_STORE_NAMES");
        }
        finally {

            if (pstmt != null) {

                pstmt.close();
            }
        }

    }

    /**
     * Rewrites alias id and raw name of the row chosen by number.
     */
    public final void updateRawStoreName(NamedItem rawStore) throws
            SQLException {

        String sql = null;
        PreparedStatement pstmt = null;
        sql =
                "update public.raw_store_names set aliasid=?, rawname=? where id=?";

        try {

            ensureConnection();
            pstmt = connection.prepareStatement(sql);

            pstmt.setInt(1, rawStore.aliasId);

            pstmt.setString(2, rawStore.name);

            pstmt.setInt(3, rawStore.number);
            pstmt.executeUpdate();
        }
        finally {

            if (pstmt != null) {

                pstmt.close();
            }
        }
    }

    /**
     * Deletes the row chosen by number.
     */
    public final void deleteRawStoreName(NamedItem rawStore) throws
            SQLException {

        String sql = null;
        PreparedStatement pstmt = null;
        sql = "delete from public.raw_store_names where id=?";
        try {

            ensureConnection();
            pstmt = connection.prepareStatement(sql);

            pstmt.setInt(1, rawStore.number);

            pstmt.executeUpdate();
        }
        finally {

            if (pstmt != null) {

                pstmt.close();
            }
        }
    }

    /**
     * Case-insensitive check on RAWNAME, unlike the exact match in findAliasForRawName.
     */
    public final boolean rawStoreNameExists(NamedItem rawStore) throws SQLException {

        String sql = "SELECT COUNT(*) AS \"COUNT\" FROM PUBLIC.RAW_STORE_NAMES WHERE LOWER(RAWNAME)=?";

        PreparedStatement pstmt = null;
        try {

            ensureConnection();

            pstmt = connection.prepareStatement(sql);
            pstmt.setString(1, rawStore.name.toLowerCase());

            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {

                int count = rs.getInt("COUNT");

                if (count > 0) {

                    return true;

                }
                else {

                    return false;

                }

            }

            return false;

        }
        finally {

            if (pstmt != null) {

                pstmt.close();

            }

        }

    }

    /**
     * Inner join: raw names whose alias row is missing are left out. A CATEGORYID of -1 means no
     * category and skips the lookup; any other id loads the Category2, which is null if no such
     * category exists.
     */
    public final Vector getRawStoreNames() throws SQLException {

        Vector v = new Vector();

        String sql =
                "select raw_store_names.ID, raw_store_names.ALIASID, raw_store_names.RAWNAME, store_alias.ALIAS, store_alias.CATEGORYID from RAW_STORE_NAMES, STORE_ALIAS where raw_store_names.ID>0 and raw_store_names.ALIASID=store_alias.ID";

        PreparedStatement pstmt = null;

        try {

            ensureConnection();

            pstmt = connection.prepareStatement(sql);

            ResultSet rs = pstmt.executeQuery();

            while (rs.next()) {

                NamedItem rawStore = new NamedItem();

                rawStore.number = rs.getInt("ID");

                rawStore.aliasId = rs.getInt("ALIASID");

                rawStore.name = rs.getString("RAWNAME");

                rawStore.alias = rs.getString("ALIAS");

                rawStore.categoryId = rs.getInt("CATEGORYID");

                if (rawStore.categoryId != -1) {
                    rawStore.category = getCategory(rawStore.categoryId);
                }

                v.addElement(rawStore);

            }

        }

        finally {

            if (pstmt != null) {

                pstmt.close();

            }

        }

        return v;

    }


	/**
	 * Budget of a category for forDate's month: the change row dated in that month if any, else
	 * the last change before the month's first day, else the first change ever saved, else 0. For
	 * example changes in January at 100 and April at 150 give 100 for March and 150 for May.
	 */
	private double getBudgetAmount2(int categoryID, SimpleDate forDate) {
		try {
			double amount = 0;
			PreparedStatement stmt = null;
			String cmd = "SELECT NEWAMOUNT FROM PUBLIC.CATEGORY_BUDGET_CHANGES "
					+ "WHERE CATEGORYID=? AND DATEEFFECTIVE BETWEEN ? AND ?";
			try {
				ensureConnection();
				stmt = connection.prepareStatement(cmd);
				stmt.setInt(1, categoryID);

				SimpleDate firstOfMonth = new SimpleDate(forDate);
				firstOfMonth.setDay(1);
				SimpleDate lastOfMonth = new SimpleDate(forDate);
				lastOfMonth.setDay(SimpleDate.daysInMonth(lastOfMonth.getMonth(),
						lastOfMonth.getYear()));

				stmt.setDate(2, firstOfMonth.toSqlDate());
				stmt.setDate(3, lastOfMonth.toSqlDate());

				ResultSet rs = stmt.executeQuery();
				if (rs.next()) {
					amount = rs.getDouble("NEWAMOUNT");
				} else {
					// The search starts before the 1st of the month, so only earlier months count;
					// with none earlier, getLastBudgetChange2 falls back to the first change by ID
					// even if it is dated later.
					Object[] budgetChange = getLastBudgetChange2(categoryID,
							firstOfMonth);
					if (budgetChange != null) {
						amount = Double.parseDouble(budgetChange[1].toString());
					}
				}
				if (log.isDebugEnabled()) {
					log.debug("getBudgetAmount() returned " + amount
							+ " for catID: " + categoryID + " and date: "
							+ forDate.toString());
				}
			} finally {
				if (stmt != null) {
					stmt.close();
				}
			}
			return (amount);
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Adds getBudgetAmount2 over every category of the container, deleted ones included.
	 */
	private double sumCategoryBudgets(Container c, SimpleDate forDate)
			throws SQLException {
		String cmd = "select catid from public.category where containerid=?";
		ensureConnection();
		PreparedStatement stmt = connection.prepareStatement(cmd);
		try {
			stmt.setInt(1, c.getContainerId());

			ResultSet rs = stmt.executeQuery();
			double result = 0.0;
			while (rs.next()) {
				result += getBudgetAmount2(rs.getInt("catid"), forDate);
			}
			return (result);
		} finally {
			stmt.close();
		}
	}

	/**
	 * Returns the budget amounts for six months, starting with the month of
	 * forDate and going back one month at a time. Moves forDate back by six
	 * months.
	 */
	public final Vector getBudgetHistory(Container c, SimpleDate forDate)
			throws SQLException {

		Vector returnList = new Vector();
		int counter = 0;
		while (counter < 6) {
			// Each month sums the budgets in force for all categories of the container, using the
			// date before it is stepped back.
			double totalForMonth = sumCategoryBudgets(c, forDate);

			DatedAmount da = new DatedAmount(new SimpleDate(forDate),
					totalForMonth);
			returnList.addElement(da);
			forDate.previousMonth();
			counter++;
		}
		return (returnList);
	}

	/**
	 * Returns {SimpleDate, Double, Integer} for the latest change dated strictly before forDate;
	 * with none, the category's first change by ID; with no change rows at all, null.
	 */
	private Object[] getLastBudgetChange2(int categoryID, SimpleDate forDate) {
		try {
			Object[] result = null;
			PreparedStatement stmt = null;
			String cmd = "SELECT ID, DATEEFFECTIVE, NEWAMOUNT FROM PUBLIC.CATEGORY_BUDGET_CHANGES "
					+ "WHERE CATEGORYID=? AND DATEEFFECTIVE<? ORDER BY DATEEFFECTIVE DESC";
			try {
				ensureConnection();
				stmt = connection.prepareStatement(cmd);
				stmt.setInt(1, categoryID);
				stmt.setDate(2, forDate.toSqlDate());
				ResultSet rs = stmt.executeQuery();
				if (rs.next()) {
					result = new Object[3];
					Calendar rowValue = Calendar.getInstance();
					rowValue.setTime(rs.getDate("DATEEFFECTIVE"));
					SimpleDate sd = new SimpleDate(rowValue);
					result[0] = sd;
					double amt = rs.getDouble("NEWAMOUNT");
					result[1] = Double.valueOf(amt);
					result[2] = Integer.valueOf(rs.getInt("ID"));
					if (log.isDebugEnabled()) {
						log.debug("getLastBudgetChange() date: " + sd.toString()
								+ ", amt: " + amt);
					}
				} else {
					result = getInitialBudget2(categoryID);
					if (result != null) {
						if (log.isDebugEnabled()) {
							SimpleDate sd = (SimpleDate) result[0];
							double amt = ((Double) result[1]).doubleValue();
							int catId = ((Integer) result[2]).intValue();
							log.debug("getLastBudgetChange() date: " + sd.toString()
									+ " amt: " + amt);
						}
					}
				}
			} finally {
				if (stmt != null) {
					stmt.close();
				}
			}
			if (log.isDebugEnabled()) {
				if (result == null) {
					log.debug("getLastBudgetChange() returnning null");
				}
			}
			return (result);
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * The lowest ID is the first change saved; for a category created through insertCategory's
	 * insert path that is the row written at creation.
	 */
	private Object[] getInitialBudget2(int categoryID) {
		try {
			Object[] result = null;
			PreparedStatement stmt = null;
			String cmd = "SELECT ID, DATEEFFECTIVE, NEWAMOUNT FROM PUBLIC.CATEGORY_BUDGET_CHANGES "
					+ "WHERE CATEGORYID=? ORDER BY ID ASC";
			try {
				ensureConnection();
				stmt = connection.prepareStatement(cmd);
				stmt.setInt(1, categoryID);
				ResultSet rs = stmt.executeQuery();
				if (rs.next()) {
					result = new Object[3];
					Calendar rowValue = Calendar.getInstance();
					rowValue.setTime(rs.getDate("DATEEFFECTIVE"));
					SimpleDate sd = new SimpleDate(rowValue);
					result[0] = sd;
					double amt = rs.getDouble("NEWAMOUNT");
					result[1] = Double.valueOf(amt);
					result[2] = Integer.valueOf(rs.getInt("ID"));
					if (log.isDebugEnabled()) {
						log.debug("getInitialBudget() date: " + sd.toString()
								+ ", amt: " + amt);
					}
				}
			} finally {
				if (stmt != null) {
					stmt.close();
				}
			}

			return (result);
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	// /////////////////////////////////// goal management
	// ///////////////////////////////////////////////

	public final Vector getAllGoals2() throws SQLException {
		// Returns the goals not marked deleted with name, amount, budget, date and flag; GOALDATE
		// must not be NULL, because it goes straight into Calendar.setTime.
		try {
			Vector goals = new Vector();
			PreparedStatement stmt = null;
			String cmd = "SELECT * FROM PUBLIC.GOAL WHERE DELETED=?";

			try {
				ensureConnection();
				stmt = connection.prepareStatement(cmd);
				stmt.setBoolean(1, false);
				ResultSet rs = stmt.executeQuery();
				while (rs.next()) {
					Goal g = new Goal();
					int id = rs.getInt("GOALID");
					g.setName(rs.getString("NAME"));
					g.setAmount(rs.getDouble("AMOUNT"));
					g.setBudget(rs.getDouble("BUDGET"));

					Calendar rowValue = Calendar.getInstance();
					rowValue.setTime(rs.getDate("GOALDATE"));
					SimpleDate sd = new SimpleDate(rowValue);
					g.setDate(sd);
					g.setDeleted(rs.getBoolean("DELETED"));

					goals.addElement(g);
				}
			} finally {
				if (stmt != null) {
					stmt.close();
				}
			}
			if (log.isDebugEnabled()) {
				log.debug("getAllGoals() returned " + goals.size()
						+ " active goals.");
			}

			return (goals);
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	// /////////////////////// END GOAL
	// //////////////////////////////////////////////////////

	/**
	 * Inserts an account into the Database.
	 * 
	 * @param a
	 *            Account to be inserted.
	 */
	public final void insertAccount(Account a) {
		// Revives a deleted account of the same name, compared case-insensitively, by taking its
		// id and updating it as live; otherwise inserts the account and reads its id back by name.
		// An institution attached to a new account is inserted under that id.
		try {
			String cmd = "INSERT INTO PUBLIC.ACCOUNTS "
					+ "(NAME, ACCTTYPE, BALANCE, DELETED, DEFAULT, ACCTNUM, USERNAME, PASSWORD, ROUTINGNUMBER, "
					+ "FIVALIDATED, LASTTRANSACTION, OVERFLOW) "
					+ "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

			PreparedStatement stmt = null;

			try {
				// If an account with the same name exists but is deleted
				// then update it, else insert a new row.
				if (accountNameExists(a.getAccountName(), true)) {
					// getAccountID returns the first row with the name whatever its DELETED flag.
					a.setAccountId(getAccountID(a.getAccountName()));
					a.setDeleted(false);
					updateAccount(a);
				} else {

					ensureConnection();
					stmt = connection.prepareStatement(cmd);

					stmt.setString(1, a.getAccountName());
					stmt.setString(2, a.getAccountType().toString());
					stmt.setDouble(3, a.getBalance());
					stmt.setBoolean(4, a.isDeleted());
					stmt.setBoolean(5, a.isDefaultAccount());
					stmt.setString(6, a.getAccountNumber());
					stmt.setString(7, a.getBankCode());
					stmt.setString(8, a.getBranch());
					stmt.setString(9, a.getDescription());
					stmt.setBoolean(10, a.isHidden());
					stmt.setString(11, a.getParentName());
					stmt.setBoolean(12, a.isOverflow());

					stmt.executeUpdate();
					// Assume name is always unique.
					a.setAccountId(getAccountID(a.getAccountName()));

					// The institution receives the new account id before insertion, so its ACCTID
					// foreign key points at this account.
					if (a.getInstitution() != null) {
						a.getInstitution().setId(a.getAccountId());
						insertFinancialInstitution(a.getInstitution());
					}

					if (log.isDebugEnabled()) {
						log.debug("inserting account \n" + a.toString());
					}
				}
			} finally {
				if (stmt != null) {
					stmt.close();
				}
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Updates an account.
	 * 
	 * @param a
	 *            The account to be updated.
	 */
	public final void updateAccount(Account a) {
		// Writes every account column, then syncs the institution. With one attached, its row is
		// inserted or updated by DBID; with none, all institution rows of the account are deleted.
		try {
			String cmd = "UPDATE PUBLIC.ACCOUNTS SET NAME=?, ACCTTYPE=?, BALANCE=?, DELETED=?, DEFAULT=?, ACCTNUM=?,"
					+ " USERNAME=?, PASSWORD=?, ROUTINGNUMBER=?, FIVALIDATED=?, LASTTRANSACTION=?, OVERFLOW=? WHERE ACCOUNTID=?";

			PreparedStatement stmt = null;
			try {
				ensureConnection();
				stmt = connection.prepareStatement(cmd);

				stmt.setString(1, a.getAccountName());
				stmt.setString(2, a.getAccountType().toString());
				stmt.setDouble(3, a.getBalance());
				stmt.setBoolean(4, a.isDeleted());
				stmt.setBoolean(5, a.isDefaultAccount());
				stmt.setString(6, a.getAccountNumber());
				stmt.setString(7, a.getBankCode());
				stmt.setString(8, a.getBranch());
				stmt.setString(9, a.getDescription());
				stmt.setBoolean(10, a.isHidden());
				stmt.setString(11, a.getParentName());
				stmt.setBoolean(12, a.isOverflow());

				stmt.setInt(13, a.getAccountId());

				stmt.executeUpdate();

				if (a.getInstitution() != null) {
					AccountRecord ar = findFinancialInstitutionByAccount(a
							.getAccountId());
					a.getInstitution().setId(a.getAccountId());
					if (ar == null) {
						insertFinancialInstitution(a.getInstitution());
					} else {
						AccountRecord institution = a.getInstitution();
						PreparedStatement fiStmt = null;
						String fiCmd = "UPDATE PUBLIC.FINANCIALINSTITUTIONS SET ACCTID=?, BROKERID=?, ID=?, FIID=?, URL=?, NAME=?, ORG=? WHERE DBID=?";
						try {
							ensureConnection();
							fiStmt = connection.prepareStatement(fiCmd);
							fiStmt.setInt(1, institution.getId());
							fiStmt.setString(2, institution.getName());
							fiStmt.setString(3, institution.getInstitution());
							fiStmt.setString(4, institution.getNumber());
							fiStmt.setString(5, institution.getRouting());
							fiStmt.setString(6, institution.getMemo());
							fiStmt.setString(7, institution.getBalance());
							// The existing row's DBID, kept in type by
							// findFinancialInstitutionByAccount, picks the row to update.
							fiStmt.setInt(8, ar.getType());
							fiStmt.executeUpdate();
						} finally {
							if (fiStmt != null) {
								fiStmt.close();
							}
						}
					}
				} else {
					int accountId = a.getAccountId();
					PreparedStatement fiStmt = null;
					String fiCmd = "DELETE FROM PUBLIC.FINANCIALINSTITUTIONS WHERE ACCTID=?";
					try {
						ensureConnection();
						fiStmt = connection.prepareStatement(fiCmd);
						fiStmt.setInt(1, accountId);
						fiStmt.executeUpdate();
					} finally {
						if (fiStmt != null) {
							fiStmt.close();
						}
					}
				}

				if (log.isDebugEnabled()) {
					log.debug("updated account \n" + a.toString());
				}
			} finally {
				if (stmt != null) {
					stmt.close();
				}
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Deletes an account. The account ID is used to identify the specific
	 * account to delete. Make sure to load the ID of the account before
	 * attempting to delete it.
	 * 
	 * @param id
	 *            The account id.
	 */
	public final void deleteAccount2(int id) {
		// Hard-deletes the account row; the ACCOUNTS foreign keys cascade to its institution and
		// downloaded transactions, while purchases keep their ACCTID.
		try {
			String cmd = "DELETE FROM PUBLIC.ACCOUNTS WHERE ACCOUNTID=?";

			PreparedStatement stmt = null;
			try {
				ensureConnection();
				stmt = connection.prepareStatement(cmd);
				stmt.setInt(1, id);

				stmt.executeUpdate();
				if (log.isDebugEnabled()) {
					log.debug("deleteAccount() - Account deleted for ID: " + id);
				}
			} finally {
				if (stmt != null) {
					stmt.close();
				}
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Gets the ID for an account by account name.
	 * 
	 * @param accountName
	 *            The name of the account for which an id is desired.
	 * @return The id for an account of the specified name, or -1 if none.
	 */
	public final int getAccountID(String accountName) throws SQLException {
		// Returns the first id whose name matches case-insensitively, deleted or not, or -1 when
		// none does.
		try {
			int id = -1;
			PreparedStatement stmt = null;
			String cmd = "SELECT ACCOUNTID FROM PUBLIC.ACCOUNTS WHERE LOWER(NAME)=?";
			try {
				ensureConnection();
				stmt = connection.prepareStatement(cmd);
				stmt.setString(1, accountName.toLowerCase());
				ResultSet rs = stmt.executeQuery();
				if (rs.next()) {
					id = rs.getInt("ACCOUNTID");
				}
			} finally {
				if (stmt != null) {
					stmt.close();
				}
			}
			if (log.isDebugEnabled()) {
				log.debug("getAccountID returnig \n" + id);
			}
			return (id);
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Checks to see if an account exists for this name. Each account must have
	 * a unique name.
	 * 
	 * @param accountName
	 *            The name of the account we want to check.
	 * @return True if the account name is already present else false.
	 */
	public final boolean accountNameExists(String accountName, boolean deleted)
			throws java.sql.SQLException {
		// True when a row with the name, compared case-insensitively, has DELETED equal to the
		// flag; insertAccount passes true to find an account it can revive.
		PreparedStatement stmt = null;
		String cmd = "SELECT COUNT(*) AS \"COUNT\" FROM PUBLIC.ACCOUNTS WHERE LOWER(NAME)=? and DELETED=?";

		try {
			ensureConnection();
			stmt = connection.prepareStatement(cmd);
			stmt.setString(1, accountName.toLowerCase());
			stmt.setBoolean(2, deleted);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				int count = 0;

				count = rs.getInt("COUNT");

				if (count > 0) {
					return (true);
				}
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
		return (false);
	}

	/**
	 * This method will check to see if an account (not deleted) is present of
	 * the specified type.
	 * 
	 * @param type
	 *            The type of account to check for.
	 * @return True if a not deleted account of the specified type exists else
	 *         false.
	 */
	public final boolean hasAccountType(AccountKind type)
			throws java.sql.SQLException {
		// True when countAccountsOfType finds at least one live account of the kind.
		int count = countAccountsOfType(type);
		if (count > 0) {
			return (true);
		}
		return (false);
	}

	/**
	 * Counts live accounts whose ACCTTYPE text equals the kind's toString.
	 */
	private int countAccountsOfType(AccountKind type) throws java.sql.SQLException {
		PreparedStatement stmt = null;
		String cmd = "SELECT COUNT(*) AS \"COUNT\" FROM PUBLIC.ACCOUNTS WHERE ACCTTYPE=? AND DELETED=?";

		try {
			ensureConnection();
			stmt = connection.prepareStatement(cmd);
			stmt.setString(1, type.toString());
			stmt.setBoolean(2, false);

			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				int count = 0;

				count = rs.getInt("COUNT");
				return (count);
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
		return (0);
	}

	/**
	 * Returns false for an unknown id and also for any SQL error, which is logged instead of
	 * thrown.
	 */
	public final boolean isAccountDeleted(int accountID) {
		boolean deleted = false;
		String cmd = "SELECT DELETED FROM PUBLIC.ACCOUNTS WHERE ACCOUNTID=?";

		PreparedStatement stmt = null;

		try {
			ensureConnection();
			stmt = connection.prepareStatement(cmd);
			stmt.setInt(1, accountID);

			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				deleted = rs.getBoolean("DELETED");
			}
		} catch (java.sql.SQLException sqlError) {
			log.error(sqlError, sqlError);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (java.sql.SQLException closeError) {
					log.error(closeError, closeError);
				}
			}
		}

		return (deleted);
	}


	/**
	 * Gets all accounts.
	 * 
	 * @return The vector of accounts.
	 */
	public final Vector getAllAccounts() {
		// Live accounts ordered by name, each with its institution loaded by readAccounts.
		try {
			Vector accounts = new Vector();
			PreparedStatement stmt = null;
			String cmd = "SELECT * FROM PUBLIC.ACCOUNTS WHERE DELETED=? ORDER BY NAME";
			try {
				ensureConnection();
				stmt = connection.prepareStatement(cmd);

				stmt.setBoolean(1, false);

				ResultSet rs = stmt.executeQuery();

				accounts = readAccounts(rs);
			} finally {
				if (stmt != null) {
					stmt.close();
				}
			}
			if (log.isDebugEnabled()) {
				log.debug("getAllAccounts returned " + accounts.size()
						+ " where deleted=" + false + ".");
			}
			return (accounts);
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Keeps only the live accounts that have an institution attached.
	 */
	public final Vector getAccountsWithInstitution() throws SQLException {
		Vector result = new Vector();
		Vector accounts = getAllAccounts();
		for (Enumeration e = accounts.elements(); e.hasMoreElements();) {
			Account a = (Account) e.nextElement();
			if (a.getInstitution() != null) {
				result.addElement(a);
			}
		}
		return result;
	}

	/**
	 * Gets a vector of account names with account type of specified type.
	 * 
	 * @param type
	 *            The account type.
	 * @return The vector of names.
	 */
	public final Vector getAccountNamesOfType(AccountKind type) throws SQLException {
		// Names of live accounts of the kind, ordered by name.
		Vector names = new Vector();
		PreparedStatement stmt = null;
		String cmd = "SELECT * FROM PUBLIC.ACCOUNTS WHERE ACCTTYPE=? AND DELETED=? ORDER BY NAME";
		try {
			ensureConnection();
			stmt = connection.prepareStatement(cmd);
			stmt.setString(1, type.toString());
			stmt.setBoolean(2, false);
			Vector accounts = readAccounts(stmt.executeQuery());

			Account acct;
			for (Enumeration e = accounts.elements(); e.hasMoreElements();) {
				acct = (Account) e.nextElement();
				names.addElement(acct.getAccountName());
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
		return (names);
	}

	/**
	 * Gets the names of the accounts that are not deleted, not of the given
	 * type and, for a positive account id, not that account.
	 * 
	 * @return The vector of names.
	 */
	public final Vector getAllAccountNames2(int accountID, AccountKind type) {
		try {
			Vector names = new Vector();
			PreparedStatement stmt = null;
			String cmd = null;
			// With a positive id that account is excluded; with 0 or less the query binds
			// ACCOUNTID>id, which keeps every account because identities start at 1.
			if (accountID > 0) {
				cmd = "SELECT * FROM PUBLIC.ACCOUNTS WHERE ACCOUNTID<>? AND ACCTTYPE<>? AND DELETED=? ORDER BY NAME";
			} else {
				cmd = "SELECT * FROM PUBLIC.ACCOUNTS WHERE ACCOUNTID>? AND ACCTTYPE<>? AND DELETED=? ORDER BY NAME";
			}

			if (log.isDebugEnabled()) {
				log.debug("getAllAccountNames() acctid: " + accountID
						+ " cmd used = " + cmd);
			}

			try {
				ensureConnection();
				stmt = connection.prepareStatement(cmd);
				stmt.setInt(1, accountID);
				stmt.setString(2, type.toString());
				stmt.setBoolean(3, false);
				Vector accounts = readAccounts(stmt.executeQuery());

				Account acct;
				for (Enumeration e = accounts.elements(); e.hasMoreElements();) {
					acct = (Account) e.nextElement();
					names.addElement(acct.getAccountName());
				}
			} finally {
				if (stmt != null) {
					stmt.close();
				}
			}
			return (names);
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Sends the names from getAllAccountNames2 as a VECTOR event.
	 */
	public final void sendAccountNames(int accountID, AccountKind type) throws SQLException {
		UpdateEvent ue = new UpdateEvent();
		ue.type = DataType.VECTOR;
		ue.listData = getAllAccountNames2(accountID, type);
		notifyListeners(ue);
	}

	/**
	 * Gets a vector of accounts from the database of the specified type.
	 * 
	 * @param type
	 *            The desired account type.
	 * @return The vector of accounts.
	 */
	public final Vector getAccountsOfType(AccountKind type) throws SQLException {
		// Live accounts of the kind ordered by name, each with its institution loaded.
		try {
			Vector accounts = new Vector();
			PreparedStatement stmt = null;
			String cmd = "SELECT * FROM PUBLIC.ACCOUNTS WHERE ACCTTYPE=?"
					+ " AND DELETED=? ORDER BY NAME";
			try {
				ensureConnection();
				stmt = connection.prepareStatement(cmd);
				stmt.setString(1, type.toString());

				stmt.setBoolean(2, false);

				accounts = readAccounts(stmt.executeQuery());
			} finally {
				if (stmt != null) {
					stmt.close();
				}
			}
			if (log.isDebugEnabled()) {
				log.debug("getAccount() found " + accounts.size()
						+ " account(s) of type " + type.toString());
			}
			return (accounts);
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Same as getAccountsOfType but ordered by ACCOUNTID, so the earliest created account comes
	 * first.
	 */
	public final Vector getAccountsOfTypeById(AccountKind type) {
		try {
			Vector accounts = new Vector();
			PreparedStatement stmt = null;
			String cmd = "SELECT * FROM PUBLIC.ACCOUNTS WHERE ACCTTYPE=?"
					+ " AND DELETED=? ORDER BY ACCOUNTID";
			try {
				ensureConnection();
				stmt = connection.prepareStatement(cmd);
				stmt.setString(1, type.toString());

				stmt.setBoolean(2, false);

				accounts = readAccounts(stmt.executeQuery());
			} finally {
				if (stmt != null) {
					stmt.close();
				}
			}
			if (log.isDebugEnabled()) {
				log.debug("getAccount() found " + accounts.size()
						+ " account(s) of type " + type.toString());
			}
			return (accounts);
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * First live account of the kind that carries the OVERFLOW flag, by name, or null when there
	 * is none.
	 */
	private Account getOverflowAccount(AccountKind type) {
		try {
			Vector accounts = new Vector();
			PreparedStatement stmt = null;
			String cmd = "SELECT * FROM PUBLIC.ACCOUNTS WHERE ACCTTYPE=? AND OVERFLOW=?"
					+ " AND DELETED=? ORDER BY NAME";
			try {
				ensureConnection();
				stmt = connection.prepareStatement(cmd);
				stmt.setString(1, type.toString());
				stmt.setBoolean(2, true);
				stmt.setBoolean(3, false);

				accounts = readAccounts(stmt.executeQuery());
			} finally {
				if (stmt != null) {
					stmt.close();
				}
			}
			if (log.isDebugEnabled()) {
				log.debug("getAccount() found " + accounts.size()
						+ " account(s) of type " + type.toString());
			}
			if (accounts.size() > 0) {
				return ((Account) accounts.elementAt(0));
			} else {
				return (null);
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * SAVINGS and CHECKING form one group: asking for either matches a default account of both
	 * kinds, so a default CHECKING account makes a SAVINGS request true.
	 */
	public final boolean hasDefaultAccount(AccountKind accountType)
			throws SQLException {
		PreparedStatement stmt = null;
		String cmd = "SELECT * FROM PUBLIC.ACCOUNTS WHERE DELETED=? AND DEFAULT=? AND ";
		if (accountType == AccountKind.SAVINGS || accountType == AccountKind.CHECKING) {
			cmd += "(ACCTTYPE=? OR ACCTTYPE=?)";
		} else {
			cmd += "ACCTTYPE=?";
		}
		try {
			ensureConnection();
			stmt = connection.prepareStatement(cmd);

			stmt.setBoolean(1, false);
			stmt.setBoolean(2, true);

			if (accountType == AccountKind.SAVINGS
					|| accountType == AccountKind.CHECKING) {
				stmt.setString(3, accountType.toString());
				if (accountType == AccountKind.SAVINGS) {
					stmt.setString(4, AccountKind.CHECKING.toString());
				} else if (accountType == AccountKind.CHECKING) {
					stmt.setString(4, AccountKind.SAVINGS.toString());
				}
			} else {
				stmt.setString(3, accountType.toString());
			}

			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				return (true);
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
		return (false);
	}

	/**
	 * Returns true if an account exists that is of the same group as the
	 * accountType that is marked as the default account. Excludes the acctid.
	 * 
	 * @param accountType
	 *            The type of account.
	 * @param acctid
	 *            The account to ignore for the test.
	 * @return True if another account in the account group is marked default
	 *         else false.
	 */
	public final boolean hasDefaultAccountExcluding(AccountKind accountType,
			int acctid) throws SQLException {
		// Same grouping as hasDefaultAccount with ACCOUNTID<>acctid added, so the account passed
		// in is never counted.
		PreparedStatement stmt = null;
		String cmd = "SELECT * FROM PUBLIC.ACCOUNTS WHERE DELETED=? AND DEFAULT=? AND ACCOUNTID<>? AND ";
		if (accountType == AccountKind.SAVINGS || accountType == AccountKind.CHECKING) {
			cmd += "(ACCTTYPE=? OR ACCTTYPE=?)";
		} else {
			cmd += "ACCTTYPE=?";
		}
		try {
			ensureConnection();
			stmt = connection.prepareStatement(cmd);

			stmt.setBoolean(1, false);
			stmt.setBoolean(2, true);
			stmt.setInt(3, acctid);
			if (accountType == AccountKind.SAVINGS
					|| accountType == AccountKind.CHECKING) {
				stmt.setString(4, accountType.toString());
				if (accountType == AccountKind.SAVINGS) {
					stmt.setString(5, AccountKind.CHECKING.toString());
				} else if (accountType == AccountKind.CHECKING) {
					stmt.setString(5, AccountKind.SAVINGS.toString());
				}
			} else {
				stmt.setString(4, accountType.toString());
			}

			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				return (true);
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
		return (false);
	}

    /**
     * Rethrows any Throwable, checked or not, without declaring it; the return type lets callers
     * write "throw rethrow(ex);" so the compiler sees the method end there.
     */
    static RuntimeException rethrow(Throwable t) {
        // A null argument gets its own NullPointerException named t instead of the throw statement
        // failing on null.
        if (t == null) throw new NullPointerException("t");
        // The explicit type argument makes the compiler treat the throw as unchecked, so callers
        // need no throws clause.
        return BudgetDatabase.<RuntimeException>sneakyThrow0(t);
    }

    /** The name under which the other pieces call rethrow. */
    static RuntimeException sneakyThrow(Throwable t) {
        // Same behaviour as rethrow under a second name.
        return rethrow(t);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneakyThrow0(Throwable t) throws T {
        throw (T) t;
    }
}
