/*
 * Highlights a cell only when its value's text parses as a negative number. Null values and text
 * that is not a number are caught and give no highlight.
 */
import java.awt.Component;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

final class NegativeValueHighlighter implements HighlightPredicate {

public final boolean isHighlighted(Component component, ComponentAdapter adapter) {
	try {
		if ( Double.parseDouble( adapter.getValue().toString() ) < 0 ) {
			return true;
		}
		return false;
	} catch (Exception e) {
		return false;
	}
}
}
