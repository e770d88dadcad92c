/*
 * Exercises the main ToftCalendar queries against a calendar built from a single
 * DaysInEveryWeekStrategy, whose assertions expect Saturday and Sunday off and 480 working minutes
 * on other days. setUp makes a fresh calendar before each test. Most tests use 13 to 23 October
 * 2009, which runs from a Tuesday to a Friday and holds nine weekdays. The last test adds two
 * DaysInEveryMonthStrategy instances to the same group and prints the resulting month as a text
 * grid.
 */
package com.altedex.widgets.sys.calendar.test;

import com.altedex.widgets.sys.calendar.core.CalendarFactory;
import com.altedex.widgets.sys.calendar.core.StrategyInfo;
import com.altedex.widgets.sys.calendar.core.TimeSlot;
import com.altedex.widgets.sys.calendar.core.ToftCalendar;
import com.altedex.widgets.sys.calendar.core.ToftDate;
import com.altedex.widgets.sys.calendar.strategy.DaysInEveryMonthStrategy;
import com.altedex.widgets.sys.calendar.strategy.DaysInEveryWeekStrategy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import junit.framework.TestCase;

public class ToftCalendarTest extends TestCase {
	
	DaysInEveryWeekStrategy diews;
	List strategyGroup;
	ToftCalendar test;

	protected void setUp() throws Exception {
		super.setUp();
		// Slot bounds are hours times 60: 540 to 720 and 780 to 1080, that is 180 plus 300
		// minutes, the 480 expected per working day.
		TimeSlot amWorkingSlot = new TimeSlot(9*60, 12*60);
		TimeSlot pmWorkingSlot = new TimeSlot(13*60, 18*60);
		List timeSlotList = new ArrayList();
		timeSlotList.add(amWorkingSlot);
		timeSlotList.add(pmWorkingSlot);
		StrategyInfo strategyinfo = new StrategyInfo(false, timeSlotList,
				"1,7", 0, "", 0, "", "", true);
		
		diews = new DaysInEveryWeekStrategy(strategyinfo);
		
		strategyGroup = new ArrayList();
		strategyGroup.add(diews);
		
		test = CalendarFactory.getToftCalendar(strategyGroup);
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testIsWorkingDay() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_WEEK, 7);
		assertFalse(test.isWorkingDay(c.getTime()));
		
		c.set(Calendar.DAY_OF_WEEK, 1);
		assertFalse(test.isWorkingDay(c.getTime()));
		
		c.set(Calendar.DAY_OF_WEEK, 2);
		assertTrue(test.isWorkingDay(c.getTime()));
	}
	
	public void testIsInWorkingTime() {
		Calendar c = Calendar.getInstance();
		// Only the hour is set and the minute stays current, so hour 12 always falls in the gap
		// between 720 and 780.
		c.set(Calendar.HOUR_OF_DAY, 10);
		c.set(Calendar.DAY_OF_WEEK, 2);
		assertTrue(test.isInWorkingTime(c.getTime()));
		
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.DAY_OF_WEEK, 2);
		assertFalse(test.isInWorkingTime(c.getTime()));
		
		c.set(Calendar.HOUR_OF_DAY, 10);
		c.set(Calendar.DAY_OF_WEEK, 1);
		assertFalse(test.isInWorkingTime(c.getTime()));
	}
	
	public void testGetWorkingDayCount() {
		Calendar c = Calendar.getInstance();
		c.set(2009, 10 - 1, 13);
		Date from = c.getTime();
		c.set(2009, 10 - 1, 23);
		Date to = c.getTime();
		// Both end days count: four weekdays from 13 to 16 October and five from 19 to 23.
		assertEquals(test.getWorkingDayCount(from, to), 9);
	}
	
	public void testGetWorkingMinutesDate() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.DAY_OF_WEEK, 2);
		assertEquals(test.getWorkingMinutes(c.getTime()), 480);
		
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.DAY_OF_WEEK, 1);
		assertEquals(test.getWorkingMinutes(c.getTime()), 0);
	}
	
	public void testGetWorkingMinutesDateDate() {
		Calendar c = Calendar.getInstance();
		// The date-setting call below keeps the hour and minute set here, so from is 13 October at
		// 8:00.
		c.set(Calendar.HOUR_OF_DAY, 8);
		c.set(Calendar.MINUTE, 0);
		c.set(2009, 10 - 1, 13);
		Date from = c.getTime();
		c.set(2009, 10 - 1, 23);
		c.set(Calendar.HOUR_OF_DAY, 14);
		c.set(Calendar.MINUTE, 0);
		Date to = c.getTime();
		// 4320 is nine full days of 480 minutes. The specific figure drops the 240 minutes from
		// 14:00 to 18:00 on 23 October, giving 4080. The 8:00 start loses nothing because work
		// begins at 9:00.
		assertEquals(test.getWorkingMinutes(from, to), 4320);
		assertEquals(test.getSpecificWorkingMinutes(from, to), 4080);
	}
	
	public void testGetFirstWorkingDay() {
		Calendar c = Calendar.getInstance();
		c.set(2009, 10 - 1, 13);
		Date from = c.getTime();
		c.set(2009, 10 - 1, 23);
		Date to = c.getTime();
		c.set(2009, 10 - 1, 14);
		// 13 October is itself a Tuesday, yet the expected answer is 14 October, so the start day
		// is expected not to count.
		assertEquals(test.getFirstWorkingDay(from, to), c.getTime());
	}
	
	public void testGetNextNWorkingDay() {
		Calendar c = Calendar.getInstance();
		c.set(2009, 10 - 1, 13);
		Date from = c.getTime();
		c.set(2009, 10 - 1, 23);
		Date to = c.getTime();
		c.set(2009, 10 - 1, 19);
		// After 13 October, the weekdays 14, 15, 16 and 19 make four, so the expected fourth is 19
		// October.
		assertEquals(test.getNextNWorkingDay(from, to, 4), c.getTime());
	}
	
	public void testDecoratDate() {
		Calendar c = Calendar.getInstance();
		c.set(2009, 10 - 1, 13);
		// Tuesday 13 October is expected to be working with 480 minutes, and Saturday 17 October
		// to be non-working with 0.
		assertTrue(test.decoratDate(c.getTime()).isWorkingDay());
		assertEquals(test.decoratDate(c.getTime()).getWorkMinutes(), 480);
		
		c.set(2009, 10 - 1, 17);
		assertFalse(test.decoratDate(c.getTime()).isWorkingDay());
		assertEquals(test.decoratDate(c.getTime()).getWorkMinutes(), 0);
	}
	
	public void testToftDate() {
		Calendar start = Calendar.getInstance();
		start.set(Calendar.DAY_OF_MONTH, start.getMinimum(Calendar.DAY_OF_MONTH));
		Calendar end = Calendar.getInstance();
		end.set(Calendar.DAY_OF_MONTH, end.getMaximum(Calendar.DAY_OF_MONTH));
		
		TimeSlot amWorkingSlot = new TimeSlot(9*60, 12*60);
		TimeSlot pmWorkingSlot = new TimeSlot(13*60, 18*60);
		List timeSlotList = new ArrayList();
		timeSlotList.add(amWorkingSlot);
		timeSlotList.add(pmWorkingSlot);
		StrategyInfo strategyinfo = new StrategyInfo(false, timeSlotList,
				"1,8", 0, "", 0, "", "", false);
		
		DaysInEveryMonthStrategy diems = new DaysInEveryMonthStrategy(strategyinfo);
		// The group still holds the setUp strategy, so the calendar built below combines three
		// strategies.
		strategyGroup.add(diems);
		
		
		// The second month strategy gets shorter slots, 10:00 to 12:00 and 14:00 to 18:00, for 360
		// minutes in all.
		amWorkingSlot = new TimeSlot(10*60, 12*60);
		pmWorkingSlot = new TimeSlot(14*60, 18*60);
		timeSlotList = new ArrayList();
		timeSlotList.add(amWorkingSlot);
		timeSlotList.add(pmWorkingSlot);
		
		strategyinfo = new StrategyInfo(true, timeSlotList,
				"10,17", 0, "", 0, "", "", false);
		
		diems = new DaysInEveryMonthStrategy(strategyinfo);
		strategyGroup.add(diems);
		
		test = CalendarFactory.getToftCalendar(strategyGroup);
		List dateList = test.decorateDate(start.getTime(), end.getTime());
		// A month spans at most six week rows.
		ToftDate[][] dateArray = new ToftDate[6][7];
		for (int i=0; i<dateList.size(); i++) {
			ToftDate toftDate = (ToftDate)dateList.get(i);
			Calendar c = Calendar.getInstance();
			c.setTime(toftDate.getDate());
			// The row index is WEEK_OF_MONTH minus one and the column is DAY_OF_WEEK minus one, so
			// a Sunday in the first week lands at [0][0].
			dateArray[c.get(Calendar.WEEK_OF_MONTH)-1][c.get(Calendar.DAY_OF_WEEK)-1] = toftDate;
		}
		for (int i=0; i<6; i++) {
			for (int j=0; j<7; j++) {
				ToftDate toftDate = dateArray[i][j];
				if (toftDate != null) {
					Calendar c = Calendar.getInstance();
					c.setTime(toftDate.getDate());
					// Prints the day of month and whole working hours, for example 480 minutes as
					// 8, with a star for a non-working day; the println after each row ends that
					// week.
					System.out.print(c.get(Calendar.DAY_OF_MONTH) + ":"
							+ (toftDate.getWorkMinutes() == 0 ? 0 : toftDate.getWorkMinutes() / 60) );
					if (!toftDate.isWorkingDay()) {
						System.out.print("*");
					}
				}
				System.out.print(" \t\t");
			}
			System.out.println();
		}
	}

}
