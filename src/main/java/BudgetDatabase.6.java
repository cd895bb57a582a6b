import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import net.sf.ofx4j.domain.data.common.Transaction;

import org.apache.log4j.Logger;

/**
 * BudgetDatabase implements the SQL code to access the tables in the budget database
 * and notifies listeners with the results of report queries.
 *<p>
 * <p><p>The database tracks, among others, the following data types using the following tables:
 * <p>• Categories - CATEGORY
 * <p>• Transactions - TRANSACTIONS
 * <p>• Transfers/Deposits - TRANSFER_DEPOSIT
 * <p>• Accounts - ACCOUNTS
 * <p>• Financial Institutions - FINANCIALINSTITUTIONS
 * <p>• Downloaded Transactions - DOWNLOADED_TRANSACTIONS
 * <p>• Purchase, Payment, Store - PURCHASE
 * <p>• Budget Settings - BUDGET_SETTINGS
 */
public class BudgetDatabase {
    static Logger log = Logger.getLogger(BudgetDatabase.class);


    /**
     * actual connection to the database
     */
    private static Connection connection;
    private static String databaseName = "budgetdb";
    private static String dbPassword = "changeme";
    private static String dataDir = System.getProperty("user.home") + "/.homebudgetpro";
    private static String dbName = "budgetdb";
    private static String connectionUrl = null;


    public final boolean isVariableIncome() {
        try {
            boolean variableIncome;
            Statement stmt = null;
            String query = "SELECT VARIABLE_INCOME FROM PUBLIC.BUDGET_SETTINGS WHERE ID=1";

            try {
                ensureConnection();

                stmt = connection.createStatement();
                ResultSet rs = stmt.executeQuery(query);


                // Only the settings row with ID 1 is read, and a missing row yields false. Closing
                // stmt in the finally block also closes rs under JDBC, so rs needs no close of its
                // own.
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
            // Any failure, SQLException included, is rethrown through sneakyThrow, so this method
            // declares no checked exception even though it does JDBC work.
            throw sneakyThrow(ex);
        }
    }

    /**
     * inserts a transfer or deposit
     *
     * @param transfer th transfer to insert
     */


    public final void insertTransferDeposit(Transaction2 transfer) throws SQLException {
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
            // readTransferDeposits treats as absent. DEPOSIT fills only the destination account
            // and WITHDRAWAL only the source account. getCategoryId carries the destination id
            // whether it names a category or an account.
            switch (transfer.getTransferType()) {
                case DEPOSIT:
                    toAcctId = transfer.getCategoryId();
                    break;
                case TRANSFER_AC2AC:
                    fromAcctId = transfer.getFromId();
                    toAcctId = transfer.getCategoryId();
                    break;
                case TRANSFER_AC2C:
                    fromAcctId = transfer.getFromId();
                    toCatId = transfer.getCategoryId();
                    break;
                case TRANSFER_C2AC:
                    fromCatId = transfer.getFromId();
                    toAcctId = transfer.getCategoryId();
                    break;
                case TRANSFER_C2C:
                    fromCatId = transfer.getFromId();
                    toCatId = transfer.getCategoryId();
                    break;
                case WITHDRAWAL:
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

                // The unused ids are reset to 0 on every update, so changing the transfer type
                // clears the columns the old type used.
                switch (transfer.getTransferType()) {
                    case DEPOSIT:
                        toAcctId = transfer.getCategoryId();
                        break;
                    case TRANSFER_AC2AC:
                        fromAcctId = transfer.getFromId();
                        toAcctId = transfer.getCategoryId();
                        break;
                    case TRANSFER_AC2C:
                        fromAcctId = transfer.getFromId();
                        toCatId = transfer.getCategoryId();
                        break;
                    case TRANSFER_C2AC:
                        fromCatId = transfer.getFromId();
                        toAcctId = transfer.getCategoryId();
                        break;
                    case TRANSFER_C2C:
                        fromCatId = transfer.getFromId();
                        toCatId = transfer.getCategoryId();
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
                // The row is matched by transaction id. When no row has that id, executeUpdate
                // changes nothing and no error is raised.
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


    public final void deleteTransferDeposit(Transaction2 transfer) {
        try {
            PreparedStatement stmt = null;
            String deleteStmt =
                    "DELETE FROM PUBLIC.TRANSFER_DEPOSIT WHERE ID=?";

            try {
                ensureConnection();
                stmt = connection.prepareStatement(deleteStmt);
                // A transaction id with no matching row deletes nothing and raises no error.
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
            // insertTransferDeposit leaves the id columns a transfer type does not use at 0, and
            // this reverses that. For example, a TRANSFER_C2AC row stored with FROMCATID 7 and
            // TOACCTID 3 reads back as fromId 7 and categoryId 3. A category id of 0 or below
            // falls through to the account column, so this relies on real ids being positive.
            transaction.setCategoryId(toCatId > 0 ? toCatId : toAcctId);
            transaction.setFromId(fromCatId > 0 ? fromCatId : fromAcctId);
            // valueOf accepts only exact constant names, so reading back relies on toString()
            // having returned that name when the row was written. Any other text in
            // TRANSACTIONTYPE or TRANSFERTYPE throws while the vector is being built.
            transaction.setType(TransactionType2.valueOf(rs.getString("TRANSACTIONTYPE")));
            transaction.setTransferType(TransferType.valueOf(rs.getString("TRANSFERTYPE")));

            Calendar cal = Calendar.getInstance();
            cal.setTime(rs.getDate("DATE"));
            // The stored DATE is rebuilt into a SimpleDate through a Calendar in the default time
            // zone.
            transaction.setDate(new SimpleDate(cal));

            transaction.setAmount(rs.getDouble("AMOUNT"));
            transaction.setDetails(rs.getString("DETAILS"));

            result.addElement(transaction);
        }

        return result;
    }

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
                // Unlike the other methods, this does not call ensureConnection, so the static
                // connection must already be open. ACCOUNTS must exist before this table because
                // of the foreign key. Deleting an account also deletes its institution rows.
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
                // The connection must already be open, as ensureConnection is not called here.
                // ACCOUNTS must exist first for the foreign key, and rows are removed along with
                // their account.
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
                // The posted date is wrapped in a SimpleDate so that only the calendar date, not
                // the time, is stored.
                stmt.setDate(4, new SimpleDate(trans.getDatePosted()).toSqlDate());
                stmt.setString(5, trans.getTransactionType().toString());
                stmt.setString(6, trans.getName());
                // Every new download starts with DELETED false; markDownloadedTransactionDeleted
                // is what sets it to true.
                stmt.setBoolean(7, false);
                // CATEGORYID is taken from the transaction's index field.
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

    public final void markDownloadedTransactionDeleted(Transaction transaction) {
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

    private void insertFinancialInstitution(AccountRecord account) {
        try {
            PreparedStatement stmt = null;
            String insertStatement = "INSERT INTO PUBLIC.FINANCIALINSTITUTIONS " +
                    "(ACCTID, BROKERID, ID, FIID, URL, NAME, ORG) VALUES" +
                    "(?, ?, ?, ?, ?, ?, ?)";

            try {
                ensureConnection();

                stmt = connection.prepareStatement(insertStatement);

                // Columns are filled from AccountRecord getters under other names: BROKERID from
                // name, ID from institution, FIID from number, URL from routing, NAME from memo,
                // ORG from balance. Keep this pairing in step with the reads in
                // findFinancialInstitutionByAccount.
                stmt.setInt(1, account.getId());
                stmt.setString(2, account.getName());
                stmt.setString(3, account.getInstitution());
                stmt.setString(4, account.getNumber());
                stmt.setString(5, account.getRouting());
                stmt.setString(6, account.getMemo());
                stmt.setString(7, account.getBalance());

                stmt.executeUpdate();

                // The DBID returned by nextId is kept in the record's type field;
                // findFinancialInstitutionByAccount reads DBID back into that same field.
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

    private AccountRecord findFinancialInstitutionByAccount(int accountId) throws SQLException {
        AccountRecord account = null;
        PreparedStatement stmt = null;
        String queryStatement = "SELECT * FROM PUBLIC.FINANCIALINSTITUTIONS WHERE ACCTID=?";

        try {
            ensureConnection();

            stmt = connection.prepareStatement(queryStatement);
            stmt.setInt(1, accountId);
            ResultSet rs = stmt.executeQuery();

            // Only the first matching row is used. The method returns null when the account has no
            // institution row.
            if (rs.next()) {
                account = new AccountRecord();

                account.setType(rs.getInt("DBID"));
                account.setId(rs.getInt("ACCTID"));
                account.setName(rs.getString("BROKERID"));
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
            // Only the end date is moved to the last day of the month; the start is used as given.
            // startDate must be the first of the month to cover it fully, e.g. a start on the 10th
            // of April reports 10 to 30 April.
            stmt.setDate(2, new SimpleDate(startDate.getMonth(), SimpleDate.daysInMonth(startDate.getMonth(), startDate.getYear()), startDate.getYear()).toSqlDate());
            stmt.setInt(3, category.getId());

            ResultSet rs = stmt.executeQuery();

            String store;
            result = new HashMap<String, Double>();

            // get a listing of each store and its total spent in this category for a specific period
            while (rs.next()) {
                store = rs.getString("STORE");
                // The test total > 0 also drops negative totals, not only zero ones.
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
        // Only EXPENSE transactions in categories whose CONTAINERID matches are summed; other
        // categories in the same month are left out.
        String query = "select sum(transactions.amount) as \"total\" from TRANSACTIONS, CATEGORY " +
                "WHERE TRANSACTIONS.CATEGORYID=CATEGORY.CATID AND CATEGORY.CONTAINERID=? AND " +
                "DATE BETWEEN ? AND ? AND TRANSACTIONS.TRANSACTIONTYPE=?";

        PreparedStatement stmt = null;
        double result = 0;
        SimpleDate startDate = new SimpleDate(date);
        // The range spans the whole month of date whatever its day, e.g. any day in February of a
        // leap year queries 1 to 29.
        startDate.setDay(1);

        SimpleDate endDate = new SimpleDate(date);
        endDate.setDay(date.getDaysInMonth());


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
                // SUM over no matching rows still returns one row holding SQL NULL, and getDouble
                // maps NULL to 0. A month without expenses therefore returns 0.0 either way.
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
        // Each pass calls previousMonth() on the caller's own date object, so after return that
        // object sits six months earlier. Pass a copy if the date is still needed. Entries run
        // newest first, e.g. a June date gives June, May, April, March, February, January.
        Vector result = new Vector<DatedAmount>();

        for (int i = 0; i < 6; i++) {
            DatedAmount da = new DatedAmount();
            // getContainerExpense works on its own copies of date, so the previousMonth() call
            // below is the only change made to it.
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
        Double result = 0.0;
        int currentMonth = 0;
        // This is a working copy, so the caller's date is left unchanged here. A months value of 0
        // or less returns 0.0. For example, months 3 starting in March sums March, April and May.
        SimpleDate startDate = new SimpleDate(date);

        while (currentMonth < months) {
            double amount = getCategoryExpense(category, startDate);
            result += amount;

            startDate.nextMonth();
            currentMonth++;
        }

        return result;
    }


    private Double getCategoryExpense(Category2 category, SimpleDate date) throws SQLException {
        String query = "select sum(transactions.amount) as \"total\" from TRANSACTIONS " +
                "where transactiontype=? and categoryid=? and DATE between ? and ?";

        PreparedStatement stmt = null;
        double result = 0;
        SimpleDate startDate = new SimpleDate(date);
        startDate.setDay(1);

        SimpleDate endDate = new SimpleDate(date);
        endDate.setDay(date.getDaysInMonth());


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
        // Expenses reach the account only through PURCHASE.ACCTID, so an expense transaction
        // without a matching purchase row is not counted.
        String query = "select sum(transactions.amount) as \"total\" " +
                "from TRANSACTIONS, PURCHASE where " +
                "transactiontype=? and transactions.purchaseid=purchase.purchaseid and purchase.acctid=? and DATE " +
                "between ? and ?";

        PreparedStatement stmt = null;
        double result = 0;
        SimpleDate startDate = new SimpleDate(date);
        startDate.setDay(1);

        SimpleDate endDate = new SimpleDate(date);
        endDate.setDay(date.getDaysInMonth());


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

    public final Vector getMonthlyAccountExpenses(Account account, SimpleDate date) throws SQLException {
        // As in getMonthlyContainerExpenses, the passed date is moved back six months and the
        // entries run newest first.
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

    public final Vector getMonthlyCashExpenses(SimpleDate date) throws SQLException {
        // The passed date is moved back six months by the loop below, and the entries run newest
        // first.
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


    private Double getCashExpense(SimpleDate date) throws SQLException {
        // Only purchases whose payment_type equals PaymentType.CASH.toString() are counted, joined
        // to their transactions by purchaseid.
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
        endDate.setDay(date.getDaysInMonth());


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
        // The loop moves the caller's date back six months; entries run newest first, starting
        // with the month of the given date.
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
            // The start date is taken as given while the end is the month's last day, so date
            // should be the first of the month.
            stmt.setDate(1, date.toSqlDate());
            stmt.setDate(2, new SimpleDate(date.getMonth(), 
            		SimpleDate.daysInMonth(date.getMonth(), date.getYear()), date.getYear()).toSqlDate());
            stmt.setInt(3, containerId);

            ResultSet rs = stmt.executeQuery();

            String purpose;
            // A HashMap keeps no order, so the descending ORDER BY only decides which entries
            // arrive, not their order; listeners must sort for themselves. LIMIT 5 applies before
            // the total > 0 filter below, so fewer than five entries can arrive.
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

        // This sums PURCHASE.AMOUNT directly with no TRANSACTIONS join, so no transaction type
        // filter applies, unlike the expense queries.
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
            // The start date is used as given and the end is the last day of its month, so pass
            // the first to cover the whole month.
            stmt.setDate(1, date.toSqlDate());
            stmt.setDate(2, new SimpleDate(date.getMonth(), 
            		SimpleDate.daysInMonth(date.getMonth(), date.getYear()), date.getYear()).toSqlDate());
            stmt.setInt(3, account.getAccountId());


            ResultSet rs = stmt.executeQuery();
            String store;
            // As with the top categories, the map drops the SQL ordering. Up to ten stores pass
            // the LIMIT, minus any whose total is not positive.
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
}
