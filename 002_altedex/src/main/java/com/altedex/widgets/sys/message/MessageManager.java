/*
 * Builds and runs the SQL for user messages. It copies stored or ad hoc messages into per-receiver
 * rows of sys_message_receive, subscribes users to dynamic messages, and counts, lists, marks read
 * and deletes received rows. Values placed inside quoted SQL literals go through escapeSql, and
 * toSqlInList does the same for comma separated filter lists. Sending builds one insert per
 * receiver with generateMessageInsertSql, so the single and list overloads produce the same rows.
 * Dynamic messages load a DynamicMessageProvider by a class name read from the database, ask it
 * for counts or content rows, and fill the title, text and url templates with fillInTheBlank.
 */
package com.altedex.widgets.sys.message;

import com.altedex.core2.DBException;
import com.altedex.core2.FactoryException;
import com.altedex.core2.ToftContext;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.utils.UUIDHexGenerator;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageManager {

	// doubles single quotes so a value can be embedded in an SQL string literal
	private static String escapeSql(String value) {
		// Example: O'Brien becomes O''Brien. A null stays null, and Java string concatenation then
		// writes it as the four letters null between the quotes.
		return value == null ? null : value.replace("'", "''");
	}

	// turns a comma separated list of values into quoted SQL string literals
	private static String toSqlInList(String values) {
		// Null or blank input is returned unchanged, so nothing or only whitespace ends up between
		// the caller's in ( ) parentheses.
		if (values == null || values.trim().length() == 0) {
			return values;
		}
		String[] parts = values.split(",");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < parts.length; i++) {
			String v = parts[i].trim();
			// A value already wrapped in single quotes is unwrapped first so it is not quoted
			// twice; e.g. the input 0, '1' yields '0','1'.
			if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
				v = v.substring(1, v.length() - 1);
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append("'").append(escapeSql(v)).append("'");
		}
		return sb.toString();
	}

	/**
	 * Reads the stored sys_message row by id and inserts one receive row for receiverId, both on
	 * the context connection.
	 */
	public void sendMessageToUser(String senderId, String receiverId,
			String messageId) throws DBException, FactoryException {
		String selectSqlMessage = "select * from sys_message a where a.id='"
				+ escapeSql(messageId) + "'";
		Map allmessageInfo = SqlUtils.selectOne(selectSqlMessage, ToftContext
				.getToftContext().getConn());
		String sql = generateMessageInsertSql(allmessageInfo, senderId,
				receiverId);
		SqlUtils.execute(sql, ToftContext.getToftContext().getConn());
	}

	/**
	 * Sends a message built from the given title, text and url instead of a stored one, running
	 * the insert on the caller's connection.
	 */
	public void sendRunTimeMessageToUser(String senderId, String receiverId,
			String title, String text, String url, Connection conn)
			throws DBException, FactoryException {
		Map message = new HashMap();
		message.put("TITLE", title);
		message.put("TEXT", text);
		message.put("URL", url);
		String sql = generateMessageInsertSql(message, senderId, receiverId);
		SqlUtils.execute(sql, conn);

	}

	/**
	 * Builds one insert per receiver for the same ad hoc message and hands them all to
	 * SqlUtils.execute in one call on the context connection; each element of receiverIds is cast
	 * to String.
	 */
	public void sendRunTimeMessageToUser(String senderId, List receiverIds,
			String title, String text, String url) throws DBException,
			FactoryException {
		Map message = new HashMap();
		message.put("TITLE", title);
		message.put("TEXT", text);
		message.put("URL", url);
		List sqls = new ArrayList();
		for (int i = 0, size = receiverIds.size(); i < size; i++) {
			String receiverId = (String) receiverIds.get(i);
			String sql = generateMessageInsertSql(message, senderId, receiverId);
			sqls.add(sql);
		}
		SqlUtils.execute(sqls, ToftContext.getToftContext().getConn());
	}

	/**
	 * Only the TITLE, TEXT and URL keys are read, so both a selected sys_message row and a
	 * hand-built map work. Each row gets a fresh UUIDHexGenerator id, read_flag '0' (unread, since
	 * markReaded sets '1') and the database sysdate as send time.
	 */
	private String generateMessageInsertSql(Map allmessageInfo, String senderId,
			String receiverId) {
		String title = (String) allmessageInfo.get("TITLE");
		String text = (String) allmessageInfo.get("TEXT");
		String url = (String) allmessageInfo.get("URL");
		String sql = "insert into sys_message_receive "
				+ "(id,receiver,sender,text,title,url,read_flag,sendtime)"
				+ "VALUES" + "('" + UUIDHexGenerator.getInstance().generate()
				+ "','" + escapeSql(receiverId) + "','" + escapeSql(senderId) + "','" + escapeSql(text) + "','"
				+ escapeSql(title) + "','" + escapeSql(url) + "','0',sysdate" + ")";
		return sql;
	}

	/**
	 * Reads the stored message once, then builds one insert per receiver and runs them together on
	 * the context connection.
	 */
	public void sendMessageToUser(String senderId, List receiverIds,
			String messageId) throws DBException, FactoryException {
		String selectSqlMessage = "select * from sys_message a where a.id='"
				+ escapeSql(messageId) + "'";
		Map allmessageInfo = SqlUtils.selectOne(selectSqlMessage, ToftContext
				.getToftContext().getConn());
		List sqls = new ArrayList();
		for (int i = 0, size = receiverIds.size(); i < size; i++) {
			String receiverId = (String) receiverIds.get(i);
			String sql = generateMessageInsertSql(allmessageInfo, senderId,
					receiverId);
			sqls.add(sql);
		}
		SqlUtils.execute(sqls, ToftContext.getToftContext().getConn());
	}

	/**
	 * Inserts a single subscription row for userId on the context connection.
	 */
	public void subscribeDynamicMessageToUser(String userId,
			String dynamicMessageId, boolean force) throws DBException {
		SqlUtils.execute(generateSubscribeDynamicMessage(userId,
				dynamicMessageId, force), ToftContext.getToftContext()
				.getConn());
	}

	public void subscribeDynamicMessageToUser(List userIds,
			String dynamicMessageId, boolean force) throws DBException {
		// Builds one subscription insert per user and runs them in one SqlUtils.execute call.
		List sqls = new ArrayList();
		for (int i = 0, size = userIds.size(); i < size; i++) {
			String userId = (String) userIds.get(i);
			String sql = generateSubscribeDynamicMessage(userId,
					dynamicMessageId, force);
			sqls.add(sql);
		}
		SqlUtils.execute(sqls, ToftContext.getToftContext().getConn());
	}

	private String generateSubscribeDynamicMessage(String userId,
			String dynamicMessageId, boolean forceSubscribe) {
		// force_subscribe_flag is stored as '1' when forceSubscribe is true and '0' otherwise.
		String sql = "insert into sys_subscribe_message "
				+ "(id,dynamic_message_id,user_id,force_subscribe_flag)"
				+ "values" + "(" + "'"
				+ UUIDHexGenerator.getInstance().generate() + "'" + ",'"
				+ escapeSql(dynamicMessageId) + "','" + escapeSql(userId) + "','" + ((forceSubscribe) ? "1" : "0") + "')";
		return sql;
	}

	/**
	 * 一个用户订阅的动态消息列表
	 */
	public List getDynamicMessageInfo(String userId) throws DBException,
			FactoryException {
		// Joins each of the user's subscriptions to its dynamic message and provider, so every row
		// carries PROVIDER_CLASS, SQL, NAME and ID.
		String sql = "select c.provider_class provider_class,a.sql sql,a.name name,a.id id "
				+ "from sys_dynamic_message a ,sys_subscribe_message b,sys_dynamic_message_provider c "
				+ "where a.provider_class_id=c.id and a.id=b.dynamic_message_id "
				+ "and b.user_id='" + escapeSql(userId) + "'";
		List resultList = SqlUtils.select(sql, ToftContext.getToftContext()
				.getConn());
		for (int i = 0; i < resultList.size(); i++) {
			Map messageInfo = (Map) resultList.get(i);
			String providerclassName = (String) messageInfo
					.get("PROVIDER_CLASS");
			DynamicMessageProvider messageProvider = null;
			try {
				// The provider is created reflectively by name for each row through its
				// no-argument constructor; exceptions here are only printed.
				messageProvider = (DynamicMessageProvider) Class.forName(
						providerclassName).newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The count is computed for the user in the current context and written back into the
			// same row map, together with TYPE '0', which MessageOperate treats as a dynamic
			// entry.
			String count = messageProvider.getDynamicMessageCount(messageInfo,
					ToftContext.getToftContext().getUserInfo().getUserId());
			messageInfo.put("COUNT", count);
			messageInfo.put("TYPE", "0");
		}
		return resultList;
	}

	public Map getSimpleMessageInfo(String receiverId) throws DBException {
		Map simpleMessageInfo = new HashMap();
		// Counts every received row for receiverId, read or not.
		String receiveSql = "select * from sys_message_receive a  where a.receiver='"
				+ escapeSql(receiverId) + "'";

		String sql = "select count(*) count from (" + receiveSql + ")";
		Map countMap = SqlUtils.selectOne(sql, ToftContext.getToftContext()
				.getConn());
		// The cast expects the database to return the COUNT column as a BigDecimal.
		String count = ((BigDecimal) countMap.get("COUNT")).toString();
		simpleMessageInfo.put("NAME", "普通消息");
		simpleMessageInfo.put("COUNT", count);
		simpleMessageInfo.put("TYPE", "1");
		return simpleMessageInfo;
	}

	/**
	 * where is appended verbatim after the receiver condition, so it must start with a connector;
	 * e.g. "and a.read_flag='0'" counts only unread rows.
	 */
	public Map getSimpleMessageInfoByCondition(String receiverId,String messageName,String where)throws DBException{
		Map simpleMessageInfo = new HashMap();
		String receiveSql = "select count(*) n from sys_message_receive a  where a.receiver='"
			+ escapeSql(receiverId) + "'";
		
		int count = SqlUtils.selectInteger(receiveSql + " " + where, ToftContext.getToftContext()
				.getConn());

		simpleMessageInfo.put("NAME", messageName);
		simpleMessageInfo.put("COUNT", ""+count);
		simpleMessageInfo.put("TYPE", "1");
		return simpleMessageInfo;
	}
	
	/**
	 * Loads one dynamic message definition with its provider, has the provider return content rows
	 * for the current context user, then expands the title, text and url templates against each
	 * row.
	 */
	public List getDynamicMessages(String dynamicMessageId) throws DBException {
		String sql = "select * from sys_dynamic_message a,sys_dynamic_message_provider b where a.provider_class_id=b.id and a.id='"
				+ escapeSql(dynamicMessageId) + "'";

		Map ms = SqlUtils.selectOne(sql, ToftContext.getToftContext()
				.getConn());
		String titleModel = (String) ms.get("TITLE_MODEL");
		String textModel = (String) ms.get("TEXT_MODEL");
		String urlModel = (String) ms.get("URL_MODEL");
		String providerclassName = (String) ms.get("PROVIDER_CLASS");
		DynamicMessageProvider messageProvider = null;
		try {
			messageProvider = (DynamicMessageProvider) Class
					.forName(providerclassName).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}

		List contents = messageProvider.getDynamicMessageContent(ms,
				ToftContext.getToftContext().getUserInfo().getUserId());

		return packageDynamicMessages(titleModel, textModel, urlModel, contents);
	}

	public HashMap getSimpleMessages(String receiverId) throws DBException {
		// The inner join on sys_user returns only messages whose sender matches a user login name.
		String sql = "select a.id id ,'1' type,a.read_flag read,a.text text, a.title title ,a.url url, to_char(a.sendtime,'YY-MM-DD') time,b.name sender "
				+ "from sys_message_receive a,sys_user b where a.sender=b.loginname "
				+ "and a.receiver='" + escapeSql(receiverId) + "'";
		List list = SqlUtils.select(sql, ToftContext.getToftContext()
				.getConn());
		HashMap result = new HashMap();
		// Rows are returned as a HashMap keyed "size" plus "0" to "n-1" rather than as a List;
		// MessageOperate.messageDetail unpacks this shape.
		result.put("size", String.valueOf(list.size()));
		for (int i = 0; i < list.size(); i++) {
			result.put(String.valueOf(i), list.get(i));
		}
		return result;

	}

	/**
	 * type is a comma separated list of read_flag values, e.g. "0,1" becomes in ('0','1'); a
	 * non-empty titleValue adds a substring match on the title.
	 */
	public HashMap getSimpleMessages(String receiverId, String type,
			String titleValue) throws DBException {
		String titleSql = "";
		if (titleValue != null && !titleValue.equals("")) {
			titleSql = "and a.title like '%" + escapeSql(titleValue) + "%'";
		}
		// The left join keeps messages whose sender has no sys_user row and gives them a fixed
		// sender label; rows are ordered by the formatted time string, newest first.
		String sql = "select a.id id ,'1' type,a.read_flag read,a.text text, a.title title ,a.url url, to_char(a.sendtime,'YY-MM-DD hh24:mi:ss')time, case when b.loginname is null then '系统发送' else b.name  ||'('|| b.loginname||')' end as sender"
				+ " from sys_message_receive a "
				+ "left join sys_user b on (a.sender=b.loginname) where "
				+ " a.receiver='"
				+ escapeSql(receiverId)
				+ "' and a.read_flag in ("
				+ toSqlInList(type)
				+ ") "
				+ titleSql + " order by time desc";
		List list = SqlUtils.select(sql, ToftContext.getToftContext()
				.getConn());
		HashMap result = new HashMap();
		result.put("size", String.valueOf(list.size()));
		for (int i = 0; i < list.size(); i++) {
			result.put(String.valueOf(i), list.get(i));
		}
		return result;
	}

	/**
	 * Uses the same filters as the three-argument getSimpleMessages but runs on the given
	 * connection, with an inner join on sys_user, a date-only time and no ordering; MessageOperate
	 * calls it by name through RmiClient.
	 */
	public HashMap getRmoteSimpleMessages(String receiverId, String type,
			String titleValue, Connection conn) throws DBException {
		String titleSql = "";
		if (titleValue != null && !titleValue.equals("")) {
			titleSql = "and a.title like '%" + escapeSql(titleValue) + "%'";
		}

		String sql = "select a.id id ,'1' type,a.read_flag read,a.text text, a.title title ,a.url url, to_char(a.sendtime,'YY-MM-DD') time,b.name sender "
				+ "from sys_message_receive a,sys_user b where a.sender=b.loginname "
				+ "and a.receiver='"
				+ escapeSql(receiverId)
				+ "' and a.read_flag in ("
				+ toSqlInList(type)
				+ ") " + titleSql;
		List list = SqlUtils.select(sql, conn);
		HashMap result = new HashMap();
		result.put("size", String.valueOf(list.size()));
		for (int i = 0; i < list.size(); i++) {
			result.put(String.valueOf(i), list.get(i));
		}
		return result;
	}

	/**
	 * Produces one TITLE/TEXT/URL map per content row, in the provider's order.
	 */
	private List packageDynamicMessages(String titleModel, String textModel,
			String urlModel, List contents) {
		List result = new ArrayList();
		for (int i = 0, size = contents.size(); i < size; i++) {
			Map message = new HashMap();
			Map content = (Map) contents.get(i);
			String title = fillInTheBlank(titleModel, content);
			String text = fillInTheBlank(textModel, content);
			String url = fillInTheBlank(urlModel, content);
			message.put("TITLE", title);
			message.put("TEXT", text);
			message.put("URL", url);
			result.add(message);
		}
		return result;
	}

	/**
	 * Replaces each {key} with content.get(key), using empty text when the key is absent or null.
	 * Scanning resumes after each closing brace, and an opening brace with no closing brace stops
	 * the scan. Example: "Order {NO} by {WHO" with NO=7 gives "Order 7 by {WHO".
	 */
	private String fillInTheBlank(String model, Map content) {
		StringBuffer result = new StringBuffer();
		int pos = 0;
		int open;
		while ((open = model.indexOf("{", pos)) != -1) {
			int close = model.indexOf("}", open);
			if (close == -1) {
				break;
			}
			String key = model.substring(open + 1, close);
			String text = "";
			Object value = content.get(key);
			if (value == null) {
				text = "";
			} else {
				text = value.toString();
			}
			result.append(model.substring(pos, open)).append(text);
			pos = close + 1;
		}
		result.append(model.substring(pos));
		return result.toString();
	}

	/**
	 * The receiver condition limits the update to that user's own row; the statement runs through
	 * DbUtils on the caller's connection.
	 */
	public void markReaded(String messageId, String receiverId, Connection conn)
			throws DBException {
		String sql = "update sys_message_receive t SET t.read_flag='1' WHERE t.id='"
				+ escapeSql(messageId) + "' and t.receiver='" + escapeSql(receiverId) + "'";
		DbUtils.execute(sql, conn);
	}

	// delete
	public void deleteMessage(String id) throws DBException {
		// Deletes by id alone, with no receiver condition.
		SqlUtils.execute("delete sys_message_receive where id='" + escapeSql(id) + "'",
				ToftContext.getToftContext().getConn());
	}

	/**
	 * Runs a separate delete per id on the context connection, each one restricted to receiverId.
	 */
	public void deleteMessage(List ids, String receiverId) throws DBException {
		for (int i = 0; i < ids.size(); i++) {
			String id = (String) ids.get(i);
			SqlUtils.execute("delete sys_message_receive where id='" + escapeSql(id) + "' and receiver='" + escapeSql(receiverId) + "'",
					ToftContext.getToftContext().getConn());
		}
	}

	public void deleteRemoteMessage(String id, Connection conn)
			throws DBException {
		// Deletes by id on the given connection, with no receiver condition.
		SqlUtils.execute("delete sys_message_receive where id='" + escapeSql(id) + "'",
				conn);
	}

	public void deleteRemoteMessage(List ids, Connection conn)
			throws DBException {
		// Issues one delete per id on the given connection, matching on id only.
		for (int i = 0; i < ids.size(); i++) {
			String id = (String) ids.get(i);
			SqlUtils.execute("delete sys_message_receive where id='" + escapeSql(id) + "'",
					conn);
		}
	}

	// cancel subscribe

	public void cancelSubscribe(String id) throws DBException {
		// id is the subscription row id, not the dynamic message id.
		SqlUtils.execute("delete from sys_subscribe_message where id='" + escapeSql(id)
				+ "'", ToftContext.getToftContext().getConn());
	}

}
