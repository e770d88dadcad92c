/*
 * Builds the native SQL strings, Hibernate projections and Criteria restrictions used to query
 * jBPM 4 task, task-history and process tables, and converts history records and task participants
 * into display objects. Each paged list query is a trio that must be used on the same SQLQuery: a
 * get...Sql method writes the statement, a set...Params method binds positional values, and a
 * mapping method declares the scalar columns and turns rows into TaskItem beans. A SQL builder and
 * its binder test the same TaskItem fields in the same order, so a placeholder is written exactly
 * when a value is bound for it. Single-value queries instead inline an escaped literal, and the
 * Criteria helpers add restrictions to a Criteria the caller already created. The class holds no
 * state.
 */
package com.altedex.widgets.workflow.utils;

import com.altedex.widgets.workflow.adpater.WorkflowQueryAdapter;
import com.altedex.widgets.workflow.model.Page;
import com.altedex.widgets.workflow.model.ProcessActivity;
import com.altedex.widgets.workflow.model.ProcessHistoryInfo;
import com.altedex.widgets.workflow.model.TaskItem;
import com.altedex.widgets.workflow.service.WorkflowFacade;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;
import org.jbpm.pvm.internal.task.ParticipationImpl;
import org.jbpm.pvm.internal.task.TaskImpl;

public class WorkflowQueryServiceHelper {

	/**
	 * Selects the blob column of JBPM4_LOB rows whose deployment_ equals uId. escapeSql doubles
	 * each single quote, so an input such as a'b becomes a''b and stays inside the quoted literal.
	 */
	public static String getPrcessDefinetionLobSql(String uId){
		String sql = "select lob.blob_value_ from JBPM4_LOB lob where lob.deployment_ = '"+StringEscapeUtils.escapeSql(uId)+"'";
		return sql;
	}
	/**
	 * Lists the activities still running in one process instance, each paired with the task row
	 * that belongs to it. The process instance id is inlined as an escaped literal rather than
	 * bound as a parameter.
	 */
	public static String getActiveTaskSql(String processInstanceId){
		StringBuffer sql = new StringBuffer();
		sql.append("select distinct h.activity_name_ as activityName,h.start_ as createTime, ");
		sql.append("t.exeid_ as processInstanceId, t.dbid_ as id ");
		sql.append(" from ");
		sql.append("JBPM4_HIST_ACTINST");
		sql.append(" h left join ");
		sql.append("JBPM4_TASK");
		// An activity row matches a task in three ways: by its own task (htask_ = dbid_), through
		// that task's parent (htask_ = supertask_) so sub-tasks join, or with any task when the
		// activity has no task at all. The where clause then narrows these matches.
		sql.append(" t on (h.htask_=t.dbid_ or h.htask_ is null or h.htask_ = t.supertask_) ");
		// end_ is NULL keeps only unfinished activities; instr(...) > 0 requires the task's
		// execution id to occur inside the activity's execution id, so activities on child
		// executions also match; countersignature parent tasks are excluded.
		sql.append("where h.end_ is NULL and instr(h.execution_,t.exeid_)>0 and t.tasktype_<>'");
		sql.append("countersignatureTaskParent");
		sql.append("' and t.exeid_='");
		sql.append(StringEscapeUtils.escapeSql(processInstanceId));
		sql.append("'");
		return sql.toString();
	}
	
	/**
	 * Builds the approval history of one process instance: one row per finished activity, or per
	 * sub-task, with assignee, agent, outcome, times and comment message. The history process
	 * instance is looked up by its public ID_, while the activities link to it by DBID_.
	 */
	public static String getProcessInfoSql(String processInstanceId){
		StringBuffer sql = new StringBuffer();
		sql.append("select historytas2_.ASSIGNEE_ as assignee,historytas2_.AGENTID_ as agentId, ");
		sql.append("this_.EXECUTION_ as executionId,this_.ACTIVITY_NAME_ as activityName, ");
		// An activity that recorded no transition falls back to the outcome stored on its history
		// task, so a single transitionName column is always filled from one of the two.
		sql.append("(case when this_.TRANSITION_ is null  then historytas2_.outcome_  else this_.TRANSITION_ end) ");
		sql.append("as transitionName,historytas2_.CREATE_ as startTime,historytas2_.END_ as endTime, ");
		sql.append("details3_.MESSAGE_ as message");
		sql.append(" from ");
		sql.append("JBPM4_HIST_ACTINST");
		sql.append("  this_  inner join ");
		sql.append("JBPM4_HIST_PROCINST");
		sql.append(" historypro1_ on  this_.HPROCI_=historypro1_.DBID_ ");
		sql.append(" left join ");
		sql.append("JBPM4_HIST_TASK");
		// Matching on PARENTID_ as well as DBID_ brings in the sub-tasks of the activity's task.
		// Because the assignee test is in the ON clause of a left join, activities without an
		// assigned task still yield a row with null task columns.
		sql.append(" historytas2_ on (this_.HTASK_=historytas2_.PARENTID_  or this_.HTASK_=historytas2_.DBID_) ");
		sql.append(" and historytas2_.assignee_ is not null ");
		sql.append(" left join ");
		sql.append("JBPM4_HIST_DETAIL");
		sql.append(" details3_  on historytas2_.DBID_=details3_.HTASK_ ");
		sql.append(" where historypro1_.ID_='");
		sql.append(StringEscapeUtils.escapeSql(processInstanceId));
		// Keeps finished activities, plus rows where the joined task is a sub-task even if its
		// activity is still open.
		sql.append("' and (this_.END_  is not null or historytas2_.PARENTID_ is not null)");
		return sql.toString();
	}
	/**
	 * @param userCode 用户code
	 * @param item 查询参数
	 * @param page 页信息
	 * all为所有待办任务的省称
	 */
	public static String getAllTaskListSql(String userCode, TaskItem item, Page page){
		// The statement wraps a union in a derived table aliased "un" so that every filter and the
		// order by can use the output aliases instead of table columns. The first placeholder is
		// always the user; each later one appears only for a non-empty field, in the same order
		// that setAllTaskListParams binds them.
		StringBuffer sql = new StringBuffer();
		// The same column string serves twice: as the select list and as the whitelist that an
		// order-by name is checked against.
		String allTaskListSqlColumn = WorkflowQueryServiceHelper.getAllTaskListSqlColumn();
		sql.append("select ");
		sql.append(allTaskListSqlColumn);
		sql.append(" from (");
		sql.append("select t.dbid_ as id,t.create_ as createTime,t.agencyid_ as agencyId,");
		sql.append("t.businesstype_ as businessType,t.activity_name_ as activityName,u.code as assignee,");
		sql.append("t.businessname_ as businessName,t.applicationuser_ as applicationUser,");
		sql.append("t.businessrecordid_ as businessRecordId, t.businesssn_ as businessSN,");
		sql.append("t.businessmoney_ as businessMoney,t.exeId_ as processInstanceId,t.state_ as state,");
		sql.append("t.url_ as url,t.agentid_ as agentId, t.submitactivity_ as submitActivity, ");
		sql.append("t.departmentid_ as departmentId ");
		// The first branch finds open tasks offered through participations, either to a
		// duty-agency group the user belongs to or directly to the user's code, and reports that
		// user's code as assignee. This way the outer "un.assignee = ?" also matches candidate
		// users.
		sql.append("from jbpm4_task t,jbpm4_participation p,sys_r_user_duty_agency r,sys_user u ");
		sql.append("where p.task_ = t.dbid_ and t.state_='open' and r.userid = u.id ");
		sql.append("and (r.agency_duty_id = p.groupid_ or p.userid_=u.code)");
		// The "or is null" part is needed because comparing a null submitactivity_ with != yields
		// unknown in SQL, which would otherwise drop tasks that have no submit activity at all.
		sql.append("and (t.submitactivity_ != 'refuseToSubmitActivity' or t.submitactivity_ is null)");
		// union, not union all, drops rows that are identical in every column, so a task reached
		// both by direct assignment and through a participation for the same user appears once.
		sql.append(" union ");
		sql.append("select t.dbid_ as id,t.create_ as createTime,t.agencyid_ as agencyId,");
		sql.append("t.businesstype_ as businessType,t.activity_name_ as activityName,t.assignee_ as assignee,");
		sql.append("t.businessname_ as businessName,t.applicationuser_ as applicationUser,");
		sql.append("t.businessrecordid_ as businessRecordId, t.businesssn_ as businessSN,");
		sql.append("t.businessmoney_ as businessMoney,t.exeId_ as processInstanceId,t.state_ as state,");
		sql.append("t.url_ as url,t.agentid_ as agentId, t.submitactivity_ as submitActivity, ");
		sql.append("t.departmentid_ as departmentId ");
		sql.append("from jbpm4_task t ");
		sql.append("where t.state_='open' and t.assignee_ is not null ");
		sql.append("and (t.submitactivity_ != 'refuseToSubmitActivity' or t.submitactivity_ is null)");
		// This is placeholder index 0; setAllTaskListParams binds the user code there.
		sql.append(") un where un.assignee = ? ");
		if (StringUtils.isNotEmpty(item.getBusinessRecordId())) {
			sql.append(" and un.businessRecordId = ? ");
		}

		if (StringUtils.isNotEmpty(item.getBusinessType())) {
			sql.append(" and un.businessType = ? ");
		}

		if (StringUtils.isNotEmpty(item.getBusinessSN())) {
			// The bound value is used unchanged as the LIKE pattern, so a partial match works only
			// if the caller already put % in businessSN.
			sql.append(" and un.businessSN like ? ");
		}
		if (StringUtils.isNotEmpty(item.getProcessInstanceId())) {
			sql.append(" and un.processInstanceId = ? ");
		}

		// Neither branch adds a placeholder, so the binder has no matching step and the following
		// indexes are not shifted.
		if (item.isRefuseToSubmitActivity()) {
			sql.append(" and un.submitActivity = 'refuseToSubmitActivity'");
		} else {
			sql.append(" and un.submitActivity is null ");
		}

		if (StringUtils.isNotEmpty(item.getAgencyId())) {
			sql.append(" and un.agencyId = ? ");
		}

		if (StringUtils.isNotEmpty(item.getDepartmentId())) {
			sql.append(" and un.departmentId = ? ");
		}

		if (StringUtils.isNotEmpty(item.getBusinessMoney())) {
			sql.append(" and un.businessMoney = ? ");
		}
		if (item.getCreateTime() != null) {
			// Both ends of the date range are inclusive and apply only when the matching field is
			// set; createTime and endTime filter on the task's creation time.
			sql.append(" and un.createTime >= ? ");
		}
		if (item.getEndTime() != null) {
			sql.append(" and un.createTime <= ? ");
		}
		// 排序
		if (null != page.getOrderBy() && isListedColumn(page.getOrderBy(), allTaskListSqlColumn, "un")) {
			// The trimmed name is appended as given, alias included, which is valid because the
			// derived table is aliased "un".
			sql.append(" order by " + page.getOrderBy().trim());
			sql.append(orderDirection(page.getOrder()));
		}
		return sql.toString();
	}
	/**
	 * Removes an optional "alias." prefix, case-insensitively, and compares the rest, ignoring
	 * case, with each comma-separated column. Example: "UN.createtime" loses "UN.", and
	 * "createtime" equals "createTime", so it returns true. "createTime desc" or "t.id" matches
	 * nothing and returns false.
	 */
	private static boolean isListedColumn(String name, String columns, String alias) {
		String n = name.trim();
		String prefix = alias + ".";
		if (n.regionMatches(true, 0, prefix, 0, prefix.length())) {
			n = n.substring(prefix.length());
		}
		for (String column : columns.split(",")) {
			if (column.trim().equalsIgnoreCase(n)) {
				return true;
			}
		}
		return false;
	}
	private static String orderDirection(String order) {
		// Only "desc", in any case and with spaces trimmed, gives descending order; null, empty or
		// any other value falls back to ascending.
		if (null != order && "desc".equalsIgnoreCase(order.trim())) {
			return " desc";
		}
		return " asc ";
	}
	//取代select * 的返回值列
	public static String getAllTaskListSqlColumn(){
		// The leading and trailing spaces keep the list separated from the surrounding "select "
		// and " from (". The commas are what isListedColumn splits on, so each entry must remain a
		// bare alias.
		StringBuffer sql = new StringBuffer();
		sql.append(" id, createTime, agencyId, departmentId, businessType, activityName, businessName, ");
		sql.append("applicationUser, businessRecordId, businessSN, businessMoney, submitActivity, ");
		sql.append("processInstanceId, state, url, assignee ");
		return sql.toString();
	}
	/**
	 * Binds positional values for the statement from getAllTaskListSql. The field checks must stay
	 * in the same order and under the same conditions as the builder's, or values would land on
	 * the wrong placeholders.
	 */
	public static void setAllTaskListParams(String userCode,SQLQuery query,TaskItem item) {
		List paramList = new ArrayList();
		if (StringUtils.isNotEmpty(item.getBusinessRecordId())) {
			paramList.add(item.getBusinessRecordId());
		}

		if (StringUtils.isNotEmpty(item.getBusinessType())) {
			paramList.add(item.getBusinessType());
		}

		if (StringUtils.isNotEmpty(item.getBusinessSN())) {
			paramList.add(item.getBusinessSN());
		}
		if (StringUtils.isNotEmpty(item.getProcessInstanceId())) {
			paramList.add(item.getProcessInstanceId());
		}

		if (StringUtils.isNotEmpty(item.getAgencyId())) {
			paramList.add(item.getAgencyId());
		}

		if (StringUtils.isNotEmpty(item.getDepartmentId())) {
			paramList.add(item.getDepartmentId());
		}

		if (StringUtils.isNotEmpty(item.getBusinessMoney())) {
			paramList.add(item.getBusinessMoney());
		}
		if (item.getCreateTime() != null) {
			paramList.add(item.getCreateTime());
		}
		if (item.getEndTime() != null) {
			paramList.add(item.getEndTime());
		}
		// Index 0 is the un.assignee placeholder, which every statement from getAllTaskListSql
		// contains.
		query.setParameter(0, userCode);
		// 仅有一个用户参数占位符，后续参数从下标1开始
		for(int i = 0;paramList != null && i < paramList.size();i++){
			Object param = paramList.get(i);
			query.setParameter(i+1, param);
		}
	}
	/**
	 * Declares the scalar columns for the result of getAllTaskListSql and turns each row into a
	 * TaskItem, calling a setter for each alias. Once addScalar is used, Hibernate returns only
	 * the declared columns, so applicationUser, though selected, is not copied.
	 */
	public static void setTaskMapping(SQLQuery query) {
		query.addScalar("id", Hibernate.LONG);
		query.addScalar("activityName", Hibernate.STRING);
		query.addScalar("businessType", Hibernate.STRING);
		query.addScalar("businessName", Hibernate.STRING);
		query.addScalar("businessSN", Hibernate.STRING);
		query.addScalar("businessRecordId", Hibernate.STRING);
		query.addScalar("url", Hibernate.STRING);
		query.addScalar("state", Hibernate.STRING);
		// createTime is typed DATE here, while the other two mappings use TIMESTAMP for their time
		// columns.
		query.addScalar("createTime", Hibernate.DATE);
		query.addScalar("processInstanceId", Hibernate.STRING);
		query.addScalar("agencyId", Hibernate.STRING);
		query.addScalar("departmentId", Hibernate.STRING);
		query.addScalar("businessMoney", Hibernate.STRING);
		query.addScalar("submitActivity", Hibernate.STRING);
		query.addScalar("assignee", Hibernate.STRING);
		query.setResultTransformer(Transformers.aliasToBean(TaskItem.class));
	}
	
	/**
	 * Maps the columns of the history task query (getAllHistoryTaskListSql) onto TaskItem.
	 */
	public static void setHistoryTaskMapping(SQLQuery query) {
		// Only declared columns are returned, so startTime and agentId, though the history query
		// selects them, do not reach the TaskItem. endTime as TIMESTAMP keeps the time of day.
		query.addScalar("id", Hibernate.LONG);
		query.addScalar("endTime", Hibernate.TIMESTAMP);
		query.addScalar("departmentId", Hibernate.STRING);
		query.addScalar("agencyId", Hibernate.STRING);
		query.addScalar("businessType", Hibernate.STRING);
		query.addScalar("businessName", Hibernate.STRING);
		query.addScalar("submitUser", Hibernate.STRING);
		query.addScalar("businessRecordId", Hibernate.STRING);
		query.addScalar("businessSN", Hibernate.STRING);
		query.addScalar("businessMoney", Hibernate.STRING);
		query.addScalar("processInstanceId", Hibernate.STRING);
		query.addScalar("url", Hibernate.STRING);
		query.addScalar("state", Hibernate.STRING);
		query.addScalar("assignee", Hibernate.STRING);
		query.setResultTransformer(Transformers.aliasToBean(TaskItem.class));
	}

	/**
	 * Maps the columns of the process monitor query (getProcessInstanceListSql) onto TaskItem.
	 */
	public static void setProcessInstanceMapping(SQLQuery query) {
		// The scalars match the eight columns of getProcessInstanceListSqlColumn one to one; every
		// alias needs a matching setter on TaskItem for aliasToBean to fill it.
		query.addScalar("businessType", Hibernate.STRING);
		query.addScalar("businessName", Hibernate.STRING);
		query.addScalar("businessSN", Hibernate.STRING);
		query.addScalar("businessMoney", Hibernate.STRING);
		query.addScalar("createTime", Hibernate.TIMESTAMP);
		query.addScalar("state", Hibernate.STRING);
		query.addScalar("processInstanceId", Hibernate.STRING);
		query.addScalar("submitUser", Hibernate.STRING);
		query.setResultTransformer(Transformers.aliasToBean(TaskItem.class));
	}

	public static String getAllHistoryTaskListSqlColumn(){
		// The trailing space after agentId is required, because getAllHistoryTaskListSql appends
		// "from (" directly after this list with no space of its own.
		StringBuffer sql = new StringBuffer();
		sql.append(" id,");
		sql.append("startTime,");
		sql.append("endTime,");
		sql.append("departmentId,");
		sql.append("agencyId,");
		sql.append("businessType,");
		sql.append("businessName,");
		sql.append("submitUser,");
		sql.append("businessRecordId,");
		sql.append("businessSN,");
		sql.append("businessMoney,");
		sql.append("processInstanceId,");
		sql.append("url,");
		sql.append("state,");
		sql.append("assignee,");
		sql.append("agentId ");
		return sql.toString();
	}
	/**
	 * Finds completed tasks the user handled, either as assignee or as agent. The rows are grouped
	 * so that tasks with the same business record, process instance, assignee and agent collapse
	 * into one row.
	 */
	public static String getAllHistoryTaskListSql(String userCode, TaskItem item,Page page){
		StringBuffer sql = new StringBuffer();
		String allHistoryTaskListSqlColumn = WorkflowQueryServiceHelper.getAllHistoryTaskListSqlColumn();
		sql.append("select ");
		sql.append(allHistoryTaskListSqlColumn);
		sql.append("from (");
		// Columns outside the group-by key are reduced with max, which picks one value per group;
		// for example id becomes the highest task dbid_ in that group.
		sql.append("    select max(t.dbid_)             as id,");
		sql.append("        max(p.start_)            as startTime,");
		sql.append("        max(t.end_)              as endTime,");
		sql.append("        t.departmentid_     as departmentId,");
		sql.append("        max(t.agencyid_)         as agencyId,");
		sql.append("        t.businesstype_     as businessType,");
		sql.append("        t.businessname_     as businessName,");
		sql.append("        t.applicationuser_  as submitUser,");
		sql.append("        t.businessrecordid_ as businessRecordId,");
		sql.append("        t.businesssn_       as businessSN,");
		sql.append("        max(t.businessmoney_)    as businessMoney,");
		sql.append("        t.exeid_            as processInstanceId,");
		sql.append("        max(t.url_)              as url,");
		sql.append("        max(p.state_)            as state,");
		sql.append("        t.assignee_              as assignee,");
		sql.append("        t.agentid_                as agentId");
		sql.append("    from jbpm4_hist_task t, jbpm4_hist_procinst p");
		// Only completed tasks count, and tasks returned to the submitter are left out; the "or is
		// null" keeps tasks whose submitactivity_ is null.
		sql.append("    where t.state_ = 'completed' and ");
		sql.append("        p.id_ = t.exeid_ and ");
		sql.append("        (t.submitactivity_ != 'refuseToSubmitActivity' or t.submitactivity_ is null)");
		sql.append("    group by ");
		sql.append("        t.departmentid_,t.businesstype_,t.businessname_,t.applicationuser_,");
		sql.append("        t.businessrecordid_,t.businesssn_,t.exeid_,t.assignee_,t.agentid_");
		// Both placeholders take the same user code, bound at indexes 0 and 1 by
		// setAllHistoryTaskListParams.
		sql.append(") ht where (ht.assignee = ? or ht.agentId = ?) ");

		if (StringUtils.isNotEmpty(item.getBusinessRecordId())) {
			sql.append(" and ht.businessRecordId = ? ");
		}

		if (StringUtils.isNotEmpty(item.getBusinessType())) {
			sql.append(" and ht.businessType = ? ");
		}

		if (StringUtils.isNotEmpty(item.getBusinessSN())) {
			sql.append(" and ht.businessSN like ? ");
		}

		if (StringUtils.isNotEmpty(item.getProcessInstanceId())) {
			sql.append(" and ht.processInstanceId = ? ");
		}

		if (StringUtils.isNotEmpty(item.getAgencyId())) {
			sql.append(" and ht.agencyId = ? ");
		}

		if (StringUtils.isNotEmpty(item.getDepartmentId())) {
			sql.append(" and ht.departmentId = ? ");
		}

		if (StringUtils.isNotEmpty(item.getBusinessMoney())) {
			sql.append(" and ht.businessMoney = ? ");
		}
		// Here the date range applies to ht.endTime, the latest completion time in the group, so
		// it selects work finished within the window even though the field is named createTime.
		if (item.getCreateTime() != null) {
			sql.append(" and ht.endTime >= ? ");
		}
		if (item.getEndTime() != null) {
			sql.append(" and ht.endTime <= ? ");
		}
		// 排序
		if (null != page.getOrderBy() && isListedColumn(page.getOrderBy(), allHistoryTaskListSqlColumn, "ht")) {
			sql.append(" order by " + page.getOrderBy().trim());
			sql.append(orderDirection(page.getOrder()));
		}
		return sql.toString();
	}
	/**
	 * Binds values for getAllHistoryTaskListSql; the checks mirror that builder's conditions in
	 * the same order.
	 */
	public static void setAllHistoryTaskListParams(String userCode,SQLQuery query,TaskItem item) {
		List paramList = new ArrayList();
		if (StringUtils.isNotEmpty(item.getBusinessRecordId())) {
			paramList.add(item.getBusinessRecordId());
		}

		if (StringUtils.isNotEmpty(item.getBusinessType())) {
			paramList.add(item.getBusinessType());
		}

		if (StringUtils.isNotEmpty(item.getBusinessSN())) {
			paramList.add(item.getBusinessSN());
		}
		if (StringUtils.isNotEmpty(item.getProcessInstanceId())) {
			paramList.add(item.getProcessInstanceId());
		}

		if (StringUtils.isNotEmpty(item.getAgencyId())) {
			paramList.add(item.getAgencyId());
		}

		if (StringUtils.isNotEmpty(item.getDepartmentId())) {
			paramList.add(item.getDepartmentId());
		}

		if (StringUtils.isNotEmpty(item.getBusinessMoney())) {
			paramList.add(item.getBusinessMoney());
		}
		if (item.getCreateTime() != null) {
			paramList.add(item.getCreateTime());
		}
		if (item.getEndTime() != null) {
			paramList.add(item.getEndTime());
		}
		// Indexes 0 and 1 fill the assignee and agentId placeholders of the ht filter with the
		// same user.
		query.setParameter(0, userCode);
		query.setParameter(1, userCode);
		// Filters start at index 2. Example: with only agencyId and createTime set, agencyId goes
		// to 2 and createTime to 3.
		for(int i = 0;paramList != null && i < paramList.size();i++){
			Object param = paramList.get(i);
			query.setParameter(i+2, param);
		}
	}

	/**
	 * 已办流程和查询参数 
	 * @param item 查询参数 
	 * @param page
	 * @return sql语句
	 */
	public static String getProcessInstanceListSql(TaskItem item,Page page){
		// The derived table is aliased "pro", and no user placeholder is written, so every
		// placeholder comes from an optional filter.
		StringBuffer sql = new StringBuffer();
		String processInstanceListSqlColumn = WorkflowQueryServiceHelper.getProcessInstanceListSqlColumn();
		sql.append("select ");
		sql.append(processInstanceListSqlColumn);
		sql.append(" from (");
		sql.append("    select t.businesstype_     as businessType,");
		sql.append("        t.businessname_     as businessName,");
		sql.append("        t.businesssn_       as businessSN,");
		sql.append("        t.businessmoney_    as businessMoney,");
		// Grouping on the business fields, state, instance and applicant yields one row per
		// process instance, with its latest start time as createTime.
		sql.append("        max(p.start_)       as createTime,");
		sql.append("        p.state_            as state,");
		sql.append("        t.exeid_            as processInstanceId,");
		sql.append("        t.applicationuser_  as submitUser ");
		// The inner join with jbpm4_execution keeps only process instances that still have a row
		// there.
		sql.append("    from jbpm4_hist_task t, jbpm4_execution ex, jbpm4_hist_procinst p");
		sql.append("    where p.id_ = t.exeid_ and ex.id_=t.exeid_ ");
		sql.append("    group by ");
		sql.append("        t.businesstype_,t.businessname_,t.businesssn_,t.businessmoney_,");
		sql.append("        p.state_,t.exeid_,t.applicationuser_");
		// "1 = 1" lets every optional condition begin with "and" whether or not an earlier one was
		// added.
		sql.append(") pro where 1 = 1 ");
		if (StringUtils.isNotEmpty(item.getBusinessType())) {
			sql.append(" and pro.businessType = ? ");
		}

		if (StringUtils.isNotEmpty(item.getBusinessSN())) {
			sql.append(" and pro.businessSN like ? ");
		}

		if (StringUtils.isNotEmpty(item.getProcessInstanceId())) {
			sql.append(" and pro.processInstanceId = ? ");
		}

		if (StringUtils.isNotEmpty(item.getBusinessMoney())) {
			sql.append(" and pro.businessMoney = ? ");
		}
		if (item.getCreateTime() != null) {
			sql.append(" and pro.createTime >= ? ");
		}
		if (item.getEndTime() != null) {
			sql.append(" and pro.createTime <= ? ");
		}
		// 排序
		if (null != page.getOrderBy() && isListedColumn(page.getOrderBy(), processInstanceListSqlColumn, "pro")) {
			sql.append(" order by " + page.getOrderBy().trim());
			sql.append(orderDirection(page.getOrder()));
		}
		return sql.toString();
	}
	/**
	 * 已办流程-返回参数
	 */
	public static String getProcessInstanceListSqlColumn(){
		// There is no trailing space after submitUser; getProcessInstanceListSql supplies the
		// separating space itself with " from (".
		StringBuffer sql = new StringBuffer();
		sql.append(" businessType,");
		sql.append("businessName,");
		sql.append("businessSN,");
		sql.append("businessMoney,");
		sql.append("createTime,");
		sql.append("state,");
		sql.append("processInstanceId,");
		sql.append("submitUser");
		return sql.toString();
	}
	/**
	 * Binds from index 0 because getProcessInstanceListSql has no fixed user placeholder; the
	 * order of the checks matches that builder.
	 */
	public static void setProcessInstanceParams(SQLQuery query,TaskItem item) {
		List paramList = new ArrayList();
		if (StringUtils.isNotEmpty(item.getBusinessType())) {
			paramList.add(item.getBusinessType());
		}

		if (StringUtils.isNotEmpty(item.getBusinessSN())) {
			paramList.add(item.getBusinessSN());
		}

		if (StringUtils.isNotEmpty(item.getProcessInstanceId())) {
			paramList.add(item.getProcessInstanceId());
		}

		if (StringUtils.isNotEmpty(item.getBusinessMoney())) {
			paramList.add(item.getBusinessMoney());
		}
		if (item.getCreateTime() != null) {
			paramList.add(item.getCreateTime());
		}
		if (item.getEndTime() != null) {
			paramList.add(item.getEndTime());
		}
		for(int i = 0;paramList != null && i < paramList.size();i++){
			Object param = paramList.get(i);
			query.setParameter(i, param);
		}
	}
	//已办任务sql
	public static String getAlreadyDoneTaskSql(String userCode){
		// Lists a user's completed history tasks, excluding those returned to the submitter, with
		// aliases such as nodeName, billId and money that differ from the TaskItem mappings above.
		// The user code is inlined as an escaped literal.
		StringBuffer sql = new StringBuffer();
		sql.append("select t.dbid_ as id, t.create_ as startTime, t.end_ as endTime, ");
		sql.append("t.duration_ as duration, t.agencyid_ as agencyId, ");
		sql.append("t.businesstype_ as businessType, t.name_ as nodeName, t.businessname_ as businessName,");
		sql.append("t.applicationuser_ as submitUserCode,");
		sql.append("t.businessrecordid_ as billId, t.businesssn_ as businessTypeCode, ");
		sql.append("t.businessmoney_ as money, p.dbid_ as processId, t.url_ as businessUrl");
		sql.append(" from jbpm4_hist_task t, jbpm4_hist_procinst p ");
		sql.append("where t.state_ = 'completed' and p.id_ = t.exeid_ and t.assignee_ = '").append(StringEscapeUtils.escapeSql(userCode)).append("' ");
		sql.append("and (t.submitactivity_!='refuseToSubmitActivity' or t.submitactivity_ is null) ");
		// Rows come back in ascending order of task creation.
		sql.append("order by t.create_");
		return sql.toString();
	}
	
	//查询此人待办任务
	public static String getToDoTaskSql(String userCode){
		// Combines tasks assigned directly to the user with tasks offered to a duty-agency group
		// the user belongs to. union removes rows that are identical in every column, so a task
		// found both ways appears once.
		StringBuffer sql = new StringBuffer();
		sql.append("select t.dbid_ as id, t.create_ as startTime, t.agencyid_ as agencyId, ");
		sql.append("t.businesstype_  as businessType,  t.name_ as nodeName, ");
		sql.append("t.businessname_ as businessName, t.applicationuser_ as submitUserCode, ");
		sql.append("t.businessrecordid_ as billId, t.businesssn_ as businessTypeCode, ");
		sql.append("t.businessmoney_ as money, t.procinst_ as processId, ");
		sql.append("t.state_ as status, t.url_ as businessUrl from jbpm4_task t ");
		// The first branch matches on assignee_ only and applies no state_ filter, so the returned
		// status column carries whatever state the row has.
		sql.append(" where (t.submitactivity_ != 'refuseToSubmitActivity' or t.submitactivity_ is null) ");
		sql.append(" and t.assignee_ = '");
		sql.append(StringEscapeUtils.escapeSql(userCode));
		sql.append("'");
		sql.append(" union ");
		sql.append(" select t.dbid_ as id,");
		sql.append(" t.create_  as startTime,");
		sql.append(" t.agencyid_         as agencyId,");
		sql.append(" t.businesstype_     as businessType,");
		sql.append(" t.name_             as nodeName,");
		sql.append(" t.businessname_     as businessName,");
		sql.append(" t.applicationuser_  as submitUserCode,");
		sql.append(" t.businessrecordid_ as billId,");
		sql.append(" t.businesssn_       as businessTypeCode,");
		sql.append(" t.businessmoney_    as money,");
		sql.append(" t.procinst_         as processId,");
		sql.append(" t.state_            as status,");
		sql.append(" t.url_              as businessUrl");
		sql.append(" from jbpm4_task        t,");
		sql.append(" jbpm4_participation    p,");
		sql.append(" sys_r_user_duty_agency r,");
		sql.append("SYS_USER");
		sql.append(" u");
		sql.append(" where p.task_ = t.dbid_");
		sql.append(" and r.userid = u.id");
		// The second branch matches group participations only; a participation naming the user's
		// code directly is not matched here.
		sql.append(" and r.agency_duty_id = p.groupid_");
		sql.append(" and (t.submitactivity_ != 'refuseToSubmitActivity' or t.submitactivity_ is null)");
		sql.append(" and u.code = '");
		sql.append(StringEscapeUtils.escapeSql(userCode));
		sql.append("'");
		return sql.toString();
	}
	/**
	 * 为select部分添字段
	 * @return
	 */
	public static ProjectionList getTaskProjectionList(){
		// Every property is a groupProperty, dbid included, so grouping collapses rows that repeat
		// the same task, for example because of a join, into one row per task. The aliases are the
		// names given to TaskItem setters when the result is mapped into beans.
		ProjectionList pl = Projections.projectionList();
		pl.add(Projections.groupProperty("dbid").as("id"));
		pl.add(Projections.groupProperty("activityName").as("activityName"));
		pl.add(Projections.groupProperty("businessRecordId").as("businessRecordId"));
		pl.add(Projections.groupProperty("businessType").as("businessType"));
		pl.add(Projections.groupProperty("businessName").as("businessName"));
		pl.add(Projections.groupProperty("businessSN").as("businessSN"));
		pl.add(Projections.groupProperty("businessMoney").as("businessMoney"));
		pl.add(Projections.groupProperty("createTime").as("createTime"));
		pl.add(Projections.groupProperty("url").as("url"));
		pl.add(Projections.groupProperty("state").as("state"));
		pl.add(Projections.groupProperty("exeId").as("processInstanceId"));
		pl.add(Projections.groupProperty("agencyId").as("agencyId"));
		pl.add(Projections.groupProperty("departmentId").as("departmentId"));
		pl.add(Projections.groupProperty("applicationUser").as("submitUser"));
		pl.add(Projections.groupProperty("assignee").as("assignee"));
		pl.add(Projections.groupProperty("submitActivity").as("submitActivity"));
		return pl;
	}
	
	/**
	 * 为已办任务select部分添加字段
	 * @return
	 */
	public static ProjectionList getHistoryTaskProjectionList(){
		// Groups history tasks by business type, name, SN, process instance and applicant, and
		// reduces the other columns with max or min. The "historyProcessInstance." paths require
		// the Criteria to reach that association.
		ProjectionList pl = Projections.projectionList();
		pl.add(Projections.max("id").as("id"));
		pl.add(Projections.max("businessRecordId").as("businessRecordId"));
		pl.add(Projections.groupProperty("businessType").as("businessType"));
		pl.add(Projections.groupProperty("businessName").as("businessName"));
		pl.add(Projections.groupProperty("businessSN").as("businessSN"));
		pl.add(Projections.max("businessMoney").as("businessMoney"));
		pl.add(Projections.max("historyProcessInstance.startTime").as("createTime"));
		pl.add(Projections.max("endTime").as("endTime"));
		pl.add(Projections.min("historyProcessInstance.state").as("state"));
		pl.add(Projections.min("url").as("url"));
		pl.add(Projections.groupProperty("exeId").as("processInstanceId"));
		pl.add(Projections.max("agencyId").as("agencyId"));
		pl.add(Projections.max("departmentId").as("departmentId"));
		pl.add(Projections.groupProperty("applicationUser").as("submitUser"));
		return pl;
	}
	/**
	 * 为流程select部分添加字段
	 * @return
	 */
	public static ProjectionList getHistoryProcessProjectionList(){
		// Plain properties with no grouping or aggregation, so each matching history row becomes
		// one result. "details.message" requires the Criteria to define an alias or association
		// named details.
		ProjectionList pl =Projections.projectionList();
		pl.add(Projections.property("assignee").as("assignee")); 
		pl.add(Projections.property("agentId").as("agentId"));
		pl.add(Projections.property("activityName").as("activityName"));
		pl.add(Projections.property("businessRecordId").as("businessRecordId"));
		pl.add(Projections.property("businessType").as("businessType"));
		pl.add(Projections.property("businessName").as("businessName"));
		pl.add(Projections.property("businessSN").as("businessSN"));
		pl.add(Projections.property("endTime").as("endTime"));
		pl.add(Projections.property("details.message").as("message"));
		pl.add(Projections.property("agencyId").as("agencyId"));
		pl.add(Projections.property("departmentId").as("departmentId"));
		return pl;
	}
	/**
	 * 为select部分添字段
	 */
	public static ProjectionList getProcessInstanceProjectionList(){
		// Unlike getProcessInstanceListSql, which takes the maximum, this uses the earliest start
		// time of the group as createTime; state is read through the processInstance association.
		ProjectionList pl = Projections.projectionList();
		pl.add(Projections.groupProperty("businessType").as("businessType"));
		pl.add(Projections.groupProperty("businessName").as("businessName"));
		pl.add(Projections.groupProperty("businessSN").as("businessSN"));
		pl.add(Projections.groupProperty("businessMoney").as("businessMoney"));
		pl.add(Projections.min("historyProcessInstance.startTime").as("createTime"));
		pl.add(Projections.groupProperty("processInstance.state").as("state"));
		pl.add(Projections.groupProperty("exeId").as("processInstanceId"));
		pl.add(Projections.groupProperty("applicationUser").as("submitUser"));
		return pl;
	}
	public static Conjunction createUserConjunction(String userCode,String agencyId,String departmentId){
		// Matches participations with state "1" and type "candidate" whose userId equals the
		// departmentId argument. The Criteria must already define an alias named participations.
		Conjunction conjunction1 = Restrictions.conjunction();
		conjunction1.add(Restrictions.eq("participations.state", "1"));
		conjunction1.add(Restrictions.eq("participations.type", "candidate"));
		conjunction1.add(Restrictions.eq("participations.userId", departmentId));
		return conjunction1;
	}
	public static Conjunction createGroupConjunction(String userCode,String agencyId,List groupIdsList){
		// Same state and type rules as createUserConjunction, with the participation's group id
		// required to be one of groupIdsList.
		Conjunction conjunction1 = Restrictions.conjunction();
		conjunction1.add(Restrictions.eq("participations.state", "1"));
		conjunction1.add(Restrictions.eq("participations.type", "candidate"));
		conjunction1.add(Restrictions.in("participations.groupId", groupIdsList));
		return conjunction1;
	}
	/**
	 * 将已办节点、下节点的参与者放入ProcessActivity中
	 * @param phi
	 * @return
	 */
	public static ProcessActivity copyProcessHistoryInfoToProcessActivity(ProcessHistoryInfo phi){
		// Builds a ProcessActivity always marked "processed". Times are copied as formatted
		// strings and the display names are copied only when the matching id is present; any field
		// left empty in the source stays unset.
		ProcessActivity activity = new ProcessActivity();
		// 状态 processed：已处理
		activity.setActivityStatus("processed");
		// 环节名称
		activity.setActivityType(phi.getActivityName());
		Date createTime = phi.getStartTime();
		Date endTime = phi.getEndTime();
		String agentId = phi.getAgentId();
		String assignee = phi.getAssignee();
		String taskCommentType =  phi.getCommentType();
		String taskCommentConent = phi.getCommentContent();
		// 环节创建时间
		if(null != createTime){
			// DateConvertUtil, from the same package, turns the Date into the string form
			// ProcessActivity stores.
			String startTimeStr = DateConvertUtil.dateToString(createTime);
			activity.setCreateTime(startTimeStr);
		}
		// 环节完成时间
		if(null != endTime){
			String endTimeStr = DateConvertUtil.dateToString(endTime);
			activity.setEndTime(endTimeStr);
		}

		// 环节代理人
		if(StringUtils.isNotEmpty(agentId)){
			// The test is on the agent id, but the value stored is the agent's display name from
			// getAgentIdName.
			activity.setTaskAgent(phi.getAgentIdName());
		}
		// 环节执行人
		if(StringUtils.isNotEmpty(assignee)){
			activity.setTaskExecutor(phi.getAssigneeName());
		}
		// 环节处理人审批状态
		if(StringUtils.isNotEmpty(taskCommentType)){
			activity.setTaskCommentType(taskCommentType);
		}
		// 环节处理人意见
		if(StringUtils.isNotEmpty(taskCommentConent)){
			// Stored comments are HTML-escaped, so entities are decoded before display; for
			// example "&lt;ok&gt;" becomes "<ok>".
			taskCommentConent = StringEscapeUtils.unescapeHtml(taskCommentConent);
			activity.setTaskCommentConent(taskCommentConent);
		}
		return activity;
	}
	public static List getNextOperatorsByTaskImpl( TaskImpl task ){
    	// Collects the users who may act on the task: the assignee first, then the users behind
    	// each participation of this task. Results are appended in order, with no de-duplication
    	// across lookups.
    	List nextOperators = new ArrayList();
		String agencyId = task.getAgencyId();
		String departmentId = task.getDepartmentId();
		// One map is reused for every adapter call, so keys set earlier stay in place. After a
		// group participation, for instance, groupId is still present when a later call looks a
		// user up by code.
		Map userMap = new HashMap();
		// Besides the lookup keys, the map carries a connection from WorkflowFacade along with the
		// task's agency, department and applicant.
		userMap.put("conn", WorkflowFacade.getConnection());
		userMap.put("agencyId", agencyId);
		userMap.put("departmentId", departmentId);
		userMap.put("submituser", task.getApplicationUser());
		//获取此节点的assignee的参与者
		if (StringUtils.isNotEmpty(task.getAssignee())) {
			userMap.put("userCode", task.getAssignee());
			nextOperators.addAll(WorkflowQueryAdapter.getInstance().getUserListByCode(userMap));
		}
		//获取此节点的participations中的参与者
		Set<ParticipationImpl> participations = task.getParticipations();
		for (ParticipationImpl participation : participations) {
			// Only participations whose task id equals this task's id are used; the others in the
			// set are skipped.
			if (participation.getTask().getId().equals(task.getId())) {
				// A participation with both a group id and a user id is resolved through the group
				// only.
				if(null != participation.getGroupId()){
					userMap.put("groupId", participation.getGroupId());
					nextOperators.addAll(WorkflowQueryAdapter.getInstance().getUserListByGroupId(userMap));
				}else if(null != participation.getUserId()){
					userMap.put("userCode", participation.getUserId());
					nextOperators.addAll(WorkflowQueryAdapter.getInstance().getUserListByCode(userMap));
				}
			}
		}
		return nextOperators;
	}
	/**
	 * Adds one SQL restriction to the caller's Criteria for each non-empty field of item; a null
	 * item adds nothing. Hibernate replaces {alias} with the root entity's table alias, so the
	 * names refer to columns of that table.
	 */
	public static void getCriteriaByTaskItem(TaskItem item,Criteria criteria){
		if (null == item) {
			return;
		}
		String businessRecordId = item.getBusinessRecordId();
		String businessType = item.getBusinessType();
		String businessSN = item.getBusinessSN();
		String processInstanceId = item.getProcessInstanceId();
		String agencyId = item.getAgencyId();
		String departmentId = item.getDepartmentId();
		String businessMoney = item.getBusinessMoney();
		Date createTime = item.getCreateTime();
		Date endTime = item.getEndTime();
		String submitUser = item.getSubmitUser();
		boolean refuseToSubmitActivity = item.isRefuseToSubmitActivity();

		if (StringUtils.isNotEmpty(businessRecordId)) {
			criteria.add(Restrictions.sqlRestriction("{alias}.BUSINESSRECORDID_=?", businessRecordId, Hibernate.STRING));
		}

		if (StringUtils.isNotEmpty(businessType)) {
			criteria.add(Restrictions.sqlRestriction("{alias}.BUSINESSTYPE_=?", businessType, Hibernate.STRING));
		}

		if (StringUtils.isNotEmpty(businessSN)) {
			// The SN is wrapped for a contains match: "AB" becomes "%AB%". This differs from the
			// native SQL lists, which bind the SN unchanged.
			criteria.add(Restrictions.sqlRestriction("{alias}.BUSINESSSN_ like ?", "%" + businessSN + "%", Hibernate.STRING));
		}

		if (StringUtils.isNotEmpty(processInstanceId)) {
			criteria.add(Restrictions.sqlRestriction("{alias}.EXEID_=?", processInstanceId, Hibernate.STRING));
		}

		// 是否显示退回制单人任务
		if (refuseToSubmitActivity) {
			criteria.add(Restrictions.sqlRestriction("{alias}.SUBMITACTIVITY_ = ?", "refuseToSubmitActivity", Hibernate.STRING));
		} else {
			criteria.add(Restrictions.sqlRestriction("{alias}.SUBMITACTIVITY_ is null"));
		}

		if (StringUtils.isNotEmpty(agencyId)) {
			criteria.add(Restrictions.sqlRestriction("{alias}.AGENCYID_=?", agencyId, Hibernate.STRING));
		}

		if (StringUtils.isNotEmpty(departmentId)) {
			criteria.add(Restrictions.sqlRestriction("{alias}.DEPARTMENTID_ = ?", departmentId, Hibernate.STRING));
		}

		if (StringUtils.isNotEmpty(businessMoney)) {
			criteria.add(Restrictions.sqlRestriction("{alias}.BUSINESSMONEY_ = ?",businessMoney,Hibernate.STRING));
		}

		if (StringUtils.isNotEmpty(submitUser)) {
			criteria.add(Restrictions.sqlRestriction("{alias}.APPLICATIONUSER_=?", submitUser, Hibernate.STRING));
		}
		if (createTime != null) {
			// Both date bounds are inclusive and apply to CREATE_; each is bound with
			// Hibernate.DATE.
			criteria.add(Restrictions.sqlRestriction("{alias}.CREATE_ >= ?", createTime, Hibernate.DATE));
		}
		if (endTime != null) {
			criteria.add(Restrictions.sqlRestriction("{alias}.CREATE_ <= ?", endTime, Hibernate.DATE));
		}
		// Each filter item names a business type to exclude. Because <> with a null column is not
		// true in SQL, rows whose BUSINESSTYPE_ is null are dropped too whenever a filter applies.
		if( item.getFilters() != null && item.getFilters().size() > 0 ){
			String businessTypeValue = null;
			for( int i = 0;i < item.getFilters().size();i++ ){
				TaskItem filterItem = (TaskItem)(item.getFilters().get(i));
				businessTypeValue = filterItem.getBusinessType();
				if (StringUtils.isNotEmpty(businessTypeValue)) {
					criteria.add(Restrictions.sqlRestriction("{alias}.BUSINESSTYPE_<>?",businessTypeValue,Hibernate.STRING));
				}
			}
		}
	}
	/**
	 * Same restrictions as getCriteriaByTaskItem, except that no submit-activity restriction is
	 * added and the date range applies to END_.
	 */
	public static void getCriteriaByHistoryTaskItem(TaskItem item,Criteria criteria){
		if ( null == item ) {
			return;
		}
		String businessRecordId = item.getBusinessRecordId();
		String businessType = item.getBusinessType();
		String businessSN = item.getBusinessSN();
		String processInstanceId = item.getProcessInstanceId();
		String agencyId = item.getAgencyId();
		String departmentId = item.getDepartmentId();
		String businessMoney = item.getBusinessMoney();
		Date createTime = item.getCreateTime();
		Date endTime = item.getEndTime();
		String submitUser = item.getSubmitUser();

		if (StringUtils.isNotEmpty(businessRecordId)) {
			criteria.add(Restrictions.sqlRestriction("{alias}.BUSINESSRECORDID_=?", businessRecordId, Hibernate.STRING));
		}

		if (StringUtils.isNotEmpty(businessType)) {
			criteria.add(Restrictions.sqlRestriction("{alias}.BUSINESSTYPE_=?", businessType, Hibernate.STRING));
		}

		if (StringUtils.isNotEmpty(businessSN)) {
			criteria.add(Restrictions.sqlRestriction("{alias}.BUSINESSSN_ like ?", "%" + businessSN + "%", Hibernate.STRING));
		}

		if (StringUtils.isNotEmpty(processInstanceId)) {
			criteria.add(Restrictions.sqlRestriction("{alias}.EXEID_=?", processInstanceId, Hibernate.STRING));
		}


		if (StringUtils.isNotEmpty(agencyId)) {
			criteria.add(Restrictions.sqlRestriction("{alias}.AGENCYID_=?", agencyId, Hibernate.STRING));
		}

		if (StringUtils.isNotEmpty(departmentId)) {
			criteria.add(Restrictions.sqlRestriction("{alias}.DEPARTMENTID_ =?", departmentId, Hibernate.STRING));
		}

		if (StringUtils.isNotEmpty(businessMoney)) {
			criteria.add(Restrictions.sqlRestriction("{alias}.BUSINESSMONEY_ =?",businessMoney,Hibernate.STRING));
		}

		if (StringUtils.isNotEmpty(submitUser)) {
			criteria.add(Restrictions.sqlRestriction("{alias}.APPLICATIONUSER_=?", submitUser, Hibernate.STRING));
		}
		//已办任务查询 结束时间
		if (createTime != null) {
			criteria.add(Restrictions.sqlRestriction("{alias}.END_ >= ?", createTime, Hibernate.DATE));
		}
		if (endTime != null) {
			criteria.add(Restrictions.sqlRestriction("{alias}.END_ <= ?", endTime, Hibernate.DATE));
		}
		if( item.getFilters() != null && item.getFilters().size() > 0 ){
			String businessTypeValue = null;
			for( int i = 0;i < item.getFilters().size();i++ ){
				TaskItem filterItem = (TaskItem)(item.getFilters().get(i));
				businessTypeValue = filterItem.getBusinessType();
				if (StringUtils.isNotEmpty(businessTypeValue)) {
					criteria.add(Restrictions.sqlRestriction("{alias}.BUSINESSTYPE_<>?",businessTypeValue,Hibernate.STRING));
				}
			}
		}
	}
}
