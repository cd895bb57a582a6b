/**
 * Maps each TransferType ordinal to the case number the overflow account summary switches on:
 * 1 for a finalize-pay transfer, 2 for a deposit (no transfer type), 0 for the rest.
 */
final class TransactionTypeOrdinals {
	static final int[] ordinalMap = new int[TransferType.values().length];

	static {
		ordinalMap[TransferType.FINALIZE_PAY.ordinal()] = 1;
		ordinalMap[TransferType.NONE.ordinal()] = 2;
	}

	private TransactionTypeOrdinals() {
	}
}
