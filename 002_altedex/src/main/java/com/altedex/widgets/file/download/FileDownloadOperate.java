/*
 * Lists the file plans under one catalog node, each with its latest file version and uploader, and
 * works out whether the current user may view and write there. Optional filters are a subtree
 * switch, a plan date range and a description keyword. The result list starts with one map holding
 * only the allow and write flags; each query row follows, tagged with the same two flags.
 */
package com.altedex.widgets.file.download;

import com.altedex.core2.ToftException;
import com.altedex.core2.UserInfo;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.service.AbstractService;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileDownloadOperate extends AbstractService {

	public void processor() throws ToftException {
		Map allParams = getContext().getAllParams();
		// 单引号转义后再拼入 SQL
		String startDate = (String) allParams.get("startDate").toString().replace("'", "''");
		String endDate = (String) allParams.get("endDate").toString().replace("'", "''");
		String menuId = (String) allParams.get("menuID").toString().replace("'", "''");	
		// A checked "under" box arrives as "on" and switches from matching one node to matching
		// its whole subtree.
		String under = "on".equals(allParams.get("under"))? "Y" : "N";
		String fileDesc = (String) allParams.get("fileDesc").toString().replace("'", "''");
		UserInfo userInfo = getContext().getUserInfo();
		String userId = getContext().getParam("m_userid").toString();

		List al = new ArrayList();
		
		
		Connection conn = getContext().getConn();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		String cata_filter = " F.MENUID = '" + menuId + "'";
		String cata_cond1 = " F.MENUID = '" + menuId + "'";
		// In subtree mode a prefix match is used; for example menuId 01 matches 01, 0102 and
		// 010203.
		if (under != null && under.equals("Y")) 
			cata_cond1 = " F.MENUID like '" + menuId + "%'";
		
		String cata_filter_c = " P.CATA_ID = '" + menuId + "'";
		String cata_cond1_c = " P.CATA_ID = '" + menuId + "'";
		if (under != null && under.equals("Y")) 
			cata_cond1_c = " P.CATA_ID like '" + menuId + "%'";
		
		// The innermost query finds each plan's highest FILE_VERSION, compared as an integer, and
		// joins the file row at that version and its uploading user. The left join keeps plans
		// that have no files, with null file columns. The outer query adds the tact type and file
		// length through the menu code.
		String myselect = 
				"select al.*,t.tact_type,t.file_length from SYS_FILE_TACT t,SYS_FILE_MENU m,"+
				"( SELECT P.id PLAN_ID, p.inner_tact,p.cata_id MENUID," +
				"P.PLAN_NAME,to_char(P.PLAN_DATE,'yyyy-MM-dd') PLAN_DATE,to_char(P.LAST_DATE,'yyyy-MM-dd') LAST_DATE,F.FV," +
				" F.USER_ID,F.USER_NAME,F.FILE_ID,F.FILE_NAME,F.FILE_DESC " +
				"FROM SYS_FILE_PLAN P " + 
				"LEFT JOIN " +
		"(SELECT I.PLAN_ID,F.FV,I.id FILE_ID,I.FILE_NAME,I.FILE_DESC,U.id USER_ID,U.loginname USER_NAME " + 
					"FROM SYS_FILE_INFO I,sys_user U , " +
					"(SELECT PLAN_ID,MAX(cast(F.FILE_VERSION as integer)) AS FV FROM SYS_FILE_INFO F " +
					"WHERE" + cata_cond1 + " GROUP BY PLAN_ID " +
					") F" +
					" WHERE I.PLAN_ID = F.PLAN_ID AND I.FILE_VERSION = F.FV" +
					" AND I.INPUTUSERID = U.id" +
					" ) F" +
		" ON P.id = F.PLAN_ID WHERE "+ cata_cond1_c; 
		
		// Dates are parsed as yyyy-MM-dd, and both bounds include the boundary date.
		if (startDate != null && startDate.length() > 0) {
			myselect += " and P.Plan_Date >= to_date('"+startDate+"','yyyy-MM-dd') ";
		}
		if (endDate != null && endDate.length() > 0) {
			myselect += " and P.Plan_Date <= to_date('"+endDate+"','yyyy-MM-dd')  ";
		}
		
		// The keyword is matched against the joined file description, so plans without files drop
		// out when a keyword is given.
		if (fileDesc != null && fileDesc.length() > 0) {
			myselect += " and F.FILE_DESC like '%"+fileDesc+"%' ";
		}

		myselect += ") al " + 
					" where m.tact_id=t.id and al.MENUID = m.code order by al.MENUID,al.inner_tact,al.PLAN_DATE";
		
        String allow = "false";
        String write = "false";	
		List list = null;
		// Right type 1 matches the user directly, 2 matches duties from the user's agency-duty
		// assignments, and 3 matches the user's org code. Only the first matching row is read.
		list = SqlUtils.select("select t.style as count,t.iswrite as newcount " +
				"from SYS_FILE_PRIVILEGE t where cata_id = '" + menuId + "'" +
				" and (  (t.right_type = 1 and t.userid = '" + userInfo.getUserId() + "') " +
				" or (t.right_type=2 " +
				"and t.userid in (select rd.dutyid from sys_r_duty_agency rd where rd.id in " +
				"(select ru.agency_duty_id from sys_r_user_duty_agency ru " +
				"where ru.userid='"+ userInfo.getUserId() +"')))" +
				" or (t.right_type = 3 and t.userid in ('" + userInfo.getOrgCode() + "')))", getContext().getConn());
		
		 if (list != null && list.size() > 0) {
             Map map = (Map) list.get(0);
             if(((String)map.get("COUNT")).equals("1")){
            	 allow = "true";
             }
             if(((String)map.get("NEWCOUNT")).equals("1")){
            	 write = "true";
             }
             // These attributes are set only when a privilege row exists; otherwise the result
             // still carries the "false" defaults.
             getContext().addAttribute("allow",allow);
             getContext().addAttribute("write",write);
         }
		list = SqlUtils.select(myselect, getContext().getConn());
		Map m = null;
		List list1 = new ArrayList();
		// This flags-only first entry means the result always reports allow and write, even when
		// no plans match.
		Map map = new HashMap();
		map.put("allow", allow);
		map.put("write", write);
		list1.add(map);
		getContext().dataResult.setResult(list1);
		if(list.size()!=0)
		{
			for (int i = 0; i < list.size(); i++) {
				m = null;
				map = null;
				// Each row map is changed in place to carry the flags before it is appended.
				map = (Map) list.get(i);
				map.put("allow", allow);
				map.put("write", write);
				list1.add(map);
				
			}
			
			getContext().dataResult.setResult(list1);
		}
		
	}	
}
