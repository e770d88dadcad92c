/*
 * Matches weekdays from the comma-separated day field using Calendar numbering, Sunday 1 to
 * Saturday 7, so "2,3,4,5,6" matches Monday to Friday.
 */
package com.altedex.widgets.sys.calendar.strategy;

import com.altedex.widgets.sys.calendar.core.StrategyInfo;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DaysInEveryWeekStrategy extends AbstractStrategy {
	private List days;

	public DaysInEveryWeekStrategy(StrategyInfo strategyInfo) {
		super(strategyInfo);
		days = Arrays.asList(strategyInfo.getDay().split(","));
	}

	@Override
	public boolean match(Calendar cal) {
		return days.contains(String.valueOf(cal.get(Calendar.DAY_OF_WEEK)));
	}
}
