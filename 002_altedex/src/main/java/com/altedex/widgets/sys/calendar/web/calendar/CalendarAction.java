/*
 * Web action for calendar records that hands its work to the "CalendarOperate" service. execute
 * picks a service method from the "operant" parameter and returns a view name. It also copies the
 * service's result or message into the request as "result". queryCalendarMonth works out the first
 * and last day of the requested month and stores them as context attributes for queryCalendar.
 * That service method writes "result" back into the context.
 */
package com.altedex.widgets.sys.calendar.web.calendar;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

import java.util.Calendar;
import java.util.Date;

public class CalendarAction extends CoreAction {
	public String execute() throws ToftException {

		// The words insert, update and delete map to codes 1, 2 and 3, and numeric strings pass
		// through unchanged.
		String operant = (String) getContext().getParam("operant");
		if ("insert".equals(operant)) {
			operant = String.valueOf(1);
		} else if ("update".equals(operant)) {
			operant = String.valueOf(2);
		} else if ("delete".equals(operant)) {
			operant = String.valueOf(3);
		}

		String result;

		// Null, empty or "0" lists the records. Any other text that is not a number throws
		// NumberFormatException here.
		if (operant == null || "".equals(operant)
				|| Integer.parseInt(operant) == 0) {
			callServiceProxy("CalendarOperate");
			if (getContext().dataResult.hasResult()) {
				getRequest()
						.setAttribute("result", getContext().dataResult.getResult());
			}
			result = "select";
		} else {

			result = "success";
			// Code 6 runs a logical delete but returns the "update" view. Code 3 calls no service,
			// and unknown codes return "success".
			switch (Integer.parseInt(operant)) {
			case 1:
				callServiceProxy("CalendarOperate", "doInsert");
				result = "insert";
				break;
			case 2:
				callServiceProxy("CalendarOperate", "doUpdate");
				result = "update";
				break;
			case 6:
				callServiceProxy("CalendarOperate", "doLogicDelete");
				result = "update";
				break;
			case 3:
				result = "delete";
				break;
			default:
				break;
			}
			// Service messages, such as the new calendar's name, are handed to the view.
			if (getContext().dataResult.hasMessage()) {
				getContext().getRequest().setAttribute("result",
						getContext().dataResult.getMessage());
			}
		}
		return result;
	}

	public String queryCalendarMonth() throws ToftException {
		String date = getRequest().getParameter("date");
		Date start = null;
		Date end = null;
		Calendar calendar = Calendar.getInstance();
		if (null != date) {
			// The parameter is read as year-month, so "…-7" sets MONTH to 6 because Calendar
			// months start at zero. A value without "-" throws ArrayIndexOutOfBoundsException.
			String[] dateStr = date.split("-");
			calendar.set(Calendar.YEAR, Integer.parseInt(dateStr[0]));
			calendar.set(Calendar.MONTH, Integer.parseInt(dateStr[1]) - 1);
		}
		calendar.set(Calendar.DAY_OF_MONTH, calendar
				.getActualMinimum(Calendar.DAY_OF_MONTH));
		start = calendar.getTime();
		calendar.set(Calendar.DAY_OF_MONTH, calendar
				.getActualMaximum(Calendar.DAY_OF_MONTH));
		end = calendar.getTime();
		getContext().addAttribute("startDate", start);
		getContext().addAttribute("endDate", end);
		// queryCalendar reads startDate and endDate, plus the calendarId parameter, and leaves its
		// list under "result".
		callServiceProxy("CalendarOperate", "queryCalendar");
		getRequest().setAttribute("result",
				getContext().getAttribute("result"));
		return "calendarPage";
	}

}
