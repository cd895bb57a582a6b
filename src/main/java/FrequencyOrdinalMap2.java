/**
 * Maps each Frequency constant's ordinal to a fixed number from 1 to 4; a constant that is not
 * present is skipped, so its slot stays 0.
 */
final class FrequencyOrdinalMap2 {
	
	 static final int[] ordinalMap = new int[Frequency.values().length];
	    static {
	        try {
	            ordinalMap[Frequency.WEEKLY.ordinal()] = 1;
	        } catch (NoSuchFieldError ex) { }
	        try {
	            ordinalMap[Frequency.MONTHLY.ordinal()] = 2;
	        } catch (NoSuchFieldError ex) { }
	        try {
	            ordinalMap[Frequency.QUARTERLY.ordinal()] = 3;
	        } catch (NoSuchFieldError ex) { }
	        try {
	            ordinalMap[Frequency.YEARLY.ordinal()] = 4;
	        } catch (NoSuchFieldError ex) { }
	    }

}
