/*
 * Matches days of the month from the comma-separated day field, compared as text: "1,15" matches
 * the 1st and 15th, but "01" never matches.
 */
package com.altedex.widgets.sys.calendar.strategy;

import com.altedex.widgets.sys.calendar.core.StrategyInfo;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DaysInEveryMonthStrategy extends AbstractStrategy {
	private List days;

	public DaysInEveryMonthStrategy(StrategyInfo strategyInfo) {
		super(strategyInfo);
		days = Arrays.asList(strategyInfo.getDay().split(","));
	}

	@Override
	public boolean match(Calendar cal) {
		return days.contains(String.valueOf(cal.get(Calendar.DATE)));
	}
}
