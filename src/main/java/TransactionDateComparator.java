import inebank.TransactionDetail;

import java.util.Calendar;
import java.util.Comparator;

/**
 * Orders TransactionDetail objects by posted date, earliest first. Equal dates compare as 0. Any
 * other argument type throws ClassCastException.
 */
public final class TransactionDateComparator implements Comparator {
    public final int compare(Object o1, Object o2) {
        TransactionDetail trans1 = (TransactionDetail)o1;
        TransactionDetail trans2 = (TransactionDetail)o2;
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
