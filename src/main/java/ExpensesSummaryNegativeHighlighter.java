/*
 * Highlights a cell whose value parses to a number below zero: "-3.5" is highlighted, but "0" is
 * not. Values that are null or not numeric fail to parse and are left plain.
 */
import java.awt.Component;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

final class ExpensesSummaryNegativeHighlighter implements HighlightPredicate {
  public final boolean isHighlighted(final Component renderer, final ComponentAdapter adapter) {
    try {
      double value = Double.parseDouble(adapter.getValue().toString());
      if (value < 0) {
        return true;
      }
    }
    catch (Exception e) {

    }
    return false;
  }
}
