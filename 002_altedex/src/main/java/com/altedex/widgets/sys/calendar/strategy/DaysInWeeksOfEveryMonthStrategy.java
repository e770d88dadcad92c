/*
 * Matches a date whose weekday (Sunday 1 to Saturday 7) is in the day list and whose Calendar
 * WEEK_OF_MONTH is in the week list. For example, day "2" with weeks "1,3" matches Mondays of the
 * first and third week.
 */
package com.altedex.widgets.sys.calendar.strategy;

import com.altedex.widgets.sys.calendar.core.StrategyInfo;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DaysInWeeksOfEveryMonthStrategy extends AbstractStrategy {
	private List days;

	private List weeks;

	public DaysInWeeksOfEveryMonthStrategy(StrategyInfo strategyInfo) {
		super(strategyInfo);
		days = Arrays.asList(strategyInfo.getDay().split(","));
		weeks = Arrays.asList(strategyInfo.getWeek().split(","));
	}

	@Override
	public boolean match(Calendar cal) {
		if (!days.contains(String.valueOf(cal.get(Calendar.DAY_OF_WEEK)))) {
			return false;
		}
		if (!weeks.contains(String.valueOf(cal.get(Calendar.WEEK_OF_MONTH)))) {
			return false;
		}
		return true;
	}
}
