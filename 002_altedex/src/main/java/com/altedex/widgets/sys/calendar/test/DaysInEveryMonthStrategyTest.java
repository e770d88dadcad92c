/*
 * Checks that a calendar built from a single DaysInEveryMonthStrategy treats particular days of
 * the current month as working or not. setUp builds the strategy with two time slots, puts it in a
 * one-element group and asks CalendarFactory for the calendar. JUnit runs setUp before each test
 * method, so every test gets a fresh calendar.
 */
package com.altedex.widgets.sys.calendar.test;

import com.altedex.widgets.sys.calendar.core.CalendarFactory;
import com.altedex.widgets.sys.calendar.core.StrategyInfo;
import com.altedex.widgets.sys.calendar.core.TimeSlot;
import com.altedex.widgets.sys.calendar.core.ToftCalendar;
import com.altedex.widgets.sys.calendar.strategy.DaysInEveryMonthStrategy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import junit.framework.TestCase;

public class DaysInEveryMonthStrategyTest extends TestCase {
	
	DaysInEveryMonthStrategy diems;
	List strategyGroup;
	ToftCalendar test;

	protected void setUp() throws Exception {
		super.setUp();
		
		// Slot bounds are hours times 60, so the slots run from 540 to 720 and from 780 to 1080,
		// which is 480 minutes in all.
		TimeSlot amWorkingSlot = new TimeSlot(9*60, 12*60);
		TimeSlot pmWorkingSlot = new TimeSlot(13*60, 18*60);
		List timeSlotList = new ArrayList();
		timeSlotList.add(amWorkingSlot);
		timeSlotList.add(pmWorkingSlot);
		StrategyInfo strategyinfo = new StrategyInfo(false, timeSlotList,
				"1,3,5", 7, "*", 4, "", "", true);
		diems = new DaysInEveryMonthStrategy(strategyinfo);
		
		strategyGroup = new ArrayList();
		strategyGroup.add(diems);
		
		test = CalendarFactory.getToftCalendar(strategyGroup);
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testDaysInEveryMonth() {
		// Only the day of month is set, so the checks run against the current month and year.
		Calendar c = Calendar.getInstance();
		
		c.set(Calendar.DAY_OF_MONTH, 1);
		assertFalse(test.isWorkingDay(c.getTime()));
		
		c.set(Calendar.DAY_OF_MONTH, 2);
		assertTrue(test.isWorkingDay(c.getTime()));
		
		c.set(Calendar.DAY_OF_MONTH, 3);
		assertFalse(test.isWorkingDay(c.getTime()));
		
		c.set(Calendar.DAY_OF_MONTH, 5);
		assertFalse(test.isWorkingDay(c.getTime()));
	}

}
