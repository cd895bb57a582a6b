import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import lombok.SneakyThrows;

import net.sf.ofx4j.domain.data.common.Transaction;
import net.sf.ofx4j.domain.data.common.TransactionType;

import org.apache.log4j.Logger;

public class BudgetDatabase
{
   static Logger log = Logger.getLogger (BudgetDatabase.class);
   /**
    * A single connection is shared by every instance. Each method calls ensureConnection before
    * preparing its statement.
    */
   private static Connection connection;
   private static String databaseName = "budgetdb";
   private static String dbPassword = "<DB_PASSWORD>";
   /**
    * The data directory sits under the current user's home directory.
    */
   private static String dataDir = System.getProperty ("user.home") + "/.homebudgetpro";
   private static String dbName = "budgetdb";
   private static String connectionUrl = null;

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
      PreparedStatement ps = null;
      ResultSet rs = null;
      String sql = "SELECT NAME FROM PUBLIC.ACCOUNTS WHERE DELETED=? AND DEFAULT=? AND ";

      // A SAVINGS search also accepts CHECKING accounts, so that case has four placeholders and
      // every other kind has three. The placeholder count here must match the parameters bound
      // below.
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
         // Only the first matching row is returned. With several default accounts of the kind
         // there is no ORDER BY, so which name comes back depends on the database's row order.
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
         // Closing a JDBC statement also closes its current result set, so rs is not closed
         // separately. The same holds in every method here.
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
   public final Account getAccount2(int acctId)
   {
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

         // Exactly one row is required. No match, a deleted account, or more than one row all
         // return null.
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
      PreparedStatement ps = null;
      ResultSet rs = null;
      // COUNT(*) without GROUP BY returns one row, so the empty-result branch serves only as a
      // fallback. This count does not filter on DELETED.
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
      PreparedStatement ps = null;
      ResultSet rs = null;
      // Amount is compared by exact equality on a double. All four values must match a stored row
      // for the purchase to count as existing.
      String sql = "SELECT COUNT(*) AS \"COUNT\" FROM PUBLIC.PURCHASE WHERE " +
              "ACCTID=? AND STORE=? AND DATE=? AND AMOUNT=?";

      try
      {
         ensureConnection();
         ps = connection.prepareStatement(sql);

         ps.setInt(1, acctId);
         ps.setString(2, store);
         // date must not be null, since it is dereferenced here and again in the debug messages.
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
   public final boolean downloadedTransactionExists(Transaction transaction,
                                                    int acctId)
   {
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
         // The posted date goes through SimpleDate before binding, the same path used for the
         // other DATE parameters in this class.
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
      PreparedStatement ps = null;
      ResultSet rs = null;
      // Ordering by date descending and taking the first row yields the latest date. Deleted rows
      // are ignored, and no rows gives null.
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
      PreparedStatement ps = null;
      ResultSet rs = null;
      Vector tmpListData = null;
      Vector newData = null;
      Map returnMap = null;
      Iterator it = null;

      // Only the accounts returned by getAccountsWithInstitution are visited. Downloaded rows
      // under any other account id never appear in the map.
      tmpListData = getAccountsWithInstitution();
      returnMap = new HashMap();

      String sql = "SELECT * FROM PUBLIC.DOWNLOADED_TRANSACTIONS WHERE ACCTID=? AND DELETED=? " +
              "ORDER BY DATE";

      try
      {
         ensureConnection();
         // One statement is prepared once and re-executed for each account with new parameters.
         // Under JDBC, each executeQuery closes the result set from the previous run on the same
         // statement.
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
               // Accounts with no downloaded transactions get no entry at all. Callers see a
               // missing key, not an empty vector.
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
      PreparedStatement ps = null;
      ResultSet rs = null;
      // Rows already named newName match as well. A repeated call therefore moves those rows to
      // the new category too. There is no DELETED filter, so deleted rows are renamed along with
      // the rest.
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
            // The category id is stored in the transaction's index field before it is written
            // back.
            it.index = categoryid;

            // send the data back to the database
            PreparedStatement updatePs = null;
            // One update is prepared and closed per row inside the loop. The query's rows were
            // already read into data, so the outer result set is no longer needed here.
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
      Vector data = new Vector();
      IndexedTransaction trans = null;

      // This reads the result set to its end but does not close it. The caller owns closing the
      // statement that produced it.
      while (rs.next())
      {
         trans = new IndexedTransaction();

         trans.setId(rs.getString("ID"));
         trans.setName(rs.getString("NAME"));
         trans.setAmount(rs.getDouble("AMOUNT"));
         trans.setDatePosted(rs.getDate("DATE"));
         // Enum valueOf requires TYPE to hold the exact name of a TransactionType constant. Any
         // other value throws an IllegalArgumentException, and a null value throws a
         // NullPointerException.
         trans.setTransactionType(TransactionType.valueOf(rs.getString("TYPE")));

         // The index field carries the category id. With JDBC getInt, a NULL CATEGORYID reads as
         // 0.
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
      PreparedStatement ps = null;
      ResultSet rs = null;
      // Only rows with an id above 0 that are not deleted count.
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
      PreparedStatement ps = null;
      ResultSet rs = null;
      // There is no DELETED filter, so a deleted transaction is still returned. If several rows
      // share the id, the first one read wins.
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
      double total = 0.0;
      PreparedStatement ps = null;
      ResultSet rs = null;
      // This sums the TRANSACTIONS table, not PURCHASE, and only EXPENSE rows. SUM over no rows
      // yields SQL NULL, which getDouble reads as 0.0, so an empty month totals 0.0.
      String sql = "SELECT SUM(AMOUNT) AS \"TOTAL\" FROM PUBLIC.TRANSACTIONS " +
              "WHERE CATEGORYID=? AND DATE BETWEEN ? AND ? AND TRANSACTIONTYPE=?";

      SimpleDate[] dates = new SimpleDate[2];

      try
      {
         // create two SimpleDate objects that house the first and last
         // date for the passed in month/year combination
         dates[0] = new SimpleDate(start.getMonth(), 1, start.getYear());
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
      // LinkedHashMap keeps the keys in the order catIds was given, so listeners see the
      // categories in the caller's order.
      Map map = new LinkedHashMap();
      Vector monthTotals = null;
      SimpleDate date = null;

      // iterate through all the category ids
      for (int catId : (Vector<Integer>) catIds)
      {
         // A fresh date for each category restarts the month walk at firstMonth. Reusing one date
         // would carry on from where the previous category stopped.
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
      // The HASHTABLE type tells listeners to read mapData rather than listData.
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
      Vector data = new Vector();
      PreparedStatement ps = null;
      ResultSet rs = null;
      // CATID>0 excludes id 0 and below. The ids come back in category name order, not id order.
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
   public final String getAccountName(int acctId)
   {
      String name = null;
      PreparedStatement ps = null;
      ResultSet rs = null;
      String sql = "SELECT NAME FROM PUBLIC.ACCOUNTS WHERE ACCOUNTID=?";

      try
      {
         // An id of 0 or below skips the query and returns null. The lookup does not filter on
         // DELETED.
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
      Vector data = new Vector();
      Account tmpAcct = null;

      while (rs.next())
      {
         // create an account object out of the given
         // info in the result set
         tmpAcct = new Account();
         tmpAcct.setAccountId(rs.getInt("ACCOUNTID"));
         tmpAcct.setAccountName(rs.getString("NAME"));
         // ACCTTYPE must hold the exact name of an AccountKind constant, or valueOf throws.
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

         // LASTTRANSACTION may be NULL. In that case the parent date is set to null rather than to
         // a converted date.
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
         // The payment type must be non-null, since toString is called on it. The same applies in
         // updatePurchase.
         ps.setString(4, purchase.getPaymentType().toString());
         ps.setInt(5, purchase.getCheckNum());
         ps.setBoolean(6, purchase.isPurchaseSplit());
         ps.setBoolean(7, purchase.isReconciled());
         ps.setInt(8, purchase.getAcctId());
         ps.setBoolean(9, purchase.isBusinessExpense());

         // The id is assigned only after the row is written. If the insert throws, the purchase
         // keeps whatever id it held before.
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
         // If no row has this id, executeUpdate changes nothing and no error is raised.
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
      PreparedStatement ps = null;
      ResultSet rs = null;
      String sql = "SELECT PURCHASE_SPLIT FROM PUBLIC.PURCHASE WHERE PURCHASEID=?";

      try
      {
         ensureConnection();
         ps = connection.prepareStatement(sql);
         ps.setInt(1, purchaseId);

         rs = ps.executeQuery();

         // A missing purchase reads as not split.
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
   public final void deletePurchase2(int purchaseId)
   {
      PreparedStatement ps = null;
      String sql = "DELETE FROM PUBLIC.PURCHASE WHERE PURCHASEID=?";

      try
      {
         ensureConnection();
         ps = connection.prepareStatement(sql);

         ps.setInt(1, purchaseId);

         // Deleting an id that does not exist affects no rows and still logs success.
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
   public final void reducePurchaseAmount(int purchaseId, double amount)
   {
      // The purchaseId must exist. getPurchase2 returns null for an unknown id, and the next line
      // then throws a NullPointerException.
      Purchase purchase = getPurchase2(purchaseId);

      // decrement the purchase amount
      purchase.setAmount(purchase.getAmount() - amount);

      // check to see if there are any linked transactions to this purchase
      // in the event that we're removing the last transaction from the
      // purchase, delete the purchase altogether.
      int trans = countTransactionsByPurchase(purchaseId);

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
   public final Purchase getPurchase2(int purchaseId)
   {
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
   public final void findPurchasesBetween(SimpleDate startDate, SimpleDate endDate)
   {
      PreparedStatement ps = null;
      // Both ends of the range are included, and purchases from every account are returned.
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

      // The event is sent only after the statement is closed. If the query throws, listeners
      // receive nothing.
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
                                                     SimpleDate endDate, int catId)
   {
      PreparedStatement ps = null;

      // The join returns one row per matching transaction. A purchase with several transactions in
      // the category can therefore appear more than once.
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
                                             SimpleDate monthAndYear)
   {
      PreparedStatement ps = null;
      // This empty vector is replaced by the query result. It only remains if the query throws
      // before the assignment.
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
         // The search covers the whole month of monthAndYear, whatever its day: from day 1 up to
         // the last day given by daysInMonth.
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
}
