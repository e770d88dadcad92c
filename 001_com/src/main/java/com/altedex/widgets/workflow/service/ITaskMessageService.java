package com.altedex.widgets.workflow.service;

import com.altedex.widgets.workflow.model.WorkflowUser;

import java.util.List;
import java.util.Map;

/**
 * Pushes real-time task messages to receivers, either as individual users or as user groups.
 */
public interface ITaskMessageService
{	
	
	/**
	 * 给单个用户推送实时消息
	 * @param taskId	任务Id
	 * @param taskMessage	消息内容
	 * @param receiverList	接收人Id集合
	 */
	public void sendMessageToUser(String taskId,
			String taskMessage, Map variables,List receiverList,
			WorkflowUser user);
	
	/**
	 * 给用户组推送实时消息
	 * @param taskId	任务Id
	 * @param taskMessage	消息内容
	 * @param receiverList	接收人Id集合
	 */
	public void sendMessageToGroup(String taskId,
			String taskMessage, Map variables,List receiverList,
			WorkflowUser user);
	

}
