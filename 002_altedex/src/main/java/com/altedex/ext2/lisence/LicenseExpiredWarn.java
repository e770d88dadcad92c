/*
 * Scheduled job that warns a user when the license end date is near. execute reads the recipient
 * login and the warning window from the job properties, cuts today down to a whole day and parses
 * the end date held by LicenseListener. If the gap fits the window, it calls sendMessage.
 * sendMessage builds one message and sends it over both the system-message and JavaMail channels
 * on a single connection, which is freed in a finally block.
 */
package com.altedex.ext2.lisence;

import com.altedex.core2.DBException;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.ext2.mail.MailBean;
import com.altedex.ext2.mail.MailConfigImpl;
import com.altedex.ext2.quartz.ToftSimpleJob;
import com.altedex.utils.ToftLogger;
import com.altedex.widgets.sys.workflow.message.Message;
import com.altedex.widgets.sys.workflow.message.MessageService;
import com.altedex.widgets.sys.workflow.message.Receiver;

import java.sql.Connection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 授权license 即将到期发送消息 任务类
 * 
 */
public class LicenseExpiredWarn extends ToftSimpleJob {

	/**
	 * These fields are set by execute and read by sendMessage, so a message always reports the
	 * values from the latest execute call.
	 */
	private String loginname = null; // 接收人登录名
	private String days = null; // 报警天数
	private String enddate = null; // 系统到期日

	@Override
	public void execute(Map jobProperties) {

		loginname = (String) jobProperties.get("loginname");
		if (loginname == null)
			loginname = "9999";

		days = (String) jobProperties.get("days");
		if (days == null)
			days = "15";
		// 每次检测时间为多少毫秒以内时,发送信息
		long dayMins = Long.parseLong(days) * 24 * 60 * 60 * 1000;

		Date today = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

		Date systoday = null;
		String todayStr = sdf.format(today);
		try {
			// Formatting today and parsing it back with yyyy-MM-dd drops the time of day, so the
			// gap below is measured from midnight.
			systoday = sdf.parse(todayStr);
			ToftLogger.info("系统当前日：" + sdf.format(systoday));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		LicenseListener ll = LicenseListener.getInstance();
		enddate = ll.getEnddate();
		Date endday = null;
		try {
			endday = sdf.parse(enddate);
			ToftLogger.info("系统到期日：" + sdf.format(endday));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// With days "15", the window is 15*86,400,000 = 1,296,000,000 ms. An end date exactly 15
		// days ahead sends the warning, and so does any closer date, including one already past,
		// because the gap is then negative.
		if (endday.getTime() - systoday.getTime() <= dayMins) {
			sendMessage();
		}
	}

	private void sendMessage() {

		// 消息标题
		String subject = "license授权将要到期";
		// 消息内容
		String content = enddate + "系统license授权到期，请关注！";

		MessageService service = MessageService.getInstance();
		Message msg = service.getMessage(subject, content);

		Map map = new HashMap();
		map.put("userCode", loginname);
		map.put("content", content);
		map.put("subject", subject);

		MailConfigImpl mailConfig = new MailConfigImpl();
		MailBean mb = mailConfig.addMailBody(map, null);

		// The mail body built from the same map supplies the recipients passed to getReceiver,
		// along with the login name.
		Receiver receiver = service.getReceiver(loginname, "", mb
				.getRecipients());

		Connection con = null;
		try {
			con = DbUtils.getConnection(this.getAcountType());

			service.sendMessage(msg, receiver,
					MessageService.MESSAGE_SENDER_TYPE_SYSMESSAGE, con);
			service.sendMessage(msg, receiver,
					MessageService.MESSAGE_SENDER_TYPE_JAVAMAIL, con);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				DbUtils.freeConnection(con);
			} catch (DBException e1) {
				e1.printStackTrace();
			}
		}

	}

	/**
	 * Runs the job by hand with a 3-day window for login "9999".
	 */
	public static void main(String args[]) {

		Map map = new HashMap();
		map.put("loginname", "9999");
		map.put("days", "3");

		new LicenseExpiredWarn().execute(map);
	}

	public static void testDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		try {
			Date endday = sdf.parse("2010-07-05");
			System.out.println(sdf.format(endday));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
