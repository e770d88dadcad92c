/*
 * Backs the approval pages. The to-do, done and monitoring actions share one helper: it reads an
 * optional page number and runs one of three SQL queries of the workflow query service inside a
 * workflow transaction. It then leaves the filled Page in the request and returns the list kind as
 * the result name. The approve action loads one task in its own transaction and raises a business
 * error when none is found.
 */
package com.altedex.bpm.approval.action;

import com.altedex.bpm.approval.service.WorkflowService;
import com.altedex.core2.ToftException;
import com.altedex.widgets.workflow.model.Page;
import com.altedex.widgets.workflow.model.TaskItem;
import com.altedex.widgets.workflow.service.IWorkflowQueryService;

import org.apache.commons.lang.StringUtils;
import org.jbpm.api.task.Task;

/**
 * 审批页面：当前用户的待办、已办，流程监控，审批页（意见框、流向按钮、审批历史由标签输出），审批历史页。
 * 列表在请求属性page（Page，行为TaskItem）中。
 */
public class TaskAction extends BpmAction {

	/** 待办 */
	public String execute() throws ToftException {
		return list("todo");
	}

	/** 已办 */
	public String done() throws ToftException {
		return list("done");
	}

	/** 流程监控 */
	public String monitor() throws ToftException {
		return list("monitor");
	}

	/** 审批页：参数taskId的任务（请求属性task） */
	public String approve() throws ToftException {
		String taskId = (String) getContext().getParam("taskId");
		WorkflowService.beginTransaction();
		Task task;
		try {
			// commons-lang isNumeric is true for an empty string, hence the length check; a null,
			// empty or non-numeric taskId skips the lookup and ends in the error below.
			task = StringUtils.isNumeric(taskId) && taskId.length() > 0 ? WorkflowService.findTaskInstance(Long.parseLong(taskId)) : null;
			WorkflowService.commit();
		} catch (RuntimeException e) {
			WorkflowService.rollback();
			throw ToftException.ThrowSYSException(e);
		}
		if (task == null) {
			// Checked after the commit, so a missing task raises the business error, not a system
			// one.
			throw ToftException.ThrowToftException("FUND_WORKFLOW_0010");
		}
		getRequest().setAttribute("task", task);
		return "approve";
	}

	/** 审批历史页：参数processInstanceId或taskId，由标签输出 */
	public String history() {
		return "history";
	}

	private String list(String kind) throws ToftException {
		Page page = new Page();
		String pageNo = (String) getContext().getParam("pageNo");
		// An absent or non-numeric pageNo leaves the default page 1.
		if (StringUtils.isNumeric(pageNo) && pageNo.length() > 0) {
			page.setPageNo(Integer.parseInt(pageNo));
		}
		String userCode = getContext().getUserInfo().getUserRealCode();
		IWorkflowQueryService query = WorkflowService.serviceFactory.getWorkflowQueryService();
		WorkflowService.beginTransaction();
		try {
			if ("todo".equals(kind)) {
				query.findTaskListBySql(userCode, new TaskItem(), page);
			} else if ("done".equals(kind)) {
				query.findHistoryTaskListBySql(userCode, new TaskItem(), page);
			} else {
				query.findProcessInstanceListBySql(new TaskItem(), page);
			}
			WorkflowService.commit();
		} catch (RuntimeException e) {
			WorkflowService.rollback();
			throw ToftException.ThrowSYSException(e);
		}
		getRequest().setAttribute("page", page);
		return kind;
	}
}
