//CHECKSTYLE:OFF
/**
 * One purchase (table PURCHASE): the store, date, amount and how it was paid. Transaction2 extends
 * it with the category side of the purchase.
 */
public class Purchase {

	/**
	 * Stays 0 until an id is set; neither constructor assigns it.
	 */
	private int purchaseId = 0;
	private String store = null;
	private SimpleDate date = null;
	private double amount = 0.0;
	/**
	 * Starts as NONE rather than null, so a purchase with no payment chosen still has a type.
	 */
	private PaymentType paymentType = PaymentType.NONE;
	private int checkNum = 0;
	/**
	 * Defaults to 0 like checkNum; the copying constructor takes both from the transaction
	 * whatever the payment type.
	 */
	private int acctId = 0;
	/**
	 * The save task sets this true when the purchase holds two or more items, and false for one or
	 * none.
	 */
	private boolean purchaseSplit = false;
	private boolean reconciled = false;
	private boolean businessExpense = false;

	public Purchase() {
	}

	/**
	 * Creates the purchase for a transaction: copies the purchase fields of the given transaction.
	 */
	public Purchase(Transaction2 t) {
		// Copies every purchase field except purchaseId and purchaseSplit, which stay 0 and false
		// until set, so the copy reads as an unsaved, unsplit purchase.
		store = t.getStore();
		date = t.getDate();
		amount = t.getAmount();
		paymentType = t.getPaymentType();
		checkNum = t.getCheckNum();
		acctId = t.getAcctId();
		reconciled = t.isReconciled();
		businessExpense = t.isBusinessExpense();
	}

	public final int getPurchaseId() {
		return purchaseId;
	}

	public final void setPurchaseId(final int purchaseId) {
		this.purchaseId = purchaseId;
	}

	public final String getStore() {
		return store;
	}

	public final void setStore(final String store) {
		this.store = store;
	}

	public final SimpleDate getDate() {
		return date;
	}

	public final void setDate(final SimpleDate date) {
		this.date = date;
	}

	public final double getAmount() {
		return amount;
	}

	/**
	 * Accepts any value, including zero or negative; the save task writes the dialog total here
	 * after handling a zero total.
	 */
	public final void setAmount(final double amount) {
		this.amount = amount;
	}

	public final PaymentType getPaymentType() {
		return paymentType;
	}

	public final void setPaymentType(final PaymentType paymentType) {
		this.paymentType = paymentType;
	}

	public final int getCheckNum() {
		return checkNum;
	}

	public final void setCheckNum(final int checkNum) {
		this.checkNum = checkNum;
	}

	public final int getAcctId() {
		return acctId;
	}

	public final void setAcctId(final int acctId) {
		this.acctId = acctId;
	}

	public final boolean isPurchaseSplit() {
		return purchaseSplit;
	}

	public final void setPurchaseSplit(final boolean purchaseSplit) {
		this.purchaseSplit = purchaseSplit;
	}

	public final boolean isReconciled() {
		return reconciled;
	}

	public final void setReconciled(final boolean reconciled) {
		this.reconciled = reconciled;
	}

	public final boolean isBusinessExpense() {
		return businessExpense;
	}

	public final void setBusinessExpense(final boolean businessExpense) {
		this.businessExpense = businessExpense;
	}

	@Override
	public String toString() {
		// Builds one "Label: value" line per field, each ending in a newline; a null store or date
		// prints as null, and businessExpense is not listed.
		String objState = "PurchaseID: " + purchaseId + "\n";
		objState += "Store: " + store + "\n";
		objState += "Date: " + date + "\n";
		objState += "Amount: " + amount + "\n";
		objState += "Payment Type: " + paymentType + "\n";
		objState += "Check Num: " + checkNum + "\n";
		objState += "AcctID: " + acctId + "\n";
		objState += "Split: " + purchaseSplit + "\n";
		objState += "Reconciled: " + reconciled + "\n";
		return objState;
	}
}
//CHECKSTYLE:ON
