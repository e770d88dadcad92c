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
	 * @param proDefKey
	 * @param mountInfo
	 * @param variables
	 * @param userCode
	 * @return
	 */
	public CompleteTaskResult startProcessInstanceByMountInfo(String proDefKey,
			String mountInfo, Map variables, String userCode);
	
	/**
	 * 重新提交流程
	 * @param proInstId
	 * @param transitionName
	 * @param variables
	 * @param userCode
	 * @return
	 */
	public CompleteTaskResult reSubmitProcessInstance( String proInstId, String transitionName,
			Map variables, String userCode);

	/**
	 *  提交任务
	 * @param taskId
	 * @param transitionName
	 * @param userCode
	 * @param variables
	 * @return
	 */
	public CompleteTaskResult completeTask(String taskId, String transitionName,
			String userCode, Map variables);

	/**
	 * 完成任务
	 * @param taskId
	 * @param variableMap
	 * @param subcribers
	 * @throws Exception
	 */
	public void completeTask(String taskId, Map variableMap, List subcribers)
			throws Exception;

	/**
	 * @param taskId		任务ID
	 * @param transitionName	流向名称
	 * @param userCode		用户账号
	 * @param variables		流程变量
	 * @param isOASendProcess
	 * @return				CompleteTaskResult 对象
	 */
	public CompleteTaskResult completeTask(String taskId, String transitionName,
			String userCode, Map variables, boolean isOASendProcess);

	/**
	 * Overload without a transition name, taking an isOASendProcess flag.
	 */
	public CompleteTaskResult completeTask(String taskId, String userCode,
			Map variables, boolean isOASendProcess) ;

	/**
	 * 
	 * @param taskId
	 * @param groupCode
	 * @param userCode      taskAssignee 用于日志记录
	 * @return
	 */
	public String takeTaskFromGroup(String taskId, String groupCode, String userCode);

	/**
	 *                 任务回执
	 * @param taskId
	 * @param groupCode
	 * @param userCode
	 */
	public void revertTaskToGroup(String taskId, String groupCode, String userCode);

	/**
	 * Suspend and resume both return a String result.
	 */
	public String suspendProcessInstance(String proInstId);

	public String resumeProcessInstance(String proInstId);
	
	public boolean isExistProcessInstance( String proInstId);

	/**
	 * @param proInstId		流程实例ID
	 * @param userCode		用户账号
	 * @return	流程终止意见
	 */
	public String endProcessInstance(String proInstId, String userCode);

	/**
	 * 流程审批状态
	 * @param proInstId		流程实例ID
	 * @param approvalStatus	审批状态
	 * @return					流程结束内容
	 */
	public String endProcessInstanceforChangeStatus(String proInstId,
			String approvalStatus);

	/**
	 * 任务恢复代理人
	 * @param taskId
	 * @param userCode
	 * @param isOASendProcess
	 */
	public void recoveryTaskAgent(String taskId, String userCode,
			String isOASendProcess);

	/**
	 * Changes the assignee of a task; the process instance ID is passed alongside the task ID.
	 */
	public void updateTaskAssignee(String taskId, String processInstanceId,
			String toassgin);

	/**
	 * Overload taking only the instance ID, with no user code and no returned opinion.
	 */
	public void endProcessInstance(String proInstId);

	public Map getJpbm4BusinessInfo(String bussinessRecordId);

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
