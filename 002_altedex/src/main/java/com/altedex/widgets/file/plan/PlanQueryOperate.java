/*
 * Serves the catalog-plan screens. It queries plan rows for a menu and date range, inserts,
 * updates or deletes them through table utilities, and generates plan rows automatically from a
 * menu's schedule. Generation reads the menu and its schedule row and turns the schedule type into
 * a list of yyyy-MM-dd dates inside the requested range. It then builds one INSERT for each date
 * that has no plan yet with the same date, name and schedule id. The inserts run as one JDBC batch
 * on the context connection, and the range is then re-queried. Each parameter or row value put
 * inside a quoted SQL literal goes through escapeSql first.
 */
package com.altedex.widgets.file.plan;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.core2.service.AbstractService;
import com.altedex.utils.UUIDHexGenerator;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能名称：档案管理-》档案编目计划 请通过查询按计划执行时间查看该时间内编目计划情况
 */
public class PlanQueryOperate extends AbstractService {
	/**
	 * Lists the plans of one menu (cata_id), optionally bounded by plan date. A bound is added
	 * only when its parameter is non-empty, so an empty endDate leaves the range open above. All
	 * three parameters must be present, because toString is called on each map value.
	 */
	public void processor() throws ToftException {
		Map params = getContext().getAllParams();
		String startDate = params.get("startDate").toString();// 开始时间
		String endDate = params.get("endDate").toString();// 结束时间
		String menuId = params.get("menuId").toString();
		String where = " and 1=1 ";
		// 关联查询条件
		where += "and cata_id='" + escapeSql(menuId) + "'";
		if (startDate != null && !"".equals(startDate)) {
			where += " and plan_date >=TO_DATE('" + escapeSql(startDate)
					+ "','YYYY-MM-DD')  ";
		}
		if (endDate != null && !"".equals(endDate)) {
			where += " and plan_date <=TO_DATE('" + escapeSql(endDate)
					+ "','YYYY-MM-DD')  ";
		}
		List result = TableUtils.getUtils("Plan").doSelect(where);
		getContext().dataResult.setResult(result);
	}

	/**
	 * Inserts go through the "AddPlan" table definition, while update and delete use "Plan". The
	 * returned text becomes the message that the action shows.
	 */
	public void doInsert() throws ToftException {
		String msg = TableUtils.getUtils("AddPlan").execute();
		getContext().dataResult.setMessage(msg);
	}

	public void doUpdate() throws ToftException {
			String msg = TableUtils.getUtils("Plan").execute();
			getContext().dataResult.setMessage(msg);
	}

	/**
	 * Same body as doUpdate: nothing in this method itself tells a delete apart from an update.
	 */
	public void doDelete() throws ToftException {
		String msg = TableUtils.getUtils("Plan").execute();
		getContext().dataResult.setMessage(msg);
	}
	//自动生成计划
	public void doGenerate() throws ToftException, Exception {

		// Generates plans for one menu from startDate to endDate inclusive, then returns all plans
		// of that menu in that range. A schedule whose START_DATE is after endDate is excluded by
		// the query, so such a range generates nothing and sets no result.
		Map params = getContext().getAllParams();
		String menuId = params.get("menuId").toString();
		String startDate = params.get("startDate").toString();
		String endDate = params.get("endDate").toString();
		// 关联查询条件
		String sqlCata="";
		// The menu is matched by CODE, and that code (aliased ID) is what each generated plan
		// stores in cata_id.
		sqlCata = " SELECT M.DESCRIBE,M.CODE ID,M.USER_ID,M.FILENAME,F.ID TACT_ID,F.TACT_TYPE,F.TACT_TIME,F.TACT_TYPE,F.TACT_NOTICE,"
				+ " F.TACT_MONTH,F.TACT_DAYS,F.START_DATE FROM SYS_FILE_MENU M,SYS_FILE_TACT F  "
				+ "WHERE M.TACT_ID = F.ID AND M.CODE = '"
				+ escapeSql(menuId)
				+ "' AND F.START_DATE <= to_date('"				
				+ escapeSql(endDate)
				+ "','yyyy-MM-dd')";
		Statement stat = null;
		ResultSet rs = null;
		// DtilPlan is never filled in this class, so the menu-tact-date lookups on it in
		// getCreateSql and getDaySqls never skip a date. Duplicates are avoided only by the count
		// queries.
		Map DtilCata = new HashMap();
		Map DtilPlan = new HashMap();
		Connection conn = getContext().getConn();
		try {
			stat = conn.createStatement();
			rs = stat.executeQuery(sqlCata);
			// 只取第一条编目计划，无记录时不生成
			if (!rs.next()) {
				return;
			}
			DtilCata.put("menuid", rs.getString("ID"));//code
			DtilCata.put("tactid",rs.getString("TACT_ID"));
			DtilCata.put("timetype", rs.getString("TACT_TIME"));
			// A null month or day becomes "0". For quarterly and yearly schedules, a month of 0
			// sends getDaySqls to the four-argument getDates, which has no quarterly or yearly
			// case, so no dates result.
			DtilCata.put("mon", rs.getString("TACT_MONTH")==null?"0":rs.getString("TACT_MONTH"));
			DtilCata.put("day", rs.getString("TACT_DAYS")==null?"0":rs.getString("TACT_DAYS"));
			DtilCata.put("start", rs.getString("START_DATE"));
			DtilCata.put("userid", rs.getString("USER_ID"));
			DtilCata.put("filename", rs.getString("FILENAME"));
			DtilCata.put("describe", rs.getString("DESCRIBE"));
			rs.close();
			stat.close();
		} catch (SQLException se) {
			// The SQLException is logged and rethrown unchanged, which the method's throws
			// Exception clause allows.
			se.printStackTrace();			
				throw se;			
		}
		// The inserts run on the same connection before the re-query below, so the rows just added
		// appear in the result.
		createPlan(conn, DtilCata,DtilPlan,startDate,endDate);
		String where = " and plan_date>=to_date('"
				+ escapeSql(startDate)
				+ "','yyyy-MM-dd')"
				+ " and plan_date<=to_date('"
				+ escapeSql(endDate)
				+ "','yyyy-MM-dd')"
				+ " and cata_id ='" + escapeSql(menuId) + "'";
		List result = TableUtils.getUtils("Plan").doSelect(
				where);
		getContext().dataResult.setResult(result);
	}

	/**
	 * 生成计划
	 * 
	 * @param cataD
	 *            编目计划明细
	 * @param planD
	 *            计划执行情况
	 * @throws ToftException 
	 * @throws DBException 
	 */
	private void createPlan(Connection conn,Map cataD,Map planD,
			String startDate, String endDate) throws ToftException, DBException {
		
		Statement stat = null;
		List sqls;
		try {
			// All statements from getCreateSql go into one batch. A failure is logged and wrapped
			// by ToftException.ThrowSQLException.
			stat = conn.createStatement();
			sqls = getCreateSql(cataD, planD, startDate, endDate);
			for (int i = 0; i < sqls.size(); i++) {				
					stat.addBatch((String)sqls.get(i));				
			}
			stat.executeBatch();
		} catch (SQLException se) {
			se.printStackTrace();
			throw ToftException.ThrowSQLException(se);
		}
	}

	/**
	 * @param cataD 编目计划明细
	 * @param planD 计划执行情况
	 * @return List<SQL>
	 * @throws DBException 
	 */
	private List getCreateSql(Map cataD, Map planD,
			String startDate, String endDate) throws DBException {
		/*
		 * menuid 计划编目信息表编目ID tactid 编目计划ID timetype 编目类型 mon
		 * 指定执行月份 day 指定执行日期 start 执行时间
		 */
		getContext().getConn();
		List sqls = new ArrayList();

		String sql = "";

		// 获取计划编目信息表编目ID
		String tact_time = (String) cataD.get("timetype");// 编目类型
		String tact_month = (String) cataD.get("mon");// 指定执行月份
		String tact_day = (String) cataD.get("day"); // 指定执行日期
		String start_time = (String) cataD.get("start");// 执行时间 
		// START_DATE text is cut to its first 10 characters so that it takes the yyyy-MM-dd form
		// used by the range strings and by to_date below.
		if(start_time.length() > 10) 				
				start_time = start_time.substring(0, 10);
		String menuid = (String) cataD.get("menuid"); //code
		String tactid = (String) cataD.get("tactid"); // 编目计划ID
		String userid = (String) cataD.get("userid"); // 编目单位userid
		String filename = (String) cataD.get("filename"); // 编目名称
		String describe = (String) cataD.get("describe"); // 描述
		if(describe==null)
		{
			describe = "";
		}
		// Both sides are yyyy-MM-dd strings, so compareTo orders them by date. The one-off start
		// date is therefore used only when it lies inside the inclusive range.
		if ("0".equals(tact_time)) {
			// 不定期
			if (start_time.compareTo(startDate) >= 0
					&& start_time.compareTo(endDate) <= 0
					&& !planD.containsKey(menuid + "-" + tactid + "-"
							+ start_time)) {
				String id = UUIDHexGenerator.getInstance().generate();
				String timename = filename + ""+ start_time + "计划";
				// An existing plan with the same date, name and schedule id blocks the insert, so
				// repeating generation over the same range adds nothing new.
				sql = "select count(*) from SYS_FILE_PLAN fp where to_char(fp.plan_date,'yyyy-MM-dd')='"
						+ escapeSql(start_time)
						+ "' and  fp.plan_name='"
						+ escapeSql(timename)
						+ "' and fp.tact_id='" + escapeSql(tactid) +"'";
				int count = DbUtils.selectInteger(sql, getContext().getConn());	
				if(count<1){
					// A new row gets a fresh hex UUID id, '1' in inner_tact and inner_plan, and 0
					// in times. Its cata_id holds the menu code.
					sql = "INSERT INTO SYS_FILE_PLAN (id,plan_date,tact_id,cata_id,inner_tact,user_id,plan_name,times,inner_plan,plan_desc) VALUES('"
					+ escapeSql(id)
					+ "',"
					+ "to_date('"
					+ escapeSql(start_time)
					+ "','yyyy-MM-dd')"
					+ ",'"
					+ escapeSql(tactid)
					+ "','"
					+ escapeSql(menuid)		
					+ "','1','"
					+ escapeSql(userid)
					+ "','"
					+ escapeSql(timename)
					+ "',0,'1','"
					+ escapeSql(describe)
					+ "')";
						sqls.add(sql);
				}
			}
		} else if ("1".equals(tact_time)) {
			// 日
			List DtilP = getDaySqls(tactid,menuid,userid,filename,describe,planD,startDate,endDate,1,0,0);
			sqls.addAll(DtilP);
		} else if ("2".equals(tact_time)) {
			// 周
			List DtilP = getDaySqls(tactid,menuid,userid,filename,describe,planD,startDate,endDate,2,0,Integer.parseInt(tact_day));
			sqls.addAll(DtilP);
		} else if ("3".equals(tact_time)) {
			// 月
			List DtilP = getDaySqls(tactid,menuid,userid,filename,describe,planD,startDate,endDate,3,0,Integer.parseInt(tact_day));
			sqls.addAll(DtilP);
		} else if ("4".equals(tact_time)) {
			// 季
			List DtilP = getDaySqls(tactid,menuid,userid,filename,describe,planD,startDate,endDate,4,Integer.parseInt(tact_month),Integer.parseInt(tact_day));
			sqls.addAll(DtilP);

		} else if ("5".equals(tact_time)) {
			// 年
			List DtilP = getDaySqls(tactid,menuid,userid,filename,describe,planD,startDate,endDate,5,Integer.parseInt(tact_month),Integer.parseInt(tact_day));
			sqls.addAll(DtilP);

		} else if ("6".equals(tact_time)) {
			// 不规则
			
		} else if ("7".equals(tact_time)) {
			// 事件触发
			
		} else if ("8".equals(tact_time)) {
			// 移交进馆合并
			
		}
		return sqls;
	}

	/**
	 * 获取时间列表，生成该时间内的计划插入语句
	 * 
	 * @param startDate
	 * @param endDate
	 * @param type
	 *            (1日/2周/3月/4季/5年)
	 * @param tact_month
	 *            指定执行月份，为0时按日期类型计算
	 * @param tact_day
	 *            指定执行日期
	 * @return
	 * @throws DBException 
	 */

	private List getDaySqls(String tactID,String menuid,String userID,String filename,String describe, Map DtilPlan,
			String startDate, String endDate, int type, int tact_month, int tact_day) throws DBException {
		// Returns INSERT statements for the schedule's dates that are not already stored. A
		// non-zero tact_month selects the quarterly/yearly date generator, and zero selects the
		// daily/weekly/monthly one.
		List sqls = new ArrayList();
		String sql = "";
		List dates = null;
			 if (tact_month==0)
			{	
				 dates = this.getDates(startDate, endDate, type, tact_day);
			}			 
		 else			
			{
				dates = this.getDates(startDate, endDate, type, tact_month, tact_day);
			}
			
			for (int i = 0; i < dates.size(); i++) {			
				String date = (String) dates.get(i);
				if (!DtilPlan.containsKey(menuid + "-" + tactID
						+ "-" + date)) {
					// The check rebuilds the plan name that the insert below stores (filename +
					// date + "计划"), so the two texts must stay in step.
					String msgSql = "select count(*) from SYS_FILE_PLAN fp where to_char(fp.plan_date,'yyyy-MM-dd')='"
							+ escapeSql(date) 
							+ "' and  fp.plan_name='"
							+ escapeSql(filename)
							+ ""
							+ escapeSql(date)
							+ "计划' and fp.tact_id='"
							+ escapeSql(tactID) + "'";

					// Every count query runs before any insert in the batch, so it cannot see rows
					// from this batch. Each date appears once in the list, so this causes no
					// duplicates.
					int count = DbUtils.selectInteger(msgSql, getContext().getConn());		
					if(count<1){
						String id = UUIDHexGenerator.getInstance().generate();
						sql = "INSERT INTO SYS_FILE_PLAN (id,plan_date,tact_id,cata_id,inner_tact,user_id,plan_name,times,inner_plan,plan_desc) VALUES('"
							+ escapeSql(id)
							+ "',"
							+ "to_date('"
							+ escapeSql(date.replaceAll(" ", ""))
							+ "','yyyy-MM-dd')"
							+ ",'"
							+ escapeSql(tactID)
							+ "','"
							+ escapeSql(menuid)
							+ "','1','"
							+ escapeSql(userID)
							+ "','"
							+ escapeSql(filename)
							+ escapeSql(date)
							+ "计划',0,'1','"
							+ escapeSql(describe)
							+ "') ";
					sqls.add(sql);
					}					
				}
				
			}
		
		return sqls;
	}

	/**
	 * 返回两个时间内指定参数的的日期
	 * 
	 * @param startDate
	 *            开始时间
	 * @param endDate
	 *            结束时间
	 * @param type:
	 *            (1,每日 2 /每周 3每月)
	 * @param month
	 *            (编目周期)
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private List getDates(String startDate, String endDate, int type,
			int month) {
		int b = month + 1;
		List<String> dates = new ArrayList<String>();
		// count is the whole number of days between the bounds. The start day is tested first,
		// then count further days, so both ends are inclusive. Example: a start and end six days
		// apart test seven days, and weekly type with a day of 1 returns the one Monday among
		// them.
		int count = getIntervalDays(startDate, endDate);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Calendar ca = Calendar.getInstance();
			Date start = format.parse(startDate);
			ca.setTime(start);
			if (isDays(ca, type, month)) {
				dates.add(format.format(ca.getTime()));
			}
			for (int i = 1; i < count + 1; i++) {
				ca.add(Calendar.DATE, 1);
				if (isDays(ca, type, month)) {
					dates.add(format.format(ca.getTime()));
				}
			}
		} catch (ParseException e1) {
			// An unparsable start date is printed and an empty list is returned, because parsing
			// happens before any date is added.
			e1.printStackTrace();
		}
		return dates;
	}

	/**
	 * 返回两个时间内指定参数的的日期
	 * 
	 * @param startDate
	 *            开始时间
	 * @param endDate
	 *            结束时间
	 * @param type
	 *            （4季，5年）
	 * @param month
	 *            （指定执行月份）
	 * @param day
	 *            （指定执行日期）
	 * @return
	 */
	private List getDates(String startDate, String endDate, int type,
			int month, int day) {

		List<String> dates = new ArrayList<String>();
		int count = getIntervalDays(startDate, endDate);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Calendar ca = Calendar.getInstance();
			Date start = format.parse(startDate);
			ca.setTime(start);
			// Step back one day so the first pass of each loop tests the start date itself.
			ca.add(Calendar.DATE, -1);
			// Raising count after the step back keeps the end date inside the loop. If the end
			// date comes before the start date, count becomes 0 or less and nothing is returned.
			count++;
			if (type == 4) {
				// Each day is tested against the four months of the chosen quarter position.
				// Example: month 2 with day 15 gives months 2, 5, 8 and 11, and matches day 15 of
				// each of them.
				int[] startMonth = isDays(month);
				// This loop begins on startDate, so the start date itself can be a quarterly or
				// yearly plan date.
				for (int i = 1; i < count + 1; i++) {
					ca.add(Calendar.DATE, 1);
					for (int j = 0; j < startMonth.length; j++) {
						if (isDays(ca, type, month, day, startMonth[j])) {
							dates.add(format.format(ca.getTime()));
						}
					}
				}
			} else if (type == 5) {
				for (int i = 1; i < count + 1; i++) {
					ca.add(Calendar.DATE, 1);
					// The yearly case passes month again as str, and isDays ignores str for type
					// 5.
					if (isDays(ca, type, month, day, month)) {
						dates.add(format.format(ca.getTime()));
					}
				}
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return dates;
	}

	/**
	 * 季度内第几个月对应全年的哪四个月份
	 * 
	 * @param tact_month
	 * @return
	 */
	public static int[] isDays(int tact_month) {
		// Maps a position inside the quarter (1 to 3) to its four calendar months. Any other value
		// returns null.
		int[] months = null;
		if (tact_month == 1) {
			months = new int[] { 1, 4, 7, 10 };
		}
		if (tact_month == 2) {
			months = new int[] { 2, 5, 8, 11 };
		}
		if (tact_month == 3) {
			months = new int[] { 3, 6, 9, 12 };
		}
		return months;
	}

	/*
	 * 生成计划指定的条件
	 * 
	 * @param ca
	 * 
	 * @param type(1日/2周/3月)
	 * 
	 * @param str
	 * 
	 * @return
	 */
	private boolean isDays(Calendar ca, int type, int str) {
		switch (type) {
		case 1: //日
			return true;
		case 2://周
			// Calendar numbers Sunday as 1, so subtracting 1 gives 0 for Sunday, 1 for Monday, up
			// to 6 for Saturday. A value of 7 matches no day.
			return ((ca.get(Calendar.DAY_OF_WEEK) - 1 == str));
		case 3://月
			return ca.get(Calendar.DAY_OF_MONTH) == str;
		}
		return false;
	}

	private boolean isDays(Calendar ca, int type, int tact_month, int tact_day,
			int str) {
		switch (type) {
		case 4://季
			// str is one of the four months from isDays(int), and each branch offsets the quarter
			// position to the zero-based month of that quarter. Example: tact_month 2 with str 8
			// checks MONTH == 7, and with str 11 it checks MONTH == 10.
			if (str >= 10) {
				return ca.get(Calendar.MONTH) == (tact_month + 8)
						&& ca.get(Calendar.DAY_OF_MONTH) == tact_day;
			} else if (str >= 7) {
				return ca.get(Calendar.MONTH) == (tact_month + 5)
						&& ca.get(Calendar.DAY_OF_MONTH) == tact_day;
			} else if (str >= 4) {
				return ca.get(Calendar.MONTH) == (tact_month + 2)
						&& ca.get(Calendar.DAY_OF_MONTH) == tact_day;
			} else if (str >= 1) {
				return ca.get(Calendar.MONTH) == (tact_month - 1)
						&& ca.get(Calendar.DAY_OF_MONTH) == tact_day;
			}

		case 5://年
			// Calendar.MONTH is zero-based, so a yearly month of 3 matches MONTH == 2.
			return ca.get(Calendar.MONTH) == (tact_month - 1)
					&& ca.get(Calendar.DAY_OF_MONTH) == tact_day;
		}
		return false;
	}

	// 时间差值
	@SuppressWarnings("deprecation")
	private int getIntervalDays(String startdate, String enddate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		int result = 0;
		try {
			Date start = format.parse(startdate);
			Date end = format.parse(enddate);
			// The millisecond difference is divided by one day's 86,400,000 ms and truncated to
			// int. On a parse failure the error is printed and 0 is returned.
			result = (int) ((end.getTime() - start.getTime()) / (24 * 60 * 60 * 1000));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	public void SelectDetail() throws ToftException {
		Map params = getContext().getAllParams();
		String id = "";
		// A missing id is replaced by an empty string instead of causing a null dereference.
		id = params.get("id") == null ? "" : params.get("id").toString();
		List result = new ArrayList();
		String where = "";
		where += "and id='" + escapeSql(id) + "'";
		result = TableUtils.getUtils("Plan").doSelect(where);
		getContext().dataResult.setResult(result);
	}

	public void selectMenu() throws ToftException {
		Map params = getContext().getAllParams();
		Connection conn = getContext().getConn();
		String menu_Code = "";	
		menu_Code  = params.get("tact_code") == null ? "" : params.get("tact_code").toString();  //code
		// The subquery finds the schedule id of the menu with the given code, and the outer filter
		// repeats that code. The query returns the schedule name, schedule id and code of that
		// menu.
		String sql = "select ft.tact_name ,fm.tact_id,fm.code as cata_id from SYS_FILE_TACT ft,SYS_FILE_MENU fm where ft.id=(select fm.tact_id  from SYS_FILE_MENU fm where fm.code='"+ escapeSql(menu_Code)+"') and fm.code='"+escapeSql(menu_Code)+"'";
		ArrayList result = new ArrayList();
			result = SqlUtils.select(sql, conn);
		getContext().dataResult.setResult(result);
	}

	// 转义SQL字符串常量中的单引号
	private static String escapeSql(String value) {
		// Doubling quotes keeps a value inside its SQL literal, so it's becomes it''s. A null
		// value is returned as null and is concatenated as the text null.
		return value == null ? null : value.replace("'", "''");
	}
}
