/*
 * Drives the message screens through the running program and checks what the pages and the
 * database show. Tests log in as the administrator, or as user 1001 or 1002. Fixtures such as
 * receive rows, dynamic messages and schemes are inserted with SQL through DbUtils. Ids are
 * scraped from pages with valueAfter and inboxId, and tearDown logs out after each test, so every
 * test starts with its own login. Several tests log out partway through and log in as another user
 * to see the same data from the receiver's side.
 */
package com.altedex.widgets.sys.message;

import com.altedex.core2.dao.database.DbUtils;
import com.altedex.test.WebTestSupport;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The message screens through the running program, as the administrator 9999 and the user 1001
 * (login name 1001, user id U1001).
 */
public class MessageScreenTest extends WebTestSupport {

	/**
	 * Every screen path below starts with this prefix.
	 */
	private static final String M = "/sys/message/";

	/** the first value of an input named name in the part of page after the text after */
	private static String valueAfter(String page, String after, String name) {
		// The search starts at the first occurrence of after, so the input found is the one in or
		// after that row. An empty after matches at index 0 and searches the whole page. A missing
		// text or input gives null.
		int at = page.indexOf(after);
		if (at < 0)
			return null;
		// The value is captured up to the next quote exactly as written in the HTML, so escaped
		// text stays escaped: "&amp;" comes back as "&amp;", not "&".
		Matcher m = Pattern.compile("name=\"" + name + "\" value=\"([^\"]*)\"").matcher(page.substring(at));
		return m.find() ? m.group(1) : null;
	}

	/** the id of the inbox message with this title, from the list of the messages read or not */
	private String inboxId(String title) throws Exception {
		// st=0,1 lists both unread and read messages, so an id is found whatever the read state.
		// pageSize 1000 keeps every message on one page.
		String page = get(M + "Message_messageDetail.do?st=0,1&pageSize=1000");
		// The title goes into the regex unescaped, so titles passed here must not contain regex
		// metacharacters.
		Matcher m = Pattern.compile("ID=(\\w+)\">" + title + "</a>").matcher(page);
		return m.find() ? m.group(1) : null;
	}

	@Override
	protected void tearDown() throws Exception {
		get("/logout.do");
	}

	public void testDynamicMessagesAndTheirProviders() throws Exception {
		loginAsAdmin();
		// As the simple-message test shows, operant 1 adds a row, 2 updates one and 3 deletes one.
		post(M + "MessageObjectManage.do", "operant", "1", "id", "P11", "providerClass", DynamicMessageProviderSimpleSqlImpl.class.getName());
		// A second insert with the same provider id is refused with a message, and the list keeps
		// P11's original class rather than "x".
		String page = post(M + "MessageObjectManage.do", "operant", "1", "id", "P11", "providerClass", "x");
		assertTrue(page, page.contains("该提供类编号已存在"));
		page = get(M + "MessageObjectManage.do");
		assertTrue(page, page.contains("value=\"P11\"") && !page.contains("value=\"x\""));

		// Worked example: the url model "/a.do?x=1#y=2" is shown as "/a.do?x=1&amp;y=2", so "#" is
		// stored as "&" and the page escapes that "&".
		post(M + "DynamicMessage.do", "operant", "1", "id", "DM11A", "name", "N1 definition", "providerClassId", "P11", "sql", "select * from dual",
				"titleModel", "{ID}", "textModel", "", "urlModel", "/a.do?x=1#y=2");
		page = get(M + "DynamicMessage.do");
		assertEquals("/a.do?x=1&amp;y=2", valueAfter(page, "value=\"DM11A\"", "urlModel"));
		// The reference count must be 0 before the delete below can be expected to succeed.
		assertTrue(get(M + "DynamicMessage_checkDynamicMessageDel.do?id=DM11A").contains("<span class=\"count\">0</span>"));
		// a delete posts no url model
		post(M + "DynamicMessage.do", "operant", "3", "id", "DM11A");
		assertFalse(get(M + "DynamicMessage.do").contains("DM11A"));
	}

	public void testTextMessageToAPersonReachesTheInboxAndIsReadOnce() throws Exception {
		loginAsAdmin();
		// svalue 2 with fl IN makes the send screen offer people to pick from, and 1001 must be
		// one of the options.
		String page = post(M + "TextMessage_doSend.do", "svalue", "2", "fl", "IN", "depSelValue", "", "ageSelValue", "", "reSendStatus", "", "ID", "",
				"STATUS", "0", "TITLE", "", "TEXT", "", "URL", "", "strChecked", "1,0,0");
		assertTrue(page, page.contains("value=\"1001\"/>业务员"));
		// STATUS 1 with unitsSend1 1001 sends the message to that person, and the result page
		// lists the title.
		page = post(M + "TextMessage_sendMessageText.do", "svalue", "2", "unitsSend1", "1001", "ID", "", "reSendStatus", "", "STATUS", "1",
				"depSelValue", "", "ageSelValue", "", "TITLE", "N7 问候", "TEXT", "N7 请查收", "URL", "", "strChecked", "1,0,0");
		assertTrue(page, page.contains("<td class=\"title\">N7 问候</td>"));
		get("/logout.do");

		// The receiver sees the message in the unread list (st=0).
		login("1001", "123456");
		assertTrue(get(M + "Message_messageDetail.do?st=0&pageSize=1000").contains(">N7 问候</a>"));
		String id = inboxId("N7 问候");
		// Opening the content shows the text and the sender 9999 and marks the message read. It
		// then leaves the unread list and appears in the read list (st=1).
		page = get(M + "MessageContent_messageContent.do?ID=" + id);
		assertTrue(page, page.contains("N7 请查收") && page.contains("<span class=\"sender\">9999</span>"));
		assertFalse(get(M + "Message_messageDetail.do?st=0&pageSize=1000").contains(">N7 问候</a>"));
		assertTrue(get(M + "Message_messageDetail.do?st=1&pageSize=1000").contains(">N7 问候</a>"));
	}

	public void testAnotherUsersMessageIsNeitherShownNorMarkedReadNorDeleted() throws Exception {
		// The row belongs to receiver 1001 only. User 1002 then opens it, marks it read and
		// deletes it by id.
		DbUtils.execute("insert into SYS_MESSAGE_RECEIVE (ID, RECEIVER, SENDER, TEXT, TITLE, URL, READ_FLAG, SENDTIME)"
				+ " values ('R15O', '1001', '9999', 'N15 只给1001', 'N15 私信', '', '0', sysdate)", "1");
		login("1002", "123456");
		String page = get(M + "MessageContent_messageContent.do?ID=R15O");
		assertFalse(page, page.contains("N15 只给1001"));
		get(M + "Message_markRead.do?messageId=R15O");
		post(M + "Message_deleteMessage.do", "id", "R15O");
		get("/logout.do");

		login("1001", "123456");
		// 1001 still sees it unread, which proves that none of 1002's three requests changed the
		// row.
		assertTrue(get(M + "Message_messageDetail.do?st=0&pageSize=1000").contains(">N15 私信</a>"));
	}

	public void testTextMessageToAnAgencyDutyReachesItsHolders() throws Exception {
		loginAsAdmin();
		// svalue 1 with fl CM offers agency duties instead of people, and duty DA01 must be among
		// them.
		String page = post(M + "TextMessage_doSend.do", "svalue", "1", "fl", "CM", "depSelValue", "", "ageSelValue", "", "reSendStatus", "", "ID", "",
				"STATUS", "0", "TITLE", "", "TEXT", "", "URL", "", "strChecked", "1,0,0");
		assertTrue(page, page.contains("value=\"DA01\"/>总部业务岗"));
		post(M + "TextMessage_sendMessageText.do", "svalue", "1", "unitsSend1", "DA01", "ID", "", "reSendStatus", "", "STATUS", "1",
				"depSelValue", "", "ageSelValue", "", "TITLE", "N7 岗位通知", "TEXT", "t", "URL", "", "strChecked", "1,0,0");
		// Exactly one receive row for 1001 proves that sending to duty DA01 reached its holder
		// 1001 once.
		assertEquals(1, DbUtils.selectInteger("select count(*) from SYS_MESSAGE_RECEIVE where RECEIVER = '1001' and TITLE = 'N7 岗位通知'", "1"));
	}

	public void testMessageCentreForwardsMarksReadAndDeletes() throws Exception {
		loginAsAdmin();
		post(M + "SimpleMessage.do", "operant", "1", "senderid", "9999", "status", "0", "title", "N2 转发", "text", "N2 内容", "url", "");
		// The new message's id is found from the input that follows its title in the list.
		String id = valueAfter(get(M + "SimpleMessage.do"), "value=\"N2 转发\"", "messageId");
		// receiverId takes the login name 1001 here, while the subscription calls below take the
		// user id U1001.
		post(M + "Message_sendMessage.do", "messageId", id, "receiverId", "1001");
		get("/logout.do");

		login("1001", "123456");
		String page = get(M + "Message_messageDetail.do?st=0&pageSize=1000");
		int row = page.indexOf(">N2 转发</a>");
		// The sender column in the title's row shows the sender's name together with the code
		// 9999.
		assertTrue(page, row > 0 && page.indexOf("<td class=\"sender\">系统管理员(9999)</td>", row) > 0);
		// A snapshot of the overview is taken before marking read; the overview must differ
		// afterwards.
		String before = get(M + "Message_messageView.do");
		String inbox = inboxId("N2 转发");
		get(M + "Message_markRead.do?messageId=" + inbox);
		assertFalse(get(M + "Message_messageDetail.do?st=0&pageSize=1000").contains(">N2 转发</a>"));
		assertFalse(before.equals(get(M + "Message_messageView.do")));
		post(M + "Message_deleteMessage.do", "id", inbox);
		// inboxId searches read and unread messages, so null means the message is deleted and not
		// just hidden.
		assertNull(inboxId("N2 转发"));
	}

	public void testForcedSubscriptionIsListedAndCancelled() throws Exception {
		// The dynamic message is inserted directly with PROVIDER_CLASS_ID 'SQL', so the
		// subscription tests need no provider screen.
		DbUtils.execute("insert into SYS_DYNAMIC_MESSAGE (ID, NAME, SQL, PROVIDER_CLASS_ID, TITLE_MODEL, TEXT_MODEL, URL_MODEL)"
				+ " values ('DM11F', 'N2 强制', 'select * from dual', 'SQL', 't', 't', 'u')", "1");
		loginAsAdmin();
		// The administrator forces the subscription on user U1001, and the subscription list shows
		// it.
		post(M + "Message_subscribeDynamicMessage.do", "force", "true", "receiverId", "U1001", "messageId", "DM11F");
		String page = get(M + "Message_selectSubscribe.do");
		assertTrue(page, page.contains("<td class=\"messageName\">N2 强制</td>"));
		// The subscription's ID is taken from the first ID input after its name, so the cancel
		// hits that row.
		post(M + "Message_cancelSubscribe.do", "ID", valueAfter(page, "N2 强制", "ID"));
		assertFalse(get(M + "Message_selectSubscribe.do").contains("N2 强制"));
	}

	public void testOwnSubscriptionsAreSavedAndCancelled() throws Exception {
		DbUtils.execute("insert into SYS_DYNAMIC_MESSAGE (ID, NAME, SQL, PROVIDER_CLASS_ID, TITLE_MODEL, TEXT_MODEL, URL_MODEL)"
				+ " values ('DM11S', 'N4 订阅', 'select * from sys_message_receive where receiver = ''{loginName}''', 'SQL', '{TITLE}', '{TEXT}', '')", "1");
		login("1001", "123456");
		assertTrue(get(M + "OwerSubscribe.do").contains("value=\"DM11S\"/>N4 订阅"));
		String page = post(M + "OwerSubscribe_subscribe.do", "units", "DM11S");
		// After subscribing, the box is rendered checked, and the overview lists the subscription
		// by name.
		assertTrue(page, page.contains("value=\"DM11S\" checked/>N4 订阅"));
		assertTrue(get(M + "Message_messageView.do").contains("<td class=\"name\">N4 订阅</td>"));
		page = post(M + "OwerSubscribe_subscribeCancel.do", "units", "DM11S");
		// Cancelling renders the box unchecked again.
		assertTrue(page, page.contains("value=\"DM11S\"/>N4 订阅") && !page.contains("value=\"DM11S\" checked"));
	}

	public void testAlertAndBlackboardSchemes() throws Exception {
		DbUtils.execute("insert into SYS_DYNAMIC_MESSAGE (ID, NAME, SQL, PROVIDER_CLASS_ID, TITLE_MODEL, TEXT_MODEL, URL_MODEL)"
				+ " values ('DM11T', 'N5 类型', 'select * from dual', 'SQL', 't', 't', 'u')", "1");
		login("1001", "123456");
		post(M + "OwerSubscribe_subscribe.do", "units", "DM11T");
		post(M + "SetMessageAlart.do", "operant", "1", "USER_ID", "U1001", "IS_USE", "0", "AL_CODE", "N5A", "AL_NAME", "N5 提醒");
		String page = post(M + "SetMessageAlart.do", "operant", "1", "USER_ID", "U1001", "IS_USE", "0", "AL_CODE", "N5A", "AL_NAME", "N5 其他");
		// An alert scheme code is unique, so the second insert with N5A is refused with a message
		// naming the code.
		assertTrue(page, page.contains("编码N5A已存在"));
		// The empty after takes the first id input on the page, which relies on this scheme being
		// the first row listed.
		String id = valueAfter(get(M + "SetMessageAlart.do"), "", "id");
		assertTrue(get(M + "SetMessageAlart_useAlert.do?id=" + id).contains("<td class=\"isUse\">是</td>"));
		page = get(M + "SetMessageAlart_selTypeAlert.do?id=" + id);
		// The type list offers the subscribed dynamic message together with a built-in type.
		assertTrue(page, page.contains("N5 类型") && page.contains("普通消息"));
		// isChecked Y attaches the type with its order and pictures, and the picture path is shown
		// back.
		post(M + "SetMessageAlart_saveSubTypeAlert.do", "typeId", id, "id", "DM11T", "isChecked", "Y", "is_order", "2", "picturePath", "a.gif",
				"pictureHasPath", "b.gif");
		assertTrue(get(M + "SetMessageAlart_selTypeAlert.do?id=" + id).contains("value=\"a.gif\""));

		post(M + "SetMessageBlack.do", "operant", "1", "USER_ID", "U1001", "IS_USE", "0", "CSS_CODE", "N5B", "NAME", "N5 黑板");
		// id now holds the blackboard scheme's id, so the count below covers the blackboard scheme
		// only.
		id = valueAfter(get(M + "SetMessageBlack.do"), "", "id");
		post(M + "SetMessageBlack_saveSubType.do", "typeId", id, "id", "DM11T", "isChecked", "Y", "s_order", "3");
		assertTrue(get(M + "SetMessageBlack_selType.do?id=" + id).contains("value=\"3\""));
		// cancelling the subscription drops the type from the schemes
		post(M + "OwerSubscribe_subscribeCancel.do", "units", "DM11T");
		assertEquals(0, DbUtils.selectInteger("select count(*) from SYS_USER_CSS_TYPE_MESSAGE where USER_CSS_ID = '" + id + "'", "1"));
	}

	public void testActivatingAnAlertSchemeLeavesOtherUsersSchemesActive() throws Exception {
		// The administrator's scheme is inserted active (IS_USE '1'). 1001 then activates and
		// cancels its own scheme, and the administrator's must stay at '1'.
		DbUtils.execute("insert into SYS_USER_AL_MESSAGE (ID, AL_CODE, AL_NAME, USER_ID, IS_USE) values ('AL11ADM', 'N5X', 'N5 管理员', 'U9999', '1')", "1");
		login("1001", "123456");
		post(M + "SetMessageAlart.do", "operant", "1", "USER_ID", "U1001", "IS_USE", "0", "AL_CODE", "N5Y", "AL_NAME", "N5 用户");
		String page = get(M + "SetMessageAlart.do");
		get(M + "SetMessageAlart_useAlert.do?id=" + valueAfter(page, "value=\"N5Y\"", "id"));
		get(M + "SetMessageAlart_cancelUseAlert.do");
		assertEquals("1", DbUtils.selectValue("select IS_USE from SYS_USER_AL_MESSAGE where ID = 'AL11ADM'", "1"));
	}

	public void testAnotherUsersSchemesAreNeitherDeletedNorOverwritten() throws Exception {
		// Administrator-owned schemes and type rows are inserted with values for every column,
		// then 1001 posts unchecks and deletes against their ids.
		DbUtils.execute("insert into SYS_USER_AL_MESSAGE (ID, AL_CODE, AL_NAME, USER_ID, IS_USE) values ('AL11OWN', 'N9A', 'N9 管理员', 'U9999', '0')", "1");
		DbUtils.execute("insert into SYS_USER_AL_TYPE_MESSAGE values ('ALT11OWN', 'AL11OWN', 'a.gif', '1', '1', 'textMessage', 'b.gif', 'U9999')", "1");
		DbUtils.execute("insert into SYS_USER_CSS_MESSAGE (ID, CSS_CODE, NAME, USER_ID, IS_USE) values ('CSS11OWN', 'N9B', 'N9 管理员', 'U9999', '0')", "1");
		DbUtils.execute("insert into SYS_USER_CSS_TYPE_MESSAGE values ('CST11OWN', 'CSS11OWN', '1', '1', 'textMessage', 'U9999')", "1");
		login("1001", "123456");
		post(M + "SetMessageAlart_saveSubTypeAlert.do", "typeId", "AL11OWN", "id", "textMessage", "isChecked", "N", "is_order", "", "picturePath", "",
				"pictureHasPath", "");
		post(M + "SetMessageBlack_saveSubType.do", "typeId", "CSS11OWN", "id", "textMessage", "isChecked", "N", "s_order", "");
		post(M + "SetMessageAlart.do", "operant", "3", "id", "AL11OWN");
		post(M + "SetMessageBlack.do", "operant", "3", "id", "CSS11OWN");
		// Every count stays 1, which proves none of 1001's requests changed another user's
		// schemes.
		assertEquals(1, DbUtils.selectInteger("select count(*) from SYS_USER_AL_MESSAGE where ID = 'AL11OWN'", "1"));
		assertEquals(1, DbUtils.selectInteger("select count(*) from SYS_USER_AL_TYPE_MESSAGE where USER_AL_ID = 'AL11OWN'", "1"));
		assertEquals(1, DbUtils.selectInteger("select count(*) from SYS_USER_CSS_MESSAGE where ID = 'CSS11OWN'", "1"));
		assertEquals(1, DbUtils.selectInteger("select count(*) from SYS_USER_CSS_TYPE_MESSAGE where USER_CSS_ID = 'CSS11OWN'", "1"));
	}

	public void testDynamicMessageRowsWithADollarSignAreShown() throws Exception {
		// The row's title carries "$5" and its text a backslash; the Java literal "C:\\temp"
		// stores C:\temp. These are the characters java.util.regex.Matcher treats specially in
		// replacement text, and the expected pages show both unchanged.
		DbUtils.execute("insert into SYS_DYNAMIC_MESSAGE (ID, NAME, SQL, PROVIDER_CLASS_ID, TITLE_MODEL, TEXT_MODEL, URL_MODEL) values ('DM11D', 'N8 价格',"
				+ " 'select * from sys_message_receive where receiver = ''{loginName}'' and title = ''N8 价格 $5''', 'SQL', '{TITLE}', '{TEXT}', '/m.do?id={ID}')", "1");
		DbUtils.execute("insert into SYS_MESSAGE_RECEIVE (ID, RECEIVER, SENDER, TEXT, TITLE, URL, READ_FLAG, SENDTIME)"
				+ " values ('R11D', '9999', 'x', 'C:\\temp', 'N8 价格 $5', '', '0', sysdate)", "1");
		loginAsAdmin();
		String page = get(M + "StatusMessage_statusMessageView.do?dynamicMessageId=DM11D");
		// Worked example: the url model "/m.do?id={ID}" becomes "/m.do?id=R11D", followed by the
		// title link and then the text.
		assertTrue(page, page.contains("<li class=\"status\"><a href=\"/m.do?id=R11D\">N8 价格 $5</a> C:\\temp</li>"));
		page = get(M + "Message_messageDetail.do?messageType=0&dynamicMessageId=DM11D");
		assertTrue(page, page.contains("<a href=\"/m.do?id=R11D\">N8 价格 $5</a></td><td class=\"text\">C:\\temp</td>"));
	}

	public void testSimpleMessagesAndStatusList() throws Exception {
		loginAsAdmin();
		post(M + "SimpleMessage.do", "operant", "1", "senderid", "9999", "status", "0", "title", "N6 简单", "text", "N6 内容", "url", "");
		String page = get(M + "SimpleMessage.do");
		String id = valueAfter(page, "value=\"N6 简单\"", "messageId");
		// operant 2 updates the row found by id, replacing its title.
		post(M + "SimpleMessage.do", "operant", "2", "id", id, "title", "N6 改过", "text", "N6 内容", "url", "");
		assertTrue(get(M + "SimpleMessage.do").contains("value=\"N6 改过\""));
		post(M + "SimpleMessage.do", "operant", "3", "id", id);
		assertFalse(get(M + "SimpleMessage.do").contains("N6 改过"));

		// Worked example: the title model "[{TITLE}]" with TITLE "N6 条目" gives "[N6 条目]", and the
		// text model "{SENDER}" gives "x".
		DbUtils.execute("insert into SYS_DYNAMIC_MESSAGE (ID, NAME, SQL, PROVIDER_CLASS_ID, TITLE_MODEL, TEXT_MODEL, URL_MODEL) values ('DM11U', 'N6 状态',"
				+ " 'select * from sys_message_receive where receiver = ''{loginName}'' and title = ''N6 条目''', 'SQL', '[{TITLE}]', '{SENDER}', '/m.do?id={ID}')", "1");
		DbUtils.execute("insert into SYS_MESSAGE_RECEIVE (ID, RECEIVER, SENDER, TEXT, TITLE, URL, READ_FLAG, SENDTIME)"
				+ " values ('R11U', '9999', 'x', 't', 'N6 条目', '', '0', sysdate)", "1");
		page = get(M + "StatusMessage_statusMessageView.do?dynamicMessageId=DM11U");
		assertTrue(page, page.contains("<li class=\"status\"><a href=\"/m.do?id=R11U\">[N6 条目]</a> x</li>"));
	}
}
