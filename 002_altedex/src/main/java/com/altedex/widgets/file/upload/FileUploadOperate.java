/*
 * Builds the plan and file listing for one menu together with the current user's rights on it.
 * Request parameters supply the menu code, the date range, a description filter and an "under"
 * flag that widens menu matching to a code prefix. A privilege query sets the allow and write
 * flags first, and then the listing query runs. The result list starts with a map that holds only
 * the two flags, followed by every listing row stamped with the same flags.
 */
package com.altedex.widgets.file.upload;

import com.altedex.core2.ToftException;
import com.altedex.core2.UserInfo;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.service.AbstractService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUploadOperate extends AbstractService {

	/**
	 * 得到结果集
	 */
	@Override
	public void processor() throws ToftException {
		
		Map map = getContext().getAllParams();
		// startDate, endDate, menuID and fileDesc are each read with toString, so each must be
		// present. Each has its single quotes doubled before it goes into an SQL literal.
		String startDate = map.get("startDate").toString().replace("'", "''");
		String endDate = map.get("endDate").toString().replace("'", "''");
		String menuID = map.get("menuID").toString().replace("'", "''");
		// Only the exact string "on" selects prefix matching. A missing value becomes "null"
		// through String.valueOf and gives N.
		String under = "on".equals(String.valueOf(map.get("under"))) ? "Y" : "N";
		String fileDesc = map.get("fileDesc").toString().replace("'", "''");
		
		String db2_sql = "";
		
		String sql = "";
		
		UserInfo userInfo = getContext().getUserInfo(); 
		getContext().getParam("m_userid").toString();
		String underSql = " F.MENUID = '" + menuID + "'";
		String underRight = "";
		// With Y, menuID "01" matches "01", "0101" and so on through like '01%'. With N, only "01"
		// itself matches.
		if(under != null && under.equals("Y")){
			underRight = " F.MENUID like '"+ menuID + "%'";
		}else{
			underRight = " F.MENUID = '" + menuID + "'";
		}
		//过滤栏目
		String planSql = " P.CATA_ID = '" + menuID + "'" ;
		String planRight = "";
		if(under != null && under.equals("Y")){
			planRight = " P.CATA_ID like '" + menuID + "%'" ;
	    }else{
	    	planRight = " P.CATA_ID = '" + menuID + "'" ;
	    }

			// For each plan, the innermost query takes the highest FILE_VERSION (cast to integer)
			// among files in the matched menus. It then joins back to SYS_FILE_INFO on that plan
			// and version to fetch the latest file and its uploader. The left join keeps plans
			// that have no file, with the file columns left null.
			db2_sql = "select al.*,t.tact_type,t.file_length"
					+ " from SYS_FILE_TACT t,SYS_FILE_MENU m,"
					+ "( SELECT P.id PLAN_ID,p.cata_id MENUID,P.PLAN_NAME,P.inner_tact ,"
					+ "to_char(P.PLAN_DATE,'yyyy-MM-dd') PLAN_DATE,to_char(P.LAST_DATE,'yyyy-MM-dd') LAST_DATE,F.FV,"
					+ " F.USER_ID,F.USER_NAME,F.FILE_ID,F.FILE_NAME,F.FILE_DESC "
					+ "FROM SYS_FILE_PLAN P LEFT JOIN"
					+ " (SELECT I.PLAN_ID,F.FV,I.id FILE_ID,I.FILE_NAME,I.FILE_DESC,U.id USER_ID,U.loginname USER_NAME "
					+ "FROM SYS_FILE_INFO I,"
					+ "sys_user U ,"
					+ " (SELECT PLAN_ID,MAX(cast(F.FILE_VERSION as integer)) AS FV FROM SYS_FILE_INFO F WHERE"
					+ underRight + " GROUP BY PLAN_ID ) F" + " WHERE I.PLAN_ID = F.PLAN_ID"
					+ " AND I.FILE_VERSION = F.FV AND I.INPUTUSERID = U.id ) F"
					+ " ON P.id = F.PLAN_ID WHERE " + planRight;

			// These filters are appended inside the derived table "al" before it is closed, so
			// they restrict plan rows. The fileDesc test on F.FILE_DESC also drops plans without a
			// file, because a null column fails the like.
			if (startDate != null && startDate.length() > 0) {
				db2_sql += " and P.Plan_Date >= to_date('" + startDate + "','yyyy-MM-dd') ";
			}
			if (endDate != null && endDate.length() > 0) {
				db2_sql += " and P.Plan_Date <= to_date('" + endDate + "','yyyy-MM-dd')  ";
			}
			if (fileDesc != null && fileDesc.length() > 0) {
				db2_sql += " and F.FILE_DESC like '%" + fileDesc + "%' ";
			}
			db2_sql += ") al "
				+ " where m.tact_id=t.id and al.MENUID = m.code " + "order by al.MENUID,al.INNER_TACT,al.PLAN_DATE";
			
			sql = db2_sql;

		String allow = "false";
		String write = "false";

		// right_type decides how userid is matched: 1 compares the user id directly, 2 compares
		// duty ids reached through the user's duty-agency links, and 3 compares the user's org
		// code.
		String qxSql = "select t.style as count,t.iswrite as newcount"
			+ " from SYS_FILE_PRIVILEGE t "

			+ "where cata_id = '"  + menuID + "'"
			+ " and ( "
			+ " (t.right_type = 1 and t.userid = '" + userInfo.getUserId() + "') "
			+ " or "
			+ "(t.right_type=2 and t.userid in (select rd.dutyid from sys_r_duty_agency rd where rd.id in (select ru.agency_duty_id from sys_r_user_duty_agency ru where ru.userid='"+userInfo.getUserId()+"')))"
			+ " or "
			+ "(t.right_type = 3 and t.userid in ('" + userInfo.getOrgCode()+ "')))";
		List listData2 = SqlUtils.select(qxSql, this.getContext().getConn());
		
		// Only the first privilege row is read. COUNT carries style and NEWCOUNT carries iswrite,
		// and a value of "1" sets the flag to "true". With no row, both flags stay "false" and no
		// context attributes are set.
		if((listData2 != null) && (listData2.size() > 0)){
			Map hm_2 = (Map)listData2.get(0);
			if(((String)hm_2.get("COUNT")).equals("1")) allow = "true";
			if(((String)hm_2.get("NEWCOUNT")).equals("1")) write = "true";
			getContext().addAttribute("allow", allow);
			getContext().addAttribute("write", write);
		}
		//执行查询
		List listData = SqlUtils.select(sql, this.getContext().getConn());
		
		// The flags-only map is always element 0, so a consumer sees allow and write even when the
		// listing is empty, and row data starts at index 1.
		List result = new ArrayList();
		Map map_ = new HashMap();

		map_.put("allow", allow);
		map_.put("write", write);
		result.add(map_);
		getContext().dataResult.setResult(result);
		
		if(listData.size() != 0){	
			for (int i = 0; i < listData.size(); i++) {
				// Every listing row gets the same allow and write values before it is appended
				// after the flags map.
				Map hm = (Map)listData.get(i);
				hm.put("allow", allow);
				hm.put("write", write);
				result.add(hm);
			}
			
			getContext().dataResult.setResult(result);

		}
		
	}
}
