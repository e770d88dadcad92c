package com.altedex.ext2.mail;

import java.util.Map;

/**
 * 邮件发送服务器的设置
 */
public interface MailServerConfig {

	/**
	 * @param mailServer
	 *            要填入设置的MailBean，为null时新建
	 * @return 带有服务器设置的邮件
	 */
	MailBean createMailServer(Object mailServer);

	/**
	 * @param params
	 *            调用方的参数，实现类可据此选择服务器
	 */
	MailBean createMailServer(Object mailServer, Map params);
}
