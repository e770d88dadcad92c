/*
 * Fetches one received-message row for the logged-in user, marks it read and returns it as the
 * result card, either directly on the context's connection or, when the application type is "2",
 * remotely through readAndMark.
 */
package com.altedex.widgets.sys.message;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.integration.remote.RmiClient;
import com.altedex.core2.integration.remote.RmiServlet;
import com.altedex.core2.service.AbstractService;

import java.util.HashMap;
import java.util.Map;

public class MessageContentOperate extends AbstractService {

	public void processor() throws ToftException {

	}

	/**
	 * <p>
	 * 阅读消息内容
	 * </p>
	 * 
	 * @throws ToftException
	 */
	public void getContent() throws ToftException {

		String id = (String) this.getContext().getParam("ID");
		String receiver = this.getContext().getUserInfo().getLoginName();
		// Type "2" hands the lookup and marking to another process by class and method name,
		// passing the id and login name as arguments.
		if (RmiServlet.applicationType.equals("2")) {
			HashMap content = (HashMap) new RmiClient()
					.execute("com.altedex.widgets.sys.message.MessageContentOperate", "readAndMark", new Object[] { id, receiver });
			this.getContext().dataResult.setCard(content);

		} else {

			// The row is selected before markReaded runs, so the card shows the message as it was
			// before this read.
			Map content = SqlUtils.selectOne(" select * from SYS_MESSAGE_RECEIVE where id='" + escapeSql(id) + "' and receiver='" + escapeSql(receiver) + "' ", this.getContext().getConn());
			this.getContext().dataResult.setCard(content);
			MessageManager mm = new MessageManager();
			mm.markReaded(id, receiver, this.getContext().getConn());

		}
	}

	/**
	 * Same query and marking as the local branch, but the row is returned to the remote caller
	 * instead of set on the context.
	 */
	public HashMap readAndMark(String id, String receiver) throws ToftException {
		HashMap content = (HashMap) SqlUtils.selectOne(" select * from SYS_MESSAGE_RECEIVE where id='" + escapeSql(id) + "' and receiver='" + escapeSql(receiver) + "' ", this.getContext().getConn());
		MessageManager mm = new MessageManager();
		mm.markReaded(id, receiver, this.getContext().getConn());
		return content;
	}

	// doubles single quotes so a value cannot leave its SQL string literal
	private static String escapeSql(String value) {
		// For example, O'Brien becomes O''Brien.
		return value == null ? null : value.replace("'", "''");
	}

}
