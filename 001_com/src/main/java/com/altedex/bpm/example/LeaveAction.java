/*
 * Example leave-request business built on the workflow service. execute lists rows, submit inserts
 * a row with status "submitted" and starts the LEAVE process, and resubmit finds the task refused
 * back to the submitter and sends it on again. event stores the process instance id on the row.
 * Every action except event opens a workflow transaction and rolls it back on any exception. The
 * select and update helpers run on the workflow connection, so their statements join whatever
 * workflow transaction is current; event opens none of its own.
 */
package com.altedex.bpm.example;

import com.altedex.bpm.approval.action.BpmAction;
import com.altedex.bpm.approval.service.TaskContext;
import com.altedex.bpm.approval.service.WorkflowService;
import com.altedex.core2.ToftException;
import com.altedex.core2.UserInfo;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.widgets.workflow.model.TaskItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 工作流示例业务“请假”（业务类型LEAVE）：提交请假单启动挂接的流程，被拒绝后再次提交；
 * 流程启动事件时引擎按JBPM4_BUSINESS.OPERANT调用event()；审批结果由LeaveWorkflow写回状态。
 */
public class LeaveAction extends BpmAction {

	/** 本人的请假单，或参数businessRecordId的一张（审批页的链接） */
	public String execute() throws ToftException {
		String id = (String) getContext().getParam("businessRecordId");
		WorkflowService.beginTransaction();
		try {
			// With no businessRecordId the user's own requests are listed by ID; otherwise only
			// the one named row.
			List rows = StringUtils.isEmpty(id)
					? select("select * from BPM_EXAMPLE_LEAVE where SUBMITTER = ? order by ID", getContext().getUserInfo().getUserRealCode())
					: select("select * from BPM_EXAMPLE_LEAVE where ID = ?", id);
			WorkflowService.commit();
			// Set after the commit, so the page gets rows only from a committed read.
			getRequest().setAttribute("result", rows);
			return "select";
		} catch (Exception e) {
			WorkflowService.rollback();
			throw ToftException.ThrowSYSException(e);
		}
	}

	/** 新建请假单（businessRecordId、memo）并提交流程 */
	public String submit() throws ToftException {
		String id = (String) getContext().getParam("businessRecordId");
		String memo = (String) getContext().getParam("memo");
		UserInfo user = getContext().getUserInfo();
		WorkflowService.beginTransaction();
		try {
			// Inserted before submitProcess in the same transaction, so a failing submit also
			// removes the new row.
			update("insert into BPM_EXAMPLE_LEAVE (ID, MEMO, SUBMITTER, STATUS) values (?, ?, ?, 'submitted')", id, memo, user.getUserRealCode());
			// The context uses unit code and user code, while SUBMITTER holds the real code used
			// by execute's filter.
			TaskContext context = new TaskContext(user.getUnitCode(), id, user.getUserCode());
			// The memo goes to the process as a parameter as well as into the row.
			context.getParam().put("memo", memo);
			WorkflowService.submitProcess("LEAVE", context);
			WorkflowService.commit();
			return "submit";
		} catch (Exception e) {
			WorkflowService.rollback();
			throw ToftException.ThrowSYSException(e);
		}
	}

	/** 再次提交被拒绝的请假单businessRecordId */
	public String resubmit() throws ToftException {
		String id = (String) getContext().getParam("businessRecordId");
		UserInfo user = getContext().getUserInfo();
		WorkflowService.beginTransaction();
		try {
			TaskItem refused = new TaskItem();
			refused.setBusinessRecordId(id);
			// Asks only for tasks that were refused back to the submit activity of this record.
			refused.setRefuseToSubmitActivity(true);
			List tasks = WorkflowService.serviceFactory.getWorkflowQueryService().findTaskListByProcessInstanceId(refused);
			if (tasks.isEmpty()) {
				throw ToftException.ThrowToftException("FUND_WORKFLOW_0010");
			}
			// Takes the first task found; the id text is the DBID that Long.parseLong turns back
			// into a number.
			TaskItem task = (TaskItem) tasks.get(0);
			WorkflowService.reSubmit(Long.parseLong(task.getId()), new TaskContext(user.getUnitCode(), id, user.getUserCode()));
			WorkflowService.commit();
			return "submit";
		} catch (Exception e) {
			WorkflowService.rollback();
			throw ToftException.ThrowSYSException(e);
		}
	}

	/** 流程事件（启动）：记下单据所在的流程实例 */
	public String event() throws Exception {
		// PROCESS_ID lets LeaveWorkflow.stopWorkflow find the row when it is given only the
		// process instance id.
		update("update BPM_EXAMPLE_LEAVE set PROCESS_ID = ? where ID = ?", getExecutionContext().getProcessInstance().getId(), getBusinessId());
		return "success";
	}

	/**
	 * Binds its single value as a string to the only placeholder and turns the result set into
	 * rows before closing the statement.
	 */
	private static List select(String sql, String value) throws Exception {
		PreparedStatement ps = WorkflowService.getConnection().prepareStatement(sql);
		try {
			ps.setString(1, value);
			return SqlUtils.rows(ps.executeQuery());
		} finally {
			ps.close();
		}
	}

	/**
	 * Package-visible so LeaveWorkflow can use it; binds the values to the placeholders in order,
	 * so a caller passes exactly one string per "?".
	 */
	static void update(String sql, String... values) throws Exception {
		Connection conn = WorkflowService.getConnection();
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			for (int i = 0; i < values.length; i++) {
				ps.setString(i + 1, values[i]);
			}
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
}
