/*
 * Checks SimpleDate's month stepping, leap-year month lengths and weekday counting on fixed dates,
 * so the results never depend on today.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The date arithmetic that recurring expenses and the month navigation rest on. */
public class SimpleDateTest {

	@Test
	public void nextMonthAndPlusQuarterCrossTheYearEnd() {
		SimpleDate d = new SimpleDate(12, 15, 2025);
		d.nextMonth();
		assertEquals(1, d.getMonth());
		assertEquals(2026, d.getYear());
		d = new SimpleDate(11, 1, 2025);
		// November plus three months is 14, which wraps to February of the next year.
		d.plusQuarter();
		assertEquals(2, d.getMonth());
		assertEquals(2026, d.getYear());
		d.previousMonth();
		d.previousMonth();
		assertEquals(12, d.getMonth());
		assertEquals(2025, d.getYear());
	}

	@Test
	public void daysInMonthKnowsLeapYears() {
		assertEquals(29, SimpleDate.daysInMonth(2, 2024));
		// 2100 is divisible by 100 but not by 400, so it is no leap year; 2000 is divisible by
		// 400, so it is one.
		assertEquals(28, SimpleDate.daysInMonth(2, 2100));
		assertEquals(29, SimpleDate.daysInMonth(2, 2000));
		assertEquals(30, new SimpleDate(4, 3, 2026).daysInMonth());
		assertEquals(31, SimpleDate.daysInMonth(12, 2026));
	}

	@Test
	public void countWeekdayInMonthCountsThatWeekday() {
		// December 2026 starts on a Tuesday: five Tuesdays, four Mondays.
		assertEquals(5, SimpleDate.countWeekdayInMonth(new SimpleDate(12, 8, 2026)));
		// The day of the month picks the weekday: the 8th gives Tuesdays 1, 8, 15, 22 and 29, and
		// the 7th gives Mondays 7, 14, 21 and 28.
		assertEquals(4, SimpleDate.countWeekdayInMonth(new SimpleDate(12, 7, 2026)));
	}
}
