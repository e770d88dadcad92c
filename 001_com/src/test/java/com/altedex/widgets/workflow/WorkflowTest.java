/*
 * Runs the workflow end to end inside the running program. Each test deploys a small jPDL process
 * whose submit task leads to the given tasks, mounts it for agency WFAG and a business type, and
 * submits a record. It then finds and completes the record's open tasks and checks the engine's
 * tables directly. A one-time prepare step, guarded by a static flag, commits the users, agency
 * and participant rules that the tasks are assigned from. Each helper wraps its work in its own
 * begin and commit, so later reads see what earlier steps wrote, and tearDown rolls back any
 * session a test left open. Each test uses its own process key and record id.
 */
package com.altedex.widgets.workflow;

import com.altedex.bpm.approval.service.TaskContext;
import com.altedex.bpm.approval.service.TaskResponse;
import com.altedex.bpm.approval.service.WorkflowService;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.test.WebTestSupport;
import com.altedex.widgets.sys.workflow.message.messagesender.MessageSenderSystemMessageImpl;
import com.altedex.widgets.workflow.factory.ServiceFactory;
import com.altedex.widgets.workflow.factory.impl.ServiceFactoryImpl;
import com.altedex.widgets.workflow.model.ArticulatedProcess;
import com.altedex.widgets.workflow.model.AuthorizedManagement;
import com.altedex.widgets.workflow.model.CompleteTaskResult;
import com.altedex.widgets.workflow.model.TaskItem;
import com.altedex.widgets.workflow.service.IWorkflowService;
import com.altedex.widgets.workflow.service.JbpmServiceSupport;
import com.altedex.widgets.workflow.service.WorkflowFacade;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jbpm.api.task.Task;
import org.jbpm.business.def.JbpmBusiness;

/**
 * The workflow through its public API inside the running program: processes made here are
 * deployed, mounted to an agency and business type, started and completed.
 */
public class WorkflowTest extends WebTestSupport {

	/**
	 * Set once prepare has committed its rows. It is static and only read and written inside the
	 * synchronized prepare, so the rows are written once per loaded class even though setUp runs
	 * before every test.
	 */
	private static boolean prepared;

	/**
	 * Services come from the factory's shared instance. The static WorkflowService methods begin
	 * and commit the transactions around the calls made on them.
	 */
	private final ServiceFactory factory = ServiceFactoryImpl.getServiceFactory();
	private final IWorkflowService workflow = factory.getWorkflowService();

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// prepare runs after the base setup, so the base test setup is complete before the shared
		// rows are written.
		prepare();
	}

	@Override
	protected void tearDown() throws Exception {
		// Only an open session is rolled back. A test that stopped between begin and commit, for
		// example after an expected exception, leaves nothing uncommitted, while rows it did
		// commit stay in the database.
		if (WorkflowFacade.isSession())
			WorkflowService.rollback();
	}

	/** Users, an agency and participant rules of this test. */
	private static synchronized void prepare() throws Exception {
		// Later calls return at once, because the rows committed by the first call stay in the
		// database.
		if (prepared)
			return;
		Connection conn = WorkflowFacade.getConnection();
		WorkflowService.beginTransaction();
		// Each user gets an id, name and login name built with the ID-, N- and L- prefixes. The
		// tests refer to these forms, such as L-wfsub as the submitting login, L-wfc as a message
		// receiver and N-wfa in the next-operator names.
		for (String user : new String[] { "wfsub", "wfa", "wfb", "wfc", "wfagent" })
			update(conn, "insert into SYS_USER (ID, CODE, NAME, LOGINNAME, STATUS) values (?, ?, ?, ?, '1')", "ID-" + user, user, "N-" + user, "L-" + user);
		update(conn, "insert into SYS_AGENCY (ID, CODE, NAME) values ('ID-WFAG', 'WFAG', 'Workflow test agency')");
		// WF_A and WF_B each name a single user, so a task built on them has one candidate. WF_V
		// names three users, so the countersign built on it opens three votes.
		rule(conn, "WF_A", "wfa");
		rule(conn, "WF_B", "wfb");
		rule(conn, "WF_V", "wfa", "wfb", "wfc");
		WorkflowService.commit();
		prepared = true;
	}

	/**
	 * Writes a rule whose id, code and name are all the code, then one detail row per user whose
	 * id is the code followed by the user. For example, rule(conn, "WF_B", "wfb") writes rule WF_B
	 * and detail WF_Bwfb for participant wfb.
	 */
	private static void rule(Connection conn, String code, String... users) throws Exception {
		update(conn, "insert into JBPM4_EXT_RULE (ID, CODE, NAME) values (?, ?, ?)", code, code, code);
		for (String user : users)
			update(conn, "insert into JBPM4_EXT_RULE_DETAIL (ID, RULE_ID, PARTICIPANT_TYPE, IS_DYNAMIC, PARTICIPANT_ID) values (?, ?, '0', '0', ?)",
					code + user, code, user);
	}

	/**
	 * Binds each parameter as a string, with params[i] going to placeholder i+1, then runs the
	 * statement once.
	 */
	private static void update(Connection conn, String sql, String... params) throws Exception {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
			ps.setString(i + 1, params[i]);
		ps.executeUpdate();
		ps.close();
	}

	/** Deploys the process (a submit task, then the given tasks) and mounts it for agency WFAG and business type key. */
	private String mount(String key, String tasks) throws Exception {
		// The process name is the key that submit later starts. The start leads to the task
		// submit, whose only transition, toFirst, goes to the task named first, so every tasks
		// string must contain a task named first. Its transitions may lead to end or back to
		// submit.
		String jpdl = "<process name='" + key + "' xmlns='http://jbpm.org/4.4/jpdl'><start><transition to='submit'/></start>"
				+ "<task name='submit'><assignment-handler class='com.altedex.widgets.workflow.handler.SubmitTaskActivity'/>"
				+ "<transition name='toFirst' to='first' pass='true'/></task>" + tasks + "<end name='end'/></process>";
		WorkflowService.beginTransaction();
		// Keeps the part of the deploy result before the first '$' as the definition id. When the
		// result has no '$', the whole result is kept.
		String pdId = factory.getDeployService().deployProcessDefinition(key + ".jpdl.xml", jpdl).split("\\$")[0];
		Connection conn = WorkflowService.getConnection();
		// The deploy row D-key links the definition id to the mount below, through
		// setProcessdefinition.
		update(conn, "insert into JBPM4_DEPLOY (ID, NAME, PDID, FLAG, PDSTATUS) values (?, ?, ?, '1', '1')", "D-" + key, key, pdId);
		JbpmBusiness business = new JbpmBusiness();
		business.setCode(key);
		business.setName("Business " + key);
		// The business type is inserted before the mount, so the lookup by code at setBusiness
		// finds its ID.
		WorkflowService.insertBusiness(business);
		ArticulatedProcess mount = new ArticulatedProcess();
		mount.setId("M-" + key);
		mount.setProcessdefinition("D-" + key);
		mount.setAgency("ID-WFAG");
		mount.setBusiness((String) SqlUtils.selectValue("select ID from JBPM4_BUSINESS where CODE = '" + key + "'", conn));
		mount.setOperator("wfsub");
		mount.setOperantTime("2024-01-01");
		factory.getArticulatedProcess().insertRecord(mount, conn);
		// Status '0' puts the mount in force. testMountIsListedAndStopped passes '1' instead,
		// after which a submit fails.
		factory.getArticulatedProcess().runRecord("M-" + key, "0", "wfsub", "2024-01-01", "wfsub", conn);
		// One commit covers the deployment, the business type and the mount together.
		WorkflowService.commit();
		return pdId;
	}

	/**
	 * Builds an approval task whose candidates come from AssignTask with the given rule. agree
	 * leads to pass and is marked pass='true', and refuse leads to refuse and is marked
	 * pass='false'. For example, task("first", "WF_A", "end", "submit") makes a single approval by
	 * wfa that either ends the process or returns it to submit.
	 */
	private static String task(String name, String rule, String pass, String refuse) {
		return "<task name='" + name + "'><assignment-handler class='com.altedex.widgets.workflow.handler.AssignTask'>"
				+ "<field name='assignRule'><string value='" + rule + "'/></field></assignment-handler>"
				+ "<transition name='agree' to='" + pass + "' pass='true'/><transition name='refuse' to='" + refuse + "' pass='false'/></task>";
	}

	/**
	 * Builds the task first as a countersign over the rule's users, with countersign type percent
	 * and value 70. passed ends the process and failed returns it to submit.
	 */
	private static String countersign(String rule) {
		return "<task name='first' countersign-type='percent' countersign-value='70'>"
				+ "<assignment-handler class='com.altedex.widgets.workflow.handler.CounterSignatureTask'>"
				+ "<field name='counterSignatureRule'><string value='" + rule + "'/></field></assignment-handler>"
				+ "<transition name='passed' to='end' pass='true'/><transition name='failed' to='submit' pass='false'/></task>";
	}

	/**
	 * Starts the process named by key for agency WFAG and the given record, as login L-wfsub. If
	 * submitProcess throws, commit is skipped and the transaction stays open, so callers roll it
	 * back or leave that to tearDown.
	 */
	private TaskResponse submit(String key, String record) {
		WorkflowService.beginTransaction();
		TaskResponse response = WorkflowService.submitProcess(key, new TaskContext("WFAG", record, "L-wfsub"));
		WorkflowService.commit();
		return response;
	}

	/** The open tasks of the record (one row per task). */
	private List<TaskItem> openTasks(String record) {
		return openTasks(record, false);
	}

	/** The open tasks of the record; refused: only the refused records waiting at their submit task. */
	private List<TaskItem> openTasks(String record, boolean refused) {
		TaskItem filter = new TaskItem();
		filter.setBusinessRecordId(record);
		filter.setRefuseToSubmitActivity(refused);
		WorkflowService.beginTransaction();
		// The query runs in a transaction of its own and returns a list that may be empty, so
		// callers that call get(0) expect at least one open task.
		List<TaskItem> tasks = factory.getWorkflowQueryService().findTaskListByProcessInstanceId(filter);
		WorkflowService.commit();
		return tasks;
	}

	private CompleteTaskResult complete(String user, String taskId, String transition) {
		Map<String, Object> variables = new HashMap<String, Object>();
		// The comment type follows the transition: refuse and failed map to the first text, and
		// every other name, such as agree, passed or toFirst, maps to the second.
		variables.put("commentType", transition.equals("refuse") || transition.equals("failed") ? "拒绝" : "同意");
		WorkflowService.beginTransaction();
		CompleteTaskResult result = workflow.completeTask(user, taskId, transition, variables, true);
		WorkflowService.commit();
		return result;
	}

	public void testProgramStartsTheEngine() throws Exception {
		// Checks that the engine exists and that a request to the root path returns a response
		// text starting with 200.
		assertNotNull(JbpmServiceSupport.getProcessEngine());
		assertTrue(get("/").startsWith("200"));
	}

	public void testApprovalPassesToTheEnd() throws Exception {
		mount("WFPASS", task("first", "WF_A", "end", "submit"));
		TaskResponse response = submit("WFPASS", "R-PASS");
		// The submit task hands the record straight on, so after submit it waits at first and the
		// instance is still running.
		assertFalse(response.isEnded());
		List<TaskItem> tasks = openTasks("R-PASS");
		assertEquals(1, tasks.size());
		assertEquals("first", tasks.get(0).getActivityName());

		WorkflowService.beginTransaction();
		// Here the task is loaded by its numeric id and completed through the static service
		// rather than the complete helper. The approver is login L-wfa, with transition agree and
		// advice fine.
		Task task = WorkflowService.findTaskInstance(Long.parseLong(tasks.get(0).getId()));
		TaskContext approver = new TaskContext("WFAG", "R-PASS", "L-wfa");
		approver.setTransition("agree");
		approver.setAdvice("fine");
		CompleteTaskResult result = WorkflowService.completeTask(task, null, approver);
		WorkflowService.commit();
		// agree leads to end, so the instance ends and no open task remains for the record.
		assertTrue(result.isEnded());
		assertTrue(openTasks("R-PASS").isEmpty());
		// the chosen transition passes (pass="true"), so the comment is recorded as an agreement
		assertEquals(1, count("select count(*) from JBPM4_HIST_DETAIL where MESSAGE_ = '同意$fine'"));
	}

	public void testRefusalReturnsToTheSubmitterAndThePassEnds() throws Exception {
		mount("WFREF", task("first", "WF_A", "end", "submit"));
		submit("WFREF", "R-REF");
		// refuse leads back to submit, so the instance keeps running.
		CompleteTaskResult refused = complete("wfa", openTasks("R-REF").get(0).getId(), "refuse");
		assertFalse(refused.isEnded());
		// The task back at submit is found only with the refused filter.
		TaskItem back = openTasks("R-REF", true).get(0);
		assertEquals("submit", back.getActivityName());
		assertEquals("wfsub", back.getAssignee());
		assertEquals("refuseToSubmitActivity", back.getSubmitActivity());

		// The submitter resubmits through toFirst. wfa's second decision, agree, then leads to
		// end.
		complete("wfsub", back.getId(), "toFirst");
		assertTrue(complete("wfa", openTasks("R-REF").get(0).getId(), "agree").isEnded());
	}

	public void testCountersignEndsByItsVotingRule() throws Exception {
		mount("WFVOTE", "<task name='first' countersign-type='percent' countersign-value='70'>"
				+ "<assignment-handler class='com.altedex.widgets.workflow.handler.CounterSignatureTask'>"
				+ "<field name='counterSignatureRule'><string value='WF_V'/></field></assignment-handler>"
				+ "<transition name='passed' to='end' pass='true'/><transition name='failed' to='submit' pass='false'/></task>");
		submit("WFVOTE", "R-VOTE");
		List<TaskItem> votes = openTasks("R-VOTE");
		// WF_V names wfa, wfb and wfc, so the countersign opens one task per user.
		assertEquals(3, votes.size());
		Map<String, String> byUser = new HashMap<String, String>();
		// Votes are keyed by assignee, so each user completes their own task whatever order the
		// query returns.
		for (TaskItem vote : votes)
			byUser.put(vote.getAssignee(), vote.getId());
		complete("wfa", byUser.get("wfa"), "passed");
		complete("wfb", byUser.get("wfb"), "passed");
		// After two passed votes, one vote is still open and no decision has been made yet.
		assertEquals(1, openTasks("R-VOTE").size());
		// 2 of 3 is under 70 percent: the countersign fails and the record goes back to the submitter
		assertFalse(complete("wfc", byUser.get("wfc"), "failed").isEnded());
		// As after a single refusal, the record waits at submit and is found only with the refused
		// filter.
		List<TaskItem> after = openTasks("R-VOTE", true);
		assertEquals(1, after.size());
		assertEquals("submit", after.get(0).getActivityName());
		assertEquals("refuseToSubmitActivity", after.get(0).getSubmitActivity());
	}

	public void testUndoReturnsTheTaskToTheUserWhoCompletedIt() throws Exception {
		// Two single approvals in a row: first by wfa through WF_A, then second by wfb through
		// WF_B.
		mount("WFUNDO", task("first", "WF_A", "second", "submit") + task("second", "WF_B", "end", "submit"));
		submit("WFUNDO", "R-UNDO");
		String first = openTasks("R-UNDO").get(0).getId();
		complete("wfa", first, "agree");
		assertEquals("second", openTasks("R-UNDO").get(0).getActivityName());

		WorkflowService.beginTransaction();
		// wfa undoes the task it had already completed, while the instance waits at second.
		workflow.undoTaskByTaskId(first, "wfa");
		WorkflowService.commit();
		TaskItem again = openTasks("R-UNDO").get(0);
		assertEquals("first", again.getActivityName());
		// Undo removes the history row of the completed first task, and the reopened first task
		// has a participation row for wfa.
		assertEquals(0, count("select count(*) from JBPM4_HIST_TASK where DBID_ = " + first));
		assertEquals(1, count("select count(*) from JBPM4_PARTICIPATION where TASK_ = " + again.getId() + " and USERID_ = 'wfa'"));

		// Completing first again moves on as before, and second is offered to wfb.
		complete("wfa", again.getId(), "agree");
		TaskItem second = openTasks("R-UNDO").get(0);
		assertEquals("second", second.getActivityName());
		assertEquals(1, count("select count(*) from JBPM4_PARTICIPATION where TASK_ = " + second.getId() + " and USERID_ = 'wfb'"));
	}

	public void testDefinitionIsSuspendedResumedAndDeleted() throws Exception {
		String pdId = mount("WFDEF", task("first", "WF_A", "end", "submit"));
		WorkflowService.beginTransaction();
		// The definition is suspended in its own committed transaction, so the submit below runs
		// against the suspended state.
		factory.getDeployService().suspendProcessDefinition(pdId);
		WorkflowService.commit();
		try {
			submit("WFDEF", "R-DEF1");
			fail("a suspended definition starts no instance");
		} catch (RuntimeException expected) {
			// The failing submit left its transaction open, so it is rolled back here before the
			// next begin.
			WorkflowService.rollback();
		}
		WorkflowService.beginTransaction();
		factory.getDeployService().resumeProcessDefinition(pdId);
		WorkflowService.commit();
		// After resume, a record with a new id starts normally.
		assertFalse(submit("WFDEF", "R-DEF2").isEnded());

		WorkflowService.beginTransaction();
		// The deployment is found through the definition. Deleting it cascades: the definition can
		// no longer be found, and the R-DEF2 tasks are gone too.
		factory.getDeployService().deleteDeploymentCascade(factory.getWorkflowQueryService().findProcessDefintionById(pdId).getDeploymentId());
		assertNull(factory.getWorkflowQueryService().findProcessDefintionById(pdId));
		WorkflowService.commit();
		assertTrue(openTasks("R-DEF2").isEmpty());
	}

	public void testMountIsListedAndStopped() throws Exception {
		mount("WFMNT", task("first", "WF_A", "end", "submit"));
		WorkflowService.beginTransaction();
		// The condition fragment limits the query to mount M-WFMNT. The result is a page map whose
		// total is a string and whose rows carry the agency and business names.
		Map page = factory.getArticulatedProcess().queryRecord(" and WAP.ID = 'M-WFMNT'", null, WorkflowService.getConnection());
		assertEquals("1", page.get("total"));
		Map row = (Map) ((List) page.get("rows")).get(0);
		assertEquals("Workflow test agency", row.get("AGENCYNAME"));
		assertEquals("Business WFMNT", row.get("BUSINESSNAME"));
		// Status '1' stops the mount that mount put in force with '0'.
		factory.getArticulatedProcess().runRecord("M-WFMNT", "1", "wfsub", "2024-01-02", "wfsub", WorkflowService.getConnection());
		WorkflowService.commit();
		try {
			submit("WFMNT", "R-MNT");
			fail("a stopped mount starts no process");
		} catch (RuntimeException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("是否启用"));
		}
	}

	public void testAgentsOfATask() throws Exception {
		mount("WFAGT", task("first", "WF_A", "end", "submit"));
		WorkflowService.beginTransaction();
		// an authorisation for this business type (JBPM4_BUSINESS.ID)
		String type = (String) SqlUtils.selectValue("select ID from JBPM4_BUSINESS where CODE = 'WFAGT'", WorkflowService.getConnection());
		// The authorisation lets wfagent act for wfa on this business type, over a validity span
		// wide enough to include the day the test runs.
		AuthorizedManagement authorisation = new AuthorizedManagement("A-WFAGT", "ID-wfagent", "ID-wfa", type, null,
				"2000-01-01", null, null, "2999-12-31", null, "wfa", "wfa");
		factory.getAuthorizedManagement().insertRecord(authorisation, WorkflowService.getConnection());
		// runRecord with '0' puts the authorisation in force, which the agent check after submit
		// relies on.
		factory.getAuthorizedManagement().runRecord("A-WFAGT", "ID-wfa", type, "0", "2000-01-01", "2999-12-31", "ID-wfagent", "wfa",
				WorkflowService.getConnection());
		WorkflowService.commit();

		submit("WFAGT", "R-AGT");
		TaskItem item = openTasks("R-AGT").get(0);
		// wfa is the task's candidate through WF_A, so the new task records wfagent as its agent.
		assertEquals("wfagent", agentOf(item.getId()));

		WorkflowService.beginTransaction();
		// wfa takes the task from the group. It becomes the assignee, and a participation row with
		// state '0' appears.
		workflow.takeTaskFromGroup(item.getId(), "wfa", "G-WFAGT");
		WorkflowService.commit();
		assertEquals("wfa", openTasks("R-AGT").get(0).getAssignee());
		assertEquals(1, count("select count(*) from JBPM4_PARTICIPATION where TASK_ = " + item.getId() + " and STATE_ = '0'"));

		WorkflowService.beginTransaction();
		// Adding wfc as an agent for wfa on this business type is appended to the existing agent,
		// giving wfagent,wfc. The instance's history then names N-wfa, N-wfagent and N-wfc as next
		// operators.
		workflow.updateTaskAssignee(item.getBusinessType(), "wfa", "wfc");
		WorkflowService.commit();
		assertEquals("wfagent,wfc", agentOf(item.getId()));
		assertEquals(1, count("select count(*) from JBPM4_HIST_TASK where EXEID_ = '" + item.getProcessInstanceId()
				+ "' and NEXTOPERATOR_ = 'N-wfa,N-wfagent,N-wfc'"));

		WorkflowService.beginTransaction();
		// Both calls run in one transaction. Afterwards the task has no assignee and no agent, and
		// its state-'0' participation is gone.
		workflow.recoveryTaskAgent(item.getBusinessType(), "wfa", "wfc");
		workflow.revertTaskToGroup(item.getId(), "wfa", "G-WFAGT");
		WorkflowService.commit();
		assertNull(openTasks("R-AGT").get(0).getAssignee());
		assertNull(agentOf(item.getId()));
		assertEquals(0, count("select count(*) from JBPM4_PARTICIPATION where TASK_ = " + item.getId() + " and STATE_ = '0'"));

		// the authorisation holds for its business type only
		mount("WFAGT2", task("first", "WF_A", "end", "submit"));
		submit("WFAGT2", "R-AGT2");
		// WFAGT2 is a different business type, so the same wfa task there gets no agent.
		assertNull(agentOf(openTasks("R-AGT2").get(0).getId()));
	}

	public void testCountersignVotesAreRecordedAndNeedUsers() throws Exception {
		mount("WFVOTE1", countersign("WF_A"));
		submit("WFVOTE1", "R-VOTE1");
		String vote = openTasks("R-VOTE1").get(0).getId();
		// WF_A gives a single voter, so one passed vote decides the countersign and ends the
		// instance. The vote's outcome is kept in its history row.
		assertTrue(complete("wfa", vote, "passed").isEnded());
		assertEquals("passed", value("select OUTCOME_ from JBPM4_HIST_TASK where DBID_ = " + vote));

		// a rule that finds no users starts no countersign
		mount("WFVOTE0", countersign("WF_NONE"));
		// WF_NONE is not among the rules prepare writes, so it finds no users.
		try {
			submit("WFVOTE0", "R-VOTE0");
			fail("a countersign without users");
		} catch (RuntimeException expected) {
			WorkflowService.rollback();
		}
		// The rollback undoes the failed submit, so no task exists for the record.
		assertEquals(0, count("select count(*) from JBPM4_TASK where BUSINESSRECORDID_ = 'R-VOTE0'"));
	}

	public void testAgentOnTheLastDayOfTheAuthorisationAndOfThatUserOnly() throws Exception {
		mount("WFLAST", task("first", "WF_B", "end", "submit"));
		// Today, formatted yyyy-MM-dd, is set as the authorisation's last day, so the agent must
		// still apply on its end date.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		WorkflowService.beginTransaction();
		String type = (String) SqlUtils.selectValue("select ID from JBPM4_BUSINESS where CODE = 'WFLAST'", WorkflowService.getConnection());
		factory.getAuthorizedManagement().insertRecord(new AuthorizedManagement("A-WFLAST", "ID-wfagent", "ID-wfb", type, null,
				"2000-01-01", null, null, today, null, "wfb", "wfb"), WorkflowService.getConnection());
		factory.getAuthorizedManagement().runRecord("A-WFLAST", "ID-wfb", type, "0", "2000-01-01", today, "ID-wfagent", "wfb",
				WorkflowService.getConnection());
		WorkflowService.commit();

		submit("WFLAST", "R-LAST");
		TaskItem item = openTasks("R-LAST").get(0);
		assertEquals("wfagent", agentOf(item.getId()));
		// wfa is not the agent wfagent: an agent of wfa is not added to this task
		WorkflowService.beginTransaction();
		// The update names wfa, while the task's candidate is wfb.
		workflow.updateTaskAssignee(item.getBusinessType(), "wfa", "wfc");
		WorkflowService.commit();
		assertEquals("wfagent", agentOf(item.getId()));
	}

	public void testInstanceIsSuspendedResumedAndEnded() throws Exception {
		mount("WFINST", task("first", "WF_A", "end", "submit"));
		submit("WFINST", "R-INST");
		String instance = openTasks("R-INST").get(0).getProcessInstanceId();
		WorkflowService.beginTransaction();
		// suspendProcessInstance returns the text suspended. While the instance is suspended, the
		// record has no open task.
		assertEquals("suspended", workflow.suspendProcessInstance(instance));
		WorkflowService.commit();
		assertTrue(openTasks("R-INST").isEmpty());
		WorkflowService.beginTransaction();
		workflow.resumeProcessInstance(instance);
		WorkflowService.commit();
		// After resume, the single task is open again.
		assertEquals(1, openTasks("R-INST").size());

		WorkflowService.beginTransaction();
		// The instance is ended with an empty second argument, and the ended check runs in the
		// same transaction before commit.
		workflow.endProcessInstance(instance, "");
		assertTrue(factory.getWorkflowQueryService().isEndedByProcessInstanceId(instance));
		WorkflowService.commit();
		assertTrue(openTasks("R-INST").isEmpty());
	}

	public void testBusinessTypesAreKept() throws Exception {
		JbpmBusiness business = new JbpmBusiness();
		business.setCode("WFBT");
		business.setName("Expense");
		WorkflowService.beginTransaction();
		WorkflowService.insertBusiness(business);
		// The same object is reused with a new code and name. updateBusiness finds the row by the
		// old code WFBT, so that row is changed and no second row is added.
		business.setCode("WFBT2");
		business.setName("Expense claim");
		WorkflowService.updateBusiness("WFBT", business);
		WorkflowService.commit();
		assertEquals(0, count("select count(*) from JBPM4_BUSINESS where CODE = 'WFBT'"));
		assertEquals(1, count("select count(*) from JBPM4_BUSINESS where CODE = 'WFBT2' and NAME = 'Expense claim'"));
		WorkflowService.beginTransaction();
		// deleteBusiness receives the object that now holds WFBT2, and that row is removed.
		WorkflowService.deleteBusiness(business);
		WorkflowService.commit();
		assertEquals(0, count("select count(*) from JBPM4_BUSINESS where CODE = 'WFBT2'"));
	}

	public void testTaskMessageWithoutItsTemplateIsSentAsTheEmptyMessage() throws Exception {
		// The receiver is login L-wfc, the login name prepare gave wfc.
		String inbox = "select count(*) from SYS_MESSAGE_RECEIVE where RECEIVER = 'L-wfc'";
		int before = count(inbox);
		// The message goes to wfc with empty parameters and only the system-message sender.
		factory.getTaskMessageService().sendMessageToUser("wfc", "WF_NO_TEMPLATE", new HashMap(),
				Collections.singletonList(MessageSenderSystemMessageImpl.class.getName()), null);
		// The row may arrive after the call returns, so the count is polled every 100 ms, up to
		// 100 times, about ten seconds, before the assert.
		for (int i = 0; i < 100 && count(inbox) == before; i++)
			Thread.sleep(100);
		assertEquals(before + 1, count(inbox));
	}

	/**
	 * Returns the task's AGENTID_, a comma-joined list such as wfagent,wfc. It returns null when
	 * the column is empty or no task has that id.
	 */
	private static String agentOf(String taskId) throws Exception {
		WorkflowService.beginTransaction();
		Object agent = SqlUtils.selectValue("select AGENTID_ from JBPM4_TASK where DBID_ = " + taskId, WorkflowService.getConnection());
		WorkflowService.commit();
		return (String) agent;
	}

	/**
	 * Each read helper runs in its own begin and commit, so it sees rows committed by earlier
	 * steps.
	 */
	private static Object value(String sql) throws Exception {
		WorkflowService.beginTransaction();
		Object value = SqlUtils.selectValue(sql, WorkflowService.getConnection());
		WorkflowService.commit();
		return value;
	}

	private static int count(String sql) throws Exception {
		WorkflowService.beginTransaction();
		// selectInteger returns 0 when the query gives no row or a null value.
		int count = SqlUtils.selectInteger(sql, WorkflowService.getConnection());
		WorkflowService.commit();
		return count;
	}
}
