/*
 * Checks calendars, their working-day strategies and the strategies' time slots through their list
 * and edit screens, then the month view that marks each day. Ids pass from screen to screen by
 * scraping: rowOf cuts one list row out of a page, find takes a pattern's first group, so a
 * calendar id leads to strategies and a strategy id to slots. Deletion posts operant "6" with
 * status "0", after which the row is gone from the list. The later tests pair a base strategy
 * (isout "1") with exceptions (isout "0") and check the result for particular days.
 */
package com.altedex.widgets.sys.calendar.web;

import com.altedex.test.WebTestSupport;
import com.altedex.widgets.sys.calendar.core.ToftCalendar;
import com.altedex.widgets.sys.calendar.db.ToftCalendarDao;

import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The working calendar through the running program: calendars, working-day strategies, work time
 * slots and the month view with its calendar tag.
 */
public class CalendarScreenTest extends WebTestSupport {

	private static final String CALENDAR = "/sys/calendar/web/calendar/Calendar.do";

	private static final String MONTH = "/sys/calendar/web/calendar/Calendar_queryCalendarMonth.do";

	private static final String STRATEGY = "/sys/calendar/web/workdayStrategy/WorkdayStrategy.do";

	private static final String SLOT = "/sys/calendar/web/workSchedule/WorkSchedule.do";

	/** the list row whose cell of this class holds this text */
	private static String rowOf(String page, String cell, String text) {
		// Returns null when no cell of that class holds exactly this text. Otherwise it returns
		// the text from that cell to the next closing tr; a page without one makes substring
		// throw.
		int at = page.indexOf("<td class=\"" + cell + "\">" + text + "</td>");
		return at < 0 ? null : page.substring(at, page.indexOf("</tr>", at));
	}

	private static String find(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		// A missing match fails the test with both the pattern and the searched text in the
		// message.
		assertTrue(regex + " in " + text, m.find());
		return m.group(1);
	}

	private String addCalendar(String code) throws Exception {
		// The calendar runs from 2000 to 2099, so every date the tests use falls inside it.
		post(CALENDAR, "operant", "insert", "code", code, "name", code + " calendar", "startdate", "2000-01-01", "enddate", "2099-12-31");
		return find(rowOf(get(CALENDAR), "code", code), "calendarId=(\\w+)");
	}

	/** a strategy of the calendar: values are name, value, ... beyond code, name and calendarId */
	private String addStrategy(String calendarId, String code, String... values) throws Exception {
		// Eight fixed entries, four name/value pairs, come first and the extra values follow; six
		// values give an array of 14.
		String[] params = new String[8 + values.length];
		String[] fixed = { "operant", "insert", "calendarId", calendarId, "code", code, "name", code + " strategy" };
		System.arraycopy(fixed, 0, params, 0, 8);
		System.arraycopy(values, 0, params, 8, values.length);
		post(STRATEGY, params);
		// The dayId in the strategy's row is the strategy's id, which time slots are attached to.
		return find(rowOf(get(STRATEGY + "?calendarId=" + calendarId), "code", code), "dayId=(\\w+)");
	}

	/** the month view row of one day */
	private static String day(String month, String date) {
		return rowOf(month, "date", date);
	}

	public void testCalendarsAddListEditAndDelete() throws Exception {
		loginAsAdmin();
		String a = addCalendar("T9C1");
		addCalendar("T9C2");
		String list = get(CALENDAR);
		assertTrue(rowOf(list, "code", "T9C1").contains("<td class=\"startdate\">2000-01-01</td>"));
		assertNotNull(rowOf(list, "code", "T9C2"));

		post(CALENDAR, "operant", "update", "id", a, "code", "T9C1", "name", "T9C1 renamed", "startdate", "2001-01-01", "enddate", "2099-12-31");
		list = get(CALENDAR);
		assertTrue(rowOf(list, "code", "T9C1").contains("<td class=\"name\">T9C1 renamed</td>"));
		assertTrue(rowOf(list, "code", "T9C1").contains("<td class=\"startdate\">2001-01-01</td>"));

		// Operant "6" with status "0" takes the calendar off the list, while the other calendar
		// stays.
		post(CALENDAR, "operant", "6", "id", a, "status", "0");
		list = get(CALENDAR);
		assertNull(rowOf(list, "code", "T9C1"));
		assertNotNull(rowOf(list, "code", "T9C2"));
	}

	public void testDuplicateCalendarCodeIsRefused() throws Exception {
		loginAsAdmin();
		addCalendar("T9D");
		String page = post(CALENDAR, "operant", "insert", "code", "T9D", "name", "T9D other", "startdate", "2000-01-01", "enddate", "2099-12-31");
		assertTrue(page, page.contains("编码T9D已存在"));
		assertFalse(get(CALENDAR).contains("T9D other"));
	}

	public void testCalendarWithStrategiesIsNotDeleted() throws Exception {
		loginAsAdmin();
		String calendar = addCalendar("T9U");
		addStrategy(calendar, "T9U1");
		// A calendar that still has a strategy is not deleted; the page says so and the row
		// remains.
		String page = post(CALENDAR, "operant", "6", "id", calendar, "status", "0");
		assertTrue(page, page.contains("该日历下还有工作日策略，不能删除"));
		assertNotNull(rowOf(get(CALENDAR), "code", "T9U"));
	}

	public void testStrategiesOfACalendar() throws Exception {
		loginAsAdmin();
		String calendar = addCalendar("T9S");
		// The list shows day and day_type as "1,7 (7)". A strategy with isout "0" is marked as an
		// exception.
		String weekend = addStrategy(calendar, "T9S1", "workdaystatus", "0", "day", "1,7", "day_type", "7");
		addStrategy(calendar, "T9S2", "workdaystatus", "1", "day", "7", "day_type", "7", "isout", "0");
		String list = get(STRATEGY + "?calendarId=" + calendar);
		assertTrue(list.contains("<span class=\"calendarName\">T9S calendar</span>"));
		assertTrue(rowOf(list, "code", "T9S1").contains("<td class=\"day\">1,7 (7)</td>"));
		assertTrue(rowOf(list, "code", "T9S2").contains("exception"));

		// After the update, only the day changes: "1 (7)".
		post(STRATEGY, "operant", "update", "id", weekend, "calendarId", calendar, "code", "T9S1", "day", "1");
		assertTrue(rowOf(get(STRATEGY + "?calendarId=" + calendar), "code", "T9S1").contains("<td class=\"day\">1 (7)</td>"));

		post(STRATEGY, "operant", "6", "id", weekend, "status", "0");
		list = get(STRATEGY + "?calendarId=" + calendar);
		assertNull(rowOf(list, "code", "T9S1"));
		assertNotNull(rowOf(list, "code", "T9S2"));
	}

	public void testTimeSlotsOfAStrategy() throws Exception {
		loginAsAdmin();
		String strategy = addStrategy(addCalendar("T9T"), "T9T1");
		// Slot bounds are minute counts; this slot runs from 540 to 720, which is 180 minutes.
		post(SLOT, "operant", "insert", "dayId", strategy, "startdate", "540", "enddate", "720");
		post(SLOT, "operant", "insert", "dayId", strategy, "startdate", "780", "enddate", "1080");
		String list = get(SLOT + "?dayId=" + strategy);
		assertTrue(list.contains("<span class=\"strategyName\">T9T1 strategy</span>"));
		String morning = find(rowOf(list, "startdate", "540"), "name=\"id\" value=\"(\\w+)\"");
		assertNotNull(rowOf(list, "startdate", "780"));

		// Changing the start to 510 replaces the 540 row, so no row for 540 is left.
		post(SLOT, "operant", "update", "id", morning, "dayId", strategy, "startdate", "510", "enddate", "720");
		list = get(SLOT + "?dayId=" + strategy);
		assertNull(rowOf(list, "startdate", "540"));
		assertNotNull(rowOf(list, "startdate", "510"));

		post(SLOT, "operant", "6", "id", morning, "status", "0");
		list = get(SLOT + "?dayId=" + strategy);
		assertNull(rowOf(list, "startdate", "510"));
		assertNotNull(rowOf(list, "startdate", "780"));
	}

	/** weekends off as the base, every Saturday a working day as the exception */
	public void testSaturdayStrategyShowsInMonthView() throws Exception {
		loginAsAdmin();
		String calendar = addCalendar("T9M");
		addStrategy(calendar, "T9M1", "workdaystatus", "0", "day", "1,7", "day_type", "7", "isout", "1");
		addStrategy(calendar, "T9M2", "workdaystatus", "1", "day", "7", "day_type", "7", "isout", "0");
		String month = get(MONTH + "?calendarId=" + calendar + "&date=2026-03");
		// 7 March 2026 is a Saturday: the base strategy makes it non-working, the exception makes
		// it working, and the odd column marks it. Sunday the 8th stays non-working, and Monday
		// the 9th is an ordinary working day.
		assertTrue(month, day(month, "2026-03-07").contains("<td class=\"kind\">working</td><td class=\"odd\">yes</td>"));
		assertTrue(day(month, "2026-03-08").contains("<td class=\"kind\">non-working</td>"));
		assertTrue(day(month, "2026-03-09").contains("<td class=\"kind\">working</td><td class=\"odd\"></td>"));
		// The month view holds only March, so an April date has no row.
		assertNull(day(month, "2026-04-01"));
		// the calendar tag's grid: Saturday the 7th in the odd-working-day colour, Sunday the 8th in the non-working one
		assertTrue(month.contains("<td colspan='7'>2026年3月</td>"));
		// Saturday the 7th closes a week row and Sunday the 8th opens the next, hence the row
		// break between the two cells.
		assertTrue(month.contains("<td  bgcolor='#EE0000'>7(0)</td></tr><tr><td  bgcolor='#00EE00'>8(0)</td>"));
	}

	/** every fifth month from November 2025 the Saturdays are working days, counted across the new year */
	public void testEveryFewMonthsCountsFromTheStartDate() throws Exception {
		loginAsAdmin();
		String calendar = addCalendar("T9P");
		addStrategy(calendar, "T9P1", "workdaystatus", "0", "day", "1,7", "day_type", "7", "isout", "1");
		addStrategy(calendar, "T9P2", "workdaystatus", "1", "day", "7", "day_type", "7", "isout", "0", "startdate", "2025-11-01",
				"every_few_month", "1", "month", "5");
		// Counting five months from November 2025 reaches April 2026, so Saturday 4 April works.
		// June is seven months on, so Saturday 6 June stays non-working.
		assertTrue(day(get(MONTH + "?calendarId=" + calendar + "&date=2026-04"), "2026-04-04").contains("<td class=\"kind\">working</td>"));
		assertTrue(day(get(MONTH + "?calendarId=" + calendar + "&date=2026-06"), "2026-06-06").contains("<td class=\"kind\">non-working</td>"));
	}

	/** Saturdays are working days from Saturday 7 March 2026 on: the strategy holds from the first moment of that day */
	public void testStrategyHoldsFromMidnightOfItsStartDate() throws Exception {
		loginAsAdmin();
		String calendar = addCalendar("T9V");
		addStrategy(calendar, "T9V1", "workdaystatus", "0", "day", "1,7", "day_type", "7", "isout", "1");
		// The exception covers only 7 to 31 March.
		addStrategy(calendar, "T9V2", "workdaystatus", "1", "day", "7", "day_type", "7", "isout", "0", "startdate", "2026-03-07", "enddate", "2026-03-31");
		ToftCalendar toft = ToftCalendarDao.getInstance().findToftCalenarById(calendar);
		// parse gives midnight of the day, so the strategy must already apply at the very start of
		// its start date; Sunday 1 March, before the start, does not work.
		assertTrue(toft.isWorkingDay(new SimpleDateFormat("yyyy-MM-dd").parse("2026-03-07")));
		assertFalse(toft.isWorkingDay(new SimpleDateFormat("yyyy-MM-dd").parse("2026-03-01")));
	}

	/** every second day from Wednesday 4 March 2026 is a working day, counted on past the end of the week */
	public void testEveryFewDaysCountsFromTheStartDateAcrossTheWeekEnd() throws Exception {
		loginAsAdmin();
		String calendar = addCalendar("T9E");
		addStrategy(calendar, "T9E1", "workdaystatus", "1", "day", "2", "day_type", "7", "every_few_day", "1", "isout", "1", "startdate", "2026-03-04",
				"enddate", "2026-03-31");
		String month = get(MONTH + "?calendarId=" + calendar + "&date=2026-03");
		// Counting every second day from Wednesday the 4th gives the 6th and then Sunday the 8th,
		// past the week end, while the 7th and 9th fall between.
		assertTrue(day(month, "2026-03-06").contains("<td class=\"kind\">working</td>"));
		assertTrue(day(month, "2026-03-07").contains("<td class=\"kind\">non-working</td>"));
		assertTrue(day(month, "2026-03-08").contains("<td class=\"kind\">working</td>"));
		assertTrue(day(month, "2026-03-09").contains("<td class=\"kind\">non-working</td>"));
	}

	/** every third week from Wednesday 17 December 2025 is a working week, counted across the new year */
	public void testEveryFewWeeksCountsFromTheStartDateAcrossTheYearEnd() throws Exception {
		loginAsAdmin();
		String calendar = addCalendar("T9K");
		addStrategy(calendar, "T9K1", "workdaystatus", "1", "week", "3", "week_type", "3", "every_few_week", "1", "isout", "1", "startdate", "2025-12-17",
				"enddate", "2026-02-28");
		String month = get(MONTH + "?calendarId=" + calendar + "&date=2026-01");
		// Three weeks from Wednesday 17 December 2025 is 7 January 2026, which works; a week
		// later, the 14th does not.
		assertTrue(day(month, "2026-01-07").contains("<td class=\"kind\">working</td>"));
		assertTrue(day(month, "2026-01-14").contains("<td class=\"kind\">non-working</td>"));
	}

	public void testTimeSlotMarksWorkingMinutes() throws Exception {
		loginAsAdmin();
		String calendar = addCalendar("T9W");
		String strategy = addStrategy(calendar, "T9W1", "workdaystatus", "0", "day", "1,7", "day_type", "7");
		// This slot covers 1080 minus 540, which is 540 minutes.
		post(SLOT, "operant", "insert", "dayId", strategy, "startdate", "540", "enddate", "1080");
		String month = get(MONTH + "?calendarId=" + calendar + "&date=2026-03");
		// Monday the 9th gets the slot's 540 minutes, while Sunday the 8th, with no working
		// strategy, gets 0.
		assertTrue(day(month, "2026-03-09").contains("<td class=\"minutes\">540</td>"));
		assertTrue(day(month, "2026-03-08").contains("<td class=\"minutes\">0</td>"));
		assertTrue(month.contains(">9(9)</td>"));
	}
}
