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
	 * @param hastenList
	 *            消息发送方式集合
	 * @param participants
	 *            接收消息的任务办理者（Assignable 或 Participant）集合
	 * @param hastenTemplate
	 *            催办消息模板编码
	 * @param variables
	 *            流程变量，填充模板.
	 * @param user
	 *            催办任务的用户
	 */
	public void taskHasten(List hastenList, List participants,
			String hastenTemplate, Map variables, WorkflowUser user);

	/**
	 * 抄送任务
	 * 
	 * @param carbonCopyInfos
	 *            抄送信息集合，每项 Map{hastenTemplate, receiverCode, carbonCopyWay}
	 * @param variables
	 *            流程变量，填充模板.
	 */
	public void taskCarbonCopy(List carbonCopyInfos, Map variables)
			throws Exception;

}
