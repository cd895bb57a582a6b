/*
 * Highlight predicate that marks a cell when its value's text parses as a negative double. A null
 * adapter, a null value, or text that fails to parse gives no highlight.
 */
import java.awt.Component;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

final class NullSafeNegativeHighlighter implements HighlightPredicate {

    public final boolean isHighlighted(Component renderer, ComponentAdapter adapter) {
        try {
            if (adapter != null && adapter.getValue() != null) {
                // Parsing toString accepts both numbers and numeric strings. "-12.5" highlights,
                // while "0" and "abc" do not.
                double parsed = Double.parseDouble(adapter.getValue().toString());
                if (parsed < 0) {
                    return true;
                } else {
                    return false;
                }        
            } else {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
    }

}
