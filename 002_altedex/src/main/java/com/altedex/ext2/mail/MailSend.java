/*
 * Sends notification mail over SMTP: send looks up the user's address, loads server settings from
 * SYS_PARAM through MailServerConfigImpl, fills subject and body from a localized bundle and hands
 * the bean to postMail, which builds a JavaMail session and message; failures come back as
 * ToftException codes or IllegalStateException.
 */
package com.altedex.ext2.mail;

import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.utils.ToftLogger;
import com.altedex.utils.message.LocalizedMessageUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 用JavaMail经SMTP发送邮件
 */
public class MailSend {

	/** 邮件文字的资源包：键为正文（{0}为内容），键.subject为主题 */
	public static final String BUNDLE = "i18n.ext2.mail";

	/**
	 * 给登录名为loginName的用户发一封信，正文为资源包中msgKey的文字填入content
	 * 
	 * @throws ToftException
	 *             用户没有e-mail或发送失败
	 */
	public static void send(String loginName, String content, String msgKey, Connection conn) throws ToftException {
		MailBean mail;
		try {
			String email = emailOf(loginName, conn);
			// An address that is null or only whitespace stops here, before server settings are
			// read or any SMTP work starts.
			if (email == null || email.trim().length() == 0)
				throw ToftException.ThrowToftException("TOFT_MAIL_00002", new Object[] { loginName });
			mail = new MailServerConfigImpl(conn).createMailServer(null);
			mail.setRecipients(email);
		} catch (SQLException e) {
			throw ToftException.ThrowSYSException(e);
		}
		ToftContext context = ToftContext.getToftContext();
		Locale locale = LocalizedMessageUtil.localeFromString(context == null ? null : context.getLocal(), Locale.getDefault());
		ResourceBundle bundle = LocalizedMessageUtil.findResourceBundle(BUNDLE, locale);
		// A missing key throws MissingResourceException, which is unchecked and not caught here.
		// The body goes through MessageFormat, so bundle text must double any literal single
		// quote; example: Order {0} shipped with content A-7 gives Order A-7 shipped.
		mail.setSubject(bundle.getString(msgKey + ".subject"));
		mail.setContent(MessageFormat.format(bundle.getString(msgKey), new Object[] { content }));
		try {
			postMail(mail);
		} catch (RuntimeException e) {
			throw ToftException.ThrowToftException("TOFT_MAIL_00001", new Object[] { e.getMessage() });
		}
	}

	/**
	 * 发送邮件
	 * 
	 * @throws IllegalStateException
	 *             发送失败
	 */
	public static void postMail(MailBean mail) {
		Properties props = new Properties();
		props.put("mail.smtp.host", mail.getHost());
		props.put("mail.smtp.port", String.valueOf(mail.getPort()));
		final String user = mail.getUsername();
		final String password = mail.getPassword();
		// Authentication is switched on only when a username is present; the Authenticator then
		// hands the stored user and password to JavaMail on request.
		boolean auth = user != null && user.length() > 0;
		props.put("mail.smtp.auth", String.valueOf(auth));
		Session session = auth ? Session.getInstance(props, new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, password);
			}
		}) : Session.getInstance(props);
		try {
			MimeMessage message = new MimeMessage(session);
			// With no configured sender, no From address is set here.
			if (mail.getFrom() != null)
				message.setFrom(new InternetAddress(mail.getFrom()));
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mail.getRecipients()));
			message.setSubject(mail.getSubject(), "UTF-8");
			// A null body is sent as empty text; subject and body are both encoded as UTF-8.
			message.setText(mail.getContent() == null ? "" : mail.getContent(), "UTF-8");
			message.setSentDate(new Date());
			Transport.send(message);
			ToftLogger.info("mail sent to " + mail.getRecipients() + ": " + mail.getSubject());
		} catch (MessagingException e) {
			throw new IllegalStateException("mail to " + mail.getRecipients() + " via " + mail.getHost() + ":" + mail.getPort() + " failed: "
					+ e.getMessage(), e);
		}
	}

	/** 登录名为loginName的用户的EMAIL，没有该用户时为null */
	static String emailOf(String loginName, Connection conn) throws SQLException {
		PreparedStatement st = conn.prepareStatement("select EMAIL from SYS_USER where LOGINNAME = ?");
		try {
			st.setString(1, loginName);
			ResultSet rs = st.executeQuery();
			// Only the first matching row is used; a user whose EMAIL column is null also yields
			// null.
			return rs.next() ? rs.getString(1) : null;
		} finally {
			st.close();
		}
	}
}
