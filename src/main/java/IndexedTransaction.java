import net.sf.ofx4j.domain.data.common.Transaction;

/**
 * A transaction carrying an index, -1 while unset.
 */
public final class IndexedTransaction extends Transaction {

    /**
     * Package-private with no setter, so only classes in the same package can change it.
     */
    int index = -1;

    public final int getIndex() {

        return index;
    }
}
