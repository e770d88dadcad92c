/*
 * Serves MessageSenderImplementAction through the "MessageSenderImplement" table utility.
 * processor stores a paged selection as the context result. Each write method runs execute and
 * stores the returned string as the context message, which the action then copies into the
 * request.
 */
package com.altedex.widgets.sys.workflow.message.web;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;

import java.util.List;

/***************************************************************
 *
 * 消息发送实现配置操作类
 */
@SuppressWarnings("unchecked")
public class MessageSenderImplementOperate extends AbstractService
{
	public void processor() throws ToftException
	{
	 	List list = TableUtils.getUtils("MessageSenderImplement").doPageSelect(null,null);
	 	getContext().dataResult.setResult(list);
	}

	/**
	 * 描述：逻辑删除
	 */
	public void doLogicDelete() throws ToftException
	{
		// The shared parameter map gets operant "2" before execute runs, so the utility sees the
		// update code even though the action arrived here with code 6.
		getContext().getAllParams().put("operant","2");
		String result = TableUtils.getUtils("MessageSenderImplement").execute();
		getContext().dataResult.setMessage(result);
	}
	/**
	 * 描述：增加操作
	 */
	public void doInsert() throws ToftException
	{
		String result = TableUtils.getUtils("MessageSenderImplement").execute();
		// Only insert prefixes its message with "1|".
		getContext().dataResult.setMessage("1|"+result);
	}
	/**
	 * 描述：更新操作
	 */
	public void doUpdate() throws ToftException
	{
		String result = TableUtils.getUtils("MessageSenderImplement").execute();
		getContext().dataResult.setMessage(result);
	}
}
