/*
 * Fills a MailBean's SMTP fields from one query of SYS_PARAM, applying defaults for missing or
 * blank entries; the params overload ignores its map and behaves like the one-argument form.
 */
package com.altedex.ext2.mail;

import com.altedex.core2.DBException;
import com.altedex.core2.dao.SqlUtils;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 邮件服务器设置取自系统参数（SYS_PARAM）MAIL_HOST、MAIL_PORT、MAIL_FROM、MAIL_USER、MAIL_PASSWORD，
 * 每次读取都查询给定的连接，连接由调用者关闭。
 */
public class MailServerConfigImpl implements MailServerConfig {

	private final Connection conn;

	public MailServerConfigImpl(Connection conn) {
		this.conn = conn;
	}

	public MailBean createMailServer(Object mailServer) {
		// Any argument that is not a MailBean, including null, is replaced by a new bean.
		MailBean mail = mailServer instanceof MailBean ? (MailBean) mailServer : new MailBean();
		Map params = new HashMap();
		try {
			List rows = SqlUtils.select("select name, value from sys_param where name like 'MAIL%'", conn);
			for (Iterator it = rows.iterator(); it.hasNext();) {
				Map row = (Map) it.next();
				// Values are trimmed and null becomes empty, so value() treats blank and absent
				// names alike.
				params.put(row.get("NAME"), row.get("VALUE") == null ? "" : row.get("VALUE").toString().trim());
			}
		} catch (DBException e) {
			throw new IllegalStateException(e.convertMessage(), e);
		}
		mail.setHost(value(params, "MAIL_HOST", "localhost"));
		// Example: a MAIL_PORT of " 587 " is trimmed to 587; a non-numeric value throws
		// NumberFormatException.
		mail.setPort(Integer.parseInt(value(params, "MAIL_PORT", "25")));
		mail.setFrom(value(params, "MAIL_FROM", null));
		mail.setUsername(value(params, "MAIL_USER", null));
		mail.setPassword(value(params, "MAIL_PASSWORD", null));
		return mail;
	}

	public MailBean createMailServer(Object mailServer, Map params) {
		return createMailServer(mailServer);
	}

	private static String value(Map params, String name, String def) {
		String value = (String) params.get(name);
		return value == null || value.length() == 0 ? def : value;
	}
}
