/*
 * Prints an undo button when the tag's allowAssigned attribute is true and the workflow query
 * service reports that the request's task can be undone. The service check and the printing run
 * inside one ApprocalAssistance transaction. In every other case nothing is written.
 */
package com.altedex.widgets.workflow.tags;

import com.altedex.widgets.workflow.factory.ServiceFactory;
import com.altedex.widgets.workflow.factory.impl.ServiceFactoryImpl;
import com.altedex.widgets.workflow.provider.ApprocalAssistance;
import com.altedex.widgets.workflow.service.IWorkflowQueryService;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 撤销
 */
public class UndoTaskButtonTag extends TagSupport{
	/**serialVersionUID*/
	private static final long serialVersionUID = 1964475402378020117L;
	
	/**
	 * Resolved once at class load and shared by every instance.
	 */
	protected static ServiceFactory serviceFactory = ServiceFactoryImpl
			.getServiceFactory();
	
	protected static IWorkflowQueryService workflowQueryService = serviceFactory
			.getWorkflowQueryService();
	
	/** 允许指派标识*/
	private boolean allowAssigned = false;
	
	public boolean isAllowAssigned() {
		return allowAssigned;
	}
	public void setAllowAssigned(boolean allowAssigned) {
		this.allowAssigned = allowAssigned;
	}
	@Override
	public int doStartTag() throws JspException {
		if(allowAssigned){
			String taskId = null;
			// Passed to isEnableUndoTask as read, with no emptiness check, so a missing parameter
			// reaches the service as null.
			taskId = (pageContext.getRequest().getParameter("taskId"));
			StringBuffer undoBtnStr = new StringBuffer();
			String str = "";
			try {
				// The transaction commits after printing and is rolled back on IOException or a runtime exception.
				ApprocalAssistance.beginTransaction();
				
				if(workflowQueryService.isEnableUndoTask(taskId)){
					// The button calls the page's undoTask() function and uses the id btnAssign,
					// the same id as the assign buttons of TaskTransitionTag.
					undoBtnStr.append("<input class=\"sysBtn\" type=\"button\" id=\"btnAssign\" value=\"\u64a4\u9500\"  ");
					undoBtnStr.append("onclick=\"undoTask();\"/>");
				}
				
				str = undoBtnStr.toString();
				pageContext.getOut().print(str);
				
				ApprocalAssistance.commitTransaction();
			} catch (IOException e) {
				ApprocalAssistance.rollbackTransaction();
				// An IOException is only logged, and the page continues without the button.
				e.printStackTrace();
			} catch (RuntimeException e) {
				ApprocalAssistance.rollbackTransaction();
				throw e;
			}
		}
		return EVAL_PAGE;
	}
	public int doEndTag() throws JspException {
		return EVAL_BODY_INCLUDE;
	}

}
