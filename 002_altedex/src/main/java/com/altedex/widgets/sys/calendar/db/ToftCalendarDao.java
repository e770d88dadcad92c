/*
 * Loads active calendars from the database and builds ToftCalendarImpl objects from them. A lookup
 * by id or code reads one sys_calendar_base row, then loads that calendar's sys_workday rows. Each
 * row becomes a DaysInWeeksInMonthsOfYears strategy, with time slots taken from sys_worktime rows.
 * Every query keeps only rows with flag and status '1' and runs through select. select uses the
 * current ToftContext connection if there is one, and otherwise borrows and frees a pooled one.
 * Failures are printed and swallowed, so callers get partial or empty results instead of
 * exceptions.
 */
package com.altedex.widgets.sys.calendar.db;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftContext;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.widgets.sys.calendar.core.StrategyInfo;
import com.altedex.widgets.sys.calendar.core.TimeSlot;
import com.altedex.widgets.sys.calendar.core.ToftCalendar;
import com.altedex.widgets.sys.calendar.core.ToftCalendarImpl;
import com.altedex.widgets.sys.calendar.strategy.DaysInWeeksInMonthsOfYears;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToftCalendarDao {

	public ToftCalendarDao() {
	}

	/**
	 * Returns a new instance on each call; the DAO holds no state, so any instance works the same.
	 */
	public static ToftCalendarDao getInstance() {
		return new ToftCalendarDao();
	}

	/**
	 * Strategies are loaded by the given id before the calendar row is read, so they load even
	 * when no active calendar row exists. In that case code and name become the string "null" and
	 * both dates are null. An exception after construction still returns the partly filled
	 * calendar.
	 */
	public ToftCalendar findToftCalenarById(String id) {
		ToftCalendarImpl toftCalendar = null;
		try {
			List strategies = findStrategiesByCalendarId(id);
			toftCalendar = new ToftCalendarImpl(strategies);
			String sql = "select * from sys_calendar_base where flag ='1' and status='1' and  id ='" + escape(id) + "'";
			List list = select(sql);
			Map calendar = list.size() > 0 ? (Map) list.get(0) : new HashMap();
			toftCalendar.setId(id);
			toftCalendar.setCode(String.valueOf(calendar.get("CODE")));
			toftCalendar.setName(String.valueOf(calendar.get("NAME")));
			toftCalendar.setStartDate((Date) calendar.get("STARTDATE"));
			toftCalendar.setEndDate((Date) calendar.get("ENDDATE"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return toftCalendar;
	}

	/**
	 * Unlike the id lookup, the row is read first and its ID drives the strategy query. With no
	 * matching row, the ID becomes the string "null", which is used both as the calendar id for
	 * the strategy query and in setId.
	 */
	public ToftCalendar findToftCalenarByCode(String code) {
		ToftCalendarImpl toftCalendar = null;
		try {

			String sql = "select * from sys_calendar_base where flag ='1' and status='1' and code ='" + escape(code) + "'";
			List list = select(sql);
			Map calendar = list.size() > 0 ? (Map) list.get(0) : new HashMap();
			toftCalendar = new ToftCalendarImpl(findStrategiesByCalendarId(String.valueOf(calendar.get("ID"))));
			toftCalendar.setId(String.valueOf(calendar.get("ID")));
			toftCalendar.setCode(String.valueOf(calendar.get("CODE")));
			toftCalendar.setName(String.valueOf(calendar.get("NAME")));
			toftCalendar.setStartDate((Date) calendar.get("STARTDATE"));
			toftCalendar.setEndDate((Date) calendar.get("ENDDATE"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return toftCalendar;
	}

	private List findStrategiesByCalendarId(String calendarId) {
		List strategies = new ArrayList();
		try {
			// The list keeps the query order, descending on isout.
			String sql = "select * from sys_workday where flag ='1' and status='1' and calendarid ='" + escape(calendarId) + "' order by isout desc";
			List list = select(sql);
			for (int i = 0; i < list.size(); i++) {
				// A row that packageStrategy cannot convert is added as null, not skipped.
				strategies.add(packageStrategy((Map) list.get(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strategies;
	}

	private Object packageStrategy(Map strategy) {
		try {
			// Each flag column counts as true only when it equals "1". A missing flag column or a
			// non-numeric DAY_TYPE or WEEK_TYPE throws, and the exception is printed and turned
			// into a null row.
			StrategyInfo sinfo = new StrategyInfo((Date) strategy.get("STARTDATE"), (Date) strategy.get("ENDDATE"), strategy.get("WORKDAYSTATUS").equals("1") ? true : false,
					findTimeSlotsByStrategyId((String) strategy.get("ID")), (String) strategy.get("DAY"), Integer.parseInt((String) strategy.get("DAY_TYPE")), (String) strategy.get("WEEK"),
					Integer.parseInt((String) strategy.get("WEEK_TYPE")), (String) strategy.get("MONTH"), (String) strategy.get("YEAR"), strategy.get("ISOUT").equals("1") ? true : false, strategy
							.get("EVERY_FEW_YEAR").equals("1") ? true : false, strategy.get("EVERY_FEW_MONTH").equals("1") ? true : false, strategy.get("EVERY_FEW_WEEK").equals("1") ? true : false,
					strategy.get("EVERY_FEW_DAY").equals("1") ? true : false);
			// Every workday row becomes this one strategy type, whatever its fields hold.
			return new DaysInWeeksInMonthsOfYears(sinfo);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private List findTimeSlotsByStrategyId(String strategyId) {
		List timeSlots = new ArrayList();
		try {
			// dayid links a work-time row to the ID of its workday row.
			String sql = "select * from sys_worktime where flag ='1' and status='1' and dayid ='" + escape(strategyId) + "'";
			List list = select(sql);
			for (int i = 0; i < list.size(); i++) {
				// packageTimeSlot catches nothing, so a bad row ends the loop at the outer catch,
				// and only the slots parsed before it are returned.
				timeSlots.add(packageTimeSlot((Map) list.get(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeSlots;
	}

	private Object packageTimeSlot(Map slot) {
		// STARTDATE and ENDDATE are read here as integer text, not as dates; a null or non-numeric
		// value makes parseInt throw.
		TimeSlot ts = new TimeSlot(Integer.parseInt((String) slot.get("STARTDATE")), Integer.parseInt((String) slot.get("ENDDATE")));
		return ts;
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	private List select(String sql) throws DBException {
		// Without a context connection, one is borrowed from pool "1" and freed in finally, so it
		// goes back even when the query throws; a failure then yields the empty list at the end.
		if ((ToftContext.getToftContext() == null) || (ToftContext.getToftContext().getConn() == null)) {
			Connection conn = null;
			try {
				conn = DbUtils.getConnection("1");
				return SqlUtils.select(sql, conn);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					DbUtils.freeConnection(conn);
				} catch (DBException e) {
					e.printStackTrace();
				}
			}
		} else {
			// The context's connection is used as it is and not closed here; anything
			// SqlUtils.select throws on this path reaches the caller.
			return SqlUtils.select(sql, ToftContext.getToftContext().getConn());
		}
		return new ArrayList();
	}
}
