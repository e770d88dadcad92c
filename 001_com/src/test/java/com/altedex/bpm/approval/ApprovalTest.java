/*
 * Drives the running application over HTTP and checks the database afterwards. Each user gets one
 * CookieManager kept in clients; as() makes it the current cookies that get, post and login use,
 * so switching users switches sessions. The helpers submit and decide act as the submitter and the
 * approver, with the task id read from JBPM4_TASK. value opens and commits its own workflow
 * transaction for each read. tearDown logs out every session that was opened.
 */
package com.altedex.bpm.approval;

import com.altedex.bpm.approval.service.WorkflowService;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.test.WebTestSupport;
import com.altedex.widgets.workflow.model.Page;
import com.altedex.widgets.workflow.model.TaskItem;
import com.altedex.widgets.workflow.service.IWorkflowQueryService;

import java.net.CookieManager;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Approvals in the running program with the seeded business type LEAVE: user 1001 submits leave
 * requests through the example business action, user 1002 approves them.
 */
public class ApprovalTest extends WebTestSupport {

	private final Map<String, CookieManager> clients = new HashMap<String, CookieManager>();

	@Override
	protected void tearDown() throws Exception {
		for (CookieManager client : clients.values()) {
			// Each session is made current in turn so that its own logout request is sent.
			cookies = client;
			get("/logout.do");
		}
	}

	/** Switches to the user's browser, logging in the first time. */
	private void as(String user) throws Exception {
		// Assigning the inherited cookies field is what makes the next requests run as this user.
		cookies = clients.get(user);
		if (cookies == null) {
			cookies = new CookieManager();
			clients.put(user, cookies);
			// Only the first switch to a user logs in; later switches reuse the session.
			String page = login(user, "123456");
			assertTrue(page, page.contains("/logout.do"));
		}
	}

	private String submit(String record) throws Exception {
		as("1001");
		return post("/bpm/example/Leave_submit.do", "businessRecordId", record, "memo", "two days");
	}

	private String decide(String record, String transition, String advice) throws Exception {
		as("1002");
		// The approver acts on the record's open task read from the database, with no proxy user.
		return post("/bpm/approval/action/JbpmOperate_submit.do", "taskId", openTask(record), "proxyUser", "", "transition", transition,
				"jbpm_advice", advice);
	}

	public void testSubmittedRecordIsInTheApproversTodoList() throws Exception {
		String page = submit("AT-1");
		// The response text starts with the status code; after submitting, the page shows the
		// record with its status "submitted".
		assertTrue(page, page.startsWith("200") && page.contains("AT-1") && page.contains("submitted"));

		as("1002");
		String taskId = openTask("AT-1");
		page = get("/bpm/approval/action/Task.do");
		// The to-do list links the approval page by the task's DBID.
		assertTrue(page, page.contains("AT-1") && page.contains("Task_approve.do?taskId=" + taskId));
		page = get("/bpm/approval/action/Task_approve.do?taskId=" + taskId);
		assertTrue(page, page.contains("<textarea name=\"jbpm_advice\""));
		// Each button passes the task id, the text 'null' and the transition name to jbpm_submit.
		assertTrue(page, page.contains("value='同意' onclick=\"jbpm_submit('" + taskId + "','null','agree')\""));
		assertTrue(page, page.contains("value='拒绝' onclick=\"jbpm_submit('" + taskId + "','null','refuse')\""));
		// The history shows the submit step with its role names written as numeric references.
		assertTrue(page, page.contains(html("业务员") + "&nbsp</td>") && page.contains(html("提交") + "&nbsp</td>"));
		IWorkflowQueryService query = WorkflowService.serviceFactory.getWorkflowQueryService();
		TaskItem filter = new TaskItem();
		filter.setBusinessRecordId("AT-1");
		// The query service is called directly, so the test opens the workflow transaction itself.
		WorkflowService.beginTransaction();
		Page todo = query.findTaskListBySql("1002", filter, new Page());
		assertEquals(1, todo.getTotalCount());
		// The TaskItem's text id equals the DBID text that openTask read.
		assertEquals(taskId, ((TaskItem) todo.getResult().get(0)).getId());
		assertEquals("审批员", query.getNextOperatorsByBusinessRecordId("AT-1"));
		WorkflowService.commit();

		// Task id 0 matches no task, so the approve action shows its "not found" message.
		page = get("/bpm/approval/action/Task_approve.do?taskId=0");
		assertTrue(page, page.contains("审批任务不存在或已办理"));
	}

	public void testApprovalEndsTheRecordWithItsHistory() throws Exception {
		submit("AT-2");
		// Non-ASCII text and "&" in the advice check the escaping in the history page.
		String page = decide("AT-2", "agree", "好好休息 & rest");
		// After approving, the approver's to-do list comes back without the record.
		assertTrue(page, page.startsWith("200") && page.contains("To-do tasks") && !page.contains("AT-2"));
		assertEquals("ended", value("select STATUS from BPM_EXAMPLE_LEAVE where ID = 'AT-2'"));
		String instance = (String) value("select PROCESS_ID from BPM_EXAMPLE_LEAVE where ID = 'AT-2'");
		// Set only by LeaveAction.event, so a value shows that the start event ran.
		assertNotNull("the business action ran on the process start", instance);

		as("1001");
		page = get("/bpm/approval/action/Task_done.do");
		assertTrue(page, page.contains("AT-2</td>") && page.contains("Task_history.do?processInstanceId=" + instance));
		page = get("/bpm/approval/action/Task_history.do?processInstanceId=" + instance);
		// The submit step is row 1 and the approval row 2; rows take turns between the two grid
		// classes.
		int submitted = page.indexOf("<td>1</td><td class='GridItem'>" + html("业务员") + "&nbsp</td>");
		int approved = page.indexOf("<td>2</td><td class='GridAlternatingItem'>" + html("审批员") + "&nbsp</td>");
		assertTrue(page, submitted > 0 && approved > submitted);
		// The escaped advice is followed by the display name of the transition taken.
		assertTrue(page, page.contains(html("好好休息 & rest") + "&nbsp</td><td class='GridAlternatingItem'>同意&nbsp</td>"));
		page = get("/bpm/approval/action/Task_monitor.do");
		assertTrue(page, page.contains("AT-2</td>"));
	}

	public void testRefusalReturnsToTheSubmitterWhoResubmits() throws Exception {
		submit("AT-3");
		decide("AT-3", "refuse", "Not now");
		assertEquals("refused", value("select STATUS from BPM_EXAMPLE_LEAVE where ID = 'AT-3'"));
		// The refused record is gone from the approver's list, yet it has an open task again, now
		// with the submitter.
		assertFalse(get("/bpm/approval/action/Task.do").contains("AT-3"));
		String refused = openTask("AT-3");
		WorkflowService.beginTransaction();
		// Reads the participant rule of the "send" transition from the refused task.
		assertEquals("the rule of the task the refused record is sent to", "LEAVE_APPROVER",
				WorkflowService.serviceFactory.getWorkflowQueryService().getAssignRuleByProcessDefine(refused, "send"));
		WorkflowService.commit();

		as("1001");
		String page = post("/bpm/example/Leave_resubmit.do", "businessRecordId", "AT-3");
		// The resubmit response shows the status "approving".
		assertTrue(page, page.contains("approving"));
		as("1002");
		assertTrue(get("/bpm/approval/action/Task.do").contains("AT-3"));
		decide("AT-3", "agree", "");
		assertEquals("ended", value("select STATUS from BPM_EXAMPLE_LEAVE where ID = 'AT-3'"));
	}

	public void testBatchApprovalTakesTheTransitionOfItsChoice() throws Exception {
		submit("AT-4");
		submit("AT-5");
		submit("AT-6");
		as("1002");
		// Batch form: repeated taskId and proxyUser pairs with pass instead of a transition name;
		// "true" picks the passing transition and "false" the refusing one.
		post("/bpm/approval/action/JbpmOperate_submit.do", "pass", "true", "taskId", openTask("AT-4"), "taskId", openTask("AT-5"),
				"proxyUser", "", "proxyUser", "", "jbpm_advice", "batch");
		post("/bpm/approval/action/JbpmOperate_submit.do", "pass", "false", "taskId", openTask("AT-6"), "proxyUser", "", "jbpm_advice", "no");
		assertEquals("ended", value("select STATUS from BPM_EXAMPLE_LEAVE where ID = 'AT-4'"));
		assertEquals("ended", value("select STATUS from BPM_EXAMPLE_LEAVE where ID = 'AT-5'"));
		assertEquals("refused", value("select STATUS from BPM_EXAMPLE_LEAVE where ID = 'AT-6'"));
		// The stored message is the display name and the advice joined by "$", once for each of
		// the two batch tasks.
		assertEquals(2, ((Number) value("select count(*) from JBPM4_HIST_DETAIL where MESSAGE_ = '同意$batch'")).intValue());
	}

	public void testSubmitterUndoesTheSubmissionFromItsHistory() throws Exception {
		submit("AT-8");
		// Matches the first history link after the record in the done list; group 1 is the link,
		// group 2 the task id.
		Matcher done = Pattern.compile("AT-8</td>[\\s\\S]*?(Task_history.do\\?processInstanceId=[^&]*&amp;taskId=(\\d+))").matcher(get("/bpm/approval/action/Task_done.do"));
		assertTrue(done.find());
		// The HTML writes "&" as "&amp;", which is turned back before the link is requested.
		String page = get("/bpm/approval/action/" + done.group(1).replace("&amp;", "&"));
		assertTrue(page, page.contains("value=\"撤销\"  onclick=\"undoTask();\"") && page.contains("JbpmOperate_undo.do"));
		page = post("/bpm/approval/action/JbpmOperate_undo.do", "taskId", done.group(2));
		assertTrue(page, page.startsWith("200") && page.contains("Done tasks") && !page.contains("AT-8"));
		as("1002");
		assertFalse(get("/bpm/approval/action/Task.do").contains("AT-8"));
		// An undone submission returns to the submitter with the status "refused".
		assertEquals("back with the submitter", "refused", value("select STATUS from BPM_EXAMPLE_LEAVE where ID = 'AT-8'"));

		as("1001");
		assertTrue(post("/bpm/example/Leave_resubmit.do", "businessRecordId", "AT-8").contains("approving"));
		decide("AT-8", "agree", "");
		done = Pattern.compile("AT-8</td>[\\s\\S]*?Task_history.do\\?([^\"]*)").matcher(get("/bpm/approval/action/Task_done.do"));
		assertTrue(done.find());
		// Once the process has ended, the history page offers no undo button.
		assertFalse("the process has ended", get("/bpm/approval/action/Task_history.do?" + done.group(1).replace("&amp;", "&")).contains("undoTask();"));
	}

	public void testSubmitterIsNoticedWhenTheApprovalEnds() throws Exception {
		submit("AT-7");
		// The approver is told of the new task and user 9999 of the submission.
		assertEquals("审批员 您好! 请假单AT-7待您审批。", inbox("1002", "请假单待审批", "AT-7"));
		assertEquals("系统管理员 您好! 请假单AT-7已提交审批。", inbox("9999", "请假单已提交", "AT-7"));
		decide("AT-7", "agree", "");
		assertEquals("您提交的单据AT-7已审批完成。", inbox("1001", "请假审批完成", "AT-7"));
	}

	/** The text of the user's system message with this title (task messages are sent by a thread of their own). */
	private static String inbox(String user, String title, String record) throws Exception {
		// Polls up to 50 times at 100 ms, about five seconds, and returns null if no message
		// arrives, so the comparison fails.
		for (int i = 0; i < 50; i++) {
			Object text = value("select TEXT from SYS_MESSAGE_RECEIVE where RECEIVER = '" + user + "' and TITLE = '" + title
					+ "' and TEXT like '%" + record + "%'");
			if (text != null) {
				// Strips tags and collapses whitespace so the text compares as one plain line.
				return ((String) text).replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
			}
			Thread.sleep(100);
		}
		return null;
	}

	/** The tags write names as numeric character references. */
	private static String html(String text) {
		// commons-lang escapeHtml writes "&" as "&amp;" and Chinese characters as numeric
		// references, matching the tags' output.
		return StringEscapeUtils.escapeHtml(text);
	}

	/** The open task of the record. */
	private static String openTask(String record) throws Exception {
		// Only an open task counts, so a record whose process has ended fails this assertion.
		Object id = value("select DBID_ from JBPM4_TASK where STATE_ = 'open' and BUSINESSRECORDID_ = '" + record + "'");
		assertNotNull("no open task of " + record, id);
		return id.toString();
	}

	private static Object value(String sql) throws Exception {
		WorkflowService.beginTransaction();
		try {
			return SqlUtils.selectValue(sql, WorkflowService.getConnection());
		} finally {
			// Committed in finally, so the transaction is closed even when the query throws.
			WorkflowService.commit();
		}
	}
}
