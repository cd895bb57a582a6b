/*
 * Highlights a table cell when its value, read as text, parses as a negative number.
 */
import java.awt.Component;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

/**
 * A highlight predicate which highlights negative numbers. 
 *
 */
final class TransferHighlightPredicate implements HighlightPredicate {
    
    public final boolean isHighlighted(final Component renderer, 
            final ComponentAdapter adapter) {
        // A null value or non-numeric text throws, and that counts as not highlighted; for
        // example, "-3.50" is highlighted, while "0" and "abc" are not.
        try {
            double value = 
                Double.parseDouble(adapter.getValue().toString());
            return (value < 0 ? true : false);
        } catch (Exception e) {
            return false;
        }
    }
    
}
