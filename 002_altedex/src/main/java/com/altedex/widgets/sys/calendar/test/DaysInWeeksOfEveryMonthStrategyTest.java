/*
 * Checks a calendar built from one DaysInWeeksOfEveryMonthStrategy against fixed days of October
 * 2009, where the expected working days do not follow a plain weekday rule. setUp gives each test
 * a fresh single-strategy calendar with the usual morning and afternoon slots, 480 minutes in all.
 */
package com.altedex.widgets.sys.calendar.test;

import com.altedex.widgets.sys.calendar.core.CalendarFactory;
import com.altedex.widgets.sys.calendar.core.StrategyInfo;
import com.altedex.widgets.sys.calendar.core.TimeSlot;
import com.altedex.widgets.sys.calendar.core.ToftCalendar;
import com.altedex.widgets.sys.calendar.strategy.DaysInWeeksOfEveryMonthStrategy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import junit.framework.TestCase;

public class DaysInWeeksOfEveryMonthStrategyTest extends TestCase {
	
	DaysInWeeksOfEveryMonthStrategy strategy;
	List strategyGroup;
	ToftCalendar test;

	protected void setUp() throws Exception {
		super.setUp();
		TimeSlot amWorkingSlot = new TimeSlot(9*60, 12*60);
		TimeSlot pmWorkingSlot = new TimeSlot(13*60, 18*60);
		List timeSlotList = new ArrayList();
		timeSlotList.add(amWorkingSlot);
		timeSlotList.add(pmWorkingSlot);
		StrategyInfo strategyinfo = new StrategyInfo(true, timeSlotList,
				"1,3,5", 0, "1,4", 0, "", "", true);
		strategy = new DaysInWeeksOfEveryMonthStrategy(strategyinfo);
		
		strategyGroup = new ArrayList();
		strategyGroup.add(strategy);
		
		test = CalendarFactory.getToftCalendar(strategyGroup);
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testDaysInWeeksOfEveryMonthStrategy() {
		Calendar c = Calendar.getInstance();
		
		// This set call leaves the time of day at its current value, and the month is zero-based,
		// hence 10 - 1. 1 October 2009 is a Thursday, so the expectations are: Thursday 1 working;
		// Friday 2, Sunday 4 and Friday 9 not; then Sunday 18, Tuesday 20 and Thursday 22 working.
		c.set(2009, 10 - 1, 1);
		assertTrue(test.isWorkingDay(c.getTime()));
		
		c.set(2009, 10 - 1, 2);
		assertFalse(test.isWorkingDay(c.getTime()));
		
		c.set(2009, 10 - 1, 4);
		assertFalse(test.isWorkingDay(c.getTime()));
		
		c.set(2009, 10 - 1, 9);
		assertFalse(test.isWorkingDay(c.getTime()));
		
		c.set(2009, 10 - 1, 18);
		assertTrue(test.isWorkingDay(c.getTime()));
		
		c.set(2009, 10 - 1, 20);
		assertTrue(test.isWorkingDay(c.getTime()));
		
		c.set(2009, 10 - 1, 22);
		assertTrue(test.isWorkingDay(c.getTime()));
	}

}
