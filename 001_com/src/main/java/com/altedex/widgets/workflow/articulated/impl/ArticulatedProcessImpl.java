/*
 * Stores and reads the links between an agency, a business type and a deployed workflow definition
 * in WORKFLOW_ARTICULATED_PROCESS. Callers pass a JDBC connection to the insert, update, delete,
 * start/stop and paged query methods, which bind parameters into the SQL held in the public fields
 * and turn any failure or zero-row result into a ToftException. The two lookup methods open their
 * own connection through WorkflowFacade and build SQL by quoting the agency and business values.
 * STATUS marks a row as live ('1') or logically deleted ('0'), and FLAG marks it as started ('1')
 * or stopped ('0').
 */
package com.altedex.widgets.workflow.articulated.impl;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.widgets.workflow.articulated.IArticulatedProcess;
import com.altedex.widgets.workflow.model.ArticulatedProcess;
import com.altedex.widgets.workflow.model.Page;
import com.altedex.widgets.workflow.service.WorkflowFacade;
import com.altedex.widgets.workflow.utils.AssistanceUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ArticulatedProcessImpl implements IArticulatedProcess {

    /**
     * New rows always start with STATUS '1' and FLAG '0', and MODTIME comes from the database
     * clock; OPERANT_TIME must be given as yyyy-MM-dd text.
     */
    public String insertStr = "INSERT INTO WORKFLOW_ARTICULATED_PROCESS"
	    + "(ID,PROCESSDEFINITION,AGENCY,BUSINESS,OPERATOR,OPERANT_TIME,STATUS,MODIFIERID,FLAG,MODTIME,COMMITERID)"
	    + " VALUES (?,?,?,?,?,to_date(?,'yyyy-MM-dd'),'1',?,'0',sysdate,?)";

    /**
     * The first parameter is the new STATUS; logicDeletedRecord passes '0'.
     */
    public String logicDeleteStr = "UPDATE WORKFLOW_ARTICULATED_PROCESS SET STATUS=? WHERE ID=?";
    /**
     * Physically removes the row, as opposed to the STATUS update in logicDeleteStr.
     */
    public String deleteStr = "DELETE WORKFLOW_ARTICULATED_PROCESS WHERE ID=?";

    /**
     * The WHERE clause tests JD columns, so rows with no matching deployment are dropped even
     * though JD is LEFT JOINed; caller filters are appended after the trailing space and must be
     * empty or begin with AND.
     */
    public String queryStr = "SELECT"
	    + " WAP.ID,WAP.PROCESSDEFINITION,JD.NAME AS PROCESSNAME,WAP.AGENCY,SA.NAME AS AGENCYNAME,"
	    + "WAP.BUSINESS,JB.NAME AS BUSINESSNAME,WAP.OPERATOR,WAP.FLAG,TO_CHAR(WAP.OPERANT_TIME,'yyyy-MM-dd') AS OPERANT_TIME,"
	    + "WAP.MODTIME,WAP.COMMITERID,WAP.MODIFIERID"
	    + " FROM WORKFLOW_ARTICULATED_PROCESS WAP"
	    + " LEFT JOIN SYS_AGENCY SA ON SA.ID = WAP.AGENCY "
	    + " LEFT JOIN JBPM4_DEPLOY JD ON JD.ID = WAP.PROCESSDEFINITION "
	    + " LEFT JOIN JBPM4_BUSINESS JB ON JB.ID = WAP.BUSINESS"
	    + " WHERE WAP.STATUS=1 AND JD.FLAG=1 AND JD.PDSTATUS=1 ";

    // 启动/停止
    public String runStr = "UPDATE WORKFLOW_ARTICULATED_PROCESS SET FLAG=?,OPERATOR"
	    + " = ?," + "OPERANT_TIME =" + " to_date(?,'yyyy-MM-dd') ,MODIFIERID = ?"
	    + " WHERE ID=?";

    /**
     * Used when the caller gives no order; sorting on ID after the date gives a stable order
     * across pages that share a date.
     */
    public String orderBy = " ORDER BY WAP.OPERANT_TIME DESC,WAP.ID";

    /**
     * Returns "success" only if at least one row was deleted; an unknown id throws like a database
     * error, so callers cannot tell the two apart by type.
     */
    @Override
    public String deletedRecord(String id, Connection conn) throws ToftException {
	PreparedStatement statement = null;
	if (StringUtils.isBlank(id))
	    throw ToftException.ThrowToftException("无效的记录！");
	if (conn == null)
	    throw ToftException.ThrowToftException("数据库连接失败！");
	try {
	    // Any SQLException here is printed and replaced by a generic ToftException, so the
	    // original cause does not reach the caller.
	    statement = conn.prepareStatement(deleteStr);
	    statement.setString(1, id);
	    int count = statement.executeUpdate();
	    if (count > 0) {
		return "success";
	    }
	    else {
		throw ToftException.ThrowToftException("数据库更新操作失败！");
	    }
	} catch (SQLException e) {
	    e.printStackTrace();
	    throw ToftException.ThrowToftException("数据库操作失败！");
	} finally {
	    // Closing is guarded separately so a close failure cannot hide the result or exception of
	    // the try block.
	    try { if (statement != null) statement.close(); } catch (SQLException e) { e.printStackTrace(); }
	}
    }

    /**
     * The id is not generated here; the caller must set it on the process, and it is returned on
     * success.
     */
    @Override
    public String insertRecord(ArticulatedProcess process, Connection conn)
	    throws ToftException {
	PreparedStatement statement = null;
	if (conn == null)
	    throw ToftException.ThrowToftException("数据库连接失败！");
	if (process == null)
	    throw ToftException.ThrowToftException("获取参数失败！");
	try {
	    // Each ++i moves to the next placeholder, so these calls must keep the column order of
	    // insertStr.
	    int i = 0;
	    statement = conn.prepareStatement(insertStr);
	    statement.setString(++i, process.getId());
	    statement.setString(++i, process.getProcessdefinition());
	    statement.setString(++i, process.getAgency());
	    statement.setString(++i, process.getBusiness());
	    statement.setString(++i, process.getOperator());
	    statement.setString(++i, process.getOperantTime());
	    statement.setString(++i, process.getModifierid());
	    // The eighth placeholder, COMMITERID, is also filled from getModifierid.
	    statement.setString(++i, process.getModifierid());
	    int count = statement.executeUpdate();
	    if (count > 0) {
		return process.getId();
	    }
	    else {
		throw ToftException.ThrowToftException("更新操作失败！");
	    }
	} catch (SQLException e) {
	    e.printStackTrace();
	    throw ToftException.ThrowToftException("数据库操作失败！");
	} finally {
	    try { if (statement != null) statement.close(); } catch (SQLException e) { e.printStackTrace(); }
	}
    }

    /**
     * Delegates with a fresh Page, so paging follows whatever defaults that Page holds.
     */
    @Override
    public Map queryRecord(String whereStr, String orderStr, Connection conn)
	    throws ToftException {
	return queryRecord(whereStr, orderStr, new Page(), conn);
    }

    @Override
    public Map queryRecord(String whereStr, String orderStr, Page page, Connection conn)
	    throws ToftException {
	Map result = new HashMap();
	// Page number and size are passed as strings because that is what SqlUtils.doPageSelect takes
	// here.
	String pageSize = Integer.toString(page.getPageSize());
	String pageNo = Integer.toString(page.getPageNo());
	try {
	    // A blank order string, including null, falls back to orderBy.
	    if (StringUtils.isBlank(orderStr)) {
		orderStr = orderBy;
	    }
	    result = SqlUtils.doPageSelect(queryStr + whereStr + orderStr, pageNo, pageSize, conn);
	    return result;
	} catch (DBException e) {
	    e.printStackTrace();
	    throw ToftException.ThrowToftException("数据库操作失败！");
	}
    }

    /**
     * Flips FLAG against the value the caller says is current: iniFlag "1" writes "0", and
     * anything else, including null, writes "1".
     */
    @Override
    public String runRecord(String id, String iniFlag, String operator,
	    String operant_time, String modifierid, Connection conn) throws ToftException {
	PreparedStatement statement = null;
	String nextFlag = "";// 当前值的取反
	if ("1".equals(iniFlag)) {
	    nextFlag = "0";
	}
	else {
	    nextFlag = "1";
	}
	try {
	    int i = 0;
	    statement = conn.prepareStatement(runStr);
	    statement.setString(++i, nextFlag);
	    statement.setString(++i, operator);
	    statement.setString(++i, operant_time);
	    statement.setString(++i, modifierid);
	    // The id is the last placeholder, matching the WHERE of runStr.
	    statement.setString(++i, id);
	    int count = statement.executeUpdate();
	    if (count > 0) {
		return id;
	    }
	    else {
		throw ToftException.ThrowToftException("启/停操作失败！");
	    }
	} catch (SQLException e) {
	    e.printStackTrace();
	    throw ToftException.ThrowToftException("数据库操作失败！");
	} finally {
	    try { if (statement != null) statement.close(); } catch (SQLException e) { e.printStackTrace(); }
	}
    }

    /**
     * Only non-blank fields are written, so a blank field keeps its stored value; STATUS, FLAG and
     * MODTIME are always reset.
     */
    @Override
    public String updateRecord(ArticulatedProcess process, Connection conn)
	    throws ToftException {
	PreparedStatement statement = null;
	int i = 0;
	if (conn == null)
	    throw ToftException.ThrowToftException("数据库连接失败！");
	if (process == null)
	    throw ToftException.ThrowToftException("获取参数失败！");
	try {
	    // Example: with only agency and operator set, the SQL becomes SET AGENCY = ?,OPERATOR =
	    // ?,STATUS =?,FLAG = ?,MODTIME=sysdate WHERE ID = ?, with five placeholders and the id at
	    // index 5.
	    String sql = "UPDATE WORKFLOW_ARTICULATED_PROCESS SET ";
	    if (StringUtils.isNotBlank(process.getProcessdefinition()))
		sql += "PROCESSDEFINITION = ?,";
	    if (StringUtils.isNotBlank(process.getAgency()))
		sql += "AGENCY = ?,";
	    if (StringUtils.isNotBlank(process.getBusiness()))
		sql += "BUSINESS = ?,";
	    if (StringUtils.isNotBlank(process.getOperator()))
		sql += "OPERATOR = ?,";
	    if (StringUtils.isNotBlank(process.getOperantTime()))
		sql += "OPERANT_TIME = to_date(?,'yyyy-MM-dd'),";
	    if (StringUtils.isNotBlank(process.getModifierid()))
		sql += "MODIFIERID = ?,";
	    // Every SET piece ends with a comma because MODTIME is always appended last, so no
	    // trailing comma is left.
	    sql += "STATUS =?,FLAG = ?,";
	    sql += "MODTIME=sysdate WHERE ID = ?";
	    statement = conn.prepareStatement(sql);
	    // These checks must match the ones that built the SQL exactly, or the parameter indexes
	    // drift away from their placeholders.
	    if (StringUtils.isNotBlank(process.getProcessdefinition()))
		statement.setString(++i, process.getProcessdefinition());
	    if (StringUtils.isNotBlank(process.getAgency()))
		statement.setString(++i, process.getAgency());
	    if (StringUtils.isNotBlank(process.getBusiness()))
		statement.setString(++i, process.getBusiness());
	    if (StringUtils.isNotBlank(process.getOperator()))
		statement.setString(++i, process.getOperator());
	    if (StringUtils.isNotBlank(process.getOperantTime()))
		statement.setString(++i, process.getOperantTime());
	    if (StringUtils.isNotBlank(process.getModifierid()))
		statement.setString(++i, process.getModifierid());
	    statement.setString(++i, "1");// STATUS设为启用
	    // Any edit puts the link back to stopped, so it has to be started again through runRecord.
	    statement.setString(++i, "0");// FLAG设为停止
	    statement.setString(++i, process.getId());
	    int count = statement.executeUpdate();
	    if (count > 0) {
		return process.getId();
	    }
	    else {
		throw ToftException.ThrowToftException("更新操作失败！");
	    }
	} catch (SQLException e) {
	    e.printStackTrace();
	    throw ToftException.ThrowToftException("数据库操作失败！");
	} finally {
	    try { if (statement != null) statement.close(); } catch (SQLException e) { e.printStackTrace(); }
	}
    }

    /**
     * Returns "" for a blank id, a null connection, no row or a null NAME; if several rows match,
     * the first one is used.
     */
    private String getBusinessNameById(String id, Connection conn) throws DBException {
	String result = "";
	// 动态执行sql
	List listResult = new ArrayList();
	if (!StringUtils.isBlank(id) && null != conn) {
	    // Single quotes are doubled before the id is placed inside the SQL literal.
	    listResult = SqlUtils.select("select name from JBPM4_BUSINESS where id='"
		    + StringUtils.replace(id, "'", "''") + "'", conn);
	}
	else {
	    return result;
	}
	Map rowMap = null;
	if (!listResult.isEmpty() || listResult.size() == 1) {
	    rowMap = (Map) listResult.get(0);
	    if (rowMap.get("NAME") == null) {
		result = "";
	    }
	    else {
		result = rowMap.get("NAME").toString();
	    }
	}
	return result;
    }

    /**
     * Same lookup as getBusinessNameById, against SYS_AGENCY.
     */
    private String getagencyNameById(String id, Connection conn) throws DBException {
	String result = "";
	// 动态执行sql
	List listResult = new ArrayList();
	if (!StringUtils.isBlank(id) && null != conn) {
	    listResult = SqlUtils.select("select name from SYS_AGENCY where id='"
		    + StringUtils.replace(id, "'", "''") + "'", conn);
	}
	else {
	    return result;
	}
	Map rowMap = null;
	if (!listResult.isEmpty() || listResult.size() == 1) {
	    rowMap = (Map) listResult.get(0);
	    if (rowMap.get("NAME") == null) {
		result = "";
	    }
	    else {
		result = rowMap.get("NAME").toString();
	    }
	}
	return result;
    }

    public String logicDeletedRecord(String id, Connection conn) throws ToftException {//逻辑删除:修改状态
	PreparedStatement statement = null;
	if (StringUtils.isBlank(id))
	    throw ToftException.ThrowToftException("无效的记录！");
	if (conn == null)
	    throw ToftException.ThrowToftException("数据库连接失败！");
	try {
	    statement = conn.prepareStatement(logicDeleteStr);
	    // STATUS '0' hides the row from queryStr and from both lookup methods, which all require
	    // STATUS '1'.
	    statement.setString(1, "0");
	    statement.setString(2, id);
	    int count = statement.executeUpdate();
	    if (count > 0) {
		return id;
	    }
	    else {
		throw ToftException.ThrowToftException("数据库更新操作失败！");
	    }
	} catch (SQLException e) {
	    e.printStackTrace();
	    throw ToftException.ThrowToftException("数据库操作失败！");
	} finally {
	    try { if (statement != null) statement.close(); } catch (SQLException e) { e.printStackTrace(); }
	}
    }

    /**
     * Only a link that is live, started and whose deployment has PDSTATUS '1' qualifies; a blank
     * or null agency or business fails before any connection is taken.
     */
    @Override
    public String queryProcessDefinitionId(String agency, String business)
	    throws Exception {
	String processDefinitionId = "";
	if (null == agency || "".equals(agency) || null == business || "".equals(business)) {
	    throw new Exception("请检查当前用户的机构（单位）" + agency + "是否正确分配！");
	}
	// This method gets its own connection from WorkflowFacade instead of taking one from the
	// caller.
	Connection conn = WorkflowFacade.getConnection();
	// 根据机构（单位）和业务类型到关联表中查找对应流程图ID
	String sqlWAP = "select jd.pdid from WORKFLOW_ARTICULATED_PROCESS wap, JBPM4_DEPLOY jd "
		+ "where wap.agency = '" + StringUtils.replace(agency, "'", "''") + "' "
		+ "and wap.business = '" + StringUtils.replace(business, "'", "''") + "' " + "and wap.status = '1' "
		+ "and wap.flag = '1' "
		+ "and wap.processdefinition = jd.id " + "and jd.pdstatus = '1'";
	Map resultWAP = null;
	try {
	    // The exception thrown for an empty result is caught below, so every failure ends up as
	    // the final message naming the business.
	    resultWAP = AssistanceUtil.selectOne(sqlWAP, conn);
	    if (null == resultWAP || resultWAP.isEmpty()) {
		throw new Exception("请检查此业务类型 " + business + " 是否挂接流程!");
	    }
	    else {
		// The column is read with the upper-case key PDID.
		processDefinitionId = (String) resultWAP.get("PDID");
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	    throw new Exception("请检查【" + business + "】的业务类型是存在挂接记录或挂接记录是否启用!");
	}
	return processDefinitionId;
    }

    //根据agency 和 business 获取 挂接的流程图和流程图指向的页面
    @Override
    public Map getProcessMountInfo(String agency, String business) throws Exception {
	// 返回结果
	Map result = new HashMap();
	// 建立conn
	Connection conn = WorkflowFacade.getConnection();
	// The flag and pdstatus are selected rather than filtered, so an existing link that is stopped
	// or unpublished still returns a row and gets a specific message below.
	String sql = "select jb.query as businessUrl,jb.name as businessName,jd.pdid as PDID,wap.flag,jd.pdstatus  from JBPM4_BUSINESS jb,JBPM4_DEPLOY jd,WORKFLOW_ARTICULATED_PROCESS wap" +
		" where wap.business = jb.id" +
		" and wap.processdefinition = jd.id" +
		" and wap.agency = '" + StringUtils.replace(agency, "'", "''") + "' "
		+ "and wap.business = '" + StringUtils.replace(business, "'", "''") + "' " + "and wap.status = '1'";
	Map selectOne = SqlUtils.selectOne(sql, conn);
	// When no live link exists, the error message shows the agency and business names rather than
	// their ids; a name comes out empty if its lookup finds nothing.
	if (null == selectOne || selectOne.isEmpty()) {
	    String agencyName = getagencyNameById(agency, conn);
	    String businessNameById = getBusinessNameById(business, conn);
	    throw new Exception("请检查当前用户的机构（单位）【" + agencyName + "】,业务类型【"
		    + businessNameById + "】是否挂接流程！");

	}
	else {
	    String pdId = (String) selectOne.get("PDID");
	    String businessUrl = (String) selectOne.get("BUSINESSURL");
	    String businessName = (String) selectOne.get("BUSINESSNAME");
	    String pdStatus = (String) selectOne.get("PDSTATUS");
	    String flag = (String) selectOne.get("FLAG");
	    // Checks run in a fixed order, so a missing definition id is reported before an
	    // unpublished deployment, and that before a stopped link.
	    if (StringUtils.isEmpty(pdId)) {
		throw new Exception("请检查【" + businessName + "】的业务类型是否挂接!");
	    }
	    if (!"1".equals(pdStatus)) {
		throw new Exception("请检查【" + businessName + "】的业务类型挂接的流程是否已发布!");
	    }
	    if (!"1".equals(flag)) {
		throw new Exception("请检查【" + businessName + "】的业务类型挂接记录是否启用!");
	    }
	    result.put("pdId", pdId);
	    // businessUrl is put in the result only when it is non-empty, so callers must allow for
	    // the key being absent.
	    if (StringUtils.isNotEmpty(businessUrl)) {
		result.put("businessUrl", businessUrl);
	    }
	    result.put("businessName", businessName);
	}
	return result;
    }

}
