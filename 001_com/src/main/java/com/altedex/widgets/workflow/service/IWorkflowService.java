package com.altedex.widgets.workflow.service;

import com.altedex.widgets.workflow.model.CompleteTaskResult;

import java.util.List;
import java.util.Map;

/**
 * Starts, completes, reassigns, suspends and ends process instances and their tasks.
 */
public interface IWorkflowService {

	/**
	 * @param proDefId
	 * @param variables
	 * @return
	 */
	public String startProcessInstanceById(String proDefId, final Map variables);

	/**
	 * Starts by process definition key, where startProcessInstanceById takes a definition ID.
	 */
	public String startProcessInstanceByCode(String proDefKey, final Map variables);
	
	/**
	 * 完成提交节点
	 * @param proInstId
	 * @param userCode
	 * @return
	 */
	public List completeSubmitActivity(String proInstId, String userCode);

	/**
	 * 启动流程实例
	 * 并使用第一个节点的流向 
	 * 使流程流动到第一个后续节点
	 * @param agencyId		机构ID（SYS_AGENCY.ID）
	 * @param businessType	业务类型（JBPM4_BUSINESS.ID）
	 * @param variables
	 * @param userCode
	 * @return
	 */
	public CompleteTaskResult startProcessInstanceByMountInfo(String agencyId,
			String businessType, Map variables, String userCode);
	
	/**
	 * 重新提交流程
	 * @param agencyId
	 * @param businessType
	 * @param variables
	 * @param userCode
	 * @return
	 */
	public CompleteTaskResult reSubmitProcessInstance( String agencyId, String businessType,
			Map variables, String userCode);

	/**
	 *  提交任务
	 * @param userCode
	 * @param taskId
	 * @param transitionName
	 * @param variables
	 * @return
	 */
	public CompleteTaskResult completeTask(String userCode, String taskId,
			String transitionName, Map variables);

	/**
	 * 完成任务
	 * @param userCode
	 * @param variableMap
	 * @param taskIds
	 * @throws Exception
	 */
	public void completeTask(String userCode, Map variableMap, List taskIds)
			throws Exception;

	/**
	 * @param userCode		用户账号
	 * @param taskId		任务ID
	 * @param transitionName	流向名称
	 * @param variables		流程变量
	 * @param returnNextOperators
	 * @return				CompleteTaskResult 对象
	 */
	public CompleteTaskResult completeTask(String userCode, String taskId,
			String transitionName, Map variables, boolean returnNextOperators);

	/**
	 * Overload without a transition name, taking an isOASendProcess flag.
	 */
	public CompleteTaskResult completeTask(String userCode, String taskId,
			Map variables, boolean returnNextOperators) ;

	/**
	 * 
	 * @param taskId
	 * @param userCode      taskAssignee
	 * @param groupId
	 * @return
	 */
	public String takeTaskFromGroup(String taskId, String userCode, String groupId);

	/**
	 *                 任务回执
	 * @param taskId
	 * @param userCode
	 * @param groupId
	 */
	public void revertTaskToGroup(String taskId, String userCode, String groupId);

	/**
	 * Suspend and resume both return a String result.
	 */
	public String suspendProcessInstance(String proInstId);

	public String resumeProcessInstance(String proInstId);
	
	public boolean isExistProcessInstance( String processDefinitionId);

	/**
	 * @param proInstId		流程实例ID
	 * @param endState		（不使用，结束状态总为ended）
	 * @return	流程终止意见
	 */
	public String endProcessInstance(String proInstId, String endState);

	/**
	 * 流程审批状态
	 * @param proInstId		流程实例ID
	 * @param businessType	业务类型（JBPM4_BUSINESS.ID）
	 * @return					流程结束内容
	 */
	public String endProcessInstanceforChangeStatus(String proInstId,
			String businessType);

	/**
	 * 任务恢复代理人
	 * @param businessType
	 * @param userCode
	 * @param agentId
	 */
	public void recoveryTaskAgent(String businessType, String userCode,
			String agentId);

	/**
	 * Adds the agent to the open tasks of the user for the business type.
	 */
	public void updateTaskAssignee(String businessType, String userCode,
			String agentId);

	/**
	 * Ends the process instance of the given task, with no returned opinion.
	 */
	public void endProcessInstance(String taskId);

	public Map getJpbm4BusinessInfo(String businessType);

	/**
	 * 撤回任务
	 * @param taskId
	 * @param userCode
	 * @return
	 */
	public CompleteTaskResult undoTaskByTaskId(String taskId, String userCode);

	/**
	 * Assigns the task to the given user code.
	 */
	public void assignTask(String taskId, String userCode);
	


	
}
