/*
 * Tests message templates and senders on their screens, and MessageService directly. setUp opens a
 * database connection that every service call receives. tearDown frees it and logs out. When a
 * test started the GreenMail SMTP server, tearDown also stops it and restores the MAIL_PORT
 * parameter. startMailServer must run before any mail send so the sender reaches the local server.
 */
package com.altedex.widgets.sys.workflow.message;

import com.altedex.core2.dao.database.DbUtils;
import com.altedex.test.WebTestSupport;
import com.altedex.widgets.sys.workflow.message.messagesender.MessageSenderJavaMailImpl;
import com.altedex.widgets.sys.workflow.message.messagesender.MessageSenderSystemMessageImpl;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.mail.internet.MimeMessage;

/**
 * Message templates and sender implementations on their screens; MessageService sending by mail
 * to a local SMTP server and as system messages into the inbox.
 */
public class MessageServiceTest extends WebTestSupport {

	private static final String T = "/sys/workflow/message/web/MessageTemplate.do";

	/**
	 * A connection from pool "1", freed in tearDown.
	 */
	private Connection conn;

	/**
	 * Stays null unless startMailServer ran, and tearDown uses that to decide whether to stop the
	 * server and reset the port.
	 */
	private GreenMail mail;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		conn = DbUtils.getConnection("1");
	}

	@Override
	protected void tearDown() throws Exception {
		if (mail != null) {
			// Restoring the default port keeps later mail sends from aiming at the stopped server.
			DbUtils.execute("update SYS_PARAM set VALUE = DEFAULT_VALUE where NAME = 'MAIL_PORT'", "1");
			mail.stop();
		}
		DbUtils.freeConnection(conn);
		get("/logout.do");
	}

	private void startMailServer() throws Exception {
		// A dynamic port avoids clashing with a port already in use.
		mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mail.start();
		// Writes the real port into MAIL_PORT so the mail sender connects to this server.
		DbUtils.execute("update SYS_PARAM set VALUE = '" + mail.getSmtp().getPort() + "' where NAME = 'MAIL_PORT'", "1");
	}

	public void testTemplatesAndSendersOnTheirScreens() throws Exception {
		loginAsAdmin();
		// The sender list must name the JavaMail sender class.
		assertTrue(get("/sys/workflow/message/web/MessageSenderImplement.do").contains(MessageSenderJavaMailImpl.class.getName()));
		post(T, "operant", "1", "flag", "1", "status", "1", "code", "N8T", "name", "N8 模板", "title", "t", "text", "t");
		// Operant 1 saves a template, and a second save with the code N8T is refused.
		String page = post(T, "operant", "1", "flag", "1", "status", "1", "code", "N8T", "name", "N8 重复", "title", "t", "text", "t");
		assertTrue(page, page.contains("编码N8T已存在"));
		page = get(T + "?pageSize=1000");
		int row = page.indexOf("value=\"N8 模板\"");
		assertTrue(page, row > 0);
		// Takes the last hidden id field before the template's row. Splitting name="id" value="X"
		// on quotes gives name=, id, value=, X, so index 3 is the id.
		String id = page.substring(page.lastIndexOf("name=\"id\" value=\"", row)).split("\"")[3];
		// Operant 6 with status 0 drops the template from the list, which frees its code for the
		// save below.
		post(T, "operant", "6", "id", id, "status", "0");
		assertFalse(get(T + "?pageSize=1000").contains("N8 模板"));
		// the code of a deleted template can be taken again
		assertTrue(post(T, "operant", "1", "flag", "1", "status", "1", "code", "N8T", "name", "N8 新", "title", "t", "text", "t").contains("已保存"));
	}

	public void testTemplatePlaceholdersAreFilled() throws Exception {
		loginAsAdmin();
		post(T, "operant", "1", "flag", "1", "status", "1", "code", "N9T", "name", "N9 模板", "title", "{name}的待办", "text", "请处理{doc}，{name}");
		Map replace = new HashMap();
		replace.put("name", "张三");
		// The value 合同$1 must come through literally, so the filling does not treat a $ in a value
		// as a group reference.
		replace.put("doc", "合同$1");
		// {name} fills both the title and the text, and {doc} only the text.
		Message message = MessageService.getInstance().getMessageByTemplateCode("N9T", replace, conn);
		assertEquals("张三的待办", message.getTitle());
		assertEquals("请处理合同$1，张三", message.getText());
	}

	public void testMailArrivesAtTheMailServer() throws Exception {
		startMailServer();
		MessageService service = MessageService.getInstance();
		// Sends through JavaMail to U1001's receiver, and the server must get exactly one message,
		// addressed to 1001@localhost.
		service.sendMessage(service.getMessage("N9 主题", "N9 正文"), service.getReceiverBySystemUserId("U1001", conn),
				MessageService.MESSAGE_SENDER_TYPE_JAVAMAIL, conn);
		MimeMessage[] sent = mail.getReceivedMessages();
		assertEquals(1, sent.length);
		assertEquals("1001@localhost", sent[0].getAllRecipients()[0].toString());
		assertEquals("N9 主题", sent[0].getSubject());
		// trim drops any line break that the body may end with.
		assertEquals("N9 正文", String.valueOf(sent[0].getContent()).trim());
	}

	public void testSystemMessageReachesTheInbox() throws Exception {
		MessageService service = MessageService.getInstance();
		service.sendMessage(service.getMessage("N9 系统", "N9 系统正文"), service.getReceiverBySystemUserId("U1001", conn),
				MessageService.MESSAGE_SENDER_TYPE_SYSMESSAGE, conn);
		// Sending needs no log-in. Logging in as 1001 shows the inbox row whose sender reads 系统发送.
		login("1001", "123456");
		String page = get("/sys/message/Message_messageDetail.do?st=0&pageSize=1000");
		int row = page.indexOf(">N9 系统</a>");
		assertTrue(page, row > 0 && page.indexOf("<td class=\"sender\">系统发送</td>", row) > 0);
	}

	public void testGroupSendsStoreSystemMessagesAndMailWithoutAServerMap() throws Exception {
		startMailServer();
		// Puts U1001 into a new duty-agency group DA11G so that group sends reach user 1001.
		DbUtils.execute("insert into SYS_R_DUTY_AGENCY (ID, DUTYID, AGENCYID, NAME) values ('DA11G', 'D01', 'A002', 'N9 组')", "1");
		DbUtils.execute("insert into SYS_R_USER_DUTY_AGENCY (ID, USERID, AGENCY_DUTY_ID) values ('UDA11G', 'U1001', 'DA11G')", "1");
		MessageService service = MessageService.getInstance();
		// With the system message sender and an empty map, the group send stores one receive row
		// for 1001. The overload without a map, using the JavaMail sender, delivers the mail to
		// the local server.
		service.sendMessageToGroup(service.getMessage("N9 组", "N9 组正文"), "DA11G", MessageSenderSystemMessageImpl.class.getName(), new HashMap(), conn);
		assertEquals(1, DbUtils.selectInteger("select count(*) from SYS_MESSAGE_RECEIVE where RECEIVER = '1001' and TITLE = 'N9 组'", "1"));
		service.sendMessageToGroup(service.getMessage("N9 组邮件", "t"), "DA11G", MessageSenderJavaMailImpl.class.getName(), conn);
		assertEquals("N9 组邮件", mail.getReceivedMessages()[0].getSubject());
	}
}
