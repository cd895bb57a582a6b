/**
 * Extends a transaction with recurrence fields: a sequence number, a Frequency target, a second
 * date, a second from id and an int kind. Each field is a plain get/set pair with no checks. The
 * copy constructor reads the shared fields from any Transaction2 through its getters. Until they
 * are set, the recurrence fields keep their defaults: sequence, fromId2 and kind are zero, and
 * target and date2 are null.
 */
public final class RecurringExpense extends Transaction2 {
    private int sequence;
    private Frequency target=null;
    private SimpleDate date2;
    private int fromId2 =0;
    private int kind =0;

    /**
     * Constructor.
     */
    public RecurringExpense() {
    }

    /**
     * Creates a record holding a copy of the given transaction's fields.
     */
    public RecurringExpense(Transaction2 v) {
        // Only base transaction fields are copied, so a RecurringExpense passed in loses its
        // sequence, target, date2, fromId2 and kind.
        setFromId(v.getFromId());
        setStore(v.getStore());
        setAmount(v.getAmount());
        setDate(v.getDate());
        setDetails(v.getDetails());
        setType(v.getType());
        setCategoryId(v.getCategoryId());
        setCheckNum(v.getCheckNum());
        setReconciled(v.isReconciled());
        setPaymentType(v.getPaymentType());
        setAcctId(v.getAcctId());
        setBusinessExpense(v.isBusinessExpense());
    }

    public final void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public final int getSequence() {
        return this.sequence;
    }

    public final void setTarget(Frequency target) {
        this.target = target;
    }

    public final Frequency getTarget() {
        return this.target;
    }

    public final void setDate2(SimpleDate date2) {
        this.date2 = date2;
    }

    public final SimpleDate getDate2() {
        return this.date2;
    }

    public final void setFromId2(int fromId2) {
        this.fromId2 = fromId2;
    }

    public final int getFromId2() {
        return this.fromId2;
    }

    public final int getKind() {
        return this.kind;
    }

    public final void setKind(int va) {
        this.kind = va;
    }
}
