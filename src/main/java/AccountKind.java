/*
 * Names the account kinds and maps them onto the ofx4j banking AccountType, with CREDIT becoming
 * CREDITLINE; OVERFLOW has no mapping and yields null.
 */
import net.sf.ofx4j.domain.data.banking.AccountType;

public enum AccountKind {
	SAVINGS,
	CHECKING,
	CREDIT,
	OVERFLOW;

	public static AccountType toAccountType(AccountKind accountType) {
		switch (accountType) {
			case SAVINGS:
				return AccountType.SAVINGS;
			case CHECKING:
				return AccountType.CHECKING;
			case CREDIT:
				return AccountType.CREDITLINE;
	        default:
	            break;
		}
		return null;
	}
}
