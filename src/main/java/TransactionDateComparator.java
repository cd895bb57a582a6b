import net.sf.ofx4j.domain.data.common.Transaction;

import java.util.Calendar;
import java.util.Comparator;

/**
 * Orders downloaded Transaction objects by posted date, earliest first. Equal dates compare as 0. Any
 * other argument type throws ClassCastException.
 */
public final class TransactionDateComparator implements Comparator {
    public final int compare(Object o1, Object o2) {
        Transaction trans1 = (Transaction)o1;
        Transaction trans2 = (Transaction)o2;
        Calendar cal1;
        (cal1 = Calendar.getInstance()).setTime((new SimpleDate(trans1.getDatePosted())).toDate());
        Calendar cal2;
        (cal2 = Calendar.getInstance()).setTime((new SimpleDate(trans2.getDatePosted())).toDate());
        if (cal2.after(cal1)) {
            return -1;
        } else {
            return cal1.after(cal2) ? 1 : 0;
        }
    }
}
