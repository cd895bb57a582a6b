/**
 * Holds one account's data: id, name, kind, balance, deleted, default, hidden and overflow flags,
 * bank number, code and branch, an institution record, a description and a date kept in parent.
 * Accessors store and return values as given, with no checks. The copy constructor assigns every
 * field from the source, so the institution and parent objects are shared with the source rather
 * than duplicated.
 */
public class Account 
{
	private int accountId;
	private String accountName;
	private AccountKind accountType;
	private double balance;
	private boolean deleted;
	private boolean defaultAccount;
	private String accountNumber;
	private String bankCode;
	private String branch;
	private AccountRecord institution = null;
	private String description;
	private boolean hidden = false;
	private SimpleDate parent;
	private boolean overflow = false;


	/**
	 * Sets every field explicitly; the only non-null starting value is the SAVINGS kind, so
	 * toString works on a fresh instance.
	 */
	public Account()
	{
		accountId = 0;
		accountName = null;
		accountType = AccountKind.SAVINGS;
		balance = 0d;
		deleted = false;
		defaultAccount = false;
		accountNumber = null;
		bankCode = null;
		branch = null;
		institution = null;
		description = null;
		hidden = false;
		parent = null;
		overflow = false;
	}//Account()

	/**
	 * Field-by-field copy; the source must be non-null.
	 */
	public Account( final Account a )
	{
		accountId = a.accountId;
		accountName = a.accountName;
		accountType = a.accountType;
		balance = a.balance;
		deleted = a.deleted;
		defaultAccount = a.defaultAccount;
		accountNumber = a.accountNumber;
		bankCode = a.bankCode;
		branch = a.branch;
		institution = a.institution;
		description = a.description;
		hidden = a.hidden;
		parent = a.parent;
		overflow = a.overflow;
	}//Account()

	/**
	 * Sets only id, name, type, balance and the deleted and default flags; the other fields keep
	 * their initial values, null for the strings, institution and parent, false for hidden and
	 * overflow.
	 */
	public Account( final String name, final double bal, final AccountKind t )
	{
		accountId = 0;
		accountName = name;
		accountType = t;
		balance = bal;
		deleted = false;
		defaultAccount = false;
	}//Account()


	public final int getAccountId()
	{
		return accountId;
	}//getAccountId()

	public final void setAccountId( final int accountId )
	{
		this.accountId = accountId;
	}//setAccountId()

	public final String getAccountName()
	{
		return accountName;
	}//getAccountName()

	public final void setAccountName( final String accountName )
	{
		this.accountName = accountName;
	}//setAccountName()

	public final AccountKind getAccountType()
	{
		return accountType;
	}//getAccountType()

	public final void setAccountType( final AccountKind type )
	{
		accountType = type;
	}//setAccountType()

	public final double getBalance()
	{
		return balance;
	}//getBalance()

	public final void setBalance( final double balance )
	{
		this.balance = balance;
	}//setBalance()

	public final boolean isDeleted()
	{
		return deleted;
	}//isDeleted()

	public final void setDeleted( final boolean deleted )
	{
		this.deleted = deleted;
	}//setDeleted()

	public final boolean isDefaultAccount()
	{
		return defaultAccount;
	}//isDefaultAccount()

	public final void setDefaultAccount( final boolean defaultAccount )
	{
		this.defaultAccount = defaultAccount;
	}//setDefaultAccount()

	public final String getAccountNumber()
	{
		return accountNumber;
	}//getAccountNumber()

	public final void setAccountNumber( final String accountNumber )
	{
		this.accountNumber = accountNumber;
	}//setAccountNumber()

	public final String getBankCode()
	{
		return bankCode;
	}//getBankCode()

	public final void setBankCode( final String bankCode )
	{
		this.bankCode = bankCode;
	}//setBankCode()

	public final String getBranch()
	{
		return branch;
	}//getBranch()

	public final void setBranch( final String branch )
	{
		this.branch = branch;
	}//setBranch()

	public final String getDescription()
	{
		return description;
	}//getDescription()

	public final void setDescription( final String description )
	{
		this.description = description;
	}//setDescription()

	public final void setHidden( final boolean hidden )
	{
		this.hidden = hidden;
	}//setHidden()

	public final boolean isHidden()
	{
		return hidden;
	}//isHidden()

	public final AccountRecord getInstitution()
	{
		return institution;
	}//getInstitution()

	public final void setInstitution( final AccountRecord r )
	{
		institution = r;
	}//setInstitution()

	public final void setParent( final SimpleDate parent )
	{
		this.parent = parent;
	}//setParent()

	public final SimpleDate getParent()
	{
		return parent;
	}//getParent()

	/**
	 * Returns null when no date is linked, otherwise the text from the date's toIsoString.
	 */
	public final String getParentName()
	{
		if ( parent == null )
			return null;

		return parent.toIsoString();
	}//getParentName()

	public final boolean isOverflow()
	{
		return overflow;
	}//isOverflow()

	public final void setOverflow( final boolean b )
	{
		overflow = b;
	}//setOverflow()


	/**
	 * One "label: value" line per field in the order shown, the last line without a trailing
	 * newline; accountType is dereferenced, so it must be non-null, which the three-argument
	 * constructor leaves to its caller.
	 */
	@Override
	public String toString()
	{
		String str = "";
		str += "Account ID: " + accountId + "\n";
		str += "Account Name: " + accountName + "\n";
		str += "Account Type: " + accountType.toString() + "\n";
		str += "Account Balance: " + balance + "\n";
		str += "Deleted: " + deleted + "\n";
		str += "Default: " + defaultAccount + "\n";
		str += "Overflow: " + overflow;
		return str;
	}//toString()

}//class Account
