/*
 * Static bridge between the approval pages and the workflow engine reached through serviceFactory.
 * It starts and resubmits process instances, completes tasks, answers the engine's flow-listener
 * callbacks from execution variables, and reads or maintains rows of the business, user and agency
 * tables with SQL strings run on the facade's connection. Submission and completion first turn the
 * caller's user id into a user code through the user table. Submission also turns the business
 * code and agency code into table ids, then hands the engine a parameter map built from the
 * TaskContext. The tags in this package wrap their lookups in beginTransaction and commit.
 */
package com.altedex.bpm.approval.service;

import com.altedex.widgets.workflow.factory.ServiceFactory;
import com.altedex.widgets.workflow.factory.impl.ServiceFactoryImpl;
import com.altedex.widgets.workflow.model.CompleteTaskResult;
import com.altedex.widgets.workflow.model.TransitionInfo;
import com.altedex.widgets.workflow.model.WorkFlowObject;
import com.altedex.widgets.workflow.service.WorkflowFacade;
import com.altedex.widgets.workflow.utils.AssistanceUtil;
import com.altedex.widgets.workflow.utils.CreateRandomId;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.jbpm.api.JbpmException;
import org.jbpm.api.listener.EventListenerExecution;
import org.jbpm.api.model.OpenProcessInstance;
import org.jbpm.api.task.Task;
import org.jbpm.business.def.JbpmBusiness;
import org.jbpm.pvm.internal.task.TaskImpl;

public class WorkflowService {
	/**
	 * Shared factory from which every engine call here gets its workflow or query service.
	 */
	public static ServiceFactory serviceFactory = ServiceFactoryImpl
			.getServiceFactory();
	private static final String JBPM4_BUSINESS = "jbpm4_business";
	/**
	 * Table names spliced into the user and agency lookups below.
	 */
	private static final String SYS_USER = "sys_user";
	private static final String SYS_AGENCY = "sys_agency";
	private static final String JBPM4_EXECUTION = "jbpm4_execution";
	

	
	/**
	 * Starts a new process instance for a business record. The business type row is found by
	 * businessCode, the agency id by the context's agency code, and the login's code by the
	 * context's user id. The returned flags say whether the instance ended at once, and pass is
	 * copied from the result's isBack flag.
	 */
	public static TaskResponse submitProcess(String businessCode,TaskContext taskContext,int processStatus){
		String departmentId  = taskContext.getAgencyId();
		String userId = taskContext.getUserId();
		String loginName = getUserCodeByUserId(userId);
		String businessSN = taskContext.getBusinessId();
		String money = "";
		String memo = "";
		// When a param map is given, it becomes the process map itself, so the entries put below
		// go into the map getParam returned.
		Map processParaMap = new HashMap();
		if (null != taskContext.getParam()) {
			// A missing money or memo entry becomes ""; a present value must be a String, or the
			// cast throws ClassCastException.
			if(taskContext.getParam().get("money")==null){
				money = "";
			}else{
				money = (String) taskContext.getParam().get("money");
			}
			if(taskContext.getParam().get("memo")==null){
				memo = "";
			}else{
				memo = (String) taskContext.getParam().get("memo");
			}
			processParaMap = taskContext.getParam();
		}
		// The record id goes in under two keys; businessRecordId is the variable name
		// getBusinessId reads from an execution.
		processParaMap.put("businessRecordId", businessSN);
		processParaMap.put("businessSN", businessSN);
		processParaMap.put("money", money);
		// A workflowObject entry is added only for a non-empty memo. For example, memo "ok" gives
		// a WorkFlowObject whose memo is "ok", while "" adds nothing.
		if(StringUtils.isNotEmpty(memo)){
			WorkFlowObject workFlowObject = new WorkFlowObject();
			workFlowObject.setMemo(memo);
			processParaMap.put("workflowObject", workFlowObject);
		}
		
		Map jbpm4BusinessInfo = getJpbm4BusinessInfo(businessCode);
		// The context's agency id is used as an agency code here, and the ID column of the
		// matching row is what the engine receives.
		String orgUnitId = (String) getAgencyIdByCode(departmentId).get("ID");
		String jbpm4BusinessId = (String) jbpm4BusinessInfo.get("ID");
		Object spaceId = null;
		CompleteTaskResult completeTaskResult = serviceFactory
				.getWorkflowService().startProcessInstanceByMountInfo(orgUnitId,jbpm4BusinessId, processParaMap,loginName);
		TaskResponse taskResponse = new TaskResponse();
		boolean ended = completeTaskResult.isEnded();
		boolean pass = completeTaskResult.isBack();
		taskResponse.setEnded(ended);
		taskResponse.setPass(pass);
		return taskResponse;
	} 
	/**
	 * Same as the three-argument form with processStatus 0.
	 */
	public static TaskResponse submitProcess(String businessCode,TaskContext taskContext){
		return submitProcess(businessCode,taskContext,0);
	}

	/**
	 * processStatus is not read; the agency and business type of the refused task taskId are
	 * passed to the engine, which completes that record's refused submit task.
	 */
	public static TaskResponse reSubmit(long taskId,TaskContext taskContext,int processStatus){
		String loginName = getUserCodeByUserId(taskContext.getUserId());
		String businessSN = taskContext.getBusinessId();
		String money = "";
		if (null != taskContext.getParam()) {
			if(taskContext.getParam().get("money")==null){
				money = "";
			}else{
				money = (String) taskContext.getParam().get("money");
			}
		}
		// Unlike submitProcess, only the record id and money reach the engine; other entries of
		// the context's param map are dropped.
		Map processParaMap = new HashMap();
		processParaMap.put("businessRecordId", businessSN);
		processParaMap.put("money", money);
		Object spaceId = null;
		// The cast requires the query service to return a TaskImpl, whose agency and business type
		// are read next.
		TaskImpl task = (TaskImpl) findTaskInstance(taskId);
		CompleteTaskResult completeTaskResult = serviceFactory
				.getWorkflowService().reSubmitProcessInstance(
						task.getAgencyId(), task.getBusinessType(), processParaMap,loginName);
		TaskResponse taskResponse = new TaskResponse();
		boolean ended = completeTaskResult.isEnded();
		boolean pass = completeTaskResult.isBack();
		taskResponse.setEnded(ended);
		taskResponse.setPass(pass);
		return taskResponse;
	} 
	public static TaskResponse reSubmit(long taskId,TaskContext taskContext){
		return reSubmit(taskId,taskContext,0);
	}
	/**
	 * 配置该方法为流向监听事件，用于判断流程的流向
	 * @param execution
	 * @return
	 */
	public static boolean isPass(EventListenerExecution execution) {
		String agree = (String) execution.getVariable("commentType");
		String signatureResult = (String) execution.getVariable("counterSignResult");
		String taskName = (String)execution.getVariable("TaskType");
		// Checked in order: a null commentType or "提交" passes. Otherwise TaskType decides.
		// "CommonTask" passes only when commentType is "同意". "SignatureTask" passes only when
		// counterSignResult is "true". An empty or unknown TaskType throws. Example: commentType
		// "拒绝" with TaskType "CommonTask" gives false.
		if (agree == null||agree.equals("提交")) {
			return true;
		}else if(StringUtils.isNotEmpty(taskName)){
			boolean temp = false;
			if("CommonTask".equals(taskName)){
				if(agree.equals("同意")){
					temp = true;
				}else{
					temp = false;
				}
			}else if("SignatureTask".equals(taskName)){
				// For signature tasks, counterSignResult must be set, since equals is called on
				// it.
				if(signatureResult.equals("true")){
					temp = true;
				}else{
					temp = false;
				}
			}else{
				throw new JbpmException("任务类型不存在！" );
			}
			return temp;
		}else{
			throw new JbpmException("任务类型不存在！" );
		}
	
		

	}

	/**
	 * 配置该方法为流向监听事件，判断拒绝提交进入的流向
	 * 
	 * @param execution
	 * @return
	 */
	public static boolean isRefuseToCommit(EventListenerExecution execution) {

		// Returns false for every execution.
		return false;
	}

	/**
	 * 配置该方法为流向监听事件，判断流程是否已经结束
	 * 
	 * @param instance
	 * @return
	 */
	public static boolean isEnd(OpenProcessInstance instance) {
		// The engine is asked by instance id; nothing is cached here.
		return serviceFactory.getWorkflowQueryService()
				.isEndedByProcessInstanceId(instance.getId());
	}

	/**
	 * 获取下一步操作人的登录用户名
	 * 
	 * @param instance
	 * @return
	 */
	public static String getUserId(OpenProcessInstance instance) {
		return serviceFactory.getWorkflowQueryService()
				.getNextOperatorsByProcessInstanceId(instance.getId());
	}

	/**
	 * 获取当前流程的机构id
	 * 
	 * @param execution
	 * @return
	 */
	public static String getAgencyId(EventListenerExecution execution) {
		return (String) execution.getVariable("agencyId");
	}

	/**
	 * 获取点击列表时的url链接
	 * 
	 * @param execution
	 * @return
	 */
	public static String getUrl(EventListenerExecution execution) {
		return (String) execution.getVariable("businessUrl");
	}

	/**
	 * 获取当前业务记录的id
	 * 
	 * @param execution
	 * @return
	 */
	public static String getBusinessId(EventListenerExecution execution) {
		return (String) execution.getVariable("businessRecordId");
	}

	/**
	 * 获取当前流程实例的审批意见
	 * 
	 * @param execution
	 * @return
	 */
	public static String getAdvice(EventListenerExecution execution) {
		return (String) execution.getVariable("commentContent");
	}

	/**
	 * 获取数据库连接
	 * 
	 * @return
	 */
	public static Connection getConnection() {
		// All SQL helpers below run their statements on this connection.
		return WorkflowFacade.getConnection();
	}

	/**
	 * 开启事务
	 * 
	 */
	public static void beginTransaction() {
		WorkflowFacade.beginTransaction();
	}

	/**
	 * 提交事务
	 * 
	 */
	public static void commit() {
		WorkflowFacade.commitTransaction();
	}

	/**
	 * 回滚事务
	 * 
	 */
	public static void rollback() {
		WorkflowFacade.rollbackTransaction();
	}

	/**
	 * 根据业务code获取JBPM4_BUSINESS表里的ID
	 * 
	 * @param code
	 * @return
	 */
	protected static Map getJpbm4BusinessInfo(String code) {
		Map result = new HashMap();
		// escapeSql doubles single quotes, so a code like O'K is sent as O''K. Result keys are
		// upper-case, as submitProcess reads "ID".
		String sql = "select id,name,code,busi_desc,operant,query,business_class_name from JBPM4_BUSINESS where code='"
				+ StringEscapeUtils.escapeSql(code) + "'";
		try {
			result = AssistanceUtil.selectOne(sql, getConnection());
		} catch (SQLException sqlE) {
			// Any SQLException is rethrown as a JbpmException that carries the SQL text.
			throw new JbpmException("查询语句错误," + sql);
		}
		return result;
	}

	/**
	 * 根据登录用户名获取SYS_USER表里的CODE
	 * 
	 * @param loginName
	 * @return
	 */
	protected static String getUserCodeByUserId(String loginName) {
		String id = "";
		// The parameter is matched against the loginName column, although callers pass the
		// context's user id. The CODE column of that row is returned.
		String sql = "select code from " + SYS_USER + " where loginName='"
				+ StringEscapeUtils.escapeSql(loginName) + "'";
		try {
			id = (String) AssistanceUtil.selectOne(sql, getConnection()).get(
					"CODE");
		} catch (SQLException sqlE) {
			throw new JbpmException("查询语句错误," + sql);
		}
		return id;
	}

	/**
	 * 根据机构code获取SYS_AGENCY表里的ID
	 * 
	 * @param code
	 * @return
	 */
	protected static Map getAgencyIdByCode(String code) {
		Map result = new HashMap();
		String sql = "select id from " + SYS_AGENCY + " where code='" + StringEscapeUtils.escapeSql(code)
				+ "'";
		try {
			result = AssistanceUtil.selectOne(sql, getConnection());
		} catch (SQLException sqlE) {
			throw new JbpmException("查询语句错误," + sql);
		}
		return result;
	}

	/**
	 * 根据流程开始序列号的id获取流程实例的id
	 * 
	 * @param dbId
	 * @return
	 */
	protected static String getProcessInstanceIdByDbId(String dbId) {
		String id = "";
		// Only called with Long.toString output, so dbId holds digits and at most a leading minus
		// sign.
		String sql = "select id_ from JBPM4_EXECUTION where dbid_='"
				+ dbId + "'";
		try {
			id = (String) AssistanceUtil.selectOne(sql, getConnection()).get(
					"ID_");
		} catch (SQLException sqlE) {
			throw new JbpmException("查询语句错误," + sql);
		}
		return id;
	}

	/**
	 * 根据序列号id获取待取任务的实例
	 * 
	 * @param taskDbId
	 * @return
	 */
	public static Task findTaskInstance(long taskDbId) {
		// The numeric id is passed as its decimal text; for example, 10023 becomes "10023".
		return serviceFactory.getWorkflowQueryService().getTask(
				Long.toString(taskDbId));
	}

	/**
	 * 根据任务的实例id获取所有流向
	 * 
	 * @param taskId
	 * @return
	 */
	public static List getTaskTransitions(String taskId) {
		return serviceFactory.getWorkflowQueryService().getTaskTransitions(
				taskId);
	}

	/**
	 * 批量审批时按通过（pass为"true"）或拒绝（"false"）取任务的流向名
	 */
	public static String getTaskTransition(String taskId, String pass) {
		// Any pass other than exactly "false" asks for the passing transition. For example, null
		// or "FALSE" both send "true".
		return serviceFactory.getWorkflowQueryService().getTaskTransition(taskId,
				"false".equals(pass) ? "false" : "true");
	}

	/**
	 * 根据任务实例，待完成任务的key值，流程审批的意见完成任务进行下一步
	 * 
	 * @param task
	 * @param key
	 * @param taskContext
	 * @return
	 */
	public static CompleteTaskResult completeTask(Task task, String key,
			TaskContext taskContext) {
		String taskId = task.getId();
		String userId = taskContext.getUserId();
		String userCode = getUserCodeByUserId(userId);
		String transition = taskContext.getTransition();
		String advice = taskContext.getAdvice();
		Map map = taskContext.getParam();
		String money = "";
		if (map != null) {
			Object objMoney = map.get("money");
			if (objMoney == null) {
				money = "";
			} else {
				money = (String) objMoney;
			}
		}

		// Only the advice, the comment type and money reach the engine; other param entries are
		// not passed on.
		Map map1 = new HashMap();
		map1.put("commentContent", advice);
		// The default is "拒绝". It changes to "同意" only if a transition whose name equals the
		// context's transition has pass "true". For example, choosing "toB" when toB's pass is
		// "true" gives "同意".
		map1.put("commentType", "拒绝");
		map1.put("money", money);

		String commentType = null;
		List taskTransitions = serviceFactory.getWorkflowQueryService()
				.getTaskTransitions(taskId);
		Iterator it = taskTransitions.iterator();
		while (it.hasNext()) {
			TransitionInfo tran = (TransitionInfo) it.next();
			// Every transition returned must have a non-null name, since equals is called on it.
			if (tran.getName().equals(transition)) {
				if ("true".equals(tran.getPass())) {
					map1.put("commentType", "同意");
				}
			}
		}
		CompleteTaskResult completeTaskResult = serviceFactory
				.getWorkflowService().completeTask(userCode, taskId, transition,
						map1, false);
		return completeTaskResult;
	}

	/**
	 * Delegates to the three-argument form with the same task, key and context.
	 */
	public static CompleteTaskResult completeTask(Task task, String key,
			boolean isPubListener, TaskContext taskContext) {
		return completeTask(task, key, taskContext);
	}

	/**
	 * 根据任务实例id获取该任务的所有审批流程
	 * 
	 * @param taskId
	 * @return
	 */
	public static List findAllTaskInstance(String taskId) {
		return serviceFactory.getWorkflowQueryService()
				.getProcessHistoryInfosByTaskId(taskId);
	}

	/**
	 * 根据流程开始的执行id序列号获取其所有的审批流程
	 * 
	 * @param processInstanceId
	 * @return
	 */
	public static List findAllTaskInstanceByProcessInstanceId(
			String processInstanceId) {
		return serviceFactory.getWorkflowQueryService()
				.getProcessHistoryInfosByProcessInstanceId(processInstanceId);
	}

	/**
	 * 根据流程实例序列id号中止流程
	 * 
	 * @param dbId
	 */
	public static void stopProcessinstance(long dbId) {
		// The execution table's numeric dbid is turned into the engine's instance id before that
		// instance is ended.
		String processInstanceIdByDbId = getProcessInstanceIdByDbId(Long
				.toString(dbId));
		serviceFactory.getWorkflowService().endProcessInstance(
				processInstanceIdByDbId, "");

	}

	/**
	 * 根据流程实例序列id的集合中止流程
	 * 
	 * @param dbIds
	 */
	public static void stopProcessinstances(List dbIds) {
		long dbId = 0;
		String dbIdStr = "";
		Iterator it = dbIds.iterator();
		while (it.hasNext()) {
			// Each element must be a String holding a long. A non-numeric element throws
			// NumberFormatException after the earlier ids have already been ended.
			dbIdStr = (String) it.next();
			dbId = Long.parseLong(dbIdStr);
			stopProcessinstance(dbId);
		}

	}

	/**
	 * 插入一个业务标识
	 * 
	 * @param jbBusiness
	 */
	public static void insertBusiness(JbpmBusiness jbBusiness) {
		// The id comes from createId_Thirty, and every text value is escaped. business_class_name
		// is left unset, although getJpbm4BusinessInfo reads it.
		String sql = "insert into JBPM4_BUSINESS (id,name,code,busi_desc,operant,query) values ('"
				+ CreateRandomId.createId_Thirty() + "','"
				+ StringEscapeUtils.escapeSql(jbBusiness.getName()) + "','" + StringEscapeUtils.escapeSql(jbBusiness.getCode()) + "','"
				+ StringEscapeUtils.escapeSql(jbBusiness.getDesc()) + "','" + StringEscapeUtils.escapeSql(jbBusiness.getOperant())
				+ "','" + StringEscapeUtils.escapeSql(jbBusiness.getQuery()) + "')";
		try {
			AssistanceUtil.execute(sql, getConnection());
		} catch (SQLException sqlE) {
			throw new JbpmException("执行语句错误," + sql);
		}

	}

	/**
	 * 根据业务code更新业务标识
	 * 
	 * @param code
	 * @param jbBusiness
	 */
	public static void updateBusiness(String code, JbpmBusiness jbBusiness) {
		// The where clause uses the code parameter, so the row is found also when the code changes.
		String sql = "update JBPM4_BUSINESS set name='" + StringEscapeUtils.escapeSql(jbBusiness.getName())
				+ "',code='" + StringEscapeUtils.escapeSql(jbBusiness.getCode()) + "',busi_desc='"
				+ StringEscapeUtils.escapeSql(jbBusiness.getDesc()) + "' where code='" + StringEscapeUtils.escapeSql(code)
				+ "'";
		// Only name, code and busi_desc are rewritten; operant and query keep their stored values.
		try {
			AssistanceUtil.execute(sql, getConnection());
		} catch (SQLException sqlE) {
			throw new JbpmException("执行语句错误," + sql);
		}

	}

	/**
	 * 唯一根据业务的code来删除
	 * 
	 * @param jbBusiness
	 */
	public static void deleteBusiness(JbpmBusiness jbBusiness) {
		// Removes every row with that code, so duplicates of a code go together.
		String sql = "delete JBPM4_BUSINESS where code='" + StringEscapeUtils.escapeSql(jbBusiness.getCode()) + "'";
		try {
			AssistanceUtil.execute(sql, getConnection());
		} catch (SQLException sqlE) {
			throw new JbpmException("执行语句错误," + sql);
		}

	}

}
