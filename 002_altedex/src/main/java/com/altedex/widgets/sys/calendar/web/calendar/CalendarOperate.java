/*
 * Service behind CalendarAction for calendar records. processor lists the rows of the "Calendar"
 * table utility. doInsert and doUpdate first count active rows with the same code or name, and
 * refuse with a localized error on any match. doLogicDelete refuses while active workday rows
 * point at the calendar. These three finish through TableUtils.execute and put its returned name
 * in dataResult as the message. queryCalendar decorates the dates between context attributes and
 * stores the list as "result". All count queries go through selectCount on the context's
 * connection.
 */
package com.altedex.widgets.sys.calendar.web.calendar;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;
import com.altedex.widgets.sys.calendar.core.ToftCalendar;
import com.altedex.widgets.sys.calendar.db.ToftCalendarDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 日历操作
 * 
 * 
 */
public class CalendarOperate extends AbstractService {

	public void processor() throws ToftException {
		TableUtils utils = TableUtils.getUtils("Calendar");
		List list = utils.doSelect();
		getContext().dataResult.setResult(list);
	}

	public void doLogicDelete() throws ToftException {
		String calendarId = (String) getContext().getAllParams().get("id");
		StringBuffer buff = new StringBuffer();

		// Only active workday rows, where STATUS is '1', block the delete.
		buff.append("select count(*) from SYS_WORKDAY where CALENDARID=?");
		buff.append(" and STATUS='1' ");
		int countWorkday = selectCount(getContext().getConn(),
				buff.toString(), new String[] { calendarId });

		if (countWorkday > 0)
			throw ToftException
					.ThrowToftException(getText("errorMessage1"));
		// The operant is overwritten with "2", the code CalendarAction uses for update, before the
		// table utility runs.
		getContext().getAllParams().put("operant", "2");
		TableUtils utils = TableUtils.getUtils("Calendar");
		String calendarName = utils.execute();
		getContext().dataResult.setMessage(calendarName);

	}

	public void doInsert() throws ToftException {
		Map params = getContext().getAllParams();
		String code = (String) params.get("code");
		String name = (String) params.get("name");
		StringBuffer buffCode = new StringBuffer();
		buffCode.append("select count(*) from SYS_CALENDAR_BASE where CODE=?");
		buffCode.append(" and STATUS='1' ");
		StringBuffer buffName = new StringBuffer();
		buffName.append("select count(*) from SYS_CALENDAR_BASE where NAME=?");
		buffName.append(" and STATUS='1' ");

		// Both counts run before either check, so a code clash is reported ahead of a name clash.
		int countCode = selectCount(getContext().getConn(), buffCode.toString(), new String[] { code });
		int countName = selectCount(getContext().getConn(), buffName.toString(), new String[] { name });

		if (countCode > 0)
			throw ToftException.ThrowToftException(getText(
					"errorMessage2", new Object[] { code }));
		if (countName > 0)
			throw ToftException
					.ThrowToftException(getText(
							"dupname", new Object[] { name }));

		TableUtils utils = TableUtils.getUtils("Calendar");
		
		String calendarName = utils.execute();
		// The insert message carries a "1|" prefix before the name, which the update and delete
		// messages do not have.
		getContext().dataResult.setMessage("1|" + calendarName);
	}

	public void doUpdate() throws ToftException {
		Map params = getContext().getAllParams();
		String code = (String) params.get("code");
		String id = (String) params.get("id");
		String name = (String) params.get("name");
		StringBuffer buff = new StringBuffer();
		buff.append("select count(*) from SYS_CALENDAR_BASE where CODE=?");
		buff.append(" and STATUS='1' ");
		// Leaving out the row's own ID lets an update keep its current code or name. The binding
		// order of code or name first, then id, must match the placeholders.
		buff.append(" and ID!=?");
		StringBuffer buffName = new StringBuffer();
		buffName.append("select count(*) from SYS_CALENDAR_BASE where NAME=?");
		buffName.append(" and STATUS='1' ");
		buffName.append(" and ID!=?");
		int countCode = selectCount(getContext().getConn(), buff.toString(), new String[] { code, id });
		int countName = selectCount(getContext().getConn(), buffName.toString(), new String[] { name, id });
		if (countCode > 0)
			throw ToftException.ThrowToftException(getText(
					"errorMessage2", new Object[] { code }));
		if (countName > 0)
			throw ToftException
					.ThrowToftException(getText(
							"dupname", new Object[] { name }));

		TableUtils utils = TableUtils.getUtils("Calendar");
		String calendarName = utils.execute();
		getContext().dataResult.setMessage(calendarName);
	}

	public void queryCalendar() {
		String calendarId = (String) getContext().getParam("calendarId");
		Date startDate = (Date) getContext().getAttribute("startDate");
		Date endDate = (Date) getContext().getAttribute("endDate");
		ToftCalendarDao calendarDao = new ToftCalendarDao();
		// calendarId comes from the request parameters, while the date range comes from attributes
		// set before this call.
		ToftCalendar calendar = calendarDao.findToftCalenarById(calendarId);
		List result = calendar.decorateDate(startDate, endDate);
		getContext().addAttribute("result", result);
	}

	// Runs a count query, binding the given values to its placeholders
	private static int selectCount(Connection conn, String sql, String[] values)
			throws ToftException {
		// Values bind to placeholders 1, 2, and so on in array order. A null value passes through
		// String.valueOf and binds as the text "null".
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				ps.setString(i + 1, String.valueOf(values[i]));
			}
			rs = ps.executeQuery();
			// A query that returns no row counts as 0.
			return rs.next() ? rs.getInt(1) : 0;
		} catch (SQLException e) {
			// SQL errors are rethrown as ToftException with only the driver's message.
			throw ToftException.ThrowToftException(e.getMessage());
		} finally {
			// Only the result set and statement are closed here, and the connection taken from the
			// context stays open. A failure while closing is printed and does not change the
			// returned count.
			try {
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
