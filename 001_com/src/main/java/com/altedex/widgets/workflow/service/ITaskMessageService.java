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
	 * @param userCode	用户编码
	 * @param templateCode	消息模板编码
	 * @param messageSenderTypes	发送方式集合
	 */
	public void sendMessageToUser(String userCode,
			String templateCode, Map variables,List messageSenderTypes,
			WorkflowUser user);
	
	/**
	 * 给用户组推送实时消息
	 * @param groupId	组Id
	 * @param templateCode	消息模板编码
	 * @param messageSenderTypes	发送方式集合
	 */
	public void sendMessageToGroup(String groupId,
			String templateCode, Map variables,List messageSenderTypes,
			WorkflowUser user);
	

}
