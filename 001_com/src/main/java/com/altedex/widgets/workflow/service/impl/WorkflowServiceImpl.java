/*
 * Drives jBPM process instances and tasks for business workflows: it starts instances from a
 * definition id, a key or an agency/business-type mount record, completes ordinary and
 * countersignature tasks, ends, suspends and resumes instances, claims and returns group tasks,
 * rolls a task back, and edits task agent lists. Task completion funnels from the public
 * completeTask overloads into the four-argument completeTask. That method checks task state, picks
 * the common or countersignature path, records a comment and reports whether the instance ended.
 * The wrappers then look up next operators and fire the business event through
 * dispatchCompleteTaskResult. Methods share the static collaborators built once from the service
 * factory, plus the inherited executionService and taskService.
 */
package com.altedex.widgets.workflow.service.impl;

import com.altedex.widgets.workflow.articulated.IArticulatedProcess;
import com.altedex.widgets.workflow.authorization.IAuthorizedManagement;
import com.altedex.widgets.workflow.exception.WorkflowException;
import com.altedex.widgets.workflow.factory.ServiceFactory;
import com.altedex.widgets.workflow.factory.impl.ServiceFactoryImpl;
import com.altedex.widgets.workflow.model.CompleteTaskResult;
import com.altedex.widgets.workflow.model.TaskItem;
import com.altedex.widgets.workflow.service.IRegulationService;
import com.altedex.widgets.workflow.service.IWorkflowQueryService;
import com.altedex.widgets.workflow.service.IWorkflowService;
import com.altedex.widgets.workflow.service.JbpmServiceSupport;
import com.altedex.widgets.workflow.service.WorkflowFacade;
import com.altedex.widgets.workflow.utils.AssistanceUtil;
import com.altedex.widgets.workflow.utils.ReflectionUtils;
import com.altedex.widgets.workflow.utils.WorkflowServiceHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;
import org.jbpm.api.Execution;
import org.jbpm.api.JbpmException;
import org.jbpm.api.ProcessInstance;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.task.Task;
import org.jbpm.jpdl.internal.activity.TaskActivity;
import org.jbpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import org.jbpm.pvm.internal.history.model.HistoryTaskImpl;
import org.jbpm.pvm.internal.model.ActivityImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.jbpm.pvm.internal.model.TransitionImpl;
import org.jbpm.pvm.internal.svc.TaskServiceImpl;
import org.jbpm.pvm.internal.task.ParticipationImpl;
import org.jbpm.pvm.internal.task.TaskDefinitionImpl;
import org.jbpm.pvm.internal.task.TaskImpl;

/**
 * Extends JbpmServiceSupport for the executionService and taskService used throughout. The Map and
 * List parameters are raw types, and several methods write into the caller's variables map, so
 * callers must pass a mutable map.
 */
public class WorkflowServiceImpl extends JbpmServiceSupport implements
		IWorkflowService {

	/**
	 * Public methods log their arguments at info level on entry through this logger.
	 */
	public Logger logger = Logger.getLogger(WorkflowServiceImpl.class
			.getName());

	/**
	 * Resolved once when the class is initialised, so every instance shares the same factory and
	 * the collaborators taken from it below.
	 */
	protected static ServiceFactory serviceFactory = ServiceFactoryImpl
			.getServiceFactory();

	/**
	 * Supplies transition names for a task and a "true"/"false" flag, next-operator lists, end
	 * checks, task searches and process instance lookups.
	 */
	protected static IWorkflowQueryService workflowQueryService = serviceFactory
			.getWorkflowQueryService();

	protected static IRegulationService regulationService = serviceFactory
			.getRegulationService();

	/**
	 * Supplies the mount record (pdId, businessUrl, businessName) that maps an agency and business
	 * type to a process definition.
	 */
	protected static IArticulatedProcess articulatedProcess = serviceFactory
			.getArticulatedProcess();

	/**
	 * Consulted when a group task is claimed, to find the agent ids authorised for the claiming
	 * user.
	 */
	protected static IAuthorizedManagement authorizedManagement = serviceFactory
			.getAuthorizedManagement();

	/**
	 * Holds no state beyond the logger; all collaborators are static.
	 */
	public WorkflowServiceImpl() {

	}

	/**
	 * Starts an instance of the exact definition id and returns the new instance id. Any engine
	 * failure is logged and becomes WorkflowException code "1002", so the null processInstance is
	 * never dereferenced on the return line.
	 */
	public String startProcessInstanceById(String processDefinitionId,
			Map variables) {

		ProcessInstance processInstance = null;
		logger.info("流程定义： " + processDefinitionId + " ,流程变量：" + variables);
		if (StringUtils.isBlank(processDefinitionId)) {
			throw new WorkflowException("1001",
					"流程定义ID不能为空");
		}
		// The timing covers only the engine call and is logged in milliseconds.
		long time1 = System.currentTimeMillis();
		try {
			processInstance = executionService.startProcessInstanceById(
					processDefinitionId, variables);
		} catch (Exception e) {
			logger.error("errorCode:" + "1002"
					+ ";" + e.getMessage(), e);
			throw new WorkflowException("1002",
					"启动流程时异常");
		}
		long time2 = System.currentTimeMillis();
		logger.info("流程启动耗时：" + (time2 - time1) + "ms");
		return processInstance.getId();
	}

	/**
	 * Same steps as startProcessInstanceById, but the definition is resolved by key; in jBPM this
	 * starts the latest version deployed under that key.
	 */
	public String startProcessInstanceByCode(String processDefinitionKey,
			Map variables) {
		ProcessInstance processInstance = null;
		logger.info("流程定义： " + processDefinitionKey + " ,流程变量：" + variables);
		if (StringUtils.isBlank(processDefinitionKey)) {
			throw new WorkflowException("1001",
					"流程定义ID不能为空");
		}
		long time1 = System.currentTimeMillis();
		try {
			processInstance = executionService.startProcessInstanceByKey(
					processDefinitionKey, variables);
		} catch (Exception e) {
			logger.error("errorCode:" + "1002"
					+ ";" + e.getMessage(), e);
			throw new WorkflowException("1002",
					"启动流程时异常");
		}
		long time2 = System.currentTimeMillis();
		logger.info("流程启动耗时：" + (time2 - time1) + "ms");
		return processInstance.getId();
	}

	/**
	 * Completes the opening submit task of a freshly started instance on behalf of userCode and
	 * returns who should act next. The task is completed only when it carries the "submitActivity"
	 * marker, is assigned to userCode and has no "拒绝" variable. Otherwise nothing is completed,
	 * but the next-operator list is still queried and returned.
	 */
	public List completeSubmitActivity(String processInstanceId, String userCode) {
		logger.info("流程实例标识： " + processInstanceId + " ,用户编码：" + userCode);
		if (StringUtils.isBlank(processInstanceId)) {
			throw new WorkflowException("1001",
					"流程实例ID不能为空");
		}
		if (StringUtils.isBlank(userCode)) {
			throw new WorkflowException("1001",
					"用户编码不能为空");
		}
		String taskId = "";
		List nextOperatorsList = new ArrayList();
		long time1 = System.currentTimeMillis();
		try {
			// uniqueResult assumes the instance has a single open task at this point.
			TaskImpl task = (TaskImpl) taskService.createTaskQuery()
					.processInstanceId(processInstanceId).uniqueResult();
			if (null != task && null != task.getSubmitActivity()
					&& task.getSubmitActivity().equals("submitActivity")) {
				taskId = task.getId();
				logger.info("任务标识：" + taskId);
				if(null != task.getAssignee() && task.getAssignee().equals(userCode)){
				 if(null == taskService.getVariable(task.getId(), "拒绝")){
					String transition = null;
					// The "true" flag asks the query service for the transition name the task
					// takes on approval. The completeTask overloads use the same convention, with
					// "false" for rejection.
					transition = workflowQueryService.getTaskTransition(taskId,
							"true");
				 taskService.completeTask(taskId, transition);
				 // The comment is the "提交" type followed by the "$" separator and an empty body,
				 // the same type$content format the four-argument completeTask builds.
				 taskService.addTaskComment(taskId, "提交$");
				}
				}
			}
			// This is queried even when nothing was completed, so the caller gets the instance's
			// current next operators in either case.
			nextOperatorsList = workflowQueryService
					.getNextOperatorsListByProcessInstanceId(processInstanceId);
		 } catch (WorkflowException e) {
			logger.error(e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			throw new WorkflowException(e,
					"1005", e.getMessage());
		}
		long time2 = System.currentTimeMillis();
		logger.info("完成提交节点任务耗时：" + (time2 - time1) + "ms");
		return nextOperatorsList;
	}

	/**
	 * Looks up the process mounted for an agency and business type, starts it with business
	 * metadata added to variables, completes the submit task for userCode and wraps the outcome.
	 * These steps must run in this order because completeSubmitActivity needs the instance id
	 * returned by the start. The caller's variables map is modified in place and must be non-null.
	 */
	public CompleteTaskResult startProcessInstanceByMountInfo(
			String agencyId,
			String businessType,
			Map variables,
			String userCode) {

		CompleteTaskResult completeTaskResult = null;
		logger.info("机构标识： " + agencyId + " ,业务类型：" + businessType + ",流程变量："
				+ variables + ",用户编码：" + userCode);
		if (StringUtils.isBlank(agencyId)) {
			throw new WorkflowException("1001",
					"单位ID不能为空");
		}
		if (StringUtils.isBlank(businessType)) {
			throw new WorkflowException("1001",
					"业务类型不能为空");
		}
		if (StringUtils.isBlank(userCode)) {
			throw new WorkflowException("1001",
					"用户编码不能为空");
		}
		Map processMountInfo = null;
		try {
               String processDefinitionId = "";
			// A missing mount record makes the next get throw NullPointerException, which the
			// generic catch wraps as code "1005".
			processMountInfo = articulatedProcess.getProcessMountInfo(agencyId,
					businessType);
			logger.info("查询流程挂接信息,机构ID:" + agencyId + ",业务类型："
					+ businessType);
			processDefinitionId = (String) processMountInfo.get("pdId");
			// These entries become process variables of the new instance alongside the caller's
			// own values; submituser records userCode as the submitter.
			variables.put("businessUrl", processMountInfo.get("businessUrl")); 
			variables.put("businessName", processMountInfo.get("businessName"));
			variables.put("businessType", businessType);
			variables.put("submituser", userCode);
			variables.put("agencyId", agencyId);
			String processInstanceId = "";
			processInstanceId = startProcessInstanceById(processDefinitionId,
					variables);
			List nextOperatorsList = completeSubmitActivity(processInstanceId,
					userCode);
			// The second flag of the result is false from this method; only the completeTask paths
			// set it from the countersign or commit-type outcome.
			boolean isSuccess = false;
			String businessRecordId = "";

			// The record id is echoed back from the caller's variables, not read from the engine.
			businessRecordId = (String) variables.get("businessRecordId");
			boolean isEnded = workflowQueryService
					.isEndedByProcessInstanceId(processInstanceId);
			// An ended instance has no one to act next, so null is passed in place of the operator
			// list.
			if (isEnded) {
				completeTaskResult = new CompleteTaskResult(isEnded, isSuccess,
						processInstanceId, businessType, businessRecordId,
						null);
			} else {
				completeTaskResult = new CompleteTaskResult(isEnded, isSuccess,
						processInstanceId, businessType, businessRecordId,
						nextOperatorsList);
			}
		} catch (WorkflowException e) {
			logger.error(e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			throw new WorkflowException(e,
					"1005", e.getMessage());
		}
		return completeTaskResult;
	}

	/**
	 * Resubmits a business record whose flow waits at its submit step. It finds the waiting task
	 * by business type and record id, then completes it as a "提交" comment with next operators
	 * requested. Finally it rebuilds the result with the second flag false, dropping the operators
	 * if the instance ended. variables must contain businessRecordId.
	 */
	public CompleteTaskResult reSubmitProcessInstance(String agencyId,
			String businessType, Map variables, String userCode) {
		logger.info("机构标识： " + agencyId + " ,业务类型：" + businessType + ",流程变量："
				+ variables + ",用户编码：" + userCode);
		CompleteTaskResult completeTaskResult = null;
		if (StringUtils.isBlank(agencyId)) {
			throw new WorkflowException("1001",
					"单位ID不能为空");
		}
		if (StringUtils.isBlank(businessType)) {
			throw new WorkflowException("1001",
					"业务类型不能为空");
		}
		if (StringUtils.isBlank(userCode)) {
			throw new WorkflowException("1001",
					"用户编码不能为空");
		}
		String taskId = ""; 
		try {
			// Raised as JbpmException so that the generic catch below wraps it as code "1005" with
			// this message.
			if (null == variables.get("businessRecordId")) {
				throw new JbpmException("业务数据ID不存在");
			}
			String businessRecordId = "";
			businessRecordId = (String) variables.get("businessRecordId");
			TaskItem taskItem = new TaskItem();
			taskItem.setBusinessType(businessType);
			taskItem.setBusinessRecordId(businessRecordId);
			// The refuse-to-submit flag is handed to the query service, which decides the
			// filtering. Only the first returned task is completed, so the query's order decides
			// which task is used when several match.
			taskItem.setRefuseToSubmitActivity(true);
			List taskList = workflowQueryService
					.findTaskListByProcessInstanceId(taskItem);
			if (taskList.size() == 0) {
				throw new JbpmException("任务不存在");
			}
			taskId = ((TaskItem) taskList.get(0)).getId();
			// An empty delegateUserCode and the "提交" comment type make completeTask choose the
			// "true" transition and record a submit comment.
			variables.put("delegateUserCode", "");
			variables.put("commentType", "提交");
			completeTaskResult = completeTask(userCode,taskId, variables, true);
			boolean isSuccess = false;
			String processInstanceId = completeTaskResult
					.getProcessInstanceId();
			List nextOperatorsList = completeTaskResult.getNextOperatorsList();
			boolean isEnded = workflowQueryService
					.isEndedByProcessInstanceId(processInstanceId);
			if (isEnded) {
				completeTaskResult = new CompleteTaskResult(isEnded, isSuccess,
						processInstanceId, businessType, businessRecordId, null);
			} else {
				completeTaskResult = new CompleteTaskResult(isEnded, isSuccess,
						processInstanceId, businessType, businessRecordId,
						nextOperatorsList);
			}

		} catch (WorkflowException e) {
			logger.error(e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			throw new WorkflowException(e,
					"1005", e.getMessage());
		}
		return completeTaskResult;
	}

	/**
	 * Completes each task id in list order with the same variables map and without looking up next
	 * operators. The map is shared across iterations, so values the completion writes into it
	 * (TaskType, taskAgent, a normalised money, commentContent) carry into the next task. The
	 * first failing task stops the loop, and tasks before it are not undone here.
	 */
	public void completeTask(String userCode, Map variables, List taskIds) {
		logger.info("用户编码：" + userCode + "流程变量：" + variables + ",任务标识："
				+ taskIds.toString());
		if (StringUtils.isBlank(userCode)) {
			throw new WorkflowException("1001",
					"用户编码不能为空");
		}
		long time1 = System.currentTimeMillis();
		String taskId = "";
		CompleteTaskResult completeTaskResult = null;
		try {
			Iterator it = taskIds.iterator();
			while (it.hasNext()) {
				taskId = (String) it.next();
				// completeTask has already run the business event of this task
				completeTaskResult = completeTask(userCode, taskId, variables,false);
			}
		 } catch (WorkflowException e) {
			logger.error(e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			throw new WorkflowException(e,
					"1005", e.getMessage());
		}
		long time2 = System.currentTimeMillis();
		logger.info("批量审批耗时：" + (time2 - time1) + "ms");
	}

	/**
	 * Reads one row of business configuration for a business type, using SQL built by
	 * WorkflowServiceHelper, and returns it as a map. endProcessInstanceforChangeStatus reads its
	 * BUSINESS_CLASS_NAME entry. SQL errors become code "1004" and other errors "1005", both
	 * carrying the SQL text.
	 */
	public Map getJpbm4BusinessInfo(String businessType) {
		logger.info("业务类型：" + businessType);
		if (StringUtils.isBlank(businessType)) {
			throw new WorkflowException("1001",
					"业务类型不能为空");
		}
		java.sql.Connection conn = null;
		Map result = new HashMap();
		String sql = null;
		try {
			sql = WorkflowServiceHelper.getJpbm4BusinessInfoSql(businessType);
			conn = WorkflowFacade.getConnection();
			result = AssistanceUtil.selectOne(sql, conn);
		} catch (SQLException e) {
			throw new WorkflowException(e, "1004",
					"查询语句错误," + sql);
		} catch (Exception e) {
			throw new WorkflowException(e,
					"1005", "查询语句错误," + sql);
		}
		return result;
	}
	
	/**
	 * Completes a task and picks the transition from the comment type. "拒绝" maps to the "false"
	 * flag; anything else, including a missing type, maps to "true". The query service turns the
	 * flag into the task's real transition name. After the core completion it optionally collects
	 * next operators, rebuilds the result keeping the core's second flag, and fires the business
	 * event. Example: commentType "同意" gives flag "true".
	 */
	public CompleteTaskResult completeTask(String userCode, String taskId,
			Map variables, boolean returnNextOperators) {
		logger.info("用户编码： " + userCode + " ,任务标识：" + taskId + ",流程变量："
				+ variables + ",是否返回下一级处理人：" + returnNextOperators);
		if (StringUtils.isBlank(userCode)) {
			throw new WorkflowException("1001",
					"用户编码不能为空");
		}
		if (StringUtils.isBlank(taskId)) {
			throw new WorkflowException("1001",
					"任务ID不能为空");
		}
		CompleteTaskResult completeTaskResult = null;
		String businessRecordId = "";
		try {
			String transitionName = "";
			String commentType = (String) variables.get("commentType");
			String transition = "true";
			// isNotEmpty guards the null case, so a map without commentType defaults to the
			// approval branch.
			if( StringUtils.isNotEmpty(commentType) &&  commentType.equals("拒绝")){
				transition="false";
			}
			transitionName = workflowQueryService.getTaskTransition(taskId,
					transition);
			completeTaskResult = completeTask(userCode, taskId, transitionName,
					variables);
			String processInstanceId = completeTaskResult
					.getProcessInstanceId();
			businessRecordId = completeTaskResult.getBusinessRecordId();
			String businessType = completeTaskResult.getBusinessType();
			boolean isEnded = completeTaskResult.isEnded();

			List nextOperatorsList = new ArrayList();
			// Next operators are looked up only when requested and the instance is still running;
			// otherwise the list stays empty rather than null.
			if (returnNextOperators) {
				if (!isEnded) {
					nextOperatorsList = workflowQueryService
							.getNextOperatorsListByProcessInstanceId(processInstanceId);
				}
			}
			// The second flag is the one the core completion set: true when a countersign vote
			// failed, or when a reject or revoke led into a commit-type task.
			completeTaskResult = new CompleteTaskResult(isEnded, completeTaskResult.isBack(),
					processInstanceId, businessType, businessRecordId,
					nextOperatorsList);
			// The business event fires after the engine completion and the comment have run. A
			// failure inside it is wrapped as code "1005" and reported to the caller.
			dispatchCompleteTaskResult(completeTaskResult);
		} catch (WorkflowException e) {
			logger.error(e.getMessage(), e);
			throw e;
		 } catch (Exception e) {
			throw new WorkflowException(e,
					"1005", e.getMessage());
		}
		return completeTaskResult;
	}

	/**
	 * Loads the business configuration for the result's business type and passes both to
	 * WorkflowServiceHelper.invokeBusinessEvent. A blank business type makes getJpbm4BusinessInfo
	 * throw code "1001".
	 */
	private void dispatchCompleteTaskResult(
			CompleteTaskResult completeTaskResult) {

		String businessRecordId = completeTaskResult.getBusinessRecordId();
		String businessType = completeTaskResult.getBusinessType();
		Map businessInfo = null;
		businessInfo = getJpbm4BusinessInfo(businessType);
		WorkflowServiceHelper.invokeBusinessEvent(completeTaskResult,
				businessInfo);
	}

	/**
	 * Variant where the caller names the transition directly instead of deriving it from
	 * commentType. It otherwise follows the same steps as the overload above, and also logs the
	 * NAME property of each next operator (comma-joined) and the total elapsed time.
	 */
	public CompleteTaskResult completeTask(String userCode, String taskId,
			String transitionName, Map variables, boolean returnNextOperators) {
		logger.info("用户编码： " + userCode + " ,任务标识：" + taskId + ",任务流向："
				+ transitionName + ",流程变量：" + variables + ",是否返回下一级处理人："
				+ returnNextOperators);
		if (StringUtils.isBlank(userCode)) {
			throw new WorkflowException("1001",
					"用户编码不能为空");
		}
		if (StringUtils.isBlank(taskId)) {
			throw new WorkflowException("1001",
					"任务ID不能为空");
		}
		if (StringUtils.isBlank(transitionName)) {
			throw new WorkflowException("1001",
					"任务流向不能为空");
		}
		long time1 = System.currentTimeMillis();
		CompleteTaskResult completeTaskResult = null;
		String businessRecordId = "";
		try {
			String transName = transitionName;
			completeTaskResult = completeTask(userCode, taskId, transName,
					variables);
			String processInstanceId = completeTaskResult
					.getProcessInstanceId();
			businessRecordId = completeTaskResult.getBusinessRecordId();
			String businessType = completeTaskResult.getBusinessType();
			boolean isEnded = completeTaskResult.isEnded();

			List nextOperatorsList = new ArrayList();
			if (returnNextOperators) {
				if (!isEnded) {
					nextOperatorsList = workflowQueryService
							.getNextOperatorsListByProcessInstanceId(processInstanceId);
					logger.info("下一级处理人："
							+ ReflectionUtils.convertElementPropertyToString(
									nextOperatorsList, "NAME", ","));
				}
			}
			completeTaskResult = new CompleteTaskResult(isEnded, completeTaskResult.isBack(),
					processInstanceId, businessType, businessRecordId,
					nextOperatorsList);
			dispatchCompleteTaskResult(completeTaskResult);
		 } catch (WorkflowException e) {
			logger.error(e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			throw new WorkflowException(e,
					"1005", e.getMessage());
		}
		long time2 = System.currentTimeMillis();
		logger.info("审批耗时：" + (time2 - time1) + "ms");
		return completeTaskResult;
	}

	/**
	 * Core completion behind every other completion path. It validates the task and removes
	 * commentContent from variables while the engine runs, so the comment text is not passed to
	 * the engine. It then dispatches to the countersignature or common path, restores
	 * commentContent and records a "type$content" task comment. It returns whether the instance
	 * ended and the path's flag, with no next operators.
	 */
	public CompleteTaskResult completeTask(String userCode, String taskId,
			String transitionName, Map variables) {
		logger.info("用户编码： " + userCode + " ,任务标识：" + taskId + ",任务流向："
				+ transitionName + ",流程变量：" + variables);
		boolean isSuccess = false;
		String comment = "";
		// The comment text is captured before the map is altered; a missing value becomes the
		// empty string.
		if (variables.get("commentContent") == null) {
			comment = "";
		} else {
			comment = variables.get("commentContent").toString();
		}
		// This check sits outside the try block, so an empty id surfaces as a bare JbpmException
		// rather than through the catch below.
		if (null == taskId || "".equals(taskId)) {
			throw new JbpmException("无效的任务标识！");
		}
		TaskImpl task = null;
		String businessType = "";
		String businessRecordId = "";
		try {
			String taskType = "";
			String processInstanceId = "";
			task = (TaskImpl) taskService.getTask(taskId);
			if (null == task) {
				throw new JbpmException("任务已经不存在！");
			}
			taskType = task.getTaskType();
			// getExeId serves as the process instance id for the end check further down.
			processInstanceId = task.getExeId();
			businessRecordId = task.getBusinessRecordId();
			businessType = task.getBusinessType();
			
			// A subtask whose parent task is no longer open is refused, and so is any task not in
			// the "open" state.
			if (null != task.getSuperTask() && !task.getSuperTask().getState().equals("open")) {
				throw new JbpmException("动态任务或者会签任务状态错误！");
			}
			if (!task.getState().equals("open")) {
				throw new JbpmException("任务状态错误！");
			}
			// A present money value is replaced by its string form, e.g. Integer 500 becomes
			// "500". An absent or null value leaves the map as it was.
			String money = "";
			if (null == variables.get("money")) {
				money = "";
			} else {
				money = variables.get("money").toString();
			}
			if (StringUtils.isNotEmpty(money)) {
				variables.put("money", money);
			}
			variables.remove("commentContent");
			// Countersignature subtasks return whether the vote failed; common tasks return
			// whether a reject or revoke led into a commit-type task.
			if ("countersignatureTask".equals(taskType)) {
				isSuccess = completeCounterSignatureTask(userCode, task,
						transitionName, variables);
			} else {
				isSuccess = completeCommonTask(userCode, task, transitionName,
						variables);
			}
			variables.put("commentContent", comment);
			// Because commentContent was just put back, this branch runs on every successful
			// completion and adds exactly one comment.
			if (null != variables && !variables.isEmpty()) {
				String commentType = "";
				if (variables.get("commentType") == null) {
					commentType = "";
				} else {
					commentType = variables.get("commentType").toString();
				}
				// Any "$" in the user's text is replaced with a full-width sign and the result is
				// HTML-escaped, so the first "$" in the stored comment separates type from
				// content. Example: type "同意" with text "a<b" is stored as "同意$a&lt;b"; an empty
				// text gives "同意$".
				String commentCenter = StringEscapeUtils.escapeHtml(comment.replaceAll("\\$","＄"));
				String taskComment = "";
				if ("".equals(commentCenter)) {
					taskComment = commentType + "$";
				} else {
					taskComment = commentType + "$" + commentCenter;
				}
				taskService.addTaskComment(taskId, taskComment);
			}
			boolean isEnded = workflowQueryService
					.isEndedByProcessInstanceId(processInstanceId);
			return new CompleteTaskResult(isEnded, isSuccess, processInstanceId,
					businessType, businessRecordId, null);
		} catch (Exception e) {
			if( e.getCause() != null){
				throw new JbpmException(e.getCause().getMessage());
			}
			logger.error(e.getMessage(), e);
			throw new JbpmException("完成任务时错误:" + e.getMessage());
		}
	}

	/**
	 * Completes a non-countersign task along transitionName. For a reject ("拒绝") or revoke ("撤销"),
	 * it also reports whether that transition leads into a task activity whose identify type is
	 * "commit-type". The lookup reads the execution's current activity, so it must run before the
	 * task is completed.
	 */
	private boolean completeCommonTask(String userCode, TaskImpl task,
			String transitionName, Map variables) {
		variables.put("TaskType", "CommonTask");
		String commitType = "";
		boolean isCommitType = false;
		if("拒绝".equals(variables.get("commentType")) || "撤销".equals(variables.get("commentType")))
		{	
			ActivityImpl source1 = ((ExecutionImpl) executionService
					.findExecutionById(task.getExecutionId())).getActivity();
			TransitionImpl pvmTransition = source1
					.getOutgoingTransition(transitionName);
			ActivityImpl destination = pvmTransition.getDestination();
			ActivityBehaviour activityBehaviour = destination
					.getActivityBehaviour();

			if (activityBehaviour instanceof TaskActivity) {
				commitType = ((TaskActivity) activityBehaviour)
						.getTaskDefinition().getIdentifyType();
				if ("commit-type".equals(commitType)) {
					isCommitType = true;
				}
			}
		}
		String taskId = task.getId();

		// An unclaimed task is first taken by userCode, so the completion happens with an assignee
		// set.
		if (null == task.getAssignee()) {
			taskService.takeTask(taskId, userCode);
		}
		// taskAgent records userCode only when the user is the task's agent; an empty string marks
		// the assignee acting directly. A comma-separated agent list never equals a single user
		// code, so in that case taskAgent is empty.
		if (userCode.equals(task.getAgentId())) {
			variables.put("taskAgent", userCode);
		} else {
			variables.put("taskAgent", "");
		}
		taskService.completeTask(taskId, transitionName, variables);
		return isCommitType;
	}

	/**
	 * Completes the caller's countersign subtask and saves a history record for it. It keeps
	 * running vote totals as the string variables allVotes and passVotes on the parent task; a
	 * vote counts as passing only when commentType is "同意". When the parent's subtask set has
	 * exactly one entry at the end, the parent is resolved through
	 * completeCounterSignatureSingleTask. Returns true only if that resolution rejected.
	 */
	private boolean completeCounterSignatureTask(String userCode,
			TaskImpl task, String transitionName, Map variables) {
		variables.put("TaskType", "SignatureTask");
		Session session = WorkflowFacade.getSession();
		TaskImpl superTask = null;
		superTask = task.getSuperTask();
		Set subTaskSet = new HashSet();
		subTaskSet = superTask.getSubTasks();
		int passVotes = 0;
		// allVotes starts as the number of subtasks and is replaced by the stored total once the
		// parent carries both totals.
		int allVotes = subTaskSet.size();
		boolean isBack = false;
		Set vars = new HashSet();
		Map nextVariables = new HashMap();
		TaskDefinitionImpl taskDefinitionImpl = superTask.getTaskDefinition();
		String countersignType = taskDefinitionImpl.getCountersignType();
		String countersignValue = taskDefinitionImpl.getCountersignValue();
		int countersignNumber = 0;
		// A blank countersign value leaves the threshold at 0; a non-numeric one throws
		// NumberFormatException.
		if (StringUtils.isNotEmpty(countersignValue)) {
			countersignNumber = Integer.parseInt(countersignValue);
		}
		HistoryTaskImpl historyTask = null;
		TaskImpl reassignSubTask = null;
		Iterator it = subTaskSet.iterator();
		while (it.hasNext()) {
			reassignSubTask = (TaskImpl) it.next();
			// Only the subtask matching the given task is processed; the other subtasks stay open.
			if (reassignSubTask.getId().equals(task.getId())) {
				historyTask = WorkflowServiceHelper.createHistoryTask(
						reassignSubTask, superTask, transitionName);

				historyTask
						.setHistoryProcessInstance(new HistoryProcessInstanceImpl(
								task.getExecution()));
				historyTask.setExeId(task.getExeId());
				historyTask.setApplicationUser(task.getApplicationUser());
				// Three cases decide whom the history row names. A user acting as agent keeps the
				// original assignee and is recorded as agent. A user matching the agency id or the
				// assignee clears the agent. Anyone else is recorded as assignee and passed on as
				// the userCode variable.
				if (userCode.equals(reassignSubTask.getAgentId())) {
					variables.put("taskAgent", userCode);
					historyTask.setAssignee(reassignSubTask.getAssignee());
					historyTask.setAgentId(userCode);
				} else if (userCode.equals(reassignSubTask.getAgencyId())
						|| userCode.equals(reassignSubTask.getAssignee())) {
					variables.put("taskAgent", "");
					historyTask.setAgentId(null);
				} else {
					variables.put("userCode", userCode);
					historyTask.setAssignee(userCode);
				}
				// Completed without a transition name, so the subtask simply ends; the parent's
				// outcome is decided separately.
				taskService.completeTask(reassignSubTask.getId(), variables);
				session.save(historyTask);

				vars.add("allVotes");
				vars.add("passVotes");
				// Reads the running totals from the parent. The first vote finds none and keeps
				// the subtask count and 0. Example: with 3 subtasks, a first "同意" stores "3" and
				// "1"; a following "拒绝" reads 3 and 1 and stores them unchanged.
				nextVariables = taskService.getVariables(superTask.getId(),
						vars);
				String strallVotes = (String) nextVariables.get("allVotes");
				String strpassVotes = (String) nextVariables.get("passVotes");
				if (StringUtils.isNotEmpty(strallVotes)
						&& StringUtils.isNotEmpty(strpassVotes)) {
					allVotes = Integer.parseInt(strallVotes);
					passVotes = Integer.parseInt(strpassVotes);
				}
				Map tmap = new HashMap();
				if ("同意".equals(variables.get("commentType"))) {
					passVotes += 1;
				}
				tmap.put("allVotes", String.valueOf(allVotes));
				tmap.put("passVotes", String.valueOf(passVotes));
				taskService.setVariables(superTask.getId(), tmap);
			}
		}
		if (subTaskSet.size() == 1) {
			isBack = completeCounterSignatureSingleTask(allVotes, passVotes,
					countersignType, countersignNumber, nextVariables,
					superTask, transitionName);
		}
		return isBack;
	}

	/**
	 * Completes the parent countersign task. WorkflowServiceHelper.isPassThroungh judges the
	 * totals against the countersign type and number and picks the flag "true" or "false"; the
	 * query service turns the flag into the parent's transition name. Failure also sets
	 * commentType "拒绝" and makes the method return true.
	 */
	private boolean completeCounterSignatureSingleTask(int allVotes,
			int passVotes, String countersignType, int countersignNumber,
			Map nextVariables, TaskImpl superTask, String transitionName) {

		boolean isReject = false;
		// Clearing userCode and taskAgent keeps the last voter's values from being applied to the
		// parent's completion.
		nextVariables.put("userCode", "");
		nextVariables.put("taskAgent", "");
		String beTransitionName = "";
		if (WorkflowServiceHelper.isPassThroungh(allVotes, passVotes,
				countersignType, countersignNumber)) {
			beTransitionName = "true";
			nextVariables.put("counterSignResult", "true");
		} else {
			isReject = true;
			beTransitionName = "false";
			nextVariables.put("counterSignResult", "false");
			nextVariables.put("commentType", "拒绝");
		}
		// The totals are set to null so a later read finds them empty and falls back to the
		// subtask count.
		nextVariables.put("allVotes", null);
		nextVariables.put("passVotes", null);
		String TransitionName = workflowQueryService.getTaskTransition(
				superTask.getId(), beTransitionName);
		
		taskService.completeTask(superTask.getId(), TransitionName,nextVariables);
		return isReject;
	}

	/**
	 * Ends the whole process instance owning an open task, with end state "ended". A missing or
	 * non-open task raises code "1005".
	 */
	public void endProcessInstance(String taskId) {
		logger.info("终止流程实例,任务标识：" + taskId);
		if (StringUtils.isBlank(taskId)) {
			throw new WorkflowException("1001",
					"任务ID不能为空");
		}
		TaskImpl task = null;
		try {
			task = (TaskImpl) taskService.getTask(taskId);
			if (null == task) {
				throw new WorkflowException(
						"1005", "任务已经不存在！");
			}
			if (!task.getState().equals("open")) {
				throw new WorkflowException(
						"1005", "任务状态错误！");
			}
			executionService
					.endProcessInstance(task.getExeId(), "ended");
		}
		catch (WorkflowException e) {
			logger.error(e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			String promptMsg = "结束流程时异常!";
			logger.error(promptMsg + e.getMessage(), e);
			throw new WorkflowException(e,
					"1005", promptMsg
							+ e.getMessage());
		}
	}

	/**
	 * Ends the instance by id and returns "ended". The state passed to the engine is the literal
	 * "ended", whatever endState holds.
	 */
	public String endProcessInstance(String processInstanceId,
			String endState) {
		logger.info("终止流程实例,任务标识：" + processInstanceId + ";结束状态：" + endState);
		if (StringUtils.isBlank(processInstanceId)) {
			throw new WorkflowException("1001",
					"流程实例ID不能为空");
		}
		try {
			executionService.endProcessInstance(processInstanceId, "ended");
		} catch (Exception e) {
			String promptMsg = "结束流程时异常!";
			logger.error(promptMsg + e.getMessage(), e);
			throw new WorkflowException(e,
					"1005", promptMsg
							+ e.getMessage());
		}
		return "ended";
	}

	/**
	 * Sets the variable "error-end" to "true" on the instance and then ends it. If the business
	 * configuration names a class in BUSINESS_CLASS_NAME, it instantiates that class and calls its
	 * stopWorkflow(String) with the instance id. The variable is written before ending, while the
	 * execution still exists.
	 */
	public String endProcessInstanceforChangeStatus(String processInstanceId,
			 String businessType) {
		logger.info("流程实例标识：" + processInstanceId +",业务类型："+businessType);
		String processInstanceIdKey = "error-end";
		if (StringUtils.isBlank(processInstanceId)) {
			throw new WorkflowException("1001",
					"流程实例ID不能为空");
		}
		if (StringUtils.isBlank(businessType)) {
			throw new WorkflowException("1001",
					"业务类型不能为空");
		}
		 try {
			executionService.setVariable(processInstanceId, processInstanceIdKey, "true") ;
			 String processResult = endProcessInstance(processInstanceId,"");
			 String processDefinitionName = "";
			 Map result = new HashMap();
			 result = getJpbm4BusinessInfo(businessType);
             if(StringUtils.isNotEmpty((String) result.get("BUSINESS_CLASS_NAME")))
             {
            	processDefinitionName = (String) result.get("BUSINESS_CLASS_NAME");
             }
            if(!"".equals(processDefinitionName))
			{
            	Object obj = null;
				// Class.forName plus newInstance needs an accessible no-argument constructor. A
				// missing class or method is wrapped as code "1005" after the instance has already
				// been ended above.
				obj = Class.forName(processDefinitionName).newInstance(); 
				 ReflectionUtils.invokeMethod(obj,
						"stopWorkflow",
						new Class[] { String.class },
						new String[] { processInstanceId } );
			}
			return processResult;
		}
		 catch (WorkflowException e) {
			logger.error(e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			String promptMsg = "结束流程时异常!";
			logger.error(promptMsg + e.getMessage(), e);
			throw new WorkflowException(e,
					"1005", promptMsg
							+ e.getMessage());
		}
	}

	/**
	 * Claims a group task for userCode unless it already has an assignee; in that case the
	 * existing assignee is returned and nothing changes. After a claim the empty string is
	 * returned. The claim sets this task's participations to state "0" and stores the user's
	 * authorised agents for the business type as the task's agentId.
	 */
	public String takeTaskFromGroup(String taskId, String userCode, String groupId) {

		logger.info("任务标识：" + taskId + ",用户编码：" + userCode + ",组标识：" + groupId);
		if (StringUtils.isBlank(taskId)) {
			throw new WorkflowException("1001",
					"任务ID不能为空！");
		}
		if (StringUtils.isBlank(userCode)) {
			throw new WorkflowException("1001",
					"用户编码不能为空！");
		}
		if (StringUtils.isBlank(groupId)) {
			throw new WorkflowException("1001",
					"组ID不能为空！");
		}
		String assignee = "";
		TaskImpl taskImpl = null;
		try {
			// The local taskService shadows the inherited static field, cast to TaskServiceImpl.
			TaskServiceImpl taskService = (TaskServiceImpl) WorkflowServiceImpl.taskService;
			Task task = taskService.getTask(taskId);
			if (task != null && null != task.getAssignee() && !"".equals(task.getAssignee())) {
				assignee = task.getAssignee();
			} else {
				taskService.takeTask(taskId, userCode);
				Session session = WorkflowFacade.getSession();
				// The task is loaded as a Hibernate entity so that changes to participations and
				// agentId go through the session's tracked object.
				taskImpl = (TaskImpl) session.get(TaskImpl.class , new Long(taskId));
				Set set = taskImpl.getParticipations();
				Iterator it = set.iterator();
				while (it.hasNext()) {
					ParticipationImpl participation = (ParticipationImpl) it
							.next();
					if (participation.getTask().getId().equals(taskId)) {
						participation.setState("0");
					}
				}
				String businessType = taskImpl.getBusinessType();
				Map map = new HashMap();
				map.put("userCode", userCode);
				map.put("businessType", businessType);
				map.put("agencyId", "");
				map.put("departmentId", "");
				map.put("conn", WorkflowFacade.getConnection());
				String agentId = "";
                agentId = authorizedManagement.getAuths(map);
				// An empty result leaves the agentId already on the task untouched.
				if (!"".equals(agentId)) {
					taskImpl.setAgentId(agentId);
				}
			}
		} 
		catch (WorkflowException e) {
			logger.error(e.getMessage(), e);
			throw e;
		}catch (Exception e) {
			String promptMsg = "拾取组任务时异常!";
			logger.error(promptMsg + e.getMessage(), e);
			throw new WorkflowException(e,
					"1005", promptMsg
							+ e.getMessage());
		}
		return assignee;
	}

	/**
	 * Undoes a group claim: participations in state "0" go back to "1", any agentId is cleared and
	 * the task is unassigned. All of this happens only when the task has participations; a task
	 * without them keeps its assignee.
	 */
	public void revertTaskToGroup(String taskId, String userCode,
			String groupId) {

		logger.info("任务标识：" + taskId + ",用户编码：" + userCode + ",组标识：" + groupId);
		if (StringUtils.isBlank(taskId)) {
			throw new WorkflowException("1001",
					"任务ID不能为空！");
		}
		if (StringUtils.isBlank(userCode)) {
			throw new WorkflowException("1001",
					"用户编码不能为空！");
		}
		if (StringUtils.isBlank(groupId)) {
			throw new WorkflowException("1001",
					"组ID不能为空！");
		}
		Set set = null;
		try {
			TaskServiceImpl taskService = (TaskServiceImpl) WorkflowServiceImpl.taskService;
			Session session = WorkflowFacade.getSession();
			TaskImpl taskImpl = (TaskImpl) session.get(TaskImpl.class, new Long(taskId));
			set = taskImpl.getParticipations();
			if (null != set && set.size() > 0) {
				Iterator it = set.iterator();
				while (it.hasNext()) {
					ParticipationImpl participation = (ParticipationImpl) it
							.next();
					if (participation.getTask().getId().equals(taskImpl.getId())
							&& "0".equals(participation.getState())) {
						participation.setState("1");
					}
				}
				if (null != taskImpl.getAgentId()) {
					taskImpl.setAgentId(null);
				}
			}
			if (null != set && set.size() > 0) {
				taskService.assignTask(taskId, null);
			}
		}
		catch (WorkflowException e) {
			logger.error(e.getMessage(), e);
			throw e;
		} 
		catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowException(e,
					"1005", e.getMessage());
		}
	}

	/**
	 * True when the engine's process instance query for the definition id returns at least one
	 * instance; query failures become code "1005".
	 */
	public boolean isExistProcessInstance(String processDefinitionId) {
		logger.info("流程定义标识：" + processDefinitionId);
		if (null == processDefinitionId || "".equals(processDefinitionId)) {
			throw new WorkflowException("1001",
					"流程定义ID不能为空！");
		}
		List processList = new ArrayList();
		try {
			processList = executionService.createProcessInstanceQuery()
					.processDefinitionId(processDefinitionId).list();
		} 
		catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowException(e,
					"1005", e.getMessage());
		}
		if (null != processList && !processList.isEmpty()
				&& processList.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Removes agentId from agent lists across all tasks returned by an unrestricted task query.
	 * Tasks assigned to userCode in businessType that carry an agent have their whole agentId
	 * cleared. Other tasks whose comma-separated list contains userCode have agentId dropped from
	 * the list. The last matched task's execution then has its newest completed history task's
	 * next operators reset.
	 */
	public void recoveryTaskAgent(String businessType, String userCode,
			String agentId) {

		logger.info("业务类型：" + businessType + ",用户编码：" + userCode + ",代理人标识："
				+ agentId);
		if (StringUtils.isBlank(businessType)) {
			throw new WorkflowException("1001",
					"业务类型不能为空");
		}
		if (StringUtils.isBlank(userCode)) {
			throw new WorkflowException("1001",
					"用户编码不能为空");
		}
		if (StringUtils.isBlank(agentId)) {
			throw new WorkflowException("1001",
					"代理人ID不能为空");
		}
		String processInstanceId = "";
		String assignee = "";
		String agentIds = "";
		List list = null;
		try {
			TaskServiceImpl taskService = (TaskServiceImpl) WorkflowServiceImpl.taskService;
			// Every task is loaded and filtered in memory. Only the last matching task's
			// execution, assignee and agents survive the loop for the history update below.
			list = taskService.createTaskQuery().list();
			TaskImpl taskImpl = null;
			Session session = WorkflowFacade.getSession();
			Iterator it = list.iterator();
			while (it.hasNext()) {
				TaskImpl taskTo = (TaskImpl) it.next();
				if ((null != taskTo.getAssignee()) && (null != taskTo.getBusinessType())
						&& (null != taskTo.getAgentId())) {
					if (taskTo.getAssignee().equals(userCode)
							&& taskTo.getBusinessType().equals(businessType)) {
						taskImpl = (TaskImpl) session.get(TaskImpl.class,
								new Long(taskTo.getId()));
						if (null != taskImpl.getAgentId()
								&& !"".equals(taskImpl.getAgentId())) {
							taskImpl.setAgentId(null);
						}
						assignee = taskImpl.getAssignee();
						if (null != taskImpl.getAgentId()
								&& !"".equals(taskImpl.getAgentId())) {
							agentIds = taskImpl.getAgentId();
						}
						processInstanceId = taskImpl.getExecutionId();
					} else {
						if (null != taskTo.getAgentId()
								&& !"".equals(taskTo.getAgentId())) {
							taskImpl = (TaskImpl) session.get(TaskImpl.class,
									new Long(taskTo.getId()));
							// Wrapping the list and the user code in commas makes the check match
							// whole entries only: in list "a1,u7" the user "u7" matches but "u"
							// does not. Lists without a comma are skipped by the first condition.
							if (taskImpl.getAgentId().indexOf(",") != -1
									&& ("," + taskImpl.getAgentId() + ",").indexOf("," + userCode + ",") != -1
									&& taskImpl.getBusinessType().equals(
											businessType)) {
								// Example: list "a1,u7,a2", userCode "u7" and agentId "a1" build
								// "u7,a2,", and the trailing comma is then cut to give "u7,a2".
								String newAgentIds = "";
								String[] tmp = taskImpl.getAgentId().split(
										"\\,");
								for (int i = 0; i < tmp.length; i++) {
									if (!tmp[i].equals(agentId)) {
										newAgentIds += tmp[i] + ",";
									}
								}
								if (StringUtils.isNotBlank(newAgentIds)
										&& newAgentIds.indexOf(",") != -1) {
									newAgentIds = newAgentIds.substring(0,
											newAgentIds.lastIndexOf(","));
								}
								// If every entry equals agentId the result is blank and the old
								// list is kept.
								if (StringUtils.isNotBlank(newAgentIds)) {
									taskImpl.setAgentId(newAgentIds);
								}
							}
							assignee = taskImpl.getAssignee();
							if (StringUtils.isNotBlank(taskImpl.getAgentId())) {
								agentIds = taskImpl.getAgentId();
							}
							processInstanceId = taskImpl.getExecutionId();
						}
					}
				}
			}
			if ((null != processInstanceId) && (!"".equals(processInstanceId))) {
				HistoryTaskImpl historyTaskImpl = null;
				// Finds the completed history tasks of the last matched execution, newest first by
				// database id, and keeps only the first.
				String hql = "select ht from "
						+ HistoryTaskImpl.class.getName()
						+ " as ht where ht.executionId = :executionId and ht.state = :state order by ht.dbid desc";
				Query q = session.createQuery(hql);
				q.setParameter("executionId", processInstanceId);
				q.setParameter("state", "completed");
				List htlist = null;
				htlist = q.list();
				if (null != htlist && !htlist.isEmpty()) {
					historyTaskImpl = (HistoryTaskImpl) htlist.get(0);
				}
				if (null != historyTaskImpl) {
					WorkflowServiceHelper.resetHistoryTaskNextOperators(historyTaskImpl, session,
							assignee, agentIds);
				}
			}
		} 
		catch (WorkflowException e) {
			logger.error(e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowException(e,
					"1005", e.getMessage());
		}
	}

	/**
	 * Appends agentId to the agent list of tasks assigned to userCode in businessType, and of
	 * other tasks in that business type whose list already contains userCode. A task with no agent
	 * gets agentId alone. Like recoveryTaskAgent, it then resets the next operators of the newest
	 * completed history task of the last matched execution. Repeated calls append the same id
	 * again, since nothing checks whether it is already listed.
	 */
	public void updateTaskAssignee(String businessType, String userCode,
			String agentId) {

		logger.info("业务类型：" + businessType + ",用户编码：" + userCode + ",代理人标识："
				+ agentId);
		if (StringUtils.isBlank(businessType)) {
			throw new WorkflowException("1001",
					"业务类型不能为空");
		}
		if (StringUtils.isBlank(userCode)) {
			throw new WorkflowException("1001",
					"用户编码不能为空");
		}
		if (StringUtils.isBlank(agentId)) {
			throw new WorkflowException("1001",
					"代理人ID不能为空");
		}
		String processInstanceId = "";
		String assignee = "";
		String agentIds = "";
		List list = null;
		try {
			Session session = WorkflowFacade.getSession();
			TaskServiceImpl taskService = (TaskServiceImpl) WorkflowServiceImpl.taskService;
			list = taskService.createTaskQuery().list();
			TaskImpl taskImpl = null;
			Iterator it = list.iterator();
			while (it.hasNext()) {
				TaskImpl taskTo = (TaskImpl) it.next();
				if ((null != taskTo.getAssignee()) && (null != taskTo.getBusinessType())
						&& (taskTo.getAssignee().equals(userCode))
						&& taskTo.getBusinessType().equals(businessType)) {
					taskImpl = (TaskImpl) session.get(TaskImpl.class, new Long(
							taskTo.getId()));
					String newAgentIds = "";
					// Example: an existing "a1" plus agentId "a2" gives "a1,a2"; an empty or null
					// list gives "a2".
					if (null != taskImpl.getAgentId()
							&& !"".equals(taskImpl.getAgentId())) {
						if (taskImpl.getAgentId().indexOf(",") != -1) {
							newAgentIds = taskImpl.getAgentId() + ","
									+ agentId;
						} else {
							newAgentIds = taskImpl.getAgentId() + "," + agentId;
						}
					} else {
						newAgentIds = agentId;
					}
					if (StringUtils.isNotBlank(newAgentIds)) {
						taskImpl.setAgentId(newAgentIds);
					}
					if (null != taskImpl) {
						processInstanceId = taskImpl.getExecutionId();
						assignee = taskImpl.getAssignee();
						if (null != taskImpl.getAgentId()
								&& !"".equals(taskImpl.getAgentId())) {
							agentIds = taskImpl.getAgentId();
						}
					}
				} else {
					// Matches whole entries the same way as recoveryTaskAgent, then appends
					// agentId to the existing list.
					if (null != taskTo.getAgentId()
							&& !"".equals(taskTo.getAgentId())
							&& ("," + taskTo.getAgentId() + ",").indexOf("," + userCode + ",") != -1
							&& taskTo.getBusinessType().equals(businessType)) {
						taskImpl = (TaskImpl) session.get(TaskImpl.class,
								new Long(taskTo.getId()));
						String newAgentIds = "";
						newAgentIds = taskImpl.getAgentId() + "," + agentId;
						if (StringUtils.isNotBlank(newAgentIds)) {
							taskImpl.setAgentId(newAgentIds);
						}
						if (null != taskImpl) {
							processInstanceId = taskImpl.getExecutionId();
							assignee = taskImpl.getAssignee();
							if (null != taskImpl.getAgentId()
									&& !"".equals(taskImpl.getAgentId())) {
								agentIds = taskImpl.getAgentId();
							}
						}
					}
				}
			}
			if ((null != processInstanceId) && (!"".equals(processInstanceId))) {
				HistoryTaskImpl historyTaskImpl = null;
				String hql = "select ht from "
						+ HistoryTaskImpl.class.getName()
						+ " as ht where ht.executionId = :executionId and ht.state = :state order by ht.dbid desc";
				Query q = session.createQuery(hql);
				q.setParameter("executionId", processInstanceId);
				q.setParameter("state", "completed");
				List htlist = null;
				htlist = q.list();
				if (null != htlist && !htlist.isEmpty()) {
					historyTaskImpl = (HistoryTaskImpl) htlist.get(0);
				}
				if (null != historyTaskImpl) {
					WorkflowServiceHelper.resetHistoryTaskNextOperators(historyTaskImpl, session,
							assignee, agentIds);
				}
			}
		}
		catch (WorkflowException e) {
			logger.error(e.getMessage(), e);
			throw e;
		}
		catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowException(e,
					"1005", e.getMessage());
		}
	}

	/**
	 * Suspends the instance found by the query service through WorkflowServiceHelper and returns
	 * the execution's state afterwards.
	 */
	public String suspendProcessInstance(String processInstanceId) {
		logger.info("流程实例标识：" + processInstanceId);
		if (null == processInstanceId || "".equals(processInstanceId)) {
			throw new WorkflowException("1001",
					"流程实例ID不能为空！");
		}
		ExecutionImpl executionImpl = null;
		try {
			executionImpl = (ExecutionImpl) workflowQueryService.findProcessInstanceById(processInstanceId);
			 WorkflowServiceHelper.suspendProcessInstance(executionImpl);
		} catch (WorkflowException e) {
			logger.error(e.getMessage(), e);
			throw e;
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowException(e,
					"1005", e.getMessage());
		}
		return executionImpl.getState();
	}

	/**
	 * Resumes the instance found by the query service through WorkflowServiceHelper and returns
	 * the execution's state afterwards.
	 */
	public String resumeProcessInstance(String processInstanceId) {
		logger.info("流程实例标识：" + processInstanceId);
		if (null == processInstanceId || "".equals(processInstanceId)) {
			throw new WorkflowException("1001",
					"流程实例ID不能为空！");
		}
		ExecutionImpl executionImpl = null;
		try {
			executionImpl = (ExecutionImpl) workflowQueryService.findProcessInstanceById(processInstanceId);
			WorkflowServiceHelper.resumeProcessInstance(executionImpl);
		} catch (WorkflowException e) {
			logger.error(e.getMessage(), e);
			throw e;
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowException(e,
					"1005", e.getMessage());
		}
		return executionImpl.getState();
	}

	/**
	 * Adds an outgoing transition, marked pass "false", from the task's current activity (found by
	 * the task's name) to the named activity in the in-memory process definition, and returns its
	 * name. Example: activityName "Review" yields "toReview". The loop only logs the names of the
	 * other task activities.
	 */
	public String addOutTransition(String taskId, String activityName) {

		logger.info("任务标识：" + taskId + ",节点名称：" + activityName);
		TaskImpl taskImpl = null;
		try {
			taskImpl = (TaskImpl) taskService
					.getTask(taskId);
			ProcessDefinitionImpl processDefinition = taskImpl
					.getProcessInstance().getProcessDefinition();
			List activityList = processDefinition.getActivities();
			ActivityImpl itActivity = null;
			for (Iterator it = activityList.iterator(); it.hasNext();) {
				itActivity = (ActivityImpl) it.next();
				if ("task".equals(itActivity.getType()) && 
					!itActivity.getName().equals(taskImpl.getName())) {
					logger.info(itActivity.getName());
				}
			}
			ActivityImpl fromActivity = processDefinition
					.findActivity(taskImpl.getName());
			ActivityImpl destinationActivity = processDefinition
					.findActivity(activityName);
			TransitionImpl newTransition = fromActivity
					.createOutgoingTransition();
			newTransition.setName("to" + activityName);
			newTransition.setDestination(destinationActivity);
			newTransition.setPass("false");
			fromActivity.addOutgoingTransition(newTransition);
			return newTransition.getName();
		} catch (WorkflowException e) {
			logger.error(e.getMessage(), e);
			throw e;
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowException(e,
					"1005", e.getMessage());
		}
	}

	/**
	 * Moves a process back to the activity of a completed history task. It finds the open task
	 * that now follows it and adds a temporary "_transition_for_rollback_" transition back to the
	 * history task's activity. The open task is completed along it with "撤销" and delegateUserCode
	 * set to userCode, and the transition is removed. Finally, history rows for both the history
	 * task and the completed task are deleted.
	 */
	public CompleteTaskResult undoTaskByTaskId(String taskId, String userCode) {
		logger.info("任务标识：" + taskId + ",用户编码：" + userCode);
		CompleteTaskResult completeTaskResult = null;
		try {
			Session session = WorkflowFacade.getSession();
			HistoryTaskImpl historyTask = (HistoryTaskImpl) session.get(
					HistoryTaskImpl.class, new Long(taskId));
			List list = taskService.createTaskQuery().processInstanceId(
					historyTask.getExeId()).list();
			Task t = null;
			// When the instance has open tasks the first one is used, unless the instance has
			// child executions; then the task on the history task's own execution is taken
			// instead.
			if (list != null && list.size() > 0) {
				t = (Task) list.get(0);
				Execution exe = executionService.createProcessInstanceQuery()
						.processInstanceId(historyTask.getExeId())
						.uniqueResult();
				if (exe.getExecutions() != null
						&& exe.getExecutions().size() > 0) {
					t = (Task) taskService.createTaskQuery().executionId(
							historyTask.getExecutionId()).list().get(0);
				}
			} else {
				// With no open task on the instance, the search uses the history task's execution,
				// or the sub-process instance when that sub-process has no child executions.
				ProcessInstance pi = executionService
						.createProcessInstanceQuery().processInstanceId(
								historyTask.getExeId()).uniqueResult();
				String exeId = null;
				if (pi.getSubProcessInstance() != null) {
					if (pi.getSubProcessInstance().getExecutions() != null
							&& pi.getSubProcessInstance().getExecutions()
									.size() > 0) {
						exeId = historyTask.getExecutionId();
					} else {
						exeId = pi.getSubProcessInstance().getId();
					}
				} else {
					exeId = historyTask.getExecutionId();
				}
				t = (Task) taskService.createTaskQuery().executionId(exeId)
						.list().get(0);
			}
			ExecutionImpl exeImpl = (ExecutionImpl) executionService
					.findExecutionById(t.getExecutionId());
			ActivityImpl fromActivity = exeImpl.getActivity();
			TransitionImpl tmpTransition = fromActivity
					.createOutgoingTransition();
			List incomings = fromActivity.getIncomingTransitions();
			tmpTransition.setName("_transition_for_rollback_");
			tmpTransition.setPass("false");
			// The destination is the source of an incoming transition whose source activity is
			// named like the history task. If none matches, the temporary transition gets no
			// destination.
			for (Iterator iter = incomings.iterator(); iter.hasNext();) {
				TransitionImpl transition = (TransitionImpl) iter.next();
				ActivityImpl destination = transition.getSource();
				String destinationname = destination.getName();
				if (historyTask.getName().equals(destinationname)) {
					tmpTransition.setDestination(destination);
				}
			}
			Map variables = new HashMap();
			variables.put("commentType", "撤销");
			variables.put("delegateUserCode", userCode);
			try {
				completeTaskResult = completeTask(userCode, t.getId(),
						"_transition_for_rollback_", variables, true);
				// delegateUserCode is cleared on the execution after completion so it does not
				// carry into later steps.
				executionService.setVariable(t.getExecutionId(), "delegateUserCode", "");
			} finally {
				// Runs even when completion fails, so the temporary transition does not stay on
				// the definition.
				fromActivity.removeOutgoingTransition(tmpTransition);
			}
			// Each id runs through the three deletes in order, activity instance history and
			// detail history before the history task row they point to.
			String[] id = { historyTask.getId(), t.getId() };
			String[] sql = {
					"delete JBPM4_HIST_ACTINST where HTASK_ = ?",
					"delete JBPM4_HIST_DETAIL where HTASK_ = ?",
					"delete JBPM4_HIST_TASK where DBID_ = ?" };
			for (int i = 0; i < id.length; i++) {
				for (int j = 0; j < sql.length; j++) {
					WorkflowServiceHelper.delHistory(session, sql[j], id[i]);
				}
			}
		}
		catch (WorkflowException e) {
			logger.error(e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowException(e,
					"1005", e.getMessage());
		}
		return completeTaskResult;
	}

	/**
	 * Removes every participant of the task and assigns it directly to userCode.
	 */
	public void assignTask(String taskId, String userCode) {
		logger.info("任务标识：" + taskId + ",用户编码：" + userCode);
		TaskImpl task = null;
		try {
			task = (TaskImpl) taskService
					.getTask(taskId);
			Set subSet = task.getAllParticipants();
			Iterator it = subSet.iterator();
            while(it.hasNext()){
            	ParticipationImpl pi =(ParticipationImpl) it.next();
            	task.removeParticipant(pi);
            }
			taskService.assignTask(taskId, userCode);
		}
		catch (WorkflowException e) {
			logger.error(e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new WorkflowException(e,
					"1005", e.getMessage());
		}
	}
}
