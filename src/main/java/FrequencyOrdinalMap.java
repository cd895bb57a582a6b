/**
 * Maps each Frequency constant's ordinal to a number: WEEKLY 1, MONTHLY 2, QUARTERLY 3, YEARLY 4,
 * any other 0. Each entry has its own try, so an absent constant skips only that entry.
 */
final class FrequencyOrdinalMap
{
	static final int[] ordinalMap = new int[Frequency.values().length];

	static
	{
		try
		{
			ordinalMap[Frequency.WEEKLY.ordinal()] = 1;
		}
		catch( java.lang.NoSuchFieldError ex ) { }

		try
		{
			ordinalMap[Frequency.MONTHLY.ordinal()] = 2;
		}
		catch( java.lang.NoSuchFieldError ex ) { }

		try
		{
			ordinalMap[Frequency.QUARTERLY.ordinal()] = 3;
		}
		catch( java.lang.NoSuchFieldError ex ) { }

		try
		{
			ordinalMap[Frequency.YEARLY.ordinal()] = 4;
		}
		catch( java.lang.NoSuchFieldError ex ) { }
	}
}//class FrequencyOrdinalMap
