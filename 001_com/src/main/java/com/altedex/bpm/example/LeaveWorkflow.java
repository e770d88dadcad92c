/*
 * Writes back the leave row's status for each process outcome: "approving", "refused" and "ended"
 * by record id, and "stopped" by process instance id. The last relies on the PROCESS_ID that
 * LeaveAction.event stores.
 */
package com.altedex.bpm.example;

/**
 * 请假单的流程回调（JBPM4_BUSINESS.BUSINESS_CLASS_NAME）：引擎完成任务后按名调用，在工作流事务中写回单据状态。
 */
public class LeaveWorkflow {

	/** 审批通过，流程继续 */
	public void approveWorkflow(String id) throws Exception {
		LeaveAction.update("update BPM_EXAMPLE_LEAVE set STATUS = 'approving' where ID = ?", id);
	}

	/** 退回提交人 */
	public void refuseWorkflow(String id) throws Exception {
		LeaveAction.update("update BPM_EXAMPLE_LEAVE set STATUS = 'refused' where ID = ?", id);
	}

	/** 流程结束 */
	public void endWorkflow(String id) throws Exception {
		LeaveAction.update("update BPM_EXAMPLE_LEAVE set STATUS = 'ended' where ID = ?", id);
	}

	/** 流程被终止（参数为流程实例ID） */
	public void stopWorkflow(String processInstanceId) throws Exception {
		LeaveAction.update("update BPM_EXAMPLE_LEAVE set STATUS = 'stopped' where PROCESS_ID = ?", processInstanceId);
	}
}
