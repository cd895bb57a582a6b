//
//	Kinds of work to be done on a transaction
//
public enum TransactionType2 {
	/**
	 * Constants are used by name; reordering them changes their ordinal values.
	 */
	TRANSFER,
	EXPENSE,
	DEPOSIT
}
