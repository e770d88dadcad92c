/*
 * Builds an HTML month view from a list of dated entries. Each entry is first placed in a 6x7 grid
 * by week of month and weekday. The grid is then written as a table with a year-and-month header
 * taken from the first entry and a row of localized weekday names. Each cell's background comes
 * from one of four colors, chosen by the entry's working-day and odd flags, and shows the day of
 * month and whole work hours. A closing legend maps the same four colors to localized labels.
 */
package com.altedex.widgets.sys.calendar.web;

import com.altedex.core2.ToftContext;
import com.altedex.utils.message.LocalizedMessageUtil;
import com.altedex.widgets.sys.calendar.core.ToftDate;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class CalendarHTMLGenerator {

	/**
	 * 依据日期与颜色号生成日历
	 */
	public static String generateCalendarHTML(List dates, String[] colors) {
		// The context's locale string chooses the "i18n.sys.calendar" bundle, which supplies every
		// visible label below.
		String local = ToftContext.getToftContext().getLocal();
		ResourceBundle bundle = ResourceBundle.getBundle("i18n.sys.calendar",
				LocalizedMessageUtil.localeFromString(local, new Locale(local)));
		// Six weeks by seven weekdays covers any month; a date is placed by WEEK_OF_MONTH and
		// DAY_OF_WEEK, with weeks starting on Sunday to match the header below.
		ToftDate[][] dateArray = new ToftDate[6][7];
		for (int i = 0; i < dates.size(); i++) {
			ToftDate toftDate = (ToftDate) dates.get(i);
			Calendar toftCalendar = Calendar.getInstance();
			toftCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
			// With one minimal day, the week holding day 1 is week 1, so WEEK_OF_MONTH runs 1 to
			// 6. A 31-day month starting on a Saturday puts the 1st in row 1 and the 30th and 31st
			// in row 6.
			toftCalendar.setMinimalDaysInFirstWeek(1);
			toftCalendar.setTime(toftDate.getDate());
			int week = toftCalendar.get(Calendar.WEEK_OF_MONTH);
			int day = toftCalendar.get(Calendar.DAY_OF_WEEK);
			// Entries that map to the same week and weekday overwrite one another, and the last
			// one in the list stays.
			dateArray[week - 1][day - 1] = toftDate;
		}

		StringBuffer sb = new StringBuffer();
		sb.append("<table>");
		// The header takes its year and month from the first entry only, so an empty list fails
		// here with IndexOutOfBoundsException.
		ToftDate firstCell = (ToftDate) dates.get(0);
		Calendar firstCal = Calendar.getInstance();
		firstCal.setTime(firstCell.getDate());
		sb.append("<tr><td colspan='7'>" + firstCal.get(Calendar.YEAR)
				+ bundle.getString("year2") + (firstCal.get(Calendar.MONTH) + 1)
				+ bundle.getString("month2") + "</td></tr>");
		sb.append("<tr><td>" + bundle.getString("sunday") + "</td><td>"
				+ bundle.getString("monday") + "</td>" + "<td>"
				+ bundle.getString("tuesday") + "</td><td>"
				+ bundle.getString("wednesday") + "</td>" + "<td>"
				+ bundle.getString("thursday") + "</td><td>"
				+ bundle.getString("friday") + "</td>" + "<td>"
				+ bundle.getString("saturday") + "</td></tr>");
		for (int i = 0; i < 6; i++) {
			sb.append("<tr>");
			for (int j = 0; j < 7; j++) {
				ToftDate dd = dateArray[i][j];
				// Color index: non-working and odd uses 3, non-working otherwise uses 1, working
				// and odd uses 2, and working-even or empty cells use 0.
				if (dd != null && !dd.isWorkingDay()) {
					if (dd.isOdd()) {
						sb.append("<td bgcolor='" + colors[3] + "'>");
					} else
						sb.append("<td  bgcolor='" + colors[1] + "'>");
				} else if (dd != null && dd.isOdd()) {
					sb.append("<td  bgcolor='" + colors[2] + "'>");
				} else {
					sb.append("<td  bgcolor='" + colors[0] + "'>");
				}
				if (dd != null) {
					Calendar cal = Calendar.getInstance();
					cal.setTime(dd.getDate());
					sb.append(cal.get(Calendar.DAY_OF_MONTH));
					// Work minutes are divided by 60 in whole numbers, so 450 minutes prints
					// "(7)".
					sb.append("(" + (dd.getWorkMinutes() / 60) + ")");
				}
				sb.append("</td>");
			}
			sb.append("</tr>");
		}
		sb.append("<tr><td colspan='7'>");
		sb.append("<table>");
		// The legend rows follow color indices 0 to 3, the same order the cells use.
		sb.append("<tr><td  bgcolor='" + colors[0] + "'>"
				+ bundle.getString("mark1") + "</td></tr>");
		sb.append("<tr><td bgcolor='" + colors[1] + "'>"
				+ bundle.getString("mark2") + "</td></tr>");
		sb.append("<tr><td bgcolor='" + colors[2] + "'>"
				+ bundle.getString("mark3") + "</td></tr>");
		sb.append("<tr><td bgcolor='" + colors[3] + "'>"
				+ bundle.getString("mark4") + "</td></tr>");
		sb.append("</table>");
		sb.append("</td></tr>");
		sb.append("</table>");
		return sb.toString();
	}

	/**
	 * 依据日期生成日历
	 */
	public static String generateCalendarHTML(List dates) {
		// The first color slot, used for plain and empty cells, is left blank.
		return generateCalendarHTML(dates, new String[] { "", "#00EE00",
				"#EE0000", "#0000EE" });
	}

}
