//CHECKSTYLE:OFF
public class Transaction2 extends Purchase {

	private int transactionId = 0;
	private TransactionType2 type = TransactionType2.EXPENSE;
	private int categoryId = 0;
	private int fromId = 0;
	private String details = null;
	private TransferType transferType = TransferType.NONE;

	public final int getTransactionId() {
		return transactionId;
	}

	public final void setTransactionId(final int id) {
		transactionId = id;
	}

	public final TransactionType2 getType() {
		return type;
	}

	public final void setType(final TransactionType2 type2) {
		this.type = type2;
	}

	public final int getCategoryId() {
		return categoryId;
	}

	public final void setCategoryId(final int categoryId) {
		this.categoryId = categoryId;
	}

	public final int getFromId() {
		return fromId;
	}

	public final void setFromId(final int fromId) {
		this.fromId = fromId;
	}

	public final String getDetails() {
		return details;
	}

	public final void setDetails(final String details) {
		this.details = details;
	}
	
	public final void setTransferType(final TransferType type) {
		transferType = type;
	}
	
	public final TransferType getTransferType() {
		return transferType;
	}

	/**
	 * Deleting the purchase of this transaction undoes it: it no longer charges an amount to its
	 * category nor belongs to a purchase. Called before its rows are deleted.
	 */
	public final void reset() {
		setAmount(0.0);
		setPurchaseId(0);
	}

	/** Same as reset(), under the name the cash panel's delete uses. */
	public final void revert() {
		reset();
	}
	
	@Override
	public String toString() {
		String objState = super.toString();
		objState += "TransactionID: " + transactionId + "\n";
		objState += "Type: " + type.toString() + "\n";
		objState += "CategoryID: " + categoryId + "\n";
		objState += "FromID: " + fromId + "\n";
		objState += "Details: " + details + "\n";
		objState += "Business Exp: " + isBusinessExpense() + "\n";
		objState += "Transfer Type: " + transferType.toString() + "\n";
		
		return objState;
	}
}
//CHECKSTYLE:ON
