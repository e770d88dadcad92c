/*
 * Builds a MailBean holding only subject, content and recipient, leaving the SMTP server fields
 * unset; without a receiver the recipient comes from a database lookup through MailSend.emailOf.
 */
package com.altedex.ext2.mail;

import com.altedex.core2.ToftContext;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.widgets.sys.workflow.message.Receiver;

import java.sql.Connection;
import java.util.Map;

/**
 * 邮件的主题、正文取自数据的subject、content；收件人为receiver的e-mail，没有时为登录名userCode的用户的EMAIL。
 */
public class MailConfigImpl implements MailConfig {

	public MailBean addMailBody(Map data, Receiver receiver) {
		MailBean mail = new MailBean();
		mail.setSubject((String) data.get("subject"));
		mail.setContent((String) data.get("content"));
		// A non-null receiver wins even when its e-mail is null; data values are cast to String,
		// so other types throw ClassCastException.
		mail.setRecipients(receiver != null ? receiver.getEmail() : emailOf((String) data.get("userCode")));
		return mail;
	}

	/**
	 * 当前请求有事务连接时用它，否则取账号的连接并关闭
	 */
	private static String emailOf(String loginName) {
		ToftContext context = ToftContext.getToftContext();
		Connection conn = context == null ? null : context.getConn();
		Connection own = null;
		try {
			if (conn == null)
				conn = own = DbUtils.getConnection(context == null ? ToftContext.DEFAULT_ACCOUNT : context.getAccountType());
			return MailSend.emailOf(loginName, conn);
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
		} finally {
			try {
				DbUtils.freeConnection(own);
			} catch (Exception e) {
				// 连接已关闭
			}
		}
	}
}
