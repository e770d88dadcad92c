package com.altedex.ext2.mail;

import com.altedex.widgets.sys.workflow.message.Receiver;

import java.util.Map;

/**
 * 按业务数据组成邮件
 */
public interface MailConfig {

	/**
	 * @param data
	 *            userCode（收件人登录名）、subject、content
	 * @param receiver
	 *            收件人，不为null时用其e-mail
	 */
	MailBean addMailBody(Map data, Receiver receiver);
}
