import java.util.Comparator;

/**
 * This class sorts on strings that represent numbers.  Each string is
 * stripped of its currency formatting before being converted to double
 * and compared.
 */
public final class AmountComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        // Each value must parse as a double once stripped, else NumberFormatException is thrown; a
        // null argument throws on toString.
        final double d1 = Double.parseDouble(ReportColumnsDialog.stripCurrency(o1.toString()));
        final double d2 = Double.parseDouble(ReportColumnsDialog.stripCurrency(o2.toString()));
        if (d1 < d2)
            return - 1;
        if (d1 > d2)
            return  1;

        return  0;
    }
}
