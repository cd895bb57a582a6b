import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Locale;
import java.util.Vector;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

public class BudgetDatabase 
{
	private static Connection connection = null;
	static Logger log = Logger.getLogger(BudgetDatabase.class);
	private static String databaseName = "budgetdb";
	private static String dataDirectory = System.getProperty("user.home") + "/.homebudgetpro";
	private static String defaultDatabaseName = "budgetdb";
	private static String databasePath = null;
	private static String lockedMessage = "The Budget DB is LOCKED!!";
	private static String lockFileName = BudgetDatabase.defaultDatabaseName + "_LOCKED.txt";

/** PUBLIC
 * updateTransferDeposit3() changes the amount of the transfer deposit found
 * for the given account and month by adding or subtracting newAmount.
 */
public final void updateTransferDeposit3(Account account, SimpleDate date, double newAmount, boolean subtractPayment) throws SQLException
{ PreparedStatement pstmt = null;
    // The settings row and the transfer deposit are both addressed by ID, so only the one row
    // returned by findFinalizePayment is changed.
    final String setAcct =    "UPDATE PUBLIC.TRANSFER_DEPOSIT SET AMOUNT=? WHERE ID=?";
    try { 
        // When no finalize payment exists for this account and month, nothing is written and no
        // error is raised.
        Transaction2	transfer = findFinalizePayment(account, date);
        if(transfer != null)
        {   double newValue = 0.0, currentAmount;
            pstmt = connection.prepareStatement(setAcct);
            currentAmount = transfer.getAmount();
            // The sign is flipped for TRANSFER rows. With an amount of 100, newAmount 20 and
            // subtractPayment true, a TRANSFER becomes 120 and any other type becomes 80.
            if(transfer.getType() == TransactionType.TRANSFER)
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
    // A PURCHASEID of 0 marks a transaction that belongs to no purchase. The date range covers the
    // whole month, from day 1 to the last day inclusive.
    final String 		getTrans = "SELECT * FROM PUBLIC.TRANSACTIONS WHERE CATEGORYID=? AND PURCHASEID=? AND DETAILS=? AND DATE BETWEEN ? AND ?";
    try { 
        SimpleDate	begin, end;
        begin = new SimpleDate(month); begin.setDay(1);
        end = new SimpleDate(month);
        // The last day comes from daysInMonth, so February of a leap year ends on the 29th.
        end.setDay(SimpleDate.daysInMonth(month.getMonth(), month.getYear()));
        ensureConnection();
        pstmt = connection.prepareStatement(getTrans);
        pstmt.setInt(1, catID); pstmt.setInt(2, 0); pstmt.setString(3, details);
        pstmt.setDate(4, begin.toSqlDate()); pstmt.setDate(5, end.toSqlDate());
    data = readTransactions(pstmt.executeQuery());
        // Only an exact single match is returned. Zero rows or several rows with the same details
        // both give null.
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
    // When no transaction has this purchase id, an empty Vector is returned, never null.
    Vector 				trans = new Vector();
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
public final	void				sendTransactionsByPurchase(int purchaseID)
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
public final	int					getPurchaseId(int transID)
{ int						purchID = -1;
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
    // Stays 0 when the purchase has no transactions.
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
 * Reads every remaining row of rs into Transaction2 objects in result order. The result set is not
 * closed here; the caller's statement close releases it.
 */
private static  Vector          readTransactions(ResultSet rs) throws SQLException
{ Vector 					data = new Vector();
    Transaction2			trans;
    Calendar 			cal;

    while(rs.next()) {
        trans = new Transaction2();

        trans.setTransactionId(rs.getInt("TRANSACTIONID"));
        trans.setAmount(rs.getDouble("AMOUNT"));
        // valueOf requires the stored text to match a TransactionType constant name exactly, and
        // throws IllegalArgumentException otherwise.
        trans.setType(TransactionType.valueOf(rs.getString("TRANSACTIONTYPE")));
        trans.setCategoryId(rs.getInt("CATEGORYID"));
        trans.setFromId(rs.getInt("FROMID"));
        cal = Calendar.getInstance();
        // Only the date part is kept; it goes through a Calendar to build a SimpleDate.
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
    // Walks the text one apostrophe at a time. For "a'b'c": piece "a'" gives "a''", then piece
    // "b'" gives "a''b''", then the tail "c" gives "a''b''c".
    int oldIndex = 0;
    int index = 0;
    String newDesc = null;
    while (index != -1) 
    { 
    	index = desc.indexOf("'", oldIndex);
		if (index != -1) 
		{	String piece = desc.substring(oldIndex, index + 1);
			// On the first apostrophe newDesc is still null, so it starts from the piece alone
			// instead of concatenating onto "null".
			newDesc = (oldIndex == 0) ? piece + "'" : newDesc + piece + "'";
			oldIndex = index + 1;
    	}
		else if (oldIndex != 0) 
		{	
			newDesc += desc.substring(oldIndex, desc.length());
		}
    }
    // No apostrophe at all leaves newDesc null, and the description is used unchanged.
    if (newDesc == null) { newDesc = desc; }
    pstmt.setString(1, newDesc); 
    pstmt.setDouble(2, income.getAmount()); pstmt.setBoolean(3, income.isVariable());
    // The entry's row index is written to ACCOUNTID, and updateIncome writes it the same way.
    pstmt.setInt(4, income.getRowIndex());
    pstmt.executeUpdate();
    // The id is read after the insert and kept in the entry's category id field. updateIncome uses
    // that field as INCOMEID, so this must run before any update of the same entry.
    income.setCategoryId(nextId("INCOMEID", "INCOME"));
    if(log.isDebugEnabled()) log.debug("inserting income "+"\n"+income.toString());
} finally {
    if(pstmt != null) pstmt.close();
} 
} // insertIncome()

public final	void				updateIncome(LedgerEntry income) throws SQLException
{ PreparedStatement   pstmt = null;
    final String 		updateIncome = "UPDATE PUBLIC.INCOME SET DESCRIPTION=?, AMOUNT=?, VARIABLEAMT=?, ACCOUNTID=? " +
            "WHERE INCOMEID=?";
    try {           
        ensureConnection();
        pstmt = connection.prepareStatement(updateIncome);
        pstmt.setString(1, income.getDescription()); pstmt.setDouble(2, income.getAmount());
        pstmt.setBoolean(3, income.isVariable());
        // Parameter 5 is the INCOMEID that insertIncome stored in the category id field.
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
public final	boolean				hasVariableIncome()
{
    Vector      incomeData;

        incomeData = getAllIncomes2();
    // Returns false when there are no incomes at all.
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
public final	void				insertIncomeDispersal(double totalAmount, double dispersedAmount, SimpleDate month)
{ PreparedStatement   pstmt = null;
    final String 		addIncome = "INSERT INTO PUBLIC.INCOME_DISPERSAL (MONTH, YEAR, INCOMETOTAL, " +
            "AMOUNT, VARIABLE) VALUES(?, ?, ?, ?, ?)";
    try {           
        ensureConnection();
        pstmt = connection.prepareStatement(addIncome);

        // With a null month, the month and year written come from SimpleDate((byte)0).
        SimpleDate app = new SimpleDate((byte)0);
        if(month != null) app = new SimpleDate(month);
        pstmt.setInt(1, app.getMonth()); pstmt.setInt(2, app.getYear());
        pstmt.setDouble(3, totalAmount); 
        pstmt.setDouble(4,dispersedAmount);
        // The VARIABLE flag is a snapshot of the current income entries at insert time. Later
        // changes to incomes do not alter rows already written.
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
public final	boolean 			isIncomeDispersed2(SimpleDate month)
{ PreparedStatement   pstmt = null;
    final String strIsIncomeDisp = "SELECT COUNT(*) AS \"COUNT\" FROM PUBLIC.INCOME_DISPERSAL WHERE MONTH=? AND YEAR=?";
    try {           
    ensureConnection();
        pstmt = connection.prepareStatement(strIsIncomeDisp);
    pstmt.setInt(1, month.getMonth());
    pstmt.setInt(2, month.getYear());

    ResultSet rs = pstmt.executeQuery();
    // Any number of rows for the month counts as dispersed, so duplicate dispersals still give
    // true.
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
    final String strGetLastIncDisp = "SELECT MONTH, YEAR FROM PUBLIC.INCOME_DISPERSAL ORDER BY YEAR, MONTH";
    Statement state = null;
    try {
        ensureConnection();
        // A scroll-insensitive result set is needed for rs.last().
        state = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ResultSet rs = state.executeQuery(strGetLastIncDisp);
        // Rows are ordered ascending by year, then month, so the last row is the latest dispersal.
        // An empty table gives null.
        if(!rs.last()) return null;
        int month = rs.getInt("MONTH"), year = rs.getInt("YEAR");
        // The day is always set to 1; only month and year are stored.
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
        // Only transactions whose DETAILS equal exactly "Income Dispersal" in the month's
        // first-to-last-day range are counted.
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
    final String strGetIncDispTotal = "SELECT VARIABLE FROM PUBLIC.INCOME_DISPERSAL " +
            "WHERE MONTH=? AND YEAR=?";
    boolean result = false;
    try {
        ensureConnection();
        pstmt = connection.prepareStatement(strGetIncDispTotal);
        pstmt.setInt(1, date.getMonth());
        pstmt.setInt(2, date.getYear());

        ResultSet rs = pstmt.executeQuery();
        // If several rows exist for the month, only the first one read decides. No row gives
        // false.
        if(rs.next()) result = rs.getBoolean("VARIABLE");
    } finally {
        if(pstmt != null) pstmt.close();
    }
    return result;
} // isDispersalVariable()

/**
 * Returns the dispersal total, except for a variable dispersal with paychecks recorded. With a
 * total of 2000, a variable dispersal and paychecks of 2300, the result is 2300; with paychecks of
 * 0 it stays 2000.
 */
public final	double				getDispersedIncome(SimpleDate month) throws SQLException
{ double			dispIncome = getIncomeDispersalTotal(month);

    // A zero total means no dispersal, and the variable check is skipped.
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
    String strRetrieveCurrency = "select currency from public.budget_settings where id=1";  
    String currency = null;

    ensureConnection();
    rs = connection.createStatement().executeQuery(strRetrieveCurrency);
    if(rs.next())
        currency = rs.getString("CURRENCY");  
    // No settings row or a NULL currency returns null rather than a default locale.
    if(currency != null)
    {
        // "en_US" splits into language and country; a third part becomes the variant. Any other
        // number of parts falls back to en/us.
        String[] result = currency.split("_");
        if (result.length == 2) app = new Locale(result[0], result[1]);
else if(result.length == 3) app = new Locale(result[0], result[1], result[2]);
else app = new Locale("en", "us");
    }      
    return app;
}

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
 * Every settings read and update addresses the single BUDGET_SETTINGS row with ID=1. When that row
 * is missing, updates change nothing.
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

public final int getTrialPurchases() throws SQLException
{
    final String trial = "SELECT TRIAL_PURCHASES FROM BUDGET_SETTINGS WHERE ID=1";
    ensureConnection();
    ResultSet rs = connection.createStatement().executeQuery(trial);
    Integer app;
    // No settings row returns 0. A NULL column also reads as 0, since ResultSet.getInt maps SQL
    // NULL to 0.
    if(rs.next()) {
        app = rs.getInt("TRIAL_PURCHASES");
        if(app != null) return Integer.parseInt(app.toString());
    }
    return 0;
}

public final int getExpirationDay() throws SQLException
{
    final String expDay = "SELECT EXPIRATION_DAY FROM BUDGET_SETTINGS WHERE ID=1";
    ensureConnection();
    ResultSet rs = connection.createStatement().executeQuery(expDay);
    Integer app;
    if(rs.next()) {
        // Same rules as getTrialPurchases: no row or a NULL value gives 0.
        app = rs.getInt("EXPIRATION_DAY");
        if(app != null) 
            return Integer.parseInt(app.toString());
    }
    return 0;
}

public final int getExpirationYear() throws SQLException
{
    final String expYear = "SELECT EXPIRATION_YEAR FROM BUDGET_SETTINGS WHERE ID=1";
    ensureConnection();
    ResultSet rs = connection.createStatement().executeQuery(expYear);
    Integer app;
    if(rs.next()) {
        // Same rules as getTrialPurchases: no row or a NULL value gives 0.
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

        // A missing settings row is treated as accounts not being used.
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
 * Returns -1 both when there is no settings row and when any SQLException occurs. Callers cannot
 * tell the two apart.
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
        // Errors while closing are swallowed so that the version result, or -1, is still returned.
        try { if(state != null) state.close(); } catch (SQLException e2) {}
    }
    return -1;
}

@SneakyThrows
public final	void				setDbVersion(int version)
{ PreparedStatement   pstmt = null;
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

}
