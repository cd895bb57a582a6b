/**
 * Holds one account's stored fields, with a copy constructor and a matches check. Every text field
 * starts null, and the balance is kept as a string, not a number.
 */
public final class AccountRecord {
    private int id;
    private int type;
    private String name = null;
    private String institution = null;
    private String number = null;
    private String routing = null;
    private String memo = null;
    private String balance = null;

	public AccountRecord() {}

    /**
     * Copies every field; the strings are immutable, so sharing them keeps the copy independent.
     */
    public AccountRecord(AccountRecord account) {
        id = account.id;
        type = account.type;
        name = account.name;
        institution = account.institution;
        number = account.number;
        routing = account.routing;
        memo = account.memo;
        balance = account.balance;
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getInstitution() {
        return institution;
    }

    public final void setInstitution(String institution) {
        this.institution = institution;
    }

    public final String getNumber() {
        return number;
    }

    public final void setNumber(String number) {
        this.number = number;
    }

    public final String getRouting() {
        return routing;
    }

    public final void setRouting(String routing) {
        this.routing = routing;
    }

    public final String getMemo() {
        return memo;
    }

    public final void setMemo(String memo) {
        this.memo = memo;
    }

    public final String getBalance() {
        return balance;
    }

    public final void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * Compares id, name, number, routing, memo and balance, but not type or institution. Once the
     * ids agree, this record's name, number, routing, memo and balance must be non-null, because
     * equals is called on them. Example: two records that differ only in institution match.
     */
    public final boolean matches(AccountRecord otherAccount) {
        if (id == otherAccount.id && name.equals(otherAccount.name)
	        && number.equals(otherAccount.number)
	        && routing.equals(otherAccount.routing)
	        && memo.equals(otherAccount.memo)
	        && balance.equals(otherAccount.balance)) {
			return true;
		}
		return false;
	}
}
