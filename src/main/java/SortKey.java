//
//	Constant declaring the 
//	possible sort keys
//
public enum SortKey {
	/**
	 * Ordinal values follow declaration order, so reordering changes any ordinal comparisons.
	 */
	PURCHASE,
	DATE
}
