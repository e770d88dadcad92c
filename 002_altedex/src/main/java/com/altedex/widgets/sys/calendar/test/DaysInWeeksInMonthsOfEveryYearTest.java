/*
 * Exercises a ToftCalendar built from one DaysInWeeksInMonthsOfYears strategy. The tests cover day
 * and time checks, counts and minute sums over a range, finding working days, decorating dates, a
 * strategy given a date range, and a month grid from three combined strategies. setUp gives each
 * test a fresh single-strategy calendar whose assertions expect Monday to Friday to be working
 * days with 480 minutes each. The range tests use 13 to 23 October 2009, which runs from a Tuesday
 * to a Friday and holds nine weekdays.
 */
package com.altedex.widgets.sys.calendar.test;

import com.altedex.widgets.sys.calendar.core.CalendarFactory;
import com.altedex.widgets.sys.calendar.core.StrategyInfo;
import com.altedex.widgets.sys.calendar.core.TimeSlot;
import com.altedex.widgets.sys.calendar.core.ToftCalendar;
import com.altedex.widgets.sys.calendar.core.ToftDate;
import com.altedex.widgets.sys.calendar.strategy.DaysInWeeksInMonthsOfYears;
import com.altedex.widgets.sys.calendar.web.CalendarHTMLGenerator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import junit.framework.TestCase;

public class DaysInWeeksInMonthsOfEveryYearTest extends TestCase {
	
	DaysInWeeksInMonthsOfYears diews;
	List strategyGroup;
	ToftCalendar test;

	protected void setUp() throws Exception {
		super.setUp();
		TimeSlot amWorkingSlot = new TimeSlot(9*60, 12*60);
		TimeSlot pmWorkingSlot = new TimeSlot(13*60, 18*60);
		List timeSlotList = new ArrayList();
		timeSlotList.add(amWorkingSlot);
		timeSlotList.add(pmWorkingSlot);
		StrategyInfo strategyinfo = new StrategyInfo(false, timeSlotList,
				"1,7", 7, "*", 4, "*", "*", true);
		
		diews = new DaysInWeeksInMonthsOfYears(strategyinfo);
		
		strategyGroup = new ArrayList();
		strategyGroup.add(diews);
		test = CalendarFactory.getToftCalendar(strategyGroup);
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testIsWorkingDay() {
		// Setting DAY_OF_WEEK moves within the current week; in java.util.Calendar, 7 is Saturday,
		// 1 is Sunday and 2 is Monday.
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
		// The minute field keeps its current value. The first check therefore lands between 10:00
		// and 10:59, inside the morning slot, and the second between 12:00 and 12:59, in the gap
		// from 720 to 780.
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
		// The expected nine counts both end days: four weekdays from 13 to 16 October and five
		// from 19 to 23.
		assertEquals(test.getWorkingDayCount(from, to), 9);
	}
	
	public void testGetWorkingMinutesDate() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.DAY_OF_WEEK, 2);
		// The single-date form is expected to return the whole day's 480 minutes whatever the
		// hour, and 0 on a Sunday.
		assertEquals(test.getWorkingMinutes(c.getTime()), 480);
		
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.DAY_OF_WEEK, 1);
		assertEquals(test.getWorkingMinutes(c.getTime()), 0);
	}
	
	public void testGetWorkingMinutesDateDate() {
		Calendar c = Calendar.getInstance();
		c.set(2009, 10 - 1, 13);
		Date from = c.getTime();
		c.set(2009, 10 - 1, 23);
		Date to = c.getTime();
		// Nine working days times 480 minutes gives the expected 4320.
		assertEquals(test.getWorkingMinutes(from, to), 4320);
	}
	
	public void testGetFirstWorkingDay() {
		Calendar c = Calendar.getInstance();
		c.set(2009, 10 - 1, 13);
		Date from = c.getTime();
		c.set(2009, 10 - 1, 23);
		Date to = c.getTime();
		c.set(2009, 10 - 1, 14);
		// 13 October is itself a Tuesday, yet the expected answer is 14 October, so the start day
		// is expected not to count. Because c is reused, the expected date keeps the time of day
		// that from has.
		assertEquals(test.getFirstWorkingDay(from, to), c.getTime());
	}
	
	public void testGetNextNWorkingDay() {
		Calendar c = Calendar.getInstance();
		c.set(2009, 10 - 1, 13);
		Date from = c.getTime();
		c.set(2009, 10 - 1, 23);
		Date to = c.getTime();
		c.set(2009, 10 - 1, 19);
		// Counting after 13 October, the weekdays 14, 15, 16 and 19 make four, so the expected
		// fourth is 19 October.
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

	public void testPeriod() {
		TimeSlot amWorkingSlot = new TimeSlot(9*60, 12*60);
		TimeSlot pmWorkingSlot = new TimeSlot(13*60, 18*60);
		List timeSlotList = new ArrayList();
		timeSlotList.add(amWorkingSlot);
		timeSlotList.add(pmWorkingSlot);
		
		Calendar c = Calendar.getInstance();
		Date fromDate = c.getTime();
		c.add(Calendar.MONTH, 1);
		Date toDate = c.getTime();
		// This form of StrategyInfo also takes a start and an end date, here the current moment
		// and one month later.
		StrategyInfo strategyinfo = new StrategyInfo(fromDate, toDate, true, timeSlotList,
				"2", 7, "*", 4, "*", "*", true, false, false ,false, true);
		
		DaysInWeeksInMonthsOfYears diews = new DaysInWeeksInMonthsOfYears(strategyinfo);
		List list = new ArrayList();
		list.add(diews);
		ToftCalendar calendar = CalendarFactory.getToftCalendar(list );
		
		Calendar test = Calendar.getInstance();
		// The expected pattern alternates: today working, tomorrow not, the day after working, the
		// next day not.
		assertTrue(calendar.isWorkingDay(test.getTime()));
		test.add(Calendar.DATE, 1);
		assertFalse(calendar.isWorkingDay(test.getTime()));
		test.add(Calendar.DATE, 1);
		assertTrue(calendar.isWorkingDay(test.getTime()));
		test.add(Calendar.DATE, 1);
		assertFalse(calendar.isWorkingDay(test.getTime()));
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
				"1,8", 5, "*", 4, "10", "*", false);
		
		DaysInWeeksInMonthsOfYears diews = new DaysInWeeksInMonthsOfYears(strategyinfo);
		// The group still holds the setUp strategy, so the calendar built below combines three
		// strategies, with the setUp one first.
		strategyGroup.add(diews);
		
		amWorkingSlot = new TimeSlot(10*60, 12*60);
		pmWorkingSlot = new TimeSlot(14*60, 18*60);
		timeSlotList = new ArrayList();
		timeSlotList.add(amWorkingSlot);
		timeSlotList.add(pmWorkingSlot);
		
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 17);
		
		// This strategy gets a date range from the first of the current month to the 17th.
		strategyinfo = new StrategyInfo(start.getTime(), c.getTime(), true, timeSlotList,
				"10,17", 5, "*", 4, "*", "*", false);
		
		diews = new DaysInWeeksInMonthsOfYears(strategyinfo);
		strategyGroup.add(diews);
		
		test = CalendarFactory.getToftCalendar(strategyGroup);
		List dateList = test.decorateDate(start.getTime(), end.getTime());
		// The grid has 6 week rows, enough for a month that spans six weeks.
		ToftDate[][] dateArray = new ToftDate[6][7];
		for (int i=0; i<dateList.size(); i++) {
			ToftDate toftDate = (ToftDate)dateList.get(i);
			c = Calendar.getInstance();
			c.setTime(toftDate.getDate());
			// The row is the week of the month and the column is the day of the week, both shifted
			// to start at zero.
			dateArray[c.get(Calendar.WEEK_OF_MONTH)-1][c.get(Calendar.DAY_OF_WEEK)-1] = toftDate;
		}
		for (int i=0; i<6; i++) {
			for (int j=0; j<7; j++) {
				ToftDate toftDate = dateArray[i][j];
				if (toftDate != null) {
					c = Calendar.getInstance();
					c.setTime(toftDate.getDate());
					// Each cell prints the day of month and whole working hours, with the
					// remainder dropped, so 480 minutes prints as 8; a star marks a non-working
					// day.
					System.out.print(c.get(Calendar.DAY_OF_MONTH) + ":"
							+ (toftDate.getWorkMinutes() == 0 ? 0 : toftDate.getWorkMinutes() / 60) );
					if (!toftDate.isWorkingDay()) {
						System.out.print("*");
					}
				}
				System.out.print(" \t\t");
			}
		}
		// The same decorated list is also passed to CalendarHTMLGenerator, and its HTML output is
		// printed.
		System.out.println(CalendarHTMLGenerator.generateCalendarHTML(dateList));
	}
}
