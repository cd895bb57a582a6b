import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/** 
 * This class provides the interface to the RDBMS. The SQL
 * queries are prepared statements.
 */
public class BudgetDatabase {
	static Logger log = Logger.getLogger(BudgetDatabase.class);
	/**
	 * Shared by all instances. Every query calls ensureConnection before using it.
	 */
	private static Connection connection = null;
	private static String cachedFilePath = null;
	private static String databaseName = "budgetdb";
	/**
	 * Per instance, unlike the connection. Events from sendAccountNames go only to this instance's
	 * listeners.
	 */
	private List listeners = new ArrayList();
	private static String dbPassword = "<db-password>";
	private static String dataDir = System.getProperty("user.home")
			+ "/.homebudgetpro";
	public static boolean databaseCreated = false;
	private static String dbName = "budgetdb";
	private static String connectionUrl = null;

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
				// The range covers the whole month of forDate. For a day in a 30-day month it runs
				// from day 1 to day 30, both ends included by BETWEEN.
				SimpleDate lastOfMonth = new SimpleDate(forDate);
				lastOfMonth.setDay(SimpleDate.daysInMonth(lastOfMonth.getMonth(),
						lastOfMonth.getYear()));

				stmt.setDate(2, firstOfMonth.toSqlDate());
				stmt.setDate(3, lastOfMonth.toSqlDate());

				ResultSet rs = stmt.executeQuery();
				// A change effective inside the month wins. With no ORDER BY, the first row
				// returned is used when the month holds several. Otherwise the last change before
				// day 1 applies, and with no change at all the amount stays 0.
				if (rs.next()) {
					amount = rs.getDouble("NEWAMOUNT");
				} else {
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
			// Any failure, checked or not, leaves through sneakyThrow, which is why these methods
			// declare no throws clause.
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Runs one query per container and then one or two more per category, so each month of a
	 * six-month history repeats them all.
	 */
	private double sumCategoryBudgets(Container c, SimpleDate forDate)
			throws SQLException {
		String cmd = "select catid from public.category where containerid=?";
		ensureConnection();
		PreparedStatement stmt = connection.prepareStatement(cmd);
		stmt.setInt(1, c.getContainerId());

		ResultSet rs = stmt.executeQuery();
		double result = 0.0;
		while (rs.next()) {
			result += getBudgetAmount2(rs.getInt("catid"), forDate);
		}
		return (result);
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
			double totalForMonth = sumCategoryBudgets(c, forDate);

			// The date is copied because forDate is moved back below. Each entry keeps its own
			// month, and the first entry is the month passed in.
			DatedAmount da = new DatedAmount(new SimpleDate(forDate),
					totalForMonth);
			returnList.addElement(da);
			forDate.previousMonth();
			counter++;
		}
		return (returnList);
	}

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
					// Layout shared with getInitialBudget2: [0] SimpleDate effective, [1] Double
					// amount, [2] Integer row ID. Returns null when the category has no change at
					// all.
					result = new Object[3];
					Calendar rowValue = Calendar.getInstance();
					// A row with a null DATEEFFECTIVE makes setTime throw, which ends the lookup.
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
					// No change lies before forDate, so any row the fallback returns has a date on
					// or after forDate. The fallback takes the lowest ID, whatever its date.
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

	public final Vector getAllGoals2() {
		try {
			Vector goals = new Vector();
			PreparedStatement stmt = null;
			String cmd = "SELECT * FROM PUBLIC.GOAL WHERE DELETED=?";

			try {
				ensureConnection();
				stmt = connection.prepareStatement(cmd);
				// Only goals not marked deleted are returned, so DELETED on each goal is always
				// false here.
				stmt.setBoolean(1, false);
				ResultSet rs = stmt.executeQuery();
				while (rs.next()) {
					Goal g = new Goal();
					int id = rs.getInt("GOALID");
					g.setName(rs.getString("NAME"));
					g.setAmount(rs.getDouble("AMOUNT"));
					g.setBudget(rs.getDouble("BUDGET"));

					Calendar rowValue = Calendar.getInstance();
					// A null GOALDATE makes setTime throw, so one such row ends the whole read.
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
					// The column names do not match the fields stored in them: bank code goes to
					// USERNAME, branch to PASSWORD, description to ROUTINGNUMBER, hidden to
					// FIVALIDATED and parent name to LASTTRANSACTION. Keep this mapping and order
					// identical in updateAccount.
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
		try {
			String cmd = "UPDATE PUBLIC.ACCOUNTS SET NAME=?, ACCTTYPE=?, BALANCE=?, DELETED=?, DEFAULT=?, ACCTNUM=?,"
					+ " USERNAME=?, PASSWORD=?, ROUTINGNUMBER=?, FIVALIDATED=?, LASTTRANSACTION=?, OVERFLOW=? WHERE ACCOUNTID=?";

			PreparedStatement stmt = null;
			try {
				ensureConnection();
				stmt = connection.prepareStatement(cmd);

				// Same field-to-column mapping as insertAccount. Changing one of them without the
				// other makes an updated row read back differently from an inserted one.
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
					// No stored institution for this account means it is inserted. Otherwise the
					// stored row is updated by its DBID.
					if (ar == null) {
						insertFinancialInstitution(a.getInstitution());
					} else {
						AccountRecord institution = a.getInstitution();
						PreparedStatement fiStmt = null;
						String fiCmd = "UPDATE PUBLIC.FINANCIALINSTITUTIONS SET ACCTID=?, BROKERID=?, ID=?, FIID=?, URL=?, NAME=?, ORG=? WHERE DBID=?";
						try {
							ensureConnection();
							fiStmt = connection.prepareStatement(fiCmd);
							// ACCTID is taken from the institution's own id, not from the account,
							// so that id must already equal the account id.
							fiStmt.setInt(1, institution.getId());
							fiStmt.setString(2, institution.getBrokerId());
							fiStmt.setString(3, institution.getIdentifier());
							fiStmt.setString(4, institution.getFiId());
							fiStmt.setString(5, institution.getUrl());
							fiStmt.setString(6, institution.getName());
							fiStmt.setString(7, institution.getOrg());
							fiStmt.setInt(8, institution.getDbId());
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
	public final int getAccountID(String accountName) {
		try {
			int id = -1;
			PreparedStatement stmt = null;
			// The match is case-insensitive and takes the first row. Returns -1 when no account
			// has the name. A null name throws before any query runs.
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
		PreparedStatement stmt = null;
		// The deleted flag chooses which rows count, so a name held only by a deleted account is
		// reported only when deleted is true.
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
		int count = countAccountsOfType(type);
		if (count > 0) {
			return (true);
		}
		return (false);
	}

	private int countAccountsOfType(AccountKind type) throws java.sql.SQLException {
		PreparedStatement stmt = null;
		String cmd = "SELECT COUNT(*) AS \"COUNT\" FROM PUBLIC.ACCOUNTS WHERE ACCTTYPE=? AND DELETED=?";

		try {
			ensureConnection();
			stmt = connection.prepareStatement(cmd);
			stmt.setString(1, type.toString());
			stmt.setBoolean(2, false);

			ResultSet rs = stmt.executeQuery();
			// COUNT(*) always yields one row. The trailing 0 is reached only if the driver returns
			// none.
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

	public final boolean isAccountDeleted(int accountID) {
		boolean deleted = false;
		String cmd = "SELECT DELETED FROM PUBLIC.ACCOUNTS WHERE ACCOUNTID=?";

		PreparedStatement stmt = null;

		// Returns false both when no account has this id and when the query fails. The failure is
		// only logged.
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
		}

		return (deleted);
	}


	/**
	 * Gets all accounts.
	 * 
	 * @return The vector of accounts.
	 */
	public final Vector getAllAccounts() {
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

	public final Vector getAccountsWithInstitution() {
		Vector result = new Vector();
		Vector accounts = getAllAccounts();
		// Filters in memory after loading every non-deleted account, so deleted accounts never
		// appear even with an institution.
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
			// For a positive id that one account is left out. Otherwise ACCOUNTID>? admits every
			// id above the given value, so 0 or -1 returns all accounts. Both forms take the id as
			// parameter 1, so the bindings below serve either query.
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

	public final void sendAccountNames(int accountID, AccountKind type) {
		UpdateEvent ue = new UpdateEvent();
		// Listeners receive the names from getAllAccountNames2 as a VECTOR event; nothing is
		// returned to the caller.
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
	public final Vector getAccountsOfType(AccountKind type) {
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
			// If several accounts of this type are marked overflow, the first by name is used.
			// Returns null when there is none.
			if (accounts.size() > 0) {
				return ((Account) accounts.elementAt(0));
			} else {
				return (null);
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	public final boolean hasDefaultAccount(AccountKind accountType)
			throws SQLException {
		PreparedStatement stmt = null;
		String cmd = "SELECT * FROM PUBLIC.ACCOUNTS WHERE DELETED=? AND DEFAULT=? AND ";
		// Savings and checking form one default group. A default in either one counts for both, so
		// the other kind is bound as the second type.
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
			// Any matching row is enough; the count of defaults is not checked.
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
			// ACCOUNTID takes parameter 3 here, which moves the type parameters to 4 and 5
			// compared with hasDefaultAccount.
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
}
