/*
 * Runs the documented workflow example end to end in the running application, in two transactions.
 * The first is setup. It inserts business type TRIP and deploys a two-task process definition:
 * submit, then approve, where agree ends the process and refuse goes back to submit. It records
 * the deployed definition in JBPM4_DEPLOY, mounts it for the agency found by code, and starts the
 * mount. The second transaction submits business record TRIP-1, finds its open task, and completes
 * that task with transition agree. The test then checks that submitting alone leaves the process
 * running while approving ends it.
 */
package com.altedex.widgets.workflow;

import com.altedex.bpm.approval.service.TaskContext;
import com.altedex.bpm.approval.service.TaskResponse;
import com.altedex.bpm.approval.service.WorkflowService;
import com.altedex.test.WebTestSupport;
import com.altedex.widgets.workflow.factory.ServiceFactory;
import com.altedex.widgets.workflow.factory.impl.ServiceFactoryImpl;
import com.altedex.widgets.workflow.model.ArticulatedProcess;
import com.altedex.widgets.workflow.model.CompleteTaskResult;
import com.altedex.widgets.workflow.model.TaskItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.jbpm.business.def.JbpmBusiness;

/** Runs the README's workflow example as written, in the running program. */
public class WorkflowExampleTest extends WebTestSupport {

	public void testReadmeExample() throws Exception {
		String loginName = "9999";      // the user who submits and approves (SYS_USER.LOGINNAME)
		String agencyCode = "001";      // the agency the process is mounted for (SYS_AGENCY.CODE)
		ServiceFactory factory = ServiceFactoryImpl.getServiceFactory();

		// Once, as an administrator: business type TRIP, its process registered in JBPM4_DEPLOY and mounted.
		WorkflowService.beginTransaction();
		JbpmBusiness business = new JbpmBusiness();
		business.setCode("TRIP");
		business.setName("Business trip");
		WorkflowService.insertBusiness(business);
		// The definition wires a submit handler and an assignment handler whose rule class picks
		// the approver; each transition carries a pass flag, true for send and agree, false for
		// refuse.
		String deployed = factory.getDeployService().deployProcessDefinition("trip.jpdl.xml",
		        "<process name='trip'><start><transition to='submit'/></start>"
		        + "<task name='submit'><assignment-handler class='com.altedex.widgets.workflow.handler.SubmitTaskActivity'/>"
		        + "<transition name='send' to='approve' pass='true'/></task>"
		        + "<task name='approve'><assignment-handler class='com.altedex.widgets.workflow.handler.AssignTask'>"
		        + "<field name='assignRuleClassName'><string value='com.altedex.widgets.workflow.participantrule.impl.MyParticipantRuleImpl'/></field>"
		        + "</assignment-handler><transition name='agree' to='end' pass='true'/><transition name='refuse' to='submit' pass='false'/></task>"
		        + "<end name='end'/></process>");                          // "trip-<version>$<version>"
		// The JDBC statements below use the workflow service's connection, the same one later
		// handed to insertRecord and runRecord.
		Connection conn = WorkflowService.getConnection();
		PreparedStatement register = conn.prepareStatement(
		        "insert into JBPM4_DEPLOY (ID, NAME, PDID, FLAG, PDSTATUS) values (?, ?, ?, '1', '1')");
		register.setString(1, "TRIP");
		register.setString(2, "Business trip");
		// Only the text before the first dollar sign is stored as PDID; the backslash is needed
		// because split takes a regular expression, in which a bare dollar sign matches the end of
		// input.
		register.setString(3, deployed.split("\\$")[0]);
		register.executeUpdate();
		// Reads the internal IDs of the agency and of the TRIP business as one row of a cross
		// join, because the mount record stores IDs rather than codes.
		PreparedStatement ids = conn.prepareStatement("select a.ID, b.ID from SYS_AGENCY a, JBPM4_BUSINESS b where a.CODE = ? and b.CODE = ?");
		ids.setString(1, agencyCode);
		ids.setString(2, "TRIP");
		ResultSet row = ids.executeQuery();
		// Moves to the single row; if either code has no row, the getString calls below fail with
		// an SQLException.
		row.next();
		ArticulatedProcess mount = new ArticulatedProcess();
		// The mount's id and process definition both reuse the code TRIP, and runRecord below
		// refers to the mount by that same id.
		mount.setId("TRIP");
		mount.setProcessdefinition("TRIP");
		mount.setAgency(row.getString(1));
		mount.setBusiness(row.getString(2));
		mount.setOperantTime("2024-01-01");
		factory.getArticulatedProcess().insertRecord(mount, conn);
		factory.getArticulatedProcess().runRecord("TRIP", "0", loginName, "2024-01-01", loginName, conn);   // start it
		WorkflowService.commit();

		// Submit record TRIP-1, then approve the task it waits in.
		WorkflowService.beginTransaction();
		// The agency code, business record id and login name say who submits which record; the
		// same context is reused for approval once a transition and advice are added.
		TaskContext context = new TaskContext(agencyCode, "TRIP-1", loginName);
		TaskResponse submitted = WorkflowService.submitProcess("TRIP", context);         // not ended: waits in "approve"
		TaskItem record = new TaskItem();
		record.setBusinessRecordId("TRIP-1");
		// Takes the first task found for record TRIP-1, which the test expects to be the approve
		// task, and casts the list element to TaskItem.
		TaskItem open = (TaskItem) factory.getWorkflowQueryService().findTaskListByProcessInstanceId(record).get(0);
		context.setTransition("agree");
		context.setAdvice("Granted");
		// TaskItem carries the task id as a string, so it is parsed to the numeric id passed to
		// findTaskInstance.
		CompleteTaskResult approved = WorkflowService.completeTask(WorkflowService.findTaskInstance(Long.parseLong(open.getId())), null, context);
		WorkflowService.commit();                                                        // approved.isEnded() is true

		// The assertions come after both commits, so each transaction finishes before a failed
		// assertion can stop the test.
		assertFalse(submitted.isEnded());
		assertTrue(approved.isEnded());
	}
}
