/*
 * Orders values by the date parsed from their string form, returning -1 when the first is earlier,
 * 1 when later, and 0 otherwise.
 */
import java.util.Comparator;

public final class DateComparator implements Comparator {
    public final int compare(Object first, Object second) {
        SimpleDate firstDate = new SimpleDate(first.toString());
        SimpleDate secondDate = new SimpleDate(second.toString());
        if (secondDate.isAfter(firstDate)) {
            return -1;
        } else {
            return firstDate.isAfter(secondDate) ? 1 : 0;
        }
    }
}
