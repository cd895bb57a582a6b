import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Reads and writes the budget tables through one static JDBC connection shared by every instance,
 * while each instance keeps its own listener list.
 */
public class BudgetDatabase {

    static Logger log=Logger.getLogger(BudgetDatabase.class);

    /** The connection shared by the methods in this class. */
    private static Connection connection;

    private static String cachedFilePath = null;
    private static String databaseName = "budgetdb";

    /**
     * Listeners subscribed to this instance; publishIncomes and publishCategoryNames send their
     * events here.
     */
    private List listeners=new ArrayList();      //list hold subscribed listeners
    private static String databasePassword = "CHANGE_ME";
    private static String dataDirectory = System.getProperty("user.home") + "/.homebudgetpro";
    private static String databaseUser = "budgetdb";
    private static String connectionUrl = null;

    /**
     * Recomputes the stored balance from the transaction tables before writing, so the AMOUNT
     * column never keeps a caller-supplied balance. Columns map as description to NAME, amount to
     * BUDGET, balance to AMOUNT, isActive() to DELETED, parentId to CONTAINERID and typeId to
     * RANK, the same mapping toCategories reads back.
     */
    public final void updateCategory2(Category2 category) {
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

                double expense = getTransactionTotal(catId, TransactionType2.EXPENSE);
                double deposit = getTransactionTotal(catId, TransactionType2.DEPOSIT);
                double transferInto = getTransferDepositTotal(catId, true);
                double transferOut = getTransferDepositTotal(catId, false);
                // Transfers in count like deposits and transfers out like expenses: deposits 500,
                // transfers in 100, expenses 250 and transfers out 50 give 500 + 100 - (250 + 50)
                // = 300.
                double balance = deposit + transferInto - (expense + transferOut);

                // Set on the object before binding parameter 3, so the caller's category also ends
                // up holding the new balance.
                category.setBalance(balance);

                preparedStatement.setDouble (3, category.getBalance());
                preparedStatement.setBoolean  (4, category.isActive()); //DELETED
                preparedStatement.setInt  (5, category.getParentId());
                preparedStatement.setInt  (6, category.getTypeId());
                preparedStatement.setInt (7, category.getId());

                //execute
                preparedStatement.executeUpdate ();

                // The level check avoids building the category string when debug logging is off.
                if (log.isDebugEnabled())
                    log.debug("updateCategory() - update completed\n"+category.toString());

                //if category is not deleted, ensure the budget change entry
                //for the current month matches its budget
                if (!category.isActive()) {
                    SimpleDate today = new SimpleDate((byte) 0);
                    // The result is read as {date, Double amount, Integer change id}, so the casts
                    // below depend on that order.
                    Object changeData[] = getLastBudgetChange2(category.getId(), today);
                    if (changeData != null) {
                        SimpleDate changeDate = (SimpleDate) changeData[0];
                        double changeAmount = ((Double) changeData[1]).doubleValue();

                        // Exact double comparison, so any difference at all between the last
                        // recorded amount and the budget writes a change row.
                        if (changeAmount != category.getAmount()) {
                            // A change already made this month is overwritten in place; an older
                            // one is kept and a new row is added for this month.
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
                // Closing the statement also closes the ResultSet it produced, so no result set is
                // closed separately anywhere in this class.
                if (preparedStatement != null)
                    preparedStatement.close();
            }
        } catch (Throwable undeclared) {
            // Every Throwable, including one thrown by close in the finally block, is passed to
            // rethrow; the throw keyword lets the compiler treat this path as ending the method.
            throw rethrow(undeclared);
        }
    }

    /** getCategoryID()
     *
     * @param nameOfCategory this is the name of the category we are looking for
     * @return the id of the category name, or -1 if not found
     */
    public final int getCategoryId(String nameOfCategory) {
        try {
            int categoryId = -1;
            PreparedStatement preparedStatement = null;

            final String sql = "SELECT CATID FROM PUBLIC.CATEGORY WHERE LOWER(NAME)=?";

            try {
                ensureConnection();

                preparedStatement = connection.prepareStatement(sql);
                // Lowercasing both sides makes the lookup case-insensitive; a null name fails here
                // before any query. If several names differ only in case, the first row returned
                // wins.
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
    public final String getCategoryName2(int categoryId) {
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
     * Declares SQLException rather than converting it, unlike most methods here.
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
            // Unlike the lookups, this match on NAME is case-sensitive, and every row with that
            // exact name in the container is updated, or none.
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
                    // The isActive flag is what gets written to DELETED, so true here marks the
                    // row deleted; parentId -1 and typeId 0 detach it from its container and rank.
                    category.setActive(true);
                    category.setParentId(-1);
                    category.setTypeId(0);

                    // This write recomputes the balance and, because the flag is now true, skips
                    // the budget-change bookkeeping.
                    updateCategory2(category);
                } else {

                    // Only categories with no transactions are removed outright, so transaction
                    // rows never point at a missing category.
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
        PreparedStatement preparedStatement = null;

        final String sql=
                "SELECT COUNT(*) AS \"COUNT\" FROM PUBLIC.CATEGORY WHERE LOWER(NAME)=?" +
                " AND DELETED=?";

        try {
            ensureConnection();

            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, catName.toLowerCase());
            // allCategories is bound straight to the DELETED column: true matches only rows marked
            // deleted, false only rows not so marked.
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
    public final double getBudgetTotal2() {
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
    public final double getIncomeTotal() {
        try {
            PreparedStatement preparedStatement = null;
            final String sql = "SELECT SUM(AMOUNT) AS \"INCOME_TOTAL\" FROM PUBLIC.INCOME";

            try {
                ensureConnection();
                preparedStatement = connection.prepareStatement(sql);

                final ResultSet rs =  preparedStatement.executeQuery();
                // SUM with no GROUP BY always yields one row; over an empty table its value is SQL
                // NULL, which getDouble returns as 0.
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
    public final void publishIncomes() {
        // The event carries the freshly read Vector, not a shared copy held by this class.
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
                    // The income id goes into the categoryId field and ACCOUNTID into rowIndex, so
                    // readers of these entries must take those fields with that meaning.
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

    public final double getAvailableBudget() {

        double totalIncomeExpenses = getIncomeTotal();

        double budgetTotal = getBudgetTotal2();

        // Can be negative when budgets exceed income: income 3000 and budgets 2600 give 400,
        // budgets 3200 give -200.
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

            SimpleDate endDate = new SimpleDate (startDate);
            // End date is the last day of the month, so BETWEEN covers the whole month inclusive:
            // 1 to 30 for a 30-day month.
            endDate.setDay(SimpleDate.daysInMonth(monthAndYear.getMonth(),
                    monthAndYear.getYear()));

            // Only rows whose DETAILS text equals this literal exactly are counted.
            preparedStatement.setString (1, "Income Dispersal");

            preparedStatement.setDate (2, startDate.toSqlDate());
            preparedStatement.setDate (3, endDate.toSqlDate());

            final ResultSet rs = preparedStatement.executeQuery();

            // An aggregate always returns one row, so this branch is never taken; a month with no
            // matching transactions reaches getDouble with SQL NULL and yields 0.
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
            // Same whole-month window as the income dispersal total, built from day 1 to
            // daysInMonth.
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

        final String sql = "SELECT SUM(AMOUNT) AS \"TOTAL\" FROM " +
                "PUBLIC.TRANSACTIONS WHERE CATEGORYID=? AND TRANSACTIONTYPE=?";

        PreparedStatement preparedStatement = null;

        try {
            ensureConnection();

            preparedStatement = connection.prepareStatement(sql);

            //set the category and transaction type
            preparedStatement.setInt (1, categoryId);
            // Type is matched by its string form, so stored TRANSACTIONTYPE values must equal
            // TransactionType2.toString().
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

        String sql;

        // true totals transfers received by the category (TOCATID), false totals transfers sent
        // from it (FROMCATID); only TRANSFER rows count in either case.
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
    public final Vector getCategoriesForContainer(int containerId){
        try {
            PreparedStatement preparedStatement = null;
            Vector categories = new Vector();

            // Only non-deleted children are listed, in RANK order.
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
    public final Vector getAllCategories2(boolean includeDeleted) {
        try {
            PreparedStatement preparedStatement = null;
            Vector categories = new Vector();
            final String sql;

            // The two queries order differently: active-only by CATID, all categories by NAME.
            if (!includeDeleted)
                sql = "SELECT * FROM PUBLIC.CATEGORY WHERE DELETED=? ORDER BY CATID";
            else
                sql = "SELECT * FROM PUBLIC.CATEGORY ORDER BY NAME";

            try {
                ensureConnection();
                preparedStatement = connection.prepareStatement(sql);

                // The deleted-inclusive query has no placeholder, so a parameter is bound only for
                // the active-only query.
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
     * Reads every remaining row into Category2 objects using the column mapping updateCategory2
     * writes. It does not close the ResultSet; closing the statement in the caller does.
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
            cat.setActive(rs.getBoolean("DELETED"));
            cat.setParentId(rs.getInt("CONTAINERID"));
            cat.setTypeId(rs.getInt("RANK"));

            v.addElement(cat);
        }

        return v;
    }

    /** publishCategoryNames() - gets vector of category names and
     *  notifies listeners
     */
    public final void publishCategoryNames() {
        final UpdateEvent event=new UpdateEvent();
        final Vector allCategoryNames = getAllCategoryNames();

        event.type=DataType.VECTOR;
        event.listData=allCategoryNames;

        notifyListeners(event);

    }

    /** getAllCategoryNames() - returns a vector List of all category names
     *  from database Categories table.
     */
    public final Vector getAllCategoryNames() {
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
                    // Names are ordered case-insensitively but returned with their stored case.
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
            // A missing id gives null rather than an exception; any count other than exactly one
            // row also gives null.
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
        try {
            PreparedStatement preparedStatement = null;
            final String sql =
                    "INSERT INTO PUBLIC.CATEGORY_BUDGET_CHANGES (" +
                    "CATEGORYID, NEWAMOUNT, DATEEFFECTIVE) VALUES(?, ?, ?)";

            try {
                // Checking the month first keeps this path to at most one change row per category
                // per month; an existing row is updated rather than duplicated.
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
     * Overwrites both the amount and the effective date of one existing change row chosen by its
     * id.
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
     * Returns the first change row for the category whose date falls anywhere in the month of
     * dateEffective, or -1 when none does. For a date in February of a leap year the window is day
     * 1 to day 29, both ends included by BETWEEN.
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

        double value = 0.00d;
        // Works on a copy so the caller's startDate is not moved. A start in November with
        // numberOfMonths 3 sums November, December and January. Zero or negative months return 0.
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
        // The loop moves latestDate itself back one month per pass, so the caller's date ends six
        // months earlier: starting in June, the entries are June through January, and latestDate
        // is left at the December before.
        Vector budgetHistory = new Vector();

        for (int i=0; i<6; i++) {
            double budgetAmount = getBudgetAmount2(category.getId(), latestDate);
            // A copy is stored because latestDate keeps changing after this entry is added.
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
            // Only the first matching row is read; if a month holds several dispersals for the
            // category, the rest are ignored. No row gives 0.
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


}
