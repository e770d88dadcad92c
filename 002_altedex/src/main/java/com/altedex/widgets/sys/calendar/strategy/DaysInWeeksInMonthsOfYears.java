/*
 * Matches a date against year, month, week and day fields, each either "*" for any value or a
 * comma-separated list; all four must agree. For a listed field, its every-few flag picks the
 * mode. Plain mode compares the date's value with the list as text. Period mode reads each number
 * as an interval counted from the strategy's start date. A wildcard leaves its list null, and that
 * list is never read because its every flag is tested first.
 */
package com.altedex.widgets.sys.calendar.strategy;

import com.altedex.widgets.sys.calendar.core.StrategyInfo;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DaysInWeeksInMonthsOfYears extends AbstractStrategy {
	private List days;
	private boolean everyYear;
	private List months;
	private boolean everyMonth;
	private List weeks;
	private boolean everyWeek;
	private List years;
	private boolean everyDay;

	public DaysInWeeksInMonthsOfYears(StrategyInfo strategyInfo) {
		super(strategyInfo);
		if ("*".equals(strategyInfo.getYear())) {
			everyYear = true;
		} else {
			years = Arrays.asList(strategyInfo.getYear().split(","));
			everyYear = false;
		}
		if ("*".equals(strategyInfo.getMonth())) {
			everyMonth = true;
		} else {
			months = Arrays.asList(strategyInfo.getMonth().split(","));
			everyMonth = false;
		}

		if ("*".equals(strategyInfo.getWeek())) {
			everyWeek = true;
		} else {
			weeks = Arrays.asList(strategyInfo.getWeek().split(","));
			everyWeek = false;
		}
		if ("*".equals(strategyInfo.getDay())) {
			everyDay = true;
		} else {
			days = Arrays.asList(strategyInfo.getDay().split(","));
			everyDay = false;
		}

	}

	@Override
	public boolean match(Calendar cal) {
		// Checks run in the order day, week, month, year and stop at the first failure.
		if (matchDay(cal) && matchWeek(cal) && matchMonth(cal) && matchYear(cal)) {
			return true;
		} else {
			return false;
		}
	}

	private boolean matchYear(Calendar cal) {
		if (everyYear) {
			return true;
		} else {
			if (!this.getStrategyInfo().isEveryFewOfYear()) {
				return years.contains(String.valueOf(cal.get(Calendar.YEAR)));
			} else {
				Calendar c = Calendar.getInstance();
				c.setTime(this.getStrategyInfo().getStartDate());
				int s = c.get(Calendar.YEAR);
				int d = cal.get(Calendar.YEAR);
				return calculatePeriodMatch(s, d, years);
			}
		}
	}

	private boolean matchMonth(Calendar cal) {
		if (everyMonth) {
			return true;
		} else {
			if (!this.getStrategyInfo().isEveryFewOfMonth()) {
				// Calendar.MONTH counts from 0, so 1 is added to compare against January = "1".
				// Period mode uses the total months between the dates, counted across years.
				return months.contains(String.valueOf(cal.get(Calendar.MONTH) + 1));
			} else {
				Calendar c = Calendar.getInstance();
				c.setTime(this.getStrategyInfo().getStartDate());
				int s = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
				int d = cal.get(Calendar.YEAR) * 12 + cal.get(Calendar.MONTH);
				return calculatePeriodMatch(s, d, months);
			}
		}

	}

	private boolean matchWeek(Calendar cal) {
		if (everyWeek) {
			return true;
		} else {
			if (!this.getStrategyInfo().isEveryFewOfWeek()) {
				// The week type is passed to Calendar.get as a field number, such as WEEK_OF_YEAR
				// (3) or WEEK_OF_MONTH (4).
				return weeks.contains(String.valueOf(cal.get(this.getStrategyInfo().getWeekType())));
			} else {
				Calendar c = Calendar.getInstance();
				c.setTime(this.getStrategyInfo().getStartDate());
				// Period mode uses the weeks between the dates, counted across month and year ends.
				int s = weekNumber(c);
				int d = weekNumber(cal);
				return calculatePeriodMatch(s, d, weeks);
			}
		}
	}

	private boolean matchDay(Calendar cal) {
		if (everyDay) {
			return true;
		} else {
			if (!this.getStrategyInfo().isEveryFewOfDay()) {
				// The day type likewise picks the field, such as DATE (5) or DAY_OF_WEEK (7).
				return days.contains(String.valueOf(cal.get(this.getStrategyInfo().getDayType())));
			} else {
				Calendar c = Calendar.getInstance();

				c.setTime(this.getStrategyInfo().getStartDate());
				// Period mode uses the days between the dates, counted across week, month and year ends.
				int s = dayNumber(c);
				int d = dayNumber(cal);
				return calculatePeriodMatch(s, d, days);
			}
		}

	}

	/**
	 * The day of the calendar's local date, counted from 1 January 1970.
	 */
	private static int dayNumber(Calendar cal) {
		// Adding the zone and daylight offsets turns the UTC instant into local time before
		// dividing, so the day changes at local midnight. At UTC+8, 07:00 local is 23:00 UTC on
		// the previous day, and the offset moves it back to the local day. floorDiv keeps days
		// before 1970 from rounding toward zero.
		return (int) Math.floorDiv(cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET),
				24 * 60 * 60 * 1000L);
	}

	/**
	 * The week of the calendar's local date (the day number of its first day, divided by 7).
	 */
	private static int weekNumber(Calendar cal) {
		// Steps back to the first day of the week: with Sunday first, a Wednesday gives (4 - 1 +
		// 7) % 7 = 3. Dates in the same week share a value, and dates one week apart differ by
		// one.
		return Math.floorDiv(dayNumber(cal) - (cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7, 7);
	}

	/**
	 * Succeeds when d - s is a multiple of any listed interval: with "3" and a start on day 100,
	 * day 106 matches but day 104 does not. Negative multiples also give 0, so dates before the
	 * start match too; a listed 0 throws.
	 */
	private boolean calculatePeriodMatch(int s, int d, List list) {
		int temp = d - s;
		for (int i = 0; i < list.size(); i++) {
			if (temp % Integer.parseInt((String) list.get(i)) == 0) {
				return true;
			}
		}
		return false;
	}
}
