/*
 * A JSP tag that prints one calendar's month as HTML. doStartTag takes the month of
 * toftCalendarDate, or the current month when it is null, and finds its first and last day. It
 * then loads the calendar named by calendarId through the DAO and decorates every date in that
 * range. The resulting list goes to CalendarHTMLGenerator, and its output is written to the page.
 */
package com.altedex.widgets.sys.calendar.web;

import com.altedex.widgets.sys.calendar.core.ToftCalendar;
import com.altedex.widgets.sys.calendar.db.ToftCalendarDao;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class CalendarTag extends TagSupport {

	private static final long serialVersionUID = -1295674234793068934L;

	private String calendarId;

	private String workingDayColor;

	private String oddWorkingDayColor;

	private String holidayColor;

	private String oddHoliDayColor;

	private Date toftCalendarDate;

	public Date getToftCalendarDate() {
		return toftCalendarDate;
	}

	public void setToftCalendarDate(Date toftCalendarDate) {
		this.toftCalendarDate = toftCalendarDate;
	}

	public String getWorkingDayColor() {
		return workingDayColor;
	}

	public void setWorkingDayColor(String workingDayColor) {
		this.workingDayColor = workingDayColor;
	}

	public String getOddWorkingDayColor() {
		return oddWorkingDayColor;
	}

	public void setOddWorkingDayColor(String oddWorkingDayColor) {
		this.oddWorkingDayColor = oddWorkingDayColor;
	}

	public String getHolidayColor() {
		return holidayColor;
	}

	public void setHolidayColor(String holidayColor) {
		this.holidayColor = holidayColor;
	}

	public String getOddHoliDayColor() {
		return oddHoliDayColor;
	}

	public void setOddHoliDayColor(String oddHoliDayColor) {
		this.oddHoliDayColor = oddHoliDayColor;
	}

	@Override
	public int doStartTag() throws JspException {
		Calendar calendar = Calendar.getInstance();
		if (toftCalendarDate != null)
			calendar.setTime(toftCalendarDate);
		// For a Gregorian calendar getMinimum(DAY_OF_MONTH) is 1, so this moves to the first of
		// the month and keeps the time of day.
		calendar
				.set(Calendar.DAY_OF_MONTH, calendar
						.getMinimum(Calendar.DAY_OF_MONTH));
		Date start = calendar.getTime();
		// getActualMaximum depends on the month now set: 28 or 29 for February, otherwise 30 or
		// 31.
		calendar
				.set(Calendar.DAY_OF_MONTH, calendar
						.getActualMaximum(Calendar.DAY_OF_MONTH));
		Date end = calendar.getTime();
		ToftCalendarDao calendarDao = new ToftCalendarDao();
		ToftCalendar toftCalendar = calendarDao
				.findToftCalenarById(calendarId);
		// The generator reads element 0 of this list, so the range must yield at least one date.
		List dates = toftCalendar.decorateDate(start, end);
		try {
			pageContext.getOut().print(
					CalendarHTMLGenerator.generateCalendarHTML(dates));
		} catch (IOException e) {
			// A write failure is only printed, and the tag goes on to finish normally.
			e.printStackTrace();
		}
		// TagSupport's default returns SKIP_BODY, so any tag body is not evaluated.
		return super.doStartTag();
	}

	public String getCalendarId() {
		return calendarId;
	}

	public void setCalendarId(String calendarId) {
		this.calendarId = calendarId;
	}
}
