package com.altedex.widgets.workflow.service;

import com.altedex.widgets.workflow.model.DynamicTaskInfo;
import com.altedex.widgets.workflow.model.TaskHastenInfo;
import com.altedex.widgets.workflow.model.WorkflowUser;

import java.util.List;
import java.util.Map;

/**
 * Assigns task participants, hastens tasks and sends carbon copies.
 */
public interface IDynamicTaskService {

	public void assignTaskParticipator(TaskHastenInfo taskHastenInfo,
			DynamicTaskInfo dynamicTaskInfo) throws Exception;

	/**
	 * Counter-signature counterpart of assignTaskParticipator, with the same two inputs.
	 */
	public void assignCounterSignatureTaskParticipator(
			TaskHastenInfo taskHastenInfo, DynamicTaskInfo dynamicTaskInfo)
			throws Exception;

	/**
	 * 催办任务
	 * 
	 * @param taskIdList
	 *            要催办的任务 Id 集合
	 * @param receiverList
	 *            接收消息的任务办理者 用户 Id 集合
	 * @param taskHastenMessage
	 *            任务催办消息
	 * @param transientVariables
	 *            需要保存到 Task 的附加参数.
	 * @param user
	 *            催办任务的用户
	 */
	public void taskHasten(List taskIdList, List receiverList,
			String taskHastenMessage, Map transientVariables, WorkflowUser user);

	/**
	 * 抄送任务
	 * 
	 * @param receiverList
	 *            接收消息的任务办理者 用户 Id 集合
	 * @param transientVariables
	 *            需要保存到 Task 的附加参数.
	 */
	public void taskCarbonCopy(List receiverList, Map transientVariables)
			throws Exception;

}
