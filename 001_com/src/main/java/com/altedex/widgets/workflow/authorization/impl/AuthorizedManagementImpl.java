/*
 * Reads and writes rows of WORKFLOW_AUTHORIZED_MANAGEMENT. Each row says that one user
 * (AUTHORIZER) hands a business type, or 'all', to another user (AUTHORIZEDPERSON) for a date
 * range. The two lookup methods run on the Hibernate session from WorkflowFacade and return the
 * codes of the active delegates, joined with commas. The other methods run JDBC statements on a
 * Connection the caller passes in, and none of them commits or closes it. The write methods return
 * an id, or "success" for deletion, when a row changed, and throw ToftException otherwise. The
 * paged query rewrites the caller's where and order fragments, pages through SqlUtils, and adds
 * looked-up names to each row.
 */
package com.altedex.widgets.workflow.authorization.impl;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.widgets.workflow.authorization.IAuthorizedManagement;
import com.altedex.widgets.workflow.model.AuthorizedManagement;
import com.altedex.widgets.workflow.model.Page;
import com.altedex.widgets.workflow.service.WorkflowFacade;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;

/**
 * 流程授权管理具体实现类
 * 
 */
public class AuthorizedManagementImpl implements IAuthorizedManagement {
	
	
	/**
	 * New rows start with AUTHORIZEDSTATE '0', STATUS '1' (so queryStr can see them) and FLAG '0'
	 * (so the delegate lookups skip them until runRecord enables them). MODTIME comes from the
	 * database clock, and both dates are 'yyyy-MM-dd' strings turned into dates by to_date.
	 */
	public String insertStr = "INSERT INTO WORKFLOW_AUTHORIZED_MANAGEMENT "
		+ "(ID,AUTHORIZER,BUSINESSTYPE,AUTHORIZEDPERSON,AUTHORIZEDSTATE,STARTTIME,STATUS,ENDTIME,MODIFIERID,FLAG,MODTIME,COMMITERID) "
		+ "VALUES (?,?,?,?,'0',to_date(?,'yyyy-MM-dd'),'1',to_date(?,'yyyy-MM-dd'),?,'0',sysdate,?)";
	
	/**
	 * logicDeletedRecord binds '0' here, which hides the row from queryStr and from both lookups,
	 * since those require STATUS 1; the row itself stays in the table.
	 */
	public String logicDeleteStr = "UPDATE WORKFLOW_AUTHORIZED_MANAGEMENT SET STATUS=? WHERE ID=?";

	public String deleteStr = "DELETE WORKFLOW_AUTHORIZED_MANAGEMENT WHERE ID=?";

	/**
	 * Dates come back as 'yyyy-MM-dd' strings. Because this ends inside a WHERE, every fragment
	 * that queryRecord appends must begin with " and" or an order clause.
	 */
	public  String queryStr = "SELECT ID,AUTHORIZER,BUSINESSTYPE,AUTHORIZEDPERSON,TO_CHAR(STARTTIME,'yyyy-MM-dd') AS STARTTIME,TO_CHAR(ENDTIME,'yyyy-MM-dd') AS ENDTIME,TO_CHAR(MODTIME,'yyyy-MM-dd') AS MODTIME,FLAG,COMMITERID,MODIFIERID,STATUS FROM WORKFLOW_AUTHORIZED_MANAGEMENT "
			+ " WHERE STATUS=1 ";

	/**
	 * Unlike updateRecord, this leaves STATUS and MODTIME untouched. Its placeholder order differs
	 * from runRecord's parameter order, so the bindings there follow this string and not the
	 * signature.
	 */
	public String runStr = "UPDATE WORKFLOW_AUTHORIZED_MANAGEMENT SET AUTHORIZER=? ,BUSINESSTYPE = ?,STARTTIME = to_date(?,'yyyy-MM-dd') ,ENDTIME = to_date(?,'yyyy-MM-dd') ,MODIFIERID = ?,AUTHORIZEDPERSON=? ,FLAG =? WHERE ID=?";

	/**
	 * Leading space matters: it is appended straight after the where fragment when the caller
	 * gives no order.
	 */
	public String orderBy = " ORDER BY MODTIME DESC,FLAG DESC";
	
	/**
	 * 查询申请人的代理人
	 * @param map
	 * @return
	 * @see com.altedex.widgets.workflow.authorization.IAuthorizedManagement#getAuths(java.util.Map)
	 */
	public String getAuths(Map map) {
		// Result stays "" when map is null or nothing matches. Only the userCode and businessType
		// entries feed the query, which runs on WorkflowFacade.getSession() and not on any
		// connection in the map.
		String auths = "";
		if(null!=map){
			String userCode = (String)map.get("userCode");//申请人
			String businessType = (String)map.get("businessType");//业务类型
			String agencyId =(String)map.get("agencyId");
			String departId =(String)map.get("departmentId");
			Connection conn = (Connection)map.get("conn");
			
			//代理时间  业务类型或业务类型为all的
			String whereParam = " AND (WAM.BUSINESSTYPE = ? OR WAM.BUSINESSTYPE = 'all') ";
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT AUTHORIZEDPERSON.CODE AUTHORIZEDPERSON FROM ");
			
			sql.append("WORKFLOW_AUTHORIZED_MANAGEMENT");
			sql.append(" WAM ").append("LEFT JOIN ");
			sql.append("SYS_USER");
			sql.append(" AUTHORIZER ON WAM.AUTHORIZER = AUTHORIZER.ID ");
			sql.append("LEFT JOIN ").append("SYS_USER");
			sql.append(" AUTHORIZEDPERSON ON WAM.AUTHORIZEDPERSON = AUTHORIZEDPERSON.ID ");
			
			// The applicant is matched by SYS_USER.CODE through the join, not by the stored user
			// id, and the method returns delegate codes, not ids.
			sql.append("WHERE AUTHORIZER.CODE=? ");
			
			sql.append(whereParam);
			// Only records switched on by runRecord (FLAG '1') and not logically deleted (STATUS
			// '1') count.
			sql.append("AND WAM.FLAG = '1' AND WAM.STATUS = '1'  ");
			// Parameter 2 is the current instant and parameter 3 is today at midnight. Since
			// to_date stores dates at midnight, a record ending today still matches all day.
			// Example: at 14:30 on day D, a record from D to D passes both STARTTIME D 00:00 <=
			// 14:30 and ENDTIME D 00:00 >= D 00:00.
			sql.append("AND WAM.STARTTIME <= ? ");
			sql.append("AND WAM.ENDTIME >= ?");

			String sqlStr = sql.toString();
			
			SQLQuery query =WorkflowFacade.getSession().createSQLQuery(sqlStr);
			// ALIAS_TO_ENTITY_MAP turns each row into a Map keyed by the alias, which is why the
			// loop reads "AUTHORIZEDPERSON".
			query.addScalar("AUTHORIZEDPERSON", Hibernate.STRING).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			
			
			Date nowDate = new Date();
			SimpleDateFormat sm =new SimpleDateFormat("yyyy-MM-dd");
			
			query.setString(0, userCode);
			query.setString(1, businessType);
			query.setParameter(2, nowDate);
			Date compareDate = null;
			try {
				// Formatting and then parsing with the day-only pattern drops the time of day,
				// giving the midnight used for the ENDTIME check.
				compareDate = sm.parse(sm.format(nowDate));
			} catch (ParseException e1) {
			}
			query.setParameter(3, compareDate);
			
			try{
				List lt = query.list();
				String temp = "";
				if(null!=lt){
					// A single row is taken as is. Several rows are each followed by a comma, for
					// example "a,b,", and the trim below removes the last one. With no rows the
					// loop does nothing and the result stays "".
					if(lt.size()==1){
						Map m = (Map)lt.get(0);
						auths = (String)m.get("AUTHORIZEDPERSON");
					}else{
						for(int q=0;q<lt.size();q++){
							Map m = (Map)lt.get(q);
							temp = (String)m.get("AUTHORIZEDPERSON");
							auths+=temp+",";
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				// Any failure, including a query error, is rethrown unchecked with its message
				// appended, so callers see no checked exception.
				throw new RuntimeException("获取授权记录异常"+e.getMessage());
			}
			
		}
		// Cuts everything from the last comma, for example "a,b," becomes "a,b".
		if(!"".equals(auths)){
			int lastIndex = auths.indexOf(",");
			if(-1!=lastIndex){
				auths = auths.substring(0,auths.lastIndexOf(","));
			}
		}
		return auths;
	}
	
	/**
	 * 通过组得到代理人ID
	 * @param map
	 * @return
	 * @see com.altedex.widgets.workflow.authorization.IAuthorizedManagement#getAgentIdByGroupId(java.util.Map)
	 */
	public String getAgentIdByGroupId(Map map) {
		// Same contract as getAuths, except that the applicant's group is given instead of a user
		// code. A record counts when its AUTHORIZER is linked to that AGENCY_DUTY_ID in
		// SYS_R_USER_DUTY_AGENCY.
		String auths = "";
		if(null!=map){
			String agentName = "";
			
			String groupId = (String)map.get("groupId");//组ID
			String businessType = (String)map.get("businessType");//业务类型
			String agencyId =(String)map.get("agencyId");
			String departId =(String)map.get("departmentId");
			Connection conn = (Connection)map.get("conn");
			
			//代理时间  业务类型或业务类型为all的
			String whereParam = " AND (WAM.BUSINESSTYPE = ? OR WAM.BUSINESSTYPE = 'all') ";
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT AUTHORIZEDPERSON.CODE AUTHORIZEDPERSON FROM ");
			
			sql.append("WORKFLOW_AUTHORIZED_MANAGEMENT");
			sql.append(" WAM ").append("LEFT JOIN ");
			sql.append("SYS_USER");
			sql.append(" AUTHORIZER ON WAM.AUTHORIZER = AUTHORIZER.ID ");
			sql.append("LEFT JOIN ").append("SYS_USER");
			sql.append(" AUTHORIZEDPERSON ON WAM.AUTHORIZEDPERSON = AUTHORIZEDPERSON.ID ");
			sql.append("LEFT JOIN ");
			sql.append("SYS_R_USER_DUTY_AGENCY");
			sql.append(" UDA ON WAM.AUTHORIZER=UDA.USERID ");
			// Group membership comes from the UDA join; every matching record adds one code, and
			// repeated codes are not merged.
			sql.append("WHERE UDA.AGENCY_DUTY_ID=? ");
			sql.append(whereParam);
			sql.append(" AND WAM.FLAG = '1' AND WAM.STATUS = '1' ");
			sql.append("AND WAM.STARTTIME <= ? ");
			sql.append("AND WAM.ENDTIME >= ?");

			String sqlStr = sql.toString();
			
			SQLQuery query =WorkflowFacade.getSession().createSQLQuery(sqlStr);
			query.addScalar("AUTHORIZEDPERSON", Hibernate.STRING).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			
			
			Date nowDate = new Date();
			SimpleDateFormat sm =new SimpleDateFormat("yyyy-MM-dd");
			
			query.setString(0, groupId);
			query.setString(1, businessType);
			query.setParameter(2, nowDate);
			Date compareDate = null;
			try {
				compareDate = sm.parse(sm.format(nowDate));
			} catch (ParseException e1) {
			}
			query.setParameter(3, compareDate);
			
			try{
				List lt = query.list();
				String authorizedPerson = "";
				// Every row, even a lone one, gets a trailing comma, which the trim below removes.
				if(null!=lt&&!lt.isEmpty()){
					for(int q=0;q<lt.size();q++){
						Map m = (Map)lt.get(q);
						authorizedPerson = (String)m.get("AUTHORIZEDPERSON");
						auths+=authorizedPerson+",";
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				throw new RuntimeException("查询组中用户代理人异常"+e.getMessage());
			}
			
		}
		if(!"".equals(auths)){
			int lastIndex = auths.indexOf(",");
			if(-1!=lastIndex){
				auths = auths.substring(0,auths.lastIndexOf(","));
			}
		}
		return auths;
	}
	
	/**
	 * 删除授权记录
	 * @param orgId
	 * @param conn
	 * @return
	 * @throws ToftException
	 * @see com.altedex.widgets.workflow.authorization.IAuthorizedManagement#deletedRecord(java.lang.String, java.sql.Connection)
	 */
	public String deletedRecord(String orgId, Connection conn)throws ToftException {
		// On success the result is the literal "success", not the id. An ID that matches no row
		// throws the same way a SQL error does.
		String returnId = null;
		PreparedStatement sqlptmt = null;
		try {
			int i=0;
			sqlptmt = conn.prepareStatement(deleteStr);
			sqlptmt.setString(1, orgId);
			if (sqlptmt.executeUpdate() > 0) {
				returnId = "success";
			}
		} catch (SQLException er) {
			er.printStackTrace();
			throw ToftException.ThrowToftException("数据库操作失败！");
		} finally {
			// Closes only the statement; the caller keeps ownership of conn.
			try { if (sqlptmt != null) sqlptmt.close(); } catch (SQLException e) { e.printStackTrace(); }
		}

		if (returnId != null) {
			return returnId;
		} else {
			throw ToftException.ThrowToftException("数据库更新操作失败！");
		}
	}
	
	
	
	
	/**
	 * 插入一条授权管理记录
	 * @param anAuthManagement
	 * @param conn
	 * @return
	 * @throws ToftException
	 * @see com.altedex.widgets.workflow.authorization.IAuthorizedManagement#insertRecord(com.altedex.widgets.workflow.model.AuthorizedManagement, java.sql.Connection)
	 */
	public String insertRecord(AuthorizedManagement anAuthManagement, Connection conn)
			throws ToftException {
		// The counter is raised before each bind, so the indexes run 1 to 8 and follow the column
		// order of insertStr; reordering a line here means reordering the columns there.
		int updated;
		PreparedStatement sqlptmt = null;
		try {
			int i=0;
			sqlptmt = conn.prepareStatement(insertStr);
			i++;sqlptmt.setString(i, anAuthManagement.getId());
			i++;sqlptmt.setString(i, anAuthManagement.getAuthorizer());
			i++;sqlptmt.setString(i, anAuthManagement.getBusinesstype());
			i++;sqlptmt.setString(i, anAuthManagement.getAuthorizedperson());
			i++;sqlptmt.setString(i, anAuthManagement.getStarttime());
			i++;sqlptmt.setString(i, anAuthManagement.getEndtime());
			i++;sqlptmt.setString(i, anAuthManagement.getModifierid());
			i++;sqlptmt.setString(i, anAuthManagement.getCommiterid());
			updated = sqlptmt.executeUpdate();
		} catch (SQLException er) {
			er.printStackTrace();
			throw ToftException.ThrowToftException("数据库操作失败！");
		} finally {
			try { if (sqlptmt != null) sqlptmt.close(); } catch (SQLException e) { e.printStackTrace(); }
		}

		// The id comes from the caller's object; nothing here generates one.
		if (updated > 0) {
			return anAuthManagement.getId();
		} else {
			throw ToftException.ThrowToftException("更新操作失败！");
		}
	}

	/**
	 *  查询授权记录，使用默认分页
	 * @param whereCause
	 * @param orderBy
	 * @param conn
	 * @return
	 * @throws ToftException
	 * @see com.altedex.widgets.workflow.authorization.IAuthorizedManagement#queryRecord(java.lang.String, java.lang.String, java.sql.Connection)
	 */
	public Map queryRecord(String whereCause, String orderBy,
			Connection conn) throws ToftException{
		// Uses a fresh Page, so page size and number are whatever Page starts with.
		return queryRecord(whereCause, orderBy, new Page(),conn);
	}

	/**
	 * 分页查询
	 * @param whereCause
	 * @param orderBy
	 * @param aPage
	 * @param conn
	 * @return
	 * @throws ToftException
	 * @see com.altedex.widgets.workflow.authorization.IAuthorizedManagement#queryRecord(java.lang.String, java.lang.String, com.altedex.widgets.workflow.model.Page, java.sql.Connection)
	 */
	public Map queryRecord(String whereCause, String orderBy,Page aPage, Connection conn)throws ToftException {
		// The result holds "total" as a String and "rows" as a list of maps with lowercase keys.
		Map map = new HashMap();
		List authList = new ArrayList();
		String pageStr = "";
		String pageSize = Integer.toString(aPage.getPageSize());
		String pageNo =  Integer.toString(aPage.getPageNo());
		
		//查询条件处理
		String where = "";
		// A blank condition becomes " and 1=1" so that it still follows the "WHERE STATUS=1" in
		// queryStr. Any other condition goes through changeChar, which lowercases it and strips
		// table prefixes.
		if(StringUtils.isBlank(whereCause)){
			where = " and 1=1 ";
		}else{
			where = changeChar(whereCause);
		}
		// A name filter is turned into an id filter. Example: " and name like '%li%' and flag='1'"
		// gives nameCond " '%li%'" and rest " and flag='1'". If users u1 and u2 match, where
		// becomes " and authorizedperson in ('u1','u2') and flag='1'". If none match, " and 1=2"
		// makes the page empty.
		if(where.indexOf("and name like")!=-1){
			String[] wheres = where.split("and name like");
			String nameCond = wheres[1];
			String rest = "";
			int restIndex = nameCond.indexOf(" and ");
			if(restIndex!=-1){
				rest = nameCond.substring(restIndex);
				nameCond = nameCond.substring(0, restIndex);
			}
			String ids = getUserIdByName(nameCond, conn);
			if(StringUtils.isBlank(ids)){
				where = " and 1=2";
			}else{
				// wheres[0] holds whatever came before the name condition, so it is kept ahead of
				// the new IN clause.
				if(wheres[0].length()==0){
					where =" and authorizedperson in ("+ids+")"+rest;
				}else{
					String temp =" and authorizedperson in ("+ids+")";
					where = wheres[0]+temp+rest;			
				}
				
			}
		}
		try {
			
			// This orderBy is the parameter and shadows the field. A blank value takes the field's
			// default; any other value goes through changeOrder.
			if(StringUtils.isBlank(orderBy)){
				orderBy = this.orderBy;
			}else{
				orderBy = changeOrder(orderBy);
			}
			
			pageStr = queryStr+where+orderBy;
			Map mapPage = SqlUtils.doPageSelect(pageStr, pageNo, pageSize,conn);
			// doPageSelect returns the full row count under "total" and the current page under
			// "rows".
			String count = (String)mapPage.get("total") ;//获取数据总数
			List rows = (List)mapPage.get("rows");
			Map m = null;
			Map authMap = null;
			for ( int i = 0; i < rows.size(); i++) {
				m = (Map)rows.get(i);
				authMap = new HashMap();
				authMap.put("id", m.get("ID"));
				authMap.put("authorizer", m.get("AUTHORIZER"));
				// Each row can fire up to three more selects, for two user names and one business
				// name. The AUTHORIZER, AUTHORIZEDPERSON and BUSINESSTYPE columns must be
				// non-null, because toString is called on them.
				authMap.put("authorizername", getUserNameById(m.get("AUTHORIZER").toString(), conn));
				authMap.put("authorizedperson", m.get("AUTHORIZEDPERSON"));
				authMap.put("authorizedpersonname", getUserNameById(m.get("AUTHORIZEDPERSON").toString(), conn));
				authMap.put("businesstype", m.get("BUSINESSTYPE"));
				authMap.put("businessname", getBusinessNameById(m.get("BUSINESSTYPE").toString(), conn));
				authMap.put("endtime", m.get("ENDTIME"));
				authMap.put("starttime", m.get("STARTTIME"));
				authMap.put("modtime", m.get("MODTIME"));
				authMap.put("commiterid", m.get("COMMITERID"));
				authMap.put("modifierid", m.get("MODIFIERID"));
				authMap.put("flag", m.get("FLAG"));
				authMap.put("status", m.get("STATUS"));
				authList.add(authMap);
			}
			// An empty page reports total "0" whatever count said, for example when the page
			// number is past the last page.
			if(authList.isEmpty()||authList.size()==0){
				map.put("total", "0");
				map.put("rows", new ArrayList());
			}else{
				map.put("total",count);
				map.put("rows", authList);
			}
		} catch (DBException e) {
			e.printStackTrace();
			throw ToftException.ThrowToftException("数据库操作失败！");
		} 
		return map;
	}
	
	
	/**
	 * 对授权记录状态进行更新
	 * @param id
	 * @param authorizer
	 * @param businesstype
	 * @param status
	 * @param starttime
	 * @param endtime
	 * @param authorizedperson
	 * @param modifierid
	 * @param conn
	 * @return
	 * @throws ToftException
	 * @see com.altedex.widgets.workflow.authorization.IAuthorizedManagement#runRecord(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.sql.Connection)
	 */
	public String runRecord(String id,String authorizer,String businesstype,
			String status,String starttime,String endtime,String authorizedperson,
			String modifierid,Connection conn) throws ToftException {
		// The status argument is inverted into FLAG, so callers pass the current flag to toggle
		// it. Example: an enabled record sends "1" and gets "0". Any other value, including null,
		// sets "1".
		String returnId = null;
		String changeState = null;
		PreparedStatement sqlptmt = null;
		if("1".equals(status)){
			changeState="0";
		}else{
			changeState="1";
		}
		try {
			int i=0;
			// The bind order follows runStr: authorizer, businesstype, starttime, endtime,
			// modifierid, authorizedperson, flag, id.
			sqlptmt = conn.prepareStatement(runStr);
			i++;sqlptmt.setString(i, authorizer);
			i++;sqlptmt.setString(i, businesstype);
			i++;sqlptmt.setString(i, starttime);
			i++;sqlptmt.setString(i, endtime);			
			i++;sqlptmt.setString(i, modifierid);
			i++;sqlptmt.setString(i, authorizedperson);
			i++;sqlptmt.setString(i, changeState);
			i++;sqlptmt.setString(i, id);
			// Zero rows changed, which means an unknown id, leads to the ToftException below.
			if (sqlptmt.executeUpdate() > 0) {
				returnId = id;
			}
		} catch (SQLException er) {
			er.printStackTrace();
			throw ToftException.ThrowToftException("数据库操作失败！");
		} finally {
			try { if (sqlptmt != null) sqlptmt.close(); } catch (SQLException e) { e.printStackTrace(); }
		}

		if (returnId != null) {
			return returnId;
		} else {
			throw ToftException.ThrowToftException("启/停操作失败！");
		}
	}
	
	/**
	 * 对授权记录状态进行更新
	 * @param authorizationInfo
	 * @param conn
	 * @return
	 * @throws ToftException
	 * @see com.altedex.widgets.workflow.authorization.IAuthorizedManagement#updateRecord(com.altedex.widgets.workflow.model.AuthorizedManagement, java.sql.Connection)
	 */
	public String updateRecord(AuthorizedManagement authorizationInfo,
			Connection conn) throws ToftException {
		// Optional columns are written only when non-empty, so null or "" leaves them unchanged.
		// STATUS, FLAG and MODTIME are always set, whatever status and flag hold.
		String returnId = null;
		PreparedStatement sqlptmt = null;
		
		int i=0; 
		String id = authorizationInfo.getId();  //ID值
		String authorizer = authorizationInfo.getAuthorizer();
		String businesstype = authorizationInfo.getBusinesstype();
		String starttime = authorizationInfo.getStarttime();
		String endtime = authorizationInfo.getEndtime();
		String authorizedperson = authorizationInfo.getAuthorizedperson();
		String modifierid = authorizationInfo.getModifierid();
		String flag = authorizationInfo.getFlag();
		
		String status = authorizationInfo.getStatus();
		//动态拼SQL语句
		String updateStr = "UPDATE WORKFLOW_AUTHORIZED_MANAGEMENT SET ";
		// Example: with only authorizer and endtime given, the text is "SET AUTHORIZER = ?,ENDTIME
		// = to_date(?,'yyyy-MM-dd'),STATUS =?,FLAG =?,MODTIME=sysdate WHERE ID = ?", which has
		// five placeholders.
		if(StringUtils.isNotEmpty(authorizer)){
			updateStr += "AUTHORIZER = ?,";
		}
		if(StringUtils.isNotEmpty(businesstype)){
			updateStr += "BUSINESSTYPE = ?,";
		}
		if(StringUtils.isNotEmpty(starttime)){
			updateStr += "STARTTIME = to_date(?,'yyyy-MM-dd'),";
		}
		if(StringUtils.isNotEmpty(endtime)){
			updateStr += "ENDTIME = to_date(?,'yyyy-MM-dd'),";
		}
		if(StringUtils.isNotEmpty(authorizedperson)){
			updateStr += "AUTHORIZEDPERSON= ?,";
		}
		if(StringUtils.isNotEmpty(modifierid)){
			updateStr += "MODIFIERID = ?,";
		}
		// This fixed tail always follows, so the trailing comma from the last optional fragment is
		// always consumed.
		updateStr += "STATUS =?,FLAG =?,MODTIME=sysdate WHERE ID = ?";
		
		try {
			sqlptmt = conn.prepareStatement(updateStr);
			// These checks must match the SQL-building checks above in the same order, or the bind
			// indexes shift onto the wrong columns.
			if(StringUtils.isNotEmpty(authorizer)){
				i++;sqlptmt.setString(i, authorizer);
			}
			if(StringUtils.isNotEmpty(businesstype)){
				i++;sqlptmt.setString(i, businesstype);
			}
			if(StringUtils.isNotEmpty(starttime)){				
				i++;sqlptmt.setString(i, starttime);
			}
			if(StringUtils.isNotEmpty(endtime)){
				i++;sqlptmt.setString(i, endtime);
			}
			if(StringUtils.isNotEmpty(authorizedperson)){
				i++;sqlptmt.setString(i, authorizedperson);
			}
			if(StringUtils.isNotEmpty(modifierid)){
				i++;sqlptmt.setString(i, modifierid);
			}
			i++;sqlptmt.setString(i, status);
			i++;sqlptmt.setString(i, flag);
			i++;sqlptmt.setString(i, id);
			if (sqlptmt.executeUpdate() > 0) {
				returnId = authorizationInfo.getId();
			}
		} catch (SQLException er) {
			er.printStackTrace();
			throw ToftException.ThrowToftException("数据库操作失败！");
		} finally {
			try { if (sqlptmt != null) sqlptmt.close(); } catch (SQLException e) { e.printStackTrace(); }
		}

		if (returnId != null) {
			return returnId;
		} else {
			throw ToftException.ThrowToftException("更新操作失败！");
		}
	}

	/**
	 * 根据业务Id取得name
	 * 
	 * @param businessId
	 *            id
	 * @return name
	 * @throws DBException
	 */
	private String getBusinessNameById(String businessId,Connection conn) throws DBException {
		// Returns "" for a blank id, a null conn, no matching row or a NULL name; otherwise the
		// first row's NAME.
		String name = "";
		List lst = new ArrayList();
		if (StringUtils.isBlank(businessId) || conn == null)
			return name;
		lst = SqlUtils.select("select name from JBPM4_BUSINESS where id='"
				+ businessId + "'", conn);
		if (!lst.isEmpty() || lst.size() == 1) {
			Map userMap = (Map) lst.get(0);
			if (userMap.get("NAME") == null) {
				name = "";
			} else {
				name = userMap.get("NAME").toString();
			}
		}
		return name;
	}
	
	
	/**
	 * 根据用户id取得用户名称
	 * 
	 * @param userId
	 *            id
	 * @return name
	 * @throws DBException
	 */
	private String getUserNameById(String userId,Connection conn) throws DBException {
		// Same rules as getBusinessNameById, but it reads from SYS_USER: "" for a blank id, a null
		// conn, no row or a NULL name.
		String name = "";
		List lst = new ArrayList();
		if (StringUtils.isBlank(userId) || conn == null)
			return name;
		lst = SqlUtils.select("select name from SYS_USER where id = '"
				+ userId + "'", conn);
		if (!lst.isEmpty() || lst.size() == 1) {
			Map userMap = (Map) lst.get(0);
			if (userMap.get("NAME") == null) {
				name = "";
			} else {
				name = userMap.get("NAME").toString();
			}
		}
		return name;
	}
	
	/**
	 * userName goes in unchanged after LIKE, so it must carry its own quotes and wildcards, as the
	 * " '%li%'" cut out in queryRecord does. Matches come back single-quoted and comma-joined, for
	 * example "'u1','u2'", ready for an IN list; no match gives "".
	 */
	private String getUserIdByName(String userName,Connection conn) throws DBException {
		String id = "";
		List lst = new ArrayList();
		if (StringUtils.isBlank(userName) || conn == null)
			return id;
		lst = SqlUtils.select("select id from SYS_USER where name like "
				+ userName + "", conn);
		if (lst.isEmpty() || lst.size() == 0) {
			return id;
		} else {
			Map userMap = null;
			for(int i=0;i<lst.size();i++){
				userMap = (Map) lst.get(i);
				id+="'"+userMap.get("ID").toString()+"',";
			}
			// Drops the final comma left by the loop.
			id = id.substring(0,id.length()-1);
		}
		return id;
	}

	/**
	 * 将查询条件转为小写，并去掉各条件中字段的表前缀
	 * 
	 * @param where
	 *            查询条件
	 * @return
	 */
	private String changeChar(String where) {
		// Returns "" when the text is blank or has no "and ". Each piece after an "and " is
		// rebuilt with a leading " and ", keeping only the text after the first dot. Text before
		// the first "and " is dropped. Example: "AND u.Name LIKE '%Li%' and w.flag='1'" becomes "
		// and name like '%li%' and flag='1'"; values are lowercased too.
		String str = "";
		if (StringUtils.isBlank(where)
				|| where.toLowerCase().indexOf("and ") == -1)
			return str;
		String w = where.toLowerCase();
		String[] wheres = w.split("and ");
		for (int i = 1; i < wheres.length; i++) {
			if (wheres[i].indexOf(".") != -1) {
				str += " and " + wheres[i].split("\\.")[1];
			} else {
				str += " and " + wheres[i];
			}
		}
		return str;
	}

	/**
	 * 转化排序条件如：order by u.code,u.name => ORDER BY CODE,NAME 去掉表前缀并转为大写
	 * 
	 * @param order
	 *            排序条件
	 * @return
	 */
	private String changeOrder(String order) {
		// Returns "" when there is no "order by", which leaves queryRecord's query unordered.
		// Prefixed fields are stripped and uppercased, for example "order by u.code,u.name"
		// becomes "ORDER BY CODE,NAME". Text without a dot is only uppercased.
		String str = "";
		if (StringUtils.isBlank(order)
				|| order.toLowerCase().indexOf("order by") == -1)
			return str;
		if (order.indexOf(".") != -1) {
			String o = order.toLowerCase().split("order by ")[1];
			if (o.indexOf(",") == -1) {
				str = "order by ";
				str += o.split("\\.")[1];
				return str.toUpperCase();
			} else {
				String[] order_temp = o.split(",");
				for (int i = 0; i < order_temp.length; i++) {
					String[] strTo = order_temp[i].split("\\.");
					str += "" + strTo[1] + ",";
				}
				str = "order by " + str.substring(0, str.length() - 1);
				return str.toUpperCase();
			}
		} else {
			return order.toUpperCase();
		}
	}

	/**
	 * 逻辑删除授权记录
	 * @param orgId
	 * @param conn
	 * @return
	 * @throws ToftException
	 * @see com.altedex.widgets.workflow.authorization.IAuthorizedManagement#logicDeletedRecord(java.lang.String, java.sql.Connection)
	 */
	public String logicDeletedRecord(String orgId, Connection conn)throws ToftException {
		// Soft delete: sets STATUS to '0' and returns the id. An id that matches no row throws
		// ToftException.
		String returnId = null;
		PreparedStatement sqlptmt = null;
		try {
			int i=0;
			sqlptmt = conn.prepareStatement(logicDeleteStr);
			sqlptmt.setString(1, "0");
			sqlptmt.setString(2, orgId);
			if (sqlptmt.executeUpdate() > 0) {
				returnId = orgId;
			}
		} catch (SQLException er) {
			er.printStackTrace();
			throw ToftException.ThrowToftException("数据库操作失败！");
		} finally {
			try { if (sqlptmt != null) sqlptmt.close(); } catch (SQLException e) { e.printStackTrace(); }
		}

		if (returnId != null) {
			return returnId;
		} else {
			throw ToftException.ThrowToftException("数据库更新操作失败！");
		}
	}

}
