/*
 * Highlights a table cell whose value parses as a number below zero.
 */
import java.awt.Component;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

final class OverflowDetailsNegativeHighlighter implements HighlightPredicate
{

	public final boolean isHighlighted(Component component, ComponentAdapter adapter)
	{
		try
		{
			return Double.parseDouble(adapter.getValue().toString()) < 0;
		}
		catch (Exception e)
		{
			// Null or non-numeric values land here, so they stay unhighlighted.
			return false;
		}
	}
}
