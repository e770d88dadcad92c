/*
 * Base for working-day rules: subclasses only decide whether a calendar date matches. This class
 * turns that match into working-day, working-time and working-minute answers using the shared
 * StrategyInfo. A match means a working day for a working-day rule and a rest day otherwise. Time
 * checks run only after the day check, against the slots in minutes since midnight.
 */
package com.altedex.widgets.sys.calendar.strategy;

import com.altedex.widgets.sys.calendar.core.StrategyInfo;
import com.altedex.widgets.sys.calendar.core.TimeSlot;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public abstract class AbstractStrategy implements WorkingDayStrategy {
	private StrategyInfo strategyInfo;

	public AbstractStrategy(StrategyInfo strategyInfo) {
		this.strategyInfo = strategyInfo;
	}

	public StrategyInfo getStrategyInfo() {
		return strategyInfo;
	}

	public boolean isWorkingDay(Date date) {

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		boolean b = match(cal);
		// A rule that is not a working-day rule lists rest days, so its match is inverted.
		if (strategyInfo.isWorkingDaySarategy()) {
			return b;
		} else {
			return !b;
		}
	}

	/**
	 * Either bound missing means no limit. The end date is pushed one day later so the whole end
	 * day counts; the start is inclusive, so an instant equal to the start date is inside.
	 */
	public boolean isTimeValidity(Date date) {
		if (strategyInfo.isPermanent()) {
			return true;
		} else if (null == strategyInfo.getStartDate() || null == strategyInfo.getEndDate()) {
			return true;
		} else {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			Calendar startDateCalendar = Calendar.getInstance();

			startDateCalendar.setTime(strategyInfo.getStartDate());

			Calendar endDateCalendar = Calendar.getInstance();

			endDateCalendar.setTime(strategyInfo.getEndDate());
			endDateCalendar.add(Calendar.DATE, 1);

			return cal.before(endDateCalendar) && !cal.before(startDateCalendar);
		}
	}

	public abstract boolean match(Calendar cal);

	public boolean isInWorkingTime(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		if (!isWorkingDay(date)) {
			return false;
		}
		return timeMatch(cal);

	}

	/**
	 * Turns the time into minutes since midnight and succeeds if any slot holds it, with both ends
	 * excluded. For a slot from 540 to 1020, 09:00 gives 540 and fails, while 09:01 gives 541 and
	 * passes.
	 */
	private boolean timeMatch(Calendar cal) {
		boolean inWarkingTime = false;

		for (int i = 0; i < strategyInfo.getTimeSlots().size(); i++) {
			TimeSlot ts = (TimeSlot) strategyInfo.getTimeSlots().get(i);
			int t = cal.get(Calendar.MINUTE);
			int h = cal.get(Calendar.HOUR_OF_DAY);
			int c = t + h * 60;
			if (ts.getStartMin() < c && c < ts.getEndMin()) {
				inWarkingTime = true;
			}
		}
		return inWarkingTime;
	}

	/**
	 * Adds up every slot's minutes on a working day and returns 0 otherwise; the time of day in
	 * date is ignored.
	 */
	public int getWorkingMinutes(Date date) {
		int minutes = 0;

		if (isWorkingDay(date)) {
			for (int i = 0; i < strategyInfo.getTimeSlots().size(); i++) {
				TimeSlot ts = (TimeSlot) strategyInfo.getTimeSlots().get(i);
				minutes += ts.getWorkingMinutes();
			}
		}
		return minutes;
	}

	public List getTimeSlots() {
		return this.getStrategyInfo().getTimeSlots();
	}
}
