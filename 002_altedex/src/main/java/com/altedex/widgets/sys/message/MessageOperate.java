/*
 * Request handlers for the message widget. Each public method reads request parameters and the
 * logged-in user from the ToftContext, delegates to MessageManager, and publishes results as the
 * request attribute "result" or through dataResult. Simple messages are keyed by the user's login
 * name, while dynamic subscriptions use the user id. When RmiServlet.applicationType is "2",
 * listing and deleting simple messages are sent by class and method name through RmiClient instead
 * of running locally.
 */
package com.altedex.widgets.sys.message;

import com.altedex.core2.DBException;
import com.altedex.core2.FactoryException;
import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.integration.remote.RmiClient;
import com.altedex.core2.integration.remote.RmiServlet;
import com.altedex.core2.service.AbstractService;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageOperate extends AbstractService {

	public void messageView() throws DBException, FactoryException {
		ToftContext context = this.getContext();
		String userId = context.getUserInfo().getUserId();
		String loginName = context.getUserInfo().getLoginName();
		// The list holds one entry per subscribed dynamic message (TYPE '0'), followed by a single
		// simple-message summary (TYPE '1') built by this class's own getSimpleMessageInfo.
		List list = new MessageManager().getDynamicMessageInfo(userId);
		list.add(getSimpleMessageInfo(loginName));
		context.getRequest().setAttribute("result", list);
	}

	public void messageDetail() throws DBException {
		ToftContext context = this.getContext();
		
		
		
		// st is the comma separated read_flag filter and name is the title search text; missing
		// values become empty strings, so no title filter is applied.
		String type = context.getRequest().getParameter("st");
		String titleValue = context.getRequest().getParameter("name");

		type = (type != null) ? type : "";
		titleValue = (titleValue != null) ? titleValue : "";
		MessageManager messageManager = new MessageManager();
		// messageType "0" selects a dynamic message; any other value, including none, lists simple
		// messages.
		if ("0".equals(context.getRequest().getParameter("messageType"))) {
			String dynamicMessageId = context.getRequest().getParameter(
					"dynamicMessageId");
			List list = messageManager.getDynamicMessages(dynamicMessageId);
			context.getRequest().setAttribute("result", list);

		} else {

			HashMap result = new HashMap();
			if (RmiServlet.applicationType.equals("2")) {
				RmiClient client = new RmiClient();
				// The parameters are the login name, the read filter and the title text, in the
				// order getRmoteSimpleMessages declares them.
				Object[] param = new Object[] {
						context.getUserInfo().getLoginName(), type, titleValue };
				result = (HashMap) client.execute(
						"com.altedex.widgets.sys.message.MessageManager",
						"getRmoteSimpleMessages", param);
			} else {
				result = messageManager.getSimpleMessages(context.getUserInfo()
						.getLoginName(), type, titleValue);
			}
			List list = new ArrayList();
			// Both paths return the size-plus-index map, which is unpacked back into a List in
			// index order.
			for (int i = 0, size = Integer.parseInt(String.valueOf(result
					.get("size"))); i < size; i++) {
				Object messageInfo = result.get(String.valueOf(i));
				list.add(messageInfo);
			}
			getContext().dataResult.setResult(list);
		}

	}

	public void markRead() throws DBException {
		ToftContext context = this.getContext();
		MessageManager messageManager = new MessageManager();
		// The row is marked read only for the current login name, on the context connection.
		messageManager.markReaded(context.getRequest().getParameter(
				"messageId"), context.getUserInfo().getLoginName(), this.getContext().getConn());
	}

	public void sendMessage() throws DBException, FactoryException {
		ToftContext context = this.getContext();
		// Sends the stored message messageId from the current login name to the single receiverId
		// parameter.
		String senderId = context.getUserInfo().getLoginName();
		String receiverId = context.getRequest().getParameter("receiverId");
		String messageId = context.getRequest().getParameter("messageId");

		MessageManager messageManager = new MessageManager();
		messageManager.sendMessageToUser(senderId, receiverId, messageId);
	}

	public void subscribeDynamicMessage() throws DBException {
		ToftContext context = this.getContext();
		String force = context.getRequest().getParameter("force");
		String userId = null;

		// force=true subscribes the user given by receiverId with the forced flag; otherwise the
		// current user is subscribed without it.
		if ("true".equals(force)) {
			userId = context.getRequest().getParameter("receiverId");
		} else {
			userId = context.getUserInfo().getUserId();
		}

		String messageId = context.getRequest().getParameter("messageId");
		new MessageManager().subscribeDynamicMessageToUser(userId, messageId,
				"true".equals(force));
	}

	public void selectSubscribe() throws ToftException {
		// Lists every subscription of all users, with message and user names.
		ArrayList result = SqlUtils.select(" SELECT A.ID, B.NAME MESSAGENAME,"
				+ "C.NAME USERNAME ,A.FORCE_SUBSCRIBE_FLAG FORCE "
				+ "FROM SYS_SUBSCRIBE_MESSAGE A,SYS_DYNAMIC_MESSAGE B,SYS_USER C "
				+ "WHERE A.DYNAMIC_MESSAGE_ID=B.ID AND A.USER_ID=C.ID", this
				.getContext().getConn());
		this.getContext().getRequest().setAttribute("result", result);
	}

	public void selectUserSubscribe() throws ToftException {
		// Lists the same columns, restricted to the current user id.
		ArrayList result = SqlUtils.select(" SELECT A.ID, B.NAME MESSAGENAME,"
				+ "C.NAME USERNAME ,A.FORCE_SUBSCRIBE_FLAG FORCE "
				+ "FROM SYS_SUBSCRIBE_MESSAGE A,SYS_DYNAMIC_MESSAGE B,SYS_USER C "
				+ "WHERE A.DYNAMIC_MESSAGE_ID=B.ID AND A.USER_ID=C.ID "
				+ "AND A.USER_ID='" + this.getContext().getUserInfo().getUserId() + "'", this.getContext().getConn());
		this.getContext().getRequest().setAttribute("result", result);
	}	
	
	public void cancelSubscribe() throws DBException {
		
		// ID is a subscription row id, as returned by the listings above.
		String id = this.getContext().getRequest().getParameter("ID");
		MessageManager mm = new MessageManager();
		
		mm.cancelSubscribe(id);
		
	}

	public void deleteMessage() throws DBException {

		// Each parameter map contributes its "id" entry; a null map adds an empty id.
		List parmList = getContext().getParamList();
		List ids = new ArrayList();
		for (int i = 0; i < parmList.size(); i++) {

			Map map = (HashMap) parmList.get(i);
			String id = "";
			if (map != null) {
				id = (String) map.get("id");
			}
			ids.add(id);
		}

		if (ids.size() > 0) {
			// The remote path deletes by id only, while the local path also restricts each delete
			// to the current login name.
			if (RmiServlet.applicationType.equals("2")) {
				RmiClient client = new RmiClient();
				Object[] param = new Object[] { ids };
				client.execute("com.altedex.widgets.sys.message.MessageManager",
						"deleteRemoteMessage", param);
			} else {
				new MessageManager().deleteMessage(ids, getContext().getUserInfo().getLoginName());
			}
		}

	}

	public void processor() throws ToftException {

	}

	/**
	 * Counts all rows and unread ('0') rows for receiverId, then formats them with getText under
	 * the key "count", unread count first and total second.
	 */
	public Map getSimpleMessageInfo(String receiverId) throws DBException {
		Map simpleMessageInfo = new HashMap();
		String receiveSql = "select * from sys_message_receive a  where a.receiver='"
				+ receiverId + "'";

		String sqlAll = "select count(*) allCount from (" + receiveSql + ")";
		// The read_flag filter is applied to the outer select over the select * subquery.
		String sqlNotRead = "select count(*) notReadCount from (" + receiveSql
				+ ") where read_flag='0'".toString() + " ";

		
		Connection conn = ToftContext.getToftContext().getConn();
		int allCount = SqlUtils.selectInteger(sqlAll, conn);
		int notReadCount = SqlUtils.selectInteger(sqlNotRead, conn);
		
		String count = getText("count",new String[]{String.valueOf(notReadCount),String.valueOf(allCount)});

		simpleMessageInfo.put("NAME", getText("text"));
		simpleMessageInfo.put("COUNT", count);
		simpleMessageInfo.put("TYPE", "1");
		return simpleMessageInfo;
	}

}
