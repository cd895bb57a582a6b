import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class BudgetDatabase {
	
    static Logger log = Logger.getLogger(BudgetDatabase.class);
    /**
     * One connection shared by every BudgetDatabase instance; openDatabase, openDefaultDatabase
     * and shutdownDatabase all replace or clear it.
     */
    private static Connection connection;
    private static String cachedFilePath = null;
    private static String databaseName = "budgetdb";

    /**
     * Listeners are per instance, unlike the connection.
     */
    private List listeners = new ArrayList();
    private static String dbPassword = "YOUR_DB_PASSWORD";
    /**
     * With user.home "/home/u" this is "/home/u/.homebudgetpro"; the default database then lives
     * in "/home/u/.homebudgetpro/data/".
     */
    private static String dataDir = System.getProperty("user.home") +"/.homebudgetpro";
    /**
     * Set on each successful open: true only when the .script file was absent and the tables were
     * created.
     */
    public static boolean databaseCreated = false; //did we have to create the database this time?
    
    private static String dbName = "budgetdb";
    private static String connectionUrl = null;
    
    private static String lockedMessage = "The Budget DB is LOCKED!!"; //this is the message we write to our lock file
    /**
     * Evaluates to "budgetdb_LOCKED.txt", written beside the database files.
     */
    private static String lockFileName = dbName +"_LOCKED.txt"; //the name of the lock file
        
    /**
     * Connects to the database in the given directory. To connect to the default db, use openDefaultDatabase().
     */
    public final void openDatabase(String dbPath, boolean updateUI) {
        try {
            log.debug(dbPath);

            // Only one database is open at a time: the previous one is shut down and its lock file
            // removed before the static connection is replaced.
            if (connectionUrl != null) {
                shutdownDatabase(connectionUrl);
            }

            // A missing driver is fatal: see the ClassNotFoundException handler below.
            Class.forName("org.hsqldb.jdbcDriver");

            boolean databaseExists = true;
            String password = dbPassword; //by default the password is set. But if it's a new db then we need to have a blank password when creating the db

            // Normalizes the directory so file names can be appended, e.g. "/x/db" becomes
            // "/x/db/" and the script file "/x/db/budgetdb.script".
            if (!dbPath.endsWith("/")) {
                dbPath += "/";
            }

            File dbFile = new File(dbPath + dbName + ".script");
            if (!dbFile.exists()) {
                databaseExists = false;
            }
            /**
             * if the database doesn't exist then we need to create it with a blank
             * password. After it's created we can then set the password.
             */
            if (!databaseExists) {
                // The backups folder is created only alongside a new database; mkdir makes only
                // the last directory level and its result is not checked.
                File backupFile = new File(dbPath + "backups");
                if (!backupFile.exists()) {
                    backupFile.mkdir();
                }

                // A new database is opened with a blank password because createTables2 sets
                // dbPassword only as its very last step. With shutdown=true HSQLDB closes the
                // database files when the last connection closes.
                connection = DriverManager.getConnection("jdbc:hsqldb:file:" + dbPath + dbName + ";shutdown=true", "sa", "");

                createTables2();

                databaseCreated = true;
            } else {
                connection = DriverManager.getConnection("jdbc:hsqldb:file:" + dbPath + dbName + ";shutdown=true", "sa", password);
                connection.setReadOnly(false);

                // Existing databases get the binary script format on every open; new ones get it
                // at the start of createTables2.
                setBinaryScriptFormat();

                databaseCreated = false;
            }

            //write human-readable message to our lock file
            try {
                // A lock file that cannot be written is logged and opening continues.
                File lockFile = new File(dbPath + lockFileName);
                FileUtil.writeFileBytes(lockedMessage.getBytes(), lockFile);
            } catch (IOException ex) {
                ex.printStackTrace();
                log.error("error writing lock file: " + dbPath + lockFileName + ".", ex);
            }

            // Recorded only once opening got this far; if anything above throws, connectionUrl
            // still names the previous directory.
            connectionUrl = dbPath;

            if (updateUI) {
                notifyUiUpdate();
            }
        } catch (ClassNotFoundException ex) {
            log.error("ClossNotFoundException occurred", ex);
            // The dialog blocks until dismissed; only then does the process exit with status 1.
            JOptionPane.showMessageDialog(null, "Home Budget Pro is unable to start because the Database Driver has failed.", "Database Connection Failed", JOptionPane.ERROR_MESSAGE);
            log.fatal("Exiting");
            System.exit(1);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public final void openDefaultDatabase() {
        try {
            String filePath = dataDir + "/data";
            filePath += "/";
            cachedFilePath = filePath;
            log.debug(filePath);

            if (connection != null) {
                shutdownDatabase(connectionUrl);
            }

            Class.forName("org.hsqldb.jdbcDriver");

            // Existence is judged by the .script file alone. This check uses databaseName while
            // the URLs below use dbName, so both must hold the same name or a present database is
            // not found.
            File dbFile = new File(filePath + databaseName + ".script");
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
            if (databaseExists) {
                connection = DriverManager.getConnection("jdbc:hsqldb:file:" + cachedFilePath + dbName + ";shutdown=true", "sa", password);
            } else {
                connection = DriverManager.getConnection("jdbc:hsqldb:file:" + cachedFilePath + dbName + ";shutdown=true", "sa", "");
            }
            connection.setReadOnly(false);
            /**
             * if the database doesn't exist then set everything up.
             */
            if (!databaseExists) {
                createTables2();
            } else {
                setBinaryScriptFormat();
            }
            databaseCreated = !databaseExists;

            //write human-readable message to our lock file
            try {
                File lockFile = new File(cachedFilePath + lockFileName);
                FileUtil.writeFileBytes(lockedMessage.getBytes(), lockFile);
            } catch (IOException ex) {
                ex.printStackTrace();
                log.error("error writing lock file: " + cachedFilePath + lockFileName + ".", ex);
            }

            connectionUrl = dataDir;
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
     * Closes the single static connection shared by all instances. conUrl must be the directory
     * the lock file was written to. Errors are logged, never thrown.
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

                Statement st = connection.createStatement();

                // db writes out to files and performs clean shuts down otherwise there will be an unclean shutdown
                // when program ends
                st.executeUpdate("SHUTDOWN");


            } catch (Exception ex) {
                log.error("shudown error", ex);
            } finally {
                // Runs whether or not SHUTDOWN succeeded. The field is nulled even when close
                // fails, so ensureConnection will open a fresh connection next time.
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
    
    public final Connection getConnection() {
    	ensureConnection();
        
        return connection;
    }

    
    private void ensureConnection() {
    	try {
    		if(connection == null || connection.isClosed()) {
	            // A reconnect reuses the directory of the last successful open and passes updateUI
	            // false, while the default path always notifies listeners.
	            if(connectionUrl != null) {
	            	openDatabase(connectionUrl, false);
	            } else {
	            	openDefaultDatabase();
	            }
            }
        }catch(SQLException sqle) {
            log.fatal("DB Connection has been lost.", sqle);
            // If isClosed itself fails, lost-connection handling is queued on the Swing event
            // thread and this method returns normally; the caller goes on with the connection as
            // it is.
            SwingUtilities.invokeLater(new DatabaseLostHandler());
        }
    }
    
    public final void addListener(AppEventListener listener){
        listeners.add(listener);
    }
    
    private void notifyListeners(UpdateEvent event) {
        //iterate over a copy of the listener list
        List listenersCopy = new ArrayList(listeners);
        for(Iterator iter = listenersCopy.iterator(); iter.hasNext(); ) {
            AppEventListener listener = (AppEventListener)iter.next();
            
            listener.onEvent(event);
        }
    }
    
    public final void notifyUiUpdate() {
        UpdateEvent event = new UpdateEvent();
        event.type = DataType.UIUPDATE;
        
        notifyListeners(event);
    }
    
    /**
     * Applies to the current static connection, so it must be called only after connection is
     * assigned.
     */
    private static void setBinaryScriptFormat() throws SQLException {
        Statement binaryStatement = connection.createStatement();
        String binaryScript = "SET SCRIPTFORMAT BINARY";
        binaryStatement.executeUpdate(binaryScript);
        binaryStatement.close();
    }
    
    private void createTables2() {
        try {
            // Runs before any table is created, on the connection just opened by the caller.
            setBinaryScriptFormat();

            if (log.isDebugEnabled()) {
                log.debug("createTables() called");
            }

            // The connection was just opened, so this normally does nothing here.
            ensureConnection();

            // TRANSACTIONS references CATEGORY, so CATEGORY is created first.

            if (log.isDebugEnabled()) {
                log.debug("createCategoryContainerTable() called");
            }
            Statement categoryContainerStatement = null;
            String categoryContainersSql = "CREATE TABLE PUBLIC.CATEGORY_CONTAINER ("
                    + "ID INTEGER GENERATED BY DEFAULT AS IDENTITY (START WITH 1, INCREMENT BY 1) NOT NULL, "
                    + "NAME VARCHAR(40), "
                    + "PRIMARY KEY (ID))";
            try {
                categoryContainerStatement = connection.createStatement();
                int count = categoryContainerStatement.executeUpdate(categoryContainersSql);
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
            // ON DELETE CASCADE means deleting a CATEGORY row also deletes every TRANSACTIONS row
            // whose CATEGORYID points at it.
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

            createFinancialInstitutionsTable();
            createDownloadedTransactionsTable();
            createPaycheckTable();
            createIncomeChangesTable();
            createFinalizedPayTable();
            createRecurringExpensesTable();
            createStoreAliasTable();
            createRawStoreNamesTable();

            // The password is set only after every table has been created. If any CREATE above
            // throws, this never runs and the database keeps the blank password it was created
            // with.
            Statement passStatement = null;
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
     * The container's id is set only after the insert succeeds; if executeUpdate throws, the
     * container is left unchanged.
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
     * Exact, case-sensitive match, unlike containerExists2. Returns -1 when nothing matches; with
     * duplicate names whichever row comes first is used, as there is no ORDER BY.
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
                	// Closing the statement also closes its ResultSet.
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
    
    public final void deleteContainer(Container container) {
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
     * Case-insensitive: both sides are lowercased. containerName must not be null.
     */
    public final boolean containerExists2(String containerName) {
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
     * No ORDER BY, so the order is whatever the database returns.
     */
    public final Vector getAllContainers() {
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
    
    public final void insertCategory(Category2 category) {
        try {
            PreparedStatement ps = null;
            String sql = "INSERT INTO PUBLIC.CATEGORY (NAME, BUDGET, AMOUNT, DELETED, "
                       + "CONTAINERID, RANK) VALUES(?, ?, ?, ?, ?, ?)";
            
            try {
            	ensureConnection();

                // A parentId of zero or less counts as unset and is filled from the container
                // named by getName(). If no container matches, it becomes -1.
                if (category.getParentId() <= 0) {
                    category.setParentId(getContainerId(category.getName()));
                }

                //a category with this name already exists: update it instead of inserting a new one
                if (categoryNameExists(category.getDescription(), true)) {
                    // The existing row is reused: its id is copied in, the container is looked up
                    // again by getName() (overriding any parentId set above), and the category is
                    // marked inactive before updateCategory2 writes it.
                    int catId = getCategoryId(category.getDescription());
                    int contId = getContainerId(category.getName());
                    Category2 existingCategory = new Category2(getCategory(catId));
                    category.setActive(false);
                    category.setParentId(contId);
                    category.setId(existingCategory.getId());
                    
                    updateCategory2(category);
                }
                else {
                	// Column mapping: getDescription to NAME, getAmount to BUDGET, getBalance to
                	// AMOUNT, isActive to DELETED, getParentId to CONTAINERID, getTypeId to RANK.
                	// Keep these indexes in step with the column list in sql.
                	ps = connection.prepareStatement(sql);
    	            ps.setString(1, category.getDescription());
    	            ps.setDouble(2, category.getAmount());
    	            ps.setDouble(3, category.getBalance());
    	            ps.setBoolean(4, category.isActive());
    	            ps.setInt(5, category.getParentId());
    	            ps.setInt(6, category.getTypeId());

    	            ps.executeUpdate();

    	            // The id is known only after the insert, and saveBudgetChange needs it, so the
    	            // budget change must come after this line.
    	            category.setId(nextId("CATID", "CATEGORY"));
                    saveBudgetChange(category.getId(), category.getAmount(), new SimpleDate((byte) 0));

    	            if(log.isDebugEnabled()) {
    	                log.debug("Insering Category\n"+category.toString());
    	            }
                }
            } finally {
                // In the update branch ps is never prepared, so this null check is required.
                if(ps != null) {
                	ps.close();
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    /**
     * Reads the stored category and writes it straight back through updateCategory2; SQL errors
     * are passed to the caller.
     */
    public final void reloadCategory(int categoryID) throws SQLException {
        Category2 category = getCategory(categoryID);    
        this.updateCategory2(category);
    }

}
