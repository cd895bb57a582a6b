/*
 * Highlight predicate that marks a table cell when the cell's value parses as a negative number.
 */
import java.awt.Component;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

final class BudgetSummaryNegativeHighlighter implements HighlightPredicate
{

    public final boolean isHighlighted(Component component, ComponentAdapter adapter)
    {
        try
        {
            // A null adapter or null value is never highlighted. For example, "-12.5" parses below
            // zero and is highlighted, but "0" is not.
            return adapter == null || adapter.getValue() == null ? false : Double.parseDouble(adapter.getValue().toString()) < 0;
        } catch (Exception e)
        {
            // Text that does not parse as a double, such as a value with a currency sign, ends up
            // here and is not highlighted.
            return false;
        }
    }
}
