import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Holds a month from 1 to 12, a day and a year, plus a time of day. Only the current-time
 * constructor and the default constructor set a nonzero time. Comparisons and conversions ignore
 * the time.
 */
public final class SimpleDate
{
	private int month;
	private int day;
	private int year;
	private int hour = 0;
	private int minute = 0;
	private int second = 0;
	
	/**
	 * Creates a <code>SimpleDate</code> based on today's date
	 * and the current time
	 */
	public SimpleDate(byte dummyParam)
	{
		// Use Date object to get date parts
		Date simpleDate = new Date();
		// Expected Date format is 
		// Wed Feb 04 00:00:00 EST 2004
		String dateString = simpleDate.toString();
		// Date.toString() has the form "EEE MMM dd HH:mm:ss zzz yyyy", so splitting on single
		// spaces gives the month abbreviation at 1, day at 2, time at 3, zone at 4 and year at 5.
		String[] dateParts = Pattern.compile(" ").split(dateString);
		this.month = SimpleDate.parseMonth(dateParts[1]);
		this.day = Integer.parseInt(dateParts[2]);
		this.year = Integer.parseInt(dateParts[5]);

		// Split the time into hours, minutes and seconds
		String timeString = dateParts[3];
		String[] timeParts = Pattern.compile(":").split(timeString);
		this.hour = Integer.parseInt(timeParts[0]);
		this.minute = Integer.parseInt(timeParts[1]);
		this.second = Integer.parseInt(timeParts[2]);		 
	}
	
	/**
	 * Default constructor creates a <code>SimpleDate</code> one week before
	 * today's date and stores 12:12:12
	 */
	public SimpleDate()
	{
		Date simpleDate = new Date();
		// Expected Date format is 
		// Wed Feb 04 00:00:00 EST 2004
		String dateString = simpleDate.toString();
		String[] dateParts = Pattern.compile(" ").split(dateString);
		this.month = SimpleDate.parseMonth(dateParts[1]);
		this.day = Integer.parseInt(dateParts[2]);
		this.year = Integer.parseInt(dateParts[5]);
		this.hour = 12;
		this.minute = 12;
		this.second = 12;
		// Goes back seven days. For example, March 3 gives daysBefore 4, and in a non-leap year
		// that is February 28 - 4 = 24.
		if(this.day > 7)
		{
			this.day -= 7;
		}
		// New date falls in the previous month
		else
		{
			// Month and year are stepped back first, so the month length below and isLeapYear()
			// apply to the previous month. Day 7 lands on that month's last day.
			if(this.month > 1)
			{
				this.month -= 1;
			}
			// December of the previous year
			else
			{
				this.month = 12;
				this.year -= 1;
			}
			// Days to go back in the previous month
			int daysBefore = 7 - this.day;
			if(this.month == 9 || this.month == 4 || this.month == 6 || this.month == 11)
			{
				this.day = 30 - daysBefore;
			}
			// Feb.
			else if(this.month == 2)
			{
				this.day = (isLeapYear() ? 29 : 28) - daysBefore;
			}
			// 31 days hath...
			else
			{
				this.day = 31 - daysBefore;
			}
		}
	}
	
	public SimpleDate(SimpleDate sd)
	{
		this.month = sd.month;
		this.day = sd.day;
		this.year = sd.year;
		this.hour = sd.hour;
		this.minute = sd.minute;
		this.second = sd.second;
	}
	
	public SimpleDate(int month, int day, int year)
	{
		this.month = month;
		this.day = day;
		this.year = year;
		this.hour = 0;
		this.minute = 0;
		this.second = 0;
	}
	
	public SimpleDate(String month, int year)
	{
		// Only the first three letters count, so "february" and "Feb" both give 2. A string
		// shorter than three characters throws StringIndexOutOfBoundsException.
		this.month = SimpleDate.parseMonth(month.toUpperCase().substring(0, 3));
		this.day = 1;
		this.year = year;
		this.hour = 0;
		this.minute = 0;
		this.second = 0;
	}
	
	public SimpleDate(String monthDayComma, byte dummyParam)
	{
		// Expects "Month D, YYYY", for example "February 4, 2004", which gives month 2, day 4 and
		// year 2004.
		String[] monthDayParts = Pattern.compile(" ").split(monthDayComma, 2);
		String[] dayYearParts = Pattern.compile(", ").split(monthDayParts[1], 2);
		this.month = SimpleDate.parseMonth(monthDayParts[0].substring(0, 3));
		this.day =  Integer.parseInt(dayYearParts[0]);
		this.year = Integer.parseInt(dayYearParts[1]);
		this.hour = 0;
		this.minute = 0;
		this.second = 0;
	}
	
	
	public SimpleDate(Calendar calendarType)
	{
		// Calendar.MONTH is zero-based, hence the + 1. The time fields keep their initial 0.
		month = calendarType.get(Calendar.MONTH) + 1;
		year = calendarType.get(Calendar.YEAR);
		day = calendarType.get(Calendar.DAY_OF_MONTH);
	}
	
	public SimpleDate(Date date)
	{
		Calendar calendarType = Calendar.getInstance();
		calendarType.setTime(date);
		month = calendarType.get(Calendar.MONTH) + 1;
		year = calendarType.get(Calendar.YEAR);
		day = calendarType.get(Calendar.DAY_OF_MONTH);
	}
	
	public SimpleDate(String inputDate)
	{
		// Expects "M/D/YYYY". Non-numeric parts fall back to January 1, ten years after the
		// current year. Fewer than three parts throws ArrayIndexOutOfBoundsException, which this
		// catch does not handle.
		String[] parts = Pattern.compile("/").split(inputDate, 3);
		try
		{
			month = Integer.parseInt(parts[0]);
			day = Integer.parseInt(parts[1]);
			year = Integer.parseInt(parts[2]);
		}
		catch(NumberFormatException nfe)
		{
			month = 1;
			day = 1;
			year = new SimpleDate((byte)0).year + 10;
		}
	}
	
	/**
	 * @return java.util.Calendar
	 */
	public final Calendar toCalendar()
	{
		Calendar calendarType = Calendar.getInstance();
		// getInstance() starts at the current moment and set() changes only the date, so the
		// result carries the current time of day, not the stored hour, minute and second. The
		// month goes back to zero-based.
		calendarType.set(year, month - 1, day);
		return calendarType;
	}
	
	public final Date toDate()
	{
		return this.toCalendar().getTime();
	}
	
	
	
	/**
	 * @return java.sql.Date
	 */
	public final java.sql.Date toSqlDate()
	{
		return new java.sql.Date(toCalendar().getTimeInMillis());
	}
	
	@Override
	final public String toString()
	{
		// Produces zero-padded MM/DD/YYYY, for example 02/04/2004.
		String montho = Integer.toString(month);
		if(month<10)
			montho  = "0"+month;
		String dayo = Integer.toString(day);
		if(day<10)
			dayo = "0"+day;
		return montho+"/"+dayo+"/"+year;
	}
	
	/** Returns a standard key representation of this Date.
	 * Format is YYYYMMDDHHMMSS.
	 * If the field values are less than 10, an extra zero is added to represent
	 * the field.  This way the SimpleDate can be sorted simply using String
	 * sorting rules accurately.
	 * @return java.lang.String
	 */
	final public static String toKeyString()
	{
		// Static, so it always describes the current moment, not any instance. For example,
		// 9:30:05 on February 4, 2004 gives "20040204093005".
		SimpleDate sd = new SimpleDate((byte)0);
		String s = new Integer(sd.year).toString();
		
		if(sd.month<10)
			s = s+"0";
		s = s+new Integer(sd.month).toString();
		
		if(sd.day<10)
			s = s+"0";
		s = s+new Integer(sd.day).toString();
		
		if(sd.hour<10)
			s = s+"0";
		s = s+new Integer(sd.hour).toString();
		
		if(sd.minute<10)
			s = s+"0";
		s = s+new Integer(sd.minute).toString();
		
		if(sd.second<10)
			s = s+"0";
		s = s+new Integer(sd.second).toString();

		return s;
	}
	
	/** Returns a <code>SimpleDate</code> representing a week after this.
	 * 
	 * @return A week after this one
	 */
	public final SimpleDate plusWeek()
	{
		// The copy is built from the date alone, so its time fields are 0.
		SimpleDate thisWeek = new SimpleDate(this.month, this.day, this.year);
		int maxDay;
		if(month == 9 || month == 4 || month == 6 || month == 11)
		{
			maxDay = 30;
		}
		// Feb.
		else if(month == 2)
		{
			if(isLeapYear())
			{
				maxDay = 29;
			}
			else
			{
				maxDay = 28;
			}
		}
		// 31 days hath...
		else
		{
			maxDay = 31;
		}
		int restOfMonth = maxDay - day;
		// Example: January 28 leaves restOfMonth 3, so the result is 7 - 3 = February 4.
		if(restOfMonth >= 7)
		{
			thisWeek.day = day + 7;
		}
		// Rolled over to next month
		else
		{
			if(month < 12)
			{
				thisWeek.month = month + 1;
			}
			// Rolled over to January of next year
			else
			{
				thisWeek.month = 1;
				thisWeek.year = year + 1;
			}
			// The rest of the days in the following month
			thisWeek.day = 7 - restOfMonth;
			if(7 - restOfMonth == 0)
				thisWeek.day = 1;
		}
		return thisWeek;
	}
	
	/** Whether or not sd is after today's real date.
	 * @param sd The SimpleDate to check with
	 * @return boolean True if sd is after today
	 */
	public final static boolean isAfterToday(SimpleDate sd)
	{
		SimpleDate today = new SimpleDate((byte)0);
		return sd.isAfter(today); 
	}
	
	public final String monthName()
	{
		String monthName = "";
		switch(month)
		{
			case 1:
				monthName = "January";
				break;
			case 2:
				monthName = "February";
				break;
			case 3:
				monthName = "March";
				break;
			case 4:
				monthName = "April";
				break;
			case 5:
				monthName = "May";
				break;
			case 6:
				monthName = "June";
				break;
			case 7:
				monthName = "July";
				break;
			case 8:
				monthName = "August";
				break;
			case 9:
				monthName = "September";
				break;
			case 10:
				monthName = "October";
				break;
			case 11:
				monthName = "November";
				break;
			case 12:
				monthName = "December";
				break;
		}
		return monthName;
	}
	
	public final String toShortLabel()
	{
		String monthName = monthName();
		String yearString = year+"";
		// "February 2004" becomes "Feb 04". A month outside 1 to 12 gives an empty name, and
		// substring throws.
		return monthName.substring(0,3)+" "+yearString.substring(2);
	}
	
	
	/**
	 * @return int
	 */
	public final int getMonth()
	{
		return month;
	}

	/**
	 * @param d
	 */
	public final void setDay(int d)
	{
		day = d;
	}

	/**
	 * @return int
	 */
	public final int getDay()
	{
		return day;
	}

	/**
	 * @param y
	 */
	public final void setYear(int y)
	{
		year = y;
	}

	/**
	 * @return int
	 */
	public final int getYear()
	{
		return year;
	}

	/** Whether or not this is after sd.
	 * @param sd The SimpleDate to check with
	 * @return boolean True if this date is after sd
	 */
	public final boolean isAfter(SimpleDate sd)
	{
		// Compares year, then month, then day. An equal date returns false.
		boolean b = false;
		if(year > sd.year)
		{
			b = true;
		}
		else if(year < sd.year)
		{
			b = false;
		}
		else
		{
			if(month > sd.month)
			{
				b = true;
			}
			else if(month < sd.month)
			{
				b = false;
			}
			else
			{
				if(day > sd.day)
				{
					b = true;
				}
				else if(day < sd.day)
				{
					b = false;
				}
			}
		}
		return b;
	}
	
	public final boolean isSameDate(SimpleDate sd)
	{
		boolean b = false;
		if(day == sd.day && month == sd.month && year == sd.year)
		{
			b = true;
		}
		return b;
	}
	
	/**
	 * Gets the date string in the ISO format YYYY-MM-DD
	 * @return String The ISO string
	 */
	public final String toIsoString()
	{
		String monthString;
		String dayString;
		if(month < 10)
		{
			monthString = "0"+String.valueOf(month);
		}
		else
		{
			monthString = String.valueOf(month);
		}
		if(day < 10)
		{
			dayString = "0"+String.valueOf(day);
		}
		else
		{
			dayString = String.valueOf(day);
		}		
		return String.valueOf(year)+"-"+monthString+"-"+dayString; 
	}

	/**
	 * @param month
	 * @return int
	 */
	public static int parseMonth(String month)
	{
		// The default is 12, so "DEC" and any unrecognized text both give December.
		int parsedMonth = 12;
		if(month.equalsIgnoreCase("JAN"))
		{
			parsedMonth = 1;
		}
		else if(month.equalsIgnoreCase("FEB"))
		{
			parsedMonth = 2;
		}
		else if(month.equalsIgnoreCase("MAR"))
		{
			parsedMonth = 3;
		}
		else if(month.equalsIgnoreCase("APR"))
		{
			parsedMonth = 4;
		}
		else if(month.equalsIgnoreCase("MAY"))
		{
			parsedMonth = 5;
		}
		else if(month.equalsIgnoreCase("JUN"))
		{
			parsedMonth = 6;
		}
		else if(month.equalsIgnoreCase("JUL"))
		{
			parsedMonth = 7;
		}
		else if(month.equalsIgnoreCase("AUG"))
		{
			parsedMonth = 8;
		}
		else if(month.equalsIgnoreCase("SEP"))
		{
			parsedMonth = 9;
		}
		else if(month.equalsIgnoreCase("OCT"))
		{
			parsedMonth = 10;
		}
		else if(month.equalsIgnoreCase("NOV"))
		{
			parsedMonth = 11;
		}
		return parsedMonth;
	}
	
	private boolean isLeapYear()
	{
		boolean leapYear = false;
		// A virtually foolproof way to tell if a year is a leap year
	   if(((year % 4 == 0) && !(year % 100 == 0)) || (year % 400 == 0))
	   {
	   	leapYear = true;
	   }
	   return leapYear;
	}
	
	/** Counts the days in this instance's month.
	 * @return int number of days in this one's month
	 */
	public final int daysInMonth()
	{
		return daysInMonth(month, year);
	}
	
	public final static int daysInMonth(int month, int year)
	{
		int days = 31;
		if(month == 9 || month == 4 || month == 6 || month == 11)
		{
			days = 30;
		}
		// Feb.
		else if(month == 2)
		{
			// isLeapYear() is a private instance method, so a temporary instance carries the year.
			SimpleDate sd = new SimpleDate(month, 1, year);
			if(sd.isLeapYear())
			{
				days = 29;
			}
			else
			{
				days = 28;
			}
		}
		return days;
	}
	
	/**
	 * Subtracts one from this month.
	 */
	public final void previousMonth()
	{
		if(month != 1)
		{
			month--;
		}
		// December of prior year
		else
		{
			month = 12;
			year--;
		}
	}
	
	public final void nextMonth()
	{
		if(month != 12)
		{
			month++;
		}
		// January of next year
		else
		{
			month = 1;
			year++;
		}
	}
	
	public final void minusMonths(int numOfMonths)
	{
		// Zero or a negative count leaves the date unchanged.
		if(numOfMonths <= 0)
		{
			return;
		}
		for(int x = 1; x <= numOfMonths; x++)
		{
			previousMonth();
		}
	}

	/**
	 * Jumps three months ahead.
	 */
	public final void plusQuarter()
	{
		for(int x = 1; x <= 3; x++)
		{
			nextMonth();
		}
	}
	
	
	public final int monthsUntil(SimpleDate end)
	{
		int monthCount = 0;
		if(!isAfter(end))
		{
			return 0;
		}
		else
		{
			SimpleDate test = new SimpleDate(this);
			// Counts calendar-month steps back to end's month and ignores the days. For example,
			// March 2004 to January 2004 gives 2.
			while(test.month > end.month || test.year != end.year)
			{
				monthCount++;
				test.previousMonth();
			}
		}
		return monthCount;
	}
	
	public final int fullMonthsUntil(SimpleDate end)
	{
		int monthCount = 0;
		if(!isAfter(end))
		{
			return 0;
		}
		else
		{
			SimpleDate test = new SimpleDate(this);
			while(test.month != end.month || test.year != end.year)
			{
				monthCount++;
				test.previousMonth();
			}
			// Does not encompass a full month, subtract one
			if(end.day > test.day)
			{
				monthCount--;
			}
		}
		return monthCount;
	}
	
	/**
	 * Calculates the number of complete weeks between two dates.
	 * @param sd2 the earlier date
	 * @return number of complete weeks, or 0 if this is not after sd2
	 */
	public final int weeksBetween(SimpleDate sd2)
	{
		int weeks = 0;
		int days = 0;
		SimpleDate sd1 = this;
		if(!this.isAfter(sd2))
		{
			return 0;
		}
		else
		{
			// Swap so that sd1 is the earlier date and sd2 the later one
			if(this.isAfter(sd2))
			{
				SimpleDate temp = sd1;
				// The earlier date is copied because the year loop below increments sd1.year. This
				// keeps the caller's object unchanged.
				sd1 = new SimpleDate(sd2);
				sd2 = temp;
			}
			/*
			 * If they're in the same year
			 */
			if(sd1.year == sd2.year)
			{
				java.util.Calendar earlier = java.util.Calendar.getInstance();
				earlier.set(sd1.year, sd1.month-1, sd1.day);
				java.util.Calendar later = java.util.Calendar.getInstance();
				later.set(sd2.year, sd2.month-1, sd2.day);
				days = later.get(java.util.Calendar.DAY_OF_YEAR) - earlier.get(java.util.Calendar.DAY_OF_YEAR);
			}
			/*
			 * The two dates are not in the same year
			 */
			else
			{
				java.util.Calendar earlier = java.util.Calendar.getInstance();
				earlier.set(sd1.year, sd1.month-1, sd1.day);
				java.util.Calendar later = java.util.Calendar.getInstance();
				later.set(sd2.year, sd2.month-1, sd2.day);
				int earlyday = earlier.get(java.util.Calendar.DAY_OF_YEAR);
				int lateday = later.get(java.util.Calendar.DAY_OF_YEAR);
				// The earlier year's number of days minus the early day =
				// that year's number of days left
				// Earlier date is in leap year
				if(sd1.isLeapYear()) 
				{
					days = 366-earlyday;
				}
				// Earlier date is in non-leap year
				else
				{
					days = (365 - earlyday);
				}
				// Example: December 30, 2003 to January 6, 2004 gives earlyday 364, so 365 - 364 =
				// 1. 2004 is the end year, so nothing is added, and 1 + 6 = 7 days, which is 1
				// week. The division truncates partial weeks.
				do
				{
					sd1.year++;
					if(sd1.year != sd2.year)
					{
						if(sd1.isLeapYear())
						{
							days += 366;
						}
						else
						{
							days += 365;
						}
					}
				}
				while(sd1.year < sd2.year);
				days += lateday;
			}
			weeks = days / 7;
		}
		return weeks;
	}

	/**
	 * Finds out how many times this date's weekday occurs in this month.
	 * Example: counts how many Wednesdays are in the month.
	 * @return number of occurrences of the weekday in the month
	 */
	public static int countWeekdayInMonth(SimpleDate timeFrame)
	{
		int weekCount = 0;
		SimpleDate startDate = timeFrame;
		java.util.Calendar startCal = java.util.Calendar.getInstance();
		startCal.set(startDate.year, startDate.month-1, startDate.day);;
		int weekday = startCal.get(Calendar.DAY_OF_WEEK);
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.set(timeFrame.year, timeFrame.month-1, 1);
		int calendarMonth = calendar.get(Calendar.MONTH);
		// Walks day by day from the 1st until Calendar rolls into the next month. The count is
		// always 4 or 5.
		while(calendar.get(Calendar.MONTH) == calendarMonth)
		{
			if(calendar.get(Calendar.DAY_OF_WEEK) == weekday)
			{
				weekCount++;
			}
			calendar.add(Calendar.DATE, 1);
		}
		return weekCount;
	}
}
