/*
 * Plain mutable holder that MailServerConfigImpl and MailConfigImpl fill and MailSend.postMail
 * consumes; no field is validated here.
 */
package com.altedex.ext2.mail;

/**
 * 一封邮件：发送服务器（主机、端口、发件人、账号、密码）、收件人（逗号分隔）、主题和正文。
 */
public class MailBean {

	private String host;

	/**
	 * MailServerConfigImpl also falls back to 25 when MAIL_PORT is unset or blank.
	 */
	private int port = 25;

	private String from;

	/**
	 * A null or empty username makes postMail send without SMTP authentication, ignoring the
	 * password.
	 */
	private String username;

	private String password;

	/**
	 * postMail parses this with InternetAddress.parse, so several addresses go in one
	 * comma-separated string.
	 */
	private String recipients;

	private String subject;

	private String content;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRecipients() {
		return recipients;
	}

	public void setRecipients(String recipients) {
		this.recipients = recipients;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
