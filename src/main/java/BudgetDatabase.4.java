import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Data access for purchases, transactions, transfers and summaries. Read methods either return
 * their rows or hand them to listeners in a DatabaseUpdate. Each method closes its
 * PreparedStatement in a finally block.
 */
public class BudgetDatabase
{
    static Logger log = Logger.getLogger(BudgetDatabase.class);
    /**
     * One connection is shared by every instance, and each method calls ensureConnection before
     * preparing a statement.
     */
    private static Connection connection;
    private static String jdbcUrl = null;
    private static String dbUser = "budgetdb";
    private static String dbPassword = "<db-password>";
    private static String dbDirectory = System.getProperty("user.home") + "/.homebudgetpro";
    private static String dbName = "budgetdb";
    private static String databaseFile = null;

    public final void getCashPurchases2(BudgetDate date)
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
                // The month becomes an inclusive range from day 1 to its last day, so BETWEEN
                // covers the whole month. A date in February of a leap year gives 1 to 29.
                BudgetDate firstDay = new BudgetDate(date);
                firstDay.setDay(1);
                BudgetDate lastDay = new BudgetDate(date);
                lastDay.setDay(BudgetDate.daysInMonth(lastDay.getMonth(), lastDay.getYear()));
                preparedstatement.setString(1, PaymentType.CASH.toString());
                preparedstatement.setDate(2, firstDay.toSqlDate());
                preparedstatement.setDate(3, lastDay.toSqlDate());
                ResultSet resultset=preparedstatement.executeQuery();
                vector = readPurchases(resultset);

                // The isDebugEnabled guard keeps the message string from being built when debug
                // logging is off.
                if(log.isDebugEnabled()) { log.debug("getCashPurchases() returned " + vector.size() + "for month: " + date.getMonth() + "/" + date.getYear()); }
            }
            finally
            {
                if(preparedstatement != null) { preparedstatement.close(); }
            }

            // Listeners are notified after the finally block, so the statement is already closed.
            // The vector holds Purchase objects, not a live result set.
            DatabaseUpdate update=new DatabaseUpdate();
            update.type= UpdateType.VECTOR;
            update.listData = vector;
            notifyListeners(update);
        }
        catch(Throwable undeclared)
        {
            // Putting throw in front of rethrow tells the compiler that this path ends, so no
            // return is needed after the catch.
            throw rethrow(undeclared);
        }
    }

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
                // An id that matches no row changes nothing and raises no error, because the
                // update count is not checked.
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


    private static Vector readPurchases(ResultSet resultset) throws SQLException
    {
        Vector vector = new Vector();

        // An empty result gives an empty vector, never null.
        while(resultset.next())
        {
            Purchase purchase = new Purchase();
            purchase.setPurchaseId(resultset.getInt("PURCHASEID"));
            purchase.setStore(resultset.getString("STORE"));

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(resultset.getDate("DATE"));
            purchase.setDate(new BudgetDate(calendar));

            purchase.setAmount(resultset.getDouble("AMOUNT"));
            // PAYMENT_TYPE must hold the exact name of a PaymentType constant. Any other text, or
            // NULL, makes valueOf throw and ends the whole read.
            purchase.setPaymentType(PaymentType.valueOf(resultset.getString("PAYMENT_TYPE")));
            // getInt reads a NULL CHECK_NUM or ACCTID as 0.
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
     * Unlike most methods here, this one passes SQLException to the caller as a checked exception.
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
                // Deleting zero rows is not an error, so a purchase with no transactions passes
                // quietly.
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
                // MAX over an empty table yields SQL NULL, which getInt turns into 0. A result of
                // 0 therefore means the table has no rows.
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




    public final List getAllStores2()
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

    public final void insertTransaction(Transaction transaction)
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
                // The new id is read back as the largest TRANSACTIONID after the insert. This
                // matches the new row only while ids grow with each insert and no other insert
                // lands in between.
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

    public final void updateTransaction(Transaction transaction)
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
                // The WHERE id is bound last, after the eight SET values, matching the order of
                // the placeholders.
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
                // Deposits are left out, so a category whose only transactions are deposits counts
                // as having none.
                preparedstatement.setString(2, "DEPOSIT");
                ResultSet resultset = preparedstatement.executeQuery();
                if(resultset.next())
                {
                    int j = resultset.getInt("COUNT");
                    if(log.isDebugEnabled()) { log.debug("transactionsExist() found " + j + " transactions for ID: " + i); }
                    // COUNT(*) without GROUP BY always yields exactly one row, so this branch
                    // decides the result.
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


    private Vector getCategoryTransactions(Category category, BudgetDate date)
    {
        try
        {
            Vector vector = null;
            PreparedStatement preparedstatement = null;

            // The inner join with PURCHASE drops any transaction whose PURCHASEID has no PURCHASE
            // row.
            String s = "SELECT TRANSACTIONS.TRANSACTIONID, TRANSACTIONS.AMOUNT, TRANSACTIONS.TRANSACTIONTYPE, TRANSACTIONS.CATEGORYID, TRANSACTIONS.FROMID, TRANSACTIONS.DATE, " +
                    "TRANSACTIONS.DETAILS, TRANSACTIONS.PURCHASEID, TRANSACTIONS.BUSINESSEXP, PURCHASE.STORE, PURCHASE.CHECK_NUM, PURCHASE.PAYMENT_TYPE, PURCHASE.ACCTID " +
                    "FROM TRANSACTIONS, PURCHASE WHERE TRANSACTIONS.CATEGORYID=? AND DATE BETWEEN ? AND ? AND TRANSACTIONS.PURCHASEID=PURCHASE.PURCHASEID ORDER BY DATE";
            try
            {
                ensureConnection();
                preparedstatement = connection.prepareStatement(s);
                preparedstatement.setInt(1, category.getId());
                BudgetDate firstDay = new BudgetDate(date);
                firstDay.setDay(1);
                BudgetDate lastDay = new BudgetDate(date);
                lastDay.setDay(BudgetDate.daysInMonth(lastDay.getMonth(), lastDay.getYear()));
                if(log.isDebugEnabled()) { log.debug("firstDay: " + firstDay.toString() + " lastDay: " + lastDay.toString()); }
                preparedstatement.setDate(2, firstDay.toSqlDate());
                preparedstatement.setDate(3, lastDay.toSqlDate());
                ResultSet resultset = preparedstatement.executeQuery();
                vector = new Vector();
                while(resultset.next())
                {
                    Transaction transaction = new Transaction();
                    transaction.setTransactionId(resultset.getInt("TRANSACTIONID"));
                    transaction.setAmount(resultset.getDouble("AMOUNT"));
                    // TRANSACTIONTYPE and PAYMENT_TYPE must hold exact enum constant names, or
                    // valueOf throws and the whole read stops.
                    transaction.setType(TransactionType.valueOf(resultset.getString("TRANSACTIONTYPE")));
                    transaction.setCategoryId(resultset.getInt("CATEGORYID"));
                    transaction.setFromId(resultset.getInt("FROMID"));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(resultset.getDate("DATE"));
                    transaction.setDate(new BudgetDate(calendar));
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
     * endDate comes first in the argument list. The range is inclusive and needs startDate no
     * later than endDate, otherwise nothing matches.
     */
    public final Vector getBusinessTransactions2(BudgetDate endDate, BudgetDate startDate)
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
                // startDate goes to the lower bound of BETWEEN even though it is the second
                // argument.
                preparedstatement.setDate(2, startDate.toSqlDate());
                preparedstatement.setDate(3, endDate.toSqlDate());
                ResultSet resultset = preparedstatement.executeQuery();
                vector = new Vector();
                while(resultset.next())
                {
                    Transaction transaction = new Transaction();
                    transaction.setTransactionId(resultset.getInt("TRANSACTIONID"));
                    transaction.setAmount(resultset.getDouble("AMOUNT"));
                    transaction.setType(TransactionType.valueOf(resultset.getString("TRANSACTIONTYPE")));
                    transaction.setCategoryId(resultset.getInt("CATEGORYID"));
                    transaction.setFromId(resultset.getInt("FROMID"));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(resultset.getDate("DATE"));
                    transaction.setDate(new BudgetDate(calendar));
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

    public final void getCategorySummary(int i, BudgetDate date) throws SQLException
    {
        // The container, date and type filters sit in the ON clause, so every category row comes
        // back. A category that matches no transaction gets a NULL total and a count of 1, because
        // count(*) counts the outer-joined row.
        String s = "select category.catid, category.name, category.budget, sum(transactions.amount) as \"total\", count(*) as \"count\" from CATEGORY left outer join transactions on TRANSACTIONS.CATEGORYID=CATEGORY.CATID AND CATEGORY.CONTAINERID=? AND DATE BETWEEN ? AND ? AND TRANSACTIONS.TRANSACTIONTYPE=? group by category.catid, category.name, category.budget order by category.name asc";
        PreparedStatement preparedstatement = null;
        try
        {
            ensureConnection();

            BudgetDate firstDay = new BudgetDate(date);
            firstDay.setDay(1);
            BudgetDate lastDay = new BudgetDate(date);
            lastDay.setDay(BudgetDate.daysInMonth(lastDay.getMonth(), lastDay.getYear()));
            // 1004 and 1007 are ResultSet.TYPE_SCROLL_INSENSITIVE and ResultSet.CONCUR_READ_ONLY,
            // so listeners get a read-only result set they can scroll.
            preparedstatement = connection.prepareStatement(s, 1004, 1007);
            preparedstatement.setInt(1, i);
            preparedstatement.setDate(2, firstDay.toSqlDate());
            preparedstatement.setDate(3, lastDay.toSqlDate());
            preparedstatement.setString(4, TransactionType.EXPENSE.toString());
            ResultSet resultset = preparedstatement.executeQuery();

            DatabaseUpdate update=new DatabaseUpdate();
            update.type=UpdateType.RESULTSET;
            update.payload=resultset;
            // Closing the statement in finally also closes this result set. Listeners must read it
            // before notifyListeners returns.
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

    private double getAccountSum(Account account, BudgetDate date) throws SQLException
    {
        String s = "select sum(amount) as \"sum\" from public.purchase where date between ? and ? and purchase.acctid=?";
        BudgetDate firstDay = new BudgetDate(date);
        firstDay.setDay(1);
        // lastDay starts as a copy of firstDay to take its month and year, then moves to the
        // month's last day.
        BudgetDate lastDay = new BudgetDate(firstDay);
        lastDay.setDay(date.getDaysInMonth());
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

            // An aggregate without GROUP BY returns one row. With no purchases in the month, SUM
            // is NULL and getDouble returns 0.0.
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
    public final Vector getMonthlySummaries(Account account, BudgetDate date) throws SQLException
    {

        // Entries run from the given month backward, newest first, six in all.
        Vector vector = new Vector();
        for(int i = 0; i < 6; i++)
        {
            MonthlySum summary=new MonthlySum();
            double sum = getAccountSum(account, date);
            // A new BudgetDate is stored for each entry because date itself is passed to
            // previousMonth on every pass. The caller's own date object goes through those six
            // calls.
            summary.setDate(new BudgetDate(date));
            summary.setAmount(sum);
            vector.addElement(summary);
            date.previousMonth();
        }

        return vector;
    }

    private DatabaseUpdate getAccountSummary(Account account, BudgetDate date) throws SQLException
    {
        String s = "select sum(amount) as \"sum\", count(*) as \"count\" from public.purchase where date between ? and ? and purchase.acctid=?";
        BudgetDate firstDay = new BudgetDate(date);
        firstDay.setDay(1);
        BudgetDate lastDay = new BudgetDate(firstDay);
        lastDay.setDay(date.getDaysInMonth());
        PreparedStatement preparedstatement = null;
        DatabaseUpdate update=new DatabaseUpdate();
        try
        {
            ensureConnection();
            preparedstatement = connection.prepareStatement(s);
            preparedstatement.setDate(1, firstDay.toSqlDate());
            preparedstatement.setDate(2, lastDay.toSqlDate());
            preparedstatement.setInt(3, account.getAccountId());
            ResultSet resultset = preparedstatement.executeQuery();
            // One row always comes back here. For a month without purchases the payloads become
            // the account, 0.0 and 0.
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

    public final void getAccountSummaries(Vector vector, BudgetDate date) throws SQLException
    {
        Vector vector1 = new Vector();
        // This runs one query per account and then sends a single notification. An empty vector
        // still notifies with an empty list, and a non-Account element fails the cast.
        for(Iterator iterator = vector.iterator(); iterator.hasNext();)
        {
            Account account = (Account)iterator.next();
            DatabaseUpdate update = getAccountSummary(account, date);
            vector1.addElement(update);
        }

        DatabaseUpdate update1=new DatabaseUpdate();
        update1.listData=vector1;
        update1.type=UpdateType.VECTOR;

        notifyListeners(update1);
    }

    public final Vector getCategoryTransfers2(Category category, BudgetDate date)
    {
        try
        {
            Vector vector = null;
            PreparedStatement preparedstatement = null;
            // The category id is bound twice, so a transfer is found whether the category is the
            // source or the target.
            String s = "SELECT * FROM PUBLIC.TRANSFER_DEPOSIT WHERE TRANSACTIONTYPE=? AND (FROMCATID=? OR TOCATID=?) AND DATE BETWEEN ? AND ? ORDER BY DATE";

            try
            {
                ensureConnection();
                preparedstatement = connection.prepareStatement(s);
                BudgetDate firstDay = new BudgetDate(date);
                firstDay.setDay(1);
                BudgetDate lastDay = new BudgetDate(date);
                lastDay.setDay(BudgetDate.daysInMonth(lastDay.getMonth(), lastDay.getYear()));
                preparedstatement.setString(1, TransactionType.TRANSFER.toString());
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

    public final Vector getTransfersForAccount2(Account account, BudgetDate date)
    {
        try
        {
            Vector result = null;
            PreparedStatement preparedstatement = null;
            // Both transfers and deposits are returned, with the account on either side.
            String s = "SELECT * FROM PUBLIC.TRANSFER_DEPOSIT WHERE (TRANSACTIONTYPE=? OR TRANSACTIONTYPE=?) AND (FROMACCTID=? OR TOACCTID=?) AND DATE BETWEEN ? AND ? ORDER BY DATE";

            try
            {
                ensureConnection();
                preparedstatement = connection.prepareStatement(s);
                BudgetDate firstDay = new BudgetDate(date);
                firstDay.setDay(1);
                BudgetDate lastDay = new BudgetDate(date);
                lastDay.setDay(BudgetDate.daysInMonth(lastDay.getMonth(), lastDay.getYear()));
                preparedstatement.setString(1, TransactionType.TRANSFER.toString());
                preparedstatement.setString(2, TransactionType.DEPOSIT.toString());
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
    public final Transaction findFinalizePayment(Account account, BudgetDate date) throws SQLException
    {
        String s = "SELECT * FROM PUBLIC.TRANSFER_DEPOSIT WHERE (FROMACCTID=? OR TOACCTID=?) AND DATE BETWEEN ? AND ? AND DETAILS LIKE ?";
        PreparedStatement preparedstatement = null;
        try
        {
            ensureConnection();
            BudgetDate firstDay=new BudgetDate(date);
            firstDay.setDay(1);
            BudgetDate lastDay=new BudgetDate(date);
            lastDay.setDay(BudgetDate.daysInMonth(lastDay.getMonth(), lastDay.getYear()));
            preparedstatement=connection.prepareStatement(s);
            preparedstatement.setInt(1, account.getAccountId());
            preparedstatement.setInt(2, account.getAccountId());
            preparedstatement.setDate(3, firstDay.toSqlDate());
            preparedstatement.setDate(4, lastDay.toSqlDate());
            // The % makes this a prefix match on DETAILS.
            preparedstatement.setString(5, "Finalize Pay%");
            ResultSet resultset=preparedstatement.executeQuery();
            Vector vector=readTransferDeposits(resultset);
            // Two or more matching rows give null, the same as none.
            if(vector.size()==1)
            { return (Transaction)vector.elementAt(0); }
        }

        finally
        {
            if(preparedstatement!=null)
            { preparedstatement.close(); }
        }

        return null;
    }
}
