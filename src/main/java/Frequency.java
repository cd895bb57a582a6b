/**
 * Four recurrence periods. getDisplayNames puts a blank entry before the four labels, so display
 * index i matches ordinal i−1, and getLabel gives the same labels.
 */
public enum Frequency {
	WEEKLY, MONTHLY, QUARTERLY, YEARLY;
	
	public static Object[] getDisplayNames() {
		return new Object[] {"", "Weekly", "Monthly", "Quarterly", "Yearly"};
	}
	
	public static String getLabel(Frequency frequency) {
		switch (frequency) {
			case WEEKLY:
				return "Weekly";
			case MONTHLY:
				return "Monthly";
			case QUARTERLY:
				return "Quarterly";
			case YEARLY:
				return "Yearly";
		}
		
		return null;
	}
}
