/*
 * Orders objects by the integer value of their text, so "9" sorts before "10"; text that is not an
 * integer throws NumberFormatException.
 */
import java.util.Comparator;

@SuppressWarnings( "unchecked" )
public final class NumericStringComparator implements Comparator
{
	public final int compare( final Object o1, final Object o2 )
	{
		final int one = Integer.parseInt( o1.toString() );
		final int two = Integer.parseInt( o2.toString() );

		if ( one < two )
			return -1;
		else if ( one > two )
			return 1;
		else
			return 0;
	}//compare()
}//class NumericStringComparator
