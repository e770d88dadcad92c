/*
 * Backs the timer configuration. It checks code and name for uniqueness before writes, lists and
 * searches timer rows, and starts or stops the Quartz cron trigger for a timer. Writes and
 * listings go through the "TimeConfig" table utility after setTableName adds the Quartz table
 * prefix. doStart reads the timer row, its job row from sys_job and a calendar code, turns them
 * into a cron string with formatQuartz, and schedules a new job under the timer code. doStop
 * unschedules that trigger. Both record the outcome in the FLAG column. Every user value placed in
 * a SQL literal first goes through escapeSql.
 */
package com.altedex.widgets.sys.jobDispatcher.schedule;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;
import com.altedex.ext2.quartz.QuartzInit;
import com.altedex.ext2.quartz.QuartzTablePrefix;
import com.altedex.utils.DateTimeUtils;
import com.altedex.utils.ToftLogger;

import java.sql.Connection;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;

/**
 * TimerConfig控制的操作处理类
 * <p>此类为TIMER控制操作处理。</p>
 * 
 * <p>
 * <b>类名：</b> com.altedex.widgets.sys.jobDispatcher.schedule.TimeConfigOperate<br>
 * <b>描述：</b><br>
 *    程序执行的主要操作处理类<br>
 */
public class TimeConfigOperate extends AbstractService {
	
	/**
	 * 缺省处理方法
	 * @throws ToftException
	 */
	public void processor() throws ToftException {
		String operant = (String) this.getContext().getParam("operant");
		Connection con = this.getContext().getConn();
		Map map = this.getContext().getAllParams();
		// Absent parameters become "", so the comparisons and SQL literals below never see null.
		String id = ((String) map.get("id")) == null ? "" : (String) map.get("id");
		String code = ((String) map.get("code")) == null ? "" : (String) map.get("code");
		String name = ((String) map.get("name")) == null ? "" : (String) map.get("name");
		String tableName = QuartzTablePrefix.getTablePrefix() + "sys_job_timer";
		if ("1".equals(operant) || "insert".equals(operant)) {
			// On insert, any active row (status '1') that already has this code or name is a
			// conflict.
			int isExist = SqlUtils.selectInteger("select count(*) from " + tableName + " where code='" + escapeSql(code) + "' and status='1'", con);
			if (isExist > 0) throw ToftException.ThrowToftException("TOFT_22006", new Object[] { code });
			isExist = SqlUtils.selectInteger("select count(*) from " + tableName + " where name='" + escapeSql(name) + "' and status='1'", con);
			if (isExist > 0) throw ToftException.ThrowToftException("TOFT_22002", new Object[] { name });
		} else if ("2".equals(operant) || "update".equals(operant)) {
			// On update, the stored code and name are loaded first; if no row has this id, no
			// uniqueness check runs.
			List list = SqlUtils.select("select code,name from " + tableName + " where id='" + escapeSql(id) + "'", con);
			if (list != null && list.size() > 0) {
				HashMap map2 = (HashMap) list.get(0);
				String str1 = map2.get("CODE") == null ? "" : map2.get("CODE").toString();
				int isExist = SqlUtils.selectInteger("select count(*) from " + tableName + " where code='" + escapeSql(code) + "' and status='1'", con);
				// When the code is unchanged, the edited row itself can be one of the active
				// matches, so only more than one match conflicts. When it changed, any match does:
				// renaming to a code that another active row holds gives a count of 1 and is
				// rejected.
				if (code.equals(str1)) {
					if (isExist > 1) throw ToftException.ThrowToftException("TOFT_22006", new Object[] { code });
				} else {
					if (isExist > 0) throw ToftException.ThrowToftException("TOFT_22006", new Object[] { code });
				}
				str1 = map2.get("NAME") == null ? "" : map2.get("NAME").toString();
				isExist = SqlUtils.selectInteger("select count(*) from " + tableName + " where name='" + escapeSql(name) + "' and status='1'", con);
				if (name.equals(str1)) {
					if (isExist > 1) throw ToftException.ThrowToftException("TOFT_22002", new Object[] { name });
				} else {
					if (isExist > 0) throw ToftException.ThrowToftException("TOFT_22002", new Object[] { name });
				}
			}
		}
		// The table write runs only after the checks above pass; its message becomes the result.
		TableUtils util = TableUtils.getUtils("TimeConfig");
		setTableName(util);
		String message = util.execute();
		this.getContext().dataResult.setMessage(message);
	}
	
	/**
	 * 缺省查找处理
	 * @throws ToftException
	 */
	
	public void doSelect() throws ToftException {
		TableUtils util = TableUtils.getUtils("TimeConfig");
		setTableName(util);
		List list = util.doPageSelect(null, null);
		this.getContext().dataResult.setResult(list);
	}
	
	public void doDelete() throws ToftException {
		Map map = this.getContext().getAllParams();
		map.put("operant", "6");
		TableUtils util = TableUtils.getUtils("TimeConfig");
		setTableName(util);
		String message = util.execute();
		this.getContext().dataResult.setMessage(message);
		String isRun = (String) this.getContext().getParam("isRun");
		if ("1".equals(isRun)) {
			throw ToftException.ThrowToftException("启用状态不允许删除！");
		}
	}
	
	public void doQuery() throws ToftException {
		Map map = this.getContext().getAllParams();
		String code = (map.get("code") == null ? "" : map.get("code").toString());
		String name = (map.get("name") == null ? "" : map.get("name").toString());
		String baseTempSql = "";
		if (!"".equals(code)) {
			// Each filter is a contains-match fragment that starts with " and ": code AB gives "
			// and t.code like '%AB%' ".
			baseTempSql += " and t.code like '%" + escapeSql(code) + "%' ";
		}
		if (!"".equals(name)) {
			baseTempSql += " and t.name like '%" + escapeSql(name) + "%' ";
		}
		TableUtils util = TableUtils.getUtils("TimeConfig");
		setTableName(util);
		List list = util.doPageSelect(baseTempSql, null);
		this.getContext().dataResult.setResult(list);
	}
	
	public void openWindow() throws ToftException {
		Map map = this.getContext().getAllParams();
		String id = (map.get("id") == null ? "" : map.get("id").toString());
		StringBuffer sb = new StringBuffer();
		List list = new ArrayList();
		// With no id, the window opens in insert mode with an empty list; with an id, it loads
		// that row and marks the mode as update.
		if (!"".equals(id)) {
			sb.append("");
			sb.append(" and id like '" + escapeSql(id) + "' ");
			TableUtils util = TableUtils.getUtils("TimeConfig");
			setTableName(util);
			list = util.doSelect(sb.toString());
			this.getContext().getRequest().setAttribute("opt", "update");
		} else {
			this.getContext().getRequest().setAttribute("opt", "insert");
		}
		this.getContext().dataResult.setResult(list);
	}
	
	public void doStop() throws ToftException {
		String id = (String) this.getContext().getParam("id");
		// The literal string "null" is treated as an empty id.
		if (id != null && "null".equals(id)) id = "";
		Connection con = this.getContext().getConn();
		String tableName = QuartzTablePrefix.getTablePrefix() + "sys_job_timer";
		Map map = SqlUtils.selectOne("select * from " + tableName + " where id='" + escapeSql(id) + "'", con);
		Scheduler sched = QuartzInit.getSched(this.getContext().getAccountType());
		if (null != sched) {
			try {
				String code = (String) map.get("CODE");
				if (code != null && "null".equals(code)) code = "";
				// Removes the trigger named by the timer code in the default group, which is the
				// name doStart schedules under; FLAG is cleared only if this succeeds.
				sched.unscheduleJob(code, null);
				SqlUtils.execute("update " + tableName + " set FLAG='0' where id='" + escapeSql(id) + "'", con);
			} catch (Exception e) {
				e.printStackTrace();
				throw ToftException.ThrowToftException("停止失败，失败原因:" + e.getMessage());
			}
			this.getContext().dataResult.setMessage(id);
		} else {
			// An account type with no scheduler cannot stop timers.
			throw ToftException.ThrowToftException("禁止此操作！");
		}
	}
	
	// 锁表中存在该定时任务的记录时视为锁定
	private boolean isLock(String timerCode) throws ToftException {
		String lockTable = QuartzTablePrefix.getTablePrefix() + "sys_job_lock";
		int isLock = 0;
		// A timer counts as locked while its code has any row in the lock table.
		isLock = SqlUtils.selectInteger("select count(*) from " + lockTable + " where timercode = '" + escapeSql(timerCode) + "'", this.getContext().getConn
			());
		return isLock > 0 ? true : false;
	}
	
	public void doStart() throws ToftException {
		String id = (String) this.getContext().getParam("id");
		if (id != null && "null".equals(id)) id = "";
		String tableName = QuartzTablePrefix.getTablePrefix() + "sys_job_timer";
		Connection con = this.getContext().getConn();
		// Reads the start date as a yyyy-MM-dd string, so it can be compared with today's date as
		// text.
		String returnSd = (String) SqlUtils.selectValue("select to_char(startdate,'yyyy-MM-dd') from " + tableName + " where id = '" + escapeSql(id) + "'",
			con);
		String startDate = returnSd;
		String nowDate = DateTimeUtils.getCurrentDate();
		// 如果启用日期在现在的日期之前，则需要把启用日期改变为当前日期
		if (startDate.compareTo(nowDate) < 0) {
			SqlUtils.execute("update " + tableName + " set startdate=to_date('" + nowDate + "','yyyy-MM-dd') where id = '" + escapeSql(id) + "'", con);
			returnSd = nowDate;
		}
		// Reread after the possible date update, so that STARTDATE below holds the adjusted value.
		Map map = SqlUtils.selectOne("select * from " + tableName + " where id='" + escapeSql(id) + "'", con);
		Scheduler sched = QuartzInit.getSched(this.getContext().getAccountType());
		if (null != sched) {
			try {
				// 判断该定时任务所对应的任务是否在执行中，执行中则不能进行启动操作
				String timerCode = (String) map.get("CODE");
				if (timerCode != null && "null".equals(timerCode)) timerCode = "";
				// A timer is refused while its code is locked, which the existing comment above
				// treats as its previous run still executing.
				if (isLock(timerCode)) throw ToftException.ThrowToftException("上一任务还在执行中，不能启动，请稍后再试");
				String jobId = (String) map.get("JOBID");
				if (jobId != null && "null".equals(jobId)) jobId = "";
				Map jobMap = SqlUtils.selectOne("select CLAZZ,CODE,PARAM from sys_job where id = '" + escapeSql(jobId) + "'", con);
				String clazzTemp = (String) jobMap.get("CLAZZ");
				String code = (String) jobMap.get("CODE");
				String param = (String) jobMap.get("PARAM");
				if (clazzTemp == null || code == null) throw ToftException.ThrowToftException("TOFT_22011");
				// Adding the current millisecond count gives each start a distinct job name; CLAZZ
				// must name a loadable class.
				JobDetail jobDetail = new JobDetail(code + System.currentTimeMillis(), null, Class.forName(clazzTemp));
				// The raw param string is stored under "param", and each key=value pair is stored
				// as well: "a=1;b=2" adds a→1 and b→2.
				if (param != null) {
					jobDetail.getJobDataMap().put("param", param);
					List list = param(param);
					for (int i = 0; i < list.size(); i++) {
						String[] record = (String[]) list.get(i);
						jobDetail.getJobDataMap().put(record[0], record[1]);
					}
				}
				String time = formatQuartz(map, con);
				ToftLogger.info("quartz: " + time);
				// The trigger is named by the timer code so that doStop and the next start can
				// find it.
				CronTrigger cronTrigger = new CronTrigger(timerCode, null, time);
				Date sd = null;
				Date ed = null;
				Object sd2 = map.get("STARTDATE");
				Object ed2 = map.get("ENDDATE");
				// Date values from the row are converted to java.sql.Date; any other non-null type
				// fails the cast.
				if (sd2 instanceof java.util.Date) {
					sd = new Date(((java.util.Date) sd2).getTime());
				} else {
					sd = (Date) sd2;
				}
				if (ed2 instanceof java.util.Date) {
					ed = new Date(((java.util.Date) ed2).getTime());
				} else {
					ed = (Date) ed2;
				}
				if (sd != null) cronTrigger.setStartTime(sd);
				if (ed != null) cronTrigger.setEndTime(ed);
				// Any existing trigger with this name is removed first, so a restart replaces it
				// instead of clashing with it.
				sched.unscheduleJob(timerCode, null);
				sched.scheduleJob(jobDetail, cronTrigger);
				// 更新标记为启动
				SqlUtils.execute("update " + tableName + " set FLAG='1' where id='" + escapeSql(id) + "'", con);
			} catch (Exception e) {
				e.printStackTrace();
				throw ToftException.ThrowToftException("启动失败，失败原因:" + e.getMessage());
			}
			// Returns the effective start date, which is today if the stored date was earlier.
			this.getContext().dataResult.setMessage(returnSd);
		} else {
			throw ToftException.ThrowToftException("禁止此操作！");
		}
	}
	
	private List param(String param) {
		// Segments without "=" are dropped: "a;b=2" yields only [b, 2]; in "a=b=c", only the first
		// two parts are used by doStart.
		String params[] = param.split(";");
		if (null == params || 0 == params.length) return new ArrayList();
		List paramlist = new ArrayList();
		for (int i = 0; i < params.length; i++) {
			String[] record = params[i].split("=");
			if (record.length > 1) {
				paramlist.add(record);
			}
		}
		return paramlist;
	}
	
	private String formatQuartz(Map map, Connection con) throws DBException {
		StringBuffer result = new StringBuffer();
		result.append("0 "); // anyway, to start from 0th seconds
		String time = null;
		// Unless IS_TIME is "1", TIME_STR supplies the minutes, or minutes and hours (else every
		// hour); otherwise START_TIME-END_TIME/CIRCLE_MINUTE fills the minute field with every
		// hour, e.g. "0 0-59/15 * ".
		if (!"1".equals(map.get("IS_TIME"))) {
			time = (String) map.get("TIME_STR");
			if (time != null && "null".equals(time)) time = "";
			result.append(time).append(" ");
			// A single token is taken as the minutes, so the hour becomes "*": "30" gives "0 30 *
			// ", while "30 8" gives "0 30 8 ".
			if (time == null || time.trim().indexOf(" ") == -1) result.append("* ");
		} else {
			String startStr = (String) map.get("START_TIME");
			if (startStr != null && "null".equals(startStr)) startStr = "";
			String endStr = (String) map.get("END_TIME");
			if (endStr != null && "null".equals(endStr)) endStr = "";
			String circleStr = String.valueOf(map.get("CIRCLE_MINUTE"));
			if (circleStr != null && "null".equals(circleStr)) circleStr = "";
			result.append(startStr).append("-").append(endStr).append("/").append(circleStr).append(" ").append("* ");
		}
		String timeStyle = (String) map.get("TIME_STYLE");
		String calendarID = (String) map.get("CALENDARID");
		if (calendarID != null && "null".equals(calendarID)) calendarID = "";
		// The calendar code is needed only by the day-of-month forms below that embed it.
		Map calendarCodeMap = SqlUtils.selectOne("select code from sys_calendar_base where id = '" + escapeSql(calendarID) + "'", con);
		String calendarCode = (String) calendarCodeMap.get("CODE");
		// TIME_STYLE must be present; "3" means every N days, "2" means chosen weekdays, and
		// anything else means a month-based rule.
		if (timeStyle.equals("3")) {// days
			boolean checkWorkDay = "0".equals(map.get("IS_WORK"));
			String day = String.valueOf(map.get("CIRCLE_DAY"));
			if (day == null || "null".equals(day)) day = "1";
			if (checkWorkDay) {
				result.append("*WF").append(calendarCode).append("/").append(day).append(" ").append("* ?");
			} else {
				result.append("*/").append(day).append(" ").append("* ?");
			}
		} else if (timeStyle.equals("2")) { // weeks
			result.append("? * ");
			String dayOfWeek = "";
			// Quartz numbers Sunday as 1, so WEEK_7 maps to 1 and WEEK_1 to WEEK_6 map to 2 to 7.
			if ("1".equals(map.get("WEEK_7"))) dayOfWeek += ",1";
			if ("1".equals(map.get("WEEK_1"))) dayOfWeek += ",2";
			if ("1".equals(map.get("WEEK_2"))) dayOfWeek += ",3";
			if ("1".equals(map.get("WEEK_3"))) dayOfWeek += ",4";
			if ("1".equals(map.get("WEEK_4"))) dayOfWeek += ",5";
			if ("1".equals(map.get("WEEK_5"))) dayOfWeek += ",6";
			if ("1".equals(map.get("WEEK_6"))) dayOfWeek += ",7";
			// Drops the leading comma: WEEK_1 and WEEK_3 give "2,4". At least one WEEK flag must
			// be "1", or substring fails on the empty string.
			result.append(dayOfWeek.substring(1));
		} else {
			String yearStr = (String) map.get("CIRCLE_YEAR");
			String monthStr = (String) map.get("CIRCLE_MONTH");
			String dayStr = (String) map.get("MONTH_DAY");
			// An empty year leaves off the optional year field; a missing month means every month.
			if (yearStr == null || "null".equals(yearStr)) yearStr = "";
			if (monthStr == null || "null".equals(monthStr)) monthStr = "*";
			if (dayStr == null || "null".equals(dayStr)) {
				// By Week
				String weekStr = String.valueOf(map.get("CIRCLE_WEEK"));
				// valueOf turns an absent CIRCLE_WEEK into "null", which falls back to "1".
				if (weekStr == null || "null".equals(weekStr)) weekStr = "1";
				String dayOfWeek = "";
				if ("1".equals(map.get("WEEK_7"))) dayOfWeek += ",1";
				if ("1".equals(map.get("WEEK_1"))) dayOfWeek += ",2";
				if ("1".equals(map.get("WEEK_2"))) dayOfWeek += ",3";
				if ("1".equals(map.get("WEEK_3"))) dayOfWeek += ",4";
				if ("1".equals(map.get("WEEK_4"))) dayOfWeek += ",5";
				if ("1".equals(map.get("WEEK_5"))) dayOfWeek += ",6";
				if ("1".equals(map.get("WEEK_6"))) dayOfWeek += ",7";
				if ("1".equals(map.get("IS_YEAR_WEEK"))) {
					// Uses the Quartz "#" form for the nth weekday of the month: Monday with
					// CIRCLE_WEEK 3 gives "? * 2#3 ".
					result.append("? ").append(monthStr).append(" ").append(dayOfWeek.substring(1)).append("#").append(weekStr).append(" ").append(
						yearStr);
				} else {
					result.append("? ").append(monthStr).append(" ").append(dayOfWeek.substring(1)).append("$").append(weekStr).append(" ").append(
						yearStr);
				}
			} else {
				// INCLUDE_END selects the last-weekday forms; WORK_CHANGE chooses which
				// calendar-code variant is used.
				if ("1".equals(map.get("INCLUDE_END"))) {
					String workChange = (String) map.get("WORK_CHANGE");
					if ("1".equals(workChange)) {
						result.append("LWF").append(calendarCode).append(" ").append(monthStr).append(" ? ").append(yearStr);
					} else if ("2".equals(workChange)) {
						result.append("LWL").append(calendarCode).append(" ").append(monthStr).append(" ? ").append(yearStr);
					} else {
						result.append("LW ").append(monthStr).append(" ? ").append(yearStr);
					}
				} else {
					// Fixed day of the month: MONTH_DAY 15 with no month gives "15 * ? ".
					result.append(dayStr).append(" ").append(monthStr).append(" ? ").append(yearStr);
				}
			}
		}
		return result.toString();
	}
	
	private void setTableName(TableUtils utils) {
		String tableName = utils.getOperator().getTable().getTableName();
		String tablePrefix = QuartzTablePrefix.getTablePrefix();
		// The prefix is added only if it is missing, so calling this twice on the same utility
		// does not double it.
		if (!tableName.startsWith(tablePrefix)) {
			tableName = tablePrefix + tableName;
		}
		utils.getOperator().getTable().setTableName(tableName);
	}
	
	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value) {
		// Doubles single quotes, so O'Neil becomes O''Neil; null is returned as is and would be
		// concatenated as the text "null".
		return value == null ? null : value.replace("'", "''");
	}
}
