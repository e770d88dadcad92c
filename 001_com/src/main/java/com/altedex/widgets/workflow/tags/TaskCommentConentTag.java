/*
 * Writes an empty textarea named and identified as taskcommentconent, with five rows and 20
 * columns, but only when the request carries a non-empty taskId.
 */
package com.altedex.widgets.workflow.tags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringUtils;

/**
 * 审批意见框
 */
public class TaskCommentConentTag extends TagSupport {

	/**serialVersionUID*/
	private static final long serialVersionUID = 1L;

	public int doEndTag() throws JspException {
		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int doStartTag() throws JspException {

		String taskId = null;
		taskId = (pageContext.getRequest().getParameter("taskId"));
		if(StringUtils.isEmpty(taskId)){
			return EVAL_PAGE;
		}
		printTestArea();

		return EVAL_PAGE;
	}
	private void  printTestArea(){
		try {
			pageContext.getOut().print(
					"<textarea name=\"taskcommentconent\"  " +
					"id=\"taskcommentconent\" class=\"taskcommentconent\" rows=\"5\" cols=\"20\">");
			pageContext.getOut().print("</textarea>");

		} catch (IOException e) {
			// A failed write is only logged, and doStartTag still returns EVAL_PAGE.
			e.printStackTrace();
		}
	}

}
